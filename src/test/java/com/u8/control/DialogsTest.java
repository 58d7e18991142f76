/*
 * Drives InfoDialog, BoxDialog, InputDialog and PrivacyDialog inside an empty Activity. Each test
 * sets texts and listeners, shows the dialog, reads its views by resource id and clicks its
 * buttons. Every listener appends a label to the shared list got, and one final comparison checks
 * both which listeners ran and in what order. setUp resets global state and gives ResUtils a
 * package before any dialog is built.
 */
package com.u8.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yd.accounttest.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<String> got = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Reset.all();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ResUtils resolves resource names against a stored package name. It is set here before
        // any dialog is constructed.
        ResUtils.setPkgName(activity, activity.getPackageName());
    }

    /**
     * Throws if the id is absent from the dialog's content or is not a TextView, which fails the
     * test.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void infoBoxAndInputDialogsShowTheirTextsAndCallTheirListeners() {
        InfoDialog info = new InfoDialog(activity);
        info.setMessage("info text");
        // This first listener is replaced on the next line and never runs; only "info yes" reaches
        // got.
        info.setYesOnclickListener("OK", () -> got.add("first"));
        // A null label keeps the earlier "OK" text, as the next assertion checks, while the
        // listener is still swapped.
        info.setYesOnclickListener(null, () -> got.add("info yes"));
        info.show();
        assertEquals(Arrays.asList("info text", "OK"), Arrays.asList(text(info, R.id.zz_infodialog_message), text(info, R.id.zz_infodialog_yes)));
        info.findViewById(R.id.zz_infodialog_yes).performClick();

        BoxDialog box = new BoxDialog(activity);
        box.setTitle("box title");
        box.setMessage("box text");
        box.setYesOnclickListener("Y", () -> got.add("box yes"));
        box.setNoOnclickListener("N", () -> got.add("box no"));
        box.show();
        assertEquals(Arrays.asList("box title", "box text", "Y", "N"), Arrays.asList(text(box, R.id.zz_dialog_atitle),
                text(box, R.id.zz_dialog_message), text(box, R.id.zz_dialog_yes), text(box, R.id.zz_dialog_no)));
        box.findViewById(R.id.zz_dialog_yes).performClick();
        box.findViewById(R.id.zz_dialog_no).performClick();

        InputDialog input = new InputDialog(activity);
        input.setYesClickListener("Y", s -> got.add("input yes " + s));
        input.setNoClickListener("N", () -> got.add("input no"));
        // The close button gets an empty label, so only the yes and no texts are asserted.
        input.setCloseClickListener("", () -> got.add("input close"));
        input.show();
        assertEquals(Arrays.asList("Y", "N"), Arrays.asList(text(input, R.id.zz_input_dialog_yes), text(input, R.id.zz_input_dialog_no)));
        ((EditText) input.findViewById(R.id.zz_input_dialog_message)).setText("CODE7");
        // Clicks yes, no and close in that order. The yes listener receives the typed text, giving
        // "input yes CODE7".
        for (int id : new int[]{R.id.zz_input_dialog_yes, R.id.zz_input_dialog_no, R.id.zz_input_dialog_close}) {
            input.findViewById(id).performClick();
        }
        // One entry per click, in click order; the replaced info listener is absent.
        assertEquals(Arrays.asList("info yes", "box yes", "box no", "input yes CODE7", "input no", "input close"), got);
    }

    @Test
    public void privacyDialogSpansAndButtonsCallItsListener() {
        // No show() call is made; the next assertion expects the dialog to be showing already once
        // its listener is set.
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            public void onAgree(boolean b) {
                got.add("agree " + b);
            }

            public void onPrivacy() {
                got.add("privacy");
            }

            public void onProtocol() {
                got.add("protocol");
            }

            public void onRefuse() {
                got.add("refuse");
            }

            public void onBackPressed() {
                got.add("back");
            }
        });
        assertTrue(dialog.isShowing());
        TextView tv = dialog.findViewById(R.id.tv_protocol_checkbox);
        Spanned text = (Spanned) tv.getText();
        // Records the text each clickable span covers and then clicks it. The expected list shows
        // the user-agreement span comes first and calls onProtocol, followed by the privacy span
        // calling onPrivacy.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            got.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(tv);
        }
        dialog.findViewById(R.id.btn_refuse).performClick();
        // With the box unticked, agree still reaches the listener as onAgree(false). After ticking
        // it, the same button gives onAgree(true).
        dialog.findViewById(R.id.btn_agree).performClick();
        ((CheckBox) dialog.findViewById(R.id.cb_protocol)).setChecked(true);
        dialog.findViewById(R.id.btn_agree).performClick();
        dialog.onBackPressed();
        assertEquals(Arrays.asList("《用户协议》", "protocol", "《隐私政策》", "privacy", "refuse", "agree false", "agree true", "back"), got);
        // None of the buttons or the back press closed the dialog; closing is left to the
        // listener.
        assertTrue(dialog.isShowing());
    }
}
