/*
 * Requests the runtime permissions named in the launching intent and forwards each permission's
 * grant result to the caller's ResultReceiver, then finishes. The request is made only on first
 * creation, so recreation does not ask twice. The receiver is saved in the instance state, so a
 * result that arrives after a configuration change still reaches the caller.
 */
package com.bytedance.ttgame.module.location.impl.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import timber.log.Timber;

public class ProxyPermissionActivity extends Activity {

    private ResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            resultReceiver = intent.getParcelableExtra("result_receiver");

            ActivityCompat.requestPermissions(
                    this,
                    intent.getStringArrayExtra("permissions"),
                    10011);
        } else {
            resultReceiver = savedInstanceState.getParcelable("result_receiver");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("result_receiver", resultReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go out as a Bundle keyed by permission name, holding grant codes, and the
        // request code 10011 doubles as the result code.
        if (requestCode == 10011) {
            Bundle data = new Bundle();
            for (int i = 0; i < permissions.length; i++) {
                data.putInt(permissions[i], grantResults[i]);
            }
            resultReceiver.send(requestCode, data);
        } else {
            Timber.tag("{gsdk_location}")
                    .w(
                            "get onRequestPermissionsResult with wrong requestCode: %d; skipping..",
                            requestCode);
        }
        // Finishes for any request code, so the activity never stays open after one result.
        finish();
    }
}
