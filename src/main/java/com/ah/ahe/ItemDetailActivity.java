/*
 * Shows one item as an HTML page in a WebView. The launching Intent carries the serialized item
 * under "item" and a flag "isItemSaved". A saved item is rendered at once. Otherwise a bundled
 * loading page is shown while the full item is fetched by id, then replaced on success. loadData
 * fills a fixed template whose stylesheets and scripts resolve against the app's assets folder.
 */
package com.ah.ahe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ah.ahe.backend.DataFeed.AheItem;
import com.ah.ahe.backend.DataFeed.Backend;
import com.ah.ahe.backend.DataFeed.IRService;
import com.ah.ahe.misc.FontHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemDetailActivity extends AppCompatActivity {

    WebView webView;
    IRService irService;
    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_detail);

        // The launcher must supply "item"; its title and id are used below without a null check.
        AheItem item= (AheItem) getIntent().getSerializableExtra("item");
        // Defaults to false, so a launch without the flag always fetches the item from the
        // service.
        final boolean isItemSaved= getIntent().getBooleanExtra("isItemSaved", false);

        setupToolbar();

        // Initialises the ads SDK before the detail banner is requested.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) findViewById(R.id.adView_2);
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
                // A failed ad load removes the banner from the layout.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });


        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // The screen name includes the item title, so each item is reported as its own screen.
        mTracker.setScreenName("Item_screen_" + item.getCiTitle());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The WebView is set up, showing the loading page, before either branch below can call
        // loadData on it.
        setupWebView(item);

        if (!isItemSaved) {


            irService = Backend.initService();

            // Asynchronous fetch by id; the item returned by the service is rendered, not the
            // Intent copy. On failure the loading page stays up and a toast is shown.
            irService.get(item.getCiId(), new Callback<AheItem>() {
                @Override
                public void success(AheItem item, Response response) {

                    loadData(item);


                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ItemDetailActivity.this, "Could not load the item!", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            // Saved items are rendered from the Intent copy without contacting the service.
            loadData(item);
        }
    }


    private void setupWebView(AheItem item){

        webView = (WebView)findViewById(R.id.wv);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Opens http links in an external app
                if (url != null && url.startsWith("http://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Returning true cancels the load inside the WebView. Other schemes, including
                    // https and file, return false and open in place.
                    return true;
                } else {
                    return false;
                }
            }
        });
        // An initial scale of 1 with overview mode and a wide viewport opens pages fitted to the
        // screen width.
        webView.setInitialScale(1);
        // JavaScript is enabled so the scripts referenced by the page template can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl("file:///android_asset/loadingPage.html");

    }

    /**
     * Builds the full HTML page for an item. Title, author, date and image URL pass through
     * escapeHtml, so markup characters in them display as text. The byline under the title is
     * added only when getCiType() returns 1. For example, a type-2 item shows just the title,
     * image, body and legal notice.
     */
    public void loadData(AheItem item){

        // Stays empty unless the type check below adds the author and date line.
        String by_html="";
        if (item.getCiType()==1){
            by_html="<p style=\"font-size:15px;text-align:center\">\n" +
                    "By "+escapeHtml(item.getAuthor())+", published <span itemprop=\"datePublished\">"+escapeHtml(item.getDate())+"</span></p>\n";
        }

        String myHtmlString="<html><head>" +
                "<meta name=\"format-detection\" content=\"telephone=no\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>" +
                "<script type=\"text/javascript\" src=\"jquery-1.2.6.min.js\"></script>" +
                "<script type=\"text/javascript\" src=\"ahe.js?v=1454149803\"></script>" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"ahe.css\" />" +
                "<link rel=\"script\" type=\"text/javascript\" href=\"test.js\" />" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"print.css\" />" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"ahe-vox.css\" />" +
                "</head><body class=\"tag mean-container\">\n" +
                "<div id=\"page\">\n" +
                "<div class=\"content_wrapper\">\n" +
                "<div id=\"content\">\n" +
                "<div class=\"\">\n" +
                "<div class=\"tag_definition_wrapper\">\n" +
                "<h3 style=\"text-align:center\">"+escapeHtml(item.getCiTitle())+"</h3>"+by_html+"<div style=\"min-width=100%\"><img src=\""+escapeHtml(item.getImage())+"\" width=\"300\" class=\"tag_definition_image\" /></a>\n" +
                "</div><div class=\"body\" id=\"tag_definition_text\">"+item.getDescription()+
                "<div class=\"ci_author_and_copyright\">\n" +
                "<h3>Legal Notice</h3>\n" +
                "<p>\n" +
                "Written by "+escapeHtml(item.getAuthor())+", published on <span itemprop=\"datePublished\">"+escapeHtml(item.getDate())+"</span> under the following license: <a href=\"http://creativecommons.org/licenses/by-nc-sa/3.0/\" class=\"external_link\">Creative Commons: Attribution-NonCommercial-ShareAlike</a>. This license lets others remix, tweak, and build upon this content non-commercially, as long as they credit the author and license their new creations under the identical terms.</p>\n" +
                "</div></div>" +
                "</div></div></div></div></body></html>";

        // The assets folder is the base URL, so relative names such as ahe.css and ahe.js load
        // from bundled assets; no history URL is given.
        webView.loadDataWithBaseURL("file:///android_asset/", myHtmlString, "text/html", "utf-8", null);

        WebSettings webSettings = webView.getSettings();
        // Further resource loads use a cached copy when one exists and go to the network only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    }

    /**
     * String.valueOf turns a null field into the text "null" before encoding, so a missing value
     * prints as "null" instead of throwing. For example, "A & B" becomes "A &amp; B".
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView customTitle = (TextView) toolbar.findViewById(R.id.title); // Now you can set the title of the Toolbar via the TextView
        // The detail screen always shows this fixed title, whatever the item.
        customTitle.setText("AHE");
        customTitle.setTypeface(FontHelper.getInstance().getRegularFont(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.card_detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result=true;


        switch (item.getItemId()){

            case R.id.action_back:

                // The back action navigates up to the listing activity using an explicit Intent
                // for CardViewActivity.
                NavUtils.navigateUpTo(this, new Intent(this, CardViewActivity.class));

                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
