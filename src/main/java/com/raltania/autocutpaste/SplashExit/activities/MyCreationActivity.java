/*
 * Lists the saved folder once in onCreate, sorts it, and decodes every file at a quarter of its
 * size up front for the grid. It keeps the sorted array so that a tap finds the same file by its
 * position. A tap decodes the full image into AppHelper.main_bitmap and sets
 * ActivityEditor.savedPath, the two values the share screen reads.
 */
package com.raltania.autocutpaste.SplashExit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltania.autocutpaste.ActivityEditor;
import com.raltania.autocutpaste.AppHelper;
import com.raltania.autocutpaste.R;
import com.raltania.autocutpaste.Utils.RecyclerItemClickListener;
import com.raltania.autocutpaste.adapter.StickerAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * A grid of the images the editor saved under Pictures/<app name>, newest first. A tap opens one
 * on the share screen.
 */
public class MyCreationActivity extends AppCompatActivity {
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // listFiles gives null when the folder does not exist yet or is not a directory, so it
        // becomes an empty array and the grid shows nothing.
        files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // Saved files are named by their time in milliseconds, so the name order is the time order.
        Arrays.sort(files, Collections.reverseOrder());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 keeps every fourth pixel in each direction, so a 2000x1600 photo becomes
        // a 500x400 thumbnail.
        options.inSampleSize = 4;
        Bitmap[] thumbnails = new Bitmap[files.length];
        for (int i = 0; i < files.length; i++) {
            // decodeFile returns null for a file that is not an image, which leaves that grid cell
            // blank.
            thumbnails[i] = BitmapFactory.decodeFile(files[i].getPath(), options);
        }
        RecyclerView rv_creation = findViewById(R.id.rv_creation);
        rv_creation.setLayoutManager(new GridLayoutManager(this, 3));
        rv_creation.setAdapter(new StickerAdapter(this, thumbnails));
        rv_creation.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_creation, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The full-size image is decoded only here, when an item is tapped.
                AppHelper.main_bitmap = BitmapFactory.decodeFile(files[position].getPath());
                ActivityEditor.savedPath = files[position].getPath();
                startActivity(new Intent(MyCreationActivity.this, ShareActivity.class));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
