/*
 * Bridges OkHttp's background callbacks to the main thread for a config fetch. A successful
 * response with a body is read fully and handed to ServerConfigParser. Other responses complete
 * the FetchCallback directly, and a network failure goes through NetworkCheckTask first.
 */
package com.base.common;

import app.init.UpdateConfig.FetchCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkCallbackAdapter implements Callback {
    public final FetchCallback callback;

    public OkCallbackAdapter(FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Only a successful response with a body reaches ServerConfigParser. A missing body and a
        // failed response only complete the callback.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // bytes() reads the whole body into memory, so the parse can run later on the main
                // thread without this Response.
                byte[] bytes = responseBody.bytes();
                AppGlobals.mainHandler.post(new ServerConfigParser(bytes, this.callback));
            } else {
                AppGlobals.mainHandler.post(this.callback::onComplete);
            }
        } else {
            response.close();
            AppGlobals.mainHandler.post(this.callback::onComplete);
        }
    }

    /** 失败：在主线程派发网络检查 */
    @Override
    public final void onFailure(Call call, IOException e) {
        AppGlobals.mainHandler.post(new NetworkCheckTask(callback, e));
    }
}
