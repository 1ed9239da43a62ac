/*
 * On Android Q and later, asks the user through RoleManager to make this app the default SMS
 * handler, then logs the request and result codes and closes when the system dialog returns.
 */
package com.cydalin.mobilego;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;

public class ChangeDefaultSMSActivity extends Activity {

      @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TTTT", String.valueOf(requestCode)+"_"+String.valueOf(resultCode));
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoleManager roleManager = getSystemService(RoleManager.class);
        Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);

        // This code is not checked on return: onActivityResult finishes for any request code and
        // any outcome, granted or refused.
        int  requestCode = 1008;
        startActivityForResult(intent,requestCode);
    }
}
