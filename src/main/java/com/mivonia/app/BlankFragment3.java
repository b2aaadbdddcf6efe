/*
 * Shows the saved bookmarks in a three-column grid. When the view is created, it opens a
 * BookmarkDBHelper, asks it for the bookmark list matching the filter string, and hands that list,
 * along with the activity and the RecyclerView, to a new BookmarkAdapter.
 */
package com.mivonia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.app.Utils.BookmarkAdapter;
import com.mivonia.app.Utils.BookmarkDBHelper;

public class BlankFragment3 extends Fragment {
    private BookmarkAdapter adapter;
    RecyclerView mRecyclerView;
    private BookmarkDBHelper dbHelper;
    GridLayoutManager manager;
    private String filter = "";

    public BlankFragment3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank3, container, false);
        mRecyclerView =  view.findViewById(R.id.postList);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(getActivity(),3);
        mRecyclerView.setLayoutManager(manager);
        // The empty filter is passed on to bookmarkList as the query.
        populaterecyclerView(filter);
        return view;

    }
    /**
     * Each call builds a new helper and adapter from a fresh query and swaps it in, so calling it
     * again with another query redraws the grid with the new list.
     */
    private void populaterecyclerView(String searchQuery) {
        dbHelper = new BookmarkDBHelper(getActivity());
        adapter = new BookmarkAdapter(dbHelper.bookmarkList(searchQuery), getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
