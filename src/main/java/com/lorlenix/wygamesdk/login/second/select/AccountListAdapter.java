package com.lorlenix.wygamesdk.login.second.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.ResUtils;

import java.util.List;

/**
 * Raw adapter: onCreateViewHolder and onBindViewHolder only forward to createItem and
 * bindViewHolder. The list is kept by reference, so whoever changes it must call
 * notifyDataSetChanged, as SwitchLoggedinAccountFragment does on removal.
 */
public class AccountListAdapter extends RecyclerView.Adapter {

    private AccountActionListener listener;
    private List<AccountInfo> accountList;

    /**
     * Constructor for the adapter.
     * 构造方法初始化adapter。
     */
    public AccountListAdapter(List<AccountInfo> accountList, AccountActionListener listener) {
        this.accountList = accountList;
        this.listener = listener;
    }

    /**
     * Create ViewHolder for each item.
     * 创建每个item的ViewHolder。
     */
    public AccountViewHolder createItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // still passed so the row's layout params resolve.
        View itemView = LayoutInflater.from(ResUtils.getContext()).inflate(ResUtils.getIdentifier("wy_item_loggedin_account", "layout"), parent, false);
        return new AccountViewHolder(itemView);
    }

    /**
     * Bind data to the ViewHolder.
     * 绑定数据。
     */
    public void bindViewHolder(AccountViewHolder holder, final int position) {
        AccountInfo accountInfo = accountList.get(position);
        holder.bind(accountInfo.getAccount(), accountInfo.getLoginType());

        // Set item click listener for account selection
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(position);
            }
        });

        // Set click listener for the clear button to remove account
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemove(position);
            }
        });

        // Hide the clear button if there is only one account
        holder.clearButton.setVisibility(accountList.size() == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the number of accounts.
     * 返回账号数量。
     */
    @Override
    public int getItemCount() {
        return accountList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast always holds, since onCreateViewHolder only returns AccountViewHolder.
        bindViewHolder((AccountViewHolder) holder, position);
    }

    interface AccountActionListener {
        void onSelect(int position);

        void onRemove(int position);
    }
}
