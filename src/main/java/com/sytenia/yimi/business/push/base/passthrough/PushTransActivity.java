/*
 * Opened from a notification click, this activity reads the push model from its launch intent and
 * turns it into JSON. It then starts MainActivity in a new task with that JSON attached, records
 * the click and closes itself.
 */
package com.sytenia.yimi.business.push.base.passthrough;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralteren.silian.R;
import com.sytenia.yimi.MainActivity;
import com.quavatro.ingkee.logger.IKLog;

import app.push.bootstrap.PushTracker;
import app.net.JsonUtils;

/**
 * 通知栏点击页面，用于跳转到 MainActivity
 *
 */
public class PushTransActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push);

        Intent intent = getIntent();
        IKLog.i("flutter", "Route onCreate " + intent, new Object[0]);
        if (intent == null) {
            finish();
            return;
        }
        // A missing extra gives null here. MainActivity is still launched, without EXTRA_PUSH, and
        // the click tracking below is skipped.
        PushModel pushModel = (PushModel) intent.getSerializableExtra("PUSH_MODEL");
        try {
            String json = pushModel == null ? null : JsonUtils.toJson(pushModel);
            Intent mIntent = new Intent(PushTransActivity.this, MainActivity.class);
            // Used together with NEW_TASK, CLEAR_TASK removes the existing task, so MainActivity
            // starts as the only activity in it.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("EXTRA_PUSH", json);
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if the launch above threw, so a click is still tracked when MainActivity
        // could not be started.
        if (pushModel != null) {
            PushTracker.trackPushClick(pushModel);
        }
        // Every path ends here, including the null-intent path above, so the activity never stays
        // open.
        finish();
    }
}
