/*
 * Shows the user's ID and a server-provided list of feature rows, and opens a destination for
 * whichever row is tapped. initViews shows the ID and asks ToolModel to load the features, passing
 * this fragment as the DataCallback. onSuccess filters the result through buildFeatureList, which
 * appends a local account entry, then builds one BarView per entry. Each row carries its item as
 * its tag and uses this fragment as its click listener. onClick reads that tag and dispatches.
 * Scheme URLs go by page key to local screens, the update check or DispatchActivity; the account
 * entry opens UserSettingActivity; every other row opens WebViewActivity. Most work uses the
 * activity captured in onCreateView.
 */
package com.garrilix.wifi.tool.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.tool.model.ToolModel;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SystemUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UrlUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.ToolSettingActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * ToolSetting fragment
 */

public class ToolUserFragment extends BaseFragment implements View.OnClickListener, DataCallback {
    /**
     * Shows "ID:" followed by the current user id, set once in initViews.
     */
    public TextView idText;
    /**
     * Holds the generated feature rows; onSuccess clears and rebuilds it on every callback.
     */
    public LinearLayout taskLayout;
    /**
     * Captured in onCreateView; used as the context for Intents, BarViews, the pixel conversion
     * and the update presenter.
     */
    public Activity activity;
    /**
     * Built by the first checkAppUpdate call and reused by later ones.
     */
    public UpdatePresenter updatePresenter;

    /**
     * Stores hideBack in the arguments bundle; onCreateView reads it back, falling back to false.
     */
    public static ToolUserFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        ToolUserFragment fragment = new ToolUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // The settings icon is the only view handled by id; every other clickable view is a
        // generated row identified by its tag.
        if (v.getId() == R.id.homeMeSetIv) {
            startActivity(new Intent(activity, ToolSettingActivity.class));
            return;
        }

        // Rows built in onSuccess carry their ListBean as the tag. Any clicked view without one
        // is ignored.
        HomeMeFeatures.DataBean.ListBean item = (HomeMeFeatures.DataBean.ListBean) v.getTag();
        if (item == null) {
            return;
        }
        String jumpUrl = item.getUrl();
        // Scheme URLs are dispatched by their page key; the five keys below are handled locally,
        // and the rest go to DispatchActivity.
        if (UrlUtils.isSchemeUrl(jumpUrl)) {
            String pageKey = UrlUtils.getPageKey(jumpUrl);
            if ("appUpgrade".equals(pageKey)) {
                //检查更新
                if (!TextUtils.isEmpty(item.getNotice())) {
                    checkAppUpdate();
                } else {
                    ToastUtils.showToast("没有新版本");
                }
                return;
            } else if ("version".equals(pageKey)) {
                //显示版本号
                ToastUtils.showToast("当前版本" + item.getVersion());
                return;
            } else if ("xfqSet".equals(pageKey)) {
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
                return;
            } else if ("setMeal".equals(pageKey)) {
                // Launched through the activity rather than the fragment, so that the fade
                // transition can be applied right after.
                Intent intent = new Intent(activity, SetMobileFlowActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                return;
            } else if ("about".equals(pageKey)) {
                startActivity(new Intent(activity, ToolSettingActivity.class));
                return;
            }
            //其他页面跳转处理
            DispatchActivity.launch(activity, pageKey, "" + item.getNotice());
            return;
        }
        // Recognised by its text, which matches the entry buildFeatureList appends to every list.
        if ("账号管理".equals(item.getText())) {
            //跳转到账号设置页面
            Intent intent = new Intent(activity, UserSettingActivity.class);
            intent.putExtra("isTool", true);
            startActivity(intent);
            return;
        }
        // H5页面跳转
        AppApplication.skipSplashOnce = true;
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // An empty url falls back to the item's h5Url; for example url "" and a non-empty h5Url
        // opens the h5Url.
        String url = TextUtils.isEmpty(jumpUrl) ? item.getH5Url() : jumpUrl;
        bundle.putString("Url", url);
        bundle.putString("Task", "Login");
        bundle.putString("Title", item.getText());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before initViews, so the feature load started there has a context for building
        // rows.
        activity = getActivity();
        RelativeLayout baseView = (RelativeLayout) inflater.inflate(R.layout.fragment_tool_user, container, false);
        // Arguments are missing when the fragment is created without newInstance; hideBack then
        // stays false.
        Bundle args = getArguments();
        boolean hideBack = false;
        if (args != null) {
            hideBack = args.getBoolean("hideBack", false);
        }
        initViews(baseView);
        return baseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public final void initViews(View contentView) {
        TextView text1_tv = contentView.findViewById(R.id.text1);
        idText = contentView.findViewById(R.id.text2);
        taskLayout = contentView.findViewById(R.id.taskLay);
        contentView.findViewById(R.id.homeMeSetIv).setOnClickListener(this);
        // The ID label is filled once at view creation and is not refreshed later.
        idText.setText("ID:" + UserManager.getInstance().getUserId());
        // Results come back through DataCallback: onSuccess on success, onError on failure.
        ToolModel model = new ToolModel(this); 
        model.loadFeatures(UserManager.getInstance().getToken(), "2");
    }

    public final void checkAppUpdate() {
        LogUtils.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        // The presenter is bound to the activity captured in onCreateView, so it must only be
        // created after that point.
        if (updatePresenter == null) {
            updatePresenter = new UpdatePresenter(activity);
        }
         updatePresenter.checkUpdate("3");
    }

    @Override
    public void onSuccess(Object data, int type) {
        // Ignores a callback that arrives without data, before the row container exists or, as
        // onError does, once the fragment is no longer alive.
        if (data == null || taskLayout == null || !isAlive()) {
            return;
        }
        // Unchecked cast: data must be a List, or this throws ClassCastException. Elements of
        // other types are dropped by buildFeatureList.
        List<Object> features = (List<Object>) data;
        List<HomeMeFeatures.DataBean.ListBean> realList = buildFeatureList(features);
        // Clearing first keeps a repeated callback from adding a second set of rows.
        taskLayout.removeAllViews();
        taskLayout.setVisibility(realList.isEmpty() ? View.GONE : View.VISIBLE);
        // One params object is shared by all rows: full width and a 50dp height converted to
        // pixels for the current screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 50.0F)
        );
        if (realList.isEmpty()) {
            return;
        }
        for (HomeMeFeatures.DataBean.ListBean item : realList) {
            BarView barView = new BarView(activity);
            barView.setLayoutParams(params);
            barView.setLeftText(item.getText());
            TextView rightTxt = barView.getRightTextView();
            rightTxt.setTextColor(Color.parseColor("#999999"));
            //红点&version处理
            if (!TextUtils.isEmpty(item.getNotice())) {

                String appVersion = SystemUtils.getAppVersion(AppApplication.getContext());
                rightTxt.setText(item.getNotice() + appVersion);
                Drawable drawable = getResources().getDrawable(R.drawable.home_me_icon_dot);
                rightTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                rightTxt.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.getVersion())) {
                rightTxt.setText("v" + item.getVersion());
                rightTxt.setVisibility(View.VISIBLE);
                barView.setRightImageView(false);
            } else {
                rightTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rightTxt.setVisibility(View.GONE);
            }
            //分割线
            barView.setLine(false);
            // The tag is how onClick finds the item behind a tapped row.
            barView.setTag(item);
            barView.setOnClickListener(this);
            taskLayout.addView(barView);
        }
    }

    @Override
    public void initStatusBar() {
        // Dark status-bar text and dark navigation icons on white bars; init applies the settings.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.navigationBarDarkIcon(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void onError(String errorMsg, int code) {
        // Errors are shown only while the fragment is alive, as onSuccess also requires.
        if (isAlive()) {
            ToastUtils.showToast(errorMsg);
        }
    }

    /***
     * filter feature list data
     */
    public final List<HomeMeFeatures.DataBean.ListBean> buildFeatureList(List<Object> features) {
        // Only ListBean elements are kept, minus three titles not shown here; elements of any
        // other type are not added.
        List<HomeMeFeatures.DataBean.ListBean> realList = new ArrayList<>();
        for (Object obj : features) {
            if (obj instanceof HomeMeFeatures.DataBean.ListBean) {
                HomeMeFeatures.DataBean.ListBean item = (HomeMeFeatures.DataBean.ListBean) obj;
                //skip items that are not shown on this page
                if (!"悬浮球设置".equals(item.getText()) && !"关于我们".equals(item.getText()) && !"消息推送".equals(item.getText())) {
                    realList.add(item);
                }
                // Runs for every ListBean, including the ones filtered out, so each starts with
                // its divider shown.
                item.setHideDivider(false);
            } else if (obj instanceof HomeMeUserInfo) {
                HomeMeUserInfo user = (HomeMeUserInfo) obj;
            }
        }
        //set divider
        for (int i = 0; i < realList.size(); i++) {
            if (i == realList.size() - 1) {
                //there is no need show divider line at last item
                realList.get(i).setHideDivider(true);
            }
        }
        // The local account entry is appended after the divider pass, has no URL set here, and
        // keeps its own divider shown.
        HomeMeFeatures.DataBean.ListBean listBean = new HomeMeFeatures.DataBean.ListBean();
        listBean.setText("账号管理");
        listBean.setHideDivider(false);
        realList.add(listBean);
        return realList;
    }

}
