/*
 * Shows a read-only diagnostic screen built from GlobalConfig values, the app package name and the
 * formatted extend JSON from RequestBodyBuilder, with a close text that pops the back stack. All
 * the text is put together once, in initViews, which onCreateView calls.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class WyCheckInfoFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout rootLayout;
    private TextView infoTv;
    private TextView closeTv;

    /**
     * Empty by default, so outside the test run environment the info text shows a blank section in
     * this slot.
     */
    private String debugInfo = "";

    private void initViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(ResUtils.getResId("root_ll", "id"));
        infoTv = (TextView)view.findViewById(ResUtils.getResId("wy_check_info_tv", "id"));
        closeTv = (TextView)view.findViewById(ResUtils.getResId("wy_close_check_info_tv", "id"));
        closeTv.setOnClickListener(this);
        ViewUtils.adjustLayout(rootLayout);
        ViewUtils.adjustClickable(closeTv);

        // Only the "test" environment copies GlobalConfig.debugInfo into the text.
        if (GlobalConfig.runEnv.equals("test")) {
            debugInfo = GlobalConfig.debugInfo;
        }

        // Entries are separated by a newline, a space and another newline. The second packageId
        // label shows the app's own package name from the ResUtils context, not
        // GlobalConfig.packageId. The last block pretty-prints the extend JSON that
        // RequestBodyBuilder builds.
        infoTv.setText(
                "server_version：" + GlobalConfig.serverVersion +
                "\n \n" + " run_env：" + GlobalConfig.runEnv +
                "\n \n" + "timestamp：" + GlobalConfig.timestamp +
                "\n \n" + "product_id：" + GlobalConfig.productId +
                "\n \n" + "versionId：" + GlobalConfig.versionId +
                "\n \n" + "packageId：" + GlobalConfig.packageId +
                "\n \n" + "campaignId：" + GlobalConfig.campaignId +
                "\n \n" + "wySdkVersion：" + GlobalConfig.wySdkVersion +
                "\n \n" + "packageId：" + ResUtils.getContext().getPackageName() +
                "\n \n" + debugInfo +
                "\n \n" + JsonUtils.formatJson(RequestBodyBuilder.getInstance().buildExtend().toString())
        );
        ViewUtils.adjustLayout(infoTv);
    }

    public static WyCheckInfoFragment newInstance() {
        WyCheckInfoFragment checkInfoFragment = new WyCheckInfoFragment();

        return checkInfoFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResId("wy_close_check_info_tv", "id")) {
            // Leaves this screen by popping the fragment back stack.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_check_info", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);

        return view;
    }
}
