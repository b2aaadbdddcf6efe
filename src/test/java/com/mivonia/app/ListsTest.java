/*
 * Robolectric tests of the paged lists: UpdateActivity for both "update" and "popular", the genre
 * tab with its spinner, and the search tab. Each compares fetched titles with the site's own
 * orderings. The first page holds 12 series, and scrolling to the last loaded row must fetch the
 * next page and append it. itemTitles reduces items to their titles so a whole list can be checked
 * in one assertion.
 */
package com.mivonia.app;

import static com.mivonia.app.MainScreenTest.current;
import static com.mivonia.app.MainScreenTest.titles;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.app.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends SiteTest {
    static List<String> itemTitles(List<Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void fullListsByUpdateAndByViewsPageOnAtTheEnd() throws Exception {
        // kinds and orders are paired by index: "update" goes with byUpdate and "popular" with
        // byViews.
        String[] kinds = {"update", "popular"};
        List<List<Site.Series>> orders = List.of(site.byUpdate(), site.byViews());
        for (int k = 0; k < kinds.length; k++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).putExtra("for", kinds[k]);
            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
            waitFor(() -> update.itemArrayList.size() == 12);
            assertEquals(titles(orders.get(k), 12), itemTitles(update.itemArrayList));
            ((RecyclerView) update.findViewById(R.id.postList)).scrollToPosition(11);
            // Scrolling to position 11, the last of the first 12 rows, must load exactly one more
            // page, giving 24 titles in the site's order.
            waitFor(() -> update.itemArrayList.size() == 24);
            assertEquals(titles(orders.get(k), 24), itemTitles(update.itemArrayList));
        }
    }

    @Test
    public void genreListsItsSeriesPagesOnAndIsReplacedByAnother() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_genre).performClick();
        waitFor(() -> current(main) instanceof BlankFragment);
        BlankFragment genres = (BlankFragment) current(main);
        // The spinner starts on Action, so the first page is Action's first 12 series; scrolling
        // to the end keeps loading until every Action series is listed.
        List<Site.Series> action = site.where(s -> s.genres.contains("Action"));
        waitFor(() -> genres.itemArrayList.size() == 12);
        assertEquals(titles(action, 12), itemTitles(genres.itemArrayList));
        genres.recyclerView.scrollToPosition(11);
        waitFor(() -> genres.itemArrayList.size() == action.size());
        assertEquals(titles(action, action.size()), itemTitles(genres.itemArrayList));

        ((Spinner) main.findViewById(R.id.spinner_services)).setSelection(1, false);
        // Choosing the spinner's second entry, Adventure, must replace the Action rows rather than
        // add to them. The test waits for the progress bar to hide as well as for the count, so
        // loading has finished before titles are compared.
        List<Site.Series> adventure = site.where(s -> s.genres.contains("Adventure"));
        waitFor(() -> genres.itemArrayList.size() == adventure.size() && genres.progressBar.getVisibility() == View.GONE);
        assertEquals(titles(adventure, adventure.size()), itemTitles(genres.itemArrayList));
    }

    @Test
    public void searchListsMatchesAndEmptiesOnNone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_search).performClick();
        waitFor(() -> current(main) instanceof BlankFragment2);
        BlankFragment2 search = (BlankFragment2) current(main);
        SearchView searchView = main.findViewById(R.id.searchView);

        // Passing true to setQuery submits the query, and exactly one series must match.
        searchView.setQuery("Storm Rider", true);
        waitFor(() -> search.progressBar.getVisibility() == View.GONE);
        assertEquals(List.of("Storm Rider"), itemTitles(search.itemArrayList));
        assertEquals(1, search.recyclerView.getAdapter().getItemCount());

        // A query with no match must leave the adapter empty, which also shows that the previous
        // result was cleared.
        searchView.setQuery("Nothing Here", true);
        waitFor(() -> search.progressBar.getVisibility() == View.GONE);
        assertEquals(0, search.recyclerView.getAdapter().getItemCount());
    }
}
