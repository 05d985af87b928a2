// Stand-in for Aliyun's one-tap phone sign-in (com.mobile.auth.gatewayauth): the delegate of a custom view on the auth page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    // Called when the auth page inflates the registered layout; this stand-in never shows the page.
    public void attach(View view) {
        rootView = view;
        onViewCreated(view);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
