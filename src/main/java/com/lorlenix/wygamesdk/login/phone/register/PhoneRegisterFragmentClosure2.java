package com.lorlenix.wygamesdk.login.phone.register;

import com.lorlenix.wygamesdk.view.LoggingInDialog;

class PhoneRegisterFragmentClosure2
  implements LoggingInDialog.OnSwitchAccountListener
{
  PhoneRegisterFragment fragment;

  PhoneRegisterFragmentClosure2(PhoneRegisterFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(LoggingInDialog dialog)
  {
    fragment.handler.removeCallbacks(fragment.resendCodeTask);
    fragment.switchAccount();
  }
}
