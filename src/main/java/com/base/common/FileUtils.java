/*
 * Provides static helpers for dp conversion, JSON and map conversion, toasts, local file deletion,
 * resumable copying, and reading and writing entries in the media collection returned by
 * FileSizes.downloadsCollectionUri(). The media helpers find entries by the _display_name column
 * (and by title for deletion) and turn the matching row's _id into a content Uri.
 * copyFileToMediaStore relies on openMediaOutputStream to find an existing entry and report its
 * size. Both resumable copies skip the bytes the target already holds and append the rest. Most
 * failures are swallowed and reported as null, false or nothing.
 */
package com.base.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.FileSizes;

import java.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileUtils {

    /**
     * Converts using the current display density and truncates toward zero, so 10 dp at density
     * 2.75 gives 27.5 and returns 27. App.instance must already be set.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.instance.getResources().getDisplayMetrics());
    }

    /**
     * Maps each top-level key to its value read as a string, so {"a":1} yields "a" -> "1". Returns
     * null for empty input, invalid JSON, or an object with no keys, because the map is created
     * only once a key is seen.
     */
    public static HashMap parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            HashMap hashMap = null;
            while (keys.hasNext()) {
                if (hashMap == null) {
                    hashMap = new HashMap();
                }
                String next = keys.next();
                hashMap.put(next, jsonObject.getString(next));
            }
            return hashMap;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns null only for a null map or a failed put; an empty map gives "{}".
     */
    public static String mapToJson(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Empty or null text shows nothing. Otherwise the toast is built on the application context
     * and centred on screen.
     */
    public static void showToast(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast makeText = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
      makeText.setText(text);
          makeText.setGravity(Gravity.CENTER, 0, 0);
          makeText.show();
    }

    /**
     * True on API level 29 and later, where scoped storage applies.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // Appends to an existing media entry with the same name, resuming after its current size;
    // otherwise creates a new entry under <directory>/VD.
    public static boolean copyFileToMediaStore(Context context, String sourcePath, String directory, String displayName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Starts at -1 and is filled through the callback while openMediaOutputStream scans
            // matching rows. The skip below uses whatever value it holds afterwards.
            AtomicLong atomicLong = new AtomicLong(-1L);
            outputStream = openMediaOutputStream(context, displayName, new SizeCallback(atomicLong));
            Objects.toString(outputStream);
            // A non-null stream means an entry with this name already exists and was opened for
            // appending, so only the source bytes past the skipped offset are written.
            if (outputStream != null) {
                inputStream = new FileInputStream(new File(sourcePath));
                inputStream.skip(atomicLong.get());
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } else {
                // Both name columns get displayName; for directory "Download" the relative path
                // becomes "Download/VD".
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", displayName);
                contentValues.put("title", displayName);
                contentValues.put("relative_path", directory + File.separator + "VD");
                ContentResolver contentResolver = context.getContentResolver();
                // Checked before the insert, so nothing is created in the collection when shared
                // storage is not mounted.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return false;
                }
                Uri insert = contentResolver.insert(FileSizes.downloadsCollectionUri(), contentValues);
                // The provider returned no Uri for the new row, so the source file is never
                // opened.
                if (insert == null) {
                    return false;
                }
                insert.toString();
                inputStream = new FileInputStream(new File(sourcePath));
                outputStream = contentResolver.openOutputStream(insert);
                if (outputStream != null) {
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
            // A failed copy must not count as moved: the caller deletes the source on success.
            return false;
        } finally {
            // Runs on every path, including the early returns and the exception path. A failure
            // while closing is ignored and does not change the result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        // Reached only when lookup, insert and copy all finished without an exception.
        return true;
    }

    /**
     * Deletes depth first: each file through deleteFile, each subdirectory by recursion, then the
     * directory itself. For dir holding a.txt and sub/b.txt, it removes a.txt, then b.txt and sub,
     * then dir.
     */
    public static boolean deleteDirectory(String path) {
        // Only changes the logged path, since File drops a trailing separator when it normalises
        // the name.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File file = new File(path);
        // A missing path or a plain file returns false without deleting anything.
        if (!file.exists() || !file.isDirectory()) {
            System.out.println("删除目录失败：" + path + "不存在！");
            return false;
        }
        boolean deleted = true;
        File[] listFiles = file.listFiles();
        int i = 0;
        // Stops at the first child that fails to delete, leaving that child and all later ones in
        // place. Entries that are neither file nor directory are passed over.
        while (true) {
            if (i >= listFiles.length) {
                break;
            } else if (listFiles[i].isFile()) {
                deleted = deleteFile(listFiles[i].getAbsolutePath());
                if (!deleted) {
                    break;
                }
            } else {
                if (listFiles[i].isDirectory()) {
                    deleted = deleteDirectory(listFiles[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                }
            }
            i++;
        }
        // The directory is removed only after every child was deleted, because File.delete fails
        // on a non-empty directory.
        if (!deleted) {
            System.out.println("删除目录失败！");
            return false;
        } else if (file.delete()) {
            System.out.println("删除目录" + path + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false both when no plain file exists at the path and when the delete fails; only the
     * printed message tells the two apart.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + path + "成功！");
                return true;
            }
            System.out.println("删除单个文件" + path + "失败！");
            return false;
        }
        System.out.println("删除单个文件失败：" + path + "不存在！");
        return false;
    }

    /**
     * Lists the plain files directly inside dirPath as objects holding "name" (the file name) and
     * "path" (the absolute path).
     */
    public static JSONArray listFilesAsJson(String dirPath) {
        File file = new File(dirPath);
        // Returns null for a missing path. listFiles also returns null when the path is not a
        // directory or cannot be read.
        if (!file.exists()) {
            return null;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (File child : listFiles) {
            if (child.isFile()) {
                String name = child.getName();
                String absolutePath = child.getAbsolutePath();
                String fileName = child.getName().substring(0, name.length());
                // If a put fails, only that one entry is dropped.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", fileName);
                    jsonObject.put("path", absolutePath);
                    jsonArray.put(jsonObject);
                } catch (Exception ignored) {
                }
            } else if (child.isDirectory()) {
                listFilesAsJson(child.getAbsolutePath());
            }
        }
        return jsonArray;
    }

    /**
     * Takes the first row whose _display_name matches and appends its _id to the collection Uri.
     * Returns null when the query gives no cursor or no rows.
     */
    public static Uri findMediaUri(Context context, String displayName) {
        Uri contentUri = FileSizes.downloadsCollectionUri();
        Cursor query = context.getContentResolver().query(contentUri, null, "_display_name=? ", new String[]{displayName}, null);
        if (query != null && query.moveToFirst()) {
            int columnIndex = query.getColumnIndex("_id");
            Uri uri = contentUri;
            return ContentUris.withAppendedId(uri, query.getInt(columnIndex));
        }
        return null;
    }

    /**
     * Renames the first row whose stored display name equals oldName exactly by setting
     * _display_name to newName. Returns false when no row matches.
     */
    public static boolean renameMediaFile(FragmentActivity activity, String oldName, String newName) {
        Uri contentUri = FileSizes.downloadsCollectionUri();
        ContentResolver contentResolver = activity.getContentResolver();
        // The try-with-resources block closes the cursor on every return.
        try (Cursor query = contentResolver.query(contentUri, null, "_display_name =? ", new String[]{oldName}, null)) {
            if (query.getCount() != 0) {
                query.moveToFirst();
                do {
                    if (query.getString(query.getColumnIndex("_display_name")).equals(oldName)) {
                        long id = query.getLong(query.getColumnIndex("_id"));
                        Uri uri = contentUri;
                        // A negative id is never turned into a Uri; the method returns false
                        // instead.
                        if (id >= 0) {
                            Uri withAppendedId = ContentUris.withAppendedId(uri, id);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_display_name", newName);
                            // Success here means update returned a count that is not negative.
                            if (contentResolver.update(withAppendedId, contentValues, null, null) < 0) {
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }
                } while (query.moveToNext());
                return false;
            }
            return false;
        }
    }

    // Appends the part of source that target does not have yet.
    public static void copyFile(File source, File target) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // The target's length is the resume offset. With a 10,000-byte source and a 4,096-byte
            // target, 4,096 source bytes are skipped and 5,904 are appended: one full 4,096-byte
            // buffer, then 1,808 bytes.
            long size = target.exists() ? target.length() : 0L;
            fileInputStream = new FileInputStream(source);
            fileInputStream.skip(size);
            // The true flag opens the target for appending, so its existing bytes are kept.
            fileOutputStream = new FileOutputStream(target, true);
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            ByteBuffer allocate = ByteBuffer.allocate(4096);
            while (inChannel.read(allocate) != -1) {
                // flip limits the buffer to the bytes just read before writing them; clear resets
                // it for the next read.
                allocate.flip();
                outChannel.write(allocate);
                allocate.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes rows whose title equals name. Only when that removes nothing does it try
     * _display_name, and it returns the count from whichever delete ran last.
     */
    public static int deleteMediaByName(FragmentActivity activity, String name) {
        Uri contentUri = FileSizes.downloadsCollectionUri();
        ContentResolver contentResolver = activity.getContentResolver();
        String[] selectionArgs = {name};
        int delete = contentResolver.delete(contentUri, "title =? ", selectionArgs);
        return delete == 0 ? contentResolver.delete(contentUri, "_display_name =? ", selectionArgs) : delete;
    }

    /**
     * Returns an appending stream to the last row whose display name equals displayName exactly,
     * or null when no such row exists or opening fails. sizeCallback receives the _size of every
     * row the query returns, in cursor order, before the name check.
     */
    public static OutputStream openMediaOutputStream(Context context, String displayName, SizeCallback sizeCallback) throws FileNotFoundException {
        Uri contentUri = FileSizes.downloadsCollectionUri();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(contentUri, null, "_display_name =? ", new String[]{displayName}, null);
        // When nothing matches, the cursor is closed and the callback is never called, so the
        // caller's starting value is left unchanged.
        if (query.getCount() == 0) {
            query.close();
            return null;
        }
        query.moveToFirst();
        Uri uri = null;
        do {
            String string = query.getString(query.getColumnIndex("_display_name"));
            sizeCallback.accept(query.getLong(query.getColumnIndex("_size")));
            if (string.equals(displayName)) {
                uri = ContentUris.withAppendedId(contentUri, query.getLong(query.getColumnIndex("_id")));
            }
        } while (query.moveToNext());
        query.close();
        if (uri == null) {
            return null;
        }
        try {
            // Mode "wa" opens the entry for appending, so new bytes go after its existing content.
            return contentResolver.openOutputStream(uri, "wa");
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Works like findMediaUri but re-checks each row and returns the first whose stored name
     * equals displayName exactly, or null when none does.
     */
    public static Uri findMediaUriByName(Activity activity, String displayName) {
        Uri contentUri = FileSizes.downloadsCollectionUri();
        Cursor query = activity.getContentResolver().query(contentUri, null, "_display_name =? ", new String[]{displayName}, null);
        if (query.getCount() == 0) {
            return null;
        }
        query.moveToFirst();
        do {
            if (query.getString(query.getColumnIndex("_display_name")).equals(displayName)) {
                return ContentUris.withAppendedId(contentUri, query.getLong(query.getColumnIndex("_id")));
            }
        } while (query.moveToNext());
        return null;
    }
}
