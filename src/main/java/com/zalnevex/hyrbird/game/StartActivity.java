/*
 * Launch screen. It closes itself when it is not the task root and shows a landscape or portrait
 * layout. On target SDK 23 and up it asks for the phone-state permission, then opens
 * X5MainActivity after one second. PYWPoxyApplication.hasPhoneStatePermission is set only when the
 * permission is fully granted, or when the target SDK is below 23. A denial still goes on to the
 * main screen, but a partial grant does not.
 */
package com.zalnevex.hyrbird.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.zalnevex.open.PYWPoxyApplication;
import com.zalnevex.utils.OnPermission;
import com.zalnevex.utils.PermissionsRequest;
import com.xxgame.jjdw.R;

import java.util.List;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // A copy that is not the task root sits on top of a task that is already running, so it
        // closes and leaves that task in view.
        if (!isTaskRoot()) {
			finish();
			return;
		}
        if(isScreenLandscape(this)){
            setContentView(R.layout.pyw_activity_launcher_landscape);
        }else{
            setContentView(R.layout.pyw_activity_launcher_portrait);
        }
        String[] mPermissions = {Manifest.permission.READ_PHONE_STATE};
        // Runtime permission prompts apply from target SDK 23; for older targets the flag is set
        // directly.
        if (getApplicationInfo().targetSdkVersion >= 23) {
            PermissionsRequest.with(this)
                    .permission(mPermissions)
                    .request(new OnPermission() {
                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            goMain();
                        }

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            //成功拿到权限
                            if (isAll) {
                                PYWPoxyApplication.hasPhoneStatePermission = true;
                                goMain();
                            }
                        }
                    });
        } else {
            PYWPoxyApplication.hasPhoneStatePermission = true;
            goMain();
        }
    }

    private void goMain() {
        // Handler() binds to the main looper here; the 1000 ms delay keeps the launch layout on
        // screen for a second.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(StartActivity.this, X5MainActivity.class);
                StartActivity.this.startActivity(intent);
                // Finishing takes the launch screen off the back stack, so back from the main
                // screen does not return to it.
                StartActivity.this.finish();
            }
        }, 1000);
    }


    public static boolean isScreenLandscape(Context context) {
        // A square or undefined orientation counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
