/*
 * Drives the splash screen on Robolectric's paused main looper, advancing virtual time to check
 * when it hands over to Lal_StarActivity and what it does when storage is refused. The granted
 * tests call Host.allowStorage before setup; the refused test does not, so the splash asks for two
 * permissions and waits for onRequestPermissionsResult.
 */
package com.nortalix.alldocument.opener;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void grantedStorageOpensHomeAfterTheDelay() {
        Host.allowStorage();
        Lal_SplashActivity splash = Robolectric.buildActivity(Lal_SplashActivity.class).setup().get();
        // At 2400 ms nothing has started yet; 100 ms more, 2500 ms in all, must start the home
        // screen and finish the splash.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Lal_StarActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashRecreatedDuringTheDelayOpensHomeOnce() {
        Host.allowStorage();
        ActivityController<Lal_SplashActivity> splash = Robolectric.buildActivity(Lal_SplashActivity.class).setup();
        // Recreated 1000 ms into the delay, then run 2500 ms more; the new instance must record
        // exactly one home start, so the second read is null.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        splash.recreate();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(Lal_StarActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void refusedStorageShowsToastAndCloses() {
        Lal_SplashActivity splash = Robolectric.buildActivity(Lal_SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // The permission request shows up as a started activity with the request-permissions
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // Only read is allowed: the missing write still closes the splash.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The results line up with asked by index: the first is granted, the second denied.
        splash.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals("Requires Access to Your Storage.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Even after 3000 ms no home screen may start once storage has been refused.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
