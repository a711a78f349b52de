/*
 * Draws a grouped bar chart: for each index, a bar from firstLineValues and one from
 * secondLineValues side by side, a date label under each pair, and six dashed grid lines with
 * value labels on the left. Sizes and colors come from styled attributes in the constructor, which
 * then builds the paints once. Color and size fields are copied into the paints there, so later
 * changes to them need another initPaints call (textColor1 is also reread for each date label).
 * onMeasure sets the width from the number of groups and takes the height from the parent. onDraw
 * reads those sizes, the public arrays and maxValue on every frame.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DateFormatUtil;

import java.util.Date;

public class DoubleLineChatView extends View {
    //数据集合
    public int[] firstLineValues     = {0, 0, 0, 0, 0, 0, 0};
    public int[] secondLineValues    = {0, 0, 0, 0, 0, 0, 0};
    public String[] dateLabels       = {"", "", "", "", "", "", ""};
    /**
     * Bar heights are value / maxValue of the plot height, so a bar equal to maxValue reaches the
     * top grid line. It is read from the maxValue attribute (1000 when unset) and may be assigned
     * in code.
     */
    public int maxValue;
    /**
     * Set in onMeasure; viewWidth also bounds the right end of the grid lines.
     */
    public int viewWidth;
    public int viewHeight;
    public Context mContext;
    //线条画笔
    public Paint redLinePaint;
    public Paint bluePaint;
    //日期画笔
    public Paint dateTextPaint;
    //纵坐标画笔
    public Paint labelPaint;
    //网格线画笔
    public Paint gridPaint;
    //对应属性默认值
    public int lineColor1 = Color.RED;
    public int lineColor2 = Color.BLUE;

    public int textColor1 = Color.RED;
    public int textColor2 = Color.BLUE;

    public int gridColor = Color.parseColor("#E4E4E4");

    public float labelTextSize;
    public float dateTextSize;
    /**
     * With the bars drawn itemPadding wide, columnWidth ends up as the gap between the two bars of
     * a group and columnGap as the gap between neighbouring groups; one group's step is columnGap
     * + columnWidth + 2 × itemPadding.
     */
    public float columnWidth;
    public float columnGap;
    /**
     * 线条宽度 px，同时参与每组间距的计算
     */
    public float itemPadding;
    /**
     * 曲线左侧距离 px
     */
    public float paddingLeft;

    public float paddingBottom;

    public DoubleLineChatView(Context context) {
        this(context, null);
    }

    public DoubleLineChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // getDimension returns pixels, and each fallback is converted with dpToPx or spToPx, so
        // attribute values and defaults end up in the same unit.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleLineChatView);
        itemPadding = typedArray.getDimension(R.styleable.DoubleLineChatView_itemPadding,
                dpToPx(mContext, 30));

        lineColor1 = typedArray.getColor(R.styleable.DoubleLineChatView_lineColor1, lineColor1);
        lineColor2 = typedArray.getColor(R.styleable.DoubleLineChatView_lineColor2, lineColor2);

        textColor1 = typedArray.getColor(R.styleable.DoubleLineChatView_textColor1, textColor1);
        textColor2 = typedArray.getColor(R.styleable.DoubleLineChatView_textColor2, textColor2);

        labelTextSize = typedArray.getDimension(R.styleable.DoubleLineChatView_labelTextSize,
                spToPx(mContext, 14));

        gridColor = typedArray.getColor(R.styleable.DoubleLineChatView_gridColor, gridColor);

        dateTextSize = typedArray.getDimension(R.styleable.DoubleLineChatView_dateTextSize,
                spToPx(mContext, 14));

        columnGap = typedArray.getDimension(R.styleable.DoubleLineChatView_columnGap,
                dpToPx(mContext, 20));

        columnWidth = typedArray.getDimension(R.styleable.DoubleLineChatView_columnWidth,
                dpToPx(mContext, 5));

        // 最大值属性
        maxValue = typedArray.getInteger(R.styleable.DoubleLineChatView_maxValue, 1000);

        paddingLeft = typedArray.getDimension(R.styleable.DoubleLineChatView_paddingLeft,
                dpToPx(mContext, 40));
        paddingBottom = typedArray.getDimension(R.styleable.DoubleLineChatView_paddingBottom,
                dpToPx(mContext, 40));

        typedArray.recycle();

        // Paints are built only after every field they copy has its final value.
        initPaints();
    }


    /**
     * The width spec is ignored: the width is paddingLeft plus one step per group. With the dp
     * defaults at density 1 and seven groups, 40 + 7 × (20 + 5 + 2 × 30) = 635 px. The height is
     * the parent's size value whatever its mode.
     */
    private void setDimension(int heightMeasureSpec) {
        //x轴默认宽度
        viewWidth = (int) (paddingLeft +
                firstLineValues.length * (columnGap + columnWidth + itemPadding * 2));
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        Log.i("DoubleLineChatView", "mViewWidth=" + viewWidth + "px");
        Log.i("DoubleLineChatView", "mViewHeight=" + viewHeight + "px");
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 14 sp at a
     * scaled density of 2.75 gives 38.5 + 0.5 = 39 px.
     */
    public static int spToPx(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are drawn last so they paint over the dashed grid lines.
        drawDateLabels(canvas);
        drawYAxis(canvas);
        drawLines(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super.onMeasure is replaced right after by setDimension's
        // setMeasuredDimension call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setDimension(heightMeasureSpec);
    }

    public final void drawLines(Canvas canvas) {

        // 一红线
        for (int i = 0; i < firstLineValues.length; i++) {
            // After the columnGap subtraction below, the red bar's center is paddingLeft +
            // itemPadding / 2 + i × step. With the defaults at density 1, index 0 centers at 55
            // and each later group 85 px further right, so the bar's left edge sits on the group's
            // start.
            float left = paddingLeft + columnGap + itemPadding / 2 +
                    i * (columnGap + columnWidth + itemPadding * 2) ;
            // The plot runs from paddingBottom above the bottom to paddingBottom below the top.
            // For viewHeight 600, paddingBottom 100 and maxValue 1000, a value of 500 tops out at
            // 600 − 100 − 400 × 0.5 = 300; values above maxValue rise past the top grid line.
            float top = viewHeight - paddingBottom -
                    (viewHeight - paddingBottom * 2) * firstLineValues[i] / maxValue;
            canvas.drawLine(Math.max(left - columnGap, paddingLeft), viewHeight - paddingBottom,
                    Math.max(left - columnGap, paddingLeft), top, redLinePaint);
        }

        // 第二条蓝线
        for (int i = 0; i < secondLineValues.length; i++) {
            // The blue bar's center is columnWidth + itemPadding right of the red one, leaving
            // exactly columnWidth between their edges; at the defaults, index 0 centers at 90.
            float left = paddingLeft + columnGap + itemPadding / 2 +
                    i * (columnGap + columnWidth + itemPadding * 2) + columnWidth + itemPadding;
            float top = viewHeight - paddingBottom -
                    (viewHeight - paddingBottom * 2) * secondLineValues[i] / maxValue;

            canvas.drawLine(Math.max(left - columnGap, paddingLeft), viewHeight - paddingBottom,
                    Math.max(left - columnGap, paddingLeft), top, bluePaint);
        }
    }

    public final void initPaints() {
        redLinePaint = new Paint();
        redLinePaint.setColor(lineColor1);
        // A stroke width of itemPadding turns each drawn vertical line into a bar itemPadding
        // wide.
        redLinePaint.setStrokeWidth(itemPadding);
        redLinePaint.setAntiAlias(true);

        bluePaint = new Paint();
        bluePaint.setColor(lineColor2);
        bluePaint.setStrokeWidth(itemPadding);
        bluePaint.setAntiAlias(true);

        dateTextPaint = new Paint();
        dateTextPaint.setColor(textColor1);
        dateTextPaint.setTextSize(labelTextSize);
        dateTextPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(textColor2);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(3);
        gridPaint.setColor(gridColor);
        // This later call gives the date labels dateTextSize in place of the labelTextSize set
        // above.
        dateTextPaint.setTextSize(dateTextSize);
        // Grid lines are dashes of 30 px with 20 px gaps.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{30, 20}, 0));
        gridPaint.setAntiAlias(true);
    }

    public final void drawDateLabels(Canvas canvas) {
        float textWidth;
        float centerX;
        float centerY;
        for (int i = 0; i < dateLabels.length; i++) {
            String dateLabel = dateLabels[i];
            textWidth = dateTextPaint.measureText(dateLabel, 0, dateLabel.length());
            // The label is centered between its group's two bars: after the columnGap subtraction,
            // its center is paddingLeft + columnWidth / 2 + itemPadding + i × step, which is 72.5
            // at index 0 with the defaults, midway between bar centers 55 and 90.
            centerX = paddingLeft + columnGap + columnWidth / 2 + itemPadding +
                    i * (columnGap + columnWidth + itemPadding * 2) - textWidth / 2;
            Paint.FontMetricsInt fm = dateTextPaint.getFontMetricsInt();
            // The baseline is chosen so the text's vertical middle sits halfway down the bottom
            // padding; the font-metric term converts a middle point into a baseline.
            centerY =viewHeight - paddingBottom / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;
            // A label equal to today's date as formatted by DateFormatUtil gets a fixed highlight
            // color. The paint is shared across labels, so every other label resets it to
            // textColor1.
            if (dateLabel.equals(DateFormatUtil.formatDate(new Date()))){
                dateTextPaint.setColor(Color.parseColor("#0CB135"));
            }else {
                dateTextPaint.setColor(textColor1);
            }
            // Math.max keeps a label wider than its slot from starting left of the view's edge.
            canvas.drawText(dateLabel, Math.max(centerX - columnGap, 0), centerY, dateTextPaint);
        }
    }

    public final void drawYAxis(Canvas canvas) {
        int length;
        float width;
        float centerX;
        float centerY;
        // The label step is maxValue / 5 (integer division), so the line for i = 5, the top of
        // the plot, reads maxValue. For maxValue 500, the labels are 0, 100, ... 500.
        int segment = 5;
        if (maxValue < 1000) {
            segment = 5;//线-数字  变成5份
        } else {
            segment = 5;//变成5份
        }
        //左边y坐标
        for (int i = 0; i < 6; i++) {
            String label = (maxValue / segment) * i + "";
            length = label.length();
            width = labelPaint.measureText(label, 0, length);
            // Each value label is centered horizontally within the left padding.
            centerX = paddingLeft / 2 - width / 2;

            Paint.FontMetricsInt fm = labelPaint.getFontMetricsInt();
            // Grid line i sits i fifths of the plot height above the plot's bottom, and the
            // label's baseline is shifted so the text is vertically centered on that line.
            centerY =  viewHeight - paddingBottom - (viewHeight - paddingBottom * 2) * i / 5  + (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText(label, centerX, centerY, labelPaint);
            // Grid lines run from paddingLeft to 15 px short of the measured width.
            canvas.drawLine(paddingLeft,  viewHeight - paddingBottom - (viewHeight - paddingBottom * 2) * i / 5,
                    viewWidth -15, viewHeight - paddingBottom - (viewHeight - paddingBottom * 2) * i / 5, gridPaint);
        }
    }

}
