/*
 * Hosts one fragment at a time in R.id.container and swaps in a newly built one on each
 * bottom-navigation choice. Genres, search and bookmarks map to their own fragments, and any other
 * item, home included, maps to HomeFragment. BASE_URL is a mutable static, and SiteTest reassigns
 * it before any activity starts.
 */
package com.mivonia.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The main screen that the splash opens: a bottom navigation between home, genres, search and
 * bookmarks.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The site's root address; every list builds its page addresses from it.
     */
    public static String BASE_URL = "https://bacamanga.co/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_genre:
                        return loadFragment(new BlankFragment());
                    case R.id.nav_search:
                        return loadFragment(new BlankFragment2());
                    case R.id.nav_bookmark:
                        return loadFragment(new BlankFragment3());
                    default:
                        return loadFragment(new HomeFragment());
                }
            }
        });
        // After recreation, the fragment manager restores the previous fragment itself, so home is
        // added only on first creation; adding it again would replace the restored screen.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment());
        }
    }

    private boolean loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Returning true lets the navigation view mark the chosen item as selected.
        return true;
    }
}
