/*
 * Base activity that fills FieldValue-annotated view fields right after either setContentView
 * call, tracks one pending activity result at a time, and offers back presses to visible fragments
 * first. startActivityWithCallback stores a request code and a callback, which onActivityResult
 * matches, fires once and clears. onBackPressed walks the fragments from the last added to the
 * first. It stops at the first visible BaseFragment whose handleBackPressed returns true, and
 * otherwise runs the default back behavior.
 */
package com.base.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {

    /**
     * -11111 marks that no request is pending; it is restored after each matched result.
     */
    public int requestCode = -11111;
    public ActivityResultCallback resultCallback;
    public BaseActivity activity;

    /**
     * Fills fields marked with FieldValue from the current content view. Only fields declared on
     * the concrete class are scanned, not inherited ones. A value of 0 or less is skipped, and any
     * reflection failure quietly stops the fields that remain.
     */
    public final void injectViews() {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            if (fields == null || fields.length <= 0)
                return;

            for (Field f : fields) {
                if (f.isAnnotationPresent(FieldValue.class)) {
                    final FieldValue iv = f.getAnnotation(FieldValue.class);
                    if (iv.value() > 0) {
                        f.setAccessible(true);
                        f.set(this, findViewById(iv.value()));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection must follow super.setContentView, because findViewById only finds views once
        // the layout is attached.
        injectViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectViews();
    }

    public final void startActivityWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        // Only one callback is held. A second call before the first result arrives replaces both
        // the code and the callback, so the first result reaches no callback unless its code
        // matches the new one.
        this.requestCode = requestCode;
        this.resultCallback = callback;

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes are left to super. After a match the slot is cleared,
        // so a callback fires at most once.
        if (requestCode == this.requestCode) {
            if (resultCallback != null)
                resultCallback.onResult(data, resultCode);

            this.requestCode = -11111;
            resultCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1001 is consumed here and never reaches super.
            case 1001:
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface ActivityResultCallback {
        void onResult(Intent data, int resultCode);
    }

    @Override
    public void onBackPressed() {
        // 迭代 FragmentManager 中的所有 Fragment
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Iterating from the end gives the most recently added fragment the first chance to
        // consume the back press.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment) {
                // 如果 Fragment 是 BaseFragment 的实例
                BaseFragment baseFragment = (BaseFragment) fragment;
                // 检查这个 Fragment 是否可见
                if (baseFragment.isVisible()) {
                    // 调用 Fragment 中的 handleBackPressed 方法
                    // 如果 Fragment 处理了这个事件则返回 true
                    if (baseFragment.handleBackPressed()) {
                        // Fragment 处理了返回事件，不需要 Activity 再处理
                        return;
                    }
                }
            }
        }
        // 如果没有 Fragment 处理就调用 Activity 的默认行为
        super.onBackPressed();
    }
}
