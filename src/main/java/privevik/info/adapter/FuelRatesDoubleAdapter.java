/*
 * Shows swipeable rows that pair two rates of one company, a main rate and an extra rate. The
 * logo, name and update date come from the main rate, or from the extra rate when the main one is
 * null. Each side shows its price and a signed change, and both are blank when that rate is
 * missing. Favorite ids are a private copy made in the constructor. The row's favorite button adds
 * or removes an id, passes the list to the listener and refreshes the icon. Every row uses one
 * view type, and the swipe layout id is the same for all rows.
 */
package privevik.info.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.FuelRateDouble;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fuel rates list adapter
 */
public class FuelRatesDoubleAdapter extends RecyclerSwipeAdapter<FuelRatesDoubleAdapter.DoubleRateViewHolder> {
    /**
     * Stored as passed in, with no copy, and never replaced afterward. getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<FuelRateDouble> rates;
    /**
     * The adapter's own copy of the favorites, so toggles here leave the caller's list unchanged.
     * The listener receives this internal list.
     */
    private List<Integer> favoriteIds = new ArrayList<>();

    public interface OnFavoriteChangeListener {
        void onFavoriteChange(List<Integer> favoriteIds);
    }

    private OnFavoriteChangeListener favoriteChangeListener;

    public void setFavoriteChangeListener(OnFavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
    }


    /**
     * favoriteIds is copied with addAll, so a null argument throws here.
     */
    public FuelRatesDoubleAdapter(List<FuelRateDouble> rates, List<Integer> favoriteIds) {
        this.rates = rates;
        this.favoriteIds.clear();
        this.favoriteIds.addAll(favoriteIds);
    }

    @Override
    public DoubleRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = View.inflate(parent.getContext(), R.layout.list_item_fuel_rate_double, null);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DoubleRateViewHolder(row);
    }

    @Override
    public void onBindViewHolder(DoubleRateViewHolder holder, int position) {
        FuelRateDouble item = rates.get(position);
        // Company, logo and date come from mainRate, falling back to extraRate when mainRate is null.
        Picasso.with(holder.logo.getContext())
                .load("https://fuel-service.example" + (item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getCompany().getImg())
                .resize(holder.logo.getContext().getResources().getDimensionPixelSize(R.dimen.list_row_logo_size), holder.logo.getContext().getResources().getDimensionPixelSize(R.dimen.list_row_logo_size))
                .into(holder.logo);
        holder.name.setText((item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getCompany().getName());
        holder.update.setText(RatesUtils.getDate((item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getUpdated()));
        holder.update.setTextColor(getUpdateColor(holder.update.getContext(), (item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getUpdated()));
        // With no main rate the price and change stay blank, and only the extra price and change
        // are filled.
        holder.price.setText(item.getMainRate() != null ? RatesUtils.formatValue(item.getMainRate().getPrice(), 2) : "");
        // A plus sign is added only for positive changes: 0.5 gets a leading plus, while 0 gets
        // none. A negative value's sign depends on formatValue.
        holder.change.setText(item.getMainRate() != null ? (item.getMainRate().getChange() > 0 ? "+" : "") + RatesUtils.formatValue(item.getMainRate().getChange(), 2) : "");
        if (item.getMainRate() != null) holder.change.setTextColor(getChangeColor(holder.change.getContext(), item.getMainRate().getChange()));

        holder.priceExtra.setText(item.getExtraRate() != null ? RatesUtils.formatValue(item.getExtraRate().getPrice(), 2) : "");
        holder.changeExtra.setText(item.getExtraRate() != null ? (item.getExtraRate().getChange() > 0 ? "+" : "") + RatesUtils.formatValue(item.getExtraRate().getChange(), 2) : "");
        if (item.getExtraRate() != null) holder.changeExtra.setTextColor(getChangeColor(holder.changeExtra.getContext(), item.getExtraRate().getChange()));

        holder.favoriteImage.setImageDrawable(holder.favoriteImage.getResources().getDrawable(favoriteIds.contains((item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getCompany().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));
        holder.favoriteButton.setOnClickListener(view -> {
            // Membership is checked with the main company's id, or the extra one when the main
            // rate is null. The removal loop below accepts an id from either rate.
            if (favoriteIds.contains((item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getCompany().getId())){
                for (int i=0; i < favoriteIds.size(); i++) {
                    // Removes the first id matching either rate's company. With favorites [3, 7]
                    // and mainRate company 7, index 1 is removed.
                    if ((item.getMainRate() != null && favoriteIds.get(i) == item.getMainRate().getCompany().getId()) || (item.getExtraRate() != null && favoriteIds.get(i) == item.getExtraRate().getCompany().getId())){
                        favoriteIds.remove(i);
                        break;
                    }
                }
            }else{
                // Adding always uses the main company's id, or the extra one when the main rate is
                // null.
                favoriteIds.add((item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getCompany().getId());
            }
            if (favoriteChangeListener != null) favoriteChangeListener.onFavoriteChange(favoriteIds);
            // Only the icon is refreshed, since this row layout has no favorite mark.
            holder.favoriteImage.setImageDrawable(holder.favoriteImage.getResources().getDrawable(favoriteIds.contains((item.getMainRate() != null ? item.getMainRate() : item.getExtraRate()).getCompany().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));
        });
        // Registers the row with the swipe item manager so it can track whether this position is
        // swiped open.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

    /**
     * A change of zero gets the no-change color, a positive value gets the up color, and a
     * negative one gets the down color, so -0.2 gets the down color.
     */
    private int getChangeColor(Context context, double value) {
        return context.getResources().getColor(value == 0 ? R.color.rates_value_change_no : value > 0 ? R.color.rates_value_change_up : R.color.rates_value_change_down);
    }

    /**
     * Rates whose update string RatesUtils.isToday accepts get the up-to-date color, and all
     * others get the outdated color.
     */
    private int getUpdateColor(Context context, String updated) {
        return context.getResources().getColor(RatesUtils.isToday(updated) ? R.color.rates_update_uptodate : R.color.rates_update_outdated);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same swipe layout id, which is also the id the holder looks up.
        return R.id.swipeCurrencyRate;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row kind, so every position returns view type 0.
        return 0;
    }

    public class DoubleRateViewHolder extends RecyclerView.ViewHolder {

        private ImageView logo;
        private TextView name;
        private TextView update;
        private TextView price;
        private TextView change;
        private TextView priceExtra;
        private TextView changeExtra;
        SwipeLayout swipeLayout;
        View favoriteButton;
        ImageView favoriteImage;

        public DoubleRateViewHolder(View itemView) {
            super(itemView);
            this.logo = (ImageView) itemView.findViewById(R.id.logo);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.update = (TextView) itemView.findViewById(R.id.update);
            this.price = (TextView) itemView.findViewById(R.id.price);
            this.change = (TextView) itemView.findViewById(R.id.change);

            this.priceExtra = (TextView) itemView.findViewById(R.id.priceExtra);
            this.changeExtra = (TextView) itemView.findViewById(R.id.changeExtra);

            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeCurrencyRate);
            this.favoriteButton = itemView.findViewById(R.id.btnFavorite);
            this.favoriteImage = (ImageView) itemView.findViewById(R.id.imgFavorites);
        }
    }
}
