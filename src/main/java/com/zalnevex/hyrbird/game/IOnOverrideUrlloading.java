/*
 * Callback for links that the web page hands out to be handled elsewhere, with a type code that
 * says how to treat the url.
 */
package com.zalnevex.hyrbird.game;

public interface IOnOverrideUrlloading {
    int QQ = 1;
    int H5  = 2;
    int QQGROUP = 3;

    void shouldOverrideUrlLoading(String url, int type);
}
