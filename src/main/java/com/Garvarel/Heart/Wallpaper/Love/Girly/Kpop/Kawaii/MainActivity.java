/*
 * Builds the home screen in code: a ListView of the three gallery titles, where a tap starts the
 * grid screen at the same index.
 */
package com.Garvarel.Heart.Wallpaper.Love.Girly.Kpop.Kawaii;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries and opens the tapped one.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept in the same order as the titles in the adapter below, because position i opens
     * GALLERIES[i]; change both together.
     */
    private static final Class<?>[] GALLERIES = {Gallery218337.class, Gallery218339.class, Gallery218344.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
                getString(R.string.Gallery218337_activity_title),
                getString(R.string.Gallery218339_activity_title),
                getString(R.string.Gallery218344_activity_title)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        // The list is the whole content view, with no layout resource, so it is the first child of
        // android.R.id.content.
        setContentView(list);
    }
}
