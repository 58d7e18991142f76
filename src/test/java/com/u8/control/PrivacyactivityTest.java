/*
 * Starts Privacyactivity with the backend's agreement answer set for each test and checks what
 * follows. Covered are the privacy dialog, the toast when agreeing without the box ticked, the
 * stored "is_agree" preference, and the jump to SplashActivity. Also covered are the process kill
 * on refusal and the pages the two links open in WebviewActivity. A stored agreement, or an answer
 * of 0, must skip the dialog.
 */
package com.u8.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravitor.account.ui.SplashActivity;
import com.yd.accounttest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class PrivacyactivityTest {

    @Before
    public void setUp() throws Exception {
        Reset.all();
        // Calls the backend before any activity starts, because the stored-agreement test builds
        // its first activity without launch().
        Backend.server();
    }

    private Activity launch(int status) throws Exception {
        // Stores the agreement answer for app id "10001", the same id UtilsTest reads from the
        // app's config. Status 1 leads to the dialog and 0 skips it.
        Backend.server().setAgreement("10001", 1, status, "");
        return Robolectric.buildActivity(Privacyactivity.class).setup().get();
    }

    private Dialog awaitDialog() {
        // The dialog appears only after the backend answers, so this polls until one exists.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void assertJumpedToSplash(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerOneShowsTheDialogAndAgreeingNeedsTheTickedBox() throws Exception {
        Activity activity = launch(1);
        Dialog dialog = awaitDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_agree).performClick();
        // Agreeing with the box unticked only shows this toast; there is no jump and the dialog
        // stays up.
        assertEquals("请勾选用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.cb_protocol)).setChecked(true);
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing with the box ticked stores is_agree as true before the jump to SplashActivity.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_agree", false));
        assertJumpedToSplash(activity);
    }

    @Test
    public void refusingEndsTheApp() throws Exception {
        Activity activity = launch(1);
        awaitDialog().findViewById(R.id.btn_refuse).performClick();
        assertTrue(activity.isFinishing());
        // Refusing finishes the activity and kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void eachLinkOpensWebviewWithItsUrlOrTheDefault() throws Exception {
        Activity activity = launch(1);
        Dialog dialog = awaitDialog();
        TextView links = dialog.findViewById(R.id.tv_protocol_checkbox);
        Spanned text = (Spanned) links.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(links);
            // The links open WebviewActivity with startActivityForResult, so the intent is read
            // from the for-result queue.
            Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
            // The span whose start matches the user-agreement title is that link; the other is the
            // privacy link. One opens a fixed external page, the other a page on the local
            // backend.
            boolean protocol = text.getSpanStart(span) == text.toString().indexOf("《用户协议》");
            assertEquals(protocol ? "https://www.sample-publisher.example/yinsi/tw2_user_agree.html"
                    : "http://127.0.0.1:18090/pages/privacy.html", opened.getStringExtra("url"));
        }
    }

    @Test
    public void aStoredAgreementOrAnyOtherAnswerJumpsWithoutTheDialog() throws Exception {
        // commit() writes synchronously, so the flag is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_agree", true).commit();
        Activity agreed = Robolectric.buildActivity(Privacyactivity.class).setup().get();
        assertJumpedToSplash(agreed);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Activity closed = launch(0);
        // With answer 0 the decision comes after the network reply, so the test waits for
        // finishing before checking the jump.
        Backend.await(closed::isFinishing);
        assertJumpedToSplash(closed);
        // No dialog was created at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
