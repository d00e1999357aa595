package com.base.common;

import app.init.UpdateConfig.TabOwner;

import java.io.IOException;

/**
 * Every result of the request is posted to AppGlobals.mainHandler instead of being handled on the
 * calling thread.
 */
public final class OkCallbackAdapter implements u8.e {
    public final AppGlobals.ResultCallback callback;

    public OkCallbackAdapter(TabOwner callback) {
        this.callback = callback;
    }

    @Override
    public final void a(u8.y_2 response) throws IOException {
        // Only a successful response with a body reaches ServerConfigParser. A missing body and a
        // failed response are each posted to a different handler.
        if (response.b()) {
            u8.a0_2 responseBody = response.o;
            if (responseBody != null) {
                byte[] bytes = responseBody.b();
                AppGlobals.mainHandler.post(new ServerConfigParser(bytes, this.callback));
            } else {
                AppGlobals.mainHandler.post(new androidx.activity.l_2(3, this.callback));
            }
        } else {
            AppGlobals.mainHandler.post(new n1.d_2(this.callback, 2, response));
        }
    }

    /** 失败：在主线程派发网络检查 */
    @Override
    public final void b(IOException e) {
        AppGlobals.mainHandler.post(new NetworkCheckTask(callback, e));
    }
}
