/*
 * Shows a downloaded video as a list row and opens it in the player when the row is tapped. bind
 * stores the VideoItem in the inherited task field and fills in the name, format, size, thumbnail
 * and date. The shared click handler reads that same task, so a row is only usable after bind has
 * run. A tap on the row looks for the name plus ".mp4" in the public download directory and
 * launches the player with a file uri. Under scoped storage with the private folder disabled, it
 * looks up a media uri instead. A tap on the more button passes the task to the menu listener.
 */
package app.download.holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.FileSizes;

import ads.overlay.ImageLoader;

import app.download.MediaHelper;
import app.download.menu.MenuActionListener;

import adapter.BaseItem;

import com.base.common.FieldValue;
import com.base.common.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyPlayer;

public final class VideoHolder extends TaskItemHolder {

    @FieldValue(R.id.v_icon)
    private View vIcon;
    @FieldValue(R.id.tv_name)
    private TextView tvName;
    @FieldValue(R.id.tv_length)
    private TextView tvLength;
    @FieldValue(R.id.tv_format)
    private TextView tvFormat;
    @FieldValue(R.id.btn_more)
    private View btnMore;
    @FieldValue(R.id.iv_thumb)
    private ImageView ivThumb;
    @FieldValue(R.id.tv_date)
    private TextView tvDate;
    /**
     * Holds the MenuActionListener from the constructor, and the click handler casts it back to
     * call onMoreClick. If it is null, taps on the more button do nothing.
     */
    public final ActionListener listener;

    public VideoHolder(View v, MenuActionListener lis) {
        super(v);
        // One handler serves both the row and the more button and tells them apart by the identity
        // of the clicked view. Missing files or uris are silently ignored.
        View.OnClickListener globalClickListener = view -> {
            if (view == this.itemView) {
                if (FileUtils.isScopedStorage()) {
                    File file = new File(MediaHelper.publicDownloadDir, task.info.name + ".mp4");
                    // Files in the private folder open directly, others through their media uri
                    if (MediaHelper.isPrivateFolderEnabled()) {
                        if (file.exists()) {
                            AcyPlayer.launch(view.getContext(), task.info.name, Uri.fromFile(file).toString());
                        }
                    } else {
                        if (file.exists()) {
                            // The media lookup goes by file name only, and a null result means no
                            // launch happens.
                            Uri uri = FileUtils.findMediaUri(view.getContext(), file.getName());
                            if (uri != null) {
                                AcyPlayer.launch(view.getContext(), task.info.name, uri.toString());
                            }
                        }
                    }
                } else {
                    File file = new File(MediaHelper.publicDownloadDir, task.info.name + ".mp4");
                    if (file.exists()) {
                        AcyPlayer.launch(view.getContext(), task.info.name, Uri.fromFile(file).toString());
                    }
                }
            } else if (view == getMoreButton(this)) {
                if (VideoHolder.this.listener != null)
                    ((MenuActionListener) VideoHolder.this.listener).onMoreClick(task);
            }
        };
        this.listener = lis;
        v.setOnClickListener(globalClickListener);
        // btnMore must already be set when super(v) returns, or this call throws.
        btnMore.setOnClickListener(globalClickListener);
    }

    @Override
    public final void bind(BaseItem item) {
        task = (VideoItem) item;
        tvName.setText(task.info.name);
        vIcon.setBackgroundResource(R.mipmap.icon_video);
        // The format code is mapped to a mime type and upper-cased. The length in bytes is shown
        // as a readable size.
        tvFormat.setText(FileSizes.codeToMimeType(task.info.format).toUpperCase());
        tvLength.setText(FileSizes.formatFileSize(task.info.length));
        // The thumbnail path is built from the thumb directory and the ident it is saved under.
        ImageLoader.load(ivThumb.getContext(), new File(MediaHelper.thumbDir, task.info.ident).getAbsolutePath(), ivThumb);
        // Formats the millisecond timestamp as year.month.day with zero-padded fields, using the
        // device's default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        tvDate.setText(dateFormat.format(new Date(task.info.timestamp)));
    }

    /**
     * Static accessor that lets the click lambda compare the clicked view against this holder's
     * more button.
     */
    public static View getMoreButton(VideoHolder holder) {
        return holder.btnMore;
    }

    public interface ActionListener {

    }
}
