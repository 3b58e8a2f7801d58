/*
 * Smaller crypto widget that reuses all of the fetching and drawing, adding its own layout, the
 * CRYPTO_SMALL size and a shorter update time.
 */
package privevik.info.ui;

import android.content.Context;

import privevik.info.R;
import privevik.info.model.base.AppWidgetSize;
import privevik.info.utils.RatesUtils;

import java.util.Calendar;

public class AppWidgetCryptoSmall extends AppWidgetCrypto {

    public AppWidgetCryptoSmall() {
    }

    @Override
    protected AppWidgetSize getWidgetSize() {
        return AppWidgetSize.CRYPTO_SMALL;
    }

    @Override
    protected String getUpdateTime(Context context) {
        // Formats the current time with the pattern HH:mm, for example 14:05.
        return RatesUtils.getDate(Calendar.getInstance().getTimeInMillis(), "HH:mm");
    }

    @Override
    protected int getWidgetLayoutId() {
        return R.layout.app_widget_crypto_small;
    }
}
