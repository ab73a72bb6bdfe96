package com.ah.ahe.backend.DataFeed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Handles requests to the content server and the locally saved items.
 */
public class Backend {

    private static IRService irService = null;

    public static IRService initService() {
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

    public static void downloadItem(AheItem i) {
        try {
            irService.get(i.getCiId(), new retrofit.Callback<AheItem>() {
                @Override
                public void success(AheItem item, Response response) {
                    // Persist your data easily
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    AheItem item2 = realm.copyToRealm(item);
                    realm.commitTransaction();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static List<AheItem> getSavedItems(int page, int limit) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<AheItem> items = realm.where(AheItem.class).findAll().sort("ciId");
        List<AheItem> result = realm.copyFromRealm(items);
        return result;
    }

    public static void deleteAllItems() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    public static boolean isItemSaved(String id) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<AheItem> query = realm.where(AheItem.class)
                .equalTo("ciId", id);


        return query.count() != 0;
    }

}
