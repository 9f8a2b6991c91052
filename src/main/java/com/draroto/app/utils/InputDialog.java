/*
 * A small dialog with a title, a text field and two buttons, used to enter one piece of rich-text
 * editor input. show(type) records whether a title or a content block is being edited and sets the
 * heading. The positive button's listener can then read getType and getContent to decide where the
 * text goes. The owner supplies both button labels and listeners, and the dialog does not dismiss
 * itself on a click.
 */
package com.draroto.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.ContentType;

/**
 * Text input of the rich-text editor; show(type) opens it for a content block or a title.
 */
public class InputDialog extends Dialog {
    private final TextView tvTitle;
    private final EditText etContent;
    private final Button btnPositive;
    private final Button btnNegative;
    /**
     * Stays CONTENT until show(type) is first called. The plain show() keeps whatever type was set
     * last.
     */
    private ContentType type = ContentType.CONTENT;

    public InputDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        tvTitle = (TextView) findViewById(R.id.tv_input_title);
        etContent = (EditText) findViewById(R.id.et_input_content);
        btnPositive = (Button) findViewById(R.id.btn_input_positive);
        btnNegative = (Button) findViewById(R.id.btn_input_negative);
    }

    public void show(ContentType type) {
        this.type = type;
        tvTitle.setText(type == ContentType.TITLE ? "输入标题" : "输入内容");
        show();
    }

    public ContentType getType() {
        return type;
    }

    public String getContent() {
        return etContent.getText().toString();
    }

    public void setText(String text) {
        etContent.setText(text);
        // Moves the cursor to the end, so typing continues after the existing text.
        etContent.setSelection(etContent.length());
    }

    public void clearText() {
        // Clears only the text; the type is left as it was.
        etContent.setText("");
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        btnPositive.setText(text);
        btnPositive.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        btnNegative.setText(text);
        btnNegative.setOnClickListener(listener);
    }
}
