/*
 * Lists the rates of a single company, one row per fuel type. It reuses the parent's rate row
 * holder, but takes the name and logo of each row from the fuels list matched by type. Swiping is
 * off and the favorite mark is hidden. Tapping a row shows or hides a chart of that rate. setData
 * has to store fuels before rows bind, because findFuel walks that list. Empty-list rows are not
 * handled in this adapter.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelRate;
import privevik.info.model.base.FuelType;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.ChartWidget;
import privevik.info.ui.widgets.DisclaimerViewHolder;
import privevik.info.utils.RatesUtils;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * one company rates list adapter
 */
@EBean
public class FuelRatesCompanyAdapter extends FuelRatesAdapter {
    /**
     * Fuel descriptions that give each row its name and logo. findFuel walks this list on every
     * bind, so it must be set first.
     */
    private List<Fuel> fuels;

    /**
     * Rates and the disclaimer go to the base setItems, and fuels is stored afterward. This method
     * makes no notify call of its own after storing fuels.
     */
    public void setData(List<FuelRate> items, List<Fuel> fuels, int disclaimer) {
        super.setItems(items, disclaimer);
        this.fuels = fuels;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RateViewHolder){
            RateViewHolder rateHolder = (RateViewHolder) holder;
            FuelRate item = items.get(position);
            Picasso.with(rateHolder.logo.getContext())
                    .load("https://fuel-service.example" + findFuel(item.getType()).getImg())
                    .into(rateHolder.logo);
            rateHolder.name.setText(findFuel(item.getType()).getName());
            rateHolder.update.setText(RatesUtils.getDate(item.getUpdated()));
            setUpdateColor(rateHolder.update, item.getUpdated());
            rateHolder.price.setText(RatesUtils.formatValue(item.getPrice(), 2));
            rateHolder.change.setText(RatesUtils.formatValue(Math.abs(item.getChange()), 2));
            setRateColor(rateHolder.change, item.getChange());
            setRateIcon(rateHolder.changeImage, item.getChange());
            // Swiping stays off, so the favorite button behind the row cannot be reached in this
            // list.
            rateHolder.swipeLayout.setSwipeEnabled(false);
            // The parent holder never fills chart, so it is looked up on each bind.
            rateHolder.chart = (ChartWidget) rateHolder.itemView.findViewById(R.id.chartWidget);
            // Each bind starts with the chart hidden, so a recycled row does not show a chart that
            // was left open.
            rateHolder.chart.setVisibility(View.GONE);
            rateHolder.chart.setupChart(item.getState(), item.getCompany().getId(), item.getType());
            rateHolder.rateView.setOnClickListener(view -> {
                // Each tap flips the chart between GONE and VISIBLE.
                rateHolder.chart.setVisibility(rateHolder.chart.getVisibility() == View.GONE ? View.VISIBLE: View.GONE);
            });

            // Favorites are not used for a single company's fuel types, so the mark is always
            // hidden.
            rateHolder.favoriteMark.setVisibility(View.GONE);
        }else
            if (holder instanceof DisclaimerViewHolder) {
                DisclaimerViewHolder disclaimerViewHolder = (DisclaimerViewHolder) holder;
                disclaimerViewHolder.disclaimer.setVisibility(View.GONE);
            }else
            if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                loadAd(adViewHolder);
            }
    }

    /**
     * Returns the first fuel whose type equals the given type. When no fuel matches it returns a
     * new empty Fuel instead of null, so the callers can still call its getters.
     */
    private Fuel findFuel(FuelType type) {
        for (Fuel fuel:fuels) if (fuel.getFuelType() == type) return fuel;
        return new Fuel();
    }
}
