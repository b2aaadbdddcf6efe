/*
 * Takes the chapter address from the "link" extra, fetches that page off the main thread with
 * Jsoup, and collects the src of each img inside div#readerarea in document order. The pages list
 * is shared by ParsePageTask and ListAdapter. The task adds to it only in onPostExecute, on the
 * main thread, and then tells the adapter to redraw. The adapter reads the same list for both its
 * count and each binding, so the list must only change on the main thread.
 */
package com.mivonia.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * The chapter reader: shows the pages of the chapter in the extra "link", top to bottom.
 */
public class ComicActivity extends AppCompatActivity {
    ArrayList<String> pages = new ArrayList<>();
    private ListAdapter mListadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic);

        RecyclerView recyclerView = findViewById(R.id.postList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListadapter = new ListAdapter();
        recyclerView.setAdapter(mListadapter);
        // The adapter is attached before the task starts, so onPostExecute always has an adapter
        // to notify, and the list shows empty until the result arrives.
        new ParsePageTask().execute(getIntent().getStringExtra("link"));
    }

    class ParsePageTask extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> images = new ArrayList<>();
            try {
                // When the fetch fails, get() throws before any src is added, so the result is an
                // empty list, never null, and onPostExecute can add it without a check.
                for (Element img : Jsoup.connect(params[0]).get().select("div#readerarea img")) {
                    images.add(img.attr("src"));
                }
            } catch (Exception e) {
                // An unreachable chapter leaves the reader empty.
            }
            return images;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            pages.addAll(result);
            mListadapter.notifyDataSetChanged();
        }
    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_page, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row loads its own address by position. Glide is bound to the activity, so loads
            // stop when the activity is destroyed.
            Glide.with(ComicActivity.this).load(pages.get(position)).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.page);
            }
        }
    }
}
