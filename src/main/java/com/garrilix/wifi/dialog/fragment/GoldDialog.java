package com.garrilix.wifi.dialog.fragment;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * "Collect gold" dialog of a home task. Its button claims the task's gold on the server, then
 * asks the home at refreshPosition to refresh; either way the dialog closes.
 */
public class GoldDialog extends BaseDialog {

    public String goldType;
    public String taskId;
    public int refreshPosition;

    public static GoldDialog newInstance() {
        return new GoldDialog();
    }

    /** Stores the task (the action, gold position and package play no part); the caller shows the dialog later. */
    public void setData(String goldType, String action, int goldPosition, String taskId, String pkgName, int refreshPosition) {
        this.goldType = goldType;
        this.taskId = taskId;
        this.refreshPosition = refreshPosition;
    }

    /** Shows the gold dialog of a task of the ad SDK, e.g. an app to try. */
    public void showWithParams(FragmentManager manager, String tag, String goldType, String sdkType, String action,
                               int goldPosition, String taskId, String pkgName, int refreshPosition) {
        setData(goldType, action, goldPosition, taskId, pkgName, refreshPosition);
        show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_common;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.titleTv)).setText("领取金币奖励");
        ((TextView) view.findViewById(R.id.contentTv)).setText("sdkAppInstall".equals(goldType) ? "试玩应用即可领取金币" : "完成任务即可领取金币");
        TextView btnTv = view.findViewById(R.id.btnTv);
        btnTv.setText("立即领取");
        btnTv.setOnClickListener(v -> claim());
        view.findViewById(R.id.closeTv).setOnClickListener(v -> finishDialog(true));
    }

    public void claim() {
        if (TextUtils.isEmpty(taskId)) {
            finishDialog(true);
            return;
        }
        new RewardVideoModel(new DataCallback<RewardVideoBean>() {
            @Override
            public void onSuccess(RewardVideoBean data, int type) {
                ToastUtils.showToast("领取成功");
                EventBus.getDefault().post(new RefreshHomeEvent(true, refreshPosition));
            }

            @Override
            public void onError(String msg, int code) {
                ToastUtils.showToast(msg);
            }
        }).loadReward(UserManager.getInstance().getUserId(), taskId);
        finishDialog(true);
    }
}
