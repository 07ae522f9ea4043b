/*
 * Shows a draggable floating ball as its own window on the activity's window manager, plus a
 * hidden full-screen mask that holds a delete target. Touch events drive everything: a press
 * records where the drag started and stops the hide timer; moves drag the window, show the mask
 * and highlight the target; a release docks the ball to an edge and restarts the timer. A release
 * that barely moved counts as a tap: it spins the ball, bursts particles and opens a web menu. A
 * release over the target asks for confirmation to destroy the ball. The activity, window manager,
 * ball view and timer are static, so the static hide and show methods act on the most recently
 * constructed instance.
 */
package com.game.sdk.view.gameFloat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.view.gameFloat.leonids.ParticleSystem;

public class FloatView {
    /**
     * Static and overwritten by every constructor call, so all instances share the latest
     * activity.
     */
    private static Activity mActivity;
    private WindowManager.LayoutParams wmParams;// 窗口参数的布局
    private static WindowManager wManager; // 用于创建，更新，删除层级窗口的类
    private static ImageView floatIV;//主体按钮

    private View mParentView;
    private OnTouchListener touchListener;
    private static int statusBarHeight;// 系统状态栏的高度
    private AuimationUtlis mAuimationUtlis;
    // 按钮tips窗口
    private PopupWindow mPopupWindow;

    /**
     * Five seconds after being started without a touch, onFinish slides the ball half out of view;
     * showFloatWindow and each release restart it.
     */
    private static CountDownTimer mHideTimer;

    /**
     * Only openMenu clears this. While it is true, the timer leaves the ball in place and every
     * touch event restarts the AuimationUtlis animation.
     */
    private boolean isNewMessage = false;// 是否有新消息

    /**
     * Side codes compared by the hide timer and set by the docking rule in floatEventUp.
     */
    private int LEFT = 0;
    private int RIGHT = 1;
    private int TOP = 2;
    /**
     * Default RIGHT, matching the initial x = screenWidth.
     */
    private int mHintLocation = RIGHT;// 提示等窗体默认显示位置

    private int screenHeigth;
    private int screenWidth;

    /**
     * Starts as 50 dp and is converted to pixels once in initFloat; half of it is the hide offset.
     */
    private int viewHeight = 50;

    private float xInScreen;// 当前点在屏幕上的x坐标
    private float yInScreen;// 当前点在屏幕上的y坐标
    private float xDownInScreen;// 初始点在屏幕上的x坐标
    private float yDownInScreen;// 初始点在屏幕上的y坐标

    private float xInView;// 初始点在view中的x坐标
    private float yInView;// 初始点在view中的y坐标

    /**
     * Set in initTimer, after the pixel conversion; for example, 50 dp at density 3 gives 150 px,
     * so the ball moves 75 px out of view.
     */
    private int length; //当前view高度的一半
    private View mParentViewDelete; //遮罩界面-删除悬浮球
    private WindowManager.LayoutParams wmParamsDelete;// 窗口参数的布局
    /**
     * These three sizes are read in posted runnables after layout, so they stay 0 until the mask
     * has been measured.
     */
    private int DeleteViewWwidth; //悬浮球删除区域的最大宽度
    private int DeleteViewHeight; //悬浮球删除区域的最大高度
    private int DeleteViewVHeight; //悬浮球删除区域的 当前高度

    private ImageView game_view_float_delete;// 悬浮窗删除区域
    private View game_view_float_delete_view;// 悬浮窗删除区域 - 用于获取高度

    /**
     * False on the first move of a gesture, so the mask appears only from the second move on;
     * reset on release.
     */
    private boolean isMove = false;

    /**
     * Any exception during setup is swallowed, which can leave the views, timer or static fields
     * unset.
     */
    public FloatView(Activity mActivity) {
        FloatView.mActivity = mActivity;
        try {
            initView();
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: the window manager and params must exist before views are added, floatIV must
     * exist before the listener and animation helper, and initTimer needs viewHeight already in
     * pixels.
     */
    private void initView() {
        initFloatWindowManage();
        initFloat();
        floatBtnEvent();
        initTimer();
        mAuimationUtlis = new AuimationUtlis(mActivity, floatIV);
    }

    /**
     * 初始化悬浮窗管理
     */
    private void initFloatWindowManage() {
        // Full display size in pixels; every edge, docking and hit-test calculation uses these two
        // values.
        wManager = mActivity.getWindowManager();
        screenWidth = wManager.getDefaultDisplay().getWidth();
        screenHeigth = wManager.getDefaultDisplay().getHeight();

        wmParams = new LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to the game activity rather than the overlay.
        wmParams.flags = LayoutParams.FLAG_FULLSCREEN
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at the right edge, matching mHintLocation RIGHT, a quarter of the way down the
        // screen.
        wmParams.x = screenWidth;
        wmParams.y = screenHeigth / 4;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;

        wmParamsDelete = new LayoutParams();
        wmParamsDelete.format = PixelFormat.RGBA_8888;
        wmParamsDelete.flags = LayoutParams.FLAG_FULLSCREEN
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParamsDelete.gravity = Gravity.LEFT | Gravity.TOP;
        wmParamsDelete.x = screenWidth / 2;
        wmParamsDelete.y = screenHeigth / 2;
        wmParamsDelete.width = LayoutParams.MATCH_PARENT;
        wmParamsDelete.height = LayoutParams.MATCH_PARENT;
    }

    /**
     * 初始化悬浮窗布局
     */
    private void initFloat() {
        //遮罩
        mParentViewDelete = LayoutInflater.from(mActivity).inflate(
                GameGetIDUtils.getLayoutId(mActivity, "game_view_float_delete"), null);
        game_view_float_delete = (ImageView) mParentViewDelete.findViewById(GameGetIDUtils
                .getId(mActivity, "game_view_float_delete"));
        game_view_float_delete_view = mParentViewDelete.findViewById(GameGetIDUtils
                .getId(mActivity, "game_view_float_delete_view"));
        // The mask is added once, hidden, and then only its visibility changes during drags.
        mParentViewDelete.setVisibility(View.GONE);
        wManager.addView(mParentViewDelete, wmParamsDelete);

        //删除区域最大范围
        game_view_float_delete.post(new Runnable() {
            @Override
            public void run() {
                DeleteViewWwidth = game_view_float_delete.getMeasuredWidth();
                DeleteViewHeight = game_view_float_delete.getMeasuredHeight();
            }
        });

        //删除区域当前范围
        game_view_float_delete_view.post(new Runnable() {
            @Override
            public void run() {
                DeleteViewVHeight = game_view_float_delete_view.getMeasuredHeight();
            }
        });

        //角标宽高
        viewHeight = FloatUtil.dip2px(mActivity, viewHeight);

        mParentView = LayoutInflater.from(mActivity).inflate(
                GameGetIDUtils.getLayoutId(mActivity, "game_float_layout"), null);
        floatIV = (ImageView) mParentView.findViewById(GameGetIDUtils.getId(
                mActivity, "game_float_icon"));
        // A fullscreen activity has no status bar offset; otherwise raw touch y is shifted by the
        // bar height to match window coordinates.
        int mFlagFullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if ((mActivity.getWindow().getAttributes().flags & mFlagFullScreen) == mFlagFullScreen) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = FloatUtil.getStatusBarHeight(mActivity);
        }
        wManager.addView(mParentView, wmParams);
    }

    private void initTimer() {
        length = viewHeight / 2;
        // One 5000 ms interval; onTick does nothing and only onFinish matters.
        mHideTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!isNewMessage) {
                    if (mHintLocation == LEFT) {
                        // Start and end offsets are equal, so the ball jumps half its height to
                        // the left at once and fillAfter keeps it there.
                        TranslateAnimation animation = new TranslateAnimation(
                                -length, -length, 0f, 0f);
                        animation.setDuration(10000);
                        animation.setFillAfter(true);
                        floatIV.startAnimation(animation);
                        wManager.updateViewLayout(mParentView, wmParams);
                    } else if (mHintLocation == RIGHT) {
                        TranslateAnimation animation = new TranslateAnimation(
                                length, length, 0f, 0f);
                        animation.setDuration(10000);
                        animation.setFillAfter(true);
                        floatIV.startAnimation(animation);
                        wManager.updateViewLayout(mParentView, wmParams);
                    } else {
                        // When docked at the top, the ball moves up by half its height instead.
                        TranslateAnimation animation = new TranslateAnimation(
                                0f, 0f, -length, -length);
                        animation.setDuration(10000);
                        animation.setFillAfter(true);
                        floatIV.startAnimation(animation);
                        wManager.updateViewLayout(mParentView, wmParams);
                    }
                }
            }
        };
        mHideTimer.start();
    }

    /**
     * 悬浮球点击事件
     */
    private void floatBtnEvent() {
        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A zero translation with fillAfter replaces any hide offset, bringing the
                        // ball fully back on screen when touched.
                        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 0f);
                        animation.setDuration(10000);
                        animation.setFillAfter(true);
                        floatIV.startAnimation(animation);
                        wManager.updateViewLayout(mParentView, wmParams);

                        floatEventDown(event);// 监听按下事件
                        break;
                    case MotionEvent.ACTION_MOVE:// 监听移动事件
                        floatEventMove(event);
                        break;
                    case MotionEvent.ACTION_UP:// 监听抬起事件
                        floatEventUp(v);
                        break;
                }
                // Runs after every action, not only on press.
                if (isNewMessage) {
                    mAuimationUtlis.StartAuimation();
                }
                // Consuming each event keeps the later MOVE and UP events of the gesture coming to
                // this listener.
                return true;
            }
        };

        floatIV.setOnTouchListener(touchListener);
    }

    /**
     * 悬浮球按下事件
     *
     * @param event
     */
    private void floatEventDown(MotionEvent event) {
        // The finger's offset inside the view lets the drag keep the same point of the ball under
        // the finger.
        xInView = event.getX();
        yInView = event.getY();
        xDownInScreen = event.getRawX();
        // Raw y minus the status bar height puts touch points in the same coordinates as
        // wmParams.y.
        yDownInScreen = event.getRawY() - statusBarHeight;
        xInScreen = event.getRawX();
        yInScreen = event.getRawY() - statusBarHeight;
        floatIV.setBackgroundResource(GameGetIDUtils.getDrawableId(mActivity,
                "game_float_check"));
        // Cancelled so the ball cannot hide in the middle of a drag; floatEventUp starts the timer
        // again.
        mHideTimer.cancel();
    }

    /**
     * 悬浮球移动事件
     *
     * @param event
     */
    private void floatEventMove(MotionEvent event) {
        if (isMove) {
            mParentViewDelete.setVisibility(View.VISIBLE);
        }
        isMove = true;

        xInScreen = event.getRawX();//获取当前浮标的x,y坐标
        yInScreen = event.getRawY() - statusBarHeight;

        // Only fires when both axes differ from the press point; a purely horizontal or vertical
        // move keeps the popup.
        if (xInScreen != xDownInScreen && yInScreen != yDownInScreen)
            removeBigWindow();
        // 手指移动的时候更新小浮窗的位置
        wmParams.x = (int) (xInScreen - xInView);
        // For example, a touch 20 px into the view at raw x 500 puts the window at x 480, with y
        // handled the same way.
        wmParams.y = (int) (yInScreen - yInView);
        updateViewPosition();

        //判断是否在删除范围内
        if ((screenWidth - DeleteViewWwidth) / 2 <= xInScreen
                && xInScreen <= ((screenWidth - DeleteViewWwidth) / 2) + DeleteViewWwidth
                && screenHeigth - DeleteViewHeight - DeleteViewVHeight <= yInScreen
                && yInScreen <= screenHeigth - DeleteViewVHeight) {
            // The target is a box of width DeleteViewWwidth centred horizontally, spanning from
            // screenHeigth - DeleteViewHeight - DeleteViewVHeight to screenHeigth -
            // DeleteViewVHeight; with width 1080 and box 200, x must lie in 440..640.
            game_view_float_delete.setBackgroundResource(GameGetIDUtils
                    .getDrawableId(mActivity, "game_float_delete_enter"));
        } else {
            game_view_float_delete.setBackgroundResource(GameGetIDUtils
                    .getDrawableId(mActivity, "game_float_delete"));
        }
    }

    /**
     * 删除悬浮球窗体
     */
    private void DeleteFloat() {
        // Confirming destroys the ball through FloatPresentImpl; cancelling restores the normal
        // icon and restarts the hide timer.
        new FloatDeleteDialog(mActivity).builder()
                .setDleteButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            FloatPresentImpl.getInstance().destoryFloat();
                        } catch (Exception e) {

                        }
                    }
                })
                .setCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFloatWindow();
                    }
                }).show();
    }

    /**
     * 悬浮偷抬起事件
     *
     * @param floatView
     */
    private void floatEventUp(final View floatView) {
        //设置为默认删除OFF时的背景
        game_view_float_delete.setBackgroundResource(GameGetIDUtils
                .getDrawableId(mActivity, "game_float_delete"));

        isMove = false;
        // Docking rule. In the upper half, the left or right eighth docks to that side and the
        // middle docks to the top. In the lower half, the ball docks left or right by the centre
        // line. With a 1080 px width the eighth is 135; x exactly 135 or 945 docks to the top.
        if (yInScreen < screenHeigth / 2) {

            if (xInScreen < screenWidth / 8) {
                wmParams.x = 0;
                mHintLocation = LEFT;
            } else if (xInScreen > screenWidth - screenWidth / 8) {
                // screenWidth + 100 pushes the window past the right edge so it sits flush against
                // it.
                wmParams.x = screenWidth + 100;
                mHintLocation = RIGHT;
            } else if (xInScreen >= screenWidth / 8
                    && xInScreen <= (screenWidth - screenWidth / 8)) {
                // Docking to the top keeps the dragged x and only moves y to 0.
                wmParams.y = 0;
                mHintLocation = TOP;
            }

        } else {
            if (xInScreen < screenWidth / 2) {
                wmParams.x = 0;
                mHintLocation = LEFT;
            } else {
                wmParams.x = screenWidth + 100;
                mHintLocation = RIGHT;
            }
        }

        // Restarted on every release, so the ball hides 5 s after the last touch.
        mHideTimer.start();
        updateViewPosition();

        // Less than 10 px of travel on both axes counts as a tap; a press at (300, 400) released
        // at (306, 395) is a tap.
        if (Math.abs(xInScreen - xDownInScreen) < 10
                && Math.abs(yInScreen - yDownInScreen) < 10) {
            // A 360° spin about the centre lasting 800 ms, the same delay the handler below waits
            // before opening the menu.
            RotateAnimation ra = new RotateAnimation(0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            ra.setInterpolator(new LinearInterpolator());
            ra.setDuration(800);
            ra.setFillAfter(true);
            floatIV.setAnimation(ra);
            Drawable drawable = mActivity.getResources().getDrawable(GameGetIDUtils.getDrawableId(mActivity,
                    "game_float_uncheck"));
            // Shrinks each particle image to 10×10 px.
            drawable = zoomDrawable(drawable, 10, 10);// 缩放
            // Up to 100 particles, each living 1000 ms; oneShot then emits 70 of them from the
            // touched view.
            ParticleSystem particleSystem = new ParticleSystem(mActivity, 100, drawable, 1000);
            particleSystem.setScaleRange(0.7f, 1.3f);
            particleSystem.setSpeedRange(0.05f, 0.07f);
            particleSystem.setRotationSpeedRange(90, 180);
            particleSystem.setFadeOut(200, new AccelerateInterpolator());
            particleSystem.oneShot(floatView, 70);
            // The touch callback runs on the UI thread, so this Handler posts back to it once the
            // spin ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMenu();// 打开菜单
                    floatIV.setBackgroundResource(GameGetIDUtils.getDrawableId(
                            mActivity, "game_float_uncheck"));
                }
            }, 800);
        } else {
            floatIV.setBackgroundResource(GameGetIDUtils.getDrawableId(
                    mActivity, "game_float_uncheck"));
        }

        // Hidden before the hit test. The test uses the coordinates from the last DOWN or MOVE,
        // because the UP event itself is never read.
        mParentViewDelete.setVisibility(View.GONE);

        //释放移动判断是否在删除范围内
        if ((screenWidth - DeleteViewWwidth) / 2 <= xInScreen
                && xInScreen <= ((screenWidth - DeleteViewWwidth) / 2) + DeleteViewWwidth
                && screenHeigth - DeleteViewHeight - DeleteViewVHeight <= yInScreen
                && yInScreen <= screenHeigth - DeleteViewVHeight) {
            DeleteFloat();
        }
    }

    /**
     * 设置悬浮球为隐藏状态的背景
     */
    public static void hideFloatWindow() {
        // Uses the static view from the latest constructor, so a FloatView must have been built
        // first.
        floatIV.setBackgroundResource(GameGetIDUtils.getDrawableId(
                mActivity, "float_btn_hide"));
    }

    /**
     * 恢复悬浮球显示并开始计时收起
     */
    public static void showFloatWindow() {
        // start begins the 5 s countdown again from now.
        mHideTimer.start(); // 开始计时关闭
        floatIV.setBackgroundResource(GameGetIDUtils.getDrawableId(
                mActivity, "game_float_uncheck"));
    }

    /**
     * 悬浮球打开悬浮菜单
     */
    private void openMenu() {
        // The openId comes from shared preferences and defaults to an empty string; IsVertical is
        // 0 when GamePlatformData.direction is true and 1 otherwise.
        String url = GameUrls.url + "appId=" + GamePlatformData.APP_ID
                + "&openId=" + (String) GameSpUtils.get(GamePlatformData.save_account_fast,
                mActivity, "openId", "") + "&appkey=" + GamePlatformData.APP_KEY
                + "&packageid=" + GamePlatformData.PACKAGE_ID
                + "&IsVertical=" + (GamePlatformData.direction ? 0 : 1);
        new FloatDialog(mActivity).builder(url).show();
        // Opening the menu clears the new-message state and stops its attention animation.
        isNewMessage = false;
        mAuimationUtlis.StopAuimation();
    }

    /**
     * 刷新视图
     */
    private void updateViewPosition() {
        wManager.updateViewLayout(mParentView, wmParams);
    }

    /**
     * 移除大弹窗
     */
    private void removeBigWindow() {
        // Nulled after dismissal, so repeated calls do nothing.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 移除全部组件
     */
    public void removeAllWindow() {
        // The steps run in order inside one try; if one throws, the later ones are skipped and the
        // error is swallowed.
        try {
            removeBigWindow();
            mHideTimer.cancel();
            mPopupWindow = null;
            // Detaches both windows right away rather than on a later layout pass.
            wManager.removeViewImmediate(mParentView);
            wManager.removeViewImmediate(mParentViewDelete);
        } catch (Exception e) {
        }
    }

    /**
     * 将 drawable 缩放到指定宽高
     *
     * @param resource 原图
     * @param w 目标宽度
     * @param h 目标高度
     * @return 缩放后的 drawable
     */
    public Drawable zoomDrawable(Drawable resource, int w, int h) {
        // 加载需要操作的图片
        int width = resource.getIntrinsicWidth();
        int height = resource.getIntrinsicHeight();

        Bitmap oldbmp = drawableToBitmap(resource); // drawable 转换成 bitmap

        // 创建操作图片用的 Matrix 对象
        Matrix matrix = new Matrix();

        // 计算缩放比例
        float sx = ((float) w / width);
        // Scale factors are target size over intrinsic size; a 40×40 drawable scaled to 10×10
        // gives 0.25 on each axis.
        float sy = ((float) h / height);

        // 设置缩放比例
        matrix.postScale(sx, sy);

        // 建立新的 bitmap，其内容是对原 bitmap 的缩放后的图
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
                matrix, true);
        return new BitmapDrawable(newbmp);
    }

    /**
     * drawable 转换 bitmap
     */
    public Bitmap drawableToBitmap(Drawable resource) {
        int intrinsicWidth = resource.getIntrinsicWidth();
        int intrinsicHeight = resource.getIntrinsicHeight();

        // ARGB_8888 keeps transparency; RGB_565 is used only when the drawable reports itself
        // opaque, which halves the memory.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would not know its area, so this makes it fill the bitmap at
        // its intrinsic size.
        resource.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        resource.draw(canvas);

        return bitmap;
    }
}
