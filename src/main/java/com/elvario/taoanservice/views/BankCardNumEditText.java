/*
 * Reformats the whole text after every change: it strips spaces, inserts one every four characters
 * and writes the result back only when it differs. A flag stops the rewrite from reacting to
 * itself.
 */
package com.elvario.taoanservice.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Bank card number input that shows the digits in groups of four ("6222 0212 3456 7890"), as
 * typed. getTextWithoutSpace gives the plain number.
 */
public class BankCardNumEditText extends AppCompatEditText {

    public BankCardNumEditText(Context context) {
        this(context, null);
    }

    public BankCardNumEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the normal EditText look, which this
        // superclass constructor would otherwise not apply.
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            // True while this watcher replaces the text, because s.replace fires afterTextChanged
            // again.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Spaces from earlier formatting are dropped first, so an edit in the middle
                // regroups the whole number.
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before every fourth character: "622202" becomes "6222 02".
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // Skipping text that is already grouped avoids an edit, and the listener calls it
                // would cause, when nothing changes.
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /** The number as typed, without the group spaces. */
    public String getTextWithoutSpace() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
