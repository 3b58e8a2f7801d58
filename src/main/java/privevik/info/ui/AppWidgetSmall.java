/*
 * Small variant of the rates widget: it supplies its own layout and the SMALL size to the base
 * widget class, and it reports the update time as the current clock time in HH:mm, taken when the
 * views are rendered.
 */
package privevik.info.ui;

import android.content.Context;

import privevik.info.R;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.utils.RatesUtils;

import java.util.Calendar;

public class AppWidgetSmall extends AppWidget {
    protected static final String TAG_WIDGET = "LogRatesWidgetSmall";

    @Override
    public int getWidgetLayoutId() {
        return R.layout.app_widget_small;
    }

    @Override
    public AppWidgetSize getWidgetSize() {
        return AppWidgetSize.SMALL;
    }

    @Override
    protected String getUpdateTime(Context context) {
        return RatesUtils.getDate(Calendar.getInstance().getTimeInMillis(), "HH:mm");
    }

}
