package com.base.common;

import a6.k1_2;
import a6.r1_2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.nu0;

/**
 * Holds one consent information object, created from the context, and uses it to start the consent
 * request.
 */
public final class ConsentManager {
    public static final ConsentLock LOCK = new ConsentLock();
    public final k1_2 consentInformation;
    public static volatile ConsentManager instance;

    public final static class ConsentLock {
    }

    public ConsentManager(Context context) {
        k1_2 consentInformation = a6.x_2.a(context).b();

        this.consentInformation = consentInformation;
    }

    public interface ConsentCallback {
    }

    /**
     * 触发同意流程。
     *
     * @param activity 宿主 Activity
     * @param result   同意结果回调
     */
    public final void requestConsent(Activity activity, ConsentResult.Listener result) {
        // 调试设置
        o7.a_2.a_3 debugBuilder = new o7.a_2.a_3(activity);
        debugBuilder.a.add("A5FCC51EB7A673BAFC1C84F404927CB2");
        debugBuilder.a();

        // 构建同意请求参数
        o7.e.a_2 requestBuilder = new o7.e.a_2();
        requestBuilder.a = false;
        o7.e request = new o7.e(requestBuilder);

        // 触发 UMP 请求（需要 Activity 宿主）
        final k1_2 info = this.consentInformation;
        // Both the success and the failure callbacks are given the caller's listener.
        IterableTaskRunner success = new IterableTaskRunner(activity, result);
        ShutdownTask failure = new ShutdownTask(result);
        // 在锁内置位请求标志
        synchronized(info.c) {
            info.d = true;
        }

        // 异步请求同意信息，成功回调 success，失败回调 failure
        final r1_2 form = info.b;
        final nu0 runnable = new nu0(form, activity, request, success, failure, 1);
        // The request is handed to form.c's executor. The outcome reaches the caller through the
        // two callbacks, not through a return value.
        form.c.execute(runnable);
    }

}
