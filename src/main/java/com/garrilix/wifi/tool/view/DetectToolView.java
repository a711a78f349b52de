/*
 * Drives a WiFi safety-check screen: it inflates and binds the layout, watches WiFi connectivity
 * through a WifiStateMonitor and a NETWORK_STATE_CHANGED broadcast receiver, and moves the UI
 * between no-WiFi, detecting and result states. initView must run before getRootView returns a
 * view, and onDestroy releases the monitor, the receiver and the countdown. startDetectIfWifi asks
 * the presenter to start. setSafeDataAndLoad hands in the item groups, and loadWifiDetect lists
 * them and, after a random delay, gives them to the presenter. updateDetectList and
 * showDetectResult take progress and outcome. The shared flags startedDetect, detectFinished and
 * detectState decide whether a new run may start and what the result button does.
 */
package com.garrilix.wifi.tool.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.WiFiRepairBean;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.listener.AdListener;
import com.garrilix.wifi.listener.DetectStateListener;
import com.garrilix.wifi.listener.ToolViewCallback;
import com.garrilix.wifi.luckly.model.AdRequestModel;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.tool.presenter.DetectPresenter;
import com.garrilix.wifi.utils.db.RepairRecordDb;
import com.garrilix.wifi.utils.WifiStateMonitor;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.utils.WifiUtil;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi 检测视图管理（根据 {@link DetectStateListener} 显示检测结果 与 切换 wifi 连接状态）、
 * 安全项列表
 */
public class DetectToolView implements View.OnClickListener, DetectStateListener, AdListener {

  public String tag = "WifiDetectView";
  public Activity activity;
  public RelativeLayout rootView;
  /** 未连接 wifi 时显示的视图 */
  public RelativeLayout noWifiLay;
  /** 包裹 wifi 安全列表，检测状态的安全列表的父级视图 */
  public View wifiLay;
  /** 信号强度数字 */
  public TextView signalTv;
  /** 信号强度文字 */
  public TextView signalDesTv;
  /** 头部视图 */
  public LinearLayout topLay;
  /** 检测状态文字 */
  public TextView checkStateTv;
  /** 检测项文字 */
  public TextView checkItemTv;
  /** 检测的每一项 */
  public RecyclerView recyclerView;
  /** 检测动画 */
  public LottieAnimationView checkAnimLav;
  public TextView checkResultTv;
  public TextView finishTopTv;

  /**
   * Built once in setupAdapter. A row shows a spinning loading icon while its item's loadTime is
   * above 0, and a result icon once it is 0 or less.
   */
  public BaseRecyclerAdapter<WiFiSafeBean.SafeListBean> listAdapter;
  /**
   * Set by setSafeDataAndLoad. The group at index 0 holds the items that are checked, and
   * loadWifiDetect and showDetectResult read only that group's list for the rows and the item
   * count.
   */
  public List<WiFiSafeBean.SafeDataBean> safeDataList;
  /**
   * Emptied by setDetectingUi(true) and refilled by loadWifiDetect, so it holds only the current
   * run's items.
   */
  public List<WiFiSafeBean.SafeListBean> itemList = new ArrayList<>();
  public int signalLevel;
  /**
   * signalLevel minus CommonUtils.randomInt(1, 9); shown while detecting, while signalLevel is
   * shown after a safe result.
   */
  public int displaySignal;

  public DetectPresenter presenter;
  public ToolViewCallback callback;
  /**
   * 是否连接上 wifi
   * true，连接上
   * false，没有连接
   */
  public boolean wifiConnected;
  /**
   * 当前是否已经启动检测
   */
  public boolean startedDetect;
  /**
   * False from the start of loadWifiDetect until showDetectResult; the receiver and
   * startDetectIfWifi only allow a new run while it is true.
   */
  public boolean detectFinished;
  /**
   * 开始检测前的随机延时
   */
  public int delayMillis;
  /**
   * countdownSeconds is both the timer length and the number shown on the button, and each tick
   * lowers it; timerRunning stops a second timer from starting.
   */
  public CountDownTimer countDownTimer;
  public int countdownSeconds;
  public boolean timerRunning;
  /**
   * Stores SSIDs that went through the optimize action; created in initView, so it is null before
   * that.
   */
  public RepairRecordDb repairDb;
  public boolean hideBack, showGuide;
  /**
   * 检测结果状态
   * 0 结果安全（非主页，点击立即上网）
   * 1 结果安全（主页，点击重新检测）
   * 2 结果不安全（点击立即优化）
   */
  public int detectState = 0;

  /**
   * wifi 状态监听
   */
  public WifiStateMonitor wifiMonitor;
  /**
   * Registered in registerWifiReceiver and unregistered in onDestroy.
   */
  public WifiChangeReceiver wifiChangeReceiver;
  /**
   * One instance, created in setupAdapter and shared by every loading row.
   */
  public RotateAnimation rotateAnimation;

  /**
   * Only stores references; no view exists until initView runs.
   */
  public DetectToolView(Activity activity, DetectPresenter presenter, ToolViewCallback callback, boolean hideBack, boolean showGuide) {
    this.activity = activity;
    this.presenter = presenter;
    this.callback = callback;
    this.hideBack = hideBack;
    this.showGuide = showGuide;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_iv: {
        if (activity != null) activity.onBackPressed();
        break;
      }
      case R.id.checkResultTv: {
        LogUtils.d(tag, "checkResultTv Click");
        // State 0: screens other than MainActivity and HomeActivity close themselves, then both
        // page events are posted whatever the activity is.
        if (detectState == 0) {
          if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity)) {
            if (activity != null) activity.finish();
          }
          EventBus.getDefault().post(new MainViewPageEvent(0));
          EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE));
        } else if (detectState == 1) {
          // State 1 reruns the check only while WiFi is connected; otherwise it shows a toast.
          boolean connected = WifiUtil.isWifiConnected(activity);
          if (connected) {
            scheduleDetect();
          } else {
            ToastUtils.showToast("请开启WiFi后再进行检查！");
          }
        } else {
          // State 2 and any other value record the current SSID as repaired, with the current
          // time, before the rerun, so that run's loadWifiDetect finds repairWifi true and marks
          // every item safe.
          boolean connected = WifiUtil.isWifiConnected(activity);
          if (connected) {
            repairDb.insert(new WiFiRepairBean(WifiUtil.getSsid(activity), System.currentTimeMillis(), RepairRecordDb.STATUS_REPAIRED));
            scheduleDetect();
          } else {
            ToastUtils.showToast("请开启WiFi后再进行检查！");
          }
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onAdLoaded(List<BannerAdInfo> adInfos) {
    if (isActivityGone()) return;
  }

  /**
   * Skipped when AppApplication.isCloseAllAd is set; otherwise requests ads for the current user
   * id with slot "8", and the results come back to onAdLoaded or onAdError.
   */
  public final void loadAd() {
    if (AppApplication.isCloseAllAd) return;
    new AdRequestModel(this).requestAd(UserManager.getInstance().getUserId(), "8");
  }

  @Override
  public void onAdError(int errCode, String errMsg) {
    LogUtils.e(tag, "errCode = " + errCode + " errMsg = " + errMsg);
  }

  // 释放 wifi 监听与广播接收器，并取消倒计时
  public void onDestroy() {
    // Releases the monitor, unregisters the receiver that registerWifiReceiver added, then stops
    // any countdown.
    if (wifiMonitor != null) wifiMonitor.release();
    if (activity != null && wifiChangeReceiver != null) activity.unregisterReceiver(wifiChangeReceiver);
    cancelTimer();
  }

  @Override
  public void onDetectStateChanged(int state) {
    // Changes that arrive before bindViews has found both layouts are ignored.
    if (noWifiLay == null || wifiLay == null) return;
    switch (state) {
      // 检测到有 wifi 连接
      case 1:
        // After 2 s, if the result header is not showing, clears startedDetect so
        // startDetectIfWifi can begin a run; if finishTopTv is null, no run is started.
        ThreadUtils.postDelayed(new ThreadTask() {
          @Override
          public void run() {
            if (isActivityGone()) return;
            noWifiLay.setVisibility(View.GONE);
            wifiLay.setVisibility(View.VISIBLE);
            if (finishTopTv != null && finishTopTv.getVisibility() != View.VISIBLE) {
              startedDetect = false;
              startDetectIfWifi();
            }
          }
        }, 2000);
        break;
      // 没有 wifi 连接
      case 3:
        // States other than 1 and 3 leave the UI unchanged.
        noWifiLay.setVisibility(View.VISIBLE);
        wifiLay.setVisibility(View.GONE);
        break;
    }
  }

  public class WifiChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (context == null || intent == null)
        return;
      String action = intent.getAction();
      // 网络状态改变的广播
      if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
        // The NetworkInfo carried in the broadcast's EXTRA_NETWORK_INFO extra.
        NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        LogUtils.e(tag, "--网络状态--" + netWorkInfo.toString());
        if (NetworkInfo.State.DISCONNECTED == netWorkInfo.getState()) {
          LogUtils.e(tag, "wifi没连接上,已断开");
          noWifiLay.setVisibility(View.VISIBLE);
          wifiLay.setVisibility(View.GONE);
          wifiConnected = false;
        } else if (NetworkInfo.State.CONNECTED == netWorkInfo.getState()) {
          LogUtils.e(tag, WifiUtil.getSsid(context) + "：wifi连接上了");
          noWifiLay.setVisibility(View.GONE);
          wifiLay.setVisibility(View.VISIBLE);
          wifiConnected = true;
          // Before initView has created repairDb, a connect only switches the layouts.
          if (repairDb == null) return;
          String connectedWifiName = WifiUtil.getSsid(context);
          boolean repairWifi = repairDb.isRepaired(connectedWifiName);
          // 之前优化过的 wifi 不用再检测
          if (repairWifi || !detectFinished) {
            return;
          }
          restartDetectIfConnected();
        } else if (NetworkInfo.State.CONNECTING == netWorkInfo.getState()) {
          // A connecting state is only logged.
          String ssid = WifiUtil.getWifiInfo(context).getSSID();
          LogUtils.e(tag, ssid + "-->wifi正在连接");
        }
      }
    }
  }

  /**
   * Clearing startedDetect lets startDetectIfWifi call presenter.startDetect again, as long as
   * WiFi is connected.
   */
  public final void restartDetectIfConnected() {
    if (isActivityGone()) return;
    startedDetect = false;
    startDetectIfWifi();
  }

  public final void toggleCheckAnim(boolean isShowAnim) {
    if (checkAnimLav == null) return;
    // Showing sets the asset folder and JSON each time, then plays in a loop; hiding cancels
    // playback before hiding the view.
    if (isShowAnim) {
      checkAnimLav.setVisibility(View.VISIBLE);
      checkAnimLav.loop(true);
      checkAnimLav.setImageAssetsFolder("wifi_detect_tool");
      checkAnimLav.setAnimation("wifi_detect_tool.json");
      checkAnimLav.playAnimation();
    } else {
      checkAnimLav.cancelAnimation();
      checkAnimLav.setVisibility(View.GONE);
    }
  }

  // 检测的每一个安全项目
  public void updateDetectList(int position, List<WiFiSafeBean.SafeListBean> safeItems) {
    // Replaces the adapter's rows with safeItems; nothing happens if the adapter is not built yet
    // or the activity is gone.
    if (isActivityGone()) return;
    if (listAdapter != null) listAdapter.setData(safeItems);
  }

  public void initView(Bundle savedInstanceState) {
    if (activity == null) return;
    int mainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
    // Created before bindViews, which registers the monitor and receiver whose callbacks read
    // repairDb.
    repairDb = new RepairRecordDb(activity);
    // Inflated with no parent; bindViews looks up every child through rootView, so this must come
    // first.
    rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_tool_view, null);
    loadAd();
    bindViews();
  }

  public final void setupAdapter() {
    if (rotateAnimation == null) {
      // A turn from 0 to 360 degrees around the icon's centre, 800 ms each, repeated without end
      // at constant speed.
      rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      rotateAnimation.setInterpolator(new LinearInterpolator());
      rotateAnimation.setDuration(800);
      rotateAnimation.setRepeatCount(Animation.INFINITE);
      rotateAnimation.setFillAfter(true);
      rotateAnimation.setStartOffset(10);
    }
    if (listAdapter == null) {
      // The adapter is created and attached once; later calls only refresh it.
      listAdapter = new BaseRecyclerAdapter<WiFiSafeBean.SafeListBean>(activity, R.layout.item_wifi_detect_item_tool) {
        @Override
        public void convert(RecyclerViewHolder holder, WiFiSafeBean.SafeListBean safeItem, int position) {
          TextView titleTv = (TextView) holder.getView(R.id.titleTv);
          ImageView imageView = (ImageView) holder.getView(R.id.animationIv);
          titleTv.setText(safeItem.getName());
          // 执行完毕
          if (safeItem.getLoadTime() <= 0) {
            imageView.clearAnimation();

            // A true status shows wifi_safe_gou_tool and a false one wifi_safe_cha_tool.
            if (safeItem.isStatus()) {
              imageView.setImageResource(R.mipmap.wifi_safe_gou_tool);
            } else {
              imageView.setImageResource(R.mipmap.wifi_safe_cha_tool);
            }
          } else {
            imageView.setImageResource(R.mipmap.wifi_safe_loading_tool);
            // On first bind the animation is attached so it starts when the view is drawn; a row
            // that already has one is restarted explicitly.
            if (imageView.getAnimation() == null) {
              imageView.setAnimation(rotateAnimation);
            } else {
              imageView.startAnimation(rotateAnimation);
            }
          }
        }
      };
      recyclerView.setAdapter(listAdapter);
    } else {
      listAdapter.refresh();
    }
  }

  /**
   * Start is included and end is not: for (3, 8), Math.random() * 5 lies in [0, 5), which
   * truncates to 0 to 4, so the result is 3 to 7.
   */
  public final int randomInRange(int startMills, int endMills) {
    return startMills + (int) (Math.random() * (endMills - startMills));
  }

  public View getRootView() {
    return rootView;
  }

  public final void loadWifiDetect() {
    LogUtils.d(tag, "---loadWifiDetect---");
    detectFinished = false;  // 重置检测完成标记
    setDetectingUi(true); // 切换为检测中状态
    if (checkStateTv != null) {
      // detectState 2 means the last result was unsafe, so this run is the optimize pass; this
      // overwrites the text setDetectingUi just set.
      checkStateTv.setText(detectState == 2 ? "正在进行安全优化..." : "正在进行安全检测...");
    }
    if (checkItemTv != null) {
      checkItemTv.setText(detectState == 2 ? "安全修复" : "安全检测");
    }
    // Without data at index 0 or repairDb, the run stops after the UI has switched to detecting.
    if (safeDataList == null || safeDataList.get(0) == null || repairDb == null) return;
    List<WiFiSafeBean.SafeListBean> safeDetailList = safeDataList.get(0).getList();
    String ssid = WifiUtil.getSsid(activity);
    boolean repairWifi = repairDb.isRepaired(ssid);
    // 已优化过的 wifi 或正在优化时，各项直接标记为安全
    for (WiFiSafeBean.SafeListBean safeItem : safeDetailList) {
      // Each item gets a load time of 3 to 7, which keeps its row spinning until the value drops
      // to 0 or less.
      safeItem.setLoadTime(randomInRange(3, 8));
      if (!repairWifi && detectState != 2) continue;
      if (safeItem.isStatus()) continue;
      safeItem.setStatus(true);
      safeItem.setStatus_text("安全");
    }
    // Shows displaySignal and hides the signal description while detecting.
    signalTv.setText(Html.fromHtml(activity.getString(R.string.detect_signal, displaySignal + "")));
    signalDesTv.setVisibility(View.INVISIBLE);
    // setDetectingUi emptied itemList, so it now holds only this run's items.
    itemList.addAll(safeDetailList);
    refreshListAndScroll();
    // The presenter gets the same item objects after delayMillis, which bindViews chose.
    ThreadUtils.postDelayed(new ThreadTask() {
      @Override
      public void run() {
        if (isActivityGone()) return;
        // 检测 wifi 安全项
        if (presenter != null) presenter.detectSafeItems(safeDetailList);
      }
    }, delayMillis);
    ThreadUtils.postDelayed(new ThreadTask() {
      @Override
      public void run() {
        if (isActivityGone()) return;
        // Fires only for a repaired SSID and only when isCloseAllAd is false, one second after
        // loading starts.
        if (repairWifi && callback != null && !AppApplication.isCloseAllAd) {
          callback.checkShowVideoAdAndRefresh(false);
        }
      }
    }, 1000);
  }

  /**
   * 检测项全部完成，展示最终结果
   */
  public void showDetectResult(int unsafeCount) {
    LogUtils.d(tag, "---loadWifiDetectSuccess---");
    if (isActivityGone()) return;
    if (safeDataList == null) return;
    // Marks the run done so the receiver and startDetectIfWifi can start another one.
    detectFinished = true;
    setDetectingUi(false); // 切换为结果状态
    if (finishTopTv != null) {
      finishTopTv.setText(unsafeCount > 0 ? "存在安全隐患" : "安全WiFi");
    }
    if (unsafeCount > 0) {

      if (safeDataList.size() > 1) {
        WiFiSafeBean.SafeDataBean unSafeBean = safeDataList.get(1);
      }
      // State 2 makes the result button record a repair and rerun.
      detectState = 2;
      if (checkStateTv != null) {
        // Counts every item in group 0, unsafe ones included: 6 items with 2 unsafe gives
        // "经过6项…发现2处".
        int listSize = safeDataList.get(0).getList() != null ? safeDataList.get(0).getList().size() : 0;
        checkStateTv.setText("经过" + listSize + "项安全监测，该网络发现" + unsafeCount + "处安全隐患请谨慎上网");
      }
      if (topLay != null) {
        topLay.setBackgroundColor(Color.parseColor("#FF470D"));
      }
      if (checkResultTv != null) {
        // The countdown runs from 3; startCountdown reads this value.
        countdownSeconds = 3;
        checkResultTv.setBackgroundResource(R.drawable.bg_shape_main_tool_btn_30);
        checkResultTv.setVisibility(View.VISIBLE);
        checkResultTv.setTextColor(Color.WHITE);
        // The countdown and the disabled button are used only when isCloseAllAd is false. Otherwise
        // the user has to press the button.
        if (!AppApplication.isCloseAllAd) {
          checkResultTv.setEnabled(false);
          checkResultTv.setText("立即优化(" + countdownSeconds + ")");
          // When the countdown ends, the button clicks itself, so onClick takes the state 2 path.
          startCountdown(checkResultTv, "立即优化");
        } else {
          checkResultTv.setText("立即优化");
        }
      }
    } else {
      if (detectState == 2) {
        if (safeDataList.size() > 2) {
          WiFiSafeBean.SafeDataBean safeBean = safeDataList.get(2);
        }
      } else {
        if (safeDataList.size() > 3) {
          WiFiSafeBean.SafeDataBean safeBean = safeDataList.get(3);
        }
      }
      // MainActivity and HomeActivity get state 1, a rerun button; other screens get state 0,
      // which closes the screen.
      if (activity instanceof MainActivity || activity instanceof HomeActivity) {
        detectState = 1;
      } else {
        detectState = 0;
      }
      if (checkStateTv != null) {
        int listSize = safeDataList.get(0).getList() != null ? safeDataList.get(0).getList().size() : 0;
        checkStateTv.setText("经过" + listSize + "项安全监测，该网络未发现安全隐患请放心上网");
      }
      if (topLay != null) {
        topLay.setBackgroundColor(activity.getColor(R.color.marketMainColor));
      }

      if (signalTv != null && signalDesTv != null) {
        // After a safe result the real signalLevel replaces displaySignal, and the description
        // shows again.
        signalTv.setText(Html.fromHtml(activity.getString(R.string.detect_signal, signalLevel + "")));
        signalDesTv.setVisibility(View.VISIBLE);
      }
      if (checkResultTv != null) {
        checkResultTv.setBackgroundResource(R.drawable.bg_shape_main_tool_btn_30);
        checkResultTv.setTextColor(activity.getColor(R.color.white));
        checkResultTv.setText(detectState == 0 ? "立即上网" : "重新优化");
      }
      // The guide event is delayed 500 ms and is dropped if the activity is gone by then.
      ThreadUtils.postDelayed(new ThreadTask() {
        @Override
        public void run() {
          if (isActivityGone()) return;
          if (showGuide) {
            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
          }
        }
      }, 500);
    }

    // Posted for both safe and unsafe results.
    postTipsFinishEvent();
  }

  public final void startCountdown(TextView tipTv, String text) {
    // Does nothing while a countdown is running; otherwise any old timer is cleared first.
    if (timerRunning) return;
    cancelTimer();
    timerRunning = true;
    countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
        // Each tick shows the current number and then lowers it, so a countdown from 3 shows (3),
        // (2) and so on.
        tipTv.setText(text + "(" + countdownSeconds + ")");
        countdownSeconds--;
      }

      @Override
      public void onFinish() {
        // Clears timerRunning first so a later result can start a new countdown; the self-click
        // then triggers onClick.
        cancelTimer();
        tipTv.setText(text);
        tipTv.setEnabled(true);
        tipTv.performClick();
      }
    };
    countDownTimer.start();
  }

  public void scheduleDetect() {
    // Waits 300 ms, then runs loadWifiDetect unless the activity has gone.
    ThreadUtils.postDelayed(new ThreadTask() {
      @Override
      public void run() {
        if (isActivityGone()) return;
        loadWifiDetect();
      }
    }, 300);
  }

  /**
   * Needs rootView from initView; back_iv and checkResultTv must exist in the layout, since
   * listeners are set on them directly.
   */
  public final void bindViews() {
    signalTv = rootView.findViewById(R.id.signalTv);
    signalDesTv = rootView.findViewById(R.id.signalDesTv);
    topLay = rootView.findViewById(R.id.topLay);
    checkStateTv = rootView.findViewById(R.id.checkStateTv);
    checkItemTv = rootView.findViewById(R.id.checkItemTv);
    wifiLay = rootView.findViewById(R.id.wifiLay);
    noWifiLay = rootView.findViewById(R.id.no_wifi_lay);
    ImageView back = rootView.findViewById(R.id.back_iv);
    recyclerView = rootView.findViewById(R.id.recyclerView);
    checkAnimLav = rootView.findViewById(R.id.checkAnimLav);
    finishTopTv = rootView.findViewById(R.id.finishTopTv);
    checkResultTv = rootView.findViewById(R.id.checkResultTv);
    checkResultTv.setOnClickListener(this);
    back.setOnClickListener(this);
    recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
    if (hideBack) {
      back.setVisibility(View.GONE);
    }
    // A true KEY_FIRST_DETECT (the default) gives a 300 to 999 ms delay before the presenter
    // starts; otherwise the delay is 6000 to 8999 ms.
    boolean firstDetect = Hawk.get("KEY_FIRST_DETECT", true);
    if (firstDetect) {
      delayMillis = randomInRange(300, 1000);
    } else {
      delayMillis = randomInRange(6000, 9000);
    }
    // 先根据结果显示网络情况，再根据 wifi 广播切换连接状态
    if (WifiUtil.isWifiConnected(activity)) {
      noWifiLay.setVisibility(View.GONE);
      wifiLay.setVisibility(View.VISIBLE);
      // 有网
    } else {
      noWifiLay.setVisibility(View.VISIBLE);
      wifiLay.setVisibility(View.GONE);
      if (showGuide) {
        EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
      }
      // 没网
    }
    // Passes this as the DetectStateListener, so onDetectStateChanged depends on the layouts bound
    // above.
    wifiMonitor = new WifiStateMonitor(activity, this);
    registerWifiReceiver();
    signalLevel = WifiUtil.getSignalLevel(activity);
    // 展示的信号值比实际值低一个随机数
    int randomLevel = CommonUtils.randomInt(1, 9);
    // For example, level 70 and a random 4 show 66.
    displaySignal = signalLevel - randomLevel;
  }

  /**
   * Always clears timerRunning, even when there is no timer to cancel.
   */
  public final void cancelTimer() {
    LogUtils.e(tag, "cancelTimerOut");
    timerRunning = false;
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  // 注册 wifi 网络状态变化的广播接收器
  public final void registerWifiReceiver() {
    // Registered on the activity's context; onDestroy must unregister it through the same
    // activity.
    wifiChangeReceiver = new WifiChangeReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    activity.registerReceiver(wifiChangeReceiver, filter);
  }

  /**
   * 切换检测加载状态
   *
   * @param isDetecting true, 正在检测
   *                    false, 检测完毕
   */
  public final void setDetectingUi(boolean isDetecting) {
    // Shows or hides the check animation; the result header and button are hidden while detecting
    // and shown afterwards.
    toggleCheckAnim(isDetecting);
    if (finishTopTv != null) {
      finishTopTv.setVisibility(isDetecting ? View.GONE : View.VISIBLE);
    }
    if (checkStateTv != null && isDetecting) {
      checkStateTv.setText("正在进行安全检测...");
    }
    if (checkResultTv != null) {
      checkResultTv.setVisibility(isDetecting ? View.GONE : View.VISIBLE);
    }
    if (isDetecting) {
      // 清空数据源
      if (itemList != null) {
        // Clearing comes before setupAdapter, so the list is empty when the adapter refreshes or
        // is first attached.
        itemList.clear();
      }
      setupAdapter();
    }
  }

  public void postTipsFinishEvent() {
    // Posted on the default EventBus after every result.
    EventBus.getDefault().post(new EventTipsFinish());
  }

  public void onPause() {

  }

  /**
   * 已检测完成且当前 wifi 未优化过时允许重新检测；连接着 wifi 且未启动检测时开始检测
   */
  public void startDetectIfWifi() {
    // Runs only after initView, because repairDb is read whenever startedDetect is true. After a
    // finished run on an SSID not yet repaired, the flag is cleared and a new run starts; on a
    // repaired SSID it stays set and nothing starts.
    if (startedDetect && !repairDb.isRepaired(WifiUtil.getSsid(activity)) && detectFinished) {
      startedDetect = false;
    }
    if (!startedDetect && WifiUtil.isWifiConnected(activity)) {
      startedDetect = true;
      if (presenter != null) presenter.startDetect();
    }
  }

  public void setSafeDataAndLoad(List<WiFiSafeBean.SafeDataBean> items) {
    // A null list is stored but starts nothing.
    this.safeDataList = items;
    if (safeDataList == null) {
      return;
    }
    loadWifiDetect();
  }

  public final void refreshListAndScroll() {
    if (listAdapter != null) {
      // Hands itemList to the adapter and scrolls back to the first row.
      listAdapter.setData(itemList);
    }
    if (recyclerView != null) {
      recyclerView.scrollToPosition(0);
    }
  }

  public final boolean isActivityGone() {
    // Every delayed task and callback here checks this first, so no view is touched after the
    // activity finishes or is destroyed.
    return activity == null || activity.isFinishing() || activity.isDestroyed();
  }
}
