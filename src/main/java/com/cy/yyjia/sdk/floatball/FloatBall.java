/*
 * Keeps a draggable floating ball in its own panel window above an activity: a tap opens a web
 * page dialog for the current game id, a drag moves the window, and a release snaps it to the
 * nearer screen side. A static field holds one shared instance, built by getInstance or rebuilt by
 * newInstance; its Activity constructor inflates the layout and adds the window, then hides it
 * until show is called. After each release a Timer task posts ticks to mTimerHandler, and the
 * first tick shifts half the ball past its side and collapses the menu. Touch, hide and show
 * cancel the pending task, and destroy removes the window and stops the timer.
 */
package com.cy.yyjia.sdk.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.WebViewPortraitDialog;
import com.cy.yyjia.sdk.interfaces.ActionBarlistener;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBall extends LinearLayout implements android.view.View.OnTouchListener {
    private Context mContext;
    private WindowManager mWindowManager;

    private View rootFloatView;
    private LinearLayout llMenu;
    private HorizontalScrollView scrollView;
    private FrameLayout flFloatView;
    private ImageView ivFloatBall;
    /**
     * Last dialogs opened by a tap in each orientation; both use the same dialog class and URL,
     * and they are kept so dismissDialog can close them.
     */
    private WebViewPortraitDialog mWebViewLandDialog;
    private WebViewPortraitDialog mWebViewPorDialog;

    //每隔10s检查角标是否需要隐藏
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    private ConfigInfo configInfo;
    /**
     * Set by timerForHide and cleared by the hide tick, so it gates the half-hide to one tick per
     * release.
     */
    private boolean mCanHide;
    /**
     * Only one repeating hide task is kept; it is cancelled before it is replaced or dropped.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Window position and flags; x and y are pixel offsets from the top-left corner because of the
     * LEFT|TOP gravity, and every move passes this same object to updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;
    private float mTouchStartX;
    private float mTouchStartY;
    private boolean isMoving = true;

    private FloatViewBar floatViewBar;
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mShowLoader = true;
    private int letternum = 0;

    /**
     * Ball size in dp, converted with dip2px for the ball, the bar margin and the menu height, so
     * the menu row is exactly as tall as the ball.
     */
    public final int FLOAT_WIDTH = 45;

    /**
     * Order matters: hide posts a final tick and cancels the task, the window is removed, then the
     * Timer thread is cancelled so no new ticks arrive. The static field still points at this
     * instance, so getInstance keeps returning it until newInstance builds a fresh one.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
        try {
            // A hide tick still queued would update the layout of the removed view.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
            LogUtils.D("destory" + e.toString());
        }
        this.flFloatView = null;
    }

    /**
     * Field initializers run before the constructor body, so this is still false when init checks
     * it and initParams runs; initParams then sets it.
     */
    private boolean isAddFloatView = false;

    private static FloatBall fView;

    /**
     * Double-checked creation; once an instance exists the activity argument is ignored, and
     * callers get the ball built on the activity passed first.
     */
    public static FloatBall getInstance(Activity activity) {
        if (fView == null) {
            synchronized (FloatBall.class) {
                if (fView == null) {
                    fView = new FloatBall(activity);
                }
            }
        }
        return fView;
    }

    /**
     * Clears the shared reference so getInstance builds a new ball, and a new window, on the given
     * activity; nothing here removes the old instance's window.
     */
    public FloatBall newInstance(Activity activity) {
        fView = null;
        fView = getInstance(activity);
        return fView;
    }

    /**
     * Only this constructor runs init; the two public ones below leave the window manager, window
     * params and child views null.
     */
    private FloatBall(Activity context) {
        super(context);
        init(context);
    }

    public FloatBall(Context context) {
        super(context);
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createView(Context context) {
        rootFloatView = LayoutInflater.from(context).inflate(ResourceUtils.getIdByLayout(context, "yyj_sdk_floatball"), null);
        llMenu = rootFloatView.findViewById(ResourceUtils.getIdById(context, "ll_menu"));
        scrollView = rootFloatView.findViewById(ResourceUtils.getIdById(context, "scrollView"));
        flFloatView = rootFloatView.findViewById(ResourceUtils.getIdById(context, "fl_float_view"));
        ivFloatBall = rootFloatView.findViewById(ResourceUtils.getIdById(context, "iv_floatball_view"));
        // Fixes the ball at FLOAT_WIDTH dp square; at density 3 that is 135 px, the size the drag
        // and half-hide math below work with.
        ivFloatBall.setLayoutParams(new FrameLayout.LayoutParams(Utils.dip2px(mContext, FLOAT_WIDTH), Utils.dip2px(mContext, FLOAT_WIDTH)));
        flFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orientation is read at tap time, so the branch follows the current rotation; the
                // URL is the float-bar address with Globals.GAME_ID appended.
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mWebViewPorDialog = new WebViewPortraitDialog((Activity) mContext, HttpConstants.URL_FLOATBAR_WEBVIEW + Globals.GAME_ID);
                    mWebViewPorDialog.showDialog((Activity) mContext);
                } else {
                    mWebViewLandDialog = new WebViewPortraitDialog((Activity) mContext, HttpConstants.URL_FLOATBAR_WEBVIEW + Globals.GAME_ID);
                    mWebViewLandDialog.showDialog((Activity) mContext);
                }
            }
        });

        // The bar's callback collapses the whole menu row after any action; index 1 also resets
        // letternum.
        floatViewBar = new FloatViewBar(mContext, new ActionBarlistener() {
            @Override
            public void changeBar(int index) {
                LogUtils.E(" changeBar " + index);
                if (index == 1) {
                    letternum = 0;
                }
                llMenu.setVisibility(GONE);
            }
        });
        llMenu.addView(floatViewBar);

        // Touches on the frame reach onTouch first; returning false on ACTION_DOWN lets the
        // frame's own handling track the press, so onClick still fires on a tap.
        flFloatView.setOnTouchListener(this);
        return rootFloatView;
    }


    @SuppressLint("HandlerLeak")
    public final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    // Only the first tick after a release moves the ball; later ticks of the same
                    // task only collapse the menu.
                    if (mCanHide) {
                        mCanHide = false;
                        FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ivFloatBall.getLayoutParams();
                        if (mIsRight) {
                            // A negative margin of half the ball width pushes it halfway past its
                            // side: a 135 px ball gets (-135)/2 = -67 px.
                            llParams.rightMargin = -ivFloatBall.getWidth() / 2;
                        } else {
                            llParams.leftMargin = -ivFloatBall.getWidth() / 2;
                        }
                        ivFloatBall.setLayoutParams(llParams);
                        mWmParams.alpha = 1.0f;
                        mWindowManager.updateViewLayout(FloatBall.this, mWmParams);
                    } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                        mShowLoader = false;
                    }
                    llMenu.setVisibility(View.GONE);
                    break;
                // Message 200 rebuilds the window params and view tree through initParams.
                case 200://初始化布局
                    initParams();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores the activity as the context, reads the screen size in pixels, and builds the window
     * once.
     */
    private void init(Activity activity) {
        this.mContext = activity;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        configInfo = SdkManager.getInstance().getConfigInfo();
        if (!isAddFloatView) {
            initParams();
        }
    }

    /**
     * 实例化WindowManager的LayoutParams
     */

    public void initParams() {
        // A fresh params object each call; TYPE_APPLICATION_PANEL places the window as a panel
        // above the application window, and FLAG_NOT_FOCUSABLE keeps key input with the activity.
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = mScreenHeight = dm.heightPixels;
        // 靠左侧垂直居中显示
        mWmParams.x = 0;
        // Top edge at half the height: on a 1920 px tall screen the ball's top sits at y = 960,
        // just below the centre.
        mWmParams.y = screenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View root = createView(mContext);
        // Both views are detached from any old parent first, because ViewGroup.addView throws for
        // a child that already has one.
        removeParentView(root);
        addView(root);
        removeParentView(this);
        mWindowManager.addView(this, mWmParams);
        isAddFloatView = true;
        // The Timer exists before any release can schedule a task; hide then makes the ball GONE,
        // so it only appears after show.
        mTimer = new Timer();
        hide();
    }

    public boolean isAddFloatView() {
        return isAddFloatView;
    }


    public void removeParentView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * True once a move passes the threshold; it decides what onTouch returns on release.
     */
    private boolean mDraging;

    /**
     * Side the ball last snapped to, written on release and read by the hide tick to pick which
     * margin to shrink.
     */
    private boolean mIsRight;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending hide task; the release schedules a new one.
        removeTimerTask();
        float xLocation = event.getRawX();
        float yLocation = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                isMoving = false;
                LogUtils.E("ACTION_DOWN");
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                // New params reset the ball to full size and clear the negative margin and gravity
                // left by a half-hide, so the whole ball shows while touched.
                setFloatIvParam(Utils.dip2px(mContext, FLOAT_WIDTH), Utils.dip2px(mContext, FLOAT_WIDTH));
                mWindowManager.updateViewLayout(this, mWmParams);
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.E("ACTION_MOVE");
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // 水平移动超过50或垂直移动超过20才移动
                if (Math.abs(mTouchStartX - moveX) > 50
                        || Math.abs(mTouchStartY - moveY) > 20) {
                    LogUtils.E("ACTION_MOVE2");
                    mDraging = true;
                    // Centres the ball under the finger: at raw (600, 800) with a 135 px ball the
                    // window moves to x = 533, y = 733.
                    int x = (int) xLocation - ivFloatBall.getMeasuredWidth() / 2;
                    int y = (int) yLocation - ivFloatBall.getMeasuredHeight() / 2;
                    mWmParams.x = x;
                    mWmParams.y = y;
                    mWindowManager.updateViewLayout(this, mWmParams);
                    llMenu.setVisibility(GONE);
                    isMoving = true;
                    // A drag consumes its events, so its release is not taken as a click.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.E("ACTION_CANCEL");
                // On release the ball snaps to the nearer side: at x >= half the screen width it
                // goes to x = mScreenWidth, otherwise to 0. On a 1080 px wide screen, x = 540
                // snaps right.
                // The width is read again here, so after a rotation the snap uses the new width.
                mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                // The menu is rebuilt for the chosen side, then timerForHide starts the 3 s
                // countdown to the half-hide.
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = 0;
                mTouchStartX = 0;
                break;
        }
        // A tap releases with mDraging false, so the frame's click handler opens the dialog; after
        // a drag, true consumes the release.
        return mDraging;
    }


    /**
     * Rebuilds the menu bar and aligns the ball, its frame and the menu to the given side; the bar
     * is offset by one ball width from that side.
     */
    private void refreshFloatMenu(boolean isRight) {
        FrameLayout.LayoutParams llParams;
        LinearLayout.LayoutParams viewParams;
        llMenu.removeView(floatViewBar);
        floatViewBar.removeAllViews();
        // Same callback as in createView; a new bar is built on every release instead of reusing
        // the old one.
        floatViewBar = new FloatViewBar(mContext, new ActionBarlistener() {
            @Override
            public void changeBar(int index) {
                LogUtils.E(" changeBar " + index);
                if (index == 1) {
                    letternum = 0;
                }
                llMenu.setVisibility(GONE);
            }
        });
        llMenu.addView(floatViewBar);
        llMenu.setGravity(Gravity.CENTER);
        if (isRight) {
            llParams = (FrameLayout.LayoutParams) ivFloatBall.getLayoutParams();
            llParams.gravity = Gravity.RIGHT | Gravity.CENTER;
            ivFloatBall.setLayoutParams(llParams);

            llParams = (FrameLayout.LayoutParams) flFloatView.getLayoutParams();
            llParams.gravity = Gravity.RIGHT | Gravity.CENTER;
            flFloatView.setLayoutParams(llParams);

            // addView gave the bar LinearLayout params from llMenu, which is why this cast holds.
            viewParams = (LinearLayout.LayoutParams) floatViewBar.getLayoutParams();
            viewParams.rightMargin = Utils.dip2px(mContext, FLOAT_WIDTH);
            floatViewBar.setLayoutParams(viewParams);

            // The menu row spans the full width and is one ball tall.
            llParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, FLOAT_WIDTH));
        } else {
            llParams = (FrameLayout.LayoutParams) ivFloatBall.getLayoutParams();
            // Clears any margin on the ball; the right branch does not, and on a release the
            // params are the fresh ones set at ACTION_DOWN.
            llParams.setMargins(0, 0, 0, 0);
            llParams.gravity = Gravity.LEFT | Gravity.CENTER;
            ivFloatBall.setLayoutParams(llParams);

            llParams = (FrameLayout.LayoutParams) flFloatView.getLayoutParams();
            llParams.gravity = Gravity.LEFT | Gravity.CENTER;
            flFloatView.setLayoutParams(llParams);

            viewParams = (LinearLayout.LayoutParams) floatViewBar.getLayoutParams();
            viewParams.leftMargin = Utils.dip2px(mContext, FLOAT_WIDTH);
            floatViewBar.setLayoutParams(viewParams);

            llParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, FLOAT_WIDTH));
        }
        llMenu.setLayoutParams(llParams);
    }

    /**
     * Cancelling stops future runs of the task; a tick already posted to the handler is still
     * delivered.
     */
    private void removeTimerTask() {
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
    }

    /**
     * Does nothing before the ball view exists.
     */
    private void setFloatIvParam(int width, int height) {
        if (this.ivFloatBall != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            this.ivFloatBall.setLayoutParams(params);
        }
    }

    /**
     * 精灵移除定时器
     */
    private void timerForHide() {
        mCanHide = true;

        if (this.mTimerTask != null) {
            try {
                this.mTimerTask.cancel();
                this.mTimerTask = null;
            } catch (Exception ex) {
            }
        }
        // A cancelled TimerTask cannot be scheduled again, so a new one is made each time.
        this.mTimerTask = new TimerTask() {
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                //每隔10s检查角标是否需要隐藏
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            // First tick after 3 s, then every 10 s until the task is cancelled.
            this.mTimer.schedule(this.mTimerTask, 3000, 10000);
        }
    }


    /**
     * 删除精灵布局
     */
    public void removeFloatView() {
        // WindowManager.removeView throws when the view is not attached; the exception is caught
        // and printed, so a second call does not propagate it.
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the last dialog of each kind, if one was opened.
     */
    public void dismissDialog() {
        if (mWebViewPorDialog != null) {
            mWebViewPorDialog.dismissDialog();
        }
        if (mWebViewLandDialog != null) {
            mWebViewLandDialog.dismissDialog();
        }
    }

    /**
     * Posts one tick, which collapses the menu and applies a half-hide if one is still pending;
     * the repeating task is then cancelled.
     */
    public void hide() {
        this.setVisibility(View.GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        removeTimerTask();
    }

    /**
     * Acts only when the ball is not already visible.
     */
    public void show() {
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            // mShowLoader is true only until the first show, so this block runs once per instance.
            if (mShowLoader) {
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                // timerForHide sets mCanHide, so the tick posted next half-hides the ball when the
                // handler runs it; the task it schedules is cancelled by removeTimerTask below
                // before its 3 s delay ends.
                timerForHide();
                mShowLoader = false;
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
            removeTimerTask();
        }

    }
}
