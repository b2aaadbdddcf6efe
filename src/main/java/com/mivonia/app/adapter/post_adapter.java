/*
 * Lists items in a RecyclerView using the list_post layout: Glide loads each cover, the title
 * fills the name view, and a reformatted chapter fills the chapter view. A tap starts
 * DetailActivity with the item's slug under "slug" and "MainActivity" under "from". The bookmark
 * adapter sends the same two extras, and only the "from" value differs.
 */
package com.mivonia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivonia.app.DetailActivity;
import com.mivonia.app.R;
import com.mivonia.app.model.Item;

import java.util.ArrayList;

public class post_adapter extends RecyclerView.Adapter<post_adapter.EpisodeViewHolder>{

    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder never reads from it.
     */
    private ArrayList<Item> dataList;
    private final Context context;

    public post_adapter(Context context, ArrayList<Item> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @NonNull
    @Override
    public post_adapter.EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_post, parent, false);
        return new post_adapter.EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final post_adapter.EpisodeViewHolder holder, final int position) {
        Glide.with(context).load(dataList.get(position).getCover()).into(holder.imageView);
        holder.txtNama.setText(dataList.get(position).getTitle());
        // replace takes the text as it is: "Ch. 12" turns into "# 12".
        // The result is lowercased, and a null chapter throws.
        String chapter = dataList.get(position).getChapter().replace("Ch.", "#").toLowerCase();
        holder.txtChapter.setText(chapter);
        Log.i("getArrayTittle", dataList.get(position).getTitle());
        // The listener keeps the bind-time position, which stays correct only while the list
        // changes together with a matching notify call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("youHaveClicked", dataList.get(position).getSlug());

                Intent intent = new Intent(holder.itemView.getContext(), DetailActivity.class);
                intent.putExtra("slug", dataList.get(position).getSlug());
                intent.putExtra("from", "MainActivity");
                holder.itemView.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Looks up the row's views once per holder, so each later bind reuses them without calling
     * findViewById again.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder{
        private TextView txtNama, txtChapter;
        private ImageView imageView;
        private ProgressBar progressBar;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            txtNama = itemView.findViewById(R.id.postTitle);
            txtChapter = itemView.findViewById(R.id.chapter);
            imageView = itemView.findViewById(R.id.postImage);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
