/*
 * Shows one saved account with its login-type icon and lets the user pick another from a drop-down
 * list, remove accounts, log in with the shown account, or open the full login screen. It is the
 * view side of the account-switching contract. Opening the list for the first time asks the
 * presenter to load accounts, which come back through showAccountList. The login button shows a
 * loading state and, after a configured delay, hands the account to the presenter. The presenter
 * answers through hideLoading, showToast, showAskBindPhone, showRealName or proceedWithAccount.
 * The accountInfo field is the shared selection: it is set from the arguments, changed by picking
 * or removing list entries, and read by the delayed login.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.login.first.DefaultLoginCallback;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.LoginPresenterImpl;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;
import com.lorlenix.wygamesdk.view.RecyclerViewDivider;

import java.util.List;

/**
 * Fragment for handling switching of logged-in accounts.
 * 切换已登录账号Fragment。
 */
public class SwitchLoggedinAccountFragment extends BaseFragment implements View.OnClickListener, SwitchAccountContract.SwitchAccountView {

    // UI elements
    private LinearLayout switchAccountLayout;
    private TextView accountText;
    private ImageView accountTypeIcon;
    private TextView otherLoginWayText;
    private Button loginButton;
    private ImageView wkGameImage;
    private TextView titleText;
    private LinearLayout fragmentLayout;
    private RecyclerView accountRecyclerView;

    // Adapter and popup for displaying the list of accounts
    private AccountListAdapter accountListAdapter;
    /**
     * Stays null until the first showAccountList call, so togglePopup uses null to mean the
     * accounts have not been loaded yet.
     */
    private PopupWindow accountPopup;

    /**
     * The account currently shown and used for login; it is null when no arguments carried one.
     */
    private AccountInfo accountInfo;
    private SwitchAccountContract.SwitchAccountPresenterContract presenter;
    private LoggingInDialog loggingInDialog;
    Bitmap logoBitmap = null;

    /**
     * Resolve configuration settings.
     * 解析配置项。
     */
    private String resolveConfig(String configKey, String defaultValue) {
        // A non-empty defaultValue always wins, so the stored preference is only a fallback. For
        // example, an empty GlobalConfig.logoImageUrl with a stored "wyLogoImUrl" value yields
        // that stored value. If both are empty or null the result is "", so callers never get
        // null.
        if (TextUtils.isEmpty(defaultValue)) {
            if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getString(configKey))) {
                defaultValue = PreferenceUtils.getInstance().getString(configKey);
            } else {
                defaultValue = "";
            }
        }
        return defaultValue;
    }

    /**
     * Initialize the views.
     * 初始化view。
     */
    private void initViews(View view) {
        switchAccountLayout = view.findViewById(ResUtils.getIdentifier("switch_account_ll", "id"));
        accountText = view.findViewById(ResUtils.getIdentifier("account_tv", "id"));
        accountTypeIcon = view.findViewById(ResUtils.getIdentifier("account_type_icon_iv", "id"));
        otherLoginWayText = view.findViewById(ResUtils.getIdentifier("other_login_way_iv", "id"));
        loginButton = view.findViewById(ResUtils.getIdentifier("login_btn", "id"));
        fragmentLayout = view.findViewById(ResUtils.getIdentifier("fragment_switch_loggedin_account_ly", "id"));
        wkGameImage = view.findViewById(ResUtils.getIdentifier("wk_game_iv", "id"));
        titleText = view.findViewById(ResUtils.getIdentifier("title_tv", "id"));

        // Set click listeners for views
        switchAccountLayout.setOnClickListener(this);
        otherLoginWayText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        titleText.setText(AppInfoUtils.getAppName());

        // Set logo image if available
        String logoUrl = resolveConfig("wyLogoImUrl", GlobalConfig.logoImageUrl);
        // Only one of the two header views is visible: the logo image when a URL resolves,
        // otherwise the app-name title.
        if (!TextUtils.isEmpty(logoUrl)) {
            wkGameImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ImageLoader.load(logoUrl, wkGameImage);
        } else {
            wkGameImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ViewUtils.applyTintColor(titleText);
        }

        ViewUtils.applyBackground(fragmentLayout);
        ViewUtils.applyTintColor(accountTypeIcon);
        ViewUtils.applyTintColor(loginButton);
        ViewUtils.applyTintColor(otherLoginWayText);
    }

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    /**
     * Update the account view.
     * 更新账号view。
     */
    private void updateAccountView() {
        // With no account nothing changes, and a login type matching none of the four strings
        // leaves the icon as it was.
        if (accountInfo != null) {
            accountText.setText(accountInfo.getAccount());
            String loginType = accountInfo.getLoginType();
            if (ResUtils.getString(ResUtils.getIdentifier("login_type_visitor", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_visitor_login_small", "drawable"));
            } else if (ResUtils.getString(ResUtils.getIdentifier("login_type_wk_account", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_wk_account_login_small", "drawable"));
            } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wx", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_wx_login_small", "drawable"));
            } else if (ResUtils.getString(ResUtils.getIdentifier("login_type_phone_verification_code", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_phone_login_small", "drawable"));
            }
        }
    }

    /**
     * Toggle the account list popup.
     * 显示或隐弹出账号列表。
     */
    private void togglePopup() {
        // The account list is built and shown only once, through the presenter's callback into
        // showAccountList. Later taps only dismiss or re-show that same popup, so the list is not
        // reloaded from storage.
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            } else {
                accountPopup.showAsDropDown(switchAccountLayout, 0, (int) ResUtils.getDimension(ResUtils.getIdentifier("popup_window_drop_distance", "dimen")));
            }
        } else {
            presenter.loadAccounts();
        }
    }

    /**
     * Perform login with the selected account.
     * 登录。
     */
    private void performLogin() {
        // The delay comes from an integer resource. The runnable reads the accountInfo field when
        // it fires, so a selection made during the delay is the one sent to the presenter.
        showLoadingView();
        // Start the login after the configured delay
        handler.postDelayed(this.loginRunnable, ResUtils.getInteger(ResUtils.getIdentifier("delayed_login_duration", "integer")));
    }

    // Runnable for delayed login
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.selectAccount(accountInfo);
        }
    };

    @Override
    public void showAskBindPhone(AccountInfo accountInfo, String action) {
        // The account is passed as a Parcelable and the pending action string is passed under a
        // key read from string resources. The new fragment is added into the content_fl container.
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle args = new Bundle();
        args.putParcelable(ResUtils.getString(ResUtils.getIdentifier("key_account_info", "string")), accountInfo);
        args.putString(ResUtils.getString(ResUtils.getIdentifier("wy_real_name_action", "string")), action);
        askBindPhoneFragment.setArguments(args);
        FragmentUtils.addFragment(getFragmentManager(), askBindPhoneFragment, ResUtils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean enforce) {
        // Works like showAskBindPhone, but carries the enforce flag instead of an action string.
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle args = new Bundle();
        args.putParcelable(ResUtils.getString(ResUtils.getIdentifier("key_account_info", "string")), accountInfo);
        args.putBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_is_coerce", "string")), enforce);
        realNameFragment.setArguments(args);
        FragmentUtils.addFragment(getFragmentManager(), realNameFragment, ResUtils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void setPresenter(SwitchAccountContract.SwitchAccountPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showAccountList(final List<AccountInfo> accountList) {
        // The adapter keeps the same list instance, so removing from accountList here also changes
        // what the adapter shows once it is notified.
        accountListAdapter = new AccountListAdapter(accountList, new AccountListAdapter.AccountActionListener() {
            @Override
            public void onSelect(int position) {
                // Picking an entry only changes the displayed selection and closes the popup;
                // logging in still needs the login button.
                accountInfo = accountList.get(position);
                updateAccountView();
                dismissPopup();
            }

            @Override
            public void onRemove(int position) {
                AccountInfo removedAccountInfo = accountList.get(position);
                // notifyDataSetChanged rebinds every row, so the click handlers pick up the new
                // positions after the shift.
                accountList.remove(position);
                accountListAdapter.notifyDataSetChanged();
                // the removed account was the one chosen: the first one left takes its place
                if (accountList.size() > 0 && (accountInfo == null ? position == 0 : removedAccountInfo.getUid().equals(accountInfo.getUid()))) {
                    // Example: with list [A, B, C] and B selected, removing B at position 1 leaves
                    // [A, C] and selects A. Removing C instead keeps B. With no selection, only
                    // removing position 0 moves the selection to the new first entry.
                    accountInfo = accountList.get(0);
                    updateAccountView();
                }
                // Local state is updated before the stored record is deleted by uid through the
                // presenter.
                presenter.removeAccount(removedAccountInfo.getUid());
            }
        });

        accountRecyclerView = new RecyclerView(ResUtils.getContext());
        accountRecyclerView.setBackgroundResource(ResUtils.getIdentifier("wy_shape_popup_window", "drawable"));
        accountRecyclerView.setPadding((int) ResUtils.getDimension(ResUtils.getIdentifier("rv_padding", "dimen")), (int) ResUtils.getDimension(ResUtils.getIdentifier("rv_padding", "dimen")), (int) ResUtils.getDimension(ResUtils.getIdentifier("rv_padding", "dimen")), (int) ResUtils.getDimension(ResUtils.getIdentifier("rv_padding", "dimen")));
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(ResUtils.getContext()));
        accountRecyclerView.setAdapter(accountListAdapter);
        accountRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerViewDivider divider = new RecyclerViewDivider(LinearLayoutManager.VERTICAL);
        divider.setSize(1);
        divider.setColor(-2236963);
        accountRecyclerView.addItemDecoration(divider);

        // The popup width comes from a dimension resource and its height wraps the list. It is
        // anchored below the switch row with the same drop distance that togglePopup uses.
        accountPopup = new PopupWindow(accountRecyclerView, (int) ResUtils.getDimension(ResUtils.getIdentifier("right_common_width", "dimen")), ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.showAsDropDown(switchAccountLayout, 0, (int) ResUtils.getDimension(ResUtils.getIdentifier("popup_window_drop_distance", "dimen")));
    }

    @Override
    public void proceedWithAccount(boolean isSuccess, AccountInfo accountInfo, String msg) {
        // Handle login result
        SdkManager.onLoginResult(isSuccess, accountInfo, msg);
    }

    public void openLoginFragment() {
        FirstLoginFragment loginFragment = FirstLoginFragment.newInstance();
        Bundle args = new Bundle();
        // The isSwitchAccount flag tells the login fragment it was opened from this screen.
        args.putBoolean("isSwitchAccount", true);
        loginFragment.setArguments(args);
        DefaultLoginCallback loginCallback = new DefaultLoginCallback();
        // The presenter is built with the fragment and a default callback but is not kept in a
        // field here.
        new LoginPresenterImpl(loginFragment, loginCallback);
        FragmentUtils.addFragment(getFragmentManager(), loginFragment, ResUtils.getIdentifier("content_fl", "id"));
    }

    public void dismissPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        // The dialog is dismissed only when it exists and is showing; the base class's loading
        // view is always hidden as well.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        hideLoadingView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate has read the arguments and onCreateView has found the views, so both
        // accountInfo and accountText are ready.
        super.onActivityCreated(savedInstanceState);
        // Update the account view once the activity is created
        updateAccountView();
    }

    @Override
    public void onClick(View v) {
        // The ids are resolved at runtime through ResUtils rather than compile-time constants,
        // which is why an if-else chain is used instead of a switch.
        if (v.getId() == ResUtils.getIdentifier("switch_account_ll", "id")) {
            togglePopup();
        } else if (v.getId() == ResUtils.getIdentifier("other_login_way_iv", "id")) {
            openLoginFragment();
        } else if (v.getId() == ResUtils.getIdentifier("login_btn", "id")) {
            performLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, accountInfo stays null and updateAccountView leaves the account row
        // untouched.
        Bundle args = getArguments();
        if (args != null) {
            // Initialize account info from arguments
            accountInfo = args.getParcelable(ResUtils.getString(ResUtils.getIdentifier("key_account_info", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_switch_loggedin_account", "layout"), container, false);
        // The fragment itself receives touches on the root view, and initViews then wires the
        // child views.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closing the popup here keeps it from staying on screen after its anchor view is gone.
        super.onDestroyView();
        // Dismiss the popup when the fragment view is destroyed
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through the listener
        // set below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed. The back press event and all other
                // keys return false and pass on.
                return KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what equal to 0 are handled, and their obj must be a Bitmap;
            // every other message is ignored.
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                wkGameImage.setImageBitmap(bitmap);
            }
        }
    };
}
