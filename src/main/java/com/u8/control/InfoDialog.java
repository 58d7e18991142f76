/*
 * A one-button message dialog whose message, button label, text gravity and click callback are
 * stored by setters and applied when onCreate runs. onCreate inflates a layout found by name
 * through ResUtils, then initView finds the views, initData copies the stored strings into them,
 * and initEvent wires the button to the listener field. Text and gravity set after the dialog is
 * created do not reach the views, while the listener is read at click time.
 */
package com.u8.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InfoDialog extends Dialog {

    private onYesOnclickListener yesOnclickListener;

    private Button yes;
    private TextView message;

    private String yesStr;
    private String messageStr;


    /**
     * A null label keeps the earlier label or the layout's own text, but the listener is replaced
     * even when null, which makes the button do nothing when clicked.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public InfoDialog(@NonNull Context context) {
        super(context);
    }

    public InfoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved by name through ResUtils, so the host resources
        // must define them under exactly these names.
        setContentView(ResUtils.getLayout("zz_info_dialog"));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        yes = (Button) findViewById(ResUtils.getId("zz_infodialog_yes"));
        message = (TextView) findViewById(ResUtils.getId("zz_infodialog_message"));
        // Lets a long message scroll inside the text view.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Reads gravitySide, which is CENTER unless setMessageGravity ran before the dialog was
        // created.
        message.setGravity(gravitySide);

    }

    private void initData() {
        if (messageStr != null) {
            message.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }

    }

    private void initEvent() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not dismiss the dialog, so the listener has to do that if needed.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
    }

    public void setMessage(String msg) {
        this.messageStr = msg;
    }

    private int gravitySide = Gravity.CENTER;

    public void setMessageGravity(int gravity) {
        this.gravitySide = gravity;
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }
}
