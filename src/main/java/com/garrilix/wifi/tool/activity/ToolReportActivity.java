package com.garrilix.wifi.tool.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;

import java.util.Locale;

/**
 * Health report from the int extras "weight" (kg), "height" (cm), "age" and "sex" (1 male,
 * 0 female): the body mass index with its category and the weight range counted as normal for
 * the height (Chinese adult bands: below 18.5 偏瘦, below 24 正常, below 28 偏胖, else 肥胖).
 */
public class ToolReportActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_report);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        int weight = getIntent().getIntExtra("weight", 0);
        int height = getIntent().getIntExtra("height", 0);
        int age = getIntent().getIntExtra("age", 0);
        int sex = getIntent().getIntExtra("sex", 1);
        double metres = height / 100.0;
        double bmi = weight / (metres * metres);
        String level = bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "偏胖" : "肥胖";
        ((TextView) findViewById(R.id.info_tv)).setText(
                (sex == 1 ? "男" : "女") + "  " + age + "岁  " + height + "cm  " + weight + "Kg");
        ((TextView) findViewById(R.id.bmi_tv)).setText(String.format(Locale.US, "%.1f", bmi));
        ((TextView) findViewById(R.id.bmi_level_tv)).setText(level);
        ((TextView) findViewById(R.id.weight_range_tv)).setText(String.format(Locale.US,
                "正常体重范围：%.1f - %.1f Kg", 18.5 * metres * metres, 24 * metres * metres));
    }
}
