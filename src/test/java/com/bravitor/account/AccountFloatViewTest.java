/*
 * Tests the float view that appears after login. Setup presets activation, inits, waits for a push
 * token, logs in, waits until the server holds that token for the uid and idles 200 ms before
 * fetching the view. One test drags it to the right edge and waits for its timer; the other runs
 * the invitation-code dialog from an empty code to a valid one and then closes the float view.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.u8.control.InputDialog;
import com.yd.accounttest.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Backend;

public class AccountFloatViewTest extends AccountRig {
    View view;
    String uid;

    @Before
    public void loggedIn() throws Exception {
        pref("is_device_active", true);
        init(KEY);
        Backend.await(() -> !BraviTorSDK.getInstance().pushToken.isEmpty());
        uid = login().getString("uid");
        Backend.await(() -> server.pushToken(uid) != null);
        idle(200);
        view = floatView();
    }

    @Test
    public void shownInTheWindowDraggedToTheEdgeAndHalfHiddenByItsTimer() throws Exception {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(0, p.x);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // x follows the finger: starting at 0 and moving one screen width ends at x equal to the
        // width; the view must stay opaque and the drag must not open the invitation dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5 + width, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5 + width, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, p.x);
        assertEquals(1f, p.alpha, 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);
        // await polls, so this waits for the timer to fade the view to 0.7 and align its menu to
        // the right edge.
        Backend.await(() -> p.alpha == 0.7f);
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) view.findViewById(R.id.zz_float_manu).getLayoutParams()).gravity);
    }

    @Test
    public void aClickAsksForAnInvitationCodeAndAValidCodeLogsOutAndInAgain() throws Exception {
        view.performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.zz_input_dialog_message);
        View yes = dialog.findViewById(R.id.zz_input_dialog_yes);
        yes.performClick();
        // An empty code is rejected with a toast at once, with no await needed.
        assertEquals("邀请码为空，请重新输入", ShadowToast.getTextOfLatestToast());
        code.setText("bad" + tag);
        yes.performClick();
        Backend.await(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code must not fire the account-switch callback.
        assertEquals(0, switches);
        server.addInvitationCode("code" + tag);
        code.setText("code" + tag);
        yes.performClick();
        // A bound code logs out, counted as one switch, and a new sign-in follows, checked through
        // signIn.
        Backend.await(() -> switches == 1);
        assertEquals("邀请码已绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(3000, signIn());
        Button no = dialog.findViewById(R.id.zz_input_dialog_no);
        assertEquals("关闭悬浮窗", no.getText().toString());
        // The dialog's negative button closes the dialog and the float view, so floatView() then
        // returns null.
        no.performClick();
        assertFalse(dialog.isShowing());
        assertNull(floatView());
    }
}
