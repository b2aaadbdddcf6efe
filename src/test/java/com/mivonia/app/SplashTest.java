/*
 * Robolectric tests of activity_splash's version check against the site's update page. A matching
 * version starts MainActivity. A different version shows a dialog whose Update button opens the
 * download address in a browser and ends the process. Leaving before the check ends shows no
 * dialog, and an unreachable page shows a toast.
 */
package com.mivonia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends SiteTest {
    @Test
    public void publishedVersionOpensMain() throws Exception {
        activity_splash splash = Robolectric.buildActivity(activity_splash.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherVersionAsksToUpdateInTheBrowser() throws Exception {
        // Any version other than the published one leads to the update prompt instead of
        // MainActivity.
        site.version = "2.1";
        activity_splash splash = Robolectric.buildActivity(activity_splash.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The Update button ends the process; here that exit is turned into an exception.
        System.setSecurityManager(new SecurityManager() {
            // Permits every check, so the later setSecurityManager(null) and the test's other
            // checked calls go through; only checkExit throws.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            // Idling runs the work the click posted, and the exit it asks for surfaces here as the
            // SecurityException.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // Removing the manager in finally means later tests run without it, even if the click
            // throws something else.
            System.setSecurityManager(null);
        }
        assertTrue(exited);
        // The browser intent was started before the exit, so it is still recorded.
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(site.download, browser.getDataString());
    }

    @Test
    public void leavingBeforeTheCheckEndsShowsNoPrompt() throws Exception {
        site.version = "2.1";
        List<Runnable> held = new ArrayList<>();
        // The check's background work is held instead of run, so it finishes only after the
        // activity has paused, and its result must then show no dialog.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.buildActivity(activity_splash.class).setup().pause();
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableUpdatePageShowsToast() throws Exception {
        // Stopping the site at once leaves an address where nothing listens, so the check fails to
        // connect.
        Site closed = new Site();
        closed.stop();
        activity_splash.UPDATE_URL = closed.updateUrl();
        activity_splash splash = Robolectric.buildActivity(activity_splash.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't Load This Session, Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
