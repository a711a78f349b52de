/*
 * Measures download speed and shows it. startTest sets the busy flag, resets the labels and runs
 * measure on a background thread named "net-speed". measure times DOWNLOAD_COUNT downloads of
 * DOWNLOAD_PATH from ServerConfig.baseUrl, made one after another. Its rate, or -1 on an
 * IOException, goes back to the UI thread through ThreadUtils.runOnUiThread into showResult, which
 * clears the flag and shows the speed or the failure. A test runs when the view is created, on the
 * start button and on refresh, but never two at once.
 */
package com.garrilix.wifi.sample.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.thread.ThreadTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网速查询：measures the download speed by timing {@link #DOWNLOAD_COUNT} downloads from the app's
 * server. The test starts when the page opens and again on the button or a refresh.
 */
public class WiFiListVideoFragments extends BaseFragment {

    /**
     * The downloads are timed together, so the result is their total bytes over their total time,
     * and each connection setup counts in that time.
     */
    public static final int DOWNLOAD_COUNT = 5;
    public static final String DOWNLOAD_PATH = "/app/config";

    /**
     * Captured in onCreateView so the back button can call onBackPressed.
     */
    public Activity activity;
    /** True while a test runs. */
    public volatile boolean busy;
    public TextView speedTv;
    public TextView stateTv;
    public TextView startTv;

    /** @param hideBack true when shown as a tab, which has no back button */
    public static WiFiListVideoFragments newInstance(boolean hideBack) {
        WiFiListVideoFragments fragment = new WiFiListVideoFragments();
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_net_speed, container, false);
        View backIv = view.findViewById(R.id.back_iv);
        // The back button is hidden only when arguments exist and hideBack is true; with no
        // arguments it stays visible.
        backIv.setVisibility(getArguments() != null && getArguments().getBoolean("hideBack") ? View.GONE : View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        speedTv = view.findViewById(R.id.speedTv);
        stateTv = view.findViewById(R.id.stateTv);
        startTv = view.findViewById(R.id.startTv);
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
        // Starts a test each time the view is created; if a test started from an earlier view is
        // still running, busy makes this call return.
        startTest();
        return view;
    }

    public boolean isBusy() {
        return busy;
    }

    /** Tests again, unless a test is running. */
    public void refresh() {
        startTest();
    }

    public void startTest() {
        // A call before onCreateView has built the views, or while a test runs, does nothing, so
        // refresh cannot start a second measurement in parallel.
        if (busy || speedTv == null) {
            return;
        }
        busy = true;
        speedTv.setText(NetworkUtils.formatFlow(0) + "/s");
        stateTv.setText(R.string.net_speed_testing);
        startTv.setVisibility(View.GONE);
        // The network reads run on their own thread, and only the view update is posted back to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long speed;
                try {
                    speed = measure();
                } catch (IOException e) {
                    // Any connection or read failure ends the whole test; -1 tells showResult to
                    // show the failed state.
                    speed = -1;
                }
                final long result = speed;
                ThreadUtils.runOnUiThread(new ThreadTask() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }, "net-speed").start();
    }

    /** Bytes per second over the downloads; throws when the server cannot be reached. */
    public static long measure() throws IOException {
        long bytes = 0;
        long start = System.nanoTime();
        for (int i = 0; i < DOWNLOAD_COUNT; i++) {
            // Each download opens a new connection with 5-second connect and read timeouts, so a
            // stalled download fails the test rather than blocking it.
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.baseUrl + DOWNLOAD_PATH).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; only the byte
                // count is kept and the data is dropped.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes += n;
                }
            } finally {
                conn.disconnect();
            }
        }
        // Elapsed nanoseconds become bytes per second: 500,000 bytes over 250,000,000 ns gives
        // 500,000 × 1,000,000,000 / 250,000,000 = 2,000,000 B/s; Math.max keeps the divisor at
        // least 1.
        return bytes * 1000000000L / Math.max(1, System.nanoTime() - start);
    }

    /** @param speed bytes per second, or -1 when the test failed */
    public void showResult(long speed) {
        // Cleared before the alive check, so a result that arrives after the fragment is gone
        // still lets the next test start.
        busy = false;
        if (!isAlive() || speedTv == null) {
            return;
        }
        startTv.setVisibility(View.VISIBLE);
        startTv.setText(R.string.net_speed_again);
        if (speed < 0) {
            speedTv.setText(R.string.net_tool_none);
            stateTv.setText(R.string.net_speed_failed);
            return;
        }
        speedTv.setText(NetworkUtils.formatFlow(speed) + "/s");
        stateTv.setText(R.string.net_speed_done);
        // The event is posted only after a successful measurement, never after a failure.
        EventBus.getDefault().post(new EventTipsFinish());
    }
}
