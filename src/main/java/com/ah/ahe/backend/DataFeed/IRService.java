/*
 * Retrofit interface for the content server. Both calls are asynchronous and deliver their result
 * to the given callback: get returns one item by id, and search returns a page of results.
 */
package com.ah.ahe.backend.DataFeed;

import retrofit.http.GET;
import retrofit.http.Query;

public interface IRService {

    @GET("/site/get")
    void get(@Query("ci_id") String ci_id, retrofit.Callback<AheItem> cb);

    @GET("/search")
    void search(@Query("query") String query,
                @Query("page") int page,
                @Query("limit") int limit,
                @Query("all_fields") String all_fields,
                @Query("type") String type,
                retrofit.Callback<AheItems> cb);
}
