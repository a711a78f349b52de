/*
 * Loads every idiom entry once, shows one question at a time and checks the tapped choice against
 * its answer. showQuestion sets the index, answer and choice texts that onClick and the next
 * button read.
 */
package com.garrilix.wifi.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;

/**
 * "猜成语": an idiom with one character hidden and four characters to choose from. Each entry of
 * R.array.idioms is "idiom|answer|three wrong characters". The right choice reveals the idiom;
 * "下一题" moves on (after the last, back to the first).
 */
public class MainFragments extends BaseFragment implements View.OnClickListener {

    public String[] idioms;
    public int index;
    public String idiom;
    public String answer;
    public TextView idiomTv;
    public TextView resultTv;
    public LinearLayout choiceLay;

    public static MainFragments newInstance() {
        return new MainFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_idiom, container, false);
        idioms = getResources().getStringArray(R.array.idioms);
        idiomTv = view.findViewById(R.id.idiomTv);
        resultTv = view.findViewById(R.id.resultTv);
        choiceLay = view.findViewById(R.id.choiceLay);
        for (int i = 0; i < choiceLay.getChildCount(); i++) {
            choiceLay.getChildAt(i).setOnClickListener(this);
        }
        // showQuestion wraps the index, so the next button never goes past the array.
        view.findViewById(R.id.nextTv).setOnClickListener(v -> showQuestion(index + 1));
        showQuestion(0);
        return view;
    }

    public void showQuestion(int i) {
        // With 10 entries, index 9 plus one becomes 10 % 10 = 0, the first entry.
        index = i % idioms.length;
        String[] parts = idioms[index].split("\\|");
        idiom = parts[0];
        answer = parts[1];
        // Every occurrence of the answer character is hidden.
        idiomTv.setText(idiom.replace(answer, "□"));
        // The answer goes in at position index % 4 among the three wrong characters, so its slot
        // moves from question to question; e.g. index 5 puts it second.
        StringBuilder choices = new StringBuilder(parts[2]).insert(index % 4, answer);
        for (int c = 0; c < choiceLay.getChildCount(); c++) {
            ((TextView) choiceLay.getChildAt(c)).setText(String.valueOf(choices.charAt(c)));
        }
        // Clears the verdict of the previous question.
        resultTv.setText("");
    }

    @Override
    public void onClick(View v) {
        // Compares the tapped text with the answer character; a wrong tap leaves the question open
        // for another try.
        if (answer.contentEquals(((TextView) v).getText())) {
            idiomTv.setText(idiom);
            resultTv.setText("答对了！");
        } else {
            resultTv.setText("答错了，再想想");
        }
    }
}
