/*
 * Robolectric tests of the main screen. They check that the four bottom-navigation items show
 * their fragments and that home lists the 10 most viewed and the 12 latest series. They also check
 * that rows and headers start DetailActivity or UpdateActivity with the right extras.
 * BookmarksTest and ListsTest import the static helpers titles, row and current, so a change to
 * them affects those tests too.
 */
package com.mivonia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends SiteTest {
    /**
     * Takes the first count titles of the given order; a count larger than the list makes subList
     * throw IndexOutOfBoundsException.
     */
    static List<String> titles(List<Site.Series> series, int count) {
        List<String> titles = new ArrayList<>();
        for (Site.Series s : series.subList(0, count)) {
            titles.add(s.title);
        }
        return titles;
    }

    /**
     * Waits for at least one child so the adapter has data, then reads every position through row,
     * because only rows in view have views.
     */
    static List<String> shownTitles(RecyclerView list) throws Exception {
        waitFor(() -> list.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.postTitle)).getText().toString());
        }
        return titles;
    }

    /** The row at that position, scrolled into view. */
    static View row(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so the
        // helper scrolls and then idles the looper until layout has bound that position.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void fourItemsShowTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(current(main) instanceof HomeFragment);
        int[] items = {R.id.nav_genre, R.id.nav_search, R.id.nav_bookmark, R.id.nav_home};
        Class<?>[] screens = {BlankFragment.class, BlankFragment2.class, BlankFragment3.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // Idling once lets the fragment transaction commit before the container's fragment is
            // read.
            waitFor(() -> true);
            assertEquals(screens[i], current(main).getClass());
        }
    }

    @Test
    public void homeListsPopularAndLatestAndOpensThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView popular = main.findViewById(R.id.postListCycle);
        RecyclerView latest = main.findViewById(R.id.postList);
        // The two lists fill on their own, so the test waits until each has rows before comparing
        // them.
        waitFor(() -> popular.getAdapter().getItemCount() > 0 && latest.getAdapter().getItemCount() > 0);
        assertEquals(titles(site.byViews(), 10), shownTitles(popular));
        assertEquals(titles(site.byUpdate(), 12), shownTitles(latest));

        // Row 1 of the popular list is the second most viewed series; clicking it must start
        // DetailActivity with that series' address as "slug" and "MainActivity" as "from".
        row(popular, 1).performClick();
        assertOpens(main, site.address(site.byViews().get(1)));
        row(latest, 2).performClick();
        assertOpens(main, site.address(site.byUpdate().get(2)));

        // The two headers start UpdateActivity with "for" set to "update" or "popular", the same
        // values ListsTest passes in.
        main.findViewById(R.id.txtUpdate).performClick();
        assertEquals("update", shadowOf(main).getNextStartedActivity().getStringExtra("for"));
        main.findViewById(R.id.txtTrend).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("popular", next.getStringExtra("for"));
    }

    @Test
    public void latestSkipsNoEntryForOneWithoutChapters() throws Exception {
        // Adds a catalogue series that has an update date but no chapters; the latest list must
        // still match the site's first 12 in update order.
        Site.Series announced = new Site.Series();
        announced.title = "Paper Moon Courier";
        announced.slug = Site.slug(announced.title);
        announced.updated = "2026-12-12";
        site.catalogue.add(announced);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView popular = main.findViewById(R.id.postListCycle);
        waitFor(() -> popular.getAdapter().getItemCount() > 0);
        assertEquals(titles(site.byUpdate(), 12), shownTitles(main.findViewById(R.id.postList)));
    }

    @Test
    public void homeWithoutTheLatestBlockKeepsItsPopularList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView popular = main.findViewById(R.id.postListCycle);
        waitFor(() -> popular.getAdapter().getItemCount() > 0);
        HomeFragment home = (HomeFragment) current(main);
        // Calls onPostExecute directly with markup that has the popular block and a sidebar series
        // list but no latest block; the sidebar title must still end up last in Listjudul.
        home.new ParsePageTask().onPostExecute("<div class=\"postbody\"><div class=\"bixbox\">Hot</div></div>"
                + "<div id=\"sidebar\"><div class=\"section\"><div class=\"serieslist\"><ul><li><div class=\"leftseries\">"
                + "<h2><a href=\"/manga/glass-throne/\">Glass Throne</a></h2></div></li></ul></div></div></div>");
        assertEquals("Glass Throne", home.Listjudul.get(home.Listjudul.size() - 1));
    }

    /**
     * Takes the next started intent off the queue, so successive calls check successive launches
     * in order.
     */
    static void assertOpens(MainActivity main, String slug) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(slug, next.getStringExtra("slug"));
        assertEquals("MainActivity", next.getStringExtra("from"));
    }

    /**
     * Returns whichever fragment MainActivity.loadFragment last put in the container.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
