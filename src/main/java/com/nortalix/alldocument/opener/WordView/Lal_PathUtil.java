package com.nortalix.alldocument.opener.WordView;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortalix.alldocument.opener.Lal_FileUtils;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * A file path for a Uri handed over by another app.
 */
public class Lal_PathUtil {
    private final Context context;

    public Lal_PathUtil(Context context) {
        this.context = context;
    }

    /**
     * The path of a file Uri, or the media store path behind a content Uri; "" when it has none.
     */
    public String getPath(Context context, Uri uri) throws URISyntaxException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
        } catch (RuntimeException e) {
            // A provider that does not serve the column.
        }
        return path;
    }

    /**
     * The path of a cache copy of the Uri's content; "" when it cannot be read.
     */
    public String getPath(Uri uri) {
        try {
            return Lal_FileUtils.from(context, uri).getPath();
        } catch (IOException e) {
            return "";
        }
    }
}
