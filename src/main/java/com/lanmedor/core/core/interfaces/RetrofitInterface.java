/*
 * Declares the HTTP calls Retrofit builds into requests, each returning an unexecuted Call that
 * yields the raw ResponseBody and leaves parsing to the caller. Most methods take a header map and
 * a module path that fills the relative URL. Because the path is marked encoded, slashes inside
 * module pass through as path separators. Query maps and the video id list are also sent already
 * encoded, and the list repeats video_ids[] once per element. The upload and download methods
 * instead take a full URL and send no headers from a map.
 */
package com.lanmedor.core.core.interfaces;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * A request runs only once a caller executes or enqueues the returned Call. The two POST methods
 * with header and with temp header declare identical requests, so any difference comes only from
 * the headers that callers pass.
 */
public interface RetrofitInterface {

    /* HTTP GET */
    @GET("{module}")
    Call<ResponseBody> doRequestGetWithHeader(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module);


    /* HTTP GET */
    @GET("{module}")
    Call<ResponseBody> doRequestGetWithQueryList(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module,
            @Query(value = "video_ids[]", encoded = true) List<String> videoIdsList, @QueryMap(encoded = true) Map<String, Object> params);

    /* HTTP GET */
    @GET("{module}")
    Call<ResponseBody> doRequestGetWithQueryMap(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module, @QueryMap(encoded = true) Map<String, Object> params);

    /* HTTP POST */
    @POST("{module}")
    Call<ResponseBody> doRequestPostWithHeader(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module, @Body RequestBody body);

    /* HTTP POST */
    @POST("{module}")
    Call<ResponseBody> doRequestPostWithTempHeader(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module, @Body RequestBody body);

    /* HTTP PATCH */
    @PATCH("{module}")
    Call<ResponseBody> doRequestPatchWithHeader(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module, @Body RequestBody body);

    /* HTTP PUT */
    @PUT("{module}")
    Call<ResponseBody> doRequestPutWithHeader(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module, @Body RequestBody body);

    /* HTTP POST */
    @POST("{module}")
    Call<ResponseBody> doRequestPost(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module);

    /* HTTP DELETE */
    @DELETE("{module}")
    Call<ResponseBody> doRequestDeleteWithQueryMap(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module, @QueryMap(encoded = true) Map<String, Object> params);

    /* HTTP DELETE */
    @DELETE("{module}")
    Call<ResponseBody> doRequestDelete(
            @HeaderMap Map<String, Object> headers, @Path(value = "module", encoded = true) String module);

    /* Upload file */
    @PUT
	Call<ResponseBody> uploadFile(@Url String url, @Body RequestBody body);

    /* Download file */
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
