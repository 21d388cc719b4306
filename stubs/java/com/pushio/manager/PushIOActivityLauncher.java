// Stand-in for the push notification SDK (com.pushio.manager): not published. The SDK's
// trampoline activity: opens the app's launcher activity with the notification's extras.
package com.pushio.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushIOActivityLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                launch.putExtras(getIntent().getExtras());
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
        finish();
    }
}
