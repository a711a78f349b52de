/*
 * Shows the fixed step targets as single-choice rows and checks the row matching the stored
 * target. A tap stores the new target with today's date in KEY_TOOL_TARGET_STEP, returns RESULT_OK
 * and closes the page.
 */
package com.garrilix.wifi.tool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ConfigUtils;
import com.orhanobut.hawk.Hawk;

/**
 * Picks the daily step target. The choice is stored in Hawk KEY_TOOL_TARGET_STEP as
 * "steps_date" (the day it was set), of which the step page reads the part before the '_'.
 */
public class ToolSetTargetActivity extends BaseFragmentActivity {

    public static final int[] TARGETS = {3000, 5000, 8000, 10000, 15000, 20000};

    public ListView targetList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_set_target);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        String[] items = new String[TARGETS.length];
        // Only the number before the first '_' is compared with the targets; when nothing is
        // stored, or the stored number is not one of TARGETS, no row is checked.
        String current = Hawk.get("KEY_TOOL_TARGET_STEP", "").split("_")[0];
        targetList = findViewById(R.id.targetList);
        targetList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < TARGETS.length; i++) {
            items[i] = TARGETS[i] + "步";
        }
        targetList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        for (int i = 0; i < TARGETS.length; i++) {
            // Rows match by string, so a stored "8000" checks the third row.
            targetList.setItemChecked(i, String.valueOf(TARGETS[i]).equals(current));
        }
        targetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking 10000 stores "10000_" followed by getTodayDate's value, the same form
                // that the check above reads back.
                Hawk.put("KEY_TOOL_TARGET_STEP", TARGETS[position] + "_" + ConfigUtils.getTodayDate());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
