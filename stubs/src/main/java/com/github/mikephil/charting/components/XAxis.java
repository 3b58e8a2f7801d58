// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.components;

/**
 * The library's XAxisPosition has more positions than BOTTOM; this one has only BOTTOM.
 */
public class XAxis extends AxisBase {

    private int axisLineColor;
    private float axisLineWidth;
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float granularity;
    private boolean centerAxisLabels;
    private float axisMinimum;
    private float axisMaximum;

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * Only stores the value here; the library's setter also turns granularity on.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
