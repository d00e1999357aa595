/*
 * Background loop that exports each FileCopyTask item into the dialog's target tree until done or
 * cancelled. For each item whose source file exists, it lists the folder's children through
 * DocumentsContract and looks for a child with the same name. A same-sized match counts as already
 * exported. Otherwise it deletes any stale match, creates a new document and streams the bytes
 * into it, deleting the new document on failure. Progress and the final dismiss are posted to the
 * dialog's main-thread Handler, so all UI calls run on the main thread.
 */
package dialogs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import app.download.MediaHelper;

import com.base.common.FileUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class FileExportThread extends Thread {

    public final FileCopyTask dialog;

    public FileExportThread(FileCopyTask d){
        dialog = d;
    }

    @Override
    public void run() {
        int index = 0;
        // The total is taken once for the progress text.
        int count = dialog.items.size();
        while (!dialog.cancelled && index < dialog.items.size()){
            // 1-based position, captured as a final copy for the posted Runnable.
            final int next = index + 1;
            dialog.handler.post(new Runnable() {
                @Override
                public void run() {
                    // For item 3 of 4 the text reads "3/4" followed by "75%", since (3/4)*100 =
                    // 75, truncated to an int.
                    FileCopyTask.getMessageView(dialog).setText(next + "/" + count + "       " + (int)(((float) next / (float)count) * 100) + "%");
                }
            });
            final FileCopyTask.ExportItem item = dialog.items.get(index);
            // Items whose source file no longer exists are skipped without a message.
            if(item.file.exists()){
                boolean found = false;
                String name = item.name;
                DocumentFile documentFile = dialog.targetDir;
                Context context = dialog.activity;
                Uri uri = documentFile.getUri();
                ContentResolver resolver = context.getContentResolver();
                // The children are listed afresh for every item, so documents created by earlier
                // items are visible.
                Uri childrenUr = DocumentsContract.buildChildDocumentsUriUsingTree(
                        uri,
                        DocumentsContract.getDocumentId(uri)
                );
                ArrayList<Uri> childUris = new ArrayList<>();
                Cursor c = null;
                try {
                    c = resolver.query(childrenUr, new String[] { "document_id" }, null, null, null);
                    while (c.moveToNext()) {
                        final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                                c.getString(0));
                        childUris.add(documentUri);
                    }
                } catch (Exception e) {
                    // A failed query leaves the list empty, so the item is treated as having no
                    // existing copy.
                    Log.w("DocumentFile", "Failed query: " + e);
                } finally {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (RuntimeException rethrown) {
                            // Runtime exceptions from close propagate; checked ones are dropped.
                            throw rethrown;
                        } catch (Exception ignored) { }
                    }
                }

                Uri[] childUris2 = childUris.toArray(new Uri[childUris.size()]);
                DocumentFile[] childDocuments = new DocumentFile[childUris2.length];
                for (int i = 0; i < childUris2.length; i++) {
                    childDocuments[i] = DocumentFile.fromSingleUri(context, childUris2[i]);
                }
                // First child with the same display name, if any.
                DocumentFile existing = null;
                for(int x=0;x<childDocuments.length;x++){
                    String name2 = childDocuments[x].getName();
                    if(name.equals(name2)){
                        existing = childDocuments[x];
                        break;
                    }
                }
                // Only an existing match is compared; otherwise found stays false and the item is
                // copied.
                if(existing != null && existing.exists()){
                    long size = item.file.length();
                    // An equal byte size counts as already exported. An unknown size reads 0.
                    long size2 = existing.length();
                    if(size == size2){
                        found = true;
                    }
                }

                if(!found){
                    if(existing != null && existing.exists()){
                        try {
                            // The stale copy is removed before creating the new one; a failed
                            // delete is ignored.
                            DocumentsContract.deleteDocument(context.getContentResolver(), existing.getUri());
                        } catch (Exception ignored) { }
                    }
                    Uri uri2 = null;
                    {
                        ContentResolver cr = context.getContentResolver();
                        String mimeType = "*/*";
                        String displayName = item.name;
                        try {
                            // On failure uri2 stays null, so createdFile stays null and the
                            // getUri() call below throws inside the try, which routes the item
                            // into the catch block.
                            uri2 = DocumentsContract.createDocument(cr, uri, mimeType, displayName);
                        } catch (Exception ignored) { }
                    }
                    DocumentFile createdFile = null;
                    if(uri2 != null){
                        createdFile = DocumentFile.fromSingleUri(context, uri2);
                    }
                    InputStream input = null;
                    InputStream input2 = null;
                    OutputStream output = null;
                    try {
                        // Under scoped storage with the private folder off, the source is read
                        // through the content resolver by name instead of by file path.
                        if(FileUtils.isScopedStorage()){
                            if(MediaHelper.isPrivateFolderEnabled()){
                                input = new BufferedInputStream(new FileInputStream(item.file));
                            }else{
                                Uri finded = FileUtils.findMediaUriByName(dialog.activity, item.name);
                                // An entry not found skips this item, and the loop goes on to the
                                // dismiss below.
                                if(finded==null){
                                    throw new FileNotFoundException(item.name);
                                }
                                input = dialog.activity.getContentResolver().openInputStream(finded);
                                // Keeps the raw resolver stream so it can be closed separately
                                // after the buffered wrapper.
                                input2 = input;
                                input = new BufferedInputStream(input);
                            }
                        }else{
                            input = new BufferedInputStream(new FileInputStream(item.file));
                        }

                        output = dialog.activity.getContentResolver().openOutputStream(createdFile.getUri());
                        // 16384-byte buffer; read returns -1 at end of stream, and each chunk
                        // writes only len bytes.
                        byte[] buf = new byte[8192 * 2];
                        int len;
                        while((len = input.read(buf)) != -1){
                            output.write(buf, 0, len);
                        }

                        // Streams are closed only on success here; the catch block handles the
                        // failure path.
                        input.close();
                        if(input2 != null){
                            input2.close();
                        }
                        output.close();
                    }catch (Exception e) {
                        e.printStackTrace();
                        // A failed copy closes what it opened (input also closes input2) and
                        // leaves no partial document in the target folder.
                        try {
                            if(input != null){
                                input.close();
                            }
                            if(output != null){
                                output.close();
                            }
                        } catch (Exception ignored) { }
                        if(createdFile != null){
                            createdFile.delete();
                        }
                    }
                }
            }
            // The index advances for skipped, copied and failed items alike.
            index++;
        }
        // Runs after the loop both when all items are processed and when cancelled is set, so the
        // dialog always closes.
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismissDialog();
            }
        });
    }
}
