/*
 * Robolectric tests of the item detail screen. They check that it shows a bundled loading page
 * first and then the item's HTML through loadDataWithBaseURL. They also check that outside links
 * go to other apps, that a failed load is reported in a toast, and that its back menu entry
 * navigates up to the list. Each test reaches the screen from a launched list, either by tapping a
 * card with App.openCard or by building it directly with an item extra. The @After waits until
 * requests stop, so no answer arrives after the test has ended.
 */
package com.ah.ahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ah.ahe.backend.DataFeed.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    @Test
    public void showsLoadingPageThenRendersFullItemAndOpensLinksOutside() throws Exception {
        ItemDetailActivity detail = App.openCard(App.launch(), 1);
        ShadowWebView web = shadowOf(detail.webView);
        // Straight after setup the WebView holds only the bundled asset page; the item's HTML
        // comes later.
        assertEquals("file:///android_asset/loadingPage.html", web.getLastLoadedUrl());

        // The item's HTML comes back from the server on another thread, so the test polls until
        // loadDataWithBaseURL has run.
        App.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3 style=\"text-align:center\">Chiaroscuro</h3>"));
        assertTrue(html.contains("By Anna Berg, published <span itemprop=\"datePublished\">30 January 2016</span>"));
        // Both image sources are expected as absolute URLs on the content site, one in double
        // quotes and one in single quotes.
        assertTrue(html.contains("<img src=\"http://www.content-site.example/uploads/display-definition.jpg\""));
        assertTrue(html.contains("src='http://www.content-site.example/uploads/images/contrast.jpg'"));
        assertTrue(html.contains("<h3>Legal Notice</h3>"));
        // Every loadAd of the AdView class in this program ends in onAdFailedToLoad, so the second
        // banner is expected hidden after that failure.
        assertEquals(View.GONE, detail.findViewById(R.id.adView_2).getVisibility());

        // True means the WebView does not load the link itself; the screen is expected to start an
        // ACTION_VIEW intent for it instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(detail.webView, "http://example.org/"));
        Intent outside = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.org/", outside.getDataString());
    }

    @Test
    public void failedLoadSaysSo() throws Exception {
        // Clears the saved items, so the detail screen can only load card 1's item from the
        // server.
        Backend.deleteAllItems();
        CardViewActivity list = App.launch();
        // The server stops only after the list has shown card 1, so the list loads but the detail
        // request fails.
        App.waitUntil(() -> list.rv.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        ContentServer.stop();

        App.openCard(list, 1);
        App.waitUntil(() -> "Could not load the item!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The detail screen, noting where it navigates up to: under Robolectric no task leaves it. */
    public static class Navigating extends ItemDetailActivity {
        /**
         * Null until the screen navigates up.
         */
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    @Test
    public void backEntryNavigatesUpToList() throws Exception {
        CardViewActivity list = App.launch();
        App.waitUntil(() -> !list.mAdapter.items.isEmpty());
        // Built directly, with the first item under the same "item" extra that a card tap puts in
        // its intent.
        Navigating detail = Robolectric.buildActivity(Navigating.class,
                new Intent().putExtra("item", list.mAdapter.items.get(0))).setup().get();

        // clickMenuItem calls the activity's onOptionsItemSelected with the back entry.
        shadowOf(detail).clickMenuItem(R.id.action_back);
        assertEquals(CardViewActivity.class.getName(), detail.up.getComponent().getClassName());
    }
}
