package com.mivonia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import site.Site;

/**
 * Runs each test against the stand-in site, with both address settings pointed at it.
 */
public abstract class SiteTest {
    protected Site site;

    /**
     * A fresh site per test; both static addresses outlive a test, so each test points them again.
     */
    @Before
    public void startSite() throws Exception {
        site = new Site();
        MainActivity.BASE_URL = site.url();
        activity_splash.UPDATE_URL = site.updateUrl();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Runs the main looper until the background work has delivered what the test waits for. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs posted main-thread work such as onPostExecute; background fetches run on their
            // own threads, hence the sleep and retry.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
