/*
 * Robolectric tests of the list screen against the test content server. They cover the first page
 * under a header, paging on scroll and after a refresh, pull to refresh, the type filter, search,
 * the scroll-to-top button, the empty view when offline or failing, and opening a card. Two pieces
 * of static state outlive a test: CardViewActivity.pageSize and the server. For that reason the
 * @After settles first and then puts both back. Adapter position 0 is the header, so the item at
 * index i sits at position i + 1.
 */
package com.ah.ahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ah.ahe.backend.DataFeed.AheItem;
import com.melnykov.fab.FloatingActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    /**
     * The five ids the launched list shows, in order. With a page size of 2 they arrive as 101 and
     * 102, then 103 and 104, then 105.
     */
    static final List<String> DEFINITIONS = Arrays.asList("101", "102", "103", "104", "105");

    @After
    public void restore() throws Exception {
        // Settling first keeps a late answer from arriving after pageSize has changed back.
        // Restarting the server also undoes tests that stopped it.
        App.settle();
        CardViewActivity.pageSize = 10;
        ContentServer.start();
    }

    @Test
    public void browseShowsFirstPageOfDefinitionsUnderHeader() throws Exception {
        CardViewActivity activity = App.launch();
        // More than one child means at least one card is laid out besides the header.
        App.waitUntil(() -> activity.rv.mRecyclerView.getChildCount() > 1);

        assertEquals(DEFINITIONS, App.ids(activity));
        RecyclerView list = activity.rv.mRecyclerView;
        assertEquals(RVAdapter.AHEHeader.class, list.findViewHolderForAdapterPosition(0).getClass());
        RVAdapter.ItemViewHolder card = (RVAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(2);
        // The expected title is 25 characters followed by "...".
        assertEquals("Sfumato, or painting in s...", card.title.getText().toString());
        // trim drops any whitespace around the description before comparing.
        assertEquals("Tones blended so softly that they pass into one another without lines or borders, like smoke.",
                card.description.getText().toString().trim());
        assertEquals("by Luca Neri", card.author.getText().toString());
        // Position 1 holds item 101 and position 2 holds item 102, one past their index because of
        // the header.
        card = (RVAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("by Anna Berg", card.author.getText().toString());
    }

    @Test
    public void loadMoreAppendsNextPagesAndStartsAgainAfterRefresh() throws Exception {
        // Set before launch, so the very first request already asks for two items.
        CardViewActivity.pageSize = 2;
        CardViewActivity activity = App.launch();
        // the second page comes at once: the end of two cards is near
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS.subList(0, 4)));
        // Dragging the finger up 300 pixels scrolls to the end of four cards, which asks for the
        // third page with 105.
        App.drag(activity.rv, 350, 50);
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS));

        // After the pull only the first two ids are expected. The next drag then brings the list
        // back to four ids, so paging has started over rather than going on from page 3.
        App.pull(activity);
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS.subList(0, 2)));
        App.drag(activity.rv, 350, 50);
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS.subList(0, 4)));
    }

    @Test
    public void pullToRefreshReplacesListAndStopsIndicator() throws Exception {
        CardViewActivity activity = App.launch();
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS));

        // Index of the first request sent after the pull, which the check below expects to ask for
        // page 1.
        int before = ContentServer.REQUESTS.size();
        App.pull(activity);
        // The indicator is already spinning when pull returns; the wait then expects it to stop
        // once the reload has arrived.
        assertTrue(activity.rv.mSwipeRefreshLayout.isRefreshing());
        App.waitUntil(() -> !activity.rv.mSwipeRefreshLayout.isRefreshing());
        assertTrue(ContentServer.REQUESTS.get(before).contains("page=1"));
        assertEquals(DEFINITIONS, App.ids(activity));
    }

    @Test
    public void filterReloadsWithType() throws Exception {
        CardViewActivity activity = App.launch();
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS));

        shadowOf(activity).clickMenuItem(R.id.menuItemImages);
        // The images filter is expected to replace the five definitions with ids 301 to 303.
        App.waitUntil(() -> App.ids(activity).equals(Arrays.asList("301", "302", "303")));
    }

    @Test
    public void searchReloadsWithQueryAndClosingGoesBackToAll() throws Exception {
        CardViewActivity activity = App.launch();
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The search field's text is expected to be white before any search runs.
        assertEquals(Color.WHITE, ((TextView) searchView.findViewById(R.id.search_src_text)).getCurrentTextColor());

        // setIconified(false) opens the search field, and setQuery with true submits each query.
        searchView.setIconified(false);
        searchView.setQuery("Light", true);
        // "Light" is expected to match only item 101.
        App.waitUntil(() -> App.ids(activity).equals(Arrays.asList("101")));
        searchView.setQuery("nowhere", true);
        // A query with no match leaves the list empty, and the empty view is expected to be shown.
        App.waitUntil(() -> App.ids(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.rv.mEmptyView.getVisibility());

        // The query is cleared without being submitted; closing the search is then expected to
        // bring back all five definitions.
        searchView.setQuery("", false);
        searchView.setIconified(true);
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS));
    }

    @Test
    public void scrollToTopButtonShowsOnScrollUpAndScrollsToTop() throws Exception {
        CardViewActivity activity = App.launch();
        App.waitUntil(() -> App.ids(activity).equals(DEFINITIONS));
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        LinearLayoutManager layout = (LinearLayoutManager) activity.rv.mRecyclerView.getLayoutManager();

        // Finger up, then down by 200 pixels, which scrolls back toward the top: after that upward
        // scroll the button is expected visible.
        App.drag(activity.rv, 350, 50);
        App.drag(activity.rv, 50, 250);
        assertTrue(fab.isVisible());
        // A further finger-up drag is expected to hide the button. The wait confirms the list has
        // really left the top before the check.
        App.drag(activity.rv, 350, 50);
        App.waitUntil(() -> layout.findFirstVisibleItemPosition() > 0);
        assertFalse(fab.isVisible());

        fab.performClick();
        // Tapping the button is expected to bring the first card position back to 0.
        App.waitUntil(() -> layout.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void emptyViewShowsOfflineAndOnFailureAndHidesWhenItemsCome() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; a null active network makes the
        // device look offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CardViewActivity activity = App.launch();
        // Checked at once with no wait: while offline the empty view is shown during launch.
        assertEquals(View.VISIBLE, activity.rv.mEmptyView.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        int before = ContentServer.REQUESTS.size();
        App.pull(activity);
        App.waitUntil(() -> activity.rv.mEmptyView.getVisibility() == View.GONE);
        // the next page, that the list asks for then, has come too
        View loader = activity.findViewById(R.id.avloadingIndicatorView);
        // A copy is streamed, so a request added while the check runs cannot disturb the stream.
        // Only requests after the pull are searched for page 2.
        App.waitUntil(() -> new ArrayList<>(ContentServer.REQUESTS).stream().skip(before)
                .anyMatch(request -> request.contains("page=2")) && loader.getVisibility() == View.GONE);

        // With the server stopped, the refresh fails. The empty view is expected back and the
        // loading indicator hidden.
        ContentServer.stop();
        App.pull(activity);
        App.waitUntil(() -> activity.rv.mEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void tappingCardOpensItsDetail() throws Exception {
        CardViewActivity activity = App.launch();
        App.waitUntil(() -> activity.rv.mRecyclerView.getChildCount() > 1);

        ((RVAdapter.ItemViewHolder) activity.rv.mRecyclerView.findViewHolderForAdapterPosition(2)).cv.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", ((AheItem) intent.getSerializableExtra("item")).getCiId());
        // The default given is true, so the check also fails if the extra is missing.
        assertFalse(intent.getBooleanExtra("isItemSaved", true));
    }
}
