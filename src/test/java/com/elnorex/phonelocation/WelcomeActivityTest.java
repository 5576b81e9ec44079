/*
 * Robolectric tests of the consent dialog shown when the welcome screen starts. consentDialog()
 * builds the screen and requires the dialog to be showing. The tests then press the primary button
 * with the box ticked, which fetches the configuration, saves two preferences and opens login.
 * Pressing it with the box unticked gives a toast and keeps everything open. Pressing the
 * secondary button closes the screen.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends Harness {

    private Activity activity;

    private Dialog consentDialog() {
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void consentFetchesConfigAndOpensLogin() {
        // The server sends the flag as the text "true", but it must be saved as the boolean true.
        server.needSmsVerificationCode = "true";
        Dialog dialog = consentDialog();
        ((CheckBox) dialog.findViewById(R.id.cbAgreement)).setChecked(true);
        dialog.findViewById(R.id.tvPrimary).performClick();
        Intent[] next = new Intent[1];
        // The login screen starts only after the configuration has been fetched, so the test polls
        // until an intent appears.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(true, SharePreferenceUtils.get("need_sms_verification_code", false));
        assertEquals(true, SharePreferenceUtils.get("is_read_protocol", false));
    }

    @Test
    public void consentWithoutTickStays() {
        Dialog dialog = consentDialog();
        // Without the tick, pressing the button only shows a toast and neither closes the dialog
        // nor finishes the screen.
        dialog.findViewById(R.id.tvPrimary).performClick();
        assertEquals("请勾选同意《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusingCloses() {
        consentDialog().findViewById(R.id.tvSecondary).performClick();
        assertTrue(activity.isFinishing());
    }
}
