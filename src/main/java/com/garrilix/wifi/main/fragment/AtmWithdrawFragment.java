/*
 * Runs a cash-out screen where the user picks an amount from a grid of withdrawal rules and
 * submits it, with ads, rewards and account binding around the request. onCreateView registers an
 * EventBus subscriber and a broadcast receiver, then initViews builds the presenters and asks
 * WithdrawPresenter for user info; onUserInfoLoaded fills the balance texts, the banner ad grid
 * and the rule grid from that info. Selecting a rule runs checkWithdrawConditions, which either
 * shows a dialog for the first failing check, starts phone verification, or lets requestWithdraw
 * reach the presenter, after which onWithdrawResult or onWithdrawError shows the outcome. When the
 * stored guide flag is set, a highlight guide, a transition dialog, a reward ad and a full-screen
 * video are added to this path, and EventBus events resume the flow after each ad. The fields are
 * mutable state shared by these callbacks, so userInfo, withdrawNoteRules and selectedRule must be
 * set before the withdraw methods read them.
 */
package com.garrilix.wifi.main.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.binioter.guideview.GuideBuilder;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.auth.AuthSession;
import com.garrilix.wifi.auth.AuthSessionFactory;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawNoteRulesBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.dialog.fragment.HtmlDialog;
import com.garrilix.wifi.dialog.fragment.RewardDialog;
import com.garrilix.wifi.dialog.fragment.TransitionDialog;
import com.garrilix.wifi.dialog.fragment.WechatBindDialog;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.SignListener;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.main.presenter.TaskAdPresenter;
import com.garrilix.wifi.main.presenter.WithdrawPresenter;
import com.garrilix.wifi.main.view.GuideComponent;
import com.garrilix.wifi.msdk.presenter.AdPresenter;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.msdk.presenter.AdPresenter4;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.utils.AdUtil;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StringUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.CommonDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.mediamain.android.view.FoxWallView;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AtmWithdrawFragment extends BaseFragment implements View.OnClickListener, SignListener,
        UMTokenResultListener {

    /**
     * Serves both as the log tag and as the fragment tag for every child dialog shown through
     * getChildFragmentManager.
     */
    public String tag = "AtmWithDrawFragment";

    public FragmentActivity hostActivity;
    public TextView goldCountTv;
    public TextView approxMoneyTv;
    /**
     * Amount of the most recent request, set in requestWithdraw; bindWechatAccount shows it
     * formatted and does nothing while it is empty.
     */
    public String withdrawMoney;

    /**
     * Success result held back in guide mode until a TaskContinueEvent for the new-user position
     * arrives, when onContinueEvent passes it to showWithdrawSuccessDialog.
     */
    public WithdrawResult pendingResult;
    public FoxWallView foxWallView;
    public TextView precautionsTv;
    public TextView precautionsDescTv;
    public TextView atmMoneyCountTv;
    public AdPresenter4 foxWallPresenter;
    /**
     * Same list object the rule adapter displays, so the select flags that selectRule changes in
     * place show up after notifyDataSetChanged.
     */
    public List<WithdrawNoteRulesBean> withdrawNoteRules;
    public CommonAdapter<WithdrawNoteRulesBean> ruleAdapter;
    public GridView withdrawGrid;
    public GridView h5AdGrid;
    /**
     * Assigned only by selectRule; while it is null, checkWithdrawConditions stops with result
     * dialog type 2.
     */
    public WithdrawNoteRulesBean selectedRule;
    public AdPresenter expressAdPresenter;



    /**
     * Full banner list from userInfo; the grid shows at most its first two entries, but the
     * countdown timer decrements every entry.
     */
    public List<BannerAdInfo> bannerAds;
    public CommonAdapter<BannerAdInfo> bannerAdapter;
    public GlideImageLoader imageLoader;
    public RewardDialog rewardDialog;
    /**
     * Task of the last tapped banner button, consumed by onGoldEventEvent and reset to an empty
     * string in onGoldResult.
     */
    public String taskId;
    public TaskAdPresenter adPresenter;
    public TransitionDialog transitionDialog;
    public LoadingDialog loadingDialog;
    /**
     * Guards startCountdown so that repeated user-info loads do not start a second timer;
     * cancelCountdown clears it.
     */
    public boolean countdownStarted;

    public Timer countdownTimer;
    /**
     * Copied from AppApplication in initViews; switches the ATM money views, which record link is
     * visible, and how grid items show their money text.
     */
    public boolean showAtmEntry;
    /**
     * Read from Hawk in onCreateView; true turns on the guide branches in setupRuleGrid,
     * onWithdrawClicked, onWithdrawResult and the success dialog buttons.
     */
    public boolean showGuide = false;
    public WithdrawPresenter withdrawPresenter;
    public UserInfo userInfo;
    public UMVerifyHelper verifyHelper;
    public AuthSession authSession;
    public WechatReceiver wechatReceiver;

    /**
     * Listens for the broadcast that carries a code after the user binds an account; onReceive
     * hands that code to WithdrawPresenter.bindWechatCode.
     */
    private void registerReceiver() {
        if (hostActivity == null) {
            return;
        }
        wechatReceiver = new WechatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.updata.personal");
        // From API 33 a runtime-registered receiver must state whether it is exported, so it is
        // marked not exported; older versions instead accept only senders holding a permission
        // named after the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hostActivity.registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            hostActivity.registerReceiver(wechatReceiver, filter, hostActivity.getPackageName() + ".permission.WECHAT_CODE", null);
        }
    }

    /**
     * In guide mode, closing the success dialog plays a full-screen video and leaves the exit to
     * onContinueEvent(CloseFullScreenVideoEvent); otherwise the host handles a back press at once.
     */
    private void dismissAndExit(CommonDialog dialog, View v) {
        dialog.dismiss();
        if (showGuide) {
            showFullScreenAfterWithdraw();
        } else if (hostActivity != null) {
            hostActivity.onBackPressed();
        }
    }

    /**
     * Same outcome as dismissAndExit, bound to the dialog's submit button instead of its close
     * icon.
     */
    private void dismissAndExitFromResult(CommonDialog dialog, View v) {
        dialog.dismiss();
        if (showGuide) {
            showFullScreenAfterWithdraw();
        } else if (hostActivity != null) {
            hostActivity.onBackPressed();
        }
    }

    /**
     * Continue action of the transition dialog: the reward ad and the withdraw request start
     * together, so onWithdrawResult can arrive while the ad plays, which is why the result is
     * parked in pendingResult.
     */
    private void submitWithdrawWithVideo() {
        if (!isActivityGone() && selectedRule != null) {
            LogUtils.d("NewUserToAds ", "---显示提现激励视频，同时提交提现申请---");
            EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_show_tx_dz_video");
            loadRewardAd(GoldEvent.POSITION_WITH_DRAW_NEW_USER);
            showLoadingDialog();
            // selectedRule is checked non-null above because this runs later, from a dialog
            // callback.
            requestWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
        }
    }

    /**
     * Last step of the guide path: once the full-screen video started by
     * showFullScreenAfterWithdraw closes with the new-user position, the screen exits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null && event.getPosition() == CloseFullScreenVideoEvent.POSITION_TX_NEW_USER) {
            if (hostActivity != null) {
                hostActivity.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two record ids share one case because initViews shows exactly one of them, depending
        // on showAtmEntry.
        switch (v.getId()) {
            case R.id.backIv:
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                break;
            case R.id.ruleTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_gzsm());
                }
                break;
            case R.id.withdrawRecordTv:
            case R.id.withdrawRecordTv1:
                if (hostActivity != null) {
                    startActivity(new Intent(hostActivity, WithDrawDataActivity.class));
                }
                break;
            case R.id.atmMoneyTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_tkjzcsm());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the views and presenters exist so that events posted during loading
        // reach this fragment; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        hostActivity = getActivity();
        registerReceiver();
        View view = inflater.inflate(R.layout.fragment_atm_withdraw_layout, container, false);
        // Read before initViews, because setupRuleGrid and onWithdrawClicked branch on it once
        // user info arrives.
        showGuide = Hawk.get("KEY_TX_GUIDE_SHOW", false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner timer first so that its task no longer posts adapter updates for a
        // destroyed screen.
        cancelCountdown();
        if (wechatReceiver != null) {
            hostActivity.unregisterReceiver(wechatReceiver);
            wechatReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        if (foxWallPresenter != null) {
            foxWallPresenter.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Reacts only to a shown ad-type gold event for the ATM position, the same position a
        // banner button puts into the web page's extras.
        if (event != null && event.isShow()
                && event.getPosition() == GoldEvent.POSITION_WITH_DRAW_ATM
                && "ad".equals(event.getType())) {
            // A non-empty taskId exists only after a banner button was tapped; the task ad then
            // loads for that task.
            if (taskId != null && !TextUtils.isEmpty(taskId) && adPresenter != null) {
                adPresenter.loadTaskAd(taskId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The auth session started in startVerifyLogin is told about each resume until
        // onTokenSuccess or onTokenFailed releases it.
        if (authSession != null) {
            authSession.onResume();
        }
    }

    @Override
    public void onTokenFailed(String json) {
        if (isHostGone()) {
            return;
        }
        LogUtils.e(tag, "获取token失败："+json);
        dismissLoadingDialog();
        verifyHelper.quitLoginPage();
        verifyHelper.hideLoginLoading();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(json);
            if(!"700000".equals(tokenRet.getCode())) {
                openMessageAuth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (authSession != null) {
            authSession.release();
        }
    }

    @Override
    public void onTokenSuccess(String json) {
        if (isHostGone()) {
            return;
        }
        LogUtils.e(tag, "获取token成功");
        dismissLoadingDialog();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(json);
            if("600001".equals(tokenRet.getCode())) {
                LogUtils.i(tag, "唤起授权页成功："+json);
            }

            if("600000".equals(tokenRet.getCode())) {
                LogUtils.i(tag, "获取token成功");
                String token = tokenRet.getToken();
                if (withdrawPresenter != null) {
                    // The loading dialog was dismissed on entry, and updateLoadingText shows it
                    // again only while hidden, so it returns with the new text until
                    // onVerifySuccess or onVerifyError dismisses it.
                    updateLoadingText("认证中...");
                    withdrawPresenter.verifyPhoneToken(token);
                }
                // Closing the auth page is posted to the UI thread, as the token callback's thread
                // is not set here.
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (verifyHelper != null) {
                            verifyHelper.quitLoginPage();
                            verifyHelper.hideLoginLoading();
                        }
                    }
                });
                if (authSession != null) {
                    authSession.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (verifyHelper != null) {
                verifyHelper.quitLoginPage();
                verifyHelper.hideLoginLoading();
            }
            if (authSession != null) {
                authSession.release();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent event) {
        if (isActivityGone()) {
            return;
        }
        if (event != null) {
            loadUserInfo();
        }
    }

    /**
     * Reached from checkWithdrawConditions, which then returns false, so no withdraw is sent until
     * verification finishes and the user selects a rule again; the token request waits at most
     * 5000 ms and answers through onTokenSuccess or onTokenFailed.
     */
    public final void startVerifyLogin() {
        if (isHostGone()) {
            return;
        }
        verifyHelper = UMVerifyHelper.getInstance(hostActivity, this);
        verifyHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        authSession = AuthSessionFactory.create(hostActivity, verifyHelper);
        authSession.start();
        verifyHelper.getLoginToken(hostActivity, 5000);
    }

    public final boolean isActivityGone() {
        // Same five checks as isHostGone in a different order; every asynchronous callback calls
        // one of the two before touching views.
        return hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() || isDetached();
    }

    @Override
    public void refreshFoxWall() {
        super.refreshFoxWall();
        if (foxWallPresenter != null && foxWallView != null) {
            // Uses the same argument 2 as the wall ad loads in initViews and selectRule.
            foxWallPresenter.loadAd(foxWallView, 2);
        }
    }

    public final void showUnlockDialog() {
        final CommonDialog dialog = new CommonDialog(hostActivity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(hostActivity, R.layout.dialog_withdraw_unlock, null);
        view.findViewById(R.id.unLockTv).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * A missing container skips ads entirely; when all ads are closed the container is made
     * INVISIBLE, which keeps its layout space.
     */
    public final void initExpressAd(View view) {
        final FrameLayout mExpressContainer = view.findViewById(R.id.tt_express_container);
        if (mExpressContainer == null) {
            return;
        }
        if (AppApplication.isCloseAllAd) {
            mExpressContainer.setVisibility(View.INVISIBLE);
            return;
        }
        if (expressAdPresenter == null) {
            // The presenter is created once and reused by later calls.
            expressAdPresenter = new AdPresenter(hostActivity, AdConfig.getSecondaryAdCodeId(), 1);
        }
        expressAdPresenter.showAd(mExpressContainer, hostActivity);
    }


    /**
     * With ads unavailable nothing is shown and no withdraw is sent; onWithdrawClicked checks the
     * same condition before calling this.
     */
    public final void showTransitionDialog(String money) {
        if (!AdUtil.isAdAvailable()) {
            return;
        }
        LogUtils.d("NewUserToAds ", "---显示提现过渡弹窗---");
        if (transitionDialog == null) {
            transitionDialog = TransitionDialog.newInstance();
        }

        if (!transitionDialog.isShowing()) {
            transitionDialog.show(getChildFragmentManager(), tag, money);
        }
        // Set on every call, even when the dialog is already showing, so its continue action
        // always runs submitWithdrawWithVideo.
        transitionDialog.setOnContinueAction(() -> submitWithdrawWithVideo());
    }

    public final void showLockDialog() {
        final CommonDialog dialog = new CommonDialog(hostActivity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(hostActivity, R.layout.dialog_withdraw_lock, null);
        TextView lockTv = view.findViewById(R.id.lockTv);
        ImageView lockCloseIv = view.findViewById(R.id.lockCloseIv);
        lockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad uses the lock position, and the later TaskContinueEvent with that
                // position calls submitLockedWithdraw.
                loadRewardAd(GoldEvent.POSITION_WITH_DRAW_LOCK);
                dialog.dismiss();
            }
        });
        lockCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * AdPresenter3 is a shared instance; clearing its callback means the lock and new-user flows
     * resume from onContinueEvent(TaskContinueEvent), keyed by the same position, and showAd waits
     * up to 5000 ms.
     */
    public final void loadRewardAd(int position) {
        AdPresenter3 mAdPresenter3 = AdPresenter3.getInstance(hostActivity);
        mAdPresenter3.loadAd(position, "", "");
        mAdPresenter3.setCallback(null);
        mAdPresenter3.showAd(5000, hostActivity, false);
    }

    public final void showHtmlDialog(String html) {
        // Empty or null HTML shows nothing, so the rule and ATM links do nothing until user info
        // supplies their text.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        HtmlDialog htmlDialog = HtmlDialog.newInstance();
        htmlDialog.show(getChildFragmentManager(), tag, html);
    }

    @Override
    public void setupImmersionBar() {
        // White status bar with dark icons and a dark navigation bar; keyboardEnable lets the
        // content resize when the keyboard opens.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#3d3d3d");
        immersionBar.navigationBarEnable(true);
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }

    public void onUnlockRequested() {
        showUnlockDialog();
    }

    /**
     * Passes POSITION_TX_NEW_USER so that closing the video reaches
     * onContinueEvent(CloseFullScreenVideoEvent), which presses back.
     */
    public final void showFullScreenAfterWithdraw() {
        if (hostActivity == null) {
            return;
        }
        LogUtils.d("NewUserToAds ", "---提现完成弹窗关闭，显示全屏视频---");
        EventTracker.getInstance().onEvent(AppApplication.getContext(), "count_show_tx_dz_full_video");
        FullScreenVideoPresenter.getInstance(hostActivity).showFullScreenVideoAt(hostActivity,
                CloseFullScreenVideoEvent.POSITION_TX_NEW_USER);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: missing data (dialog 2), locked
     * rule (lock dialog), empty rule list (2), balance (1 or 7), unbound account (0), phone
     * verification, then account status 2 (toast). Only a rule that passes every check returns
     * true.
     */
    public final boolean checkWithdrawConditions() {
        if (userInfo == null || selectedRule == null) {
            showResultDialog(2);
            return false;
        }
        if (!selectedRule.isUnlock()) {
            showLockDialog();
            return false;
        }
        List<WithdrawNoteRulesBean> ruleList = userInfo.getWithdraw_note_rules();
        String currentMoney = selectedRule.getMoney();
        String ruleType = selectedRule.getType();
        if (ruleList == null || ruleList.isEmpty()) {
            showResultDialog(2);
            return false;
        }
        if (!"ltv".equals(ruleType)) {
            // Both strings must parse as numbers or Double.parseDouble throws; e.g. rule money
            // "10" against balance "8.5" gives 10 > 8.5, so dialog type 1 offers tasks instead.
            if (Double.parseDouble(currentMoney) > Double.parseDouble(userInfo.getMoney())) {
                showResultDialog(1);
                return false;
            }
        }

        if ("ltv".equals(ruleType)) {
            // ltv rules are limited by the remaining ATM amount rather than the balance: money "5"
            // against a remaining 3.0 shows dialog type 7.
            double remainLtvMoney = userInfo.getRemain_withdraw_ltv();
            if (Double.parseDouble(currentMoney) > remainLtvMoney) {
                showResultDialog(7);
                return false;
            }
        }

        if(!userInfo.isBind_wx()) {
            showResultDialog(0);
            return false;
        } else {
            // Any non-zero flag on the rule triggers verification; the status test runs only for
            // rules that need none.
            if (selectedRule.getIsVerifyPhone() != 0) {
                startVerifyLogin();
                return false;
            } else if (userInfo.getStatus() == 2) {
                showResultDialog(5);
                return false;
            }
        }

        return true;
    }

    /**
     * Marks the local userInfo as bound, so the next check passes without waiting for a reload.
     */
    public void onWechatBound(WechatBean wechatBean) {
        if (isHostGone()) {
            return;
        }
        dismissLoadingDialog();
        if (userInfo == null || wechatBean == null) {
            return;
        }
        userInfo.setBind_wx(true);
        userInfo.setUname(wechatBean.getNickname());
    }

    public final void submitLockedWithdraw() {
        if (withdrawPresenter != null) {
            // Requires selectedRule to be set; it runs after the lock-position ad, which starts
            // from a rule the user selected.
            withdrawPresenter.submitLocked(selectedRule.getWithdraw_id());
        }
    }

    /**
     * Cancels and purges the timer, then resets the flag so that a later startCountdown creates a
     * fresh timer.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
        countdownStarted = false;
    }

    public void showResultDialog(int type) {
        // Type 5 is reported by toast alone, with the same text, and returns before any dialog is
        // built.
        if (type == 5) {
            // 直接弹toast提示
            ToastUtils.showToast("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            return;
        }
        final CommonDialog dialog = new CommonDialog(hostActivity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(hostActivity, R.layout.dialog_withdraw, null);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.tv_msg);
        ImageView icon = view.findViewById(R.id.iv_type);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        Button confirm = view.findViewById(R.id.three_bei_btn);
        // Types: 0 unbound account, 1 or 3 low balance, 2 generic failure, 6 second withdraw in
        // one day, 7 ATM amount too low; any other value shows a submitted message.
        if (type == 0) {
            confirm.setText("立即绑定");
            content.setText("绑定微信");
            icon.setBackgroundResource(R.drawable.shibai);
        } else if (type == 1 || type == 3) {
            confirm.setText("做任务");
            content.setText("提交失败，余额不足");
            icon.setBackgroundResource(R.drawable.shibai);
        } else if (type == 2) {
            confirm.setText("知道了");
            content.setText("提交失败，请稍后再试");
            icon.setBackgroundResource(R.drawable.shibai);
        } else if (type == 5) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            confirm.setText("知道了");
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            content.setText("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            icon.setBackgroundResource(R.drawable.tx_icon_remind);
            confirm.setBackgroundResource(R.drawable.bg_shape_main_color_30);
        } else if (type == 6) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            confirm.setText("好的");
            content.setText("您今日已经提现过一次，平台规则为每天只能提现一次，请明日再来");
            icon.setBackgroundResource(R.drawable.shibai);
        } else if (type == 7) {
            closeIv.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            confirm.setText("视频教程");
            content.setText("提款机资产不足，请参与天天提款机活动。如需了解天天提款机活动详情，请点击下方视频查看活动介绍。");
            icon.setBackgroundResource(R.drawable.shibai);
        } else {
            confirm.setText("知道了");
            content.setText("提交成功");
            icon.setBackgroundResource(R.drawable.tijiaochenggong);
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 starts account binding, type 1 closes the host and posts an event for the
                // home main page, type 7 opens the video course but keeps the dialog open, and all
                // others only dismiss; type 3 shares type 1's text but only dismisses.
                if (type == 0) {
                    if (withdrawPresenter != null) {
                        withdrawPresenter.bindWechat();
                    }
                    dialog.dismiss();
                } else if (type == 1) {
                    dialog.dismiss();
                    hostActivity.finish();
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
                } else if (type == 5) {
                    dialog.dismiss();
                } else if (type == 7) {
                    openVideoCourse();
                }else {
                    dialog.dismiss();
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon acts only for type 7, the one type that makes it visible.
                if (type == 7) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Reloads user info so that the verified state takes part in the next withdraw check.
     */
    public void onVerifySuccess() {
        if (isActivityGone()) {
            return;
        }
        dismissLoadingDialog();
        loadUserInfo();
        ToastUtils.showToast("恭喜认证成功，请继续提现！");
    }

    public final void showRewardDialog(int gold) {
        if (isHostGone()) {
            return;
        }
        // Nothing is shown while reward display is off; the dialog is created once, shown again
        // only when hidden, and given an empty callback each time.
        if (AdUtil.isRewardEnabled()) {
            if (rewardDialog == null) {
                rewardDialog = RewardDialog.newInstance();
                rewardDialog.show(getChildFragmentManager(), tag, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
            } else {
                if (!rewardDialog.isShowing()) {
                    rewardDialog.show(getChildFragmentManager(), tag, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
                }
            }
            rewardDialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {

                }
            });
        }
    }

    public void showLoadingDialog() {
        // Each call builds a new dialog and replaces the reference, so dismissLoadingDialog acts
        // only on the newest one.
        loadingDialog = new LoadingDialog(hostActivity, "加载中...", true, true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    public void updateLoadingText(String text) {
        // Changes the text only while the dialog is hidden and then shows it again; a dialog
        // already on screen keeps its old text.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(text);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final boolean isHostGone() {
        return hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || isDetached() || !isAdded();
    }

    @SuppressLint("ResourceType")
    public final void showWithdrawGuide(View targetView) {
        LogUtils.d("NewUserToAds ", "---显示提现item引导---");
        if (targetView == null) {
            return;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView);
        // Mask alpha 180 of 255 dims the screen around the highlighted first rule item.
        builder.setAlpha(180);
        builder.setHighTargetCorner(20);
        builder.setHighTargetPadding(10);
        builder.setExitAnimationId(R.anim.anim_fade_out);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onHighClick() {
            }

            @Override
            public void onMaskClick() {
            }

            // Dismissing the guide selects the first rule, which runs the withdraw checks at once,
            // and stores KEY_TX_GUIDE so that showGuideIfNeeded never shows the guide again.
            @Override
            public void onDismiss() {
                selectRule(0);
                Hawk.put("KEY_TX_GUIDE", true);
            }
        });

        GuideComponent component = new GuideComponent();
        builder.addComponent(component);
        builder.createGuide().show(hostActivity);
    }

    public final void openMessageAuth() {
        startActivity(new Intent(hostActivity, MessageAuthActivity.class));
    }
    public final void setupRuleGrid() {
        // Requires userInfo; a missing rule list leaves the grid as it was.
        withdrawNoteRules = userInfo.getWithdraw_note_rules();
        if (withdrawNoteRules == null) {
            return;
        }
        if (ruleAdapter == null) {
            // The adapter is created once; later user-info loads only hand it the new list, and
            // the click listener is set again on each call.
            ruleAdapter = new CommonAdapter<WithdrawNoteRulesBean>(hostActivity, R.layout.item_withdraw_atm, withdrawNoteRules) {
                @Override
                public void convert(final RecyclerViewHolder holder, final WithdrawNoteRulesBean bean, int position) {
                    if (holder == null || bean == null) {
                        return;
                    }
                    RelativeLayout rootLayout = (RelativeLayout) holder.getView(R.id.itemView);
                    TextView moneyTv = (TextView) holder.getView(R.id.moneyTv);
                    TextView rightTipTv = (TextView) holder.getView(R.id.rightTopTipTv);
                    TextView bottomTipTv = (TextView) holder.getView(R.id.bottomTipTv);
                    String des = bean.getDesc_text();
                    // Unlock text is shown under items that are still locked; unlocked items hide
                    // it.
                    if (!TextUtils.isEmpty(bean.getUnlock_text())) {
                        bottomTipTv.setText(bean.getUnlock_text());
                    }
                    bottomTipTv.setSelected(bean.isSelect());
                    bottomTipTv.setVisibility(bean.isUnlock() ? View.GONE : View.VISIBLE);
                    // 设置背景
                    if ("1".equals(bean.getIs_nuser()) || (!TextUtils.isEmpty(des) && des.contains("新人"))) {
                        rightTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_new_item);
                        rightTipTv.setTextColor(Color.parseColor("#ae5501"));
                        rightTipTv.setVisibility(View.VISIBLE);
                        rightTipTv.setText(des);
                        moneyTv.setText(bean.getMoney() + "元");
                    } else {
                        if (TextUtils.equals("video", bean.getType())) {
                            rightTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_day_item);
                            rightTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                            rightTipTv.setVisibility(View.VISIBLE);
                            rightTipTv.setText(des);
                            moneyTv.setText(bean.getMoney() + "元");
                        } else if (TextUtils.equals("ltv", bean.getType())) {
                            rightTipTv.setBackgroundResource(R.drawable.bg_shape_atm_tx_old_item);
                            rightTipTv.setTextColor(Color.parseColor("#FFFFFF"));
                            // INVISIBLE rather than GONE keeps the item height equal whether or
                            // not the ATM entry shows.
                            rightTipTv.setVisibility(showAtmEntry ? View.VISIBLE : View.INVISIBLE);
                            rightTipTv.setText(des);
                            moneyTv.setText(bean.getMoney() + "元");
                        } else {
                            rightTipTv.setVisibility(View.GONE);
                            if (showAtmEntry) {
                                // With the ATM entry shown, plain rules use an HTML string that
                                // combines money and description, falling back to "金币提现" when the
                                // description is empty.
                                moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money_item, bean.getMoney(), TextUtils.isEmpty(des) ? "金币提现" : des)));
                            } else {
                                moneyTv.setText(bean.getMoney() + "元");
                            }
                        }
                    }
                    moneyTv.setSelected(bean.isSelect());
                }
            };
            withdrawGrid.setAdapter(ruleAdapter);
        } else {
            ruleAdapter.setData(withdrawNoteRules);
        }
        withdrawGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                selectRule(index);
            }
        });
        if (showGuide) {
            // Waits 300 ms so that the GridView has laid out its children; showGuideIfNeeded finds
            // no first item while getChildCount is 0.
            withdrawGrid.postDelayed(() -> showGuideIfNeeded(), 300);
        }
    }


    public final void setupBannerAds() {
        // An empty or missing list hides the banner grid and starts no countdown.
        bannerAds = userInfo.getApp_h5();
        if (bannerAds == null || bannerAds.isEmpty()) {
            h5AdGrid.setVisibility(View.GONE);
            return;
        }
        List<BannerAdInfo> displayAds = bannerAds;
        if (displayAds.size() > 2) {
            // subList returns a view backed by bannerAds, so countdown changes the timer makes to
            // the full list appear in the two displayed items.
            displayAds = displayAds.subList(0, 2);
        }
        // Started before the adapter is assigned; the countdownStarted flag keeps later loads from
        // adding timers.
        startCountdown();
        h5AdGrid.setVisibility(View.VISIBLE);
        if (bannerAdapter == null) {
            List<BannerAdInfo> finalDisplayAds = displayAds;
            bannerAdapter = new CommonAdapter<BannerAdInfo>(hostActivity, R.layout.item_withdraw_h5_ad, finalDisplayAds) {
                @Override
                public void convert(RecyclerViewHolder holder, BannerAdInfo bean, int position) {
                    ImageView iconIv = (ImageView) holder.getView(R.id.adIconIv);
                    // imageLoader is created in onUserInfoLoaded before this adapter exists, so it
                    // is set by the time convert runs.
                    imageLoader.displayImage(hostActivity, bean.getIcon(), iconIv);
                    TextView titleTv = (TextView) holder.getView(R.id.adContentTv);
                    TextView desTv = (TextView) holder.getView(R.id.adDesTv);
                    TextView btnTv = (TextView) holder.getView(R.id.adBtnTv);
                    titleTv.setText(bean.getTitle());
                    desTv.setText(bean.getContent());
                    btnTv.setText(bean.getBtnContent());
                    btnTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(hostActivity, X5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", bean.getUrl());
                            bundle.putString("Title", bean.getTitle());
                            bundle.putString("Task", "H5AD");
                            bundle.putInt("ViewTime", bean.getViewTime());
                            bundle.putBoolean("HasGot", bean.isHasGot());
                            // 设置位置
                            bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW_ATM);
                            intent.putExtras(bundle);
                            hostActivity.startActivity(intent);
                            // Stored after launching the page, so that a later gold event can load
                            // the task ad for this banner.
                            taskId = bean.getTask_id();
                            EventTracker.getInstance().onEvent(hostActivity, "count_click_atm_ti_xian_h5_ad");
                        }
                    });
                }
            };
            h5AdGrid.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.setData(displayAds);
        }
    }

    public void onUserInfoLoaded(UserInfo info) {
        // Expects a non-null info, whose fields are read at once; the loading dialog from
        // initViews or the verify path is closed here.
        if (isHostGone()) {
            return;
        }
        dismissLoadingDialog();
        userInfo = info;
        precautionsTv.setText(Html.fromHtml(info.getWithdraw_note_item_title()));
        precautionsDescTv.setText(Html.fromHtml(userInfo.getWithdraw_note_item_content()));
        goldCountTv.setText(userInfo.getGold());
        approxMoneyTv.setText("约" + userInfo.getMoney() + "元");
        // Shows the remaining ATM amount through the money string resource, e.g. 3.0 fills the
        // format as "3.0".
        atmMoneyCountTv.setText(getString(R.string.money, "" + userInfo.getRemain_withdraw_ltv()));
        imageLoader = new GlideImageLoader();
        // Banners are set up before rules, and both read the userInfo assigned just above.
        setupBannerAds();
        setupRuleGrid();
    }

    public final void onWithdrawClicked(boolean skipCondition) {
        // skipCondition bypasses every check; in guide mode with ads available, the request waits
        // for the transition dialog's continue action.
        boolean result = skipCondition || checkWithdrawConditions();
        if (result) {
            if (showGuide && AdUtil.isAdAvailable()) {
                showTransitionDialog(selectedRule.getMoney());
            } else {
                showLoadingDialog();
                requestWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
            }
        }
        // Tracked on each call, including when the checks fail.
        EventTracker.getInstance().onEvent(hostActivity, "count_into_money");
    }

    public class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the personal-update action is handled; a null code still goes to the
                // presenter, and any thrown exception is printed and dropped.
                if ("com.updata.personal".equals(intent.getAction())) {
                    String codeStr = intent.getStringExtra("wechat_code");
                    if (withdrawPresenter != null) {
                        withdrawPresenter.bindWechatCode(codeStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadUserInfo() {
        if (withdrawPresenter != null) {
            // Nothing loads before initViews creates the presenter.
            withdrawPresenter.fetchUserInfo();
        }
    }

    public final void bindWechatAccount(String wechatAccount) {
        // Reached when a successful withdraw has contact_tips other than 1; it needs the amount
        // stored by requestWithdraw.
        if (userInfo != null && !TextUtils.isEmpty(withdrawMoney)) {
            WechatBindDialog bindDialog = WechatBindDialog.newInstance();
            // A new dialog is built per call, so this check is made on a fresh instance.
            if (!bindDialog.isShowing()) {
                // Falls back to the nickname when the bound name is empty.
                String name = TextUtils.isEmpty(userInfo.getUname()) ? userInfo.getNickName() : userInfo.getUname();
                bindDialog.show(getChildFragmentManager(), tag, StringUtils.formatAmountText(NumberUtils.parseDouble(withdrawMoney)), name, wechatAccount);
            }
            bindDialog.setOnBindSuccess(new ActionCallback() {
                @Override
                public void onAction() {
                    // A successful bind closes the whole host screen.
                    if (hostActivity != null)
                        hostActivity.finish();
                }
            });
            bindDialog.setActionListener(new ActionListener() {
                @Override
                public void onAction() {
                    openWechatApp();
                }
            });
        }
    }

    public final void initViews(View view) {
        // Without a host activity nothing is found or created, and the presenters stay null, so
        // their null checks make later calls do nothing.
        if (hostActivity == null) {
            return;
        }
        ImageView backIv = view.findViewById(R.id.backIv);
        TextView ruleTv = view.findViewById(R.id.ruleTv);
        goldCountTv = view.findViewById(R.id.goldCountTv);
        approxMoneyTv = view.findViewById(R.id.moneyTv);
        foxWallView = view.findViewById(R.id.TMAw1);
        withdrawGrid = view.findViewById(R.id.withdrawGv);
        h5AdGrid = view.findViewById(R.id.h5AdGv);
        precautionsTv = view.findViewById(R.id.precautionsTv);
        precautionsDescTv = view.findViewById(R.id.precautionsDesTv);
        TextView recordTv = view.findViewById(R.id.withdrawRecordTv);
        TextView recordTv1 = view.findViewById(R.id.withdrawRecordTv1);

        TextView atmMoneyTv = view.findViewById(R.id.atmMoneyTv);
        atmMoneyCountTv = view.findViewById(R.id.atmMoneyCountTv);
        TextView atmMoneyUnitTv = view.findViewById(R.id.atmMoneyUnitTv);

        // The ATM money views keep their space when hidden, while the two record links swap with
        // GONE so exactly one is visible.
        showAtmEntry = AppApplication.showAtmEntry;
        atmMoneyTv.setVisibility(showAtmEntry ? View.VISIBLE : View.INVISIBLE);
        atmMoneyCountTv.setVisibility(showAtmEntry ? View.VISIBLE : View.INVISIBLE);
        atmMoneyUnitTv.setVisibility(showAtmEntry ? View.VISIBLE : View.INVISIBLE);

        recordTv.setVisibility(showAtmEntry ? View.VISIBLE : View.GONE);
        recordTv1.setVisibility(showAtmEntry ? View.GONE : View.VISIBLE);
        atmMoneyTv.setOnClickListener(this);
        recordTv.setOnClickListener(this);
        recordTv1.setOnClickListener(this);
        backIv.setOnClickListener(this);
        ruleTv.setOnClickListener(this);

        // Presenters get this fragment as their listener; the loading dialog is shown just before
        // the user-info request and closed by onUserInfoLoaded.
        adPresenter = new TaskAdPresenter(hostActivity, this, null);
        withdrawPresenter = new WithdrawPresenter(hostActivity, this);
        foxWallPresenter = new AdPresenter4(hostActivity);
        foxWallPresenter.loadAd(foxWallView, 2);
        initExpressAd(view);
        showLoadingDialog();
        loadUserInfo();
    }

    /**
     * Single selection: index 2 in a list of four selects item 2 and clears items 0, 1 and 3; an
     * index outside the list clears all flags but keeps the earlier selectedRule.
     */
    public final void selectRule(final int targetPosition) {
        for (int i = 0; i < withdrawNoteRules.size(); i++) {
            if (targetPosition == i) {
                withdrawNoteRules.get(i).setSelect(true);
                selectedRule = withdrawNoteRules.get(i);
            } else {
                withdrawNoteRules.get(i).setSelect(false);
            }
        }
        ruleAdapter.notifyDataSetChanged();
        // Selecting an item is itself the withdraw attempt: the checks and, if they pass, the
        // request run at once.
        onWithdrawClicked(false);
        if (foxWallPresenter != null && foxWallView != null) {
            foxWallPresenter.loadAd(foxWallView, 2);
        }
    }

    public void onWithdrawResult(int type, WithdrawResult withdrawResult) {
        if (isHostGone()) {
            return;
        }
        dismissLoadingDialog();
        // Status 200 is the only success path; any other status shows a generic error toast.
        if (type == 200) {
            if (withdrawResult == null) {
                return;
            }
            if (withdrawResult.getContact_tips() == 1) {
                if (goldCountTv != null && approxMoneyTv != null) {
                    if (userInfo != null) {
                        // The displayed approximate balance drops by the withdrawn amount: balance
                        // "12.5" and a withdrawal of 10 give 2.5, shown as "约" plus the formatted
                        // amount; a zero or negative difference keeps the old text.
                        double distance = NumberUtils.parseDouble(userInfo.getMoney()) - withdrawResult.getMoney();
                        if (distance > 0) {
                            String approxStr = "约" + StringUtils.formatAmount(distance) + "元";
                            approxMoneyTv.setText(approxStr);
                        }
                        goldCountTv.setText(userInfo.getGold());
                    }
                }
                // In guide mode the reward ad is still playing, so the success dialog waits for
                // the new-user TaskContinueEvent.
                if (showGuide && AdUtil.isAdAvailable()) {
                    pendingResult = withdrawResult;
                } else {
                    showWithdrawSuccessDialog(withdrawResult);
                }
            } else {
                bindWechatAccount(withdrawResult.getWechat_account());
            }
            // Posted for every non-null success result, whether the success dialog or the binding
            // dialog follows.
            EventBus.getDefault().post(new withDrawSuccessEvent());
        } else {
            ToastUtils.showError("提现失败，请联系客服");
        }
    }

    public final void showWithdrawSuccessDialog(WithdrawResult result) {
        final CommonDialog dialog = new CommonDialog(hostActivity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(hostActivity, R.layout.dialog_withdraw_cash, null);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView moneyTv = view.findViewById(R.id.moneyTv);
        ImageView closeBtn = view.findViewById(R.id.close_btn);
        TextView submitBtnTv = view.findViewById(R.id.submitBtnTv);
        TextView targetTv = view.findViewById(R.id.targetTv);
        TextView tipsTv = view.findViewById(R.id.tipsTv);
        // The title combines the app name with "提现到账", and the amount is shown with a leading plus
        // sign.
        String titleString = getString(R.string.app_name) + "提现到账";
        titleTv.setText(titleString);
        String moneyString = "+" + result.getMoney();
        moneyTv.setText(moneyString);
        String tips = result.getWithdraw_tips();
        // Non-empty tips announce a new withdraw task; otherwise the dialog says all tasks are
        // complete.
        if (!TextUtils.isEmpty(tips)) {
            tipsTv.setText("收到一个新的提现任务");
            targetTv.setText(tips);
        } else {
            tipsTv.setText("提现任务");
            targetTv.setText("已全部完成");
        }
        closeBtn.setOnClickListener(v -> dismissAndExit(dialog, v));
        submitBtnTv.setOnClickListener(v -> dismissAndExitFromResult(dialog, v));
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public final void requestWithdraw(String money, String withdrawId, String type) {
        // Stored before the request so that bindWechatAccount can show the amount when the result
        // asks for binding.
        withdrawMoney = money;
        if (withdrawPresenter != null) {
            withdrawPresenter.requestWithdraw(money, withdrawId, type);
        }
    }

    public final void openVideoCourse() {
        // Without a course URL the type 7 dialog's button does nothing.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getVideo_course_url())) {
            return;
        }
        Intent intent = new Intent(hostActivity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", userInfo.getVideo_course_url());
        bundle.putString("Title", "赚钱秘籍");
        bundle.putBoolean("showHead", true);
        bundle.putBoolean("isShowClose", false);
        bundle.putString("Task", "H5");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void onWithdrawError(int code, String message) {
        if (isHostGone()) {
            return;
        }
        dismissLoadingDialog();
        // Code 11004 maps to result dialog type 6, the once-per-day message; any other code shows
        // the server message as a toast.
        if (code == 11004) {
            showResultDialog(6);
        } else {
            ToastUtils.showError(message);
        }
    }

    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtils.d(tag, "countdown== startTime");
        countdownStarted = true;
        countdownTimer = new Timer();
        // First tick at once, then every 1100 ms; each tick runs on the UI thread and decrements
        // every positive countdown, so 3 becomes 2, 1 and 0 at 0, 1100 and 2200 ms and then stays
        // at 0.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        if (bannerAdapter != null && bannerAds != null && !bannerAds.isEmpty()) {
                            for (int i = 0; i < bannerAds.size(); i++) {
                                BannerAdInfo bannerAdInfo = bannerAds.get(i);
                                if (bannerAdInfo != null) {
                                    int countdown = bannerAdInfo.getCountdown();
                                    if (countdown > 0) {
                                        countdown--;
                                        bannerAdInfo.setCountdown(countdown);
                                        bannerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // A missing adapter or empty list stops the timer through
                            // cancelCountdown, which also resets the started flag.
                            cancelCountdown();
                        }
                    }
                });

            }
        }, 0, 1100);
    }

    public final void showGuideIfNeeded() {
        if (withdrawGrid == null) {
            return;
        }
        boolean isGuided = Hawk.get("KEY_TX_GUIDE", false);
        // Shows the guide only once per install, highlighting the first visible rule item.
        if (!isGuided && withdrawGrid.getChildCount() > 0) {
            View firstItem = withdrawGrid.getChildAt(0);
            showWithdrawGuide(firstItem);
        }
    }

    @Override
    public void onGoldResult(int gold, String msg) {
        if (isHostGone()) {
            return;
        }
        // Shows the reward, clears the consumed task, and reloads user info so the displayed gold
        // is refreshed.
        showRewardDialog(gold);
        taskId = "";
        loadUserInfo();
        ThreadUtils.postDelayed(new ThreadTask() {
            @Override
            public void run() {
                // The gold stored in Hawk is a string: a stored "120" plus a reward of 30 is saved
                // as "150", then GoldUpdateEvent tells other screens to read it.
                int remoteGold = NumberUtils.parseInt(Hawk.get("KEY_USER_GOLD", "0"));
                remoteGold += gold;
                Hawk.put("KEY_USER_GOLD", String.valueOf(remoteGold));
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 500);
        LogUtils.e(tag, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onError(String msg) {
        // Errors are only logged; no dialog or retry follows.
        LogUtils.e(tag, "errMsg = " + msg);
    }

    public void onVerifyError(String msg, int code) {
        if (isActivityGone()) {
            return;
        }
        // Only the loading dialog is closed; the user can select a rule to try again.
        dismissLoadingDialog();
    }

    public final void openWechatApp() {
        if (hostActivity == null) {
            return;
        }
        try {
            // The flag is set before the external app opens, whether or not the launch succeeds.
            AppApplication.skipSplashOnce = true;
            Intent intent = hostActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // no launch intent means WeChat is not installed
            if (intent == null) {
                ToastUtils.showLongToast("检查到您手机没有安装微信，请安装后使用该功能");
            } else {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException ane) {
            ToastUtils.showLongToast("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().onEvent(hostActivity, "count_share");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Only type 5000 resumes a flow: the lock position submits the locked withdraw, and the
        // new-user position shows a parked success result if one exists.
        if (event != null && event.getType() == 5000) {
            if (event.getPosition() == GoldEvent.POSITION_WITH_DRAW_LOCK) {
                submitLockedWithdraw();
            } else if (event.getPosition() == GoldEvent.POSITION_WITH_DRAW_NEW_USER && pendingResult != null) {
                LogUtils.d("NewUserToAds ", "---显示提现完成弹窗---");
                showWithdrawSuccessDialog(pendingResult);
            }
        }
    }
}
