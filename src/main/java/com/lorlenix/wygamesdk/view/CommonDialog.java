/*
 * A message dialog built on the wy_dialog_common layout, with an optional title and one or two
 * buttons. Constructors and the chained setters only store values. onCreate inflates the layout
 * and initView applies them, so setTitle, setPositiveButton and setNegativeButton must be called
 * before the dialog is first shown. Both buttons report through OnCloseListener. Cancel also
 * dismisses the dialog, while confirm leaves closing it to the listener.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * confirm is true for the wy_common_dialog_sure view and false for wy_common_dialog_cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private TextView contentTxt;
    /**
     * Defaults to empty for the constructors that take no content, since initView calls length and
     * replace on it.
     */
    private String content = "";
    //popupdialog标题
    private String title;
    //popupdialog标题
    private TextView titleTxt;
    private String negativeName;
    private String positiveName;
    private TextView cancelTxt;
    private TextView submitTxt;
    private OnCloseListener listener;
    // 是否允许返回
    private boolean mCancelAble = true;
    private boolean mShowHead = true;
    private View middleView;
    private Context mContext;

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CommonDialog(Context context, int theme, String content) {
        super(context, theme);
        mContext = context;
        this.content = content;
    }

    public CommonDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog(Context context, boolean cancelAble, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        mContext = context;
        this.content = content;
        this.listener = listener;
        mCancelAble = cancelAble;
    }

    /**
     * Leaves mCancelAble true, and initView later passes that to setCancelable.
     */
    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    private void initView() {

        contentTxt = (TextView) findViewById(ResUtils.getResId("wy_common_dialog_msg", "id"));
        titleTxt = (TextView) findViewById(ResUtils.getResId("wy_common_dialog_title", "id"));
        submitTxt = (TextView) findViewById(ResUtils.getResId("wy_common_dialog_sure", "id"));

        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(ResUtils.getResId("wy_common_dialog_cancel", "id"));
        cancelTxt.setOnClickListener(this);
        middleView = findViewById(ResUtils.getResId("wy_common_dialog_view", "id"));

        // Lets a long message scroll inside its TextView.
        contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Measured before the newline replacement. For example, a 12-character message is
        // centered, and a 40-character one keeps the layout's gravity.
        if (content.length() < 20) {
            contentTxt.setGravity(Gravity.CENTER);
        }
        // Turns each literal two-character backslash-n sequence into a real line break.
        content = content.replace("\\n", "\n");
        contentTxt.setText(content);

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }

        // Without a negative label, the cancel view and the wy_common_dialog_view are both hidden,
        // leaving the confirm button alone.
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        } else {
            cancelTxt.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        // Applied here rather than in the constructor, so the flag set at construction decides
        // whether back closes the dialog.
        setCancelable(mCancelAble);

        ViewUtils.applyTintColor(cancelTxt);
        ViewUtils.applyTintColor(submitTxt);
    }

    @Override
    public void onClick(View view) {

        // IDs are looked up by resource name through ResUtils on every click, not taken from R
        // constants.
        if (view.getId() == ResUtils.getResId("wy_common_dialog_cancel", "id")) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            // Runs after the callback. The confirm branch has no dismiss, so a listener that wants
            // the dialog closed on confirm must close it itself.
            dismiss();
        } else if (view.getId() == ResUtils.getResId("wy_common_dialog_sure", "id")) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId("wy_dialog_common", "layout"));
        // Outside taps never close the dialog; only the back key may, depending on mCancelAble.
        setCanceledOnTouchOutside(false);
        initView();
    }


    /**
     * Returns this for chaining. The label is read only in initView.
     */
    public CommonDialog setNegativeButton(String text) {
        negativeName = text;
        return this;
    }

    public CommonDialog setPositiveButton(String text) {
        positiveName = text;
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) instead of overriding it, so a String argument is
     * only stored for titleTxt and shown when onCreate runs.
     */
    public CommonDialog setTitle(String text) {
        title = text;
        return this;
    }

}
