// Stand-in for the grid password library's com.jungly.gridpasswordview.GridPasswordView (not served by any
// registry): an entry field for a code of at most 6 characters (digits for PasswordType.NUMBER), shown
// or masked as setPasswordVisibility says; getPassWord() gives what was typed ("" when nothing).
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {
    private static final int MAX_LENGTH = 6;

    private EditText mEdit;
    private PasswordType mType = PasswordType.NUMBER;
    private boolean mVisible;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set only reaches the LinearLayout, so the code is always at most 6 characters
     * in one text field; the library reads its length and colours from those attributes and draws
     * one box per character.
     */
    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEdit = new EditText(context);
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        mEdit.setGravity(Gravity.CENTER);
        mEdit.setTextColor(Color.BLACK);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mEdit.setLetterSpacing(0.5f);
        addView(mEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        apply();
    }

    public void setPasswordType(PasswordType passwordType) {
        mType = passwordType;
        apply();
    }

    public void setPasswordVisibility(boolean visible) {
        mVisible = visible;
        apply();
    }

    public String getPassWord() {
        return mEdit.getText().toString();
    }

    private void apply() {
        if (mType == PasswordType.NUMBER) {
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | (mVisible ? 0 : InputType.TYPE_NUMBER_VARIATION_PASSWORD));
        } else {
            mEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | (mVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }
        mEdit.setTransformationMethod(mVisible ? null : PasswordTransformationMethod.getInstance());
    }
}
