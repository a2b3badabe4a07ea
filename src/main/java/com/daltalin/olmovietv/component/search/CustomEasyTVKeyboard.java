/*
 * Builds an on-screen keyboard in code: a text view inflated from a layout, then rows of key
 * views, each of which appends its letter when clicked. Every edit, whether from a key click or
 * deleteSearchText, goes through setSearchText. That method updates the view first and then tells
 * the listener, if one is set.
 */
package com.daltalin.olmovietv.component.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.olmovietv.R;

/**
 * On-screen keyboard for the remote: the typed text on top, then the keys A-Z and 0-9 in rows of
 * six. Every change of the text is told to the OnMyTextChangedListener.
 */
public class CustomEasyTVKeyboard extends LinearLayout implements View.OnClickListener {

    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int KEYS_PER_ROW = 6;

    private TextView mSearchText;
    private OnMyTextChangedListener mOnMyTextChangedListener;

    public interface OnMyTextChangedListener {
        void onTextChanged(String text);
    }

    public CustomEasyTVKeyboard(Context context) {
        this(context, null);
    }

    public CustomEasyTVKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEasyTVKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added, so the layout's own parameters are
        // applied against this LinearLayout.
        mSearchText = (TextView) inflater.inflate(R.layout.search_keyboard_text, this, false);
        addView(mSearchText);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            // A new row starts at every sixth key (indices 0, 6, ..., 30), giving six full rows
            // for the 36 keys; index 0 always creates one, so row is never null below.
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            TextView key = (TextView) inflater.inflate(R.layout.search_keyboard_key, row, false);
            key.setText(String.valueOf(KEYS.charAt(i)));
            key.setOnClickListener(this);
            row.addView(key);
        }
    }

    public void setmOnMyTextChangedListener(OnMyTextChangedListener listener) {
        mOnMyTextChangedListener = listener;
    }

    public String getSearchText() {
        return mSearchText.getText().toString();
    }

    public void deleteSearchText() {
        String text = getSearchText();
        // On empty text nothing changes and the listener is not called.
        if (text.length() > 0) {
            setSearchText(text.substring(0, text.length() - 1));
        }
    }

    @Override
    public void onClick(View key) {
        // Appends the clicked key's label; keys are the only views this class registers as click
        // targets.
        setSearchText(getSearchText() + ((TextView) key).getText());
    }

    private void setSearchText(String text) {
        mSearchText.setText(text);
        if (mOnMyTextChangedListener != null) {
            mOnMyTextChangedListener.onTextChanged(text);
        }
    }
}
