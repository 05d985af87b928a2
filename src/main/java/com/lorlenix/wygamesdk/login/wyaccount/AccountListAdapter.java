/*
 * Supplies the rows of the saved-account dropdown. Each string in the list becomes one inflated
 * row, and its AccountViewHolder is bound with the string and its position and given the shared
 * select listener. The list is held by reference, so later changes to the caller's list show up in
 * the count and the rows.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlenix.wygamesdk.utils.ResUtils;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter {
    private List<String> items;
    private OnAccountSelectListener listener;

    public AccountListAdapter(List<String> items, OnAccountSelectListener onItemSelectListener) {
        this.items = items;
        listener = onItemSelectListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as createItem returns an AccountViewHolder, which this class's
        // createItem does.
        bindItem((AccountViewHolder) holder, position);
    }

    public void bindItem(AccountViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public AccountViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ResUtils.getContext()).inflate(ResUtils.getResId("wy_item_wk_account", "layout"),
                parent,
                false);
        return new AccountViewHolder(view, listener);
    }

    /**
     * The listener receives the row position, not the string, so the caller looks the account up
     * again in its own list; both must refer to the same list.
     */
    interface OnAccountSelectListener {
        void onItemSelected(int position);
    }
}
