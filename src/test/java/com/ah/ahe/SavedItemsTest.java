/*
 * Robolectric tests of saving items for offline reading. A card's download button stores the item
 * and its images under external storage. It asks for the storage permission when that is missing
 * and refuses while offline. The saved-items and clear menu entries list or remove what was saved.
 * Every test starts from an empty store and a launched list whose second card is laid out, and
 * ends with App.settle. Saved state is checked through Backend.isItemSaved, and the images are
 * checked as files on disk.
 */
package com.ah.ahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.ah.ahe.backend.DataFeed.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SavedItemsTest {

    /**
     * The permission that the download button needs before it saves anything.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    CardViewActivity activity;

    @Before
    public void launchWithNoSavedItems() throws Exception {
        // Cleared before launch, so each test starts with nothing saved, whatever earlier tests
        // left behind.
        Backend.deleteAllItems();
        activity = App.launch();
        // Waits for position 2 because the tests tap the cards at positions 1 and 2.
        App.waitUntil(() -> activity.rv.mRecyclerView.findViewHolderForAdapterPosition(2) != null);
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    ImageView downloadButton(int position) {
        return ((RVAdapter.ItemViewHolder) activity.rv.mRecyclerView.findViewHolderForAdapterPosition(position))
                .downloadBtn;
    }

    /** Taps the card's download button with the permission granted, and waits until the button stops spinning. */
    void save(int position, String id) throws InterruptedException {
        // Granted before the tap, so the click goes straight to downloading rather than asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ImageView button = downloadButton(position);
        button.performClick();
        // Waits for the spinning to stop as well as for the item to be stored, so the download has
        // finished before the caller's checks.
        App.waitUntil(() -> Backend.isItemSaved(id) && button.getAnimation() == null);
    }

    void goOffline() {
        // A null active network makes the device look offline, although the server keeps running.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void downloadButtonSavesItemAndItsImages() throws Exception {
        save(1, "101");

        assertEquals("Downloading done!", ShadowToast.getTextOfLatestToast());
        // The files mirror the image paths after "uploads". For example, images/contrast.jpg from
        // the item's HTML is stored as ahe/uploads/images/contrast.jpg.
        File uploads = new File(Environment.getExternalStorageDirectory(), "ahe/uploads");
        assertTrue(new File(uploads, "thumb-definition.jpg").isFile());
        assertTrue(new File(uploads, "images/contrast.jpg").isFile());
    }

    @Test
    public void withoutPermissionAsksForItThenSavesPendingItem() throws Exception {
        // Robolectric grants no permissions by default, so this tap asks for storage and saves
        // nothing.
        downloadButton(2).performClick();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Backend.isItemSaved("102"));
        // asked again after a refusal: the rationale's action asks for it
        Object asked = shadowOf(activity).getLastRequestedPermission();
        // With a rationale wanted, the tap shows a snackbar instead of asking straight away.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        downloadButton(2).performClick();
        // The snackbar's action view appears only after the main looper has run.
        App.waitUntil(() -> activity.findViewById(R.id.snackbar_action) != null);
        activity.findViewById(R.id.snackbar_action).performClick();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric shows no permission dialog, so the answer is handed to the activity
        // directly, with request code 1. The pending item 102 is then expected to be saved.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        App.waitUntil(() -> Backend.isItemSaved("102"));
    }

    @Test
    public void offlineDownloadSaysNoConnectionAndSavesNothing() throws Exception {
        // The permission is granted, so being offline is the only reason the download is refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        goOffline();
        downloadButton(1).performClick();

        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.isItemSaved("101"));
    }

    @Test
    public void savedItemsEntryListsExactlyTheSavedOnesOrSaysNone() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menuItemSaved);
        // With nothing saved, the entry shows a toast instead of a list.
        assertEquals("No saved items!", ShadowToast.getTextOfLatestToast());

        // Saved as 102 and then 101, yet listed as 101 and 102, so the list does not follow the
        // order of saving.
        save(2, "102");
        save(1, "101");
        shadowOf(activity).clickMenuItem(R.id.menuItemSaved);
        assertEquals(Arrays.asList("101", "102"), App.ids(activity));
    }

    @Test
    public void confirmingClearEmptiesSavedItemsAndTheirImages() throws Exception {
        save(1, "101");
        shadowOf(activity).clickMenuItem(R.id.menuItemClearSaved);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits because the clearing finishes after the dialog's button returns; the whole ahe
        // folder is expected gone as well.
        App.waitUntil(() -> !Backend.isItemSaved("101"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ahe").exists());
        assertEquals("Offline Items Cleared!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedItemOpensOfflineFromStoredCopy() throws Exception {
        save(1, "101");
        goOffline();
        shadowOf(activity).clickMenuItem(R.id.menuItemSaved);
        // The request count before opening, so only requests made by the detail screen are
        // inspected afterwards.
        int requests = ContentServer.REQUESTS.size();

        ItemDetailActivity detail = App.openCard(activity, 1);
        assertTrue(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data.contains("Chiaroscuro"));
        // The server is still running, so the absence of any /site/get request is what shows that
        // the content came from the stored copy.
        assertFalse(ContentServer.REQUESTS.subList(requests, ContentServer.REQUESTS.size()).stream()
                .anyMatch(request -> request.startsWith("/site/get")));
    }
}
