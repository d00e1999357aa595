/*
 * Non-cancellable progress dialog that copies a list of ExportItem files into a DocumentFile
 * folder. Once its window is ready it creates a main-thread Handler and starts a FileExportThread.
 * The thread reads the items and target folder, polls the cancelled flag, posts progress through
 * the Handler and dismisses the dialog at the end. Empty input or an unreadable or unwritable
 * folder dismisses at once.
 */
package dialogs;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.base.common.BaseDialog2;
import com.base.common.FieldValue;

import java.io.File;
import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class FileCopyTask extends BaseDialog2 {

    public final DocumentFile targetDir;
    public final ArrayList<ExportItem> items;

    @Override
    public int getThemeRes(){
        return R.style.DialogNoInput;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_export;
    }

    public FileCopyTask(FragmentActivity activity, DocumentFile targetDir, ArrayList items){
        super(activity);
        this.targetDir = targetDir;
        this.items = items;
        // Back and outside touches cannot close it, so it ends only through the export thread or
        // the invalid-input path.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Set by the cancel button. The export thread checks it only before each item, so the current
     * copy finishes first.
     */
    public boolean cancelled;
    public Handler handler;

    @FieldValue(R.id.btn_cancel)
    private View btnCancel;

    @FieldValue(R.id.tv_msg)
    private TextView tvMsg;

    public final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancelled = true;
        }
    };

    @Override
    public void onWindowReady(Window window) {
        // Created before the thread starts because the thread posts every UI update through it.
        handler = new Handler(Looper.getMainLooper());
        btnCancel.setOnClickListener(onClickListener);
        // All four conditions must hold to start copying. A null or empty list, or a folder
        // without read and write access, dismisses immediately.
        if(items!=null && !items.isEmpty() && targetDir!=null && targetDir.canRead() && targetDir.canWrite()){
            FileExportThread thread = new FileExportThread(this);
            thread.start();
        }else{
            dismissDialog();
        }
    }

    /**
     * Gives the export thread access to the private message view.
     */
    public static TextView getMessageView(FileCopyTask dialog) {
        return dialog.tvMsg;
    }

    public static final class ExportItem{
        public File file;
        public String name;
    }
}
