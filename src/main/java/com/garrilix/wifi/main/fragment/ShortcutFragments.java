/*
 * Lists six tools by name, each with a "去使用" button. A tap opens InnerSplashActivity with the
 * tool's code, which that screen maps to a tool screen.
 */
package com.garrilix.wifi.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.main.activity.InnerSplashActivity;

import java.util.Arrays;

/**
 * Shortcuts to the tools: each row opens its tool through the in-app splash with the tool's
 * feature code.
 */
public class ShortcutFragments extends BaseFragment {

    public static final String[] NAMES = {"WiFi安全检测", "网络测速", "一键加速", "手机降温", "垃圾清理", "流量统计"};
    /**
     * Matched to NAMES by position, e.g. position 1 is 网络测速 with code 7. The array holds Integer
     * rather than int so that Arrays.asList yields a list of codes.
     */
    public static final Integer[] CODES = {5, 7, 12, 6, 14, 16};

    public static ShortcutFragments newInstance() {
        return new ShortcutFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_list_tab, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity()));
        // The codes are the row data, so the row count follows CODES, and NAMES must have at least
        // as many entries.
        recyclerView.setAdapter(new BaseRecyclerAdapter<Integer>(getActivity(), R.layout.item_wifi_detail, Arrays.asList(CODES)) {
            @Override
            public void convert(RecyclerViewHolder holder, final Integer code, int position) {
                holder.setText(R.id.titleTv, NAMES[position]).setText(R.id.contentTv, "去使用");
                // Under InnerSplashActivity.getTarget, 12 and 14 both open SpeedUpActivity and 16
                // opens TrafficRankActivity.
                holder.itemView.setOnClickListener(v -> open(code));
            }
        });
        return view;
    }

    public void open(int code) {
        Intent intent = new Intent(getActivity(), InnerSplashActivity.class);
        intent.putExtra(InnerSplashActivity.EXTRA_TYPE, code);
        startActivity(intent);
    }
}
