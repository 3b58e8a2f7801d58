// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A View that holds the data, axes and options it is given and draws the lines plainly (no axes,
 * labels or fill). A touch asks the highlighter for the entry under it, and the marker is drawn
 * there; lifting the finger counts as a click.
 */
public abstract class Chart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Description description = new Description();
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    /**
     * scaleEnabled and pinchZoom are only stored and never read, so this stub never zooms, unlike
     * the library.
     */
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private IMarker marker;
    /**
     * This stays null until setHighlighter is called, so touches highlight nothing; the library
     * gives each bar-line chart a default highlighter.
     */
    private IHighlighter highlighter;
    private Highlight highlight;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        setData(null);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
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

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean highlightPerDragEnabled) {
        this.highlightPerDragEnabled = highlightPerDragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setHighlighter(IHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    /**
     * Highlights an entry, or clears the highlight with null.
     */
    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        if (highlight != null && marker != null)
            marker.refreshContent(entryOf(highlight), highlight);
        invalidate();
    }

    /**
     * The x value at a horizontal pixel position.
     */
    public float getXValueForTouch(float x) {
        float[] range = range();
        float width = getWidth() - offsetLeft - offsetRight;
        return width <= 0 ? range[0] : range[0] + (x - offsetLeft) / width * (range[1] - range[0]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                highlightTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Here dragEnabled only gates highlighting on a move; in the library it also lets
                // a zoomed chart be panned.
                if (dragEnabled && highlightPerDragEnabled)
                    highlightTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the stub draws nothing, where the library shows its no-data text.
        if (data == null)
            return;
        float[] range = range();
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet dataSet : data.getDataSets()) {
            paint.setColor(dataSet.getColor());
            paint.setStrokeWidth(dataSet.getLineWidth() * density);
            Entry previous = null;
            for (Entry entry : dataSet.getEntries()) {
                if (previous != null)
                    canvas.drawLine(pixelX(previous.getX(), range), pixelY(previous.getY(), range),
                            pixelX(entry.getX(), range), pixelY(entry.getY(), range), paint);
                previous = entry;
            }
        }
        if (highlight != null && marker != null)
            marker.draw(canvas, pixelX(highlight.getX(), range), pixelY(highlight.getY(), range));
    }

    /**
     * Each touch sets the highlight again, whereas the library clears it when a tap lands on the
     * entry already highlighted.
     */
    private void highlightTouch(MotionEvent event) {
        if (highlighter != null)
            highlightValue(highlighter.getHighlight(event.getX(), event.getY()));
    }

    private Entry entryOf(Highlight highlight) {
        if (data != null && highlight.getDataSetIndex() >= 0 && highlight.getDataSetIndex() < data.getDataSets().size()) {
            for (Entry entry : data.getDataSets().get(highlight.getDataSetIndex()).getEntries()) {
                if (entry.getX() == highlight.getX())
                    return entry;
            }
        }
        return new Entry(highlight.getX(), highlight.getY());
    }

    /**
     * minX, maxX, minY, maxY over all entries.
     */
    private float[] range() {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        if (data != null) {
            for (ILineDataSet dataSet : data.getDataSets()) {
                for (Entry entry : dataSet.getEntries()) {
                    range[0] = Math.min(range[0], entry.getX());
                    range[1] = Math.max(range[1], entry.getX());
                    range[2] = Math.min(range[2], entry.getY());
                    range[3] = Math.max(range[3], entry.getY());
                }
            }
        }
        if (range[0] > range[1])
            return new float[]{0, 0, 0, 0};
        return range;
    }

    private float pixelX(float x, float[] range) {
        float width = getWidth() - offsetLeft - offsetRight;
        return offsetLeft + (range[1] > range[0] ? (x - range[0]) / (range[1] - range[0]) : 0.5f) * width;
    }

    private float pixelY(float y, float[] range) {
        float height = getHeight() - offsetTop - offsetBottom;
        return offsetTop + (range[3] > range[2] ? (range[3] - y) / (range[3] - range[2]) : 0.5f) * height;
    }
}
