/*
 * Declares the three roles of the password-change screen: a model that sends the request, a view
 * that supplies the typed passwords and shows results, and a presenter whose submit starts the
 * flow.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

import okhttp3.ResponseBody;

public interface ChangePwdContract {
    /**
     * The result comes back through the RxJava observer, not as a return value.
     */
    interface ChangePwdModel {
        /**
         * 修改密码
         */
        void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> responseCallback);
    }

    interface ChangePwdView extends BaseView<ChangePwdPresenter> {
        /**
         * 显示提示
         */
        void showToast(String str);

        /**
         * 获取旧密码
         */
        String getOldPassword();

        /**
         * 获取新密码
         */
        String getNewPassword();

        /**
         * 当密码已经被修改
         */
        void onPasswordChanged();
    }

    interface ChangePwdPresenter extends BasePresenter {
        /**
         * 提交
         */
        void submit();
    }
}
