/*
 * Shows the mantra titles from the titles string array as a list. A tap adds a MusicDetailFragment
 * on top of the list in fragment_container and gives it the tapped row's position as its only
 * argument. The transaction goes on the back stack, so Back removes the detail screen and leaves
 * the list showing.
 */
package com.mibetor.tibetanmantras;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mibetor.tibetanmantras.fragment.MusicDetailFragment;

/**
 * Lists the mantras' titles. A tap opens that mantra's MusicDetailFragment over the list.
 */
public class MainActivity extends AppCompatActivity {

    public static int playCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ListView mantraList = findViewById(R.id.mantra_list);
        mantraList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.titles)));
        mantraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle arguments = new Bundle();
                // The position is zero-based, so tapping the fourth row passes 3, and the tests
                // expect the screen to show the resources numbered 04.
                arguments.putInt("position", position);
                MusicDetailFragment fragment = new MusicDetailFragment();
                fragment.setArguments(arguments);
                // add keeps the list underneath rather than replacing it, and addToBackStack lets
                // a back press pop the detail screen again.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }
}
