/*
 * Feeds tree Uris to the list screen's onActivityResult for request 555 and checks what
 * Lal_AppPref keeps and which toast appears. pick resets the shared file list, builds the screen
 * and delivers the result; each test then reads the saved Uri back from the same activity.
 */
package com.nortalix.alldocument.opener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The SD card tree the user picks for request 555.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {
    /**
     * Prefix of tree Uris from the external storage documents authority; tests append a volume id
     * and a URL-encoded path.
     */
    private static final String TREE = "content://com.android.externalstorage.documents/tree/";

    private static Lal_PdfFile pick(String tree) {
        Lal_HomeFragment.FileListMain = new ArrayList<>();
        Lal_PdfFile list = Robolectric.buildActivity(Lal_PdfFile.class).setup().get();
        // Delivered with RESULT_OK and the tree as the data Uri, as the document picker would
        // return it.
        list.onActivityResult(555, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree)));
        return list;
    }

    @Test
    public void rootOfARemovableVolumeIsSaved() {
        ShadowToast.reset();
        // A volume id followed only by an encoded colon names the root of that volume, and it is
        // stored exactly as given, with no toast.
        Lal_PdfFile list = pick(TREE + "1A2B-3C4D%3A");
        assertEquals(TREE + "1A2B-3C4D%3A", Lal_AppPref.getSDCardUri(list));
        assertFalse(ShadowToast.showedToast("Please Select Right SD Card."));
    }

    @Test
    public void otherTreesAreRefused() {
        // Refused: the primary volume, a subfolder of a removable volume, and the right volume id
        // under another authority; each must leave the stored Uri empty and show the warning.
        String[] refused = {TREE + "primary%3A", TREE + "1A2B-3C4D%3ADownload", "content://com.example.docs/tree/1A2B-3C4D%3A"};
        for (String tree : refused) {
            Lal_PdfFile list = pick(tree);
            assertEquals(tree, "", Lal_AppPref.getSDCardUri(list));
            assertEquals("Please Select Right SD Card.", ShadowToast.getTextOfLatestToast());
        }
    }
}
