package com.tormevex.cbtchildnurses.Helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the params as a form to the url as soon as it is made: onStart runs at once, the request
 * runs off the main thread, then onResult (the body, or "" when the request failed) and onStop
 * run on the main thread.
 */
public class JSONHelper {

    public JSONHelper(Context context, String url, HashMap<String, String> params, final OnAsyncLoader loader) {
        loader.onStart();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, loader, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                deliver(handler, loader, response.body().string());
            }
        });
    }

    private static void deliver(Handler handler, final OnAsyncLoader loader, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loader.onResult(result);
                loader.onStop();
            }
        });
    }
}
