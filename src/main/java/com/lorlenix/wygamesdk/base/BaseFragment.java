/*
 * Base for SDK fragments, offering a main-thread handler, a back action that pops the fragment
 * back stack, and a "logging in" dialog built on first show. Pressing the dialog's switch-account
 * button removes every callback and message queued on handler, then hides the dialog and opens
 * LoginViewDialogFrame's account list. When the view is destroyed, closePopup (empty here, for
 * subclasses) runs and the dialog is dismissed.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class BaseFragment extends Fragment implements View.OnTouchListener {
    /**
     * Bound to the main looper, so posted work runs on the UI thread; the switch-account button
     * empties its whole queue.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private LoggingInDialog loadingDialog;

    // swallow touches so they do not reach the screen below
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    public void closePopup() {
    }

    public void showLoading() {
        showLoadingView();
    }

    public void hideLoading() {
        hideLoadingView();
    }

    // the "logging in" dialog; its switch-account button cancels the delayed login posted on handler
    public void showLoadingView() {
        if (loadingDialog == null) {
            // Built once with the activity current at first show, then reused.
            loadingDialog = new LoggingInDialog(getActivity(), new LoggingInDialog.OnSwitchAccountListener() {
                @Override
                public void onClick(LoggingInDialog dialog) {
                    handler.removeCallbacksAndMessages(null);
                    switchAccount();
                }
            });
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // leaves the pending login for the list of saved accounts
    public void switchAccount() {
        hideLoadingView();
        LoginViewDialogFrame.getInstance().showAccountLogin(null);
    }

    public void hideLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the view and its dialog still exist.
        closePopup();
        hideLoadingView();
        super.onDestroyView();
    }
}
