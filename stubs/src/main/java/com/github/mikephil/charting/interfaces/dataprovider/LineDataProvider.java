// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * A line chart, as its highlighter sees it.
 */
public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {
}
