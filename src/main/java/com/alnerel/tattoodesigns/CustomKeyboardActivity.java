/*
 * Edits a single text and hands it back. The caller's editor_text_arg, if any, prefills the field,
 * and Done returns whatever the field holds, even an empty string. The text goes back under the
 * same key that MyShayariMainCategoryActivity uses for a picked shayari.
 */
package com.alnerel.tattoodesigns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;

/**
 * A text field, filled from editor_text_arg when given; Done returns the text as shayari_path.
 */
public class CustomKeyboardActivity extends LocalBaseActivity {

    private EditText textField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_keyboard);
        setActivity(this);
        textField = (EditText) findViewById(R.id.edt_keyboard_text);
        String text = getIntent().getStringExtra("editor_text_arg");
        if (text != null) {
            textField.setText(text);
            // Places the cursor after the last character, so typing continues the given text.
            textField.setSelection(text.length());
        }
        findViewById(R.id.btn_keyboard_done).setOnClickListener(this::onDoneClick);
    }

    private void onDoneClick(View view) {
        Intent result = new Intent();
        result.putExtra("shayari_path", textField.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
