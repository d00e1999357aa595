/*
 * Binds one finished audio download to a list row and handles taps on the row and its more button.
 * bind keeps the item in task and fills in name, icon, format, size and date. The click listener
 * built in the constructor reads that stored task only when a tap arrives, so bind must run before
 * the row can be tapped. Tapping the row plays the file with CLAudioPlayer if it exists in the
 * public download folder. The more button fills the fragment's shared menu dialog with six actions
 * and hands them to an ItemActionHandler for this task.
 */
package app.download.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.activity.FileSizes;

import app.download.MediaHelper;
import app.download.menu.ListCallback;
import app.download.menu.ItemActionHandler;

import com.base.common.FieldValue;
import com.base.common.FileUtils;
import com.base.common.MenuDialog;
import com.base.media.CLAudioPlayer;

import adapter.BaseItem;

import video.download.tube.player.browse.blion.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AudioItemHolder extends TaskItemHolder {

    public interface AudioListener {}

    /**
     * Holds the ListCallback passed to the constructor under the narrower AudioListener type; the
     * more-button code casts it back to reach the fragment and its menu dialog.
     */
    public final AudioListener listener;

    @FieldValue(R.id.tv_name)
    private TextView tvName;

    @FieldValue(R.id.tv_length)
    private TextView tvLength;

    @FieldValue(R.id.tv_date)
    private TextView tvDate;

    @FieldValue(R.id.tv_format)
    private TextView tvFormat;

    @FieldValue(R.id.v_icon)
    private View vIcon;

    @FieldValue(R.id.btn_more)
    private View btnMore;

    public static View getMoreButton(AudioItemHolder p) {
        return p.btnMore;
    }

    public AudioItemHolder(View itemView, ListCallback listener) {
        super(itemView);
        final AudioItemHolder h = this;
        // One listener serves both the row and the more button, and it tells them apart by
        // comparing the clicked view by identity.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == h.itemView) {
                    // On scoped storage the play URI depends on the private-folder setting: a file
                    // URI when it is on, otherwise a content URI looked up by file name. Without
                    // scoped storage a file URI is used.
                    if (FileUtils.isScopedStorage()) {
                        // The file name is the task name plus its suffix; if the file is missing,
                        // the tap does nothing.
                        File file = new File(MediaHelper.publicDownloadDir, h.task.info.name + h.task.info.suffix);
                        if (MediaHelper.isPrivateFolderEnabled()) {
                            if (file.exists()) {
                                CLAudioPlayer.play(h.task.info.name, Uri.fromFile(file).toString());
                            }
                        } else {
                            if (file.exists()) {
                                Uri uri = FileUtils.findMediaUri(v.getContext(), file.getName());
                                CLAudioPlayer.play(h.task.info.name, uri.toString());
                            }
                        }
                    } else {
                        File file = new File(MediaHelper.publicDownloadDir, h.task.info.name + h.task.info.suffix);
                        if (file.exists()) {
                            CLAudioPlayer.play(h.task.info.name, Uri.fromFile(file).toString());
                        }
                    }
                } else if (v == getMoreButton(h)) {
                    // With a null listener the more button shows no menu.
                    if (h.listener != null) {
                        ListCallback menuListener = (ListCallback) h.listener;
                        VideoItem task = h.task;
                        // Entries get ids 1 to 6 in display order, and the ItemActionHandler
                        // installed below is built for the task captured just above.
                        ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
                        items.add(new MenuDialog.MenuItem(1, menuListener.fragment.context.getString(R.string.str_rename)));
                        items.add(new MenuDialog.MenuItem(2, menuListener.fragment.context.getString(R.string.str_export)));
                        items.add(new MenuDialog.MenuItem(3, menuListener.fragment.context.getString(R.string.str_delete)));
                        items.add(new MenuDialog.MenuItem(4, menuListener.fragment.context.getString(R.string.str_shared)));
                        items.add(new MenuDialog.MenuItem(5, menuListener.fragment.context.getString(R.string.str_share_file)));
                        items.add(new MenuDialog.MenuItem(6, menuListener.fragment.context.getString(R.string.str_cancel)));
                        menuListener.fragment.menuDialog.setItems(items);
                        // The menu dialog belongs to the fragment and is shared, so its items and
                        // listener are replaced each time it opens.
                        menuListener.fragment.menuDialog.listener = new ItemActionHandler(menuListener, task);
                        menuListener.fragment.menuDialog.showDialog();
                    }
                }
            }
        };
        // The handler reads h.listener only on click, so assigning it after the listener object is
        // built is enough.
        this.listener = listener;
        itemView.setOnClickListener(clickListener);
        // btnMore is dereferenced right after super(itemView), so it must already be non-null by
        // then.
        btnMore.setOnClickListener(clickListener);
    }

    @Override
    public final void bind(BaseItem item) {
        // The cast assumes the adapter passes a VideoItem; task is kept so the click handler can
        // read it later.
        task = (VideoItem) item;
        tvName.setText(task.info.name);
        vIcon.setBackgroundResource(R.mipmap.icon_music);
        // The stored numeric format code is turned into a mime-type string by FileSizes and shown
        // upper-cased.
        tvFormat.setText(FileSizes.codeToMimeType(task.info.format).toUpperCase());
        tvLength.setText(FileSizes.formatFileSize(task.info.length));
        // The pattern gives a four-digit year, month and day joined by dots, and Date reads
        // timestamp as epoch milliseconds.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        tvDate.setText(dateFormat.format(new Date(task.info.timestamp)));
    }
}
