/*
 * Pairs a result code with a message for one shell command.
 */
package com.lorlenix.wygamesdk.utils.shell;

/**
 * <p>描述：cmd执行结果</p>
 */
public class ShellResult {
    public int code;
    public String message;

    public ShellResult(int errorCode, String resultMsg) {
        code = errorCode;
        message = resultMsg;
    }
}
