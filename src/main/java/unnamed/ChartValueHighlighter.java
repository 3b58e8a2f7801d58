package unnamed;

import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

/**
 * The chart library's highlighter for line charts: picks the entry nearest to the touch.
 */
public class ChartValueHighlighter extends ChartHighlighter<LineDataProvider> {

    public ChartValueHighlighter(LineDataProvider chart) {
        super(chart);
    }
}
