/*
 * Receives the text output of a shell command as one string.
 */
package com.lorlenix.wygamesdk.utils.shell;

/**
 * <p>描述：cmd执行结果回调</p>
 */
public interface ShellCallback {

	public void onOutput(String result);

}
