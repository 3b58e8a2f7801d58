// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/**
 * What a highlighter reads from its chart: the data and the x value under a pixel.
 */
public interface BarLineScatterCandleBubbleDataProvider {

    LineData getData();

    float getXValueForTouch(float x);
}
