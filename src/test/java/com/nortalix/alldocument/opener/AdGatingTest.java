/*
 * Checks how opening the PDF tile on the home screen is paced by an ad. `setUp` puts one PDF in
 * the documents folder and opens the home grid. Online, every second tap shows a loading dialog
 * and starts the list only after one second of main-looper time, while offline taps start it at
 * once. `opened` removes the next started intent from the activity's queue, so each tap must be
 * checked before the next one.
 */
package com.nortalix.alldocument.opener;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdGatingTest {
    /**
     * The home activity; its shadow records the activities it starts.
     */
    private Lal_StarActivity home;
    /**
     * The home grid; child 1 is the tile that opens the PDF list.
     */
    private RecyclerView tiles;

    @Before
    public void setUp() throws Exception {
        // A 10-byte `a.pdf`; the last argument sets the modification time, here 0.
        Host.write(Host.docsFolder(), "a.pdf", 10, 0);
        Host.registerMediaStore(Host.docsFolder());
        home = Host.openHome();
        tiles = home.findViewById(R.id.home_list);
    }

    private String opened() {
        // `getNextStartedActivity` consumes the intent, so a second call reports the next start or
        // none.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The taps alternate: the first goes straight on, the second waits, and the third goes
     * straight on again.
     */
    @Test
    public void everySecondOnlineTapWaitsForTheAdThenGoesOn() {
        tiles.getChildAt(1).performClick();
        assertEquals(Lal_PdfFile.class.getName(), opened());

        tiles.getChildAt(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // While the dialog shows, no activity has started yet.
        assertNull(shadowOf(home).getNextStartedActivity());
        // One second of looper time lets the wait end: the dialog closes and the list starts.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        assertEquals(Lal_PdfFile.class.getName(), opened());

        tiles.getChildAt(1).performClick();
        assertEquals(Lal_PdfFile.class.getName(), opened());
    }

    @Test
    public void offlineTapsGoStraightOn() {
        // Once offline, no tap waits, and the second tap starts the list at once like the first.
        Host.offline();
        for (int i = 0; i < 2; i++) {
            tiles.getChildAt(1).performClick();
            assertEquals(Lal_PdfFile.class.getName(), opened());
        }
        // No loading dialog is left on screen after the offline taps.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
