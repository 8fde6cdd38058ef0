/*
 * Shows a splash screen, makes sure read and write storage permission are granted, and then moves
 * on to Lal_StarActivity. If both are already held, onCreate schedules the move at once. Otherwise
 * the system request runs, and onRequestPermissionsResult schedules it only when both permissions
 * are held afterwards. If either permission is missing, it shows a toast and closes.
 */
package com.nortalix.alldocument.opener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Lal_SplashActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate and used by the delayed task to finish the splash.
     */
    public static Lal_SplashActivity mLalSplashActivity;

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lal_activity_splash);
        mLalSplashActivity = this;

        if (checkAndRequestPermissions(Lal_SplashActivity.this)) {
            doWork();
        }
    }

    /**
     * Collects the permissions that are not yet granted and requests them together under code 101.
     * It returns false when a request was made and true only when both permissions were already
     * held.
     */
    public static boolean checkAndRequestPermissions(final Activity context) {
        int bRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int bWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (bRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (bWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Permission state is checked again directly rather than read from grantResults; write is
        // checked before read, and either one missing closes the splash.
        switch (requestCode) {
            case 101: {
                if (ContextCompat.checkSelfPermission(Lal_SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (ContextCompat.checkSelfPermission(Lal_SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    doWork();
                }
            }
        }
    }

    public void doWork() {
        // Waits 2500 ms, then starts the next screen and finishes the splash so back does not
        // return to it. A splash closed before then starts nothing; one recreated waits again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Lal_SplashActivity.this, Lal_StarActivity.class));
                mLalSplashActivity.finish();
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
