// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class YAxis extends AxisBase {

    private DashPathEffect gridDashedLine;
    private float yOffset;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float gridLineWidth;
    private int gridColor;

    public void setGridDashedLine(DashPathEffect gridDashedLine) {
        this.gridDashedLine = gridDashedLine;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART,
        INSIDE_CHART
    }
}
