/*
 * Shows the forgot-password help screen with customer-service contacts taken from GlobalConfig; a
 * row is hidden when its value is empty. Tapping the chat or phone text opens an external chat
 * link or the dialer. The contact button opens GlobalConfig.contactUrl. Three taps on the service
 * icon within two seconds replace the content with WyCheckInfoFragment. onCreateView inflates and
 * wires the views, and onActivityCreated, which runs afterwards, fills them from GlobalConfig.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout rootLayout;
    private LinearLayout customerQLayout;
    private LinearLayout customerPhoneLayout;
    private TextView customerServiceTv;
    private TextView customerQTv;
    private TextView customerPhoneTv;
    private ImageView customerIconIv;
    private ImageView customerServiceIv;
    private ImageView customerQIv;
    private ImageView customerPhoneIv;
    private Button contactButton;

    /**
     * Hidden gesture settings: clickTimes keeps the uptime of the last clickLimit icon taps,
     * oldest first, and clickInterval is the window in ms that they must fit in.
     */
    private int clickLimit = 3;
    private long[] clickTimes = new long[clickLimit];
    private long clickInterval = 2000;

    /**
     * 绑定UI
     * @param view
     */
    private void initViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(ResUtils.getResId("root_ll", "id"));
        customerQLayout = (LinearLayout)view.findViewById(ResUtils.getResId("please_call_customer_q_ll", "id"));
        customerPhoneLayout = (LinearLayout)view.findViewById(ResUtils.getResId("please_call_customer_phone_ll", "id"));
        customerServiceTv = (TextView) view.findViewById(ResUtils.getResId("please_call_customer_service_tv", "id"));
        customerQTv = (TextView) view.findViewById(ResUtils.getResId("please_call_customer_q_tv", "id"));
        customerPhoneTv = (TextView) view.findViewById(ResUtils.getResId("please_call_customer_phone_tv", "id"));
        customerIconIv = (ImageView) view.findViewById(ResUtils.getResId("wy_customer_icon_iv", "id"));
        contactButton = (Button)view.findViewById(ResUtils.getResId("wy_contact_customer", "id"));
        customerServiceIv = (ImageView)view.findViewById(ResUtils.getResId("please_call_customer_service_iv", "id"));
        customerQIv = (ImageView)view.findViewById(ResUtils.getResId("please_call_customer_q_iv", "id"));
        customerPhoneIv = (ImageView)view.findViewById(ResUtils.getResId("please_call_customer_phone_iv", "id"));

        // These four views get this fragment as their click listener; onClick compares view ids
        // against resource ids looked up by name.
        contactButton.setOnClickListener(this);
        customerQTv.setOnClickListener(this);
        customerPhoneTv.setOnClickListener(this);

        customerIconIv.setOnClickListener(this);
        ViewUtils.adjustLayout(rootLayout);
        ViewUtils.adjustClickable(contactButton);
        ViewUtils.adjustClickable(customerIconIv);
        ViewUtils.adjustClickable(customerServiceIv);
        ViewUtils.adjustClickable(customerQIv);
        ViewUtils.adjustClickable(customerPhoneIv);
        ViewUtils.adjustLayout(customerServiceTv);
        ViewUtils.adjustLayout(customerQTv);
        ViewUtils.adjustLayout(customerPhoneTv);
    }

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    /**
     * 显示检测信息页面
     */
    private void openCheckInfo() {
        // Replaces whatever sits in the content_fl container with the check-info screen, using
        // this fragment's fragment manager.
        WyCheckInfoFragment checkInfoFragment = WyCheckInfoFragment.newInstance();
        FragmentUtils.replaceFragment(getFragmentManager(), checkInfoFragment, ResUtils.getResId("content_fl", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views found in initViews already exist when the config
        // checks below use them.
        super.onActivityCreated(savedInstanceState);

        // Without a contact URL the contact button is hidden; onClick also checks the URL again
        // before opening it.
        if (TextUtils.isEmpty(GlobalConfig.contactUrl))
        {
            contactButton.setVisibility(View.GONE);
        }

        // The chat row shows a localized prefix plus the configured number, or disappears when
        // none is set; the phone row below follows the same rule.
        if (!TextUtils.isEmpty(GlobalConfig.customerQ)) {
            String customerQ = ResUtils.getString(ResUtils.getResId("wy_contact_customer_q", "string"));
            customerQTv.setText(customerQ + GlobalConfig.customerQ);
        } else
        {
            customerQLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(GlobalConfig.customerPhone)) {
            String customerService = ResUtils.getString(ResUtils.getResId("wy_contact_customer_service", "string"));
            customerPhoneTv.setText(customerService + GlobalConfig.customerPhone);
        } else
        {
            customerPhoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResId("back_login", "id")) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == ResUtils.getResId("please_call_customer_q_tv", "id")) { //打开QQ进行聊天
            try {
                // Builds a chat deep link around GlobalConfig.customerQ. When no installed app
                // handles it, startActivity throws ActivityNotFoundException and a toast asks the
                // user to check the client install.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + GlobalConfig.customerQ + "&version=1";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            catch (ActivityNotFoundException ex) {
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
            }
        } else if (v.getId() == ResUtils.getResId("please_call_customer_phone_tv", "id")) { //打开系统电话进行拨号
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent forgetPwdIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + GlobalConfig.customerPhone));
                startActivity(forgetPwdIntent);
            }
            catch (ActivityNotFoundException ex) {
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
            }
        } else if (v.getId() == ResUtils.getResId("wy_customer_icon_iv", "id"))
        {
            // Shifts the tap times left and stores the newest at the end, so slot 0 holds the tap
            // from clickLimit-1 taps back. Example: taps at 10000, 10800 and 11500 ms leave slot 0
            // at 10000, which is within 2000 ms of 11500, so the check screen opens.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (clickTimes[0] >= (SystemClock.uptimeMillis() - clickInterval)) {
                openCheckInfo();

                // A fresh zeroed array means the next opening needs three new taps, not just one
                // more.
                clickTimes = new long[clickLimit];
            }
        } else if (v.getId() == ResUtils.getResId("wy_contact_customer", "id"))
        {
            if (!TextUtils.isEmpty(GlobalConfig.contactUrl)) {
                ResUtils.openUrl(GlobalConfig.contactUrl);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_forget_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
