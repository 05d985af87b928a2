/*
 * Holds one row of the account list: bind records the row's position and shows the account text,
 * and the click handler set in the constructor passes that stored position to the selection
 * listener.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    private TextView accountTv;
    private AccountListAdapter.OnAccountSelectListener clickListener;
    private int position;

    public AccountViewHolder(View view, AccountListAdapter.OnAccountSelectListener clickListener) {
        super(view);

        this.clickListener = clickListener;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountViewHolder.this.clickListener.onItemSelected(position);
            }
        });

        accountTv = (TextView) view.findViewById(ResUtils.getResId("wk_account_tv", "id"));
    }

    public void bind(String account, int position) {
        // The click handler reads this field, so a row clicked before its first bind reports zero.
        this.position = position;
        accountTv.setText(account);
    }
}
