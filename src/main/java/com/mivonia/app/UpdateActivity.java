/*
 * Shows a three-column grid of series that loads more pages as you scroll, ordered by the "for"
 * extra ("update" or "popular"). onCreate requests page 1, and the scroll listener requests page
 * 2, then 3, and so on, each time the last item comes into view. Each ParsePageTask fetches a page
 * off the main thread, scrapes its div.bs entries into Items appended to itemArrayList, and hides
 * the progress bar. The isScrolling flag allows at most one new request per drag.
 */
package com.mivonia.app;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivonia.app.adapter.post_adapter;
import com.mivonia.app.model.Item;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class UpdateActivity extends AppCompatActivity {
    GridLayoutManager manager;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private post_adapter adapter;
    String error = "";
    ArrayList<Item> itemArrayList;
    int totalItems, scrollOutItems, currentItems;

    /**
     * Starts true, so reaching the end before any drag can still trigger the first extra page.
     */
    Boolean isScrolling = true;
    private AdView mNativeAds;
    InterstitialAd mInterstitialAd;

    int pageNumber = 1;
    /**
     * The next page to request; it starts at 2 because onCreate already loads page 1.
     */
    int pagenumber = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        itemArrayList = new ArrayList<Item>();
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.postList);
        adapter = new post_adapter(this, itemArrayList);
        manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Tints the spinner white by multiplying its colours.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A "for" value other than the two cases loads nothing at first.
        switch (getIntent().getStringExtra("for")) {
            case "update":
                new ParsePageTask().execute(MainActivity.BASE_URL + "manga/page/1/?order=update");
                break;
            case "popular":
                new ParsePageTask().execute(MainActivity.BASE_URL + "manga/page/1/?order=popular");
                break;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A new drag re-arms loading after the flag was cleared by a request.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    // Cleared before the request, so the many onScrolled calls that follow do not
                    // start requests for page after page.
                    isScrolling = false;
                    progressBar.setVisibility(View.VISIBLE);
                    switch (getIntent().getStringExtra("for")) {
                        case "update":
                            // The post-increment uses the current number and then advances it, so
                            // successive loads request pages 2, 3, 4 and so on.
                            new ParsePageTask().execute(MainActivity.BASE_URL + "manga/page/" + pagenumber++ + "/?order=update");
                            break;
                        case "popular":
                            new ParsePageTask().execute(MainActivity.BASE_URL + "manga/page/" + pagenumber++ + "/?order=popular");
                            break;
                    }
                }
            }
        });

    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    class ParsePageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                return Jsoup.connect(params[0]).get().getElementById("content").select("div.wrapper").toString();
            } catch (Exception exception) {
                return "";
            }
        }
        protected void onPostExecute(String result) {
            // The bar is hidden before parsing, so it disappears even when the page adds no items.
            progressBar.setVisibility(View.GONE);
            Log.i("searchAct", result);
            try {
                Document dom = Jsoup.parse(result);
                // An empty result yields an empty selection, so the loop adds nothing and nothing
                // throws.
                Elements a = dom.getElementsByClass("postbody").select("div.bixbox").select("div.listupd").select("div.bs");
                for (int i = 0; i < a.size(); i++) {
                    String title = a.get(i).select("div.bsx").select("a").select("div.bigor").select("div.tt").text();
                    String image = a.get(i).select("div.bsx").select("a").select("div.limit").select("img").attr("src");
                    String link = a.get(i).select("div.bsx").select("a").attr("href");

                    String chapter = a.get(i).select("div.bsx").select("a").select("div.bigor").select("div.adds").select("div.epxs").text();

                    // Items are appended, so the grid grows page by page and keeps earlier pages
                    // above the new ones.
                    itemArrayList.add(new Item(
                            title,
                            image, link, chapter));
                }
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                Log.i("IndexOutBound", e.getMessage());
            }

        }
    }
}
