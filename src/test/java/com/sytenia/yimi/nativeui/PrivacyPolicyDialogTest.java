package com.sytenia.yimi.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralteren.silian.R;
import com.sytenia.yimi.LauncherActivity;
import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
    @Test
    public void linksOpenTheWebPageAndOnlyTheButtonsClose() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.txt_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent page = shadowOf(launcher).getNextStartedActivity();
            assertEquals(InKeH5Activity.class.getName(), page.getComponent().getClassName());
            InKeH5ActivityParams params = (InKeH5ActivityParams) page.getSerializableExtra("WEBKIT_PARAMS");
            assertEquals(i == 0 ? "用户服务协议" : "隐私政策", params.title);
            assertTrue(params.url.startsWith("https://"));
        }

        // only the buttons close it (confirm: LauncherActivityTest; cancel ends the process)
        dialog.onBackPressed();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }
}
