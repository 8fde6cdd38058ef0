/*
 * Checks the home screen's scan of the documents folder: the count on each category tile, the list
 * that a tile opens, and the rows in that list. `setUp` writes fourteen files whose names mix
 * cases and extensions, plus a bare ".pdf" and an ".bin", so the counts show which names each
 * category matches. `Host.openHome` runs the scan, and the list activities read its results, so
 * each test opens the home screen before it builds a list.
 */
package com.nortalix.alldocument.opener;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        File folder = Host.docsFolder();
        // 3000 bytes, modified at 10 days. Every other file is 10 bytes, modified at 20 days, so
        // a.pdf is the older one of the two PDFs.
        pdf = Host.write(folder, "a.pdf", 3000, 10 * DAY);
        String[] names = {"B.PDF", "c.doc", "d.DOCX", "e.Docx", "f.txt", "g.xls", "h.xlsx", "i.ppt", "j.pptx", "k.zip", "m.apk", "n.bin", ".pdf"};
        for (String name : names) {
            Host.write(folder, name, 10, 20 * DAY);
        }
        Host.registerMediaStore(folder);
    }

    private static String tile(RecyclerView tiles, int position) {
        // Reads the count text shown on the grid tile at `position`.
        return ((TextView) tiles.getChildAt(position).findViewById(R.id.file_count)).getText().toString();
    }

    @Test
    public void scanCountsEachKindAsTheCodeMatchesIt() throws Exception {
        RecyclerView tiles = Host.openHome().findViewById(R.id.home_list);
        // "e.Docx" counts in all only; "n.bin" and a bare ".pdf" count nowhere.
        String[] expected = {"12", "2", "2", "1", "2", "2", "1", "0", "1"};
        for (int i = 0; i < 9; i++) {
            assertEquals("tile " + i, expected[i], tile(tiles, i));
        }
        // The shared static list holds the same 12 files that the first tile counts.
        assertEquals(12, Lal_HomeFragment.FileListMain.size());

        // The grid made again, its fragment detached and attached, counts afresh.
        Lal_StarActivity home = (Lal_StarActivity) tiles.getContext();
        Fragment grid = home.getSupportFragmentManager().getFragments().get(0);
        // Detaching and re-attaching rebuilds the grid's view. A result of "12" rather than 24
        // shows that the counts reset before the rescan.
        home.getSupportFragmentManager().beginTransaction().detach(grid).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(grid).commitNow();
        Host.settle();
        assertEquals("12", tile((RecyclerView) home.findViewById(R.id.home_list), 0));
        assertEquals("2", tile((RecyclerView) home.findViewById(R.id.home_list), 1));
    }

    @Test
    public void tileOpensItsCategoryList() throws Exception {
        Lal_StarActivity home = Host.openHome();
        RecyclerView tiles = home.findViewById(R.id.home_list);
        tiles.getChildAt(1).performClick();
        // A tile opens the list activity, with its position as the "key" extra.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Lal_PdfFile.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("key", -1));

        Lal_PdfFile list = Robolectric.buildActivity(Lal_PdfFile.class, intent).setup().get();
        assertEquals("PDF File", ((TextView) list.findViewById(R.id.toolbar_text1)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recycle);
        // Both a.pdf and B.PDF are listed.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Newest added first: B.PDF, then a.pdf.
        View row = rows.getChildAt(1);
        assertEquals("a", ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
        // 3000 bytes / 1024 = 2.93, which is shown truncated as "2 kb".
        assertEquals("Size: 2 kb", ((TextView) row.findViewById(R.id.tv_file_size)).getText().toString());
        // The date text uses the dd-MM-yyyy pattern in the default time zone.
        assertEquals("Date: " + new SimpleDateFormat("dd-MM-yyyy").format(pdf.lastModified()),
                ((TextView) row.findViewById(R.id.tv_file_date)).getText().toString());
        assertEquals(R.drawable.pdf, shadowOf(((ImageView) row.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wordListShowsTheWordIconInEitherCase() throws Exception {
        Host.openHome();
        // Key 2 is the Word list; it holds c.doc and d.DOCX.
        RecyclerView rows = Robolectric.buildActivity(Lal_PdfFile.class, new Intent().putExtra("key", 2)).setup().get().findViewById(R.id.recycle);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            // The row's name is the failure message, so a row showing the wrong icon names itself.
            assertEquals(((TextView) row.findViewById(R.id.tv_file_name)).getText().toString(), R.drawable.doc,
                    shadowOf(((ImageView) row.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void emptyCategoryShowsNoFileFound() throws Exception {
        Lal_StarActivity home = Host.openHome();
        RecyclerView tiles = home.findViewById(R.id.home_list);
        // Tile 7 shows "0" in the counts above.
        tiles.getChildAt(7).performClick();
        assertEquals("No File Found..", ShadowToast.getTextOfLatestToast());
        // An empty category shows a toast instead of starting the list.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
