/*
 * Draws a 3x3 dot grid and turns one-finger touches into an ordered list of cells. A touch-down
 * clears the old pattern, each down or move adds the cell under the finger, a lift hands a copy of
 * the list to the listener, and a cancel clears it. The cell list, the finger point and the
 * display mode are shared between the touch code and onDraw. Callers use setDisplayMode to show a
 * result in red and disableInput or enableInput to block or allow gestures.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn with one finger. Cells are added as the finger
 * passes over them; lifting the finger after at least one cell reports the pattern.
 */
public class LockPatternView extends View {

    /** How the drawn pattern is shown: normal, or in the error colour. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** A cell of the grid. There is one instance per cell, so cells compare by identity. */
    public static final class PatternCell {
        /**
         * Filled once in the static block, so of() always returns the same object for a cell; a
         * row or column outside 0..2 throws ArrayIndexOutOfBoundsException, which is why stored
         * patterns must use digits 0 to 8 only.
         */
        private static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new PatternCell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    public interface OnPatternListener {
        void onPatternDetected(List<PatternCell> pattern);
    }

    /**
     * Cells in the order the finger reached them, each at most once.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedback;
    /**
     * A negative touchX means no finger is down, and onDraw then skips the line to the finger;
     * touchY is only read while touchX is not negative.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width in pixels from 8 density-independent units, e.g. 24 px at density 3.
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    /**
     * Also puts the mode back to Correct, so a Wrong display stays until the next touch-down or
     * cancel.
     */
    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        touchX = -1;
        invalidate();
    }

    private float cellSize() {
        // The grid is a square on the shorter side, centred in the view; for a 900x1200 view the
        // cell is 300, so centerX(0) is 150 and centerY(0) is (1200 - 900) / 2 + 150 = 450.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /** The cell whose dot area (a third of a cell around its centre) holds the point, or null. */
    private PatternCell hitCell(float x, float y) {
        // With a 300-pixel cell, the radius is 100, so a 100-pixel ring around each dot does not
        // count as a hit.
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    return PatternCell.of(row, column);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture go to other views while input is off.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                invalidate();
                // A copy is passed, so the next touch-down clearing the list does not change what
                // the listener holds; a gesture that touched no dot is not reported.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void addCellAt(float x, float y) {
        touchX = x;
        touchY = y;
        PatternCell cell = hitCell(x, y);
        // Only the cell under the finger is added; a cell the finger skips over between two
        // samples stays unselected, and passing over a chosen cell again adds nothing.
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (tactileFeedback) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One colour serves both the lines and the selected dots.
        int colour = displayMode == DisplayMode.Wrong ? Color.parseColor("#F44336") : Color.parseColor("#2196F3");
        linePaint.setColor(colour);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell a = pattern.get(i - 1);
            PatternCell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        if (!pattern.isEmpty() && touchX >= 0) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        // For a 300-pixel cell, dots are 37.5 pixels in radius and selected dots 56.25.
        float radius = cellSize() / 8;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = pattern.contains(PatternCell.of(row, column));
                dotPaint.setColor(selected ? colour : Color.parseColor("#BDBDBD"));
                canvas.drawCircle(centerX(column), centerY(row), selected ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
