/*
 * Loads one title's detail page and splits it in two ways. Chapter rows go into a local
 * RecyclerView, and the descriptive fields go into the activity-scoped SharedViewModel, where
 * sibling fragments such as the synopsis view observe them. Each onCreateView starts ParsePageTask
 * on DetailActivity.GET_URL. The task's background step fetches the page and cuts it down to the
 * article markup. onPostExecute, on the main thread, re-parses that markup, refills the data and
 * bg lists that ListAdapter reads by position, and then pushes the title, score, status, author,
 * genres and cover into the model. Tapping a row marks it visited and opens ComicActivity with
 * that chapter's link.
 */
package com.mivonia.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.app.model.Chapter_list;
import com.mivonia.app.model.SharedViewModel;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Blank6Fragment extends Fragment {
    public static ArrayList GenresLi= new ArrayList();
    /**
     * ListAdapter holds this same list object, so refilling it here and calling
     * notifyDataSetChanged is what updates the screen.
     */
    ArrayList<Chapter_list> data = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Per-row flags read by onBindViewHolder: "false" until the row is tapped, then "true", which
     * picks the row colour.
     */
    private ArrayList<String> bg = new ArrayList<>();
    private ListAdapter mListadapter;
    private SharedViewModel model;
    public Blank6Fragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank6, container, false);
        mRecyclerView = view.findViewById(R.id.postList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mListadapter = new ListAdapter(data);
        mRecyclerView.setAdapter(mListadapter);
        mListadapter.notifyDataSetChanged();
        // The fetch runs again each time the view is created. Its result is applied in
        // onPostExecute on the main thread.
        new ParsePageTask().execute(DetailActivity.GET_URL);
        return view;
    }
    class ParsePageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the page URL. The network call runs on AsyncTask's worker thread,
                // not the UI thread.
                Document doc = Jsoup.connect(params[0]).get();
                // If the page has no element with id content, getElementById gives null and the
                // resulting exception is caught below, so the task yields "" rather than failing.
                Elements element = doc.getElementById("content").select("div.wrapper");
                Elements element1 = element.select("div.postbody");
                Elements element2 = element1.select("article");
                return element2.toString();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // On a failed fetch, result is "". The chapter loop then adds nothing, so the
                // cleared list stays empty, and the message, title and score are set to "" before
                // get(1) on the empty span list throws and is caught.
                Document doc2 = Jsoup.parse(result);
                Elements li = doc2.getElementsByClass("bxcl");
                Elements liData = li.select("ul");
                Elements data_li = liData.select("li");
                // Each li yields one chapter and one "false" flag, keeping data and bg the same
                // length so the adapter can index bg by position. A new view fetches again, so
                // both start over.
                data.clear();
                bg.clear();
                for (int i = 0; i < data_li.size(); i++){
                    // The chapter label is the span's text, and the link is the href of the anchor
                    // inside it. attr returns "" when no anchor is there.
                    String eps_chap = data_li.get(i).select("span.lchx").text();
                    String eps_Link = data_li.get(i).select("span.lchx").select("a").attr("href");
                    data.add(new Chapter_list(eps_chap, eps_Link));
                    bg.add("false");
                }
                mListadapter.notifyDataSetChanged();
                Elements elements = doc2.getElementsByClass("bixbox");
                Elements elements1= elements.select("div.bigcontent");
                // The model is scoped to the activity, so these setters reach the fragments that
                // share it, including the synopsis fragment observing the message.
                model = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
                model.setMessage(elements1.select("div.infox").select("div.desc").text());
                model.setTitle(elements1.select("div.infox").select("h1").text());
                model.setScore(elements1.select("div.rt").select("div.rating").select("strong").text());
                // Status and author are read by span position: index 1 and 2 of div.spe spans,
                // with index 0 holding genre links; a page without them ends in the handler below.
                model.setStatus(elements1.select("div.spe").select("span").get(1).text());
                model.setAuthor(elements1.select("div.spe").select("span").get(2).text());
                // setGenre is called once per genre link, in page order. For example, three
                // anchors under the first span give three calls.
                for (int i = 0; i < elements1.select("div.spe").select("span").get(0).select("a").size(); i++) {
                    model.setGenre(elements1.select("div.spe").select("span").get(0).select("a").get(i).text());
                }
                model.setCover(elements1.select("div.thumb").select("img").attr("src"));
            }catch (NullPointerException | IndexOutOfBoundsException ne){
                Log.i("IndexOutBound", ne.getMessage());
            }
        }
    }
    /**
     * An inner, non-static class, so it can read the fragment's bg flags and use getActivity and
     * startActivity to launch the chapter screen.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        /**
         * Set on click but never read; the highlight comes from bg instead.
         */
        int row_index = -1;
        private ArrayList<Chapter_list> data;

        public ListAdapter(ArrayList<Chapter_list> data) {
            this.data = data;

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_chap, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder holder, final int position) {
            holder.textViewText.setText(data.get(position).geteps_chap());
            // A "false" flag gives the unread colour #ce1534; any other value gives black.
            if (bg.get(position).equals("false")) {
                holder.row_linearlayout.setBackgroundColor(Color.parseColor("#ce1534"));
            } else {
                holder.row_linearlayout.setBackgroundColor(Color.parseColor("#000000"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.row_linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is marked "true" before notifyDataSetChanged so the rebind repaints
                    // it black, then ComicActivity is started.
                    bg.set(position, "true");
                    row_index = position;
                    notifyDataSetChanged();
                    Intent i = new Intent(getActivity(), ComicActivity.class);
                    // The chapter href travels under the key "link", which the receiving activity
                    // has to read with that same key.
                    i.putExtra("link", data.get(position).geteps_Link());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Looks up the label and row layout once per inflated list_chap view, so binding does no
         * findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textViewText;
            RelativeLayout row_linearlayout;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewText = itemView.findViewById(R.id.txt_chap);
                row_linearlayout = itemView.findViewById(R.id.row_linrLayout);
            }
        }

    }
}
