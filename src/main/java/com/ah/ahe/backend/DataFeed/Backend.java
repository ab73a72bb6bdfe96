/*
 * Gives static access to the content server and to the items kept offline. initService builds the
 * Retrofit service once and must run before either downloadItem, since both read the cached field
 * directly. A download with a callback fetches the full item; a DownloadRunnable thread then saves
 * the item's images through downloadImage and writes the item to Realm before calling back. The
 * remaining methods read, check and remove saved items, each opening the default Realm and closing
 * it before returning.
 */
package com.ah.ahe.backend.DataFeed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Handles requests to the content server and the locally saved items.
 */
public class Backend {

    /**
     * Set only by initService, and null until then.
     */
    private static IRService irService = null;
    /**
     * Shared by all image downloads, which make blocking calls on it.
     */
    private static final OkHttpClient imageClient = new OkHttpClient();

    public static IRService initService() {
        // Built on the first call; later calls return the same instance.
        if (irService == null) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .create();

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://api.content-site.example/")
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setConverter(new GsonConverter(gson))
                    .setClient(new OkClient())
                    .build();
            irService = restAdapter.create(IRService.class);
        }
        return irService;
    }

    /**
     * Saves the fetched item without its images and without notifying anyone; failures are
     * ignored, and exceptions thrown while making the call are printed.
     */
    public static void downloadItem(AheItem i) {
        try {
            irService.get(i.getCiId(), new retrofit.Callback<AheItem>() {
                @Override
                public void success(AheItem item, Response response) {
                    // Persist your data easily
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Replaces a stored item with the same ciId.
                    realm.copyToRealmOrUpdate(item);
                    realm.commitTransaction();
                    realm.close();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets the full item, then saves it and its images off the main thread; callback is called once that is done.
     */
    public static void downloadItem(AheItem i, final Callback callback) {
        irService.get(i.getCiId(), new retrofit.Callback<AheItem>() {
            @Override
            public void success(AheItem item, Response response) {
                // downloadImage blocks, so the images and the Realm write run on their own thread
                // rather than in this callback.
                new Thread(new DownloadRunnable(callback, item)).start();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only logged; the callback is not called in this case.
                Log.e("ahe", "could not get the item to save", error);
            }
        });
    }

    /**
     * Saves the file at url under the app's folder on external storage, at the url's path.
     */
    public static void downloadImage(String url) {
        try {
            // Blocking request, so this must not run on the main thread; DownloadRunnable calls it
            // from its own thread.
            com.squareup.okhttp.Response response = imageClient.newCall(new Request.Builder().url(url).build()).execute();
            // Closes the body on every path, including the status error below.
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // The URL's path is kept under the folder: a URL with path /uploads/images/pic.jpg
                // is saved as ahe/uploads/images/pic.jpg on external storage.
                File file = new File(imagesDir(), Uri.parse(url).getPath());
                // Creates any missing folders for that path; existing ones are left as they are.
                file.getParentFile().mkdirs();
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(body.source());
                }
            }
        } catch (IOException e) {
            // A failed image is logged and skipped, so the item can still be saved without it.
            Log.e("ahe", "could not save " + url, e);
        }
    }

    /**
     * Deletes the saved items and their images.
     */
    public static void clearAllItems(Context context) {
        Realm realm = Realm.getDefaultInstance();
        // Removes only AheItem objects, then the image folder.
        realm.executeTransaction(new DeleteAllTransaction());
        realm.close();
        delete(imagesDir());
    }

    private static File imagesDir() {
        return new File(Environment.getExternalStorageDirectory(), "ahe");
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static List<AheItem> getSavedItems(int page, int limit) {
        Realm realm = Realm.getDefaultInstance();
        // Every saved item, sorted by ciId.
        RealmResults<AheItem> items = realm.where(AheItem.class).findAll().sort("ciId");
        // Unmanaged copies, so the list stays usable after the Realm is closed.
        List<AheItem> result = realm.copyFromRealm(items);
        realm.close();
        return result;
    }

    public static void deleteAllItems() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clears every object in the default Realm, not only items, and leaves the image files in
        // place.
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    public static boolean isItemSaved(String id) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<AheItem> query = realm.where(AheItem.class)
                .equalTo("ciId", id);


        try {
            // The count is taken before the finally block closes the Realm.
            return query.count() != 0;
        } finally {
            realm.close();
        }
    }

}
