/*
 * Keeps the downloads tab as one flat list, items, which the inner adapter shows position by
 * position: the downloading header, the unfinished rows, the downloaded header, then the finished
 * rows. loadItems fills the list once the activity exists. addDownload inserts rows announced over
 * the command bus, and moveToDownloaded shifts a row between sections when TaskListener reports it
 * done. Each item's type picks its holder in onCreateViewHolder, and TaskListener reaches the
 * holder on screen through findItem and findHolder. Every method that inserts or removes a row
 * also adjusts the matching header's index, so the counts stay in step with the list.
 */
package app.download.menu;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.BaseFragment;
import com.base.common.CommandBus;
import com.base.common.FieldValue;
import com.base.common.MenuDialog;
import com.base.media.VideoPlayerView;
import com.base.sniffer.MediaSniffer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import adapter.RecyclerAdapterBase;
import app.download.ConvertTask;
import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.HttpDownloadTask;
import app.download.holder.AudioItemHolder;
import app.download.holder.CountHolder;
import app.download.holder.DownloadCountHolder;
import app.download.holder.FileItemHolder;
import app.download.holder.LiveRecordHolder;
import app.download.holder.SnifferItem;
import app.download.holder.TaskHolder;
import app.download.holder.TaskItemHolder;
import app.download.holder.VideoHolder;
import app.download.holder.VideoItem;
import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * The downloads tab: a "downloading" header with the unfinished rows (plain downloads as TaskHolder,
 * stream recordings as LiveRecordHolder), then a "downloaded" header with the finished video,
 * audio and file rows, newest first. A header's count is its VideoItem.index. Downloads added
 * anywhere in the app arrive as "cmd_bus_add_download" with the row id.
 */
public class DownloadsFragment extends BaseFragment {
    // View types of the rows (BaseItem.type).
    public static final int TYPE_DOWNLOADING = 1;
    /**
     * Each value is returned by getItemViewType and picks the holder class in onCreateViewHolder,
     * so a new row kind needs a constant here and a case there; 1 and 4 are the two section
     * headers.
     */
    public static final int TYPE_TASK = 2;
    public static final int TYPE_LIVE = 3;
    public static final int TYPE_DOWNLOADED = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_AUDIO = 6;
    public static final int TYPE_FILE = 7;

    @FieldValue(R.id.rv)
    private RecyclerView rv;

    public Context context;
    public MenuDialog menuDialog;
    public DownloadAdapter adapter;
    /**
     * Header items and row items share this list; an item's position here is its adapter position,
     * which findHolder relies on.
     */
    public final ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * Its index counts the unfinished rows below it; loadItems, addDownload and moveToDownloaded
     * keep it in step.
     */
    public VideoItem downloadingHeader;
    /**
     * Its index counts the finished rows below it; loadItems and moveToDownloaded raise it.
     */
    public VideoItem downloadedHeader;
    /**
     * One listener is shared by every task this fragment creates, so reports from any task are
     * routed back to rows of this list.
     */
    public final TaskListener taskListener = new TaskListener(this);
    public SearchCallback callback;

    public final CommandBus commandBus = new CommandBus() {
        @Override
        public void dispatch(Bundle params, String command) {
            // A bundle without an id yields -1, which is passed to addDownload as is.
            if (TextUtils.equals(command, "cmd_bus_add_download") && params != null) {
                addDownload(params.getInt("id", -1));
            }
        }
    };

    /**
     * What the main screen offers this tab (PlayerCallbacks).
     */
    public interface SearchCallback {
        void showPlayer(boolean visible);

        VideoPlayerView getPlayerView();

        void homeGoBack();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fgt_downloads;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter reads items directly; it exists before loadItems fills the list in
        // onActivityCreated.
        adapter = new DownloadAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Kept as the context for the toasts that TaskListener shows.
        context = activity;
        menuDialog = new MenuDialog(activity);
        // Runs before registering for commands because addDownload needs downloadingHeader to
        // exist: it inserts after it and raises its index.
        loadItems();
        commandBus.register(activity, "cmd_bus_add_download");
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no add command reaches the fragment while it is being torn down.
        commandBus.unregister();
        super.onDestroy();
    }

    /**
     * Back on this tab returns to the browser tab.
     */
    @Override
    public boolean handleBackPressed() {
        if (callback != null) {
            // The press is consumed; without a callback, false leaves it to the caller.
            callback.homeGoBack();
            return true;
        }
        return false;
    }

    /**
     * Sniffed media are listed by the sniff sheet (DownloadController): the media is added there
     * (type 2 for a live stream, category 103, else 1) and the sheet's count is reported.
     */
    public final void sniffedNewMedia(String url, Bundle info) {
        AcyMain main = (AcyMain) activity;
        AcyMain.showSniffFragment(main);
        DownloadController sheet = main.sniffFragment;
        SnifferItem item = new SnifferItem();
        item.info = (MediaSniffer.MediaInfo) info.getSerializable(MediaSniffer.FIELD_SNIFFER_MEDIA_INFO);
        // Example: a MediaInfo with category 103 gives a sheet row of type 2, and any other
        // category gives type 1.
        item.type = item.info.category == 103 ? 2 : 1;
        sheet.items.add(item);
        // The sheet's adapter may not exist yet; the item is still added to sheet.items either
        // way.
        if (sheet.adapter != null) {
            sheet.adapter.notifyDataSetChanged();
        }
        if (sheet.downloadListener != null) {
            sheet.downloadListener.onSniffCountChanged(sheet.items.size());
        }
    }

    /**
     * Reads every row of the download table into the two sections.
     */
    public final void loadItems() {
        downloadingHeader = new VideoItem();
        downloadingHeader.type = TYPE_DOWNLOADING;
        downloadedHeader = new VideoItem();
        downloadedHeader.type = TYPE_DOWNLOADED;
        items.add(downloadingHeader);
        items.add(downloadedHeader);
        DownloadDatabase database = DownloadDatabase.getInstance();
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> times = new ArrayList<>();
        // Only ids and timestamp text are read under the database lock, with the connection closed
        // in finally; full rows are fetched afterwards through getInfo.
        synchronized (database) {
            try {
                database.database = database.helper.getReadableDatabase();
                // Sorting by the text gives newest first, because yyyy-MM-dd HH:mm:ss orders the
                // same as text and as time.
                Cursor cursor = database.database.rawQuery("SELECT _ID, timestamp FROM download ORDER BY timestamp DESC", null);
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(0));
                    times.add(cursor.getString(1));
                }
                cursor.close();
            } catch (Exception ignored) {
            } finally {
                if (database.database != null) {
                    database.database.close();
                }
            }
        }
        // The table keeps the time as local "yyyy-MM-dd HH:mm:ss" text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = 0; i < ids.size(); i++) {
            // A row that getInfo does not return is skipped and counts toward neither header.
            DownloadInfo info = database.getInfo(ids.get(i));
            if (info == null) {
                continue;
            }
            try {
                // If the text fails to parse, info.timestamp keeps whatever getInfo set. The
                // format object is local to this call because SimpleDateFormat is not thread-safe.
                info.timestamp = format.parse(times.get(i)).getTime();
            } catch (Exception ignored) {
            }
            VideoItem item = new VideoItem();
            item.info = info;
            if (info.complete) {
                item.type = finishedType(info);
                items.add(item);
                // Appending keeps finished rows in query order, newest first, below the downloaded
                // header.
                downloadedHeader.index++;
            } else {
                item.type = createTask(info);
                // The row is inserted just before the downloaded header, at the end of the
                // downloading section, so unfinished rows also stay newest first. Example: [H1, A,
                // H2, B] with a new unfinished C becomes [H1, A, C, H2, B].
                items.add(items.indexOf(downloadedHeader), item);
                downloadingHeader.index++;
            }
        }
    }

    /**
     * Adds the row with this id to the top of the downloading section and starts its task.
     */
    public final void addDownload(int id) {
        DownloadInfo info = DownloadDatabase.getInstance().getInfo(id);
        if (info == null) {
            return;
        }
        // Only the in-memory time is set to now; the stored row is not touched here.
        info.timestamp = System.currentTimeMillis();
        VideoItem item = new VideoItem();
        item.info = info;
        item.type = createTask(info);
        // The row goes directly under the downloading header, so the newest download is on top.
        items.add(items.indexOf(downloadingHeader) + 1, item);
        downloadingHeader.index++;
        adapter.notifyDataSetChanged();
        // createTask has just set info.task, either directly or through the ConvertTask
        // constructor, so the task is present here.
        info.task.start();
    }

    /**
     * Gives the row its task: M3U8 streams (2002) and live streams (2003) are recorded by a
     * ConvertTask, anything else is fetched by an HttpDownloadTask. Returns the row's view type.
     */
    public final int createTask(DownloadInfo info) {
        if (info.category == 2002 || info.category == 2003) {
            // The constructor links itself into info.task and ConvertTask.tasks, so the object
            // need not be kept here.
            new ConvertTask(info, taskListener);
            return TYPE_LIVE;
        }
        info.task = new HttpDownloadTask(taskListener, info);
        return TYPE_TASK;
    }

    public static int finishedType(DownloadInfo info) {
        // Example: type 102 gives TYPE_AUDIO, 106 gives TYPE_FILE, and 101 or any other value
        // gives TYPE_VIDEO. TaskListener uses the TYPE_VIDEO answer to choose the .mp4 name.
        if (info.type == 102) {
            return TYPE_AUDIO;
        }
        return info.type == 106 ? TYPE_FILE : TYPE_VIDEO;
    }

    /**
     * Moves a finished row from the downloading section to the top of the downloaded one.
     */
    public final void moveToDownloaded(DownloadInfo info) {
        VideoItem item = findItem(info);
        if (item == null) {
            return;
        }
        items.remove(item);
        downloadingHeader.index--;
        item.type = finishedType(info);
        // The row is placed right under the downloaded header, so the latest finished row comes
        // first. Its new type makes the adapter build a finished-row holder for it.
        items.add(items.indexOf(downloadedHeader) + 1, item);
        downloadedHeader.index++;
        // The whole list is refreshed because the row both moved and changed view type.
        adapter.notifyDataSetChanged();
    }

    public final VideoItem findItem(DownloadInfo info) {
        for (int i = 0; i < items.size(); i++) {
            // Items are compared by reference: the DownloadInfo a task reports is the same object
            // that createTask received and the item holds.
            if (items.get(i).info == info) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * The row holder showing this item, or null when it is not on screen.
     */
    public static TaskItemHolder findHolder(DownloadsFragment fragment, VideoItem item) {
        // A null item from findItem gives -1 here, since only headers and new VideoItems are ever
        // added to items.
        int position = fragment.items.indexOf(item);
        if (position == -1 || fragment.rv == null) {
            return null;
        }
        // This is null for rows that are off screen or not laid out yet, so updates for such rows
        // are dropped.
        RecyclerView.ViewHolder holder = fragment.rv.findViewHolderForAdapterPosition(position);
        return holder instanceof TaskItemHolder ? (TaskItemHolder) holder : null;
    }

    public final class DownloadAdapter extends RecyclerAdapterBase<TaskItemHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public TaskItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // TYPE_AUDIO and the default case share one layout; the default also catches TYPE_FILE
            // and any unknown type. Each holder gets its own callback object bound to this
            // fragment.
            switch (viewType) {
                case TYPE_DOWNLOADING:
                    return new CountHolder(inflater.inflate(R.layout.holder_download_downloading, parent, false));
                case TYPE_TASK:
                    return new TaskHolder(inflater.inflate(R.layout.holder_download_task, parent, false), new TaskActionHandler(DownloadsFragment.this));
                case TYPE_LIVE:
                    return new LiveRecordHolder(inflater.inflate(R.layout.holder_download_live, parent, false), new SelectionCallback(DownloadsFragment.this));
                case TYPE_DOWNLOADED:
                    return new DownloadCountHolder(inflater.inflate(R.layout.holder_download_downloaded, parent, false), new ProgressCallback(DownloadsFragment.this));
                case TYPE_VIDEO:
                    return new VideoHolder(inflater.inflate(R.layout.holder_download_video, parent, false), new MenuActionListener(DownloadsFragment.this));
                case TYPE_AUDIO:
                    return new AudioItemHolder(inflater.inflate(R.layout.holder_download_file, parent, false), new ListCallback(DownloadsFragment.this));
                default:
                    return new FileItemHolder(inflater.inflate(R.layout.holder_download_file, parent, false), new ItemActionCallback(DownloadsFragment.this));
            }
        }

        @Override
        public void onBindViewHolder(TaskItemHolder holder, int position) {
            holder.bind(items.get(position));
        }
    }
}
