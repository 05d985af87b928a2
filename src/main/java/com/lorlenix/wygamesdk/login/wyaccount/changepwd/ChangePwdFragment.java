/*
 * Shows the password-change form, passes its two password fields to the presenter and reacts to
 * the outcome. Widgets are found through resource names resolved at run time, and click ids are
 * compared against the same lookups. The presenter is injected through setPresenter and only
 * submit is called on it. The presenter then calls back getOldPassword, getNewPassword, showToast
 * and onPasswordChanged. Eye icons toggle masking of each field, and the back key's release is
 * swallowed while the fragment is resumed.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.os.Bundle;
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

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

/**
 * 修改密码界面
 */
public class ChangePwdFragment extends BaseFragment implements View.OnClickListener, ChangePwdContract.ChangePwdView {
    private LinearLayout changePwdLayout;
    private TextView titleView;//标题
    private EditText oldPwdInput;//旧密码
    private EditText newPwdInput;//新密码
    private TextView accountView;//账号
    private Button finishButton;//完成

    /**
     * 旧密码眼睛图标
     */
    private ImageView oldPwdEyeIcon;
    /**
     * 旧密码可见
     */
    private boolean oldPwdVisible = false;
    /**
     * 新密码眼睛图标
     */
    private ImageView newPwdEyeIcon;
    /**
     * 新密码可见
     */
    private boolean newPwdVisible = false;
    private ImageView closeIcon;
    private ImageView backIcon;
    /**
     * Set only through setPresenter; the finish button's click dereferences it, so it must be set
     * before the user can submit.
     */
    private ChangePwdContract.ChangePwdPresenter presenter;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    /**
     * Reads every widget from the freshly inflated root; all later methods rely on these fields,
     * so this runs before onCreateView returns the view.
     */
    private void initViews(View view) {
        changePwdLayout = view.findViewById(ResUtils.getResId("wy_change_pwd_ll", "id"));
        titleView = view.findViewById(ResUtils.getResId("title_tv", "id"));
        accountView = view.findViewById(ResUtils.getResId("wy_account_tv", "id"));
        oldPwdInput = view.findViewById(ResUtils.getResId("wy_old_pwd_tv", "id"));
        newPwdInput = view.findViewById(ResUtils.getResId("wy_new_pwd_tv", "id"));
        newPwdEyeIcon = view.findViewById(ResUtils.getResId("iv_psd_un_look", "id"));
        oldPwdEyeIcon = view.findViewById(ResUtils.getResId("iv_old_psd_un_look", "id"));
        finishButton = view.findViewById(ResUtils.getResId("finish_btn", "id"));
        closeIcon = view.findViewById(ResUtils.getResId("close_change_pwd_iv", "id"));
        backIcon = view.findViewById(ResUtils.getResId("back_iv", "id"));
        // The back arrow is hidden, so the close icon is the on-screen way out of the form.
        backIcon.setVisibility(View.GONE);

        closeIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        newPwdEyeIcon.setOnClickListener(this);
        oldPwdEyeIcon.setOnClickListener(this);
        MarqueTextView.hideKeyboardOnFocusLost(newPwdInput);
        // Shows the account held in GlobalConfig, read once when the views are built.
        accountView.setText(GlobalConfig.account);

        ViewUtils.applyLayoutStyle(changePwdLayout);
        ViewUtils.applyButtonStyle(finishButton);
    }

    @Override
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    public void bindPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String str) {
        ToastUtils.show(str);
    }

    @Override
    public String getOldPassword() {
        // Trimmed, so surrounding spaces do not count toward the presenter's minimum length; "
        // abc  " is read as "abc", three characters.
        return oldPwdInput.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return newPwdInput.getText().toString().trim();
    }

    @Override
    public void onPasswordChanged() {
        // Reports a successful login with a null payload and empty message, then shows the
        // floating ball's sidebar; the close icon also lands here, so closing the form reports the
        // same result as a completed change.
        SdkManager.onLoginResult(true, null, "");
        FloatingMagnetView.showFloatBallSidebar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here rather than in initViews; titleView is already assigned because
        // onCreateView runs earlier in the lifecycle.
        titleView.setText(getString(ResUtils.getResId("wy_change_pwd_title", "string")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResId("finish_btn", "id")) {
            presenter.submit();
        } else if (v.getId() == ResUtils.getResId("close_change_pwd_iv", "id")) {
            onPasswordChanged();
        } else if (v.getId() == ResUtils.getResId("iv_psd_un_look", "id")) {//切换新密码是否可见
            // While hidden, HideReturnsTransformationMethod shows the text as typed and the
            // open-eye drawable is set; otherwise the password mask and closed-eye drawable
            // return. The flag flips only after the change, so it records the state now shown.
            if (!newPwdVisible) {
                newPwdEyeIcon.setImageResource(ResUtils.getResId("wy_iv_psd_look", "drawable"));
                newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPwdEyeIcon.setImageResource(ResUtils.getResId("wy_iv_psd_unlook", "drawable"));
                newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwdVisible = !newPwdVisible;
        } else if (v.getId() == ResUtils.getResId("iv_old_psd_un_look", "id")) {
            // Same toggle for the old-password field, with its own flag.
            if (!oldPwdVisible) {
                oldPwdEyeIcon.setImageResource(ResUtils.getResId("wy_iv_psd_look", "drawable"));
                oldPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                oldPwdEyeIcon.setImageResource(ResUtils.getResId("wy_iv_psd_unlook", "drawable"));
                oldPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            oldPwdVisible = !oldPwdVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_change_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events; otherwise the
        // listener below never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; its press returns false and passes
                // on, and every other key gets normal handling.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setPresenter(ChangePwdContract.ChangePwdPresenter presenter) {
        // ChangePwdPresenterImpl's constructor calls this, so creating that presenter with this
        // view is enough to wire them together.
        bindPresenter(presenter);
    }
}
