/*
 * Genre browser. A spinner lists fixed genre names, and choosing one turns the name into a URL
 * slug, empties the grid and fetches page 1 of that genre. Scrolling to the end fetches the next
 * page and appends it. ParsePageTask downloads a page in the background, keeps the content wrapper
 * markup, and in onPostExecute turns each listing card into an Item added to itemArrayList, which
 * the grid adapter shows. The spinner listener and the scroll listener share myString and
 * pagenumber, so a new selection must reset the page counter before paging continues.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.app.adapter.post_adapter;
import com.mivonia.app.model.Item;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BlankFragment extends Fragment {

    /**
     * Not read anywhere.
     */
    private static String JSON_URL = "";

    ArrayList<Item> itemArrayList;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    private post_adapter adapter;
    GridLayoutManager manager;
    /**
     * Filled in onScrolled from the grid manager and compared there to detect that the last item
     * is on screen.
     */
    int currentItems, totalItems, scrollOutItems;
    String error = "";
    /**
     * Spinner entries. A spinner position indexes this list directly, because the adapter is
     * filled from it in the same order.
     */
    List<String> list = new ArrayList<> ();
    Spinner spinner;
    ArrayAdapter<String> spinnerAdapter;
    Integer pageNumber = 1;
    /**
     * Gate for load-more: set true when the user starts dragging and false once a page load
     * starts, so one drag that reaches the end triggers a single fetch.
     */
    Boolean isScrolling = true;
    /**
     * The current genre slug, shared by the page-1 URL built on selection and the load-more URLs.
     */
    private String myString = "";
    /**
     * The next page to fetch on scroll. It starts at 2 because a selection already loads page 1.
     */
    int pagenumber = 2;

    public BlankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        // A fresh list for each view. post_adapter gets this reference, so ParsePageTask's
        // additions appear after notifyDataSetChanged.
        itemArrayList = new ArrayList<>();
        list.add("Action");
        list.add("Adventure");
        list.add("Comedy");
        list.add("Ecchi");
        list.add("Fantasy");
        list.add("Harem");
        list.add("Isekai");
        list.add("Magic");
        list.add("Romance");
        list.add("Drama");
        list.add("School Life");
        list.add("Seinen");
        list.add("Adult");
        list.add("Horror");
        list.add("Mature");
        list.add("Psychological");
        list.add("Supernatural");
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.postList);
        adapter = new post_adapter(getActivity(), itemArrayList);
        // A three-column grid.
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
                // the item count. For example, 9 children from position 21 with 30 items gives 9 +
                // 21 = 30, so a load starts.
                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                    progressBar.setVisibility(View.VISIBLE);
                    // The post-increment builds the URL with the current value and then advances
                    // it: the first load-more asks for page 2, the next for page 3.
                    new ParsePageTask().execute(MainActivity.BASE_URL + "genres/"+myString+"/page/"+pagenumber++);
                }

            }
        });
        // Tints the progress spinner white.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        spinner = view.findViewById(R.id.spinner_services);
        // simple_spinner_item shows each genre name in its text1 view, and the dropdown uses the
        // separate layout set below.
        spinnerAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, android.R.id.text1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.addAll(list);
        spinnerAdapter.notifyDataSetChanged();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new genre restarts paging: page 1 is fetched here and the next scroll asks for
                // page 2. The spinner also reports its initial selection, which is what produces
                // the first load.
                pagenumber = 2;
                itemArrayList.clear();
                // The label becomes a slug. For example, "School Life" becomes "school-life",
                // giving BASE_URL + "genres/school-life/page/1".
                myString = list.get(i).replaceAll(" ", "-").toLowerCase();
                new ParsePageTask().execute(MainActivity.BASE_URL + "genres/"+myString+"/page/1");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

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
            Log.i("searchAct", result);
            // The progress bar is hidden whatever the outcome, including an empty result.
            progressBar.setVisibility(View.GONE);

            try {
                // Parsing "" gives a document with no div.bs cards, so nothing is added and the
                // grid stays as it was.
                Document doc = Jsoup.parse(result);
                Elements elements = doc.getElementsByClass("postbody");
                Elements ele = elements.select("div.bixbox");
                Elements ele1 = ele.select("div.listupd");
                Elements ele2 = ele1.select("div.bs");


                // Each div.bs card becomes one Item of title, cover URL, link and chapter label.
                // Items are appended, so later pages extend the list instead of replacing it.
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
