/*
 * Binds one finished download of a general file type to a list row and handles taps on it. bind
 * keeps the item in task and fills in name, icon, extension, size and date. The constructor's
 * click listener reads that task when tapped, so bind must have run first. Tapping the row opens
 * the file with ShareUtils when it exists in the public download folder. The more button loads six
 * actions into the fragment's shared menu dialog, with an ItemActionListener bound to this task.
 */
package app.download.holder;

import android.view.View;
import android.widget.TextView;

import androidx.activity.FileSizes;

import app.download.MediaHelper;
import app.download.menu.ItemActionCallback;
import app.download.menu.ItemActionListener;

import com.base.common.FieldValue;
import com.base.common.FileUtils;
import com.base.common.MenuDialog;
import com.base.common.ShareUtils;

import adapter.BaseItem;

import video.download.tube.player.browse.blion.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class FileItemHolder extends TaskItemHolder {

    public interface FileListener {}

    /**
     * Holds the ItemActionCallback from the constructor under the FileListener type; the menu code
     * casts it back to reach the fragment.
     */
    public final FileListener listener;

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

    public static View getMoreButton(FileItemHolder p) {
        return p.btnMore;
    }

    public FileItemHolder(View itemView, ItemActionCallback listener) {
        super(itemView);
        final FileItemHolder h = this;
        // A single listener serves both the row and the more button, and it tells them apart by
        // view identity.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == h.itemView) {
                    // Each branch opens the file only if it exists under publicDownloadDir, named
                    // as the task name plus suffix; otherwise the tap does nothing.
                    if (FileUtils.isScopedStorage()) {
                        File file = new File(MediaHelper.publicDownloadDir, h.task.info.name + h.task.info.suffix);
                        if (MediaHelper.isPrivateFolderEnabled()) {
                            if (file.exists()) {
                                ShareUtils.openFile(v.getContext(), file);
                            }
                        } else {
                            if (file.exists()) {
                                FileUtils.findMediaUri(v.getContext(), file.getName());
                                ShareUtils.openFile(v.getContext(), file);
                            }
                        }
                    } else {
                        File file = new File(MediaHelper.publicDownloadDir, h.task.info.name + h.task.info.suffix);
                        if (file.exists()) {
                            ShareUtils.openFile(v.getContext(), file);
                        }
                    }
                } else if (v == getMoreButton(h)) {
                    // With no listener the more button does nothing.
                    if (h.listener != null) {
                        ItemActionCallback menuListener = (ItemActionCallback) h.listener;
                        // The task is captured at tap time, so the handler acts on that item even
                        // if the row is rebound to another one later.
                        VideoItem task = h.task;
                        ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
                        items.add(new MenuDialog.MenuItem(1, menuListener.fragment.context.getString(R.string.str_rename)));
                        items.add(new MenuDialog.MenuItem(2, menuListener.fragment.context.getString(R.string.str_export)));
                        items.add(new MenuDialog.MenuItem(3, menuListener.fragment.context.getString(R.string.str_delete)));
                        items.add(new MenuDialog.MenuItem(4, menuListener.fragment.context.getString(R.string.str_shared)));
                        items.add(new MenuDialog.MenuItem(5, menuListener.fragment.context.getString(R.string.str_share_file)));
                        items.add(new MenuDialog.MenuItem(6, menuListener.fragment.context.getString(R.string.str_cancel)));
                        // Menu ids 1 to 6 are what ItemActionListener receives, so their order must
                        // match it.
                        menuListener.fragment.menuDialog.setItems(items);
                        menuListener.fragment.menuDialog.listener = new ItemActionListener(menuListener, task);
                        menuListener.fragment.menuDialog.showDialog();
                    }
                }
            }
        };
        // This is set after the click listener is built, which is enough because h.listener is
        // read only when a click happens.
        this.listener = listener;
        itemView.setOnClickListener(clickListener);
        // btnMore is dereferenced right after super(itemView), so it must already be non-null at
        // that point.
        btnMore.setOnClickListener(clickListener);
    }

    @Override
    public final void bind(BaseItem item) {
        task = (VideoItem) item;
        tvName.setText(task.info.name);
        vIcon.setBackgroundResource(R.mipmap.icon_file);
        // The extension shown is everything after the first dot, upper-cased. For example, ".mp4"
        // has its dot at index 0 and gives "MP4", while a suffix with no dot gives indexOf -1, so
        // the whole suffix is shown. indexOf runs on the original string, which lines up with the
        // upper-cased one for plain ASCII suffixes.
        tvFormat.setText(task.info.suffix.toUpperCase().substring(task.info.suffix.indexOf(".") + 1));
        tvLength.setText(FileSizes.formatFileSize(task.info.length));
        // Dates show as year.month.day from the epoch-millisecond timestamp, in the default locale
        // and time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        tvDate.setText(dateFormat.format(new Date(task.info.timestamp)));
    }
}
