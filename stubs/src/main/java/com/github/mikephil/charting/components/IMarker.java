// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * What the chart draws at the highlighted entry.
 */
public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    void draw(Canvas canvas, float posX, float posY);
}
