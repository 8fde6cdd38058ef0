package com.nortalix.alldocument.opener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.IOException;

/**
 * Media store and removable SD card helpers.
 */
public class Lal_Utills {

    /**
     * The media store's files table, which the home scan reads and delete and rename change.
     */
    public static final Uri uriGetFilesFromDir = MediaStore.Files.getContentUri("external");

    /**
     * True for a tree of the external storage documents provider that is a volume's root
     * ("XXXX-XXXX:") and not the primary, built-in storage.
     */
    public static boolean checkIfSDCardRoot(Uri uri) {
        if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return false;
        }
        String treeId = DocumentsContract.getTreeDocumentId(uri);
        return treeId.endsWith(":") && !treeId.startsWith("primary");
    }

    /**
     * The root of the removable volume that holds file, or null when it lies on none.
     */
    private static String getExtSdCardFolder(File file, Context context) {
        try {
            String path = file.getCanonicalPath();
            File[] dirs = context.getExternalFilesDirs("external");
            // The first one is the primary storage.
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] != null) {
                    String root = dirs[i].getAbsolutePath();
                    root = root.substring(0, root.lastIndexOf("/Android/data"));
                    if (path.startsWith(root)) {
                        return root;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isOnExtSdCard(File file, Context context) {
        return getExtSdCardFolder(file, context) != null;
    }

    /**
     * Asks the user to pick the SD card's root; the tree Uri returns to the activity with request
     * code 555.
     */
    public static void SDcardDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("SD Card Access")
                .setMessage("Please select the root of your SD card in the next screen to allow changes to its files.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 555);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The DocumentFile for file under the SD card tree saved in Lal_AppPref, creating the missing
     * folders on the way, and the file itself unless it exists.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String root = getExtSdCardFolder(file, context);
        if (root == null) {
            return null;
        }
        String relative;
        try {
            relative = file.getCanonicalPath().substring(root.length());
        } catch (IOException e) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(Lal_AppPref.getSDCardUri(context)));
        String[] parts = relative.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            DocumentFile next = document.findFile(parts[i]);
            if (next == null) {
                if (i < parts.length - 1 || isDirectory) {
                    next = document.createDirectory(parts[i]);
                } else {
                    next = document.createFile("application/octet-stream", parts[i]);
                }
            }
            document = next;
        }
        return document;
    }
}
