/*
 * A two-button confirm dialog whose layout and views are looked up by name through ResUtils when
 * the dialog is created. The setters only store the title, message, button texts and click
 * listeners; onCreate, which Android runs once when the dialog is first shown, finds the views,
 * copies in each text that was set and wires both buttons. Texts must therefore be set before the
 * first show, while listeners are read at click time and can still be changed later.
 */
package com.u8.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class BoxDialog extends Dialog {
    /**
     * A null text keeps whatever label the layout already gives that view.
     */
    private String yesStr, noStr; //按钮的文字
    private String titleStr;  //标题
    private String messageStr;  // 提示内容

    private onNoOnclickListener noOnclickListener; // 取消按钮的监听
    private onYesOnclickListener yesOnclickListener; // 确认按钮的监听

    private Button yes;  // 确认按钮
    private Button no;  // 取消按钮
    private TextView titleTV;  // 标题
    private TextView message; //  提示信息

    public BoxDialog(@NonNull Context context) {
        super(context);
        Log.e("hz","context "+context);

    }


    // 设置取消按钮的文字和监听，文字为 null 时保留原文字
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }

        this.noOnclickListener = onNoOnclickListener;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * Same rule as the cancel setter: a null text keeps the layout label, but the listener is
     * always replaced, so passing a null listener makes the confirm click do nothing.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("zz_boxdialog"));
        Log.e("hz","ResUtils.getLayout(zz_boxdialog) : "+ResUtils.getLayout("zz_boxdialog"));

        // A tap outside closes the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
        // initView must run first, because initData and initEvent both use the view fields it
        // fills.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        yes = (Button) findViewById(ResUtils.getId("zz_dialog_yes"));
        no = (Button) findViewById(ResUtils.getId("zz_dialog_no"));

        titleTV = (TextView) findViewById(ResUtils.getId("zz_dialog_atitle"));
        message = (TextView) findViewById(ResUtils.getId("zz_dialog_message"));

    }

    /**
     * Each view that was not found is logged and skipped.
     */
    private void initData() {
        if (titleStr != null) {
            if(titleTV == null){
                Log.e("hz","titleTV == null");
            }else{
                titleTV.setText(titleStr);
            }
        }
        if (messageStr != null) {
            if(message == null){
                Log.e("hz","message == null");
            }else{
            message.setText(messageStr);}
        }

        if (yesStr != null) {
            if(yes == null){
                Log.e("hz","yes == null");
            }
            else{
            yes.setText(yesStr); }
        }
        if (noStr != null) {
            if(no == null){
                Log.e("hz","no == null");
            }else{
            no.setText(noStr);}
        }

    }

    /**
     * The clicks do not dismiss the dialog; a listener has to call dismiss itself if the dialog
     * should close.
     */
    private void initEvent() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    // 设置提示内容
    public void setMessage(String message) {
        // Only stored; after the dialog has been created this does not change the visible text.
        this.messageStr = message;
    }

    //  设置标题
    public void setTitle(String title) {
        // Overloads Dialog.setTitle(CharSequence): a String argument picks this method, which
        // stores text for the layout's title view instead of setting the window title.
        this.titleStr = title;
    }

}
