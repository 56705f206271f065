/*
 * Stand-in for the image-picker library com.zfdang.multiple-images-selector, which is not served
 * here. It lists the .jpg/.jpeg/.png files under the device's public Pictures folder (and its
 * subfolders), lets the user tick up to SELECTOR_MAX_IMAGE_NUMBER of them (those in
 * SELECTOR_INITIAL_SELECTED_LIST start ticked), and on Done returns RESULT_OK with the ticked
 * absolute paths in SELECTOR_RESULTS.
 */
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Lists the chosen pictures as plain rows of file names, without the thumbnail grid the library
 * shows. An initially selected path that is not an image file under Pictures is dropped and never
 * comes back in the results.
 */
public class ImagesSelectorActivity extends Activity {
    ListView list_images;
    ArrayList<String> paths = new ArrayList<String>();
    int maxImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxImages = getIntent().getIntExtra(SelectorSettings.SELECTOR_MAX_IMAGE_NUMBER, Integer.MAX_VALUE);

        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(paths);
        ArrayList<String> names = new ArrayList<String>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }

        list_images = new ListView(this);
        list_images.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list_images.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<String> initial = getIntent().getStringArrayListExtra(SelectorSettings.SELECTOR_INITIAL_SELECTED_LIST);
        if (initial != null) {
            for (String path : initial) {
                int pos = paths.indexOf(path);
                if (pos >= 0 && list_images.getCheckedItemCount() < maxImages) {
                    list_images.setItemChecked(pos, true);
                }
            }
        }
        // A tick past the limit is taken back.
        list_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list_images.isItemChecked(position) && list_images.getCheckedItemCount() > maxImages) {
                    list_images.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this,
                            "You can select up to " + maxImages + " images", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btn_done = new Button(this);
        btn_done.setText("Done");
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> results = new ArrayList<String>();
                SparseBooleanArray checked = list_images.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        results.add(paths.get(i));
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(SelectorSettings.SELECTOR_RESULTS, results);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout lout = new LinearLayout(this);
        lout.setOrientation(LinearLayout.VERTICAL);
        lout.addView(list_images, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        lout.addView(btn_done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(lout);
    }

    // Collects the image files of a folder and its subfolders as absolute paths.
    private void addImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.US);
            if (f.isDirectory()) {
                addImages(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(f.getAbsolutePath());
            }
        }
    }
}
