/*
 * Custom charging-screen widget that inflates its own layout, reads the current battery level and
 * charging state through BatteryUtil, and turns them into status text, time estimates, a power
 * meter and a coin-reward panel. Construction runs initViews, which binds the child views, loads
 * the saved coin total from Hawk and draws a first state. Callers then feed the reward limits
 * through the setters and push new totals through updateRechargeInfo, which either redraws the
 * charging state itself or hands off to updateBatteryUI. The fields rechargeRewardGold,
 * maxRewardGold and rewardSecondGold are shared by every update path and decide whether the reward
 * panel or the end hint is shown.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.os.BatteryManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.RechargeFinishListener;
import com.garrilix.wifi.utils.BatteryUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

/**
 * 充电页面电池控件
 */
public class BatteryView extends LinearLayout {

    /**
     * Root returned by inflating the layout into this view; it stays null if the context was null,
     * and then every child view stays null too.
     */
    public View contentView ;

    //充电时间提示、可用时间提示，充电顶部提示文字
    public TextView batteryChangeTips , batteryChangeTimeTips;

    /**
     * Status line about collecting coins, and the end hint that replaces it whenever no reward is
     * configured or earned.
     */
    public TextView rechargeStatusTv,endHintTv ;
    /**
     * Coin layout, shown and hidden together with rechargeStatusTv.
     */
    public View goldLay;

    //背景
    public RelativeLayout rewardGoldLay ;

    /**
     * Ticker text that shows the coin total truncated to a whole number.
     */
    public TickerView addGoldTv ;

    public LottieAnimationView fingerClickGuideIv;

    /**
     * Holds BatteryManager.BATTERY_STATUS_CHARGING while charging, otherwise the status passed to
     * updateBatteryUI; it is only written and logged here.
     */
    public int batteryStatus ;


    public RotateAnimation rotateAnimation;

    public Context mContext ;

    /**
     * Battery meter that animates while charging, shows a progress band of 0 to 4 when not
     * charging, and shows its error state once the coin pool is full.
     */
    public PowerView powerView ;

    // 所有充电任务获取的总金币数量
    public double rechargeRewardGold ;

    //最大金币
    public int maxRewardGold ;

    public RelativeLayout batteryTimeTipsLay;

    /**
     * Only checked for being nonzero: together with a nonzero maxRewardGold it keeps the reward
     * panel visible before any coins have been earned.
     */
    public double rewardSecondGold ;

    public RelativeLayout getBatteryTimeTipsLay() {
        return batteryTimeTipsLay ;
    }

    public LottieAnimationView getFingerClickGuideIv() {
        return fingerClickGuideIv ;
    }

    /**
     * Truncates toward zero, so a total of 12.9 gives 12.
     */
    public int getRechargeRewardGoldCount() {
        return (int)rechargeRewardGold ;
    }

    public View getRewardGoldLay() {
        return rewardGoldLay ;
    }

    public void setBatteryStatus(int batteryStatus ) {
        this.batteryStatus = batteryStatus ;
    }

    public void setMaxRewardGold(int maxRewardGold ) {
        this.maxRewardGold = maxRewardGold ;
    }

    public void setRewardSecondGold(double rewardSecondGold ) {
        this.rewardSecondGold = rewardSecondGold ;
    }

    /**
     * Estimates usage time at 12.2 minutes per percent, so 50% gives 610 minutes, which is 10
     * hours and 610 % 60 = 10 minutes, shown as "10小时10分钟".
     */
    public final String getUsedRemainingTime() {
        StringBuilder builder = new StringBuilder();
        if (mContext == null) {
            return builder.append(0).append("分钟").toString();
        }
        int leftBattery = BatteryUtil.getBatteryLevel(mContext);
        // 每 1% 电量可用 12.2 分钟
        double residueTime = leftBattery * 12.2;

        int hour = (int) Math.floor(residueTime / 60);
        // The cast binds before %, so the fraction is dropped first; a level of 0 gives neither
        // part and an empty string.
        int min = (int) residueTime % 60;
        if (hour > 0) {
            builder.append(hour).append("小时");
        }
        if (min > 0) {
            builder.append(min).append("分钟");
        }
        LogUtils.d("BatteryView", "UsedRemainingTime  leftBattery = " + leftBattery + " BatteryStatus = " + batteryStatus);
        return builder.toString();
    }


    /**
     * The total is stored before the null guard, so a later updateBatteryUI still sees it even
     * when the views are not bound.
     */
    public void updateRechargeInfo(double rechargeRewardGold, double subTotalReward) {
        this.rechargeRewardGold = rechargeRewardGold ;

        if(mContext == null || batteryChangeTimeTips == null || batteryChangeTips == null || rechargeStatusTv == null || powerView == null) {
            return ;
        }
        int leftBattery = BatteryUtil.getBatteryLevel(mContext);
        boolean isCharging = BatteryUtil.isCharging(mContext);

        if(isCharging) {
            // The != 0 test stops an empty pool from counting as full while maxRewardGold is still
            // 0, because 0 >= 0 would otherwise be true.
            if(this.rechargeRewardGold != 0 && this.rechargeRewardGold >= maxRewardGold) {
                powerView.showError();
            } else {
                powerView.start();
            }
            batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING ;
            String chargeTime = getChangingRemainingTime();
            if(this.rechargeRewardGold != 0 && this.rechargeRewardGold >= maxRewardGold) {
                batteryChangeTimeTips.setText("电量金币池已满");
            }else if (leftBattery >= 100) {
                batteryChangeTimeTips.setText("可用" + getUsedRemainingTime());
            } else {
                batteryChangeTimeTips.setText("充满电还需" + chargeTime);
            }
            // Anything from 95% to 99% is labelled as trickle charging and anything below that as
            // fast charging.
            if (leftBattery >= 100) {
                batteryChangeTips.setText("充电已完成");
            } else if(leftBattery >= 95) {
                batteryChangeTips.setText("正在涓流充电：" + leftBattery + "%");
            } else {
                batteryChangeTips.setText("正在快速充电：" + leftBattery + "%");
            }

            if((rewardSecondGold != 0 && maxRewardGold != 0) || this.rechargeRewardGold > 0){
                if (this.rechargeRewardGold > 0) {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    rechargeStatusTv.setText("点击电池领取金币");
                } else {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            } else {
                rechargeStatusTv.setVisibility(View.GONE);
                goldLay.setVisibility(View.GONE);
                endHintTv.setVisibility(View.VISIBLE);
                endHintTv.setText(Html.fromHtml(mContext.getString(R.string.powerEndHint)));
            }

        } else {

            // Not charging: the whole redraw, including the meter bands, is left to
            // updateBatteryUI.
            updateBatteryUI(0);
        }
        // Runs on both branches, so the ticker always reflects the stored total.
        setAddGoldText(this.rechargeRewardGold, subTotalReward);
    }

    /**
     * The status argument is kept only while not charging; once the device reports charging it is
     * replaced by the charging constant.
     */
    public void updateBatteryUI(int status) {
        if(mContext == null || batteryChangeTips == null || powerView ==null || rechargeStatusTv==null || batteryChangeTimeTips == null || endHintTv == null || goldLay == null) {
            return ;
        }
        batteryStatus = status ;
        int leftBattery = BatteryUtil.getBatteryLevel(mContext);

        LogUtils.d("BatteryView", "updateBatteryUI  level = " + leftBattery + " BatteryStatus = " + batteryStatus);

        boolean isCharging = BatteryUtil.isCharging(mContext);
        if(isCharging) {

            batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING ;

            String chargeTime = getChangingRemainingTime();

            if(rechargeRewardGold != 0 && rechargeRewardGold >= maxRewardGold) {
                batteryChangeTimeTips.setText("电量金币池已满");
            } else if (leftBattery >= 100) {
                batteryChangeTimeTips.setText("可用" + getUsedRemainingTime());
            } else {
                batteryChangeTimeTips.setText("充满电还需" + chargeTime);
            }

            if (leftBattery >= 100) {
                batteryChangeTips.setText("充电已完成");
            } else if(leftBattery >= 95) {
                batteryChangeTips.setText("正在涓流充电：" + leftBattery + "%");
            } else {
                batteryChangeTips.setText("正在快速充电：" + leftBattery + "%");
            }

            endHintTv.setVisibility(View.GONE);
            // With rewards configured but nothing earned yet, this branch changes nothing, so the
            // status text and coin layout keep whatever visibility they had before.
            if((rewardSecondGold != 0 && maxRewardGold != 0) || rechargeRewardGold > 0) {
                if(rechargeRewardGold > 0) {
                    rechargeStatusTv.setText("点击电池领取金币");
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                }
            } else {
                rechargeStatusTv.setVisibility(View.GONE);
                goldLay.setVisibility(View.GONE);
                endHintTv.setVisibility(View.VISIBLE);
                endHintTv.setText(Html.fromHtml(mContext.getString(R.string.powerEndHint)));
            }
        } else {

            String useTime = getUsedRemainingTime();

            if((rewardSecondGold != 0 && maxRewardGold != 0) || rechargeRewardGold > 0) {
                if(rechargeRewardGold != 0 && rechargeRewardGold >= maxRewardGold){
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    batteryChangeTimeTips.setText("电量金币池已满");
                    rechargeStatusTv.setText("点击电池领取金币");
                } else {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    batteryChangeTimeTips.setText("可用" + useTime);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            } else {
                rechargeStatusTv.setVisibility(View.GONE);
                goldLay.setVisibility(View.GONE);
                endHintTv.setVisibility(View.VISIBLE);
                endHintTv.setText(Html.fromHtml(mContext.getString(R.string.powerEndHint)));
                batteryChangeTimeTips.setText("可用" + useTime);
            }

            // The display is clamped, so a reading above 100 shows 100 and a reading of 0 or less
            // shows 1.
            if(leftBattery >= 100) {
                batteryChangeTips.setText("当前手机电量：" + 100 + "%");
            } else {
                batteryChangeTips.setText("当前手机电量：" + (leftBattery <=0 ? 1 : leftBattery) + "%");
            }

            // The animation is stopped before a static band is chosen.
            powerView.stop();
            // Bands are fifths of the pool: a ratio of 0.5 gives progress 2 and 0.85 gives 4. With
            // maxRewardGold still 0, a positive total divides to Infinity and shows the error
            // state, while a zero total gives NaN, which fails every comparison and ends at
            // progress 0.
            if (rechargeRewardGold / maxRewardGold >= 1) {
                powerView.showError();
            } else if (rechargeRewardGold / maxRewardGold >= 0.8) {
                powerView.setProgress(4);
            } else if (rechargeRewardGold / maxRewardGold >= 0.6) {
                powerView.setProgress(3);
            } else if (rechargeRewardGold / maxRewardGold >= 0.4) {
                powerView.setProgress(2);
            } else if (rechargeRewardGold / maxRewardGold >= 0.2) {
                powerView.setProgress(1);
            } else {
                powerView.setProgress(0);
            }
        }

        // The meter is started or put in the error state only after all the text has been set,
        // using the same pool-full test as the text.
        if(isCharging) {
            if(rechargeRewardGold != 0 && rechargeRewardGold >= maxRewardGold) {
                powerView.showError();
            } else {
                powerView.start();
            }
        }
    }

    /**
     * Estimates charge time at 1.5 minutes per missing percent; if the full level is 100 and the
     * level is 59, the 41 missing percent give 61.5 minutes, shown as "1小时1分钟".
     */
    public final String getChangingRemainingTime() {
        StringBuilder builder = new StringBuilder();
        if (mContext == null) {
            return builder.append(0).append("分钟").toString();
        }
        int needCharging = BatteryUtil.getFullBatteryLevel(mContext) - BatteryUtil.getBatteryLevel(mContext);
        // 每充 1% 电量需 1.5 分钟
        double residueTime = needCharging * 1.5;

        int hour = (int) Math.floor(residueTime / 60);
        int min = (int) residueTime % 60;
        if (hour > 0) {
            builder.append(hour).append("小时");
        }
        if (min > 0) {
            builder.append(min).append("分钟");
        }
        LogUtils.d("BatteryView", "ChangingRemainingTime  leftBattery = " + needCharging + " BatteryStatus = " + batteryStatus);
        return builder.toString();
    }


    public BatteryView(Context context) {
        super(context);
        initViews(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Each of the three constructors funnels into this method, so any new view binding belongs
     * here.
     */
    public final void initViews(Context context) {
        if(context == null) {
            return ;
        }
        mContext = context ;
        contentView = LayoutInflater.from(context).inflate(R.layout.battery_view_layout, this, true);
        if(contentView == null) {
            return ;
        }
        rewardGoldLay = contentView.findViewById(R.id.battery_bg_lay) ;
        batteryTimeTipsLay = contentView.findViewById(R.id.battery_time_tips_lay) ;
        batteryChangeTips = contentView.findViewById(R.id.battery_change_tips) ;
        rechargeStatusTv = contentView.findViewById(R.id.rechargeStatusTv) ;
        batteryChangeTimeTips = contentView.findViewById(R.id.battery_change_time_tips) ;
        addGoldTv = contentView.findViewById(R.id.add_gold_tv) ;
        fingerClickGuideIv = contentView.findViewById(R.id.finger_click_guide_iv) ;
        powerView = contentView.findViewById(R.id.powerView) ;

        endHintTv = contentView.findViewById(R.id.endHintTv) ;
        goldLay = contentView.findViewById(R.id.goldLay) ;

        // Sets up a linear, endless full turn around the view's own center, once every 800 ms,
        // that begins 10 ms after start and keeps its last frame when it ends.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(800);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);//执行前的等待时间

        // Restores the total saved under this Hawk key, defaulting to 0, so the first redraw can
        // show earlier earnings.
        rechargeRewardGold = Hawk.get("KEY_POWER_REWARD_GOLD", 0d) ;

        setAddGoldText(rechargeRewardGold, 0);

        // Draws an initial not-charging state; the reward setters have not run yet, so
        // maxRewardGold and rewardSecondGold are still 0 here.
        updateBatteryUI(0);

    }

    /**
     * Only the coin total is shown; subTotalReward appears only in the log line.
     */
    public void setAddGoldText( double rechargeRewardGold, double subTotalReward) {
        if(addGoldTv != null) {
            addGoldTv.setText((int) rechargeRewardGold + "");
        }
        LogUtils.d("BatteryView", "setAddGold maxRewardGold = " + maxRewardGold + ",rechargeRewardGoldCount = " + rechargeRewardGold + ",gold = " + subTotalReward + "--" + (rechargeRewardGold / maxRewardGold));
    }

    public void setRechargeFinishListener(RechargeFinishListener rechargeFinishListener) {
    }
}
