/*
 * Implements a draggable floating ball that follows the finger, snaps to the nearer side edge on
 * release and, after a resource-defined delay, shrinks to a half-hidden edge image. The touch
 * listener, the move and hide methods and the notification methods all write the shared position
 * mSetX/mSetY and read mIsLocatedOnLeft. That flag puts message text and the red dot on the side
 * away from the edge. isReceiveNotification makes the pending hide task do nothing, so a notice
 * stays expanded. A tap opens a sidebar panel held in a static field, so all instances share it
 * and its static show, hide and remove calls.
 */
package com.lorlenix.wygamesdk.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"ClickableViewAccessibility", "CheckResult"})
public class FloatingMagnetView extends FrameLayout {

    // Set by the two-argument constructor and cleared by onRemove; initFloatBallSidebar uses it
    // first and falls back to SdkManager.currentActivity when it is null.
    private static Activity mActivity;
    // At most one sidebar is referenced at a time; null means none is open, and the static show,
    // hide and remove methods do nothing in that case.
    private static FloatBallSidebarFrameLayout sFloatBallSidebar;

    private RelativeLayout mLinearLy;
    private ImageView mIcon, leftRedView, rightRedView;
    private TextView  mTextViewLeft, mTextViewRight;

    // Raw screen coordinates captured on ACTION_DOWN and compared with the ACTION_UP position to
    // tell a tap from a drag.
    private int mDownRawX, mDownRawY;
    // Target top-left of mLinearLy in screen pixels; the red dots are placed relative to it.
    private int mSetX, mSetY;

    // Cleared for the click-again delay after each tap so rapid taps open the sidebar only once.
    private boolean mCanClick = true;
    // Edge the ball last snapped to; on the left the text and dot use the right-hand views, and on
    // the right the left-hand views.
    private boolean mIsLocatedOnLeft = true;

    // Replaced on every schedulerHideTimer call, and the previous one is cancelled first, so only
    // one hide task is pending.
    private Timer mHideTimer;

    Bitmap floatBallBitmap = null;
    Bitmap leftBallBitmap = null;
    Bitmap rightBallBitmap = null;

    /**
     * 是否收到im消息的通知
     */
    private boolean isReceiveNotification = false;

    /**
     * 是否设置完成
     */
    private boolean isSetComplete = true;

    // Last non-empty action passed to setNotificationImWithRedView; only "show_once" changes tap
    // handling.
    private String redDotAction = "";

    public FloatingMagnetView(Context context, Activity activity) {
        // The chain ends in the three-argument constructor, whose init() schedules the hide timer
        // before the layout below is inflated; the timer's task touches views only from a Runnable
        // posted to this view.
        this(context, activity, null);
        // Static, so each new instance overwrites the activity that every instance sees.
        mActivity = activity;
        inflate(context, ResUtils.getResId("wy_floating_view", "layout"), this);
        mLinearLy = (RelativeLayout) findViewById(ResUtils.getResId("float_menu_main_ll", "id"));
        mIcon = (ImageView) findViewById(ResUtils.getResId("floating_icon_iv", "id"));
        leftRedView = (ImageView) findViewById(ResUtils.getResId("wy_read_left_view", "id"));
        rightRedView = (ImageView) findViewById(ResUtils.getResId("wy_read_right_view", "id"));
        // Both red dots use the same image: the configured remote URL when present, otherwise the
        // bundled drawable.
        if (!TextUtils.isEmpty(GlobalConfig.redDotImageUrl)) {
            ImageLoader.loadBackground(GlobalConfig.redDotImageUrl, leftRedView);
            ImageLoader.loadBackground(GlobalConfig.redDotImageUrl, rightRedView);
        } else {
            leftRedView.setBackgroundResource(ResUtils.getResId("wy_rad_tip", "drawable"));
            rightRedView.setBackgroundResource(ResUtils.getResId("wy_rad_tip", "drawable"));
        }
        mTextViewLeft = (TextView) findViewById(ResUtils.getResId("float_menu_left_tv", "id"));
        mTextViewRight = (TextView) findViewById(ResUtils.getResId("float_menu_right_tv", "id"));

        // The icon URL comes from global config first, then from the saved preference; an empty
        // result falls back to the bundled image.
        String mFloatImageUrl = getImgUrl("sFloatImageUrl", GlobalConfig.floatImageUrl);
        if (!TextUtils.isEmpty(mFloatImageUrl)) {
            ImageLoader.loadImage(mFloatImageUrl, mIcon);
        } else {
            mIcon.setImageResource(ResUtils.getResId("wy_iv_float_whale", "drawable"));
        }

        // 触摸监听
        mLinearLy.setOnTouchListener(new OnTouchListenerImpl());
    }

    public FloatingMagnetView(Context context, Activity activity, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Returns imgurl unchanged when it is non-empty, otherwise the preference stored under key,
    // otherwise ""; for example empty config and no stored value give "", so the result is never
    // null.
    private String getImgUrl(String key, String imgurl) {
        if (TextUtils.isEmpty(imgurl)) {
            if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getString(key))) {
                imgurl = PreferenceUtils.getInstance().getString(key);
            } else {
                imgurl = "";
            }
        }
        return imgurl;
    }

    // Returns true for every action so the container keeps receiving the MOVE and UP events after
    // DOWN.
    private class OnTouchListenerImpl implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录手指初始位置
                    mDownRawX = (int) event.getRawX();
                    mDownRawY = (int) event.getRawY();

                    // Pressing restores the full icon, since a hidden ball shows the edge image
                    // instead.
                    final String floatImageUrl = getImgUrl("sFloatImageUrl", GlobalConfig.floatImageUrl);
                    if (!TextUtils.isEmpty(floatImageUrl)) {
                        ImageLoader.loadImage(floatImageUrl, mIcon);
                    } else {
                        mIcon.setImageResource(ResUtils.getResId("wy_iv_float_whale", "drawable"));
                    }

                    // Any message text is dropped because the container is reset to its normal
                    // size just below.
                    if(mTextViewLeft.getVisibility()==View.VISIBLE){
                        mTextViewLeft.setVisibility(View.GONE);
                    }

                    if(mTextViewRight.getVisibility()==View.VISIBLE){
                        mTextViewRight.setVisibility(View.GONE);
                    }

                    // getWidth() and getHeight() below still report the size from the last layout
                    // pass, because setLayoutParams only requests a new layout.
                    ViewGroup.LayoutParams linearlayoutParams = mLinearLy.getLayoutParams();
                    linearlayoutParams.width = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_normal_width", "dimen"));
                    linearlayoutParams.height = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_normal_height", "dimen"));
                    mLinearLy.setLayoutParams(linearlayoutParams);
                    // Centres the ball under the finger; for example a height of 100 and rawY 30
                    // give 30 - 50 = -20, which the next check clamps to 0.
                    mSetX = mDownRawX - mLinearLy.getWidth() / 2;
                    mSetY = mDownRawY - mLinearLy.getHeight() / 2;

                    if (mDownRawY < (mLinearLy.getHeight() / 2)) {
                        mSetY = 0;
                    }

                    // The bottom clamp compares against the full height; with a screen height of
                    // 1920 and a ball height of 100, rawY 1850 exceeds 1820 and pins Y to 1820.
                    if (mDownRawY > ((AppInfoUtils.getScreenHeight() - mLinearLy.getHeight()))) {
                        mSetY = AppInfoUtils.getScreenHeight() - mLinearLy.getHeight();
                    }

                    // 取消已有的定时任务
                    mHideTimer.cancel();
                    // The hide timer stays cancelled during the drag; moveToLeft or moveToRight on
                    // ACTION_UP schedules a new one.
                    break;
                // Y is clamped as on DOWN, but X is not, so the ball can be dragged partly past a
                // side edge until release snaps it back.
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    mSetX = x - mLinearLy.getWidth() / 2;
                    mSetY = y - mLinearLy.getHeight() / 2;


                    if (y < (mLinearLy.getHeight() / 2)) {
                        mSetY = 0;
                    }

                    if (y > (AppInfoUtils.getScreenHeight() - mLinearLy.getHeight())) {
                        mSetY = AppInfoUtils.getScreenHeight() - mLinearLy.getHeight();
                    }

                    mLinearLy.setX(mSetX);
                    mLinearLy.setY(mSetY);
                    // The left dot sits above and to the left of the container, shifted back by
                    // the configured dp offsets.
                    leftRedView.setX(mSetX - leftRedView.getWidth() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
                    leftRedView.setY(mSetY - leftRedView.getHeight() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetY));


                    // The right dot starts at the container's right edge minus the X offset,
                    // mirroring the left dot.
                    rightRedView.setX(mSetX + mLinearLy.getWidth() - AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
                    rightRedView.setY(mSetY - rightRedView.getHeight() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetY));
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指离开时的X
                    int upRawX = (int) event.getRawX();
                    // 手指离开时的Y
                    int upRawY = (int) event.getRawY();
                    // 手指移动距离小于触摸阈值时视为点击
                    if (Math.abs(upRawX - mDownRawX) < ViewConfiguration.get(ResUtils.getContext()).getScaledTouchSlop() &&
                            Math.abs(upRawY - mDownRawY) < ViewConfiguration.get(ResUtils.getContext()).getScaledTouchSlop()) {
                        // 处理点击
                        dealClickEvent();

                        // A "show_once" dot is cleared by the tap, and the hide timer restarts
                        // because the notice no longer blocks hiding.
                        if (redDotAction.equals("show_once")) {
                            isReceiveNotification = false;
                            schedulerHideTimer();
                            if (leftRedView.getVisibility() == View.VISIBLE) {
                                leftRedView.setVisibility(View.INVISIBLE);
                            }
                            if (rightRedView.getVisibility() == View.VISIBLE) {
                                rightRedView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Runs after taps and drags alike; the ball's centre is compared with half the
                    // screen width. For example, with width 1080, ball width 100 and mSetX 500,
                    // 550 > 540 snaps right.
                    if (mSetX + (mLinearLy.getWidth() / 2) > AppInfoUtils.getScreenWidth() / 2) {
                        moveToRight();
                    } else {
                        moveToLeft();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    // The empty URL makes initFloatBallSidebar fetch and show a sidebar rather than refresh an
    // existing one.
    protected void dealClickEvent() {
        SdkManager.removePopup(false);
        if (mCanClick) {
            initFloatBallSidebar("");

            // Re-enabled after the integer resource delay by a Runnable posted to this view.
            mCanClick = false;
            //防止连点
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanClick = true;
                }
            }, ResUtils.getInteger(ResUtils.getResId("click_again_delay_duration", "integer")));
        }
    }

    // Called from the constructor chain, so every instance starts on the left with a hide task
    // pending.
    private void init() {
        mIsLocatedOnLeft = true;
        schedulerHideTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, while the sidebar's back flag is false, a left-side ball is moved so its
        // bottom edge sits at half the display height; only the right dot follows, because that is
        // the one used on the left side.
        if (!FloatBallSidebarFrameLayout.isBackEnable) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mIsLocatedOnLeft) {
                    mSetY = AppInfoUtils.getDisplayHeight() / 2 - mLinearLy.getHeight();
                    mLinearLy.setY(mSetY);
                    rightRedView.setY(mSetY - rightRedView.getHeight() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetY));
                }
            }
        }

        // A right-side ball is re-pinned to the new display width after rotation, and its left dot
        // moves with it.
        if (!mIsLocatedOnLeft) {
            mLinearLy.setX(AppInfoUtils.getDisplayWidth() - mLinearLy.getWidth());
            leftRedView.setX(AppInfoUtils.getDisplayWidth() - mLinearLy.getWidth() - leftRedView.getWidth() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
        }
    }

    /**
     * 隐藏悬浮框在边上
     */
    private void hideToLeft() {
        // Swaps in the left edge image, shrinks the container and pins it to X = 0.
        String mHideLeftImageUrl = getImgUrl("sFloatHideLeftImageUrl", GlobalConfig.floatHideLeftImageUrl);
        if (!TextUtils.isEmpty(mHideLeftImageUrl)) {
            ImageLoader.loadImage(mHideLeftImageUrl, mIcon);
        } else {
            mIcon.setImageResource(ResUtils.getResId("wy_iv_hide_left", "drawable"));
        }

        ViewGroup.LayoutParams linearLayoutParams = mLinearLy.getLayoutParams();
        // A non-empty leftBallBitmap selects the "other" hidden dimensions; otherwise the default
        // hidden dimensions are used.
        if (leftBallBitmap != null && leftBallBitmap.getWidth() > 0 && leftBallBitmap.getHeight() > 0) {
            linearLayoutParams.width = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_other_width", "dimen"));
            linearLayoutParams.height = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_other_height", "dimen"));
        } else {
            linearLayoutParams.width = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_width", "dimen"));
            linearLayoutParams.height = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_height", "dimen"));
        }
        mLinearLy.setLayoutParams(linearLayoutParams);

        mSetX = 0;
        mLinearLy.setX(mSetX);
        if (mTextViewRight.getVisibility() == View.VISIBLE) {
            mTextViewRight.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏悬浮框在边上
     */
    private void hideToRight() {
        String mHideRightImageUrl = getImgUrl("sFloatHideRightImageUrl", GlobalConfig.floatHideRightImageUrl);
        if (!TextUtils.isEmpty(mHideRightImageUrl)) {
            ImageLoader.loadImage(mHideRightImageUrl, mIcon);
        } else {
            mIcon.setImageResource(ResUtils.getResId("wy_iv_hide_right", "drawable"));
        }

        ViewGroup.LayoutParams linearLayoutParams = mLinearLy.getLayoutParams();
        if (leftBallBitmap != null && leftBallBitmap.getWidth() > 0 && leftBallBitmap.getHeight() > 0) {
            linearLayoutParams.width = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_other_width", "dimen"));
            linearLayoutParams.height = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_other_height", "dimen"));
        } else {
            linearLayoutParams.width = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_width", "dimen"));
            linearLayoutParams.height = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_hide_height", "dimen"));
        }
        mLinearLy.setLayoutParams(linearLayoutParams);

        // X uses the new width from the layout params, not getWidth(), which still holds the
        // pre-layout size, so the hidden ball ends flush with the root view's right edge.
        mSetX = this.getRootView().getWidth() - linearLayoutParams.width;
        mLinearLy.setX(mSetX);
        if (mTextViewLeft.getVisibility() == View.VISIBLE) {
            mTextViewLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 移动到边上
     */
    private void moveToRight() {
        // Both move methods run only on ACTION_UP and set the edge flag before positioning, so the
        // hide task chooses the matching side.
        mIsLocatedOnLeft = false;
        mSetX = AppInfoUtils.getScreenWidth() - mLinearLy.getWidth();
        mLinearLy.setX(mSetX);

        leftRedView.setX(mSetX - leftRedView.getWidth() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
        // 定时隐藏，每次移动后重新计时
        schedulerHideTimer();

        // A visible dot on the right-hand view is swapped to the left-hand view so it stays on the
        // side away from the edge.
        if (rightRedView.getVisibility() == View.VISIBLE) {
            rightRedView.setVisibility(View.INVISIBLE);
            leftRedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移动到边上
     */
    private void moveToLeft() {
        mIsLocatedOnLeft = true;
        mSetX = 0;
        mLinearLy.setX(mSetX);

        // The right dot is placed from the container's current width, mirroring moveToRight.
        rightRedView.setX(mSetX + mLinearLy.getWidth() - AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
        // 定时隐藏，每次移动后重新计时
        schedulerHideTimer();

        // Mirrors moveToRight: a visible left dot moves to the right-hand view.
        if (leftRedView.getVisibility() == View.VISIBLE) {
            leftRedView.setVisibility(View.INVISIBLE);
            rightRedView.setVisibility(View.VISIBLE);
        }
    }

    // Restarts the hide countdown; a java.util.Timer runs its task on a background thread, so the
    // view work is posted back to this view's thread.
    public void schedulerHideTimer() {
        // 取消之前的定时任务，避免多个任务同时存在
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        // 定时任务：延时后自动隐藏
        mHideTimer = new Timer();
        // Integer resource value used as milliseconds, which is the unit Timer.schedule expects.
        final long hideDelay = ResUtils.getInteger(ResUtils.getResId("hide_float_ball_delay", "integer"));
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the task runs, not when it is scheduled, so a
                        // notice that arrives during the delay still prevents the hide.
                        if (!isReceiveNotification) {
                            if (mIsLocatedOnLeft) {
                                // 从左边隐藏
                                hideToLeft();
                            } else {
                                // 从右边隐藏
                                hideToRight();
                            }
                        }
                    }
                });
            }
        }, hideDelay);
    }

    //界面销毁
    public void onRemove() {
        // Stops the pending hide and clears the static activity, so later sidebar requests fall
        // back to SdkManager.currentActivity.
        mHideTimer.cancel();
        mActivity = null;
    }

    //展示悬浮球侧边栏
    public static void initFloatBallSidebar(String mqttOpenUrl) {
        // Both branches are the same apart from which activity hosts the sidebar; a non-empty URL
        // is stored for the sidebar and, if one is already open, only reloads it.
        if (mActivity != null) {
            if (!TextUtils.isEmpty(mqttOpenUrl)) {
                FloatBallSidebarFrameLayout.mqttOpenUrl = mqttOpenUrl;
                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar.refreshWebView();
                    return;
                }
            }

            // Each call that gets this far replaces the static reference with a new instance from
            // FloatBallSidebarFrameLayout.get().
            if (sFloatBallSidebar != null) {
                sFloatBallSidebar = null;
            }

            sFloatBallSidebar = FloatBallSidebarFrameLayout.get();
            if (sFloatBallSidebar != null) {
                // On success the floating ball is hidden and InitUtil.isShowFloatBall is kept
                // false to match.
                sFloatBallSidebar.showFloatBallDialog(mActivity);
                // 隐藏原来的悬浮框
                InitUtil.isShowFloatBall = false;
                SdkManager.hideFloatBall();
            } else ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_create_center_fail", "string")));
        } else {
            // Fallback when no activity was stored or onRemove has cleared it.
            if (SdkManager.currentActivity != null) {
                if (!TextUtils.isEmpty(mqttOpenUrl)) {
                    FloatBallSidebarFrameLayout.mqttOpenUrl = mqttOpenUrl;
                    if (sFloatBallSidebar != null) {
                        sFloatBallSidebar.refreshWebView();
                        return;
                    }
                }

                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar = null;
                }

                sFloatBallSidebar = FloatBallSidebarFrameLayout.get();
                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar.showFloatBallDialog(SdkManager.currentActivity);
                    // 隐藏原来的悬浮框
                    InitUtil.isShowFloatBall = false;
                    SdkManager.hideFloatBall();
                } else ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_create_center_fail", "string")));
            } else {
                // Neither activity is available, so only the failure toast is shown.
                ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_create_center_fail", "string")));
            }
        }
    }

    //移除悬浮球侧边栏
    public static void removeFloatBallSidebar() {
        // Tears the sidebar down, drops the reference and shows the floating ball again; with no
        // sidebar it does nothing.
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.onRemove();
            sFloatBallSidebar = null;
            InitUtil.isShowFloatBall = true;
            SdkManager.showFloatBall();
        }
    }

    //显示悬浮球侧边栏
    public static void showFloatBallSidebar() {
        if (sFloatBallSidebar != null) {
            // Unlike removeFloatBallSidebar, these two only toggle the sidebar's visibility and
            // keep InitUtil.isShowFloatBall in step with the ball.
            sFloatBallSidebar.setVisibility(true);
            // 隐藏原来的悬浮框
            InitUtil.isShowFloatBall = false;
            SdkManager.hideFloatBall();
        }
    }

    //隐藏悬浮球侧边栏
    public static void hideFloatBallSidebar() {
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.setVisibility(false);
            // 显示原来的悬浮框
            InitUtil.isShowFloatBall = true;
            SdkManager.showFloatBall();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining here means touches outside the inner container are not consumed by this view.
        return false;
    }

    /**
     * im消息通知
     */
    public void setNotificationImWithMessage(String message) {
        // 获取布局文件的属性值
        ViewGroup.LayoutParams v_l_p = mLinearLy.getLayoutParams();

        // Setting the flag makes any pending hide task skip, so the expanded message stays until
        // something clears it.
        isReceiveNotification = true;
        isSetComplete = false;
        // 设置布局图片
        String mFloatImageUrl = getImgUrl("sFloatImageUrl", GlobalConfig.floatImageUrl);
        if (!TextUtils.isEmpty(mFloatImageUrl)) {
            ImageLoader.loadImage(mFloatImageUrl, mIcon);
        } else {
            mIcon.setImageResource(ResUtils.getResId("wy_iv_float_whale", "drawable"));
        }

        // On the left the text goes to the right of the icon; the width is 50dp plus the measured
        // text width plus 10dp, so at density 3 a 300px text gives 150 + 300 + 30 = 480px.
        if (mIsLocatedOnLeft) {
            // 在左边
            mTextViewRight.setText(message);
            // 测量文本的宽高
            int txtw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int txth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTextViewRight.measure(txtw, txth);
            // 测量图标的宽高
            mIcon.measure(txtw, txth);
            // 获取view的宽度
            int w = AppInfoUtils.dp2px(50) + mTextViewRight.getMeasuredWidth() + AppInfoUtils.dp2px(10);
            // The width is not capped, so a long message widens the container without limit.
            v_l_p.width = w;
            v_l_p.height = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_normal_height", "dimen"));
            //设置大小
            mLinearLy.setLayoutParams(v_l_p);
            if (mTextViewRight.getVisibility() == View.GONE) {
                mTextViewRight.setVisibility(View.VISIBLE);
            }
        } else {
            // 在右边
            mTextViewLeft.setText(message);
            // 测量文本的宽高
            int txtw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int txth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTextViewLeft.measure(txtw, txth);
            // 测量图标的宽高
            mIcon.measure(txtw, txth);
            // 获取view的宽度
            int w = AppInfoUtils.dp2px(50) + mTextViewLeft.getMeasuredWidth() + AppInfoUtils.dp2px(10);
            v_l_p.width = w;
            v_l_p.height = (int) ResUtils.getDimension(ResUtils.getResId("float_ball_normal_height", "dimen"));
            //设置大小
            mLinearLy.setLayoutParams(v_l_p);

            // On the right the container is shifted so its right edge stays on the root view's
            // right edge as it grows leftward.
            mSetX = this.getRootView().getWidth() - v_l_p.width;
            mLinearLy.setX(mSetX);

            // The left dot is positioned using half of the container's last laid-out width, since
            // the new width is not applied until the next layout.
            leftRedView.setX(mSetX - mLinearLy.getWidth() / 2 + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
            rightRedView.setX(this.getRootView().getWidth() - AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));

            if (mTextViewLeft.getVisibility() == View.GONE) {
                mTextViewLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 小红点消息提醒
     */
    public void setNotificationImWithRedView(String action, String url) {
        // An empty action keeps the previous redDotAction, and an empty url keeps the sidebar's
        // previous URL.
        if (!TextUtils.isEmpty(action)) {
            redDotAction = action;
        }

        if (!TextUtils.isEmpty(url)) {
            FloatBallSidebarFrameLayout.mqttOpenUrl = url;
        }

        // The flag is set for every action; only "hide" clears it again, so any other value blocks
        // auto-hide without changing the dots.
        isReceiveNotification = true;
        isSetComplete = false;

        if (action.equals("show") || action.equals("show_once")) {
            // 设置布局图片
            String mFloatImageUrl = getImgUrl("sFloatImageUrl", GlobalConfig.floatImageUrl);
            if (!TextUtils.isEmpty(mFloatImageUrl)) {
                ImageLoader.loadImage(mFloatImageUrl, mIcon);
            } else {
                mIcon.setImageResource(ResUtils.getResId("wy_iv_float_whale", "drawable"));
            }

            // 显示小红点
            if (mIsLocatedOnLeft) {
                // The dot is placed and shown only while it is INVISIBLE, using the container's
                // current position from getX and getY.
                if (rightRedView.getVisibility() == View.INVISIBLE) {
                    AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX);
                    float x = mLinearLy.getX();
                    float y = mLinearLy.getY();
                    // 调整小红点的X、Y坐标
                    rightRedView.setX(x + mLinearLy.getWidth() - AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
                    rightRedView.setY(y - rightRedView.getHeight() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetY));
                    rightRedView.setVisibility(View.VISIBLE);
                }
            } else {
                if (leftRedView.getVisibility() == View.INVISIBLE) {
                    float x = mLinearLy.getX();
                    float y = mLinearLy.getY();
                    // 调整小红点的X、Y坐标
                    leftRedView.setX(x - leftRedView.getWidth() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetX));
                    leftRedView.setY(y - leftRedView.getHeight() + AppInfoUtils.dp2px(GlobalConfig.redDotOffsetY));
                    leftRedView.setVisibility(View.VISIBLE);
                }
            }
        } else if (action.equals("hide")) {
            // Clearing the flag before rescheduling lets the new hide task actually shrink the
            // ball.
            isReceiveNotification = false;

            // 定时任务：延时后自动隐藏
            schedulerHideTimer();

            // 隐藏小红点
            if (mIsLocatedOnLeft) {
                if (rightRedView.getVisibility() == View.VISIBLE) {
                    rightRedView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (leftRedView.getVisibility() == View.VISIBLE) {
                    leftRedView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
