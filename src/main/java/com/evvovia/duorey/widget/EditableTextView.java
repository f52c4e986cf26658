/*
 * Text display that swaps to an EditText on touch and back on focus loss, keeping the committed
 * value in text. A touch on the TextView calls startEditing, which copies text into the EditText
 * and focuses it. When the EditText loses focus, showText copies its content back into text and
 * the TextView. setForbidden blocks startEditing, and getText reads the live EditText while
 * editing is true.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;

public class EditableTextView extends FrameLayout implements View.OnFocusChangeListener, View.OnTouchListener {

    private static final String TAG = EditableTextView.class.getSimpleName();

    private EditText editText;
    private TextView textView;
    private String text;
    /**
     * True between startEditing and the next showText; it is public, so callers can read it
     * directly.
     */
    public boolean editing;
    private boolean forbidden;

    public EditableTextView(Context context) {
        this(context, null);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_editable_text_view, this);
        editText = (EditText) findViewById(R.id.editable_edit_view);
        textView = (TextView) findViewById(R.id.editable_text_view);
        textView.setOnTouchListener(this);
        editText.setOnFocusChangeListener(this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditableTextView);
            // Styleable index 0 is gravity, default left and top, and index 1 is single-line,
            // default false. Both go to the two views so they match.
            int gravity = a.getInt(0, Gravity.LEFT | Gravity.TOP);
            boolean singleLine = a.getBoolean(1, false);
            a.recycle();
            editText.setGravity(gravity);
            textView.setGravity(gravity);
            editText.setSingleLine(singleLine);
            textView.setSingleLine(singleLine);
        }
        // Starts in display mode, taking text from the EditText's inflated content.
        showText();
    }

    private void showText() {
        editing = false;
        editText.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        // Edits reach text here only when focus leaves the EditText, or at construction.
        text = editText.getText().toString();
        textView.setText(text);
    }

    public final void startEditing() {
        if (forbidden) {
            return;
        }
        editing = true;
        editText.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        editText.setText(text);
        editText.setFocusable(true);
        editText.requestFocus();
        editText.getGravity();
        // put the cursor at the end of the text
        if (text == null || text.length() <= 0) return;
        editText.setSelection(text.length());
    }

    public String getText() {
        if (editing) {
            text = editText.getText().toString();
        }
        return text;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.editable_edit_view:
                if (!hasFocus) {
                    showText();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean r = false;
        switch (v.getId()) {
            case R.id.editable_text_view:
                startEditing();
                // Consumes the touch even when forbidden, since startEditing returning early does
                // not change r.
                r = true;
                break;
        }
        return r;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public void setText(int i) {
        setText(getResources().getString(i));
    }

    /**
     * Stores text and writes it to whichever view is visible, so a call during editing replaces
     * what the user typed.
     */
    public void setText(String text) {
        this.text = text;
        if (textView.getVisibility() == VISIBLE) {
            textView.setText(text);
        } else if (editText.getVisibility() == VISIBLE){
            editText.setText(text);
        }
    }
}
