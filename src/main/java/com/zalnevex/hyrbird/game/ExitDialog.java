/*
 * Alert dialog with a fixed Chinese title and message; the positive button calls ExitCall.onExit,
 * and the negative button only dismisses.
 */
package com.zalnevex.hyrbird.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// 退出确认框：确定时回调 ExitCall.onExit
public class ExitDialog extends AlertDialog {

    public ExitDialog(Context context, final ExitCall call) {
        super(context);
        setTitle("提示");
        setMessage("确定要退出游戏吗？");
        setButton(BUTTON_POSITIVE, "退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                call.onExit();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
