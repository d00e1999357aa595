/*
 * Reads the text asset named "privacy" when the window is ready and shows it in a text view. The
 * dialog can be dismissed with the OK button, the back key or an outside tap.
 */
package dialogs;

import android.content.res.AssetManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.common.BaseActivity;
import com.base.common.BaseDialog2;
import com.base.common.FieldValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import video.download.tube.player.browse.blion.R;

public final class PrivacyDialog extends BaseDialog2 {

    @FieldValue(R.id.btn_ok)
    private View btnOk;
    @FieldValue(R.id.tv_content)
    private TextView tvContent;
    public final DismissClickListener closeListener = new DismissClickListener();

    public PrivacyDialog(BaseActivity activity) {
        super(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onWindowReady(Window window) {
        String s = null;
        // activity comes from BaseDialog2.
        AssetManager assetManager = activity.getAssets();
        try {
            InputStream inputStream = assetManager.open("privacy");
            ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
            // Reads in 4 KB chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutput.write(buffer, 0, len);
            }
            byteArrayOutput.flush();
            byte[] readBytes = byteArrayOutput.toByteArray();
            byteArrayOutput.close();
            inputStream.close();
            // Decoding once after all chunks are joined keeps UTF-8 characters that span a chunk
            // boundary intact.
            s = new String(readBytes, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }

        // If opening or reading the asset throws, s is still null when it is passed here.
        tvContent.setText(s);
        btnOk.setOnClickListener(closeListener);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.dialog_privacy;
    }

    @Override
    public final int getThemeRes() {
        return R.style.DialogNoInput;
    }

    private final class DismissClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            dismissDialog();
        }
    }
}
