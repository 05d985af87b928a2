package com.lorlenix.wygamesdk.utils;

import android.content.Context;

// Asks the device-identifier SDK (through OaidHelper) for the OAID and hands it to the callback.
public class IdsHelper {
    public interface IdsCallback {
        void OnIdsAvalid(String ids);
    }

    private final IdsCallback callback;

    public IdsHelper(IdsCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) {
        new OaidHelper(new OaidHelper.OaidCallback() {
            @Override
            public void OnIdsAvalid(String oaid) {
                callback.OnIdsAvalid(oaid);
            }
        }).startOaidQuery(context);
    }
}
