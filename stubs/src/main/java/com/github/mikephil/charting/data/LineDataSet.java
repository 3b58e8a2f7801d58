// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One line: its points, its label and the look it is given.
 */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    /**
     * Both color lists start as black here; the library starts a data set with its own default
     * color.
     */
    private List<Integer> colors = Collections.singletonList(Color.BLACK);
    private List<Integer> circleColors = Collections.singletonList(Color.BLACK);
    private float lineWidth = 1f;
    private float circleRadius;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private boolean drawHighlightIndicators = true;
    private boolean drawVerticalHighlightIndicator = true;
    private int highLightColor;
    private float highlightLineWidth;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setColor(int color) {
        this.colors = Collections.singletonList(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public void setCircleColor(int color) {
        this.circleColors = Collections.singletonList(color);
    }

    public void setCircleColors(List<Integer> circleColors) {
        this.circleColors = new ArrayList<>(circleColors);
    }

    /**
     * Stores the width as given; the library's setter converts it from dp to pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Stores the radius as given; the library converts it from dp and rejects radii below one.
     */
    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void setFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public void setDrawHighlightIndicators(boolean drawHighlightIndicators) {
        this.drawHighlightIndicators = drawHighlightIndicators;
    }

    public void setDrawVerticalHighlightIndicator(boolean drawVerticalHighlightIndicator) {
        this.drawVerticalHighlightIndicator = drawVerticalHighlightIndicator;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    public void setHighlightLineWidth(float highlightLineWidth) {
        this.highlightLineWidth = highlightLineWidth;
    }
}
