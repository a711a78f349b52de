/*
 * Shows an inflated layout as a window of its own through WindowManager rather than as a child of
 * this FrameLayout, starting at the right edge a quarter of the way down the screen. A touch
 * listener moves that window under the finger, and a release after a drag starts a background
 * thread that slides it to the nearer side edge. A plain tap posts a FloatWindowEvent on the
 * default EventBus. An OrientationEventListener rounds device angles to quarter turns and animates
 * the content's rotation to match. layoutParams, windowManager and isSnapping are shared by the
 * touch handler, the snap thread and removeFromWindow, which release or setVisibility reaches to
 * take the window down.
 */
package com.garrilix.wifi.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtil;

/**
 * 全局浮窗，支持点击、拖动，松手后吸附到屏幕边缘
 */
public class FloatOpenPreView extends FrameLayout implements View.OnClickListener {


    /**
     * Enabled in init when the sensor can report orientation; release disables and drops it.
     */
    public OrientationEventListener orientationListener;
    /**
     * Decides which WindowManager and window type addToWindow uses.
     */
    public Context hostContext;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Read on each addToWindow; both the start position and the right snap limit use it.
     */
    public int screenWidth;
    /**
     * Raw screen coordinates of the press, compared with currentX/currentY to tell a drag from a
     * tap.
     */
    public float downX;
    public float downY;
    /**
     * Last quarter-turn angle applied; since it starts at 0, a first reading of 0 starts no
     * animation.
     */
    public int orientation;
    public float currentX;
    public float currentY;
    public View rootView;
    public ObjectAnimator rotationAnimator;
    /**
     * Created on the first snap and reused; each snap runs it on a new thread.
     */
    public Runnable edgeSnapRunnable;

    public FloatOpenPreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    @Override
    public void onClick(View view) {
                        // Reached through rootView's click listener, which the touch listener lets
                        // through only when the finger moved less than 20 px on both axes.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FloatWindowEvent());

    }

    @Override
    public void setVisibility(int visibility) {
        // Adds or removes the floating window instead of changing this FrameLayout's own
        // visibility, since super.setVisibility is not called; each VISIBLE call runs addToWindow
        // again with new layout params.
        if (visibility == View.VISIBLE) {
            addToWindow();
        } else {
            removeFromWindow();
        }
    }

    public final void rotateToOrientation(int orientation) {
        if (rootView == null) return;
        // Only a change of bucket animates. The 300 ms animation goes to an absolute angle
        // opposite the device turn, so 90 rotates the content to −90 and 270 to 90.
        if (this.orientation != orientation) {
            LogUtils.d("FloatOpenPreView", "onOrientationChanged===" + orientation);
            this.orientation = orientation;
            if (orientation == 90) {
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", -90f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else if (orientation == 180) {
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 180f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else if (orientation == 270) {
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 90f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else {
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 0f);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            }
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Sensor callbacks and any running rotation are stopped before the window is removed;
        // exceptions from removal are only printed.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        try {
            removeFromWindow();
            LogUtils.e("FloatOpenPreView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void init(Context context) {
        this.hostContext = context;
        // Without a context nothing is inflated, so rootView stays null and addToWindow and
        // rotateToOrientation return at once.
        if (hostContext == null) return;
        // Inflated with no parent because addToWindow places it in a window of its own.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_open_pre_view, null);
        addToWindow();
        //屏幕旋转的角度，监听器
        orientationListener = new OrientationEventListener(hostContext, SensorManager.SENSOR_DELAY_NORMAL) {
            public void onOrientationChanged(int rotation) {
                // -1 is the listener's unknown-orientation value and is treated as upright.
                if (rotation == -1) {
                    rotation = 0;
                }
                // Angles round to the nearest quarter turn, e.g. 100 becomes 90 and 200 becomes
                // 180. The exact boundaries 45, 135, 225 and 315 fall to the last branch and read
                // as 0.
                if (rotation > 315 || rotation < 45) {
                    rotation = 0;
                } else if (rotation > 45 && rotation < 135) {
                    rotation = 90;
                } else if (rotation > 135 && rotation < 225) {
                    rotation = 180;
                } else if (rotation > 225 && rotation < 315) {
                    rotation = 270;
                } else {
                    rotation = 0;
                }
                rotateToOrientation(rotation);
            }
        };
        // The listener is enabled only when a sensor can report orientation; otherwise the content
        // keeps its rotation.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.d("FloatOpenPreView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.d("FloatOpenPreView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    /**
     * 移除view
     */
    public void removeFromWindow() {
        // Clearing isSnapping makes a running snap thread exit at its next check. Nulling
        // windowManager makes repeated calls no-ops until addToWindow assigns it again. A view
        // whose add failed is not on the window and is not removed.
        isSnapping = false;
        if (windowManager != null && rootView != null && isRootAttached()) {
             windowManager.removeViewImmediate(rootView);
             windowManager = null;
        }
    }

    /**
     * 吸附到屏幕左右边缘
     */
    public final void startEdgeSnap(int positionX) {

        // A release left of mid-screen moves the window 80 px left per step, any other release
        // moves it right. With screenWidth 1080 and a release at x 300, a window at x 250 goes to
        // 170, 90 and 10, then clamps to 0 and stops after four updates about 10 ms apart.
        if (positionX < screenWidth / 2) {
            snapStep = -80;
        } else {
            snapStep = 80;
        }
        // Set before the thread starts so its loop runs at least once; removeFromWindow clears it
        // to end the loop early.
        isSnapping = true;
        if (edgeSnapRunnable == null) {
            edgeSnapRunnable = new Runnable() {
                @Override
                public void run() {
                    // The loop sleeps off the main thread. The window calls are posted to rootView
                    // so they run on the UI thread, and are dropped once removeFromWindow has run.
                    while (isSnapping) {
                        layoutParams.x += snapStep;
                        // x is clamped to 0 on the left and to screenWidth on the right, the same
                        // x that addToWindow starts from.
                        if (layoutParams.x <= 0) {
                            layoutParams.x = 0;
                            isSnapping = false;
                        } else if (layoutParams.x >= screenWidth) {
                            layoutParams.x = screenWidth;
                            isSnapping = false;
                        }
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (windowManager == null) {
                                    return;
                                }
                                // updateViewLayout needs a view that is attached to the window
                                // manager, so a detached view is added first.
                                if (!isRootAttached()) {
                                    windowManager.addView(rootView, layoutParams);
                                }
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                        });

                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
        }
        // Each call starts another thread on the same runnable, and threads started this way share
        // isSnapping and snapStep.
        new Thread(edgeSnapRunnable).start();

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isRootAttached() {
        // View.isAttachedToWindow exists from API 19, hence the KITKAT target.
        return rootView.isAttachedToWindow();
    }

    public boolean isSnapping;
    public int snapStep;

    @SuppressLint("ClickableViewAccessibility")
    public final void addToWindow() {
        if (rootView == null) return;
        // Each call builds new layout params; the touch handler and the snap thread read the
        // field, so they pick up the new object.
        screenWidth = ScreenUtil.getScreenWidth(hostContext);
        layoutParams = new WindowManager.LayoutParams();
        final Context context = hostContext;
        // An Activity context gives an application window through that activity's window manager.
        // Any other context uses the system window service, with the type chosen by SDK level:
        // APPLICATION_OVERLAY from O, TYPE_PHONE from N, TYPE_TOAST from KitKat and TYPE_PHONE
        // below that.
        if (context instanceof Activity) {//2.Activity 的add显示出来，受window管理
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {//1.是否为全局变量，在application所有界面都弹出来（上层吐丝）
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                }
            }
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the windows below, and LAYOUT_IN_SCREEN places the
        // window against the whole screen, as the raw touch coordinates are.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // With top-left gravity, x and y are offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.x = screenWidth;
        layoutParams.y = ScreenUtil.getScreenHeight(hostContext) / 4;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Measuring with unspecified specs gives the content's natural size, which the touch
        // handler needs to center the window under the finger.
        rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));


        // A failed add is only printed. The listeners below are still set, and the drag and snap
        // paths add the view when it is not attached.
        try {
            LogUtils.e("FloatOpenPreView", "initView addView mRootLay ");
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                // Every event recenters the params on the finger, 25 px higher. They reach the
                // window only through a drag update or a snap.
                layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        //获取到手指处的横坐标和纵坐标
                        downX = x;
                        downY = y;
                        currentX = x;
                        currentY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = x;
                        currentY = y;
                        // Moving more than 20 px from the press on either axis counts as a drag;
                        // smaller jitter leaves the window where it is.
                        if (Math.abs(currentX - downX) > 20 || Math.abs(currentY - downY) > 20) {
                            // 更新浮动窗口位置参数
                            if (!isRootAttached()) {
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A drag of 20 px or more on either axis snaps to an edge and consumes
                        // the release, so no click follows. Smaller movements are left to the click.
                        if (!(Math.abs(currentX - downX) < 20) || !(Math.abs(currentY - downY) < 20)) {
                            // The raw release x decides which side the window snaps to.
                            startEdgeSnap((int) x);
                            return true;
                        }
                        break;

                }
                // Not consuming the other events lets the view's own handling deliver onClick.
                return false;//不消费事件
            }
        });
        rootView.setOnClickListener(this);

    }

}
