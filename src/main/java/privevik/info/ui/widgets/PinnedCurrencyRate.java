/*
 * Displays one pinned bank rate: the bank's name and host, bid and ask values with their changes,
 * and an interbank chart when allowed. setCurrencyRate hides the whole row for a null rate or for
 * a bank type the user's settings turn off. For a national bank only the ask side is filled. A
 * change is shown as its absolute value, and its sign appears only through the color and icon from
 * getChangeColor and getChangeIcon.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CurrencyRate;
import privevik.info.utils.RatesUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_pinned_rate)
public class PinnedCurrencyRate
        extends LinearLayout {

    @App
    RatesApplication application;

    @Bean
    SettingsManager settingsManager;

    @ViewById
    View rowView;

    @ViewById
    View rateNameView;

    @ViewById
    View rateValuesView;

    @ViewById
    ImageView logoView;

    @ViewById
    ImageView bidChangeIconView;

    @ViewById
    ImageView askChangeIconView;

    @ViewById
    TextView nameView;

    @ViewById
    TextView descriptionView;

    @ViewById
    TextView bidView;

    @ViewById
    TextView bidChangeView;

    @ViewById
    TextView askView;

    @ViewById
    TextView askChangeView;

    @ViewById
    ChartWidget chartWidget;


    public PinnedCurrencyRate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shorter overloads pass a null long-click listener and false for isInflated, so the chart
     * always stays GONE through them.
     */
    public void setCurrencyRate(CurrencyRate rate, View.OnClickListener clickListener) {
        setCurrencyRate(rate, clickListener, null, false);
    }

    public void setCurrencyRate(CurrencyRate rate, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        setCurrencyRate(rate, clickListener, longClickListener, false);
    }

    public void setCurrencyRate(CurrencyRate rate, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, boolean isInflated) {
        // National, black-market and interbank rates each have their own settings switch. Banks of
        // any other type are always shown when the rate is non-null.
        if (rate == null
                || (rate.getBank().getType() == BankType.NATIONAL && !settingsManager.getSettings().isShowNbu())
                || (rate.getBank().getType() == BankType.BLACK && !settingsManager.getSettings().isShowBlackMarket())
                || (rate.getBank().getType() == BankType.INTER && !settingsManager.getSettings().isShowInterbank())) {
            setVisibility(GONE);
            return;
        }

        // Listeners go on rowView, not on this view, so taps are handled by the row inside the
        // layout.
        rowView.setOnClickListener(clickListener);
        rowView.setOnLongClickListener(longClickListener);
        nameView.setText(rate.getBank().getName());
        descriptionView.setText(rate.getBank().getUrl().replace("http://", "").replace("https://", ""));

        // A national rate has no bid, so the bid text, its change and its icon are cleared.
        // Clearing them also removes values left over from an earlier rate when the view is
        // reused.
        if (rate.getBank().getType() == BankType.NATIONAL) {
            bidView.setText("");
            bidChangeView.setText("");
            bidChangeIconView.setImageDrawable(null);
            askView.setText(RatesUtils.formatValue(rate.getAsk(), 3));
            // Example: an ask change of -0.125 is shown as 0.125, with the down color and the down
            // icon.
            askChangeView.setText(RatesUtils.formatValue(Math.abs(rate.getAskChange()), 3));
            askChangeView.setTextColor(getChangeColor(rate.getAskChange()));
            askChangeIconView.setImageDrawable(getChangeIcon(rate.getAskChange()));
        } else {
            bidView.setText(RatesUtils.formatValue(rate.getBid(), 3));
            bidChangeView.setText(RatesUtils.formatValue(Math.abs(rate.getBidChange()), 3));
            bidChangeView.setTextColor(getChangeColor(rate.getBidChange()));
            bidChangeIconView.setImageDrawable(getChangeIcon(rate.getBidChange()));

            askView.setText(RatesUtils.formatValue(rate.getAsk(), 3));
            askChangeView.setText(RatesUtils.formatValue(Math.abs(rate.getAskChange()), 3));
            askChangeView.setTextColor(getChangeColor(rate.getAskChange()));
            askChangeIconView.setImageDrawable(getChangeIcon(rate.getAskChange()));
        }

        // The chart appears only if all three conditions hold: the caller passes isInflated, the
        // bank is interbank, and the chart setting is on. Otherwise the chart is hidden, so a
        // reused row never keeps a stale chart.
        if (isInflated && rate.getBank().getType() == BankType.INTER && settingsManager.getSettings().isShowInterbankChart()) {
            chartWidget.setupChart(rate.getBank(), rate.getCurrency().getCode(), true);
            chartWidget.setVisibility(VISIBLE);
        } else {
            chartWidget.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Zero gives no icon; positive gives the up drawable and negative the down drawable.
     */
    Drawable getChangeIcon(double change) {
        return change == 0 ? null : (getResources().getDrawable(change > 0 ? R.drawable.ic_rate_pinned_up : R.drawable.ic_rate_pinned_down));
    }

    /**
     * Three colors for no change, a rise and a fall, chosen by the sign of the change in the same
     * way as getChangeIcon.
     */
    int getChangeColor(double change) {
        return getResources().getColor(change == 0 ? R.color.rates_pinned_value_change_no : (change > 0 ? R.color.rates_pinned_value_change_up : R.color.rates_pinned_value_change_down));
    }
}
