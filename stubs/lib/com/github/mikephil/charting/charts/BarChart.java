// Stand-in for MPAndroidChart's BarChart, which no registry serves here: a View that draws the
// bars of its data (heights scaled from the left axis minimum to the largest value, plus the
// axis's space on top), the x labels its XAxis value formatter gives under each bar, the left
// axis labels and a legend; a touch selects the nearest bar and shows the marker over it.
// Settings the app only switches off are stored. Values are not written on the bars: the real
// chart writes them only below maxVisibleValueCount entries, which the app's charts never are.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Extends View in this stub, while the real BarChart derives from the library's Chart, a
 * ViewGroup.
 */
public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never drawn in this stub; the real chart draws a right axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * Never drawn here; the real chart draws its description text when it is enabled.
     */
    private final Description description = new Description();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private MarkerView marker;
    private Highlight highlighted;
    private BarEntry highlightedEntry;

    /**
     * This flag, and the ones below it down to doubleTapToZoomEnabled, are stored but never read
     * in this stub, so they change nothing; the real chart acts on each.
     */
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;

    // Plot area and the value ranges it shows, worked out by layoutPlot().
    private final RectF plot = new RectF();
    private float xFrom;
    private float xTo;
    private float yFrom;
    private float yTo;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFF000000);
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        highlightedEntry = null;
        invalidate();
    }

    /** The data last given to setData, or null. */
    public BarData getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** The marker last given to setMarker, or null. */
    public MarkerView getMarker() {
        return marker;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this draws nothing, where the real chart writes its no-data text. No grid
        // lines or axis lines are drawn here either, unlike the real chart.
        if (!layoutPlot()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;

        if (axisLeft.isEnabled()) {
            drawLeftAxisLabels(canvas, density);
        }

        float barWidth = data.getBarWidth();
        for (IBarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                canvas.drawRect(toPixelX(e.getX() - barWidth / 2f), toPixelY(e.getY()),
                        toPixelX(e.getX() + barWidth / 2f), toPixelY(yFrom), barPaint);
            }
        }

        if (xAxis.isEnabled() && !data.getDataSets().isEmpty()) {
            textPaint.setTextSize(xAxis.getTextSize() * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = plot.bottom + 4f * density - textPaint.ascent();
            IAxisValueFormatter formatter = xAxis.getValueFormatter();
            IBarDataSet first = data.getDataSets().get(0);
            for (int i = 0; i < first.getEntryCount(); i++) {
                float x = first.getEntryForIndex(i).getX();
                String label = formatter.getFormattedValue(x, xAxis);
                if (label != null && !label.isEmpty()) {
                    canvas.drawText(label, toPixelX(x), baseline, textPaint);
                }
            }
        }

        drawLegend(canvas, density);

        if (marker != null && highlightedEntry != null) {
            marker.draw(canvas, toPixelX(highlightedEntry.getX()),
                    toPixelY(highlightedEntry.getY()));
        }
    }

    /**
     * Here only a lifted finger does anything, by selecting a bar; the real chart also drags and
     * zooms on touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!layoutPlot()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectNearest(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    /** Highlights the bar nearest to x when the point is in the plot area, else clears. */
    private void selectNearest(float px, float py) {
        highlighted = null;
        highlightedEntry = null;
        if (plot.contains(px, py)) {
            float best = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSets().size(); s++) {
                IBarDataSet set = data.getDataSets().get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    float distance = Math.abs(toPixelX(e.getX()) - px);
                    if (distance < best) {
                        best = distance;
                        highlightedEntry = e;
                        highlighted = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
        }
        if (highlightedEntry != null && marker != null) {
            marker.refreshContent(highlightedEntry, highlighted);
        }
        invalidate();
    }

    /** Works out the plot area and value ranges; false when there is nothing to draw. */
    private boolean layoutPlot() {
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return false;
        }
        float half = data.getBarWidth() / 2f;
        xFrom = minX - half;
        xTo = maxX + half;
        if (xTo <= xFrom) {
            xTo = xFrom + 1f;
        }
        yFrom = axisLeft.isAxisMinimumCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, minY);
        float range = Math.max(maxY, yFrom) - yFrom;
        if (range <= 0f) {
            range = 1f;
        }
        yTo = yFrom + range * (1f + axisLeft.getSpaceTop() / 100f);

        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - legendHeight(density);
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(axisLeft.getTextSize() * density);
            float widest = 0f;
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                widest = Math.max(widest, textPaint.measureText(leftAxisLabel(i)));
            }
            left += widest + 4f * density;
            top += textPaint.getTextSize() / 2f;
        }
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize() * density);
            bottom -= textPaint.getTextSize() + 8f * density;
        }
        plot.set(left, top, getWidth() - getPaddingRight(), Math.max(top, bottom));
        return plot.width() > 0f;
    }

    private float toPixelX(float x) {
        return plot.left + (x - xFrom) / (xTo - xFrom) * plot.width();
    }

    private float toPixelY(float y) {
        float clamped = Math.max(y, yFrom);
        return plot.bottom - (clamped - yFrom) / (yTo - yFrom) * plot.height();
    }

    private float leftAxisValue(int index) {
        int count = Math.max(2, axisLeft.getLabelCount());
        return yFrom + (yTo - yFrom) * index / (count - 1);
    }

    private String leftAxisLabel(int index) {
        return axisLeft.getValueFormatter().getFormattedValue(leftAxisValue(index), axisLeft);
    }

    private void drawLeftAxisLabels(Canvas canvas, float density) {
        textPaint.setTextSize(axisLeft.getTextSize() * density);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        float x = plot.left - 4f * density;
        float center = (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < Math.max(2, axisLeft.getLabelCount()); i++) {
            canvas.drawText(leftAxisLabel(i), x, toPixelY(leftAxisValue(i)) - center, textPaint);
        }
    }

    private float legendHeight(float density) {
        return Math.max(legend.getFormSize(), legend.getTextSize()) * density + 4f * density;
    }

    private void drawLegend(Canvas canvas, float density) {
        float form = legend.getFormSize() * density;
        textPaint.setTextSize(legend.getTextSize() * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = Math.max(form, textPaint.getTextSize());
        float centerY = getHeight() - getPaddingBottom() - lineHeight / 2f;
        float x = getPaddingLeft();
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel() == null) {
                continue;
            }
            barPaint.setColor(set.getColor());
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, barPaint);
            x += form + 4f * density;
            float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + 12f * density;
        }
    }
}
