/*
 * Builds a consent dialog that cannot be cancelled, picks its layout by screen orientation and
 * finds every resource by name through getIdentifier. The constructor shows the dialog and only
 * then runs initView, which styles two substrings of the checkbox text as blue, 14dp, clickable
 * links. Each user action (either link, either button, or the back key) is passed to a single
 * OnClickListener that is set after construction. Until it is set, each of these events is dropped
 * by a null check.
 */
package com.u8.control;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {
    private OnClickListener onClickListener = null;
    public PrivacyDialog(Context context) {
        super(context, context.getResources().getIdentifier("PrivacyThemeDialogYd","style",context.getPackageName()));

        // Orientation is read once, at construction, so the layout stays the same if the device
        // rotates while the dialog is open.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(context.getResources().getIdentifier("dialog_privacy_port","layout",context.getPackageName()));
        }else {
            setContentView(context.getResources().getIdentifier("dialog_privacy_land","layout",context.getPackageName()));
        }
        // With both flags off, neither the back key nor a touch outside closes the dialog, so it
        // closes only when code calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(getResourcesId("transparent_bg","drawable",context));
        // The dialog is already visible when the constructor returns, so callers must not call
        // show again, and taps made before setOnClickListener are dropped.
        show();
        initView(context);
    }

    private void initView(Context context){
        int colorBlue = getResourcesId("colorBlue","color",context);
        TextView tvProtocolMain = findViewById(getResourcesId("tv_protocol_main","id",context));
        // The movement method is what lets the long main text scroll inside its TextView.
        tvProtocolMain.setMovementMethod(ScrollingMovementMethod.getInstance());
        final CheckBox cbProtocol = findViewById(getResourcesId("cb_protocol","id",context));
        TextView tvProtocol = findViewById(getResourcesId("tv_protocol_checkbox","id",context));
        TextView btnRefuse = findViewById(getResourcesId("btn_refuse","id",context));
        TextView btnAgree = findViewById(getResourcesId("btn_agree","id",context));
        String appendText = context.getResources().getString(getResourcesId("protocol_checkbox_content","string",context));
        String protocolText = context.getResources().getString(getResourcesId("privacy_tips_key1","string",context));
        String privacyText = context.getResources().getString(getResourcesId("privacy_tips_key2","string",context));
        // Only the first occurrence of each key string is styled. Each key must appear in the
        // checkbox text; if it does not, indexOf gives -1 and the setSpan calls below throw. For
        // example, a key of length 6 found at index 9 gets spans over characters 9 to 14.
        int startProtocolIndex = appendText.indexOf(protocolText);
        int startPrivacyIndex = appendText.indexOf(privacyText);
        SpannableString spannableString = new SpannableString(appendText);
        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(colorBlue)),
                startProtocolIndex,startProtocolIndex + protocolText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(colorBlue)),
                startPrivacyIndex,startPrivacyIndex+privacyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second argument makes 14 a dip value, so the link text keeps the same size whatever
        // text size the TextView has.
        spannableString.setSpan(
                new AbsoluteSizeSpan(14,true),
                startProtocolIndex,startProtocolIndex + protocolText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(14,true),
                startPrivacyIndex,startPrivacyIndex+privacyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // updateDrawState does not call super, so the default link colour and underline are not
        // applied, and the blue comes from the ForegroundColorSpan set above.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View v) {
                                        if (onClickListener != null) {
                                            onClickListener.onProtocol();
                                        }
                                    }
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                    }
                                },
                startProtocolIndex, startProtocolIndex + protocolText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View v) {
                                        if (onClickListener != null) {
                                            onClickListener.onPrivacy();
                                        }
                                    }
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                    }
                                },
                startPrivacyIndex, startPrivacyIndex + privacyText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 去掉点击时的高亮背景色
        tvProtocol.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the spans would be drawn but taps would never reach their
        // onClick.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        //spannableString赋值给 tvProtocol//
        tvProtocol.setText(spannableString);
        // Refuse is only reported to the listener, and the dialog stays open unless the listener
        // closes it.
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onRefuse();
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The checkbox state is passed along without dismissing the dialog, so the
                    // listener decides whether agreement counts.
                    onClickListener.onAgree(cbProtocol.isChecked());
                }
            }
        });
    }

    /**
     * super is not called, so the back key only notifies the listener and never dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (onClickListener != null) {
            onClickListener.onBackPressed();
        }
    }

    /**
     * getIdentifier returns 0 when no resource has this name and type.
     */
    private int getResourcesId(String name, String defType, Context context) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * One callback for each user action. onAgree carries whether the checkbox was ticked.
     */
    public interface OnClickListener{
        void onAgree(boolean checked);
        void onPrivacy();
        void onProtocol();
        void onRefuse();
        void onBackPressed();
    }

    /**
     * Replaces any earlier listener. Passing null silences every event.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
