/*
 * Robolectric tests of the bookmarks tab. Rows saved through BookmarkDBHelper are listed in save
 * order. Tapping a row opens a dialog: its positive button opens DetailActivity for that series,
 * and its neutral button deletes the bookmark from both the list and the database. The second test
 * deletes a row reached only after scrolling and checks that the list and the database stay in
 * step.
 */
package com.mivonia.app;

import static com.mivonia.app.MainScreenTest.row;
import static com.mivonia.app.SeriesTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.app.Utils.BookmarkDBHelper;
import com.mivonia.app.model.Bookmark;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends SiteTest {
    @Test
    public void bookmarksAreListedReadAndDeleted() throws Exception {
        // setup() runs the activity through create, start and resume, so the home fragment is
        // already in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookmarkDBHelper db = new BookmarkDBHelper(main);
        db.saveNewArtikel(new Bookmark("Iron Lotus", site.url() + "img/iron-lotus.png", site.url() + "manga/iron-lotus/"));
        db.saveNewArtikel(new Bookmark("Storm Rider", site.url() + "img/storm-rider.png", site.url() + "manga/storm-rider/"));
        // The fragment swap commits later, so the test waits until the bookmark fragment's list
        // view exists.
        main.findViewById(R.id.nav_bookmark).performClick();
        waitFor(() -> main.findViewById(R.id.postList) != null);
        RecyclerView list = main.findViewById(R.id.postList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Iron Lotus", text(row(list, 0), R.id.postTitle));
        assertEquals("Storm Rider", text(row(list, 1), R.id.postTitle));

        // The "from" value "BookmarkActivity" is what makes DetailActivity hide its heart, as
        // SeriesTest checks.
        choose(list, 1, DialogInterface.BUTTON_POSITIVE);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(site.url() + "manga/storm-rider/", read.getStringExtra("slug"));
        assertEquals("BookmarkActivity", read.getStringExtra("from"));

        // Deleting row 0 removes Iron Lotus, and Storm Rider shifts up to position 0.
        choose(list, 0, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Storm Rider", text(row(list, 0), R.id.postTitle));
        // An empty filter string returns every saved bookmark, so this counts what remains in the
        // table.
        List<Bookmark> left = db.bookmarkList("");
        assertEquals(1, left.size());
        assertEquals("Storm Rider", left.get(0).getTitle());
    }

    @Test
    public void deletingARowScrolledIntoViewRemovesThatBookmark() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookmarkDBHelper db = new BookmarkDBHelper(main);
        for (int i = 1; i <= 30; i++) {
            db.saveNewArtikel(new Bookmark("Series " + i, site.url() + "img/s.png", site.url() + "manga/series-" + i + "/"));
        }
        main.findViewById(R.id.nav_bookmark).performClick();
        waitFor(() -> main.findViewById(R.id.postList) != null);
        RecyclerView list = main.findViewById(R.id.postList);
        // Of 30 rows, position 28 holds Series 29. After it is deleted, Series 30 moves up to 28
        // and Series 28 stays at 27, leaving 29 rows in both the list and the database.
        choose(list, 28, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(29, list.getAdapter().getItemCount());
        assertEquals("Series 30", text(row(list, 28), R.id.postTitle));
        assertEquals("Series 28", text(row(list, 27), R.id.postTitle));
        assertEquals(29, db.bookmarkList("").size());
    }

    /**
     * Scrolls the row into view, taps it, and presses the chosen button on the latest dialog. It
     * then drains the main looper once so the adapter update lands before the caller checks.
     */
    static void choose(RecyclerView list, int position, int button) throws Exception {
        row(list, position).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }
}
