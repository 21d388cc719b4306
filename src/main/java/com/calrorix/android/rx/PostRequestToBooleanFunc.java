package com.calrorix.android.rx;

import com.calrorix.android.interactor.PostRequest;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.functions.Func1;

/**
 * Func1 that posts a {@link PostRequest} and answers whether the server accepted it (a 2xx
 * status). An I/O failure is rethrown unchecked, so Rx delivers it as an error.
 */
public class PostRequestToBooleanFunc implements Func1<PostRequest, Boolean> {

    private final OkHttpClient okHttpClient;

    @Inject
    public PostRequestToBooleanFunc(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public Boolean call(PostRequest param) {
        Request request = new Request.Builder()
                .url(param.getUrl())
                .post(param.getRequestBody())
                .addHeader("Accept", "*/*")
                .build();
        Call call = okHttpClient.newCall(request);
        try (Response response = call.execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
