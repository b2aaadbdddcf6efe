/*
 * Title search screen. Submitting text in the SearchView cancels any search still running, empties
 * the result grid, and starts ParsePageTask on the site's "?s=" query URL. The task downloads the
 * page in the background and keeps the content wrapper markup. onPostExecute hides the progress
 * bar and turns each listing card into an Item added to itemArrayList, which the three-column grid
 * adapter displays. The running task is kept in search so the next submit can stop it.
 */
package com.mivonia.app;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.app.adapter.post_adapter;
import com.mivonia.app.model.Item;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BlankFragment2 extends Fragment {

    /**
     * Not read anywhere.
     */
    private static String JSON_URL = "";
    ArrayList<Item> itemArrayList;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    private post_adapter adapter;
    GridLayoutManager manager;
    int currentItems, totalItems, scrollOutItems;
    SearchView searchView;
    String error = "";
    Integer pageNumber = 1;
    /**
     * Set true when a drag starts and false when the scroll reaches the last item.
     */
    Boolean isScrolling = true;
    private String myString = "";
    /**
     * The last search task started. It is kept so the next submit can cancel it.
     */
    private AsyncTask<String, Void, String> search;

    public BlankFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank2, container, false);
        itemArrayList = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.postList);
        adapter = new post_adapter(getActivity(), itemArrayList);
        manager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();
                // The end is reached when visible children plus the first visible position equal
                // the item count. For example, 12 children from position 18 with 30 items gives 12
                // + 18 = 30.
                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                }

            }
        });

        searchView = view.findViewById(R.id.searchView);
        searchView.setQueryHint("Search Manga");
        // These calls open the search field expanded and focused, so the user can type without
        // tapping the icon first.
        searchView.performClick();
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search still loading is cancelled, and the grid is emptied and redrawn, before
                // the new search so old results never mix with new ones.
                if (search != null) {
                    // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled
                    // instead of onPostExecute, so a stale page is never appended.
                    search.cancel(true);
                }
                itemArrayList.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                // The query is lowercased with spaces turned into hyphens. For example, "One
                // Piece" becomes BASE_URL + "?s=one-piece". The new task is kept in search.
                search = new ParsePageTask().execute(MainActivity.BASE_URL + "?s=" + query.replaceAll(" ", "-").toLowerCase());
                Toast.makeText(getActivity(), "Finding Manga With Tittle " + query, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.VISIBLE);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not search; only a submit does.
                return false;
            }
        });
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        return view;
    }

    class ParsePageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {

                Document doc = Jsoup.connect(params[0]).get();
                Elements element = doc.getElementById("content").select("div.wrapper");
                // Returns only the content wrapper markup, or "" if the fetch fails or the wrapper
                // is absent.
                return element.toString();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first so it goes away even when the result is empty or parsing throws.
            progressBar.setVisibility(View.GONE);

            Log.i("searchAct", result);
            try {
                // An empty result parses to a document with no div.bs cards, so the cleared grid
                // stays empty.
                Document doc = Jsoup.parse(result);
                Elements elements = doc.getElementsByClass("postbody");
                Elements ele = elements.select("div.bixbox");
                Elements ele1 = ele.select("div.listupd");
                Elements ele2 = ele1.select("div.bs");

                // Each card becomes one Item of title, cover URL, link and chapter label, added to
                // the list the submit handler just cleared.
                for (int i = 0; i < ele2.size(); i++) {
                    String judul = ele2.get(i).select("div.bsx").select("a").select("div.bigor").select("div.tt").text();
                    String coverURL = ele2.get(i).select("div.bsx").select("a").select("div.limit").select("img").attr("src");
                    String linkURL = ele2.get(i).select("div.bsx").select("a").attr("href");
                    String chapter = ele2.get(i).select("div.bsx").select("a").select("div.bigor").select("div.adds").select("div.epxs").text();

                    itemArrayList.add(new Item(judul, coverURL, linkURL, chapter));

                }
                adapter.notifyDataSetChanged();

            } catch (NullPointerException ne) {
                Log.i("IndexOutBound", ne.getMessage());
            }

        }
    }

}
