/*
 * Downloads an image URL to a local file through Glide, sniffs its format from the header bytes,
 * and then asks the user where to save it through a create-document picker. Glide calls one of the
 * two listener methods when the download ends. On success the picker result goes to a
 * PictureSaver, which keeps this downloader so it can reach its activity and listener. Only a load
 * failure shows a toast here.
 */
package app.picture;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;

import video.download.tube.player.browse.blion.R;

public final class PictureDownloader extends Thread {

    public final BaseActivity activity;
    public final String url;
    public final SniffCallback listener;

    public PictureDownloader(BaseActivity activity, String url, SniffCallback listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // downloadOnly makes the listener receive a File rather than a decoded image, and submit
        // starts the request without a view target.
        Glide.with(activity).downloadOnly().load(url).listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
                        // With a null listener, failures stay silent, because the listener only
                        // supplies the context for the toast.
                        if (listener != null) {
                            Context context = listener.getContext();
                            FileUtils.showToast(context, context.getString(R.string.str_store_picture_fail));
                        }
                        // Returning true marks the failure as handled, so Glide does not pass it
                        // on to the target.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        File file = resource;
                        String path = file.getAbsolutePath();
                        String type = null;
                        // Detect the image format from the file's header bytes.
                        try {
                            FileInputStream inputStream = new FileInputStream(path);
                            byte[] bytes = new byte[16];
                            int length = inputStream.read(bytes);
                            inputStream.close();
                            // If the file is shorter than 16 bytes, or a single read returns fewer
                            // bytes, type stays null and no picker opens.
                            if (length >= 16) {
                                // The checks run in order and only the first match counts; for
                                // example, a header starting 89 50 4E 47 0D 0A 1A 0A fails the
                                // two-byte jpg test and matches the eight-byte png test, so type
                                // becomes png.
                                if ((bytes[0] & 0Xff) == 0XFF &&
                                        (bytes[1] & 0Xff) == 0XD8) {
                                    type = "jpg";
                                } else if ((bytes[0] & 0Xff) == 0X89 &&
                                        (bytes[1] & 0Xff) == 0X50 &&
                                        (bytes[2] & 0Xff) == 0X4E &&
                                        (bytes[3] & 0Xff) == 0X47 &&
                                        (bytes[4] & 0Xff) == 0X0D &&
                                        (bytes[5] & 0Xff) == 0X0A &&
                                        (bytes[6] & 0Xff) == 0X1A &&
                                        (bytes[7] & 0Xff) == 0X0A) {
                                    type = "png";
                                } else if ((bytes[0] & 0Xff) == 0X47 &&
                                        (bytes[1] & 0Xff) == 0X49 &&
                                        (bytes[2] & 0Xff) == 0X46 &&
                                        (bytes[3] & 0Xff) == 0X38 &&
                                        ((bytes[4] & 0Xff) == 0X39 || (bytes[4] & 0Xff) == 0X37) &&
                                        (bytes[5] & 0Xff) == 0X61) {
                                    // The gif test accepts either of two values at byte 4.
                                    type = "gif";
                                } else if ((bytes[0] & 0Xff) == 0X42 &&
                                        (bytes[1] & 0Xff) == 0X4D) {
                                    type = "bmp";
                                } else if ((bytes[0] & 0Xff) == 0X52 &&
                                        (bytes[1] & 0Xff) == 0X49 &&
                                        (bytes[2] & 0Xff) == 0X46 &&
                                        (bytes[3] & 0Xff) == 0X46) {
                                    // Only the first four bytes are tested here, so any header
                                    // that starts with them is labelled webp.
                                    type = "webp";
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // A null type skips the picker with no message to the user; it comes from
                        // an unmatched header, a short read or a swallowed read exception.
                        if (!TextUtils.isEmpty(type)) {
                            String mimetype = "";
                            if (TextUtils.equals(type, "jpg")) {
                                mimetype = "image/jpeg";
                            } else if (TextUtils.equals(type, "png")) {
                                mimetype = "image/png";
                            } else if (TextUtils.equals(type, "gif")) {
                                mimetype = "image/gif";
                            } else if (TextUtils.equals(type, "bmp")) {
                                mimetype = "image/bmp";
                            } else if (TextUtils.equals(type, "webp")) {
                                mimetype = "image/webp";
                            }
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType(mimetype);
                            // The suggested name is the current time in milliseconds followed by
                            // the type, such as that count plus .png.
                            intent.putExtra(Intent.EXTRA_TITLE, (System.currentTimeMillis() + "." + type));
                            // Launching from a finishing or destroyed activity is skipped, since
                            // the download can complete after the screen has closed.
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                // The PictureSaver receives the picker result along with this
                                // downloader and the downloaded file, and it performs the copy.
                                activity.startActivityWithCallback(intent, 1111, new PictureSaver(PictureDownloader.this, file));
                            }
                        }
                        return true;
                    }
                }).submit();
    }
}
