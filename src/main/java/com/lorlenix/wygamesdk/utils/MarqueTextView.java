/*
 * Pairs a marquee text view with static text and input helpers. The view sets one line, marquee
 * ellipsizing and endless repeat at construction. The helpers hide the keyboard when a field loses
 * focus, and read whole texts from a raw resource or a URL through readAll, which decodes UTF-8;
 * on any failure they log and return "".
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// A one-line TextView that always reports focus, so its marquee keeps running; plus the text helpers the screens use.
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public static void hideKeyboardOnFocusLost(final View view) {
        // A view holds one focus listener, so this replaces any set before.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the window token of the view losing focus; flag 0 hides the keyboard
                    // however it was opened.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    // Code fields: one line, the "done" key closes the keyboard.
    public static void setupEditText(EditText editText) {
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        hideKeyboardOnFocusLost(editText);
    }

    // Text of res/raw/<name>.
    public static String readRawResource(String name) {
        try {
            // Any exception on the way is caught below and gives "".
            return readAll(ResUtils.getContext().getResources().openRawResource(ResUtils.getResId(name, "raw")));
        } catch (Exception e) {
            LogUtils.e("read raw " + name + " failed");
            return "";
        }
    }

    // Body of a page, "" when it can't be fetched; call it off the main thread.
    public static String fetchUrlContent(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // HTTP error codes make getInputStream throw, so they too give "".
            return readAll(connection.getInputStream());
        } catch (Exception e) {
            LogUtils.e("fetch " + url + " failed");
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4 KB at a time until read returns -1 at the end of the stream.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoding once at the end keeps a multi-byte UTF-8 character that was split across two
        // chunks intact.
        return out.toString("UTF-8");
    }
}
