/*
 * A dialog that checks the server for a newer app version, downloads the APK and hands it to the
 * package installer. isNeedForceUpdate posts the app ID, current version and channel, stores
 * updateUrl, and shows the dialog when the reply asks for it. Its buttons start a DownloadTask
 * whose DownloadListener callbacks rewrite the title and status text and launch the installer.
 * ResUtils needs the package name set before any resource lookup, which the constructors do.
 * setTitle and setMessage only store text, which initData copies into views during the first
 * show().
 */
package com.u8.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class DownloadDialog extends Dialog {

    private String mDownloadUrl;
    private String messageStr;
    private String titleStr;

    private Context mContext;
    private Uri mUri;
    private Button close;
    private TextView titleTV;
    private TextView message;
    private Button ok;
    /**
     * Status text that also acts as a button: it retries after a failure or reinstalls once a file
     * is known.
     */
    private TextView yd_downloading;

    /**
     * A value of 1 means a forced update, where the cancel row is hidden; the one-argument
     * constructor leaves it at 0.
     */
    private int isCanClose;

    private Button yes;
    private LinearLayout yd_twobutton_layout;

    /**
     * Success and cancellation both keep the Uri in mUri and open the installer, so the status
     * text can reopen it later. Failure switches the status text to the retry text that the click
     * handler checks for.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onSuccess(Uri uri) {
            mUri = uri;
            reSetTitle("下载完成");
            setDownloadProgress("安装新版本");
            installGame(uri);
        }

        @Override
        public void onProgress(int progress) {
            setDownloadProgress("正在下载:"+progress+"%，请勿退出");
        }

        @Override
        public void onFailed() {
            reSetTitle("下载失败，请检查网络");
            setDownloadProgress("点击重试");
        }

        @Override
        public void onCanceled(Uri uri) {
            mUri = uri;
            installGame(uri);
            setDownloadProgress("立即更新");
        }
    };

    public DownloadDialog(@NonNull Context context, int isCanClose) {
        // Static because it must run before super(); it sets the ResUtils package name so the
        // style lookup resolves.
        super(context, customDialogStyle(context));
        mContext = context;
        this.isCanClose = isCanClose;
    }

    private static int customDialogStyle(Context context) {
        ResUtils.setPkgName(context, PackageUtils.getPackageName(context));
        return ResUtils.getStyle("yd_customDialog");
    }

    public DownloadDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        ResUtils.setPkgName(mContext, PackageUtils.getPackageName(mContext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("yd_download"));
        initView();
        initData();
        initEvent();
        Log.e("hz", "initEvent");
    }

    public void isNeedForceUpdate(String appId, String sdkKey, String url){
        HashMap params = new HashMap();
        params.put("appID", appId);
        String versionName = PackageUtils.getVersionCode(mContext);
        params.put("version", versionName);
        params.put("channelId", "HUAWEI_UPDATE_TEST");
        // The signed and encoded values are not sent; the request carries the plain parameter
        // string.
        String param = SignUtils.getSign16(PackageUtils.mapToString(params), sdkKey);
        String result = URLEncoder.encode(param);
        ControlModel.getInstance().getRequest("https://user.sdkserver.example/api/v3/app/version", PackageUtils.mapToString(params), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("hz", "isNeedForceUpdate: " + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    mDownloadUrl = jsonObject.getString("updateUrl");
                    int version = jsonObject.getInt("version");
                    int updateSwitch = jsonObject.getInt("updateSwitch");
                    String desc = jsonObject.getString("versionDesc");
                    // updateSwitch 1 shows the dialog on every check. Any other value shows it at
                    // most once per calendar day, and today's date is saved after it appears.
                    if (updateSwitch == 1) {
                        showDownlownDialog(desc, updateSwitch);
                    } else {
                        boolean compareStatus = compareDate();
                        if (!compareStatus) {
                            showDownlownDialog(desc, updateSwitch);
                            Calendar c = Calendar.getInstance();
                            PreferenceUtils.setPrefInt("year", c.get(Calendar.YEAR));
                            // Calendar.MONTH is zero-based, hence the +1; compareDate adds 1 the
                            // same way, so the stored and current months compare alike.
                            PreferenceUtils.setPrefInt("month", c.get(Calendar.MONTH) + 1);
                            PreferenceUtils.setPrefInt("day", c.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                } catch (Exception e) {
                    // A reply missing any expected field, or not JSON, closes the dialog without
                    // showing an update.
                    dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String failMsg) {
                dismiss();
            }
        });
    }

    public void showDownlownDialog(String desc, int updateSwitch) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);//                      对齐方式：居中
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置 窗口背景 透明

        // Must come before show(), because only the first onCreate copies the stored title and
        // message into the views.
        setTitle("发现新版本，现在更新?");
        setMessage(desc);
        show();
    }

    public boolean compareDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH)+1;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        int ChecksaveYear = PreferenceUtils.getPrefInt("year",0);
        int ChecksaveMonth = PreferenceUtils.getPrefInt("month",0);
        int ChecksaveDay = PreferenceUtils.getPrefInt("day",0);

        // 0 is the default for a value never saved, so the dialog counts as shown today only when
        // all three parts are stored and equal today's date.
        if (ChecksaveYear != 0 && ChecksaveMonth != 0 && ChecksaveDay != 0) {
            if ((ChecksaveYear == year) && (ChecksaveMonth == currentMonth) && (ChecksaveDay == currentDay)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void installGame(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that may not be an activity; the grant
        // flags let it open a content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //apk安装路径
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    private void initView() {
        close = (Button) findViewById(ResUtils.getId("yd_download_dialog_close"));
        yes = (Button) findViewById(ResUtils.getId("yd_download_dialog_yes"));
        yd_twobutton_layout = findViewById(ResUtils.getId("yd_twobutton_layout"));
        // Forced update: the cancel row is hidden and only the yes button stays; otherwise yes is
        // hidden and the row stays.
        if (isCanClose == 1) {
            //强更新禁用取消按钮
            yd_twobutton_layout.setVisibility(View.INVISIBLE);
        } else {
            yes.setVisibility(View.INVISIBLE);
        }
        // Back and outside taps cannot dismiss it; only the close button calls cancel().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ok = (Button) findViewById(ResUtils.getId("yd_download_dialog_ok"));
        yd_downloading = findViewById(ResUtils.getId("yd_downloading"));
        // Hidden until a download starts, when it begins showing progress.
        yd_downloading.setVisibility(View.INVISIBLE);
        titleTV = (TextView) findViewById(ResUtils.getId("yd_download_dialog_atitle"));
        message = (TextView) findViewById(ResUtils.getId("yd_download_dialog_message"));
        // Lets a long version description scroll inside the message view.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData() {
        if (titleStr != null)
            titleTV.setText(titleStr);

        if (messageStr != null)
            message.setText(messageStr);

    }

    private void initEvent() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button that was tapped stops a second tap from starting another
                // download alongside the first.
                yes.setVisibility(View.INVISIBLE);
                yd_downloading.setVisibility(View.VISIBLE);
                new DownloadTask(getContext(), downloadListener).execute(mDownloadUrl);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yd_twobutton_layout.setVisibility(View.INVISIBLE);
                yd_downloading.setVisibility(View.VISIBLE);
                new DownloadTask(getContext(), downloadListener).execute(mDownloadUrl);
            }
        });
        yd_downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly the retry text set by onFailed starts a new download. Any other text
                // opens the installer again once a Uri has been received.
                if ("点击重试".contentEquals(yd_downloading.getText())) {
                    setDownloadProgress("正在下载");
                    new DownloadTask(getContext(), downloadListener).execute(mDownloadUrl);
                } else if (mUri != null) {
                    installGame(mUri);
                }
            }
        });

    }

    /**
     * Works only after onCreate has bound the views; before the first show() the view is still
     * null.
     */
    public void reSetTitle(String downloadResult) {
        titleTV.setText(downloadResult);
    }

    public void setDownloadProgress(String downloadProgress) {
        yd_downloading.setText(downloadProgress);
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    /**
     * Same precondition: close is bound only in initView, so calling this before the first show()
     * throws.
     */
    public void setUnClose() {
        close.setVisibility(View.INVISIBLE);
    }

}
