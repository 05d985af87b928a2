/*
 * Screen where the user types a phone number and an SMS code to bind them to the logged-in
 * account. It reads the account and a real-name action from its arguments, sends code requests and
 * bind submissions to the presenter, and returns the typed phone and code through the View
 * contract. startCountDown locks the code button behind a timer, and onBindSuccess continues the
 * flow. The close icon continues the same way without binding. Continuing routes by the action to
 * a real-name screen or to finishing login, and the back key is swallowed while the screen is
 * shown.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, BindPhoneContract.View {
    private TextView titleTv;
    private EditText phoneNumEt;
    private EditText verificationCodeEt;
    private Button getCodeBtn;
    private Button finishBtn;
    private View splitLineView;
    private ImageView closeIv,backIv;
    private ImageView wkGameIv;
    private LinearLayout fragmentLy;

    private BindPhoneContract.Presenter presenter;
    private AccountInfo accountInfo;
    private String realNameAction;
    /**
     * A new timer is created by each startCountDown call and cancelled in onDestroyView.
     */
    private CountDownTimer timer;

    /**
     * Undoes startCountDown. It re-enables the button, restores its width, green background, style
     * and white text, sets the re-get label, and hides the split line.
     */
    private void resetGetCodeButton(int originalWidth) {
        getCodeBtn.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        params.width = originalWidth;
        getCodeBtn.setBackground(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_selector_btn_deep_green", "drawable")));
        ViewUtils.applyButtonStyle(getCodeBtn);
        getCodeBtn.setTextColor(Color.WHITE);
        // Width was changed on the existing LayoutParams object, so a layout pass has to be
        // requested for the change to take effect.
        getCodeBtn.requestLayout();
        getCodeBtn.setText(ResUtils.getString(ResUtils.getResId("re_get_verification_code", "string")));
        splitLineView.setVisibility(View.GONE);
    }


    /**
     * The click listener is registered only on the finish button, the code button and the close
     * icon. The back icon is looked up but gets no listener.
     */
    private void initViews(View view) {
        titleTv = (TextView) view.findViewById(ResUtils.getResId("title_tv", "id"));
        getCodeBtn=view.findViewById(ResUtils.getResId("get_verification_code_btn", "id"));
        finishBtn = (Button) view.findViewById(ResUtils.getResId("finish_btn", "id"));
        splitLineView = view.findViewById(ResUtils.getResId("split_line_view", "id"));
        closeIv = (ImageView) view.findViewById(ResUtils.getResId("close_bing_phone_iv", "id"));
        phoneNumEt = (EditText) view.findViewById(ResUtils.getResId("phone_num_et", "id"));
        verificationCodeEt = (EditText) view.findViewById(ResUtils.getResId("verification_code_et", "id"));
        fragmentLy = (LinearLayout) view.findViewById(ResUtils.getResId("fragment_bind_phone_ly", "id"));
        wkGameIv = (ImageView) view.findViewById(ResUtils.getResId("wk_game_iv", "id"));


        finishBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);

        MarqueTextView.hideKeyboardOnFocusLost(verificationCodeEt);

        // With the flag set to "1", the container takes a fixed common height and the extra image
        // is shown.
        if (GlobalConfig.wkGameFlag.equals("1")){
            fragmentLy.getLayoutParams().height = (int) ResUtils.getDimension(ResUtils.getResId("fragment_common_height", "dimen"));
            wkGameIv.setVisibility(View.VISIBLE);
        }

        // When the action contains "mobile_must", the close icon is hidden so the screen cannot be
        // dismissed. realNameAction must be non-null here.
        if (realNameAction.contains("mobile_must")){
            //手机必填时，绑定手机页不能关闭
            closeIv.setVisibility(View.GONE);
        }


        // findViewById returns null when the layout has no back_iv, which is why onActivityCreated
        // checks before hiding it.
        backIv = view.findViewById(ResUtils.getResId("back_iv", "id"));


        ViewUtils.applyContainerStyle(fragmentLy);
        ViewUtils.applyButtonStyle(getCodeBtn);
        ViewUtils.applyButtonStyle(finishBtn);
    }


    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    /**
     * Actions with "real_name_must" open a forced real-name screen, for example
     * "mobile_must&real_name_must" passes true. Plain "real_name" actions pass false.
     */
    private void routeAfterBind() {
        if (realNameAction != null && !realNameAction.equals("")) {
            switch (realNameAction) {
                case "mobile&real_name":
                    showRealName(accountInfo, false);
                    return;
                case "mobile_must&real_name":
                    showRealName(accountInfo, false);
                    return;
                case "mobile&real_name_must":
                    showRealName(accountInfo, true);
                    return;
                case "mobile_must&real_name_must":
                    showRealName(accountInfo, true);
                    return;
                default:
                    break;
            }
        }

        // Any other action, including null or an empty string, finishes login as a first login
        // with an empty nickname.
        proceedWithAccount(true, accountInfo, "");
        return;
    }



    /**
     * Does nothing once the privacy flag is true. Otherwise it opens the agreement with the
     * account and isUserPrivacy set to true.
     */
    public void showUserAgreement(AccountInfo accountInfo1) {
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            UserAgreementFragment userAgreementFragment =  UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo1);
            bundle.putBoolean("isUserPrivacy", true);
            userAgreementFragment.setArguments(bundle);

            FragmentUtils.showFragment(getFragmentManager(), userAgreementFragment, ResUtils.getResId("content_fl", "id"));
        }
    }

    /**
     * isCoerce is stored under the wy_is_coerce key.
     */
    public void showRealName(AccountInfo accountInfo1, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")), accountInfo1);
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);

        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, ResUtils.getResId("content_fl", "id"));
    }


    public void bindPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String tips) {
        ToastUtils.show(tips);
    }

    @Override
    public String getPhone() {
        // Surrounding whitespace is trimmed, so a field containing only spaces yields an empty
        // string.
        return phoneNumEt.getText().toString().trim();
    }


    @Override
    public String getVerificationCode() {
        return verificationCodeEt.getText().toString().trim();
    }

    @Override
    public void onBindSuccess() {
        // Sets the shared static flag before routing, so it is already true by the time the next
        // screen or the login callback runs.
        FloatBallSidebarFrameLayout.isShowBingPhoneSuccess = true;
        routeAfterBind();
    }

    /**
     * Shows the agreement when the privacy flag is unset. Otherwise it reports the login result
     * and then opens the float-ball sidebar if the static isShowBingPhone flag is true.
     */
    public void proceedWithAccount(boolean isFirstLogin, AccountInfo accountInfo1, String selectNickname) {
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            showUserAgreement(accountInfo1);
        } else {
            SdkManager.onLoginResult(isFirstLogin, accountInfo1, selectNickname);

            if (FloatBallSidebarFrameLayout.isShowBingPhone){
                FloatingMagnetView.showFloatBallSidebar();
            }
        }
    }

    /**
     * Disables the code button and turns it into a countdown display: white background, black
     * text, a narrower fixed width, and the starting seconds as its label.
     */
    @Override
    public void startCountDown() {
        splitLineView.setVisibility(View.VISIBLE);

        getCodeBtn.setEnabled(false);
        getCodeBtn.setTextColor(Color.BLACK);
        getCodeBtn.setBackgroundColor(Color.WHITE);
        getCodeBtn.setText(ResUtils.getInteger(ResUtils.getResId("sms_count_down", "integer")) + "");
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        // Captured in a final local so onFinish can give the button back its width from before the
        // countdown.
        final int originalWidth = params.width;
        params.width = (int) ResUtils.getDimension(ResUtils.getResId("btn_count_down_width", "dimen"));
        getCodeBtn.requestLayout();
        // Duration is the sms_count_down integer in seconds times 1000, ticking every second. A
        // value of 30 gives a 30000 ms run.
        timer = new CountDownTimer(ResUtils.getInteger(ResUtils.getResId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29950 ms remaining shows as 29.
                getCodeBtn.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(originalWidth);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from touching views after the view is torn down.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The int overload of setText loads the string resource with that id.
        titleTv.setText(ResUtils.getResId("bind_phone", "string"));

        if (backIv != null) {
            backIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the uid is passed. The presenter can read the phone and code through getPhone and
        // getVerificationCode.
        if (view.getId() == ResUtils.getResId("finish_btn", "id")) {
            //绑定手机

            presenter.submitBind(accountInfo.getUid());
        } else if (view.getId() == ResUtils.getResId("get_verification_code_btn", "id")) {
            //获取验证码
            presenter.requestSmsCode();
        } else if (view.getId() == ResUtils.getResId("close_bing_phone_iv", "id")) {
            // Closing follows the same routing as a successful bind but leaves
            // isShowBingPhoneSuccess unset.
            routeAfterBind();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments that AskBindPhoneFragment writes. Without arguments, both fields
        // stay null.
        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")));
            realNameAction = getArguments().getString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }


    /**
     * Keeps the root view focused so that its key listener swallows the BACK key-up event.
     */
    @Override
    public void onResume() {
        super.onResume();
        //禁用返回键
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction()&& KeyEvent.KEYCODE_BACK == keyCode ) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Stores the presenter through bindPresenter.
     */
    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        bindPresenter(presenter);
    }
}
