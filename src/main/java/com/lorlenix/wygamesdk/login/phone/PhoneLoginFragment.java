/*
 * Shows the phone login form, forwards taps on the login and get-code buttons to the presenter,
 * and acts on the presenter's results. Depending on the result, it swaps the bind-phone, real-name
 * or user-agreement fragment into the content_fl container, or reports the login to SdkManager.
 * The presenter is handed in from outside through setPresenter; the fragment never creates one. An
 * optional phone number from the arguments is read in onCreate and written into the field once
 * views exist. Requesting a code locks the get-code button into a countdown that restores it when
 * the timer finishes, and the timer is cancelled when the view is destroyed.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener,
        PhoneLoginContract.PhoneLoginView {
    private EditText phoneNumEt;
    private EditText verificationCodeEt;
    private Button loginBtn;
    private LinearLayout rootLayout;
    /**
     * Phone number passed in the arguments under the key_phone_num key; it stays null when no
     * arguments were given, and the field is then left blank.
     */
    private String phoneNum;
    private PhoneLoginContract.PhoneLoginPresenter presenter;

    private Button getCodeBtn;
    private View splitLineView;
    /**
     * Timer from the latest startCountDown call, kept so that onDestroyView can stop its ticks and
     * its final reset once the view is gone.
     */
    private CountDownTimer countDownTimer;

    /**
     * Looks up each widget by resource name through ResUtils, wires both buttons to this
     * fragment's onClick, and applies the ViewUtils size adjustments to the layout and buttons.
     */
    private void initViews(View view){
        phoneNumEt = (EditText) view.findViewById(ResUtils.getResId("phone_num_et", "id"));
        verificationCodeEt = (EditText) view.findViewById(ResUtils.getResId("verification_code_et", "id"));
        loginBtn = (Button) view.findViewById(ResUtils.getResId("login_btn", "id"));
        rootLayout = (LinearLayout) view.findViewById(ResUtils.getResId("fragment_phone_login_ly", "id"));
        getCodeBtn = (Button) view.findViewById(ResUtils.getResId("get_verification_code_btn", "id"));
        splitLineView = view.findViewById(ResUtils.getResId("split_line_view", "id"));

        MarqueTextView.setupEditText(verificationCodeEt);

        loginBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);

        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptButton(getCodeBtn);
        ViewUtils.adaptButton(loginBtn);
    }

    public static PhoneLoginFragment newInstance(){
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // The bundle key is itself a string resource, so the sender must store the number
            // under the same key_phone_num resource value.
            phoneNum = bundle.getString(ResUtils.getString(ResUtils.getResId("key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_phone_login", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    /**
     * Opens the user agreement screen, carrying the account info and isUserPrivacy=true, only
     * while the wy_user_privacy_is_show preference is false or unset; otherwise it does nothing.
     */
    public void showUserAgreement(AccountInfo info){
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)){
            UserAgreementFragment fragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")),
                    info);
            bundle.putBoolean("isUserPrivacy", true);
            fragment.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(), fragment, ResUtils.getResId("content_fl", "id"));
        }
    }

    /**
     * Replaces the content with AskBindPhoneFragment, handing over the account and the unchanged
     * action string so that screen knows which steps were requested.
     */
    @Override
    public void showAskBindPhone(AccountInfo info, String action) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")),
                info);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), action);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * isCoerce is stored under the wy_is_coerce key; the presenter passes true when the server
     * marked real-name verification as forced.
     */
    @Override
    public void showRealNameVerify(AccountInfo info, boolean isCoerce) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")),
                info);
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isCoerce);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResUtils.getResId("content_fl", "id"));
    }

    /**
     * Only stores the reference; onClick calls into it, so it must be set before the user taps a
     * button.
     */
    @Override
    public void setPresenter(PhoneLoginContract.PhoneLoginPresenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(PhoneLoginContract.PhoneLoginPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess(boolean isLogin, AccountInfo info, String extraMessage) {
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)){
            showUserAgreement(info);
        }else {
            SdkManager.onLoginResult(isLogin, info, extraMessage);
        }
    }

    @Override
    public String getPhoneNumber() {
        // Trimmed so that surrounding spaces do not fail the presenter's empty and format checks.
        String number = phoneNumEt.getText().toString().trim();
        return number;
    }

    @Override
    public void showError(String message) {
        // Errors and plain messages go through the same toast, so the presenter's choice between
        // the two makes no visible difference here.
        ToastUtils.showToast(message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public String getVerificationCode() {
        String code = verificationCodeEt.getText().toString().trim();
        return code;
    }

    @Override
    public void startCountDown() {
        splitLineView.setVisibility(View.VISIBLE);
        getCodeBtn.setEnabled(false);
        getCodeBtn.setTextColor(Color.BLACK);
        getCodeBtn.setBackgroundColor(Color.WHITE);
        getCodeBtn.setText("" + ResUtils.getInteger(ResUtils.getResId("sms_count_down", "integer")));
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        final int originalWidth = layoutParam.width;
        layoutParam.width = (int) ResUtils.getDimension(ResUtils.getResId("btn_count_down_width", "dimen"));
        getCodeBtn.requestLayout();
        // Ticks once a second for sms_count_down seconds; with a value of 60 the timer runs 60000
        // ms.
        countDownTimer = new CountDownTimer(ResUtils.getInteger(ResUtils.getResId("sms_count_down", "integer")) * 1000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated by integer division; for example, 45500 ms
                // remaining shows 45.
                getCodeBtn.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(originalWidth);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Cancels a running countdown so that its ticks and final reset no longer act on this
        // fragment's button after the view is torn down.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Undoes startCountDown. It re-enables the button, restores its width, sets the green selector
     * background and white text, relabels it to re-get-code and hides the split line. adaptButton
     * is applied again, as in initViews.
     */
    private void resetGetCodeButton(int originalWidth){
        getCodeBtn.setEnabled(true);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        layoutParam.width = originalWidth;
        getCodeBtn.setBackground(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_selector_btn_deep_green",
                "drawable")));
        ViewUtils.adaptButton(getCodeBtn);
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.requestLayout();
        getCodeBtn.setText(ResUtils.getString(ResUtils.getResId("re_get_verification_code", "string")));
        splitLineView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filled here rather than in onCreate, because the EditText only exists after onCreateView
        // has run.
        if (!TextUtils.isEmpty(phoneNum)){
            phoneNumEt.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are compared against runtime lookups by resource name, matching the way initViews
        // found the buttons.
        if (view.getId() == ResUtils.getResId("login_btn", "id")){
            presenter.login();
        }else if (view.getId() == ResUtils.getResId("get_verification_code_btn", "id")){
            presenter.requestVerificationCode();
        }
    }
}
