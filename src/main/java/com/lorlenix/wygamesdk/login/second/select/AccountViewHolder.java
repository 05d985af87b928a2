package com.lorlenix.wygamesdk.login.second.select;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

/**
 * One row of the account popup. itemLayout and clearButton are public so the adapter can attach
 * its click listeners.
 */
public class AccountViewHolder extends RecyclerView.ViewHolder {

    // Container layout for the account item.
    // 包含账号项的容器布局。
    public RelativeLayout itemLayout;

    // Image view for the account type icon.
    // 账号类型图标的图像视图。
    private ImageView iconImage;

    // Text view to display the account name.
    // 显示账号名称的文本视图。
    private TextView accountText;

    // Button for clearing the account.
    // 清除账号的按钮。
    public Button clearButton;

    public AccountViewHolder(View itemView) {
        // The row layout's root view must be a RelativeLayout, or the cast below throws while the
        // holder is being built.
        super(itemView);

        // Look up the item's child views.
        // 查找item的子视图。
        itemLayout = (RelativeLayout) itemView;
        iconImage = itemView.findViewById(ResUtils.getIdentifier("account_type_icon_iv", "id"));
        accountText = itemView.findViewById(ResUtils.getIdentifier("logged_in_account_tv", "id"));
        clearButton = itemView.findViewById(ResUtils.getIdentifier("clear_btn", "id"));
    }

    /**
     * Binds the account information to the views.
     * 将账号信息绑定到视图上。
     *
     * @param account   The account name.
     * @param loginType The login type of the account.
     */
    public void bind(String account, String loginType) {
        // Set the appropriate icon based on the login type.
        if (ResUtils.getString(ResUtils.getIdentifier("login_type_visitor", "string")).equals(loginType)) {
            // The login type is compared with string resource text, so a stored value must match
            // that text exactly. Any other value, null included, falls through to the phone icon.
            iconImage.setImageResource(ResUtils.getIdentifier("wy_iv_visitor_login_small", "drawable"));
        } else if (ResUtils.getString(ResUtils.getIdentifier("login_type_wk_account", "string")).equals(loginType)) {
            iconImage.setImageResource(ResUtils.getIdentifier("wy_iv_wk_account_login_small", "drawable"));
        } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wx", "string")).equals(loginType)) {
            iconImage.setImageResource(ResUtils.getIdentifier("wy_iv_wx_login_small", "drawable"));
        } else {
            iconImage.setImageResource(ResUtils.getIdentifier("wy_iv_phone_login_small", "drawable"));
        }

        // The tint is applied after the image is set, on every bind, because a recycled holder
        // gets a new drawable each time.
        ViewUtils.applyTintColor(iconImage);
        accountText.setText(account);
    }
}
