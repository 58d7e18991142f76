/*
 * Shows a draggable floating button in an activity's window through WindowManager, kept as a
 * single instance that getInstance creates. Tapping the button without dragging opens an
 * InputDialog for an invitation code. That code is signed with openKey and posted through
 * ControlModel, and the reply's "code" field decides whether the caller's RequestCallback gets
 * onSuccess or onFail. A Timer task posts a message to a main-thread Handler, which sets the
 * button's image to the side it sits on and dims it to 0.7 alpha. Any touch cancels that task and
 * lifting the finger restarts it. destroy removes the view, stops the timer and clears the
 * singleton, so the next getInstance builds a new instance.
 */
package com.u8.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatView implements View.OnTouchListener {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private LinearLayout mContentLayout;
    private Context mContext;
    private ImageView mIvFloatLogo;
    /**
     * Raw screen coordinates drive the window position while moving; the view-local start and stop
     * coordinates only decide whether the gesture was a drag.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchCurrentX;
    private float mTouchCurrentY;
    private float mStartX;
    private float mStartY;
    private float mStopX;
    private float mStopY;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Reset on ACTION_DOWN and set on ACTION_UP. Android runs the click listener after the touch
     * listener on release, so the click sees this gesture's value.
     */
    private boolean mDraging;
    private static FloatView mFloatViewInstance;
    private boolean mIsRight;
    private final int HANDLER_TYPE_CANCEL_ANIM = 0x65;
    /**
     * The only message code that is ever sent.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 0x64;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean mCanHide = true;
    /**
     * These statics are overwritten on every getInstance call and read later by
     * checkVerificationCode.
     */
    private static Activity mCurActivity;
    private boolean isClick = false;
    private boolean isInitSuccess = false;

    /**
     * Endpoint that checkVerificationCode posts the signed invitation code to.
     */
    private String ACTIONG_CHECK_VERIFIACTION = "https://user.sample.example/api/v3/user/invitation/mapping";
    private static String appID;
    private static String openKey;
    private static String uid;
    private static String channelId;

    private static RequestCallback mRequestCallback;


    /**
     * Bound to the main looper, so the Timer thread's messages change views on the UI thread.
     */
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Ignored before init finishes and after removeFloatView has cleared the layout.
            if (!isInitSuccess || mContentLayout == null) {
                return;
            }

            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    Log.e("hz","HANDLER_TYPE_HIDE_LOGO");
                    break;
            }

            if (mCanHide && isLogined()) {
                // The side is chosen by the window's x against half the screen width: on a
                // 1080-pixel-wide screen, x = 540 counts as right.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mIsRight = true;
                } else {
                    mIsRight = false;
                }

                if(mIvFloatLogo==null){
                    Log.e("hz","mIvFloatLogo = null");
                }
                FrameLayout.LayoutParams pramas = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();

                if (!mIsRight) {
                    mIvFloatLogo.setImageResource(ResUtils.getDrawable("zz_invite_bg_right"));
                    mIvFloatLogo.setScaleType(ImageView.ScaleType.FIT_START);
                    pramas.gravity = Gravity.LEFT;
                } else {
                    mIvFloatLogo.setImageResource(ResUtils.getDrawable("zz_invite_bg_left"));
                    mIvFloatLogo.setScaleType(ImageView.ScaleType.FIT_END);
                    pramas.gravity = Gravity.RIGHT;
                }
                mIvFloatLogo.setLayoutParams(pramas);
                mWmParams.alpha = 0.7f;

                // Skipped once the view is no longer attached to a window.
                if (mContentLayout.isAttachedToWindow()) {
                    mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                }
            }
        }
    };


    private FloatView(Context context) {
        this.mContext = context;
        // Screen size from PackageUtils is used for snapping to an edge, while init reads display
        // metrics separately for the starting height.
        mScreenHeight = PackageUtils.getScreenHight(context);
        mScreenWidth = PackageUtils.getScreenWidth(context);
        mTimer = new Timer();
    }

    /**
     * Every call replaces the activity, callback and credentials, even when the instance already
     * exists. Only the first call, or the first after destroy, builds the view and adds it to that
     * activity's window.
     */
    public static synchronized FloatView getInstance(Activity activity, String appId, String ok, String userId,String channel, RequestCallback callback) {

        mCurActivity = activity;
        mRequestCallback = callback;
        appID = appId;
        openKey = ok;
        uid = userId;
        channelId = channel;

        if (mFloatViewInstance == null) {
            mFloatViewInstance = new FloatView(activity);
            mFloatViewInstance.init(activity);
        }
        return mFloatViewInstance;
    }


    private void checkVerificationDialog(){
        // Confirm forwards the typed text for checking. The second button dismisses the dialog and
        // tears down the whole floating view, while the close control only dismisses the dialog.
        final InputDialog myDialog = new InputDialog(mCurActivity);
        Window dialogWindow = myDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);           // 窗口位置
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setTitle("请输入邀请码");
        myDialog.setYesClickListener("确认", new InputDialog.onYesClickListener() {
            @Override
            public void onYesClick(String text) {
                checkVerificationCode(text);
            }
        });
        myDialog.setNoClickListener("关闭悬浮窗", new InputDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                mFloatViewInstance.destroy();
            }


        });
        myDialog.setCloseClickListener("", new InputDialog.onCloseClickListener() {
            @Override
            public void onCloseClick() {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    private void checkVerificationCode(String code){
        String sign;

        // An empty code shows a toast and sends no request.
        if(TextUtils.isEmpty(code)){
            Toast.makeText(mCurActivity,"邀请码为空，请重新输入",Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        String content = "";
        try{
            paramsMap.put("appID", appID);
            paramsMap.put("invitationCode", code);
            paramsMap.put("uid", uid);
            paramsMap.put("channelId", channelId);
            // The signature covers the same mapToString output that is sent, keyed with openKey,
            // and is URL-encoded before being appended as "&sign=". If building it throws, content
            // stays "" and the request is still sent.
            sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(paramsMap), openKey));
            content = PackageUtils.mapToString(paramsMap)+"&sign="+sign;
        }catch (Exception e){
            e.printStackTrace();
        }
        ControlModel.getInstance().toLogin(ACTIONG_CHECK_VERIFIACTION, content, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                // The reply must be JSON with "code" and "message". The message is toasted, then
                // code 1 goes to onSuccess and anything else to onFail. A missing field or bad
                // JSON goes to onFail without a toast.
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    String text = json.getString("message");
                    Log.e("hz","checkVerificationCode content : "+content);
                    Toast.makeText(mCurActivity,text,Toast.LENGTH_LONG).show();
                    if(code == 1){
                        mRequestCallback.onSuccess(content);
                    } else {
                        mRequestCallback.onFail(content);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    mRequestCallback.onFail(content);
                }
            }

            @Override
            public void onFail(String content) {

                mRequestCallback.onFail(content);
            }
        });

    }


    private void init(Context context) {
        Log.e("hz","init");
        this.mContext = context;
        // TYPE_APPLICATION ties the window to the activity's window. FLAG_NOT_FOCUSABLE leaves key
        // input with the activity. LEFT|TOP gravity makes x and y offsets from the top-left
        // corner.
        mWindowManager = (WindowManager) mCurActivity.getSystemService(Context.WINDOW_SERVICE);
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // The button starts at the left edge, one tenth of the way down: a height of 1920 gives y
        // = 192.
        mWmParams.y = screenHeight / 10;
        mWmParams.x = 0;

        mContentLayout = new LinearLayout(this.mContext);
        LayoutInflater inflater = LayoutInflater.from(mCurActivity);

        // ResUtils needs the package name before any of the lookups below.
        ResUtils.setPkgName(mCurActivity,mCurActivity.getPackageName());
        mContentLayout = (LinearLayout) inflater.inflate(ResUtils.getLayout("zz_float_menu"), null);
        mIvFloatLogo = (ImageView) mContentLayout.findViewById(ResUtils.getId("zz_float_manu"));
        if(mIvFloatLogo==null){
            Log.e("hz","mIvFloatLogo = null");
            Log.e("hz","mIvFloatLogo = "+ResUtils.getId("float_manu"));
        }
        mContentLayout.setOnTouchListener(this);

        mContentLayout.setOnClickListener(mClickListener);

        // The view is added before isInitSuccess is set, and the hide timer only starts once both
        // are done.
        mWindowManager.addView(mContentLayout, mWmParams);
        if (mTimer == null)
            mTimer = new Timer();
        isInitSuccess = true;
        timerForHide();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the dialog only for the root layout's id and only when the last gesture was
            // not a drag.
            if (v.getId() == ResUtils.getId("zz_float_layout")&&!mDraging) {
                checkVerificationDialog();
            }
        }
    };

    /**
     * Cancels only the pending task; the Timer itself stays usable for the next schedule.
     */
    private void removeTimerTask() {
        if (mTimerTask == null)
            return;
        mTimerTask.cancel();
        mTimerTask = null;
    }

    private void timerForHide() {
        mCanHide = true;

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try {
            // The task cancels itself right after posting, so despite the 3000 ms period it
            // normally fires once, 6000 ms after being scheduled.
            mTimerTask = new TimerTask() {

                public void run() {
                    Message msg = mTimerHandler.obtainMessage();
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                    removeTimerTask();
                }
            };
            if (mCanHide)
                mTimer.schedule(mTimerTask, 3 * 2000, 3 * 1000);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels a pending hide, so the button never dims mid-gesture.
        removeTimerTask();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                isClick = false;
                break;
            case MotionEvent.ACTION_MOVE:

                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // Each move adds only the change since the previous event, then makes the current
                // point the new start: a finger going from 300 to 310 moves x by 10.
                mWmParams.x += mTouchCurrentX - mTouchStartX;
                mWmParams.y += mTouchCurrentY - mTouchStartY;
                // The neutral image is shown while dragging, replacing the edge-specific one.
                mIvFloatLogo.setImageResource(ResUtils.getDrawable("zz_invite_bg"));
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                isClick = true;
                break;
            case MotionEvent.ACTION_UP:

                timerForHide();
                mStopX = event.getX();
                mStopY = event.getY();

                // On release the button snaps fully to the nearer edge: with a width of 1080,
                // releasing at x 600 sets x to 1080, and releasing at x 400 sets it to 0.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else {
                    mIsRight = false;
                    mWmParams.x = 0;
                }

                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                // A movement of 3 pixels or more on either axis, measured within the view from
                // press to release, counts as a drag and suppresses the click.
                if (Math.abs(mStartX - mStopX) >= 3
                        || Math.abs(mStartY - mStopY) >= 3) {
                    mDraging = true;
                }
                break;
        }
        // Returning false lets the view handle the event too, which is what lets the click
        // listener still fire.
        return false;
    }

    public void destroy() {
        removeFloatView();
        // A cancelled Timer cannot be reused; a later getInstance constructs a new FloatView with
        // its own Timer.
        mTimer.cancel();
        mFloatViewInstance = null;
    }

    private void removeFloatView() {
        if (mContentLayout == null)
            return;
        // Returns early when the view is already removed or hidden, so a second destroy does no
        // window work.
        if (mContentLayout.getVisibility() == View.GONE) {
            return;
        }
        try {
            if (!isInitSuccess || !this.isLogined()) {
                Log.e("hz", "isInitSuccess = " + isInitSuccess);
            }
            mContentLayout.setVisibility(View.GONE);
            mWindowManager.removeView(mContentLayout);
            mContentLayout = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isLogined() {
        // Always true, so the handler's hide and removeFloatView depend only on their other
        // checks.
        return true;
    }

}
