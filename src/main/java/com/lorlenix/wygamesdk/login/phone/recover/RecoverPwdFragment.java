/*
 * Shows the password-recovery screen and acts as its view. It reads phone, code and new password
 * from its fields, forwards button taps to the presenter, and renders what the presenter sends
 * back. Every layout, view id, string, integer and dimension is looked up by name through ResUtils
 * at run time. A successful reset hides the input sections and shows the account and plain
 * password, after which the return button opens the login fragment with that account filled in.
 * The presenter arrives through setPresenter, which the presenter's constructor calls, and must be
 * set before any tap reaches onClick.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginModelImpl;
import com.lorlenix.wygamesdk.login.wyaccount.LoginPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class RecoverPwdFragment extends BaseFragment implements View.OnClickListener,
        RecoverPwdContract.RecoverPwdView {

    private LinearLayout recoverPwdContainer;
    private TextView titleView;

    /**
     * 输入手机号布局
     */
    private LinearLayout enterPhoneLayout;

    /**
     * 传入的手机号码
     */
    private String initialPhone;

    /**
     * 重置密码布局
     */
    private LinearLayout enterPwdLayout;

    /**
     * 验证码布局
     */
    private LinearLayout enterCodeLayout;

    /**
     * 显示新的账号密码
     */
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private TextView accountText;
    private TextView passwordText;

    private ImageView pwdToggleIcon;

    private EditText pwdEditText;

    /**
     * 是否明文显示
     */
    private boolean pwdVisible = false;
    /**
     * 返回登录
     */
    private Button returnLoginButton;

    /**
     * 完成
     */
    private Button finishButton;

    private EditText phoneEditText;
    private EditText codeEditText;
    private Button getCodeButton;
    private View splitLine;
    /**
     * Kept so onDestroyView can cancel a running countdown; it is null until the first
     * startCountDown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Holds the account name from the last showAccountInfo and is handed to the login screen. It
     * is null if no reset has succeeded.
     */
    private String account;

    private RecoverPwdContract.RecoverPwdPresenter presenter;

    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout id is resolved from its name rather than a constant, which is why view ids
        // here and in onClick are compared at run time.
        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_recover_pwd",
                "layout"), container, false);

        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    /**
     * Looks up every view once, and the fields stay valid until the view is destroyed. Only the
     * three buttons and the eye icon get click listeners, and all of them route to onClick.
     */
    private void initViews(View view) {

        recoverPwdContainer = view.findViewById(ResUtils.getIdentifier("wy_revocer_pwd_ll",
                "id"));
        titleView = view.findViewById(ResUtils.getIdentifier("title_tv", "id"));
        enterPhoneLayout = view.findViewById(ResUtils.getIdentifier("enter_phone_num_ll",
                "id"));
        enterPwdLayout = view.findViewById(ResUtils.getIdentifier("enter_pwd_ll", "id"));
        enterCodeLayout = view.findViewById(ResUtils.getIdentifier("enter_verification_code_ll",
                "id"));

        accountLayout = view.findViewById(ResUtils.getIdentifier("account_ll", "id"));
        passwordLayout = view.findViewById(ResUtils.getIdentifier("wy_password_ll", "id"));

        pwdToggleIcon = view.findViewById(ResUtils.getIdentifier("iv_psd_un_look", "id"));
        pwdEditText = view.findViewById(ResUtils.getIdentifier("pwd_et", "id"));
        returnLoginButton = view.findViewById(ResUtils.getIdentifier("return_login_btn", "id"));
        finishButton = view.findViewById(ResUtils.getIdentifier("finish_btn", "id"));
        phoneEditText = view.findViewById(ResUtils.getIdentifier("phone_num_et", "id"));
        codeEditText = view.findViewById(ResUtils.getIdentifier("verification_code_et",
                "id"));
        getCodeButton = view.findViewById(ResUtils.getIdentifier
                ("get_verification_code_btn", "id"));

        splitLine = view.findViewById(ResUtils.getIdentifier
                ("split_line_view", "id"));

        accountText = view.findViewById(ResUtils.getIdentifier
                ("wy_account_tv", "id"));
        passwordText = view.findViewById(ResUtils.getIdentifier
                ("wy_password_tv", "id"));

        returnLoginButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        pwdToggleIcon.setOnClickListener(this);

        // Both of these edit texts hide the keyboard when they lose focus; the phone field is not
        // registered here.
        MarqueTextView.hideKeyboardOnFocusLost(pwdEditText);
        MarqueTextView.hideKeyboardOnFocusLost(codeEditText);

        // The theme is applied to the whole container first, then button styling is applied to
        // each button.
        ViewUtils.applyTheme(recoverPwdContainer);
        ViewUtils.applyButtonStyle(getCodeButton);
        ViewUtils.applyButtonStyle(finishButton);
        ViewUtils.applyButtonStyle(returnLoginButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The initial phone is read from arguments under a key whose name is itself a string
        // resource. It is only stored here because the edit text does not exist until
        // onCreateView.
        if (getArguments() != null) {
            initialPhone = getArguments().getString(ResUtils.getString
                    (ResUtils.getIdentifier("key_phone_num", "string")));
        }

    }

    public void attachPresenter(RecoverPwdContract.RecoverPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applied here because phoneEditText already exists from onCreateView. An empty or absent
        // phone leaves the field untouched.
        if (!TextUtils.isEmpty(initialPhone)) {
            phoneEditText.setText(initialPhone);
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    @Override
    public void showAccountInfo(String account, String password) {

        // Stored so the return button can hand the account to the login screen.
        this.account = account;

        // Switches the screen from input to result. It hides the finish button and the phone,
        // password and code sections, then shows the account, password and return-login views.
        finishButton.setVisibility(View.GONE);
        enterPhoneLayout.setVisibility(View.GONE);
        enterPwdLayout.setVisibility(View.GONE);
        enterCodeLayout.setVisibility(View.GONE);

        accountLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        returnLoginButton.setVisibility(View.VISIBLE);

        accountText.setText(account);

        passwordText.setText(password);

    }

    @Override
    public void startCountDown() {

        // Turns the button into a disabled countdown display: black text on white, labelled with
        // the starting number of seconds, and widened to the btn_count_down_width dimension.
        splitLine.setVisibility(View.VISIBLE);

        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(ResUtils.getInteger(ResUtils.getIdentifier("sms_count_down",
                "integer")) + "");

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The current width is saved so restoreGetCodeButton can put it back when the countdown
        // ends.
        int oldWidth = lp.width;
        lp.width = (int) ResUtils.getDimension(ResUtils.getIdentifier("btn_count_down_width",
                "dimen"));
        getCodeButton.requestLayout();

        // The total time is the sms_count_down integer in seconds times 1000, with a tick every
        // 1000 ms. For a value of 60 it runs 60000 ms, and a tick at 45500 ms remaining shows
        // 45500 / 1000 = 45.
        countDownTimer = new CountDownTimer(ResUtils.getInteger(ResUtils
                .getIdentifier("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // 秒
                long seconds = millisUntilFinished / 1000;
                getCodeButton.setText(seconds + "");
            }

            @Override
            public void onFinish() {

                // The button is re-enabled only here. Cancelling the timer in onDestroyView does
                // not trigger onFinish.
                restoreGetCodeButton(oldWidth);
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {

        // Cancelling stops further ticks from touching getCodeButton after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Reverses startCountDown. It re-enables the button, restores the saved width and the drawable
     * background, and relabels the button with the re-get text. Styling is reapplied before the
     * white text colour is set, so white is the colour that remains. The split line is hidden
     * again.
     */
    private void restoreGetCodeButton(int oldWidth) {

        getCodeButton.setEnabled(true);

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();

        lp.width = oldWidth;

        getCodeButton.setBackground(ResUtils.getContext().getResources()
                .getDrawable(ResUtils.getIdentifier("wy_selector_btn_deep_green",
                        "drawable")));

        ViewUtils.applyButtonStyle(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();

        getCodeButton.setText(ResUtils.getString(ResUtils.getIdentifier("re_get_verification_code", "string")));

        splitLine.setVisibility(View.GONE);
    }

    @Override
    public String getVerificationCode() {

        // Input is trimmed, so surrounding spaces never reach validation or the server; the phone
        // and password getters do the same.
        return codeEditText.getText().toString().trim();
    }

    @Override
    public String getPhoneNumber() {

        return phoneEditText.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {

        return pwdEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {

        // Ids are resolved by name at run time, so they are not constants and the dispatch uses an
        // if-else chain instead of a switch.
        if (v.getId() == ResUtils.getIdentifier
                ("finish_btn", "id")) {
            // 完成按钮

            // 提交给P处理
            presenter.submitReset();

        } else if (v.getId() == ResUtils.getIdentifier
                ("return_login_btn", "id")) {
            // 返回登录按钮

            openLoginFragment();

        } else if (v.getId() == ResUtils.getIdentifier
                ("get_verification_code_btn", "id")) {
            // 获取验证码按钮

            presenter.requestVerificationCode();

        } else if (v.getId() == ResUtils.getIdentifier
                ("iv_psd_un_look", "id")) {
            // 切换密码明文/密文显示

            if (!pwdVisible) {
                // When the password is masked, this shows the open-eye icon and plain text;
                // otherwise it restores the closed-eye icon and masked text.
                pwdToggleIcon.setImageResource(ResUtils.getIdentifier(
                        "wy_iv_psd_look", "drawable"));
                pwdEditText.setTransformationMethod
                        (HideReturnsTransformationMethod.getInstance());
            } else {
                pwdToggleIcon.setImageResource(ResUtils.getIdentifier("wy_iv_psd_unlook",
                        "drawable"));
                pwdEditText.setTransformationMethod
                        (PasswordTransformationMethod.getInstance());
            }

            // The flag flips only after the icon and transformation are set, so it records the
            // state just applied.
            if (pwdVisible) {
                pwdVisible = false;
            } else {
                pwdVisible = true;
            }
        }
    }

    private void openLoginFragment() {

        // The login fragment is told to open in login mode and receives the recovered account,
        // which is null if showAccountInfo has not run.
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();

        // 传递一些值进去
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ResUtils.getString(ResUtils.getIdentifier("key_is_login_view",
                "string")), true);
        bundle.putString(ResUtils.getString(ResUtils.getIdentifier("key_wk_account",
                "string")), account);
        fragment.setArguments(bundle);

        AccountLoginModelImpl model = new AccountLoginModelImpl();
        // The LoginPresenter is constructed with the fragment and a new model; the reference is
        // not kept here.
        new LoginPresenter(fragment, model);

        // Replaces whatever is in content_fl with the login screen.
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResUtils.getIdentifier
                ("content_fl", "id"));
    }

    @Override
    public void goBack() {

        // Returns by popping the fragment back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void setPresenter(RecoverPwdContract.RecoverPwdPresenter presenter) {
        this.attachPresenter(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view takes focus on every resume so that its key listener receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of the back key is reported as handled by returning true. The
                // matching key-down and all other keys return false.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent
                        .KEYCODE_BACK == keyCode) {
                    // 按back键的时候不要把activity 关闭了

                    return true;
                }

                return false;
            }
        });
    }
}
