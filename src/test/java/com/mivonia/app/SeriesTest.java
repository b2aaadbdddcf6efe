/*
 * Robolectric tests of the series screen and the chapter reader; each opens DetailActivity through
 * open with the "slug" and "from" extras. They cover the details and genres shown, the chapter
 * list with its newest-first order and read colouring, and the visit counter kept in
 * SharedPreferences. They also cover the bookmark heart, what happens when an address fails to
 * load, and the page addresses ComicActivity collects in order.
 */
package com.mivonia.app;

import static com.mivonia.app.MainScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.app.Utils.BookmarkDBHelper;
import com.mivonia.app.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest extends SiteTest {
    /**
     * Runs DetailActivity up to resumed with the two extras it reads; "from" names the screen that
     * opened it.
     */
    DetailActivity open(String slug, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("slug", slug).putExtra("from", from);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the text of the view with that id under root; the id must belong to a TextView, or the
     * cast throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void seriesShowsItsDetailsAndOpensAChapter() throws Exception {
        Site.Series series = site.catalogue.get(0);
        DetailActivity detail = open(site.address(series), "MainActivity");
        RecyclerView chapters = detail.findViewById(R.id.postList);
        // Waits until myarray holds every genre and the chapter list has at least one row.
        waitFor(() -> detail.myarray.size() == series.genres.size() && chapters.getAdapter().getItemCount() > 0);
        assertEquals(series.title, text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals("Score " + series.score, text(detail.getWindow().getDecorView(), R.id.rate));
        assertEquals("Status " + series.status, text(detail.getWindow().getDecorView(), R.id.status));
        assertEquals("Author - " + series.author, text(detail.getWindow().getDecorView(), R.id.author));
        assertEquals(series.genres, new ArrayList<Object>(detail.myarray));
        assertEquals(series.synopsis, text(detail.getWindow().getDecorView(), R.id.synopsis));
        assertEquals(series.chapters, chapters.getAdapter().getItemCount());

        // Row 0 is the newest chapter, labelled with the highest number, and before it is opened
        // its background is the unread colour.
        View newest = row(chapters, 0);
        assertEquals("Chapter " + series.chapters, text(newest, R.id.txt_chap));
        assertEquals(Color.parseColor("#ce1534"), ((ColorDrawable) newest.getBackground()).getColor());
        // Opening it starts ComicActivity with that chapter's address. Only the tapped row turns
        // black; row 1 keeps the unread colour.
        newest.performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComicActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(site.url() + "chapter/" + series.slug + "-" + series.chapters + "/", reader.getStringExtra("link"));
        assertEquals(Color.BLACK, ((ColorDrawable) row(chapters, 0).getBackground()).getColor());
        assertEquals(Color.parseColor("#ce1534"), ((ColorDrawable) row(chapters, 1).getBackground()).getColor());

        // The chapter tab's view is made again for the same fragment, which fetches again.
        FragmentManager fragments = detail.getSupportFragmentManager();
        // Index 1 of the fragment list is taken to be the chapter tab. After it is re-attached,
        // each genre is delivered again, so myarray doubles while the chapter count stays the
        // same.
        Fragment chapterTab = fragments.getFragments().get(1);
        fragments.beginTransaction().detach(chapterTab).commitNow();
        fragments.beginTransaction().attach(chapterTab).commitNow();
        waitFor(() -> detail.myarray.size() == 2 * series.genres.size());
        assertEquals(series.chapters, ((RecyclerView) detail.findViewById(R.id.postList)).getAdapter().getItemCount());
    }

    @Test
    public void visitCounterCountsToTwoThenClears() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(DetailActivity.mypreference, Context.MODE_PRIVATE);
        // Opening the same series four times must read 0, 1, 2 and then -1, the default passed to
        // getInt, under "angka"; so after reaching two, the key no longer holds a count.
        int[] counts = {0, 1, 2, -1};
        for (int count : counts) {
            open(site.address(site.catalogue.get(1)), "MainActivity");
            assertEquals(count, preferences.getInt("angka", -1));
        }
    }

    @Test
    public void unloadableSeriesLeavesDetailOpenWithNoChapters() throws Exception {
        DetailActivity detail = open(site.url() + "manga/no-such-series/", "MainActivity");
        // No condition marks the end of a failed load, so the test runs the looper for two seconds
        // and then checks that the activity is still open with no chapters.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(detail.isFinishing());
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.postList)).getAdapter().getItemCount());
    }

    @Test
    public void heartBookmarksTheSeriesOnceAndIsHiddenFromBookmarks() throws Exception {
        Site.Series series = site.catalogue.get(3);
        DetailActivity detail = open(site.address(series), "MainActivity");
        // The heart starts visible; waiting for the genres ensures the series details have loaded
        // before the heart is tapped.
        View heart = detail.findViewById(R.id.ivLove);
        assertEquals(View.VISIBLE, heart.getVisibility());
        waitFor(() -> detail.myarray.size() == series.genres.size());
        // One tap must save exactly one bookmark, holding the series title, cover and address, and
        // hide the heart so it cannot be tapped a second time.
        heart.performClick();
        assertEquals(View.GONE, heart.getVisibility());
        List<Bookmark> saved = new BookmarkDBHelper(detail).bookmarkList("");
        assertEquals(1, saved.size());
        assertEquals(series.title, saved.get(0).getTitle());
        assertEquals(site.cover(series), saved.get(0).getImage());
        assertEquals(site.address(series), saved.get(0).getUrl());

        // When the series is opened from the bookmarks screen, the heart is hidden from the start.
        DetailActivity fromBookmarks = open(site.address(series), "BookmarkActivity");
        assertEquals(View.GONE, fromBookmarks.findViewById(R.id.ivLove).getVisibility());
    }

    @Test
    public void readerShowsTheChapterPagesInOrder() throws Exception {
        // Chapter 7 of the third catalogue series must yield four pages, 1.png to 4.png under
        // img/<slug>/7/, in that order in pages.
        String chapter = site.url() + "chapter/" + site.catalogue.get(2).slug + "-7/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicActivity.class).putExtra("link", chapter);
        ComicActivity reader = Robolectric.buildActivity(ComicActivity.class, intent).setup().get();
        RecyclerView pages = reader.findViewById(R.id.postList);
        waitFor(() -> pages.getAdapter().getItemCount() > 0);
        List<String> expected = new ArrayList<>();
        for (int p = 1; p <= 4; p++) {
            expected.add(site.url() + "img/" + site.catalogue.get(2).slug + "/7/" + p + ".png");
        }
        assertEquals(expected, reader.pages);
        assertEquals(4, pages.getAdapter().getItemCount());
    }
}
