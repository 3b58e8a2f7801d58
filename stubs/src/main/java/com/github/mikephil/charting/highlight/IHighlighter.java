// Stand-in for the MPAndroidChart chart library, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.github.mikephil.charting.highlight;

/**
 * Finds the entry a touch at a point (in pixels) highlights.
 */
public interface IHighlighter {

    Highlight getHighlight(float x, float y);
}
