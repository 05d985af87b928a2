package com.lorlenix.wygamesdk.login.phone.again;

import com.lorlenix.wygamesdk.view.LoggingInDialog;

class PhoneLoginAgainFragmentClosure2 implements LoggingInDialog.OnSwitchAccountListener {

    PhoneLoginAgainFragment fragment;

    @Override
    public void onClick(LoggingInDialog dialog) {
        fragment.handler.removeCallbacks(fragment.autoLoginTask);
        fragment.switchAccount();
    }
}
