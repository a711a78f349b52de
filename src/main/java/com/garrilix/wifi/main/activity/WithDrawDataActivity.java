/*
 * Fetches the withdraw records from /withdraw/records and turns the response's data array into a
 * list of JSON objects in reversed order. On success it hands them to showRecords, which fills the
 * list and the empty text; a failure only shows an error.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.RecyclerViewHolder;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.ServerRequest;
import com.garrilix.wifi.utils.StringUtils;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdraw records (提现记录): the user's withdraws from the app's server, newest first, each
 * with its amount and day; a text says when there are none.
 */
public class WithDrawDataActivity extends BaseFragmentActivity {

    public ListView recordLv;
    public TextView emptyTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_data);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        recordLv = findViewById(R.id.recordLv);
        emptyTv = findViewById(R.id.emptyTv);
        // The parse step runs inside ServerRequest before the callback, so only the finished list
        // reaches the UI.
        ServerRequest.enqueue("/withdraw/records", raw -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : ServerRequest.data(raw).getAsJsonArray()) {
                // Inserting at 0 reverses the served order: records served as A, B, C are listed
                // C, B, A.
                list.add(0, e.getAsJsonObject());
            }
            return list;
        }, new DataCallback<List<JsonObject>>() {
            @Override
            public void onSuccess(List<JsonObject> data, int type) {
                showRecords(data);
            }

            @Override
            public void onError(String msg, int code) {
                ToastUtils.showError(msg);
            }
        });
    }

    public void showRecords(List<JsonObject> records) {
        // The empty text shows only for an empty list; the adapter is set either way.
        emptyTv.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        recordLv.setAdapter(new CommonAdapter<JsonObject>(this, R.layout.item_withdraw_record, records) {
            @Override
            public void convert(RecyclerViewHolder holder, JsonObject item, int position) {
                // Each record needs a numeric "money" and a string "date"; the amount is formatted
                // by StringUtils.formatAmountText.
                holder.setText(R.id.moneyTv, StringUtils.formatAmountText(item.get("money").getAsDouble()));
                holder.setText(R.id.dateTv, item.get("date").getAsString());
            }
        });
    }
}
