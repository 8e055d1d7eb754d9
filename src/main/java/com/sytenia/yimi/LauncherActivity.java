/*
 * Stands in front of MainActivity as a privacy gate: onCreate forwards at once if the policy was
 * accepted before, otherwise it shows the policy dialog. Confirming records acceptance,
 * initializes and starts AppSdk, then forwards; cancelling ends the process.
 */
package com.sytenia.yimi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.sytenia.yimi.nativeui.PrivacyPolicyDialog;

import app.common.base.AppState;
import app.common.base.global.context.AppContext;
import app.flutter.bootstrap.AppSdk;

public class LauncherActivity extends Activity {

    public final void showPrivacyDialog() {
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
        privacyPolicyDialog.setOnConfirmListener(new PrivacyPolicyDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                AppState.setPrivacyAccepted();
                AppSdk.initWith(AppContext.getContext());
                AppSdk.start();
                startMainActivity();
            }

            @Override
            public void onCancel(Dialog dialog) {
                System.exit(0);
            }
        });
        try {
            // A failed show is only printed, and the activity then stays open with no dialog.
            privacyPolicyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startMainActivity() {
        Intent intent = getIntent();

        Intent startIntent;
        if (intent != null) {
            // cloneFilter copies the action, data, type and categories but not the extras, so a
            // deep link's URI reaches MainActivity while extras are dropped.
            startIntent = intent.cloneFilter();
            startIntent.setData(intent.getData());
            // Replaces the cloned component so the intent targets MainActivity.
            startIntent.setClass(LauncherActivity.this, MainActivity.class);
        } else {
            startIntent = new Intent(LauncherActivity.this, MainActivity.class);
        }
        startActivity(startIntent);
        // Finishing takes the launcher off the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppState.isPrivacyAccepted()) {
            startMainActivity();
        } else {
            showPrivacyDialog();
        }
    }
}
