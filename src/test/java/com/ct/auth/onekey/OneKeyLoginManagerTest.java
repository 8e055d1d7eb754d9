package com.ct.auth.onekey;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.core.OneKeyLoginListener;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginManagerTest {
    @Test
    public void oneKeyLoginReportsFailure() {
        StringBuilder got = new StringBuilder();
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.init(new OneKeyLoginListener() {
            @Override
            public void onGetAccessCodeSucc(String accessCode, String number) {
                got.append("ok ").append(accessCode);
            }

            @Override
            public void onGetAccessCodeFail() {
                got.append("fail");
            }
        }, true);
        manager.startOneKeyLogin("token");
        assertEquals("fail", got.toString());
        assertEquals("", manager.accessCode);
    }
}
