/*
 * Base activity that registers itself with WyActivityManager after creation and unregisters before
 * super.onDestroy runs.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.view.WyActivityManager;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WyActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        WyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
