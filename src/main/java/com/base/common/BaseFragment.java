/*
 * Base fragment that inflates getLayoutRes and fills its FieldValue fields from the inflated view,
 * with a back-press hook that BaseActivity consults. The default layout id of -1 makes
 * onCreateView return null, so no view is created. Permission results with request code 1002 are
 * consumed; all others go to super.
 */
package com.base.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.Locale;

public class BaseFragment extends Fragment {

    public FragmentActivity activity;

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // activity is set only here, so it is still null during onCreateView, which runs earlier.
        this.activity = this.getActivity();
        TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    public int getLayoutRes() {
        return -1;
    }

    /**
     * Returning true tells BaseActivity.onBackPressed that the press was consumed. The fragment is
     * asked only while it is visible.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getLayoutRes() == -1) {
            return null;
        } else {
            View view = inflater.inflate(this.getLayoutRes(), container, false);
            if (view != null) {
                try {
                    // Lookups use the inflated view rather than the activity, because the view is
                    // not attached yet. Only fields declared on the concrete class are scanned.
                    Field[] fields = this.getClass().getDeclaredFields();
                    if (fields.length > 0) {
                        int index = 0;

                        for (int length = fields.length; index < length; ++index) {
                            Field field = fields[index];
                            if (field.isAnnotationPresent(FieldValue.class)) {
                                FieldValue view2 = field.getAnnotation(FieldValue.class);
                                if (view2.value() > 0) {
                                    field.setAccessible(true);
                                    field.set(this, view.findViewById(view2.value()));
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }

            }

            return view;
        }
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
