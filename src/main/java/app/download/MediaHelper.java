/*
 * Holds app-wide static state for downloads: the context, preferences, a main-thread Handler and
 * the download, thumbnail and public folders, all set by init(), which must run before any other
 * member is used. init() also builds the DownloadDatabase singleton on its first call, opens its
 * writable database once and closes it again. The remaining methods post work to the main thread,
 * read a preference flag, run ffmpeg calls under the class lock, and save video thumbnails as PNG.
 * extractFrame falls back to the platform thumbnail when ffmpeg reports an error.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.activity.FileSizes;

import com.base.common.BaseActivity;
import com.base.common.FileUtils;
import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class MediaHelper {

    /**
     * These stay null until init() runs.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public static Handler mainHandler;

    /**
     * The app-specific folder that HttpDownloadTask writes into.
     */
    public static File downloadDir;
    public static File externalFilesDir;
    /**
     * Falls back to downloadDir when external storage is not mounted.
     */
    public static File publicDownloadDir;
    public static File thumbDir;

    public static void init(BaseActivity context) {

        appContext = context;

        prefs = context.getSharedPreferences("dlconfig", Context.MODE_PRIVATE);
        mainHandler = new Handler(Looper.getMainLooper());

        // Later calls reuse the existing instance.
        if (DownloadDatabase.instance == null) {

            DownloadDatabase.instance = new DownloadDatabase(context);

            // Opens and closes under the instance's own lock, and leaves database null afterwards.
            synchronized (DownloadDatabase.instance) {

                DownloadDatabase.instance.database = DownloadDatabase.instance.helper.getWritableDatabase();

                // Close the database after obtaining the writable instance
                DownloadDatabase.instance.database.close();
                DownloadDatabase.instance.database = null;

            }

        }

        // Both branches create the same private folders and differ only in how the public folder
        // is prepared.
        if (FileUtils.isScopedStorage()) {

            externalFilesDir = context.getExternalFilesDir(null);

            downloadDir = new File(externalFilesDir, "download");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            thumbDir = new File(externalFilesDir, "thumb");
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Cuts the app-specific path at "/Android" to get the storage root, e.g.
                // "/storage/emulated/0/Android/data/x/files" becomes "/storage/emulated/0"; a path
                // without "/Android" makes indexOf return -1 and substring throw.
                String externalsdspath = externalFilesDir.toString().substring(0, externalFilesDir.toString().indexOf("/Android"));
                String relativeLocation = Environment.DIRECTORY_DOWNLOADS + File.separator + "VD";
                publicDownloadDir = new File(externalsdspath + File.separator + relativeLocation);

                if (!publicDownloadDir.exists()) {
                    // The folder is not made with mkdirs here; instead, an entry whose
                    // RELATIVE_PATH names it is inserted into the downloads collection.
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
                    contentResolver.insert(FileSizes.downloadsCollectionUri(), contentValues);
                }

            } else {
                publicDownloadDir = downloadDir;
            }

        } else {

            externalFilesDir = context.getExternalFilesDir(null);

            downloadDir = new File(externalFilesDir, "download");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            thumbDir = new File(externalFilesDir, "thumb");
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Without scoped storage, the public Downloads directory is used directly and the
                // subfolder is made with mkdirs.
                File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                publicDownloadDir = new File(download, "VD");
                if (!publicDownloadDir.exists()) {
                    publicDownloadDir.mkdirs();
                }

            } else {
                publicDownloadDir = downloadDir;
            }

        }

    }

    public static void postToMainThread(Runnable action) {
        // Can be called from any thread; the action runs later on the main looper.
        mainHandler.post(action);
    }

    public static boolean isPrivateFolderEnabled(){
        // Returns false when the key has never been written.
        return prefs.getBoolean("use_private_fold", false);
    }

    /**
     * runCommand, getMediaInfo and extractFrame share the class lock, so only one of these ffmpeg
     * calls is entered at a time; the lock is held only for the duration of the call itself.
     */
    public static synchronized void runCommand(String[] command, IFFmpegCallBack callBack){

        FFmpegCommand.runCmd(command, callBack);

    }

    public static synchronized Integer getMediaInfo(File file) {

        return FFmpegCommand.getMediaInfo(file.getAbsolutePath(), 0);

    }

    public static void saveVideoThumbnail(File videoFile, String imageName) {

        // Does nothing when the video is missing, no frame can be made or compression fails; no
        // result is reported.
        if (!videoFile.exists()) {
            return;
        }

        // Writes under thumbDir, so imageName is a file name, not a path.
        File imageFile = new File(thumbDir, imageName);

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);

        if (bitmap != null && !bitmap.isRecycled()) {

            try (FileOutputStream out = new FileOutputStream(imageFile)) {

                boolean isCompressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                if (isCompressed) {
                    // The finally block still runs on this return, so the bitmap is recycled on
                    // every path past the null check.
                    return; // success
                }

            } catch (Exception e) {
                // ignore

            } finally {

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            }

        }

    }

    public static synchronized void extractFrame(String filePath, String imagePath) {

        // Takes the frame at one second into the video.
        String[] commandFrame2Image = FFmpegUtils.frame2Image(filePath, imagePath, "00:00:01.000");

        // Only onError does any work; success needs no follow-up because ffmpeg has already
        // written the image.
        FFmpegCommand.runCmd(commandFrame2Image, new IFFmpegCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, long progressTime) {
            }

            @Override
            public void onComplete() {
            }

            // Falls back to a system-generated thumbnail when ffmpeg fails
            @Override
            public void onError(int errorCode, String errorMessage) {

                File file = new File(filePath);

                if (!file.exists()) {
                    return;
                }

                // Unlike saveVideoThumbnail, the fallback writes to the caller's full imagePath
                // rather than under thumbDir.
                File imageFile = new File(imagePath);

                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);

                if (bitmap != null && !bitmap.isRecycled()) {

                    try (FileOutputStream out = new FileOutputStream(imageFile)) {

                        boolean isCompressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                        if (isCompressed) {
                            return; // success
                        }

                    } catch (Exception e) {
                        // ignore

                    } finally {

                        // Recycled on every path, including the early return, to free the bitmap's
                        // pixel memory.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                    }

                }

            }

            @Override
            public void onCancel() {
            }

        });
    }

}
