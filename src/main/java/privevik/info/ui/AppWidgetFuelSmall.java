/*
 * Reuses AppWidgetFuel's fetching and rendering for a small widget, changing only the size value,
 * the layout and the update label.
 */
package privevik.info.ui;

import android.content.Context;

import privevik.info.R;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.utils.RatesUtils;

import java.util.Calendar;

public class AppWidgetFuelSmall extends AppWidgetFuel {

    @Override
    protected AppWidgetSize getWidgetSize() {
        return AppWidgetSize.FUEL_SMALL;
    }

    /**
     * The small widget's update label is just the current local time as HH:mm.
     */
    @Override
    protected String getUpdateTime(Context context) {
        return RatesUtils.getDate(Calendar.getInstance().getTimeInMillis(), "HH:mm");
    }

    @Override
    protected int getWidgetLayoutId() {
        return R.layout.app_widget_fuel_small;
    }

}
