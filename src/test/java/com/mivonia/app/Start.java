/*
 * Launches the app as a device would and checks that it gets as far as a filled home screen. The
 * launcher intent is resolved through the package manager and that activity is built, then the
 * test polls until it queues a start. The queued intent builds the next screen, so that screen
 * gets whatever the splash put into it. Once both lists report items, their titles are printed, a
 * fixed pause passes, and the whole window is drawn into a bitmap saved as PNG.
 */
package com.mivonia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would, against the stand-in site: the launcher activity, then the
 * screen it opens. Prints the home screen's lists and saves a screenshot to target/start.png.
 * Run by `mvn -q test -Dtest=Start`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends SiteTest {
    @Test
    public void start() throws Exception {
        Intent launch = getLauncher();
        Activity splash = Robolectric.buildActivity(activity_splash.class, launch).setup().get();
        // Peeking leaves the intent queued, so the poll does not use it up before the next line
        // takes it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView popular = main.findViewById(R.id.postListCycle);
        RecyclerView latest = main.findViewById(R.id.postList);
        // The two lists fill separately, so the wait holds until both have at least one item.
        waitFor(() -> popular.getAdapter().getItemCount() > 0 && latest.getAdapter().getItemCount() > 0);
        HomeFragment home = (HomeFragment) MainScreenTest.current((MainActivity) main);
        System.out.println("Popular: " + home.Listjudul);
        System.out.println("Latest: " + ListsTest.itemTitles(home.itemArrayList));

        // The deadline is fixed once, so the wait lasts about 1500 ms however often the condition
        // is checked.
        long covers = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > covers);
        View decor = main.getWindow().getDecorView();
        // With the configured qualifiers the window is 360 by 640 dp at xhdpi, about 720 by 1280
        // pixels, and a zero size would make createBitmap throw.
        int width = decor.getWidth(), height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static Intent getLauncher() {
        // Only this package's activities are queried, and get(0) throws if none of them declares
        // the launcher category.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.mivonia.app");
        android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        return launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
