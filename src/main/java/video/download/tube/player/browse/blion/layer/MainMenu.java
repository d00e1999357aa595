/*
 * Side menu whose buttons open the settings, history, about and billing screens, share the app,
 * open the feedback page or start an app update. One click listener handles every button by
 * comparing the clicked view. All buttons except VIP and update tell the MainMenuListener to close
 * the menu. The VIP button is hidden at construction for subscribed users, and showUpdateButton
 * reveals the update button.
 */
package video.download.tube.player.browse.blion.layer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.base.common.Scheme;
import com.base.common.ShareUtils;

import app.init.NetworkUtils;
import app.init.UpdateConfig;

import app.billing.BillingActivity;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyAbout;
import video.download.tube.player.browse.blion.primary.AcyHistory;
import video.download.tube.player.browse.blion.primary.AcySetting;

public class MainMenu extends FrameLayout {
    public Context context;
    public MainMenuListener listener;
    public View settingButton;
    public View historyButton;
    public View shareButton;
    public View feedbackButton;
    public View aboutButton;
    public View vipButton;
    public View updateButton;
    /**
     * Screen buttons launch their screen first and close the menu after. Share and feedback close
     * the menu first and then act.
     */
    private final View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == settingButton) {
                Intent settingIntent = new Intent(context, AcySetting.class);
                Scheme.startActivityClearTop(context, settingIntent);
                if (listener != null) {
                    listener.onMenuClosed();
                }
            } else if (v == historyButton) {
                Intent historyIntent = new Intent(context, AcyHistory.class);
                Scheme.startActivityClearTop(context, historyIntent);
                if (listener != null) {
                    listener.onMenuClosed();
                }
            } else if (v == shareButton) {
                if (listener != null) {
                    listener.onMenuClosed();
                }
                // The message is the localized sharing text plus a store link built from this
                // app's package name, wrapped in triple brackets.
                ShareUtils.shareText(context, "[[[" + context.getString(R.string.str_sharing) +
                        "  http://play.google.com/store/apps/details?id=" + context.getPackageName() + "]]]");
            } else if (v == feedbackButton) {
                if (listener != null) {
                    listener.onMenuClosed();
                }
                ShareUtils.openUrl(context, context.getString(R.string.str_report_url));
            } else if (v == aboutButton) {
                Intent aboutIntent = new Intent(context, AcyAbout.class);
                Scheme.startActivityClearTop(context, aboutIntent);
                if (listener != null) {
                    listener.onMenuClosed();
                }
            } else if (v == vipButton) {
                // Opening billing makes no onMenuClosed call, so the menu is left open.
                Intent billingIntent = new Intent(context, BillingActivity.class);
                Scheme.startActivityClearTop(context, billingIntent);
            } else if (v == updateButton) {
                // Does nothing when no update URL is set.
                if (!TextUtils.isEmpty(UpdateConfig.updateUrl)) {
                    // Any failure to parse or launch, such as no app handling the VIEW intent, is
                    // swallowed, so the tap simply does nothing.
                    try {
                        Uri update_uri = Uri.parse(UpdateConfig.updateUrl);
                        Intent new_intent = new Intent("android.intent.action.VIEW", update_uri);
                        // NEW_TASK lets the intent start even when context is not an Activity.
                        new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(new_intent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    public MainMenu(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        // Inflation must come before the lookups below.
        inflate(this.context, R.layout.lay_main_menu, this);

        settingButton = findViewById(R.id.btn_setting);
        historyButton = findViewById(R.id.btn_history);
        shareButton = findViewById(R.id.btn_share);
        feedbackButton = findViewById(R.id.btn_feedback);
        aboutButton = findViewById(R.id.btn_about);
        vipButton = findViewById(R.id.btn_vip);
        updateButton = findViewById(R.id.btn_update);

        // Subscription state is checked only here, so a purchase made while the menu exists does
        // not hide the button until the menu is rebuilt.
        if (NetworkUtils.isSubscribed()) {
            vipButton.setVisibility(GONE);
        } else {
            vipButton.setVisibility(VISIBLE);
        }

        // All seven buttons share clickEvent, which is already assigned because field initializers
        // run before this constructor body.
        settingButton.setOnClickListener(clickEvent);
        historyButton.setOnClickListener(clickEvent);
        shareButton.setOnClickListener(clickEvent);
        feedbackButton.setOnClickListener(clickEvent);
        aboutButton.setOnClickListener(clickEvent);
        vipButton.setOnClickListener(clickEvent);
        updateButton.setOnClickListener(clickEvent);
    }

    /**
     * Shows the update button (an update is available).
     */
    public void showUpdateButton() {
        updateButton.setVisibility(VISIBLE);
    }

    public void setEventListener(MainMenuListener listener) {
        this.listener = listener;
    }

    public interface MainMenuListener {
        public void onMenuClosed();
    }
}
