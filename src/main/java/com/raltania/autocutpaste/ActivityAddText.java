/*
 * Edits one line of sticker text and hands it to the editor. The mode and the starting text both
 * come from AppHelper, so the caller must set sticker_value and sticker_text before this screen
 * starts.
 */
package com.raltania.autocutpaste;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The text screen. It starts from AppHelper.sticker_text; done adds the text as a new sticker
 * (sticker_value 0) or puts it on the double-tapped one (sticker_value 1), then returns.
 */
public class ActivityAddText extends AppCompatActivity {
    private EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        et_text = findViewById(R.id.et_text);
        // A null sticker_text shows as an empty field, because TextView.setText treats null as
        // empty.
        et_text.setText(AppHelper.sticker_text);
        findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = et_text.getText().toString();
                // Only whitespace counts as empty, but the untrimmed text is what gets passed on,
                // so leading and trailing spaces stay in the sticker.
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(getApplicationContext(), "Please enter text.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AppHelper.sticker_value == 0) {
                    ActivityEditor.AddSticker(text, ActivityAddText.this);
                } else {
                    ActivityEditor.UpdateTextSticker(text, ActivityAddText.this);
                }
                ActivityEditor.isAddText = true;
                finish();
            }
        });
    }
}
