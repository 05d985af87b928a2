/*
 * A dialog built on the wy_dialog_logging_in layout with a single switch-account button. It can't
 * be cancelled by back or by an outside tap. Tapping the button notifies OnSwitchAccountListener,
 * if one was given, and then dismisses the dialog. Other code can still close it with a direct
 * dismiss.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorlenix.wygamesdk.utils.ResUtils;

public class LoggingInDialog extends Dialog implements View.OnClickListener {

    private Button mSwitchAccount;
    private OnSwitchAccountListener mOnSwitchAccountListener;

    public interface OnSwitchAccountListener {
        void onClick(LoggingInDialog dialog);
    }

    public LoggingInDialog(Context context, OnSwitchAccountListener listener) {
        super(context, ResUtils.getResId("my_dialog", "style"));
        mOnSwitchAccountListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnSwitchAccountListener != null) {
            mOnSwitchAccountListener.onClick(this);
        }

        // Runs after the callback, so the listener still sees the dialog showing. It runs even
        // when no listener was given.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId("wy_dialog_logging_in", "layout"));
        setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the button or a dismiss call from code as the
        // only ways to close the dialog.
        setCancelable(false);
        mSwitchAccount = (Button) findViewById(ResUtils.getResId("switch_account_btn", "id"));
        // The handler is attached in onCreate, so the button only works once the dialog has been
        // shown.
        mSwitchAccount.setOnClickListener(this);
    }
}
