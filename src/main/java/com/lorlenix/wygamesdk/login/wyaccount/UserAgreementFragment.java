/*
 * Shows either the user agreement or, when the isUserPrivacy argument is true, the privacy policy,
 * in a scrolling text view. The text is downloaded from a configured URL on a worker thread and
 * handed back through a Handler. A bundled raw resource is used instead when no URL is set or the
 * download yields empty text. In privacy mode the back button finishes the login: it records that
 * the policy was shown and reports a successful login to SdkManager with the account from the
 * arguments.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

/**
 * 用户协议展示界面
 */
public class UserAgreementFragment extends BaseFragment implements View.OnClickListener {
    //根目录
    private LinearLayout rootLl;
    private TextView titleTv;
    private TextView agreementTitleTv;
    private TextView agreementTv;
    private Button backButton;

    /**
     * Read from the arguments; it is used only in privacy mode, as the account handed to
     * SdkManager.onLoginResult.
     */
    private AccountInfo accountInfo;
    //是否是用户隐私
    private boolean isUserPrivacy = false;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment and runs handleMessage there, not on the download thread. what 0 carries
     * agreement text and what 1 privacy text; null or empty text falls back to the matching raw
     * resource.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String txt;
            switch (msg.what) {
                case 0:
                    txt = (String) msg.obj;
                    if (!TextUtils.isEmpty(txt)) {
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(txt);
                    } else {
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(MarqueTextView.readRawResource("wy_user_agreement"));
                    }
                    break;
                case 1:
                    txt = (String) msg.obj;
                    if (!TextUtils.isEmpty(txt)) {
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(txt);
                    } else {
                        agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        agreementTv.setText(MarqueTextView.readRawResource("wy_user_privacy"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews(View view) {
        rootLl = (LinearLayout) view.findViewById(ResUtils.getResId("root_ll", "id"));
        agreementTitleTv = (TextView) view.findViewById(ResUtils.getResId("wy_user_agreement_title_tv", "id"));
        titleTv = (TextView) view.findViewById(ResUtils.getResId("title_tv", "id"));
        agreementTv = (TextView) view.findViewById(ResUtils.getResId("wy_user_agreement_tv", "id"));

        backButton = (Button) view.findViewById(ResUtils.getResId("back_login", "id"));


        backButton.setOnClickListener(this);



        // Title and source are chosen by isUserPrivacy, which must already be read from the
        // arguments, as onCreateView does before calling initViews.
        if (isUserPrivacy) {
            agreementTitleTv.setText(ResUtils.getString(ResUtils.getResId("wk_user_privacy", "string")));
            if (TextUtils.isEmpty(GlobalConfig.userPrivacyUrl)) {
                agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                agreementTv.setText(MarqueTextView.readRawResource("wy_user_privacy"));
            } else {
                // The download runs off the calling thread; its result, possibly null, comes back
                // as a message with what 1, so the text view is only touched in handleMessage.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String text = MarqueTextView.fetchUrlContent(GlobalConfig.userPrivacyUrl);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = text;
                        messageHandler.sendMessage(msg);
                    }
                });
                thread.start();

            }

        } else {
            agreementTitleTv.setText(ResUtils.getString(ResUtils.getResId("wy_user_agreement", "string")));
            if (TextUtils.isEmpty(GlobalConfig.userAgreementUrl)) {
                agreementTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                agreementTv.setText(MarqueTextView.readRawResource("wy_user_agreement"));
            } else {
                // Same as the privacy branch but tagged what 0, so the agreement fallback applies.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String text = MarqueTextView.fetchUrlContent(GlobalConfig.userAgreementUrl);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = text;
                        messageHandler.sendMessage(msg);
                    }
                });
                thread.start();
            }
        }

        titleTv.setText(AppInfoUtils.getAppName());

        ViewUtils.applyTheme(rootLl);
        ViewUtils.applyClickableTheme(backButton);
    }

    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // In privacy mode, setting wy_user_privacy_is_show makes later logins skip this screen in
        // WyAccountRegisterOrLoginFragment, and the login is reported as successful with an empty
        // message. In agreement mode the button only navigates back.
        if (view.getId() == ResUtils.getResId("back_login", "id")) {
            if (isUserPrivacy) {
                PreferenceUtils.getInstance().putBoolean("wy_user_privacy_is_show", true);
                SdkManager.onLoginResult(true, accountInfo, "");
            } else {
                goBack();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_user_agreement", "layout"), parent, false);
        view.setOnTouchListener(this);
        if (getArguments() != null) {
            isUserPrivacy = getArguments().getBoolean("isUserPrivacy", false);
            // The key comes from the key_account_info string resource, the same key the login
            // fragment writes.
            accountInfo = getArguments().getParcelable(ResUtils.getString(ResUtils.getResId("key_account_info", "string")));
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages already queued from a download, so handleMessage does not update the text
        // view after the fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
