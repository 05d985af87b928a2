/*
 * Collects a name and an ID card number, uploads them for real-name verification, and then either
 * reports the login result to the SDK or opens the user-agreement screen. The arguments supply the
 * account info and a coerce flag that hides the close button, so onCreateView reads them before
 * initViews runs. The finish button validates the input and sends the request. The response
 * reaches handleResponse, which notifies WyGame.sIResultRealName when it is set and shows a toast.
 * The success path and the close button both end in completeRealName, which checks a stored
 * privacy-shown preference.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class RealNameFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootLayout;

    private EditText nameEditText; // 姓名
    private EditText idCardEditText; // 身份证

    private Button finishButton;
    private ImageView closeButton;
    private AccountInfo accountInfo;
    /**
     * When true, the close button is hidden. It must be set before initViews, which checks it only
     * once.
     */
    private boolean forceCoerce = false;

    private void initViews(View view) {
        rootLayout = view.findViewById(ResUtils.getIdentifier("wy_real_name_ll", "id"));
        nameEditText = view.findViewById(ResUtils.getIdentifier("wy_real_name_et", "id"));
        idCardEditText = view.findViewById(ResUtils.getIdentifier("wy_real_id_card_et", "id"));
        finishButton = view.findViewById(ResUtils.getIdentifier("finish_btn", "id"));
        closeButton = view.findViewById(ResUtils.getIdentifier("close_real_name_btn", "id"));
        if (forceCoerce){
            closeButton.setVisibility(View.GONE);
        }
        MarqueTextView.hideKeyboardOnFocusLost(idCardEditText);
        finishButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ViewUtils.adjustLayout(rootLayout);
        ViewUtils.adjustButton(finishButton);
    }

    private void submit(AccountInfo accountInfo) {
        final String idCard = getIdCard();
        final String name = getName();
        // All three failures show the same ID-card message, and no request is sent. For example,
        // an empty name with a valid ID number still gets that toast.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(name) || !(ResUtils.isValidIdCard(idCard))) {
            showToast(ResUtils.getString(ResUtils.getIdentifier("please_enter_the_correct_id_card_number", "string")));
        } else {
            uploadRealName(idCard, name, accountInfo);
        }
    }

    private void showToast(String msg) {
        ToastUtils.show(msg);
    }


    /**
     * Adds the agreement screen only while the stored flag is false, passing the account info and
     * isUserPrivacy=true. When the flag is true it does nothing.
     */
    public void showUserAgreement(AccountInfo accountInfo){
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show",false)){
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();

            Bundle bundle = new Bundle();
            bundle.putParcelable(ResUtils.getString(ResUtils.getIdentifier("key_account_info","string")),accountInfo);
            bundle.putBoolean("isUserPrivacy",true);
            userAgreementFragment.setArguments(bundle);

            FragmentUtils.addFragment(getFragmentManager(),userAgreementFragment,ResUtils.getIdentifier("content_fl","id"));
        }
    }


    /**
     * 上传实名认证数据
     */
    public void uploadRealName(final String idCard, final String name, final AccountInfo accountInfo) {

        // The body is built as a string from the ID number, the name and the account info. It is
        // then sent through the Retrofit wrapper with an untyped Observer.
        String requestBody = RequestBodyBuilder.getInstance().realName(idCard, name, accountInfo);
        RetrofitUtils.getInstance().realName(requestBody, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Not an Observer callback. onNext calls it with each emitted value cast to
            // ResponseBody.
            public void handleResponse(ResponseBody responseBody) {
                try {
                    String result = ResponseBodyUtils.readString(responseBody);
                    ResultRealNameBody resultRealName = JsonUtils.fromJson(result, ResultRealNameBody.class);
                    // A null parse result is treated like a network error and reported with the
                    // wy_net_work_error string.
                    if (resultRealName != null) {

                        // Only the exact status "ok" counts as success. A null status throws here
                        // and ends in the catch block.
                        if (resultRealName.getStatus().equals("ok")) {
                            final RealNameInfo info = new RealNameInfo(name, idCard);

                            if (WyGame.sIResultRealName != null) {
                                WyGame.sIResultRealName.onSuccess(info);
                            }
                            showToast(ResUtils.getString(ResUtils.getIdentifier("wy_real_name_success", "string")));

                            // Uses the fragment's accountInfo field rather than the parameter. The
                            // click path passes that same field, so the two are equal there.
                            completeRealName(true, RealNameFragment.this.accountInfo, "");

                            // Requests no enter or exit animation for the activity's next
                            // transition.
                            getActivity().overridePendingTransition(0, 0);
                        } else {

                            if (WyGame.sIResultRealName != null) {
                                WyGame.sIResultRealName.onFail(resultRealName.getErrmsg());
                            }

                            // The server's errmsg goes to the callback, the log and the toast
                            // unchanged.
                            LogUtils.error(resultRealName.getErrmsg());

                            showToast(resultRealName.getErrmsg());

                        }
                    } else {

                        if (WyGame.sIResultRealName != null) {
                            WyGame.sIResultRealName.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")));
                        }
                        showToast(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")));
                    }

                } catch (Exception e) {

                    // Reading or parsing failures end here. The callback gets the generic
                    // network-error text, but no toast is shown.
                    if (WyGame.sIResultRealName != null) {
                        WyGame.sIResultRealName.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors only notify the callback and write a log line. The user sees no
                // toast.
                if (WyGame.sIResultRealName != null) {
                    WyGame.sIResultRealName.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")));
                }
                Log.e("DDDD", "实名认证错误，请检查");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 完成实名验证
     */
    public void completeRealName(boolean isSuccess, AccountInfo accountInfo, String msg) {
        // When the preference is false, the agreement screen opens and isSuccess and msg are not
        // used. When it is true, the result goes straight to SdkManager.onLoginResult.
        if (!PreferenceUtils.getInstance().getBoolean("wy_user_privacy_is_show",false)){
            showUserAgreement(accountInfo);
        }else {
            SdkManager.onLoginResult(isSuccess,accountInfo,msg);
        }
    }


    /**
     * 获取姓名
     */
    public String getName() {
        // Trimmed, so input of only spaces counts as empty in submit, and " abc " is sent as
        // "abc".
        return nameEditText.getText().toString().trim();
    }

    /**
     * 获取身份证号码
     */
    public String getIdCard() {
        return idCardEditText.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getIdentifier("close_real_name_btn", "id")) {
            // Closing reports success with an empty message, the same as a successful upload.
            completeRealName(true, accountInfo, "");
            return;
        }
        if (v.getId() == ResUtils.getIdentifier("finish_btn", "id")) {
            // Passes the accountInfo field read from the arguments. It stays null when no
            // arguments were given.
            submit(accountInfo);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_real_name", "layout"), container, false);
        view.setOnTouchListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable(ResUtils.getString(ResUtils.getIdentifier("key_account_info","string")));
            // The flag key is also a string resource. A missing entry reads as false, so the close
            // button stays visible.
            forceCoerce = bundle.getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_is_coerce","string")));
        }
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();
        // Focus is needed so the root view receives the key events handled by the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true for the back key's release, consuming it on this view. The press
                // (ACTION_DOWN) returns false and passes on.
                return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }
}
