/*
 * Applies a name typed into RenameDialog. An empty name shows a toast and leaves the dialog open.
 * Otherwise the name is cleaned if it fails the file name pattern, then stored on the item and
 * shown in the name view, and the dialog is dismissed.
 */
package app.download.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.FileSizes;

import dialogs.RenameDialog;

import video.download.tube.player.browse.blion.R;

public final class NameInputCallback implements RenameDialog.RenameCallback {
    public final ItemClickListener clickListener;
    public final View v;

    @Override
    public final void onRename(RenameDialog dialog, String outName) {
        String validName = outName;
        if (TextUtils.isEmpty(validName)) {
            Toast.makeText(v.getContext(), R.string.str_name_not_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // The pattern asks for a first character that is neither whitespace nor any of \ / : * ? "
        // < > |, middle characters of that kind or plain spaces, and a last character that is also
        // not a dot. It needs at least two characters, so both "a" and "clip." fail and are passed
        // to stripInvalidChars.
        if (!validName.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$")) {
            validName = FileSizes.stripInvalidChars(validName);
        }
        VideoViewHolder h = clickListener.holder;
        h.item.info.fileName = validName;
        VideoViewHolder.getNameView(h).setText(h.item.info.fileName);
        dialog.dismissDialog();
    }

    public NameInputCallback(ItemClickListener clickListener, View v) {
        this.clickListener = clickListener;
        this.v = v;
    }
}
