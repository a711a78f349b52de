/*
 * Exercises AtmWithdrawFragment inside InnerSplashActivity opened with type 10, against the
 * TestSupport server. It covers the balance display, rules and records, refusals, unlocking by
 * video, WeChat binding, phone verification, the guided first withdraw and the video after a
 * withdraw. setUp starts the server, and every test then calls start(), which builds the host and
 * waits for the 3000 gold balance. pick() taps a grid amount and waits for a new dialog that holds
 * a given view. Assertions compare dialog texts, the fragment's userInfo and the server's user
 * record.
 */
package com.garrilix.wifi.main.fragment;

import static com.garrilix.TestSupport.text;
import static com.garrilix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.dialog.fragment.HtmlDialog;
import com.garrilix.wifi.dialog.fragment.TransitionDialog;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The withdraw screen in its host (InnerSplashActivity code 10) against the app's server. */
@RunWith(RobolectricTestRunner.class)
public class AtmWithdrawFragmentTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    /**
     * The controller is kept so that tearDown can pause, stop and destroy the host that start()
     * created.
     */
    private ActivityController<InnerSplashActivity> controller;
    private InnerSplashActivity host;
    private AtmWithdrawFragment fragment;

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // isCloseAllAd is static and outlives a single test, so it is reset here after one test
        // sets it to true.
        AppApplication.isCloseAllAd = false;
    }

    /** Starts the screen and waits until it shows the user (new users have 3000 gold). */
    private void start() throws Exception {
        // setup() runs the host through create, start and resume, so the fragment exists once it
        // returns.
        controller = Robolectric.buildActivity(InnerSplashActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InnerSplashActivity.class).putExtra(InnerSplashActivity.EXTRA_TYPE, 10)).setup();
        host = controller.get();
        fragment = (AtmWithdrawFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        // The balance is filled from the server asynchronously, and 3000 is what a new user holds.
        waitFor(() -> "3000".equals(fragment.goldCountTv.getText().toString()));
    }

    private static String latestDialog(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** Picks an amount and waits for the dialog it leads to. */
    private String pick(int index, int id) throws Exception {
        // Remembering the previous dialog makes the wait require a new one; otherwise a dialog
        // from an earlier pick could satisfy it at once.
        Dialog before = ShadowDialog.getLatestDialog();
        // Position and id are both set to the index, and no view is needed for the click.
        fragment.withdrawGrid.performItemClick(null, index, index);
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return latestDialog(id);
    }

    @Test
    public void showsTheUserWithRulesAndRecords() throws Exception {
        start();
        // With 10000 gold to 1 yuan, the 3000 gold balance reads as about 0.30 yuan.
        assertEquals("约0.30元", fragment.approxMoneyTv.getText().toString());
        assertEquals("提现须知", fragment.precautionsTv.getText().toString());
        fragment.getView().findViewById(R.id.ruleTv).performClick();
        // Idling the main looper commits the rules dialog's transaction, so it can then be found
        // by the fragment's tag.
        shadowOf(Looper.getMainLooper()).idle();
        HtmlDialog rules = (HtmlDialog) fragment.getChildFragmentManager().findFragmentByTag(fragment.tag);
        assertEquals("金币可用于提现，10000金币约等于1元。", text(rules.getView(), R.id.contentTv).trim());

        fragment.getView().findViewById(R.id.withdrawRecordTv1).performClick();
        assertEquals(WithDrawDataActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawIsRefusedAboveTheBalanceLowersTheMoneyAndIsRefusedTheSecondTimeADay() throws Exception {
        start();
        // The amount at index 2 costs more than the 3000 gold balance, so the server refuses it.
        assertEquals("提交失败，余额不足", pick(2, R.id.tv_msg));

        // Changes the server's user record and reloads, so the fragment shows the new balance
        // before the next pick.
        server.user().gold = 100000;
        server.user().bindWx = true;
        fragment.loadUserInfo();
        waitFor(() -> "100000".equals(fragment.goldCountTv.getText().toString()));
        pick(2, R.id.submitBtnTv);
        // 100000 gold is 10 yuan, and withdrawing 5 yuan leaves 50000 gold, which reads as about
        // 5.00 yuan.
        assertEquals("+5.0", latestDialog(R.id.moneyTv));
        assertEquals("约5.00元", fragment.approxMoneyTv.getText().toString());
        // The same user is refused a second withdraw on the same day, even for the first and
        // cheapest amount.
        assertEquals("您今日已经提现过一次，平台规则为每天只能提现一次，请明日再来", pick(0, R.id.tv_msg));

        // A fresh records screen loads its list from the server and shows the 5.00 withdraw as its
        // first row.
        WithDrawDataActivity records = Robolectric.buildActivity(WithDrawDataActivity.class).setup().get();
        waitFor(() -> records.recordLv.getAdapter() != null);
        assertEquals("5.00元", text(records.recordLv.getAdapter().getView(0, null, null), R.id.moneyTv));
    }

    @Test
    public void lockedAmountUnlocksAfterItsVideo() throws Exception {
        start();
        fragment.withdrawGrid.performItemClick(null, 1, 1);
        // Index 1 is a locked amount; its dialog offers lockTv, which plays a video.
        ShadowDialog.getLatestDialog().findViewById(R.id.lockTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Advancing the looper by the ad's play time lets the video finish, which unlocks the rule
        // both in the dialog and in userInfo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMFullVideoAd.PLAY_MS));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.unLockTv) != null);
        waitFor(() -> fragment.userInfo.getWithdraw_note_rules().get(1).isUnlock());
    }

    @Test
    public void h5AdTaskRewardIsAddedToTheGold() throws Exception {
        start();
        GridView ads = fragment.h5AdGrid;
        ads.getAdapter().getView(0, null, ads).findViewById(R.id.adBtnTv).performClick();
        // Posts the gold event that a finished ad task sends to the withdraw page. The fragment
        // then clears taskId to an empty string once it has handled the reward.
        EventBus.getDefault().post(new GoldEvent(true, GoldEvent.POSITION_WITH_DRAW_ATM, "ad"));
        waitFor(() -> "".equals(fragment.taskId));
        // A short idle lets the stored gold be written before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("150", Hawk.get("KEY_USER_GOLD"));
    }

    @Test
    public void unboundNewUserBindsWeChatFromTheAmountAndThenWithdraws() throws Exception {
        start();
        // A new user is not bound to WeChat, so even the first amount asks for binding, and
        // three_bei_btn performs it.
        assertEquals("绑定微信", pick(0, R.id.tv_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.three_bei_btn).performClick();
        waitFor(() -> fragment.userInfo.isBind_wx() && server.user().bindWx);
        pick(0, R.id.submitBtnTv);
        assertEquals("+0.3", latestDialog(R.id.moneyTv));
    }

    @Test
    public void ruleWhosePayoutWaitsForTheOfficialAccountAsksToFollowIt() throws Exception {
        start();
        // A remaining ltv of 10 makes the rule at index 3 ask the user to follow the official
        // account. The server's ltv then drops to 0.
        server.user().ltv = 10;
        server.user().bindWx = true;
        fragment.loadUserInfo();
        waitFor(() -> fragment.userInfo.getRemain_withdraw_ltv() == 10);
        pick(3, R.id.openWechatTv);
        assertEquals("请使用微信（WiFi用户）关注公众号“WiFi助手福利”领取提现", latestDialog(R.id.contentTv));
        assertEquals(0, server.user().ltv, 0);
    }

    @Test
    public void phoneVerificationRefusesAWrongCodeAndAcceptsTheIssuedOneThenTheAmountWithdraws() throws Exception {
        // Edits the server's data before start(), so the user arrives bound and the first rule
        // requires phone verification.
        server.content.getAsJsonObject("new_user").addProperty("bind_wx", true);
        server.content.getAsJsonArray("withdraw_rules").get(0).getAsJsonObject().addProperty("isVerifyPhone", 1);
        start();
        fragment.withdrawGrid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment started MessageAuthActivity for the phone check, and that intent is built
        // here into a real activity.
        ActivityController<MessageAuthActivity> auth = Robolectric.buildActivity(MessageAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        auth.get().phoneEt.setText("13800000000");
        auth.get().findViewById(R.id.auth_code_btn).performClick();
        // The server records the code it issued, and the code is later typed back in.
        waitFor(() -> server.user().smsCode != null);
        auth.get().codeEt.setText("12345");
        auth.get().findViewById(R.id.auth_confirm_btn).performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        auth.get().codeEt.setText(server.user().smsCode);
        auth.get().findViewById(R.id.auth_confirm_btn).performClick();
        // A correct code finishes the auth screen, and the refreshed rule no longer needs
        // verification (isVerifyPhone 0).
        waitFor(() -> auth.get().isFinishing() && fragment.userInfo.getWithdraw_note_rules().get(0).getIsVerifyPhone() == 0);
        auth.destroy();
        pick(0, R.id.submitBtnTv);
        assertEquals("+0.3", latestDialog(R.id.moneyTv));
    }

    @Test
    public void newUserIsGuidedToTheFirstAmountWhoseResultShowsAfterTheVideo() throws Exception {
        // KEY_TX_GUIDE_SHOW turns the guide on. The guide is an overlay added as a second child of
        // the content view, and an ACTION_UP touch on it leads on and sets KEY_TX_GUIDE.
        Hawk.put("KEY_TX_GUIDE_SHOW", true);
        server.content.getAsJsonObject("new_user").addProperty("bind_wx", true);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup content = host.findViewById(android.R.id.content);
        waitFor(() -> content.getChildCount() == 2);
        content.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Hawk.get("KEY_TX_GUIDE", false));
        TransitionDialog transition = (TransitionDialog) fragment.getChildFragmentManager().findFragmentByTag(fragment.tag);
        assertEquals("即将提现0.3元，观看视频后立即到账", text(transition.getView(), R.id.moneyTv));
        synchronized (server) { // holds the server's answer until the video plays
            transition.getView().findViewById(R.id.continueTv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The withdraw answer is held in pendingResult and is only shown once the video has played
        // for PLAY_MS.
        waitFor(() -> fragment.pendingResult != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMFullVideoAd.PLAY_MS));
        assertEquals("+0.3", latestDialog(R.id.moneyTv));
    }

    @Test
    public void guidedWithdrawIsSubmittedAtOnceWhenAdsAreOff() throws Exception {
        Hawk.put("KEY_TX_GUIDE_SHOW", true);
        Hawk.put("KEY_TX_GUIDE", true);
        // With ads off, the guided withdraw skips the video, so the plain submit dialog follows
        // the pick at once.
        AppApplication.isCloseAllAd = true;
        server.content.getAsJsonObject("new_user").addProperty("bind_wx", true);
        start();
        pick(0, R.id.submitBtnTv);
        assertEquals("+0.3", latestDialog(R.id.moneyTv));
    }

    @Test
    public void videoAfterTheWithdrawIsAFreshAdOnceThePresenterWasReleased() throws Exception {
        start();
        FullScreenVideoPresenter.instance = null; // a new presenter loads its first ad
        FullScreenVideoPresenter.getInstance(host);
        shadowOf(Looper.getMainLooper()).idle();
        // After the presenter is released, the after-withdraw video must come from a newly loaded
        // ad. Once it has played, the host finishes.
        FullScreenVideoPresenter.getInstance(host).release();
        fragment.showFullScreenAfterWithdraw();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMFullVideoAd.PLAY_MS));
        assertTrue(host.isFinishing());
    }
}
