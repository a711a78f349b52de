/*
 * Reward dialog on top of BaseDialog whose main button sends a reward request built from the
 * stored taskId and position and then closes. Callers should use showWithTask so that those fields
 * are set before any click. The close button either closes at once or, when the config switch is 1
 * and AdRatioHelper returns HIT, calls onWrongClick and closes 1500 ms later. initView also starts
 * AdPresenter3's load.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.dialog.BaseDialog;
import com.garrilix.wifi.main.model.AppConfig;
import com.garrilix.wifi.msdk.presenter.AdPresenter3;
import com.garrilix.wifi.msdk.ratio.AdRatioHelper;
import com.garrilix.wifi.utils.LogUtils;

public class YunDongRedDialogFragment extends BaseDialog implements View.OnClickListener {

    public String taskId;
    public int position;

    public static YunDongRedDialogFragment newInstance() {
        YunDongRedDialogFragment dialogFragment = new YunDongRedDialogFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIv:
                requestReward();
                // The reward request is sent before the dialog closes.
                dismissDialog();
                break;
            case R.id.closeIv:
                // Both conditions must hold for the delayed path; otherwise close dismisses
                // immediately.
                if (AppConfig.config.getXxlWrongClickSwitch() == 1 &&
                        AdRatioHelper.getRatio() == AdRatioHelper.HIT) {
                    onWrongClick();
                    ThreadUtils.postDelayed(new ThreadTask() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 1500L);
                } else {
                    dismissDialog();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_yun_dong_red;
    }

    public final void requestReward() {
        RewardVideoParam param = new RewardVideoParam();
        // Type 18000 is fixed, and only taskId and position vary from one show to the next.
        param.setType(18000);
        param.setTaskId(taskId);
        param.setPosition(position);
        sendReward(param);
    }

    public final void dismissDialog() {
        super.finishDialog(true);
    }

    @Override
    public void initView(View view) {
        tag = "YunDongRedDialogFragment";
        ImageView btnIv = view.findViewById(R.id.btnIv);
        closeIv = view.findViewById(R.id.closeIv);

        closeIv.setOnClickListener(this);
        btnIv.setOnClickListener(this);

        btnIv.setVisibility(View.VISIBLE);
        Animation txBtnAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        btnIv.setAnimation(txBtnAnim);

        AdPresenter3.getInstance(activity).load();
    }

    public void showWithTask(FragmentManager manager, String tag, String taskId, int position) {
        // Resets the inherited dismissed flag before showing. The log uses the field this.tag, not
        // the tag parameter.
        dismissed = false;
        this.taskId = taskId;
        this.position = position;
        LogUtils.log(this.tag, "taskId = " + taskId);
        super.show(manager, tag);
    }

}
