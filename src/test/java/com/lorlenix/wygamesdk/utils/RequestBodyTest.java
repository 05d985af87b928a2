/*
 * Checks that a register request built by RequestBodyBuilder passes through encrypt and then
 * readString unchanged. The request must carry the username, the app id and the package name. sign
 * must give a 32-character value that changes when the body changes.
 */
package com.lorlenix.wygamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.lorlenix.wygamesdk.config.GlobalConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class RequestBodyTest {

    @Test
    public void builtBodyIsSignedAndReadsBackUnchanged() throws Exception {
        // register reads the app id from this static, so it must be set before the body is built.
        GlobalConfig.appId = "10001";
        String json = RequestBodyBuilder.getInstance().register("player", "secret");

        byte[] body = ResponseBodyUtils.encrypt(json);
        String sign = ResponseBodyUtils.sign(body);
        // readString on a ResponseBody holding the encrypted bytes undoes encrypt. Equality with
        // json below shows the round trip loses nothing.
        String back = ResponseBodyUtils.readString(ResponseBody.create(MediaType.parse("application/json"), body));

        assertEquals(json, back);
        JSONObject request = new JSONObject(back);
        assertEquals("player", request.getString("username"));
        assertEquals("10001", request.getJSONObject("app").getString("id"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), request.getJSONObject("app").getString("bundle_id"));
        // Only the signature's length is fixed. The next line shows its value depends on the body,
        // since one changed name gives a different signature.
        assertEquals(32, sign.length());
        assertNotEquals(sign, ResponseBodyUtils.sign(ResponseBodyUtils.encrypt(json.replace("player", "other"))));
    }
}
