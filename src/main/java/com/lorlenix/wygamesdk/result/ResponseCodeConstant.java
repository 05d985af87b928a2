/*
 * Holds the server's result codes as string constants: one shared success code, with nested
 * classes grouping the failure codes each kind of request can return. The codes are strings, so
 * compare them with equals. The same number can sit in several groups, for example "30017" in
 * Login, Recover and BindPhone, so a code alone does not show which request failed.
 */
package com.lorlenix.wygamesdk.result;

public class ResponseCodeConstant {

    /**
     * Kept as a string because, parsed as an int, "00000" would become 0 and no longer match the
     * five-digit text.
     */
    public static final String SUCCESS = "00000";

    public static final class Login {

        //账号或密码错误
        public static final String ACCOUNT_OR_PWD_ERROR = "30001";
        //账号已禁用
        public static final String ACCOUNT_CLOSED = "30002";
        //账号不存在
        public static final String ACCOUNT_NOT_EXIST = "30003";
        //请求参数错误
        public static final String REQUEST_PARAMS_ERROR = "30010";
        //签名错误
        public static final String SIGNATURE_ERROR = "30013";
        //验证码错误
        public static final String VERIFICATION_CODE_ERROR = "30017";
        //验证码过期
        public static final String VERIFICATION_CODE_EXPIRED = "30018";
        //登录类型异常
        public static final String LOGIN_TYPE_EXCEPTION = "30021";
        //手机号不存在
        public static final String PHONE_NUM_NO_EXIST = "30045";

    }


    public static final class Register {
        /**
         * This value is the word "error" rather than a five-digit code, so only a response
         * carrying that exact text matches it.
         */
        public static final String REQUEST_PARAMS_ERROR = "error";
        public static final String ACCOUNT_EXIST = "30005";
        public static final String REGISTER_EXCEPTION = "30022";
    }

    public static final class Init {
        public static final String GAME_CONFIGURATION_IS_EMPTY = "30035";
        public static final String PLAYER_IS_BANNED = "30046";
    }


    public static final class Recover {
        public static final String VERIFICATION_CODE_ERROR = "30017";
        public static final String VERIFICATION_CODE_EXPIRED = "30018";
        public static final String ALTER_PWD_FAIL = "30020";//修改密码失败
        public static final String PHONE_NO_EXIST = "30045";//手机号不存在
    }


    /**
     * "30002" here equals Login.ACCOUNT_CLOSED, so either constant matches the same response.
     */
    public static final class CheckToken {

        public static final String TOKEN_INVALID = "30011";
        public static final String ACCOUNT_CLOSED = "30002";
        public static final String PWD_MODIFIED = "30059";
    }

    public static final class SendMsg {
        public static final String SMS_TYPE_ERROR = "30014";
        public static final String SMS_SEND_ERROR = "30015";
        public static final String VERIFICATION_CODE_EXIST = "30016";
    }

    public static final class CheckUserPhone {
        public static final String REQUEST_PARAMS_ERROR = "30010";
    }


    public static final class BindPhone {
        public static final String VERIFICATION_CODE_ERROR = "30017";
        public static final String VERIFICATION_CODE_EXPIRED = "30018";
        public static final String BIND_PHONE_FAIL = "30019";
        public static final String PHONE_EXIST = "30044";
    }

    public static final class AlipayInit {
        public static final String EXCEPTION = "30036";
    }

    /**
     * Holds the same value as AlipayInit.EXCEPTION, so a bare "30036" cannot tell the two payment
     * set-ups apart.
     */
    public static final class HeepayInit {
        public static final String EXCEPTION = "30036";
    }

    public static final class DeductPlatformCurrency {
        public static final String INSUFFICIENT_BALANCE = "30064";
        public static final String FAIL = "30067";//其他未知异常
    }

    public static final class GetHeepayWebPayUrl {
        public static final String FAIL = "30066";//其他未知异常
        public static final String CP_ORDER_REPEAT = "30074";//订单号重复

    }
}
