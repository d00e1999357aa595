/*
 * Wraps an AppCompatDialog whose content, view injection and window setup are driven by
 * overridable hooks on the outer object. The constructor builds the InnerDialog at once with
 * getThemeRes, so an override of that hook runs before the subclass's own field initializers. When
 * the dialog is first created, it inflates getLayoutRes, fills the subclass's FieldValue fields
 * from the window, then calls onWindowReady. The show and dismiss listeners forward to onShown and
 * onDismissed, with an optional entry animation on show, and dismissing hides the soft keyboard
 * first.
 */
package com.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDialog;

import java.lang.reflect.Field;

import video.download.tube.player.browse.blion.R;

/**
 * Wraps an InnerDialog created in the constructor. Subclasses must override getLayoutRes and
 * onWindowReady, because the base versions throw NullPointerException.
 */
public class BaseDialog2 {
    public final Activity activity;
    public final InnerDialog dialog;

    public BaseDialog2(Activity activity) {
        this.activity = activity;
        dialog = new InnerDialog(activity, this.getThemeRes());
    }

    public int getLayoutRes() {
        throw null;
    }

    public void onWindowReady(Window window) {
        throw null;
    }

    /**
     * -1 means no entry animation; any other value is loaded as an animation resource when the
     * dialog shows.
     */
    public int getAnimationRes() {
        return -1;
    }

    public int getThemeRes() {
        return R.style.DialogNoInput;
    }

    public final void showDialog() {
        dialog.show();
    }

    public final void dismissDialog() {
        dialog.dismiss();
    }

    public void onDismissed() {
    }

    public void onShown() {
    }

    /**
     * Clears the decor background and sets the width, plus the height when the flag is true, to
     * MATCH_PARENT by editing the window's attribute object in place.
     */
    public final void setFullScreen(boolean height) {
        InnerDialog dialog = this.dialog;
        dialog.getWindow().getDecorView().setBackground(null);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        if (height) {
            dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    public final class InnerDialog extends AppCompatDialog {
        /**
         * Flag 0 is passed to hideSoftInputFromWindow, so no extra hide options are requested.
         */
        public static final int DEFAULT_FLAG = 0;

        public InnerDialog(Context context, int theme) {
            super(context, theme);
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    BaseDialog2.this.onDismissed();
                }
            });
            this.setOnShowListener(new DialogInterface.OnShowListener() {
                public final void onShow(DialogInterface dialogInterface) {
                    BaseDialog2 outer = getOuter();
                    // The animation runs on the decor view's first child, not on the decor view
                    // itself, and is skipped when that child is absent.
                    if (!(outer.getAnimationRes() == -1)) {
                        View decorView = InnerDialog.this.getWindow().getDecorView();
                        if (decorView instanceof ViewGroup) {
                            View child = ((ViewGroup) decorView).getChildAt(0);
                            if (child != null) {
                                child.startAnimation(AnimationUtils.loadAnimation(outer.activity, outer.getAnimationRes()));
                            }
                        }
                    }
                    outer.onShown();
                }
            });
        }

        @Override
        public final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            BaseDialog2 baseDialog2 = getOuter();
            int layoutRes = baseDialog2.getLayoutRes();
            // A layout id of -1 leaves the content unset, but injection and onWindowReady still
            // run.
            if (layoutRes != -1) {
                this.setContentView(layoutRes);
            }
            Window window = this.getWindow();
            try {
                // Only fields declared on the subclass's own class are scanned, and they are set
                // on the outer object, not on this dialog. A reflection failure silently stops
                // injection, but onWindowReady still runs.
                Field[] fields = baseDialog2.getClass().getDeclaredFields();
                if (fields.length > 0) {
                    for (Field field : fields) {
                        if (field.isAnnotationPresent(FieldValue.class)) {
                            FieldValue view = field.getAnnotation(FieldValue.class);
                            if (view.value() > 0) {
                                field.setAccessible(true);
                                field.set(baseDialog2, window.findViewById(view.value()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            baseDialog2.onWindowReady(this.getWindow());
        }

        @Override
        public final void dismiss() {
            // The keyboard is hidden before super.dismiss, while the focused view still has a
            // window token.
            InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        IBinder token = view.getWindowToken();
                        if (token != null) {
                            inputMethodManager.hideSoftInputFromWindow(token, DEFAULT_FLAG);
                        }
                    }
                }
            }
            super.dismiss();
        }

        final BaseDialog2 getOuter() {
            return BaseDialog2.this;
        }
    }
}
