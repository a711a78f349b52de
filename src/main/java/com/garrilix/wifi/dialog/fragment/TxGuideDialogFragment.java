/*
 * Guide dialog on top of BaseDialog. getLayoutId supplies its layout, and initView wires an
 * animated btnIv and the inherited closeIv; either one closes the dialog through
 * finishDialog(true).
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.BaseDialog;

public class TxGuideDialogFragment extends BaseDialog implements View.OnClickListener {

    public static TxGuideDialogFragment newInstance() {
        TxGuideDialogFragment dialogFragment = new TxGuideDialogFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIv:
            case R.id.closeIv:
                dismissDialog();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tx_guide;
    }

    public final void dismissDialog() {
        super.finishDialog(true);
    }

    @Override
    public void initView(View view) {
        // The inherited tag field is set here, so it takes this value only once the view has been
        // built.
        tag = "TxGuideDialogFragment";
        ImageView btnIv = view.findViewById(R.id.btnIv);
        closeIv = view.findViewById(R.id.closeIv);

        closeIv.setOnClickListener(this);
        btnIv.setOnClickListener(this);

        btnIv.setVisibility(View.VISIBLE);
        // activity comes from BaseDialog; the animation is attached only to btnIv, not to closeIv.
        Animation txBtnAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        btnIv.setAnimation(txBtnAnim);

    }



}
