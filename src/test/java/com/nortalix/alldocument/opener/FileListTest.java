/*
 * Checks the filter and sort controls of a category file list. `setUp` writes three text files of
 * different names, sizes and modification times, registers them with the media store and opens the
 * home screen first, which the list relies on for its data. `shown` reads the names currently held
 * by the adapter's filtered list, so each check sees the result of the last query or menu choice.
 */
package com.nortalix.alldocument.opener;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    /**
     * One day in milliseconds, used to spread the files' modification times.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Lal_PdfFile list;

    @Before
    public void setUp() throws Exception {
        File folder = Host.docsFolder();
        // report is 2 KB and 20 days; Alpha is 5 KB and 10 days; notes is 3 KB and 30 days. These
        // differ on every key, so each sort has exactly one right order.
        Host.write(folder, "report.txt", 2 * 1024, 20 * DAY);
        Host.write(folder, "Alpha.txt", 5 * 1024, 10 * DAY);
        Host.write(folder, "notes.txt", 3 * 1024, 30 * DAY);
        Host.registerMediaStore(folder);
        Host.openHome();
        // Key 3 opens the text-file list; this only works after the home screen has scanned the
        // folder.
        list = Robolectric.buildActivity(Lal_PdfFile.class, new Intent().putExtra("key", 3)).setup().get();
    }

    private List<String> shown() {
        RecyclerView rows = list.findViewById(R.id.recycle);
        List<String> names = new ArrayList<>();
        // `tempFileList` holds the rows after filtering, and the names in it lack their
        // extensions.
        for (Lal_FileModel model : ((Lal_FileRecyclerViewAdapter) rows.getAdapter()).tempFileList) {
            names.add(model.getFilename());
        }
        return names;
    }

    @Test
    public void searchMatchesNamesIgnoringCase() {
        SearchView search = list.findViewById(R.id.searchView);
        // "ALP" matches only "Alpha", which shows that matching ignores case.
        search.setQuery("ALP", false);
        assertEquals("[Alpha]", shown().toString());
        // "o" occurs in "report" and "notes" but not in "Alpha".
        search.setQuery("o", false);
        assertEquals(2, shown().size());
        // An empty query restores all three rows.
        search.setQuery("", false);
        assertEquals(3, shown().size());
    }

    @Test
    public void menuSortsByNameDateAndSizeBothWays() {
        // Each menu item is clicked in turn, and the list is re-sorted in place each time.
        int[] items = {R.id.ascending, R.id.descending, R.id.date_ascending, R.id.date_descending, R.id.size_ascending, R.id.size_descending};
        // By time, Alpha (10 days) < report (20) < notes (30); by size, report (2 KB) < notes (3
        // KB) < Alpha (5 KB).
        String[] expected = {
                "[Alpha, notes, report]", "[report, notes, Alpha]",
                "[Alpha, report, notes]", "[notes, report, Alpha]",
                "[report, notes, Alpha]", "[Alpha, notes, report]"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(list).clickMenuItem(items[i]);
            assertEquals(expected[i], shown().toString());
        }
    }
}
