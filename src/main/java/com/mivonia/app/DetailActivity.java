/*
 * Shows the detail screen for one series, whose slug comes in through the intent and is also
 * stored in the static GET_URL. A SharedViewModel scoped to this activity supplies the title,
 * score, status, author, genres and cover through LiveData observers. These observers fill the
 * header views and keep the latest title and cover for bookmarking. Tapping the heart icon saves a
 * Bookmark of title, cover and slug through BookmarkDBHelper. A banner ad loads at once, and a
 * visit counter in SharedPreferences tries to show an interstitial on every fourth opening.
 */
package com.mivonia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.mivonia.app.Utils.BookmarkDBHelper;
import com.mivonia.app.adapter.tabsPager;
import com.mivonia.app.model.Bookmark;
import com.mivonia.app.model.SharedViewModel;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {
    TextView textView1, textView2, textView3, textView4, textView5;
    ImageView imageView, imageView2, imageView3, imageView4;
    LinearLayoutManager manager;
    /**
     * Genre values appended by the genre observer, in the order they arrive. ListAdapter is built
     * over this same list, so adding to it and notifying is enough to refresh the row.
     */
    final ArrayList myarray = new ArrayList<>();

    private ListAdapter mListadapter;
    private RecyclerView mRecyclerView;
    private AdView mNativeAds;
    /**
     * Being static, it is shared by every instance and holds the slug of the most recently created
     * DetailActivity.
     */
    public static String GET_URL = "";
    InterstitialAd mInterstitialAd;

    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file that holds the visit counter under the key "angka".
     */
    public static final String mypreference = "mypref";


    private BookmarkDBHelper dbHelper;
    /**
     * Title and cover stay empty until their observers fire, so a bookmark saved earlier stores
     * empty strings for them.
     */
    private String mTitle = "";
    private String mCover = "";
    /**
     * Step added to the stored counter on each visit that does not reset it.
     */
    int pageView = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        textView1 = findViewById(R.id.title);
        textView2 = findViewById(R.id.rate);
        textView3 = findViewById(R.id.status);
        textView4 = findViewById(R.id.author);

        imageView = findViewById(R.id.imageview);
        imageView2 = findViewById(R.id.imageview2);
        imageView3 = findViewById(R.id.ivLove);

        mRecyclerView = findViewById(R.id.rvGenre);
        manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mListadapter = new ListAdapter(myarray);
        mRecyclerView.setAdapter(mListadapter);
        // The list is still empty here; rows appear only as genre values are observed.
        mListadapter.notifyDataSetChanged();


        //setup banner and interstitial
        AdView mAdView = findViewById(R.id.adView);
        // One request object serves both the banner and the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(adRequest);

        // The "from" extra decides whether bookmarking is offered: opening from MainActivity shows
        // the heart, opening from BookmarkActivity hides it, and any other value leaves the layout
        // default.
        if (getIntent().getStringExtra("from").equals("MainActivity")) {
            imageView3.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("from").equals("BookmarkActivity")) {
            imageView3.setVisibility(View.GONE);
        }

        String slug = getIntent().getStringExtra("slug");
        GET_URL = slug;


        TabLayout tabLayout = findViewById(R.id.tabs);
        final ViewPager viewPager = findViewById(R.id.viewpager);
        tabLayout.addTab(tabLayout.newTab().setText("synopsis"));
        tabLayout.addTab(tabLayout.newTab().setText("chapter"));

        // The pager gets the tab count (2), so its page count matches the two tabs added above.
        tabsPager adapter = new tabsPager(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This listener and the tab listener below keep the pager and tabs in sync both ways: a
        // swipe selects the tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The model is scoped to this activity, so anything that requests it with this activity as
        // owner gets the same instance and its values.
        SharedViewModel mShareViewModel = ViewModelProviders.of(this).get(SharedViewModel.class);
        // Observers tied to this activity's lifecycle fire only while it is started and are
        // dropped when it is destroyed.
        mShareViewModel.getTitle().observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                textView1.setText(object.toString());
                mTitle = String.valueOf(object);
            }
        });


        mShareViewModel.getScore().observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                textView2.setText("Score " + object.toString());
            }
        });

        mShareViewModel.getStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                textView3.setText("Status " + object.toString());
            }
        });

        mShareViewModel.getAuthor().observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                textView4.setText("Author - " + object.toString());
            }
        });
        mShareViewModel.getGenre().observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                Log.i("getGenre", object.toString());
                // Each emission is appended and none is replaced, so a value emitted twice shows
                // up twice.
                myarray.add(object);
                mListadapter.notifyDataSetChanged();
            }
        });

        mShareViewModel.getCover().observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {


                // The same cover source is loaded into both image views, and its string form is
                // kept for the bookmark.
                Glide.with(DetailActivity.this)
                        .load(object)
                        .into(imageView);
                Glide.with(DetailActivity.this)
                        .load(object)
                        .into(imageView2);
                mCover = String.valueOf(object);

            }
        });

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is hidden right after the tap, so this screen cannot insert the same
                // bookmark a second time.
                imageView3.setVisibility(View.GONE);
                Toast.makeText(DetailActivity.this, "Mangga Telah di Tambahkan ke Daftar Favorit", Toast.LENGTH_SHORT).show();
                Log.i("dataBookmark", mTitle + mCover + getIntent().getStringExtra("slug"));
                bookmarkComic();
            }
        });


        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        // The counter starts from -1 when absent, so the first visit stores 0, the second 1, the
        // third 2, and the fourth visit clears it and shows the interstitial; the key is never
        // written as 2 and cleared in the same call.
        if (sharedpreferences.getInt("angka", -1) == 2) {
            showInterstitial();
            editor.remove("angka");
            editor.apply();
            editor.commit();


        } else {
            // Worked example: with the key absent, -1 + 1 stores 0; a stored 1 becomes 2, and the
            // next visit takes the branch above.
            int angka = pageView + sharedpreferences.getInt("angka", -1);
            editor.putInt("angka", angka);
            editor.commit();
            Log.i("jumlahPage", Integer.toString(angka));
        }

    }

    /**
     * Builds a Bookmark from the title and cover last seen by the observers and the intent's slug,
     * then saves it through a helper created on each call.
     */
    private void bookmarkComic() {

        String slug = getIntent().getStringExtra("slug");

        dbHelper = new BookmarkDBHelper(this);
        Bookmark bookmark = new Bookmark(mTitle, mCover, slug);
        dbHelper.saveNewArtikel(bookmark);
    }

    /**
     * Shows the ad only if loading has already finished; otherwise nothing happens and the call is
     * not retried.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * The item count comes from the list passed in, which is myarray itself. Rows read their text
     * straight from myarray, so both refer to the same data.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private ArrayList<ArrayList> Genres;


        public ListAdapter(ArrayList<ArrayList> text) {
            this.Genres = text;
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.genrelist, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder viewHolder, final int i) {
            // Each genre is shown through its toString form.
            viewHolder.textViewText.setText(myarray.get(i).toString());
        }

        @Override
        public int getItemCount() {
            return this.Genres.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewText;


            public ViewHolder(View itemView) {
                super(itemView);
                textViewText = itemView.findViewById(R.id.genre);
            }
        }
    }


}
