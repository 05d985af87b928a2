/*
 * Shows a verification-code login screen for a phone number passed in the fragment arguments and
 * forwards button taps to a presenter. onCreateView reads the number and builds the views,
 * onActivityCreated fills the title and number text, and onClick calls requestCode or login. A
 * presenter must therefore be attached through setPresenter or attachPresenter before any tap.
 */
package com.lorlenix.wygamesdk.login.phone.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class PhoneRegisterFragment extends BaseFragment implements PhoneRegisterContract.PhoneRegisterView, View.OnClickListener {

    private Button loginButton;

    private TextView titleTv;
    private TextView phoneNumTv;
    private Button getCodeButton;
    private View splitLineView;
    private EditText codeEditText;

    /**
     * Views are found through ResUtils by resource name. Both buttons share this fragment as their
     * click listener, so onClick tells them apart by id.
     */
    private void initViews(View view) {
        titleTv = view.findViewById(ResUtils.getIdentifier("title_tv", "id"));
        phoneNumTv = view.findViewById(ResUtils.getIdentifier("phone_num_tv", "id"));
        getCodeButton = view.findViewById(ResUtils.getIdentifier("get_verification_code_btn", "id"));
        splitLineView = view.findViewById(ResUtils.getIdentifier("split_line_view", "id"));
        loginButton = view.findViewById(ResUtils.getIdentifier("login_btn", "id"));
        codeEditText = view.findViewById(ResUtils.getIdentifier("verification_code_et", "id"));

        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }


    private PhoneRegisterContract.PhoneRegisterPresenter presenter;

    /**
     * Stays null when the fragment has no arguments. It is read by onActivityCreated, onClick and
     * resendCodeTask.
     */
    private String phoneNum;

    public void attachPresenter(PhoneRegisterContract.PhoneRegisterPresenter  presenter) {
        this.presenter = presenter;
    }

    /**
     * Entry point from the base view contract. The cast throws ClassCastException for anything
     * that is not a PhoneRegisterPresenter.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((PhoneRegisterContract.PhoneRegisterPresenter) presenter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleTv.setText(ResUtils.getIdentifier("verification_login","string"));
        // The label is turned into text first because the phone number is appended to it.
        phoneNumTv.setText(ResUtils.getString(ResUtils.getIdentifier("the_account_number_to_be_logged_in","string"))+phoneNum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== ResUtils.getIdentifier("get_verification_code_btn","id")){
            presenter.requestCode(phoneNum);
        }
        if (v.getId() == ResUtils.getIdentifier("login_btn", "id")) {
            presenter.login();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null){
            // The argument key is itself a string resource, so the sender must use the same
            // resource name.
            phoneNum = arguments.getString(ResUtils.getString(ResUtils.getIdentifier("key_phone_num","string")));
        }
        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_phone_register", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }


    /**
     * Kept in a field so the same instance can later be removed from the handler with
     * removeCallbacks.
     */
    Runnable resendCodeTask = new Runnable() {
        @Override
        public void run() {
            presenter.resendCode(phoneNum);
        }
    };

    static class SwitchAccountListener implements LoggingInDialog.OnSwitchAccountListener {
        PhoneRegisterFragment fragment;

        SwitchAccountListener(PhoneRegisterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(LoggingInDialog dialog) {
            // Removing the queued resend first keeps it from asking the presenter for a new code
            // after the account switch.
            fragment.handler.removeCallbacks(fragment.resendCodeTask);
            fragment.switchAccount();
        }
    }
}
