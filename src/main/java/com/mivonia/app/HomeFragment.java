/*
 * Builds the home screen: a banner ad, a three-column grid of recent updates, a horizontal row of
 * series, a carousel of four bundled images, and two links that open UpdateActivity with "update"
 * or "popular". onCreateView wires the views, shows a progress dialog and starts ParsePageTask on
 * MainActivity.BASE_URL. The task downloads the page off the main thread and keeps the content
 * wrapper HTML. Its onPostExecute closes the dialog and scrapes the sidebar series list into three
 * parallel lists and the update blocks into Items. Tapping a series in the row opens
 * DetailActivity with its link as the slug and "MainActivity" as the origin.
 */
package com.mivonia.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivonia.app.adapter.post_adapter;
import com.mivonia.app.model.Item;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HomeFragment extends Fragment {
    GridLayoutManager manager;
    String error = "";
    CarouselView carouselView;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    private post_adapter adapter;
    ArrayList<Item> itemArrayList;

    TextView textView, textView2;

    ArrayList Listjudul = new ArrayList<>();
    ArrayList Listimage = new ArrayList<>();
    ArrayList Listlink = new ArrayList<>();
    private ListAdapter mListadapter;
    RecyclerView recyclerView2;
    SweetAlertDialog pDialog;
    String htmlPopular = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // layout ads
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = rootView.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);


        // A new list is made on each view creation, so the grid never keeps items from an earlier
        // view.
        itemArrayList = new ArrayList<Item>();
        recyclerView = rootView.findViewById(R.id.postList);
        adapter = new post_adapter(getActivity(), itemArrayList);
        manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //setup list Cycle
        recyclerView2 = rootView.findViewById(R.id.postListCycle);
        LinearLayoutManager cycleManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView2.setLayoutManager(cycleManager);
        // The adapter holds these same list objects, so the clear-and-refill in onPostExecute
        // followed by a notify updates the row.
        mListadapter = new ListAdapter(Listjudul, Listimage, Listlink);
        recyclerView2.setAdapter(mListadapter);
        mListadapter.notifyDataSetChanged();

        carouselView = rootView.findViewById(R.id.carouselView);
        textView = rootView.findViewById(R.id.txtUpdate);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UpdateActivity.class);
                // UpdateActivity builds its URL from this value, which must match one of its two
                // switch cases ("update" or "popular").
                intent.putExtra("for", "update");
                startActivity(intent);

            }
        });

        textView2 = rootView.findViewById(R.id.txtTrend);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UpdateActivity.class);
                intent.putExtra("for", "popular");
                startActivity(intent);
            }
        });

        // The dialog can be cancelled by the user; otherwise it stays until onPostExecute
        // dismisses it, whatever the fetch returned.
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#ce1534"));
        pDialog.setTitleText("Loading ...");
        pDialog.setCancelable(true);
        pDialog.show();

        //carousel
        carouselView = rootView.findViewById(R.id.carouselView);
        // The page count comes from the length of sampleImages (4), which is already set because
        // field initialisers run before onCreateView.
        carouselView.setPageCount(sampleImages.length);
        carouselView.setImageListener(imageListener);
        carouselView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int position) {


            }
        });

        // AsyncTask runs the download on a background thread and then delivers the HTML to
        // onPostExecute on the main thread.
        new  ParsePageTask().execute(MainActivity.BASE_URL);
        return rootView;
    }


    class ParsePageTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            try {
                // Keeps only the div.wrapper elements inside the element with id "content". Any
                // failure, including a missing "content" element, returns an empty string instead
                // of throwing.
                return Jsoup.connect(params[0]).get().getElementById("content").select("div.wrapper").toString();
            } catch (Exception exception) {
                return "";
            }
        }

        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes even when the parsing below
            // throws.
            pDialog.dismiss();
            try {
                // With an empty result the parsed document has no "sidebar" element, so the next
                // lookup throws NullPointerException, which is caught below.
                Document dom = Jsoup.parse(result);
                // The sidebar series list fills three parallel lists that must stay the same
                // length and order, because ListAdapter reads all three by one index. A new view
                // fetches again, so they start over.
                Listjudul.clear();
                Listimage.clear();
                Listlink.clear();
                Elements elm = dom.getElementById("sidebar").select("div.section").select("div.serieslist").select("ul").select("li");
                for (int i = 0; i < elm.size(); i++) {
                    // The title is the h2 text, the image is the img src, and the link is the h2
                    // anchor href; missing parts give empty strings, so each list still grows by
                    // one.
                    String judul = elm.get(i).select("div.leftseries").select("h2").text();
                    String gambar = elm.get(i).select("div.imgseries").select("a").select("img").attr("src");
                    String uri = elm.get(i).select("div.leftseries").select("h2").select("a").attr("href");
                    Listimage.add(gambar);
                    Listjudul.add(judul);
                    Listlink.add(uri);

                }
                // The row is notified before the update section is parsed, so it stays filled even
                // if the lookup below fails.
                mListadapter.notifyDataSetChanged();

                Elements element = dom.getElementsByClass("postbody").select("div.bixbox");
                // Takes the fourth bixbox block in postbody; with fewer than four blocks get(3)
                // throws IndexOutOfBoundsException, which ends in the handler below.
                Element element2 = element.get(3);
                Elements a = element2.select("div.listupd").select("div.utao");
                for (int i = 0; i < a.size(); i++) {
                    String title = a.get(i).select("div.uta").select("div.luf").select("a").select("h3").text();
                    String image = a.get(i).select("div.uta").select("div.imgu").select("a").select("img").attr("src");
                    String link = a.get(i).select("div.uta").select("div.luf").select("a").attr("href");
                    // eq(0) keeps only the first list item, and an entry without one gets an
                    // empty chapter.
                    String chapter = a.get(i).select("div.uta").select("div.luf").select("ul").select("li").eq(0).select("a").text();

                    // Each Item takes title, image, link and chapter in that order.
                    itemArrayList.add(new Item(
                            title,
                            image, link, chapter));
                }
                adapter.notifyDataSetChanged();


            } catch (NullPointerException | IndexOutOfBoundsException e) {
                Log.i("IndexOutBound", e.getMessage());
            }

        }
    }




    /**
     * Maps each carousel position, from 0 to 3, to the bundled drawable at the same index in
     * sampleImages.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {

            imageView.setImageResource(sampleImages[position]);

        }
    };

    int[] sampleImages = {R.drawable.image_1, R.drawable.image_2, R.drawable.image_3, R.drawable.image_4};


    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {


        private ArrayList<ArrayList> Listjudul;
        private ArrayList<ArrayList> Listimage;
        private ArrayList<String> Listlink;

        public ListAdapter(ArrayList<ArrayList> text, ArrayList<ArrayList> images, ArrayList<String> Link) {
            this.Listjudul = text;
            this.Listimage = images;
            this.Listlink = Link;
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_cycle, viewGroup, false);
            return new ListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder viewHolder, final int i) {
            // The cast holds because onPostExecute adds only String titles.
            viewHolder.textViewText.setText((CharSequence) Listjudul.get(i));
            Glide.with(getActivity())
                    .load(Listimage.get(i))
                    .into(viewHolder.circleImageView);


            // The click handler captures the position from bind time and reads the link at that
            // same index.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    // DetailActivity receives this link as the slug it stores and bookmarks.
                    intent.putExtra("slug", Listlink.get(i));
                    intent.putExtra("from", "MainActivity");

                    startActivity(intent);
                }
            });

        }


        @Override
        public int getItemCount() {
            // The title list sets the count, and the image and link lists stay the same length
            // because onPostExecute fills all three in step.
            return this.Listjudul.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewText;
            CircleImageView circleImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewText = itemView.findViewById(R.id.postTitle);
                circleImageView = itemView.findViewById(R.id.postImage);
            }
        }
    }
}
