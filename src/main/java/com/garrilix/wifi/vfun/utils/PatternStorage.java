package com.garrilix.wifi.vfun.utils;

import android.content.Context;

import com.garrilix.wifi.vfun.view.LockPatternView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the app-lock pattern. A pattern is written as one digit (row * 3 + column) per cell; only
 * its SHA-256 is kept. Saving also sets "is_lock" to false, so the lock's splash asks for the
 * pattern instead of creating one.
 */
public class PatternStorage {

    public static final String KEY_PATTERN = "lock_pattern_sha";

    public PatternStorage(Context context) {
    }

    public void savePattern(List<LockPatternView.PatternCell> pattern) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        helper.putString(KEY_PATTERN, sha(patternToString(pattern)));
        helper.putBoolean("is_lock", false);
    }

    /** True when a pattern is stored and this one matches it. */
    public boolean checkPattern(List<LockPatternView.PatternCell> pattern) {
        String stored = PreferenceHelper.getInstance().getString(KEY_PATTERN, null);
        return stored != null && stored.equals(sha(patternToString(pattern)));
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

    private static String sha(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
