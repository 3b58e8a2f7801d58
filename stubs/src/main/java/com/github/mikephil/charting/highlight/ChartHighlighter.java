// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Highlights the entry whose x value is nearest to the touch.
 */
public class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> implements IHighlighter {

    protected T mChart;

    public ChartHighlighter(T chart) {
        this.mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        if (mChart.getData() == null)
            return null;
        float xValue = mChart.getXValueForTouch(x);
        List<ILineDataSet> dataSets = mChart.getData().getDataSets();
        Entry nearest = null;
        int nearestSet = -1;
        for (int i = 0; i < dataSets.size(); i++) {
            for (Entry entry : dataSets.get(i).getEntries()) {
                if (nearest == null || Math.abs(entry.getX() - xValue) < Math.abs(nearest.getX() - xValue)) {
                    nearest = entry;
                    nearestSet = i;
                }
            }
        }
        return nearest == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
    }
}
