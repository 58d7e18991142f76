/*
 * A text-input dialog with yes, no and close buttons, set up through setters before it is shown.
 * onCreate inflates a layout found by name through ResUtils, makes a touch outside cancel the
 * dialog, then runs initView, initData and initEvent in that order, because labels and click
 * handlers need the views found first. Yes passes the edit field's current text to its listener,
 * while no and close only notify theirs. No button dismisses the dialog itself, so the listeners
 * decide when it closes.
 */
package com.u8.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class InputDialog extends Dialog {


    private onYesClickListener yesClickListener;
    private onNoClickListener noClickListener;
    private onCloseClickListener closeClickListener;

    private Button yes;
    private Button no;
    private Button close;
    private EditText message;

    private String yesStr;
    private String noStr;

    /**
     * A null label keeps the earlier one, while the listener is replaced even when null.
     */
    public void setNoClickListener(String str, onNoClickListener onNoClickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noClickListener = onNoClickListener;
    }

    public void setYesClickListener(String str, onYesClickListener onYesClickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesClickListener = onYesClickListener;
    }


    public InputDialog(@NonNull Context context) {
        super(context);
        Log.e("hz","context " +context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("zz_input_boxdialog"));
        // Canceling by an outside touch calls none of the three listeners.
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        yes = (Button) findViewById(ResUtils.getId("zz_input_dialog_yes"));
        no = (Button) findViewById(ResUtils.getId("zz_input_dialog_no"));
        close = (Button) findViewById(ResUtils.getId("zz_input_dialog_close"));
        message = (EditText) findViewById(ResUtils.getId("zz_input_dialog_message"));
    }

    /**
     * Labels are applied only when a setter supplied one, and a button missing from the layout is
     * logged instead of labelled.
     */
    private void initData() {
        if (yesStr != null) {
            if (yes == null) {
                Log.e("hz","yes == null");
            } else {
                yes.setText(yesStr);
            }
        }
        if (noStr != null) {
            if (no == null) {
                Log.e("hz","no == null");
            } else {
                no.setText(noStr);
            }
        }

    }

    private void initEvent() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClickListener != null) {
                    // The text is read at the moment of the click, so an empty field gives an
                    // empty string.
                    yesClickListener.onYesClick(message.getText().toString());
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noClickListener != null) {
                    noClickListener.onNoClick();
                }
            }
        });
        // Close only notifies its listener, the same way as no.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick();
                }
            }
        });
    }

    public void setCloseClickListener(String str, onCloseClickListener onCloseClickListener) {
        this.closeClickListener = onCloseClickListener;
    }

    public void setTitle(String name) {
    }

    /**
     * Receives the edit field's text as it was when yes was tapped.
     */
    public interface onYesClickListener {
        void onYesClick(String input);
    }

    public interface onNoClickListener {
        void onNoClick();
    }

    public interface onCloseClickListener {
        void onCloseClick();
    }
}
