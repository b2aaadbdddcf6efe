/*
 * Shows the synopsis that another fragment publishes to the activity's SharedViewModel. Because
 * the model is fetched with the activity as scope, every fragment in the same activity gets the
 * same instance. This fragment only observes the message value and writes each new value into the
 * synopsis TextView.
 */
package com.mivonia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mivonia.app.model.SharedViewModel;

public class Blank5Fragment extends Fragment {

    TextView textView;
    public Blank5Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank5, container, false);
        textView = view.findViewById(R.id.synopsis);
        SharedViewModel model = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
        // With the fragment as lifecycle owner, updates arrive only while it is at least started,
        // and observation ends when it is destroyed. toString shows whatever object the message
        // holds.
        model.getMessage().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                textView.setText(o.toString());
            }
        });
        return view;
    }

}
