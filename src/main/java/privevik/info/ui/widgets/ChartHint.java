/*
 * Draws the popup marker for a highlighted chart point, showing the ask or single value, the bid
 * and the date. The entry's x is used as an index into both values and timestamps, so the two
 * lists must be parallel and cover every plotted x.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import privevik.info.R;
import privevik.info.model.base.ChartInterval;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartHint extends MarkerView {

    private TextView askView, bidView, dateView;
    private int currencyType;
    private List<List<Double>> values;
    private List<Long> timestamps = new ArrayList<>();
    private ChartInterval interval;
    private boolean isSingleValue = false;

    public ChartHint(Context context, int layoutResource, List<List<Double>> values, List<Long> timestamps, boolean isSingleValue, ChartInterval interval, int currencyType) {
        super(context, layoutResource);

        this.values = values;
        this.timestamps = timestamps;
        this.isSingleValue = isSingleValue;
        this.interval = interval;
        this.currencyType = currencyType;

        askView = findViewById(R.id.valueAsk);
        bidView = findViewById(R.id.valueBid);
        dateView = findViewById(R.id.date);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Uses 6 decimals for a single-value point with three entries when currencyType is not 3.
        // Otherwise it uses 2 decimals for currencyType 3 and 3 for every other type.
        askView.setText(getContext().getString(isSingleValue ? R.string.chart_hint_currency_value : R.string.chart_hint_currency_ask, addCurrencyPrefix(RatesUtils.formatValue(values.get((int) e.getX()).get(0), isSingleValue && values.get((int) e.getX()).size() == 3 && currencyType != 3 ? 6 : currencyType == 3 ? 2 : 3, true))));

        // The bid is index 1 and is set only for two-value points; for single-value points bidView
        // keeps its old text.
        if (!isSingleValue) {
            bidView.setText(getContext().getString(R.string.chart_hint_currency_bid, addCurrencyPrefix(RatesUtils.formatValue(values.get((int) e.getX()).get(1), 3, true))));
        }

        dateView.setText(formatDate(interval, timestamps.get((int) e.getX())));
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = new MPPointF();

        // Moves the marker to the left of the point when it would cross the chart's right edge.
        if (posX + getWidth() >= getChartView().getWidth()) {
            offset.x = -getWidth();
        }

        // Raises the marker by exactly the overflow: a chart height of 500, posY of 450 and marker
        // height of 100 give an offset.y of -50.
        if (getHeight() + posY >= getChartView().getHeight()) {
            offset.y = -(posY + getHeight() - getChartView().getHeight());
        }

        return offset;
    }

    /**
     * NULL and the minute and hour intervals show the time of day; any other interval shows the
     * year.
     */
    private String formatDate(ChartInterval interval, Long timestamp) {
        switch (interval) {
            case NULL:
            case MINUTE_1:
            case MINUTE_2:
            case MINUTE_5:
            case MINUTE_15:
            case HOUR:
                return RatesUtils.getDate(timestamp, "dd MMM HH:mm");
        }

        return RatesUtils.getDate(timestamp, "dd MMM yyyy");
    }

    private String addCurrencyPrefix(String value) {
        // Types 0, 1 and 3 use the prefix_currency_local string and type 2 uses
        // prefix_currency_usd. Any other type returns the value without a prefix.
        switch (currencyType) {
            case 0:
            case 1:
            case 3:
                return getResources().getString(R.string.prefix_currency_local, value);
            case 2:
                return getResources().getString(R.string.prefix_currency_usd, value);
        }

        return value;
    }
}
