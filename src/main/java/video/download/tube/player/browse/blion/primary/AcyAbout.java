/*
 * Shows the app's about screen. After the layout is set, init writes the installed version name,
 * prefixed with "V ", into the version text. It also hooks one shared click listener to the back
 * button and the agreement text. The listener tells the two apart by identity, closing the screen
 * for back and opening a privacy dialog for the agreement.
 */
package video.download.tube.player.browse.blion.primary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.common.BaseActivity;
import com.base.common.FieldValue;

import dialogs.PrivacyDialog;

import video.download.tube.player.browse.blion.R;

public class AcyAbout extends BaseActivity {

    @FieldValue(R.id.btn_back)
    private View btnBack;
    @FieldValue(R.id.tv_version)
    private TextView tvVersion;
    @FieldValue(R.id.tv_private)
    private TextView tvAgreement;

    public final void init() {
        Context context = activity;
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            // The version comes from the package manager's entry for this app's own package name,
            // looked up with no flags.
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        tvVersion.setText("V " + versionName);

        btnBack.setOnClickListener(clickListener);
        tvAgreement.setOnClickListener(clickListener);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_about);
        init();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvAgreement) {
                new PrivacyDialog(activity).showDialog();
            }
        }
    };
}
