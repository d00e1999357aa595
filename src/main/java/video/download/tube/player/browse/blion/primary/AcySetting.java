/*
 * A settings screen with two toggles, Wi-Fi-only downloads and the ad filter, plus the public
 * download path. Each toggle flips the value, saves it to prefs, updates the NetworkUtils static
 * and redraws its checkbox; the back button finishes the screen.
 */
package video.download.tube.player.browse.blion.primary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.common.BaseActivity;
import com.base.common.FieldValue;
import com.base.widget.CheckBoxer;

import app.init.NetworkUtils;

import app.download.MediaHelper;

import video.download.tube.player.browse.blion.R;

public class AcySetting extends BaseActivity {
    @FieldValue(value = R.id.btn_back)
    private View btnBack;
    @FieldValue(value = R.id.btn_setting_wifi)
    private View btnOnlyWifi;
    @FieldValue(value = R.id.btn_setting_ad)
    private View btnAdFilter;
    @FieldValue(value = R.id.v_wifi_check)
    private CheckBoxer vCheckBoxWifi;
    @FieldValue(value = R.id.v_ad_check)
    private CheckBoxer vCheckBoxAd;
    @FieldValue(value = R.id.tv_path_text_content)
    private TextView vTxtPath;

    public final void init() {
        vCheckBoxWifi.setOnBgColor(0xFF0B84FE);
        // The checkboxes only display state; taps are handled by their row buttons through
        // clickListener.
        vCheckBoxWifi.setAllowTouch(false);
        vCheckBoxWifi.setCheck(NetworkUtils.isOnlyWifiDownload());

        vCheckBoxAd.setOnBgColor(0xFF0B84FE);
        vCheckBoxAd.setAllowTouch(false);
        // The static is reloaded from prefs (false when missing), so the screen starts from the
        // saved value.
        NetworkUtils.adFilterEnabled = NetworkUtils.prefs.getBoolean("ad_filter", false);
        vCheckBoxAd.setCheck(NetworkUtils.adFilterEnabled);

        vTxtPath.setText(MediaHelper.publicDownloadDir.getAbsolutePath());

        btnBack.setOnClickListener(clickListener);
        btnOnlyWifi.setOnClickListener(clickListener);
        btnAdFilter.setOnClickListener(clickListener);
    }

    @Override
    public final void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.acy_setting);
        init();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnOnlyWifi) {
                // The Wi-Fi toggle flips isOnlyWifiDownload(), while the ad toggle flips the
                // stored pref; both write with apply(), which saves in the background.
                NetworkUtils.onlyWifiDownload = !NetworkUtils.isOnlyWifiDownload();
                NetworkUtils.prefs.edit().putBoolean("only_wifi_download", NetworkUtils.onlyWifiDownload).apply();
                vCheckBoxWifi.setCheck(NetworkUtils.onlyWifiDownload);
            } else if (v == btnAdFilter) {
                NetworkUtils.adFilterEnabled = !NetworkUtils.prefs.getBoolean("ad_filter", false);
                NetworkUtils.prefs.edit().putBoolean("ad_filter", NetworkUtils.adFilterEnabled).apply();
                vCheckBoxAd.setCheck(NetworkUtils.adFilterEnabled);
            }
        }
    };
}
