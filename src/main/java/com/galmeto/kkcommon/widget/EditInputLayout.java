package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.R;

/**
 * A text entry (id edt_input) of the input dialogs, with an optional length limit.
 */
public class EditInputLayout extends LinearLayout {
    private final EditText editText;

    public EditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kk_edit_input_layout, this, true);
        editText = findViewById(R.id.edt_input);
    }

    /** Lets at most maxLength characters be entered. */
    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
