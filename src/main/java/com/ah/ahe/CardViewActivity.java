/*
 * Shows search results from the backend service as a two-column grid, with a search box, type
 * filters, a saved-items view and an ad banner. The current query lives in searchTerm and
 * selectedType. Every path ends in refreshContent, which either appends a page or replaces the
 * list: startup, scrolling to the end, pull to refresh, search submit or close, the filter menu,
 * and clearing saved items. offlineMode switches the list to locally saved items and stops
 * scrolling and pull-to-refresh from fetching. The storage permission flow ends in
 * onRequestPermissionsResult, which replays the click on the adapter's pending download button.
 */
package com.ah.ahe;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.ah.ahe.backend.DataFeed.AheItem;
import com.ah.ahe.backend.DataFeed.AheItems;
import com.ah.ahe.backend.DataFeed.Backend;
import com.ah.ahe.backend.DataFeed.IRService;
import com.ah.ahe.backend.DataFeed.PermissionUtil;
import com.ah.ahe.misc.FontHelper;
import com.ah.ahe.misc.SearchViewFormatter;
import com.ah.ahe.views.EndlessRecyclerOnScrollListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CardViewActivity extends AppCompatActivity {

    /**
     * Current query text. It is restored to this default when the search box closes, and
     * ClearOfflineItemsListener reads it when it reloads.
     */
    String searchTerm = "*:*";
    /**
     * Type filter sent with every search, always one of the ItemType values; it starts as
     * DEFINITION ("1").
     */
    String selectedType = ItemType.DEFINITION.value;

    IRService irService;
    UltimateRecyclerView rv;
    RVAdapter mAdapter;
    TextView customTitle;
    private AdView mAdView;

    /**
     * Assigned in onCreate only after the first load has started. That first load passes
     * invalidateCache false, so its callback never calls reset on this field.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener= null;
    /**
     * True only while saved items are shown. The Saved menu entry sets it, and the start of every
     * menu selection clears it.
     */
    private boolean offlineMode = false;
    /**
     * Items requested per page. It is static so ClearOfflineItemsListener can pass the same size
     * when it reloads.
     */
    public static int pageSize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_view);

        setupToolbar();

        // Initialises the ads SDK before the banner request below is built and loaded.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = (AdView) findViewById(R.id.adView_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed ad load removes the banner from the layout, so it leaves no empty space
                // above the list.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        // Sends one screen view per onCreate through the tracker held by the application object.
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Listing_screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        rv = (UltimateRecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        // Two columns. The span lookup below gives position 0 both columns and every other
        // position one, so positions 1 and 2 share the row under it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });

        rv.setLayoutManager(gridLayoutManager);

        // Starts empty; all content arrives through refreshContent.
        mAdapter= new RVAdapter(this, new ArrayList<AheItem>());
        rv.setAdapter(mAdapter);


        irService = Backend.initService();

        // First page, appended to the empty adapter (invalidateCache false) rather than replacing
        // it.
        refreshContent( searchTerm,  selectedType,  1,   pageSize,  false);

        loadMoreListener = new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Requests current_page + 1, so a reported page 1 fetches page 2, appended to the
                // list. Skipped in offline mode, where the saved list is not paged by scrolling.
                if (!offlineMode) refreshContent( searchTerm,  selectedType,  current_page+1,   pageSize,  false);
            }
        };

        rv.setOnScrollListener(loadMoreListener);


        rv.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!offlineMode) {
                    // Reloads page 1 and replaces the list. The indicator is cleared on a fixed
                    // one-second timer, not when the response arrives.
                    refreshContent(searchTerm, selectedType, 1, pageSize, true);
                    Handler handler = new Handler(); // stop the refresh indicator after a short delay
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv.setRefreshing(false);
                        }
                    }, 1000);
                }

            }
        });


        // The scroll-to-top button starts hidden and reappears only when a gesture ends scrolling
        // up.
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv.scrollVerticallyToPosition(0);
            }
        });
        fab.setShadow(false);
        fab.hide();

        rv.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {


            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
                // A gesture ending DOWN hides the button and one ending UP shows it; STOP leaves
                // it as it was.
                if (observableScrollState == ObservableScrollState.DOWN) {
                    fab.hide();
                } else if (observableScrollState == ObservableScrollState.UP) {
                    fab.show();
                } else if (observableScrollState == ObservableScrollState.STOP) {

                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        customTitle = (TextView) toolbar.findViewById(R.id.title); // Now you can set the title of the Toolbar via the TextView
        customTitle.setText(R.string.app_name);
        customTitle.setTypeface(FontHelper.getInstance().getRegularFont(this));
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false. It checks the device's network state only, not whether the backend answers.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.card_view, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The SearchView lives inside the menu item, so it exists only after inflation; it is
        // styled white before its listeners are attached.
        final SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        SearchViewFormatter searchViewFormatter = new SearchViewFormatter();
        searchViewFormatter.setSearchHintColorResource(android.R.color.white)
                .setSearchTextColorResource(android.R.color.white)
                .setSearchIconResource(R.drawable.ic_action_search, true, true)
                .format(mSearchView);

        // This runs on every layout pass, so the title's visibility follows the search field's
        // expanded or collapsed state without separate expand and collapse callbacks.
        ViewTreeObserver vto = mSearchView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                                           public void onGlobalLayout() {
                                                boolean hasExpandedSelf = false;
                                               if (!mSearchView.isIconified()) hasExpandedSelf=true;
                                               // hide the title while the search field is expanded
                                               if (hasExpandedSelf){
                                                   customTitle.setVisibility(View.INVISIBLE);
                                               }else{
                                                   customTitle.setVisibility(View.VISIBLE);
                                               }
                                           }
                                       }
        );



        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // A submitted query replaces the stored term, then page 1 is reloaded with the
                // list replaced.
                searchTerm=s;

                refreshContent( searchTerm,  selectedType,  1,   pageSize,  true);

                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Returning false leaves typing to the default handling; a search runs only on
                // submit.
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Closing the search restores the default term and reloads page 1, replacing the
                // filtered list.
                searchTerm = "*:*";

                refreshContent( searchTerm,  selectedType,  1,   pageSize,  true);

                mSearchView.clearFocus();
                // Returning false lets SearchView carry out its own default close behaviour.
                return false;
            }
        });

        mSearchView.setQueryHint("search..");
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // Every menu selection leaves offline mode first; only the Saved entry sets it again.
        offlineMode = false;

        switch (item.getItemId()){

            // Each filter entry stores its type code and reloads page 1 with the list replaced,
            // keeping the current search term.
            case R.id.menuItemAll:
                selectedType = ItemType.All.value;
                refreshContent( searchTerm,  selectedType,  1,   pageSize,  true);
                break;
            case R.id.menuItemDefinitions:
                selectedType = ItemType.DEFINITION.value;
                refreshContent( searchTerm,  selectedType,  1,   pageSize,  true);
                break;
            case R.id.menuItemArticles:
                selectedType = ItemType.ARTICLE.value;
                refreshContent( searchTerm,  selectedType,  1,   pageSize,  true);
                break;
            case R.id.menuItemImages:
                selectedType = ItemType.IMAGE.value;
                refreshContent( searchTerm,  selectedType,  1,   pageSize,  true);
                break;
            case R.id.menuItemSaved:
                offlineMode = true;
                // Replaces the list with the first page of saved items; while offlineMode is set,
                // scrolling and pull-to-refresh fetch nothing.
                showSavedItems(1, pageSize);
                break;
            case R.id.menuItemClearSaved:
                // One listener handles both dialog buttons; only the positive button changes
                // anything.
                ClearOfflineItemsListener clearListener = new ClearOfflineItemsListener(this);
                new AlertDialog.Builder(this)
                        .setMessage("Clear all saved items?")
                        .setPositiveButton("Clear", clearListener)
                        .setNegativeButton("Cancel", clearListener)
                        .show();
                break;
            case R.id.action_search:
                //don't do anything here, onCreateOptionsMenu handles it
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Loads one page for the given term and type; the parameters shadow the fields, so callers
     * pass the current state explicitly. When online it shows the loader and calls the search
     * service asynchronously. When offline nothing is fetched, and the empty view appears only if
     * the list holds at most one item outside offline mode.
     */
    public void refreshContent(String searchTerm, String selectedType, int pageNumber, int pageSize, final boolean invalidateCache){

        Log.i("ahe", "loading : " + searchTerm + " " + selectedType + " - "+pageNumber + " " + invalidateCache);

        if (isOnline(this)) {

            startLoading();
            irService.search(searchTerm, pageNumber,pageSize, "true", selectedType, new Callback<AheItems>() {

                @Override
                public void success(AheItems aheItems, Response response) {

                    stopLoading();
                    RVAdapter adapter= (RVAdapter)rv.getAdapter();


                    if (invalidateCache) {
                        adapter.replaceContent(aheItems.getDocuments());
                        // After a replacing load the list holds only the first page again, so the
                        // scroll listener is reset along with it.
                        loadMoreListener.reset(0, true);
                    }else{
                        adapter.insertMoreItems(aheItems.getDocuments());
                    }


                    // An item count of exactly one counts as no results and shows the empty view;
                    // two or more hide it.
                    if (adapter.getItemCount() == 1){
                        rv.showEmptyView();
                    }else {
                        rv.hideEmptyView();
                    }



                }

                @Override
                public void failure(RetrofitError error) {
                    // Any request failure hides the loader and shows the empty view, whatever the
                    // list already holds.
                    stopLoading();
                    rv.showEmptyView();
                }
            });

        } else if (rv.getAdapter().getItemCount()<=1 && !offlineMode){
                rv.showEmptyView();
                stopLoading();
        }


    }

    public void showSavedItems(int pageNumber, int pageSize){


        Log.i("ahe", "showing saved items : " + pageNumber);
        // Saved items come from Backend a page at a time. A null or empty result leaves the
        // current list as it is and only shows a toast.
        List<AheItem> savedItems = Backend.getSavedItems(pageNumber,pageSize);
        if (savedItems!=null && savedItems.size()>0) {
            RVAdapter adapter = (RVAdapter) rv.getAdapter();
            rv.hideEmptyView();
            adapter.replaceContent(savedItems);
        }else{
            Toast.makeText(this,"No saved items!", Toast.LENGTH_LONG).show();
        }



    }

    /**
     * Asks for external storage write access. When the system says a rationale should be shown, a
     * persistent Snackbar explains why and its OK action makes the request; otherwise the request
     * is made at once. Both paths use request code 1.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(rv, "Storage access is needed to save items for offline reading.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new RequestStoragePermissionListener(this))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, used by both request paths, together with a passing PermissionUtil
        // check leads to the replayed click.
        if (requestCode == 1 && PermissionUtil.verifyPermissions(grantResults)) {
            // download the pending item as its button's click would have done it
            mAdapter.getPendingButton().performClick();
        }
    }

    /**
     * Shows the loading indicator; refreshContent hides it again through stopLoading in both the
     * success and failure callbacks.
     */
    void startLoading(){
        View loader = findViewById(R.id.avloadingIndicatorView);
        loader.setVisibility(View.VISIBLE);
    }

    void stopLoading(){
        View loader = findViewById(R.id.avloadingIndicatorView);
        loader.setVisibility(View.GONE);
    }

}
