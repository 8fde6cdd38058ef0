/*
 * Exercises Lal_DatabaseManager: recent entries looked up by path, and remembered file extensions.
 * The first assertion of each test needs the store to start empty, and each test opens its own
 * manager on the Robolectric application.
 */
package com.nortalix.alldocument.opener;

import android.app.Application;

import com.nortalix.alldocument.opener.WordView.Lal_DatabaseManager;
import com.nortalix.alldocument.opener.WordView.Lal_Office;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recent store the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recentStoreKeepsOneEntryPerPath() {
        Lal_DatabaseManager db = new Lal_DatabaseManager(app);
        assertFalse(db.checkData());
        db.insertData("a.pdf", "/docs/a.pdf");
        db.insertData("b.doc", "/docs/b.doc");
        // Two inserts into the empty store give getMaxID 3.
        assertEquals(3, db.getMaxID());
        assertTrue(db.checkRecent("/docs/a.pdf"));
        // Path lookup is case-sensitive: A.pdf does not match a.pdf.
        assertFalse(db.checkRecent("/docs/A.pdf"));

        db.updateRecent("/docs/a.pdf");
        // updateData moves the b.doc entry to the c.doc path and name, so the old path is gone and
        // the count stays at 2.
        db.updateData("/docs/c.doc", "c.doc", "/docs/b.doc");
        assertFalse(db.checkRecent("/docs/b.doc"));
        List<Lal_Office> recent = db.getRecent();
        assertEquals(2, recent.size());
        // Row order is not fixed by this test, so the c.doc entry is picked by its path.
        assertEquals("c.doc", recent.get(recent.get(0).path.equals("/docs/c.doc") ? 0 : 1).name);
        // The time is kept as text in the form yyyy/MM/dd HH:mm:ss.
        assertTrue(recent.get(0).time.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        db.deleteData("/docs/a.pdf");
        assertEquals(1, db.getRecent().size());
        assertFalse(db.checkRecent("/docs/a.pdf"));
    }

    @Test
    public void rememberedExtensionsMatchBySuffix() {
        Lal_DatabaseManager db = new Lal_DatabaseManager(app);
        assertFalse(db.checkExtension("/docs/a.docx"));
        db.insertExtension(".docx");
        assertTrue(db.checkExtension("/docs/a.docx"));
        // Matching uses the end of the path, so a.doc does not match .docx.
        assertFalse(db.checkExtension("/docs/a.doc"));
    }
}
