/*
 * An EditText that shows a clear icon at its right end while it has text, and empties the field
 * when a touch is released over that icon. Every constructor calls init after super. init picks
 * the icon and sizes it. It then adds a text watcher and a global layout listener, and both show
 * or hide the icon through setClearIconVisible. onTouchEvent counts a tap as a clear only while a
 * right compound drawable is set, so the icon's visibility also turns the clear action on and off.
 */
package com.lorlenix.wygamesdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.lorlenix.wygamesdk.utils.ResUtils;

public class ClearableEditText extends EditText {
    /**
     * Kept even while hidden so setClearIconVisible can restore it, and compared by identity in
     * the layout listener to tell whether it is already shown.
     */
    private Drawable mRightDrawable;
    private Context mContext;
    /**
     * Edge length in dp, used both for the icon bounds and for the width of the touch zone in
     * onTouchEvent.
     */
    private static final int RIGHT_DRAWABLE_SIZE = 15;

    public ClearableEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private int dip2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15dp at density 2.75
        // gives 41.25 + 0.5 = 41.75, cast to 41.
        return (int) (dpValue * scale + 0.5f);
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right drawable, so an icon set in XML is used,
        // and wy_clear_input is the fallback.
        mRightDrawable = getCompoundDrawables()[2];
        if (mRightDrawable == null) {
            mRightDrawable = ContextCompat.getDrawable(mContext, ResUtils.getResId("wy_clear_input", "drawable"));
        }
        // Bounds must be set by hand because setClearIconVisible uses setCompoundDrawables, which
        // draws each drawable at its current bounds.
        mRightDrawable.setBounds(0, 0, dip2px(RIGHT_DRAWABLE_SIZE), dip2px(RIGHT_DRAWABLE_SIZE));

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs only on text changes, so an unfocused edit, or clearing the text,
                // removes the icon.
                setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // setting the icon lays out again: only when it isn't shown yet, or layouts never end
                if (!TextUtils.isEmpty(getText().toString().trim()) && getCompoundDrawables()[2] != mRightDrawable) {
                    setClearIconVisible(true);
                }
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] cds = getCompoundDrawables();
        Drawable rightDrawable = visible ? mRightDrawable : null;
        // Passes the left, top and bottom drawables through unchanged so only the right slot
        // changes.
        setCompoundDrawables(cds[0], cds[1], rightDrawable, cds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                // Only x is tested, so any height counts. For width 600, right padding 30 and a
                // 41px icon, a release at 529 < x < 570 clears the field.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - dip2px(RIGHT_DRAWABLE_SIZE))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // setText("") fires the text watcher, which hides the icon. Returning true
                    // keeps this release from reaching the base EditText handling.
                    setText("");
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }


}
