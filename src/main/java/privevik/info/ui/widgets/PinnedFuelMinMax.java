/*
 * Scans the rates for those matching the fuel's type and the given state, and writes the lowest
 * and highest matching prices into two labels.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.utils.RatesUtils;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the lowest and highest price for one fuel type and state. Hidden for an empty list, a
 * missing fuel or no matching rate.
 */
@EViewGroup(R.layout.layout_pinned_fuel_min_max)
public class PinnedFuelMinMax
        extends LinearLayout {

    @App
    RatesApplication application;

    @ViewById
    TextView minView;

    @ViewById
    TextView maxView;

    public PinnedFuelMinMax(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(List<FuelRate> rates, Fuel fuel, int state) {
        if (rates.isEmpty() || fuel == null) {
            setVisibility(GONE);
            return;
        }

        // These starting values make min exceed max when no rate matches, which the check below
        // uses to detect that case.
        double min = Double.MAX_VALUE;
        double max = Double.MIN_VALUE;

        for (FuelRate rate : rates) {
            // A rate counts only if both its type equals fuel.getFuelType() and its state equals
            // the state argument.
            if (rate.getType() == fuel.getFuelType() && rate.getState() == state) {
                min = Math.min(min, rate.getPrice());
                max = Math.max(max, rate.getPrice());
            }
        }

        // Example: if no rate matches, min stays Double.MAX_VALUE and max stays Double.MIN_VALUE,
        // so min is greater than max and the row is hidden. With prices 45.10 and 47.90, min
        // becomes 45.10 and max becomes 47.90.
        if (min > max) {
            setVisibility(GONE);
            return;
        }

        // Both labels are formatted through RatesUtils.formatValue with the arguments 2 and true.
        minView.setText(RatesUtils.formatValue(min, 2, true));
        maxView.setText(RatesUtils.formatValue(max, 2, true));

        setVisibility(VISIBLE);
    }
}
