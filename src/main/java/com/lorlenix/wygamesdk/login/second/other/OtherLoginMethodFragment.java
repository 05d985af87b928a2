/*
 * Offers other login routes: account login, password recovery and a contact-customer link, each
 * opening another fragment in the content_fl container. initViews binds the views, optionally
 * enlarges the layout and shows a game icon based on GlobalConfig, and makes this fragment the
 * click listener for all three entries. Each open method builds the next fragment, sets its
 * arguments, target or presenter, and hands it to FragmentUtils.addFragment.
 */
package com.lorlenix.wygamesdk.login.second.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdRemoteModel;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdPresenterImpl;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginModelImpl;
import com.lorlenix.wygamesdk.login.wyaccount.LoginPresenter;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;

/**
 * 第二步登录页面
 */
public class OtherLoginMethodFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout loginMethodLayout;

    private TextView forgetPwdText;

    private TextView titleText;

    private ImageView accountLoginIcon;

    private TextView noBindPhoneText;

    private ImageView gameIcon;

    /**
     * The layout height and the icon change only when GlobalConfig.showGameIcon is exactly "1".
     * Otherwise both keep their inflated size and visibility.
     */
    private void initViews(View view) {

        titleText = view.findViewById(ResUtils.getIdentifier("title_tv", "id"));
        accountLoginIcon = view.findViewById(ResUtils.getIdentifier("wk_account_login_iv", "id"));
        noBindPhoneText = view.findViewById(ResUtils.getIdentifier("no_bind_phone_tv", "id"));
        loginMethodLayout = view.findViewById(ResUtils.getIdentifier("fragment_other_login_method_ly", "id"));
        gameIcon = view.findViewById(ResUtils.getIdentifier("wk_game_iv", "id"));
        forgetPwdText = view.findViewById(ResUtils.getIdentifier("forget_pwd_tv", "id"));

        //是否显示游戏图标
        if (GlobalConfig.showGameIcon.equals("1")) {
            ViewGroup.LayoutParams layoutParams = loginMethodLayout.getLayoutParams();
            // The params object is changed in place. This runs from onCreateView, before the view
            // is first laid out.
            layoutParams.height = (int) ResUtils.getDimension(ResUtils.getIdentifier("fragment_common_height","dimen"));
            gameIcon.setVisibility(View.VISIBLE);
        }

        forgetPwdText.setOnClickListener(this);
        accountLoginIcon.setOnClickListener(this);
        noBindPhoneText.setOnClickListener(this);
        // The label is the contact-customer string followed by " >".
        noBindPhoneText.setText(ResUtils.getString(ResUtils.getIdentifier("wy_contact_customer","string")) + " >");

    }

    private void openForgetPwd() {
        ForgetPwdFragment forgetPwdFragment = ForgetPwdFragment.newInstance();
        // Links the new fragment back to this one with request code 0x01, which is 1.
        forgetPwdFragment.setTargetFragment(this, 0x01);
        FragmentUtils.addFragment(getFragmentManager(), forgetPwdFragment, ResUtils.getIdentifier("content_fl", "id"));
    }


    //重置密码
    private void openRecoverPwd() {
        RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
        RecoverPwdRemoteModel loginRemoteModel = new RecoverPwdRemoteModel();

        //展示P层
        new RecoverPwdPresenterImpl(recoverPwdFragment, loginRemoteModel);

        FragmentUtils.addFragment(getFragmentManager(), recoverPwdFragment, ResUtils.getIdentifier("content_fl", "id"));
    }

    //账号登錄界面
    private void openAccountLogin() {
        WyAccountRegisterOrLoginFragment wyAccountRegisterOrLoginFragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // Passes true under the key named by the key_is_login_view string resource.
        bundle.putBoolean(ResUtils.getString(ResUtils.getIdentifier("key_is_login_view","string")), true);
        wyAccountRegisterOrLoginFragment.setArguments(bundle);

       AccountLoginModelImpl loginRemoteModel = new AccountLoginModelImpl();

        //展示P层
        new LoginPresenter(wyAccountRegisterOrLoginFragment, loginRemoteModel);

        FragmentUtils.addFragment(getFragmentManager(), wyAccountRegisterOrLoginFragment, ResUtils.getIdentifier("content_fl", "id"));

    }

    //设置标题
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The int overload takes the resource id, so TextView resolves the title text itself.
        titleText.setText(ResUtils.getIdentifier("please_select_the_login_method", "string"));
    }

    @Override
    public void onClick(View v) {

        // Each branch returns early, so one tap triggers at most one action.
        if (v.getId() == ResUtils.getIdentifier("wk_account_login_iv", "id")) {  //账号登录
            openAccountLogin();
            return;
        }
        if (v.getId() == ResUtils.getIdentifier("no_bind_phone_tv", "id")) { //没换绑定手机号
           // The contact-customer text opens ForgetPwdFragment, while forget_pwd_tv below opens
           // RecoverPwdFragment.
           openForgetPwd();
            return;
        }
        if (v.getId() == ResUtils.getIdentifier("forget_pwd_tv", "id")) {  //重置密码
           openRecoverPwd();
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_other_login_method", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }
}
