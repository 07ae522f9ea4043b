/*
 * Resolves a picked image Uri to a readable file path in up to three steps: a file Uri yields its
 * own path, a content Uri is first asked for its data column, and if that is empty or unreadable
 * the stream is copied into the cache directory. Any other scheme, or a failure at the last step,
 * gives null.
 */
package com.game.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把选图返回的 Uri 转成可上传的本地文件路径
 */
public class GameMiPictureHelper {

    /**
     * file: → 其路径；content: → _data 列，没有时把内容复制到缓存目录的文件并返回该文件路径；
     * 其它情况或失败时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = queryData(context, uri);
        // canRead covers a provider that reports a path this app cannot open; without it such a
        // path would be returned and the copy step skipped.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // Each copy gets a timestamped name and is not deleted here, so copies build up in the
            // cache directory until the cache is cleared.
            File file = new File(context.getCacheDir(), "game_picture_" + System.currentTimeMillis());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            GameLogUtils.Log_i("getPath: " + e);
            return null;
        }
    }

    private static String queryData(Context context, Uri uri) {
        // Asks only for the data column; a provider without it gives index -1, and any exception
        // is logged and turned into null, so getPath falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            GameLogUtils.Log_i("getPath: " + e);
        }
        return null;
    }
}
