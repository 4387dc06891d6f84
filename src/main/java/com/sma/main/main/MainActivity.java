/*
 * Entry screen of the app. Its two buttons open the lock preview or the passcode flow, choosing
 * between creating a first passcode and checking the saved one. On API 23 and up it also asks for
 * the runtime permissions and special settings access the lock screen uses, then starts
 * MainService if an earlier setup turned the service on.
 */
package com.sma.main.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import co.FP.Lockscreen.Fp.ActivityCreatePasscodeT;
import co.FP.Lockscreen.Fp.ActivityPasscodeConfirm;
import co.FP.Lockscreen.Fp.ActivityPasscodeOld;
import co.FP.Lockscreen.Fp.PreviewActivity;
import co.FP.Lockscreen.Fp.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
            }
        });
        findViewById(R.id.btn_passcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing passcode reads as "", so both a first run and an unset passcode go to
                // creation; a saved one must first be checked by ActivityPasscodeOld.
                String password = getSharedPreferences(ActivityPasscodeConfirm.PREFS_FILE_NAME, MODE_PRIVATE).getString("password", "");
                if (password.equals("")) {
                    startActivity(new Intent(MainActivity.this, ActivityCreatePasscodeT.class));
                } else {
                    startActivity(new Intent(MainActivity.this, ActivityPasscodeOld.class));
                }
            }
        });
        // What UnlockScreenActivity needs before it can show
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Requests both permissions together when either is missing, with request code 1.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            // Both settings screens take this package Uri so they open on this app's own entry.
            Uri thisPackage = Uri.parse("package:" + getPackageName());
            if (!Settings.System.canWrite(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, thisPackage));
            }
            // When both accesses are missing, both settings screens are started, the overlay one
            // last.
            if (!Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, thisPackage));
            }
        }
        // Restarts the screen-off service each time this screen opens, once the confirm step has
        // stored service_enabled as true.
        if (getSharedPreferences(ActivityPasscodeConfirm.PASSCODE_PREFS_FILE_NAME, MODE_PRIVATE).getBoolean("service_enabled", false)) {
            startService(new Intent(this, MainService.class));
        }
    }
}
