package com.garrilix.wifi.vfun.utils;

import android.content.Context;

import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the app-lock pattern, written as one digit (row * 3 + column) per cell. Saving also sets
 * "is_lock" to false, so the lock's splash asks for the pattern instead of creating one.
 */
public class PatternStorage {

    public static final String KEY_PATTERN = "lock_pattern";

    public PatternStorage(Context context) {
    }

    public void savePattern(List<LockPatternView.PatternCell> pattern) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        helper.putString(KEY_PATTERN, patternToString(pattern));
        helper.putBoolean("is_lock", false);
    }

    /** True when a pattern is stored and this one matches it. */
    public boolean checkPattern(List<LockPatternView.PatternCell> pattern) {
        return patternToString(pattern).equals(PreferenceHelper.getInstance().getString(KEY_PATTERN, null));
    }

    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.PatternCell cell : pattern) {
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }

    public static List<LockPatternView.PatternCell> stringToPattern(String string) {
        List<LockPatternView.PatternCell> pattern = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            pattern.add(LockPatternView.PatternCell.of(index / 3, index % 3));
        }
        return pattern;
    }
}
