/*
 * Shows saved bookmarks in a RecyclerView with one list_post row per Bookmark: Glide loads the
 * image, the title fills the name view, and the chapter line is hidden. Tapping a row opens a
 * dialog. "Baca" starts DetailActivity with the bookmark's url as the "slug" extra, "Hapus"
 * deletes the row through BookmarkDBHelper and then from the list, and "Kembali" closes the
 * dialog. The list given to the constructor is kept as is, so add, remove and the delete button
 * change the caller's list as well as the display.
 */
package com.mivonia.app.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivonia.app.DetailActivity;
import com.mivonia.app.MainActivity;
import com.mivonia.app.R;
import com.mivonia.app.model.Bookmark;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder>{

    /**
     * Backing list shared with the caller; every position this adapter binds, removes or reads on
     * click is an index into it.
     */
    private List<Bookmark> mArtikelList;
    private Context mContext;
    private RecyclerView mRecyclerV;

    /**
     * Inserts at position and notifies only that row, so only that row animates in; position must
     * be from 0 to the list size or List.add throws before any notification.
     */
    public void add(int position, Bookmark item) {
        mArtikelList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes the item and notifies only that row; an index outside the list throws before the
     * notify call.
     */
    public void remove(int position) {
        mArtikelList.remove(position);
        notifyItemRemoved(position);
    }

    public BookmarkAdapter(List<Bookmark> data, Context context, RecyclerView recyclerView) {
        mArtikelList = data;
        mContext = context;
        mRecyclerV = recyclerView;
    }

    /**
     * Keeps the row root in layout so the click listener covers the whole row, not just one child
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        private TextView txtNama, txtChapter;
        private ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            txtNama = itemView.findViewById(R.id.postTitle);
            txtChapter = itemView.findViewById(R.id.chapter);
            imageView = itemView.findViewById(R.id.postImage);
        }
    }
    @Override
    public BookmarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_post, parent, false);
        return new BookmarkAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BookmarkAdapter.ViewHolder holder, final int position) {
        // Each row reads its Bookmark by the position passed in, so the list must not change
        // without a matching notify call or rows show stale items.
        Glide.with(mContext).load(mArtikelList.get(position).getImage()).into(holder.imageView);
        holder.txtNama.setText(mArtikelList.get(position).getTitle());
        holder.txtChapter.setVisibility(View.GONE);

        // The listener captures the bind-time position and uses it as the index into mArtikelList
        // when the dialog buttons are pressed.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setIcon(R.mipmap.ic_logo);
                builder.setTitle("Pilih Opsi");
                builder.setMessage("Ingin di Baca atau Hapus?");
                builder.setPositiveButton("Baca", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("slug", mArtikelList.get(position).getUrl());
                        intent.putExtra("from", "BookmarkActivity");
                        mContext.startActivity(intent);
                    }
                });
                // Deletes from the database by id first, then from the list, then notifies. For
                // example, deleting position 1 of 4 removes the item, and
                // notifyItemRangeChanged(1, 3) plus notifyDataSetChanged rebind the shifted rows
                // so their captured positions match the list again.
                builder.setNeutralButton("Hapus", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BookmarkDBHelper mBookmarkDBHelper = new BookmarkDBHelper(mContext);
                        mBookmarkDBHelper.deleteArtikelRecord(mArtikelList.get(position).getId(), mContext);
                        mBookmarkDBHelper.close();
                        mArtikelList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mArtikelList.size());
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // With cancelable off, back press and outside taps do nothing, so the dialog
                // closes only through one of its three buttons.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Starts MainActivity and passes the given id as the long extra "USER_ID".
     */
    private void goToMainActivity(long userId) {
        Intent goToMain = new Intent(mContext, MainActivity.class);
        goToMain.putExtra("USER_ID", userId);
        mContext.startActivity(goToMain);
    }

    @Override
    public int getItemCount() {
        // Reports the live list size, so the count follows add, remove and the delete button
        // without extra bookkeeping.
        return mArtikelList.size();
    }
}
