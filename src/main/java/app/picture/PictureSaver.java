/*
 * Handles the result of the create-document picker started by PictureDownloader. It copies the
 * downloaded file into the chosen document through the owner activity's content resolver, then
 * shows a success or failure toast.
 */
package app.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import video.download.tube.player.browse.blion.R;

public final class PictureSaver implements BaseActivity.ActivityResultCallback {
    public final PictureDownloader owner;
    public final File file;

    public PictureSaver(PictureDownloader owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    // Copies the downloaded file into the document the user picked.
    @Override
    public void onResult(Intent intent, int code) {
        // Any result other than RESULT_OK, such as a cancel, ends without a toast, and so does a
        // null intent or URI.
        if (code == Activity.RESULT_OK) {
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            try {
                // Both streams are closed at the end of this block, and any failure while opening,
                // copying or closing reaches the catch and shows the failure toast.
                try (FileInputStream inputStream = new FileInputStream(file);
                     OutputStream outputStream = owner.activity.getContentResolver().openOutputStream(uri)) {
                    // The copy runs in 8192-byte chunks, and write uses length so the last partial
                    // chunk adds no extra bytes.
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                }
                if (owner.listener != null) {
                    Context context = owner.listener.getContext();
                    FileUtils.showToast(context, context.getString(R.string.str_store_picture_success));
                }
            } catch (Exception ignored) {
                if (owner.listener != null) {
                    Context context = owner.listener.getContext();
                    FileUtils.showToast(context, context.getString(R.string.str_store_picture_fail));
                }
            }
        }
    }
}
