package video.download.tube.player.browse.blion.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Stand-in for Kaopiz KProgressHUD (com.kaopiz:kprogresshud), which no registry serves, under the
 * vendored name and the members the app calls: {@code e} is the HUD, {@code a} its dialog (made in
 * the constructor), {@code b()} gives it the spinning style, {@code a()} dismisses it.
 */
public final class KProgressHUD {

    public static final class e {
        public Dialog a;

        public e(Context context) {
            a = new Dialog(context);
            a.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        /**
         * Spinning, indeterminate style on a see-through window.
         */
        public void b() {
            a.setContentView(new ProgressBar(a.getContext()));
            Window window = a.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        public void a() {
            if (a != null && a.isShowing()) {
                a.dismiss();
            }
        }
    }
}
