package com.garrilix.wifi.sample.fragment;

import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.utils.NetworkStatsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 流量排行榜：the apps ranked by the mobile data they used, for argument "DateType" 1 (today) or
 * any other value (this month). Reading usage needs usage access; without it a tip leads to the
 * system setting, and the list loads again when the page shows again.
 */
public class TrafficRankFragment extends BaseFragment {

    /** One ranked app. */
    public static class AppTraffic {
        public String name;
        public Drawable icon;
        public long bytes;
    }

    public Activity activity;
    public int dateType;
    public TextView tipsTv;
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter<AppTraffic> adapter;
    public Disposable loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        dateType = getArguments().getInt("DateType", 1);
        View view = inflater.inflate(R.layout.fragment_traffic_rank, container, false);
        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        ((TextView) view.findViewById(R.id.dateTv)).setText(dateType == 1 ? R.string.traffic_rank_today : R.string.traffic_rank_month);
        tipsTv = view.findViewById(R.id.tipsTv);
        tipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        adapter = new BaseRecyclerAdapter<AppTraffic>(activity, R.layout.item_traffic_rank) {
            @Override
            public void convert(RecyclerViewHolder holder, AppTraffic item, int position) {
                ((ImageView) holder.getView(R.id.iconIv)).setImageDrawable(item.icon);
                holder.setText(R.id.nameTv, (position + 1) + ". " + item.name);
                holder.setText(R.id.flowTv, NetworkUtils.formatFlow(item.bytes));
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onFragmentResume() {
        loadRank();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
    }

    public void loadRank() {
        if (loading != null) {
            loading.dispose();
        }
        final Context context = activity.getApplicationContext();
        loading = Observable.fromCallable(() -> queryRank(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    tipsTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    tipsTv.setText(R.string.traffic_rank_empty);
                    adapter.setData(list);
                }, error -> {
                    // Usually no usage access.
                    tipsTv.setVisibility(View.VISIBLE);
                    tipsTv.setText(R.string.traffic_rank_no_access);
                    adapter.setData(null);
                });
    }

    /** The apps with mobile traffic in the period, most first. */
    public List<AppTraffic> queryRank(Context context) throws Exception {
        Calendar start = Calendar.getInstance();
        if (dateType != 1) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        NetworkStatsHelper helper = new NetworkStatsHelper((NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE));
        Map<Integer, Long> uidBytes = helper.queryUidBytes(context, start.getTimeInMillis(), System.currentTimeMillis());
        PackageManager pm = context.getPackageManager();
        List<AppTraffic> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : uidBytes.entrySet()) {
            if (entry.getValue() <= 0) {
                continue;
            }
            AppTraffic app = new AppTraffic();
            app.bytes = entry.getValue();
            app.name = context.getString(R.string.traffic_rank_system);
            String[] packages = pm.getPackagesForUid(entry.getKey());
            if (packages != null && packages.length > 0) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packages[0], 0);
                    app.name = pm.getApplicationLabel(info).toString();
                    app.icon = pm.getApplicationIcon(info);
                } catch (PackageManager.NameNotFoundException ignored) {
                    // Uninstalled since: keep the generic name.
                }
            }
            list.add(app);
        }
        Collections.sort(list, new Comparator<AppTraffic>() {
            @Override
            public int compare(AppTraffic a, AppTraffic b) {
                return Long.compare(b.bytes, a.bytes);
            }
        });
        return list;
    }
}
