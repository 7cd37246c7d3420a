/*
 * Displays the image already in AppHelper.main_bitmap. On share, it wraps the file at
 * ActivityEditor.savedPath in a content URI and offers it to other apps through a chooser. Both
 * values must be set before this screen starts.
 */
package com.raltania.autocutpaste.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.raltania.autocutpaste.ActivityEditor;
import com.raltania.autocutpaste.AppHelper;
import com.raltania.autocutpaste.R;

import java.io.File;

/**
 * Shows the saved image (AppHelper.main_bitmap) and shares its file, ActivityEditor.savedPath,
 * through the FileProvider.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView iv_saved_image = findViewById(R.id.iv_saved_image);
        iv_saved_image.setImageBitmap(AppHelper.main_bitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The authority is the package name plus .provider. It has to match the
                // FileProvider the app declares, and the file must lie in a path that provider
                // exposes; otherwise getUriForFile throws.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                        getPackageName() + ".provider", new File(ActivityEditor.savedPath)));
                // Grants the receiving app read access to that one content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Image using"));
            }
        });
    }
}
