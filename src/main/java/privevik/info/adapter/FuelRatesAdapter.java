/*
 * Binds fuel rates into list rows and picks the work by holder type. Rate rows get the company
 * logo, name, update date, price and the size of the change. Disclaimer rows are hidden,
 * empty-list rows get a no-favorites text, and ad rows load an ad. Favorite state lives in
 * favoriteIds, which setData stores without copying. A row's favorite button adds or removes the
 * company id in that list, passes the list to favoriteChangeListener and refreshes only that row's
 * icon and mark. A long press on the row runs the same toggle and then shows a toast. The rows and
 * swipe state come from BaseRatesAdapter through setItems and mItemManger.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.FuelCompany;
import privevik.info.model.base.FuelRate;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.ChartWidget;
import privevik.info.ui.widgets.DisclaimerViewHolder;
import privevik.info.ui.widgets.EmptyListViewHolder;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Fuel rates list adapter
 */
@EBean
public class FuelRatesAdapter extends BaseRatesAdapter<FuelRate> {
    /**
     * Company ids shown as favorites. setData keeps the caller's list instance, so every toggle
     * changes the caller's list as well.
     */
    private List<Integer> favoriteIds = new ArrayList<>();
    private OnFavoriteChangeListener favoriteChangeListener;
    private OnCompanyClickListener companyClickListener;
    /**
     * When true, a favorite toggle also closes every swiped-open row, not just the row that was
     * tapped.
     */
    private boolean closeOthers;

    public interface OnFavoriteChangeListener {
        void onFavoriteChange(List<Integer> favoriteIds);
    }

    public interface OnCompanyClickListener {
        void onCompanyClickListener(FuelCompany company);
    }

    public void setFavoriteChangeListener(OnFavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
    }

    public void setOnCompanyClickListener(OnCompanyClickListener companyClickListener) {
        this.companyClickListener = companyClickListener;
    }

    /**
     * Rates and the disclaimer go to the base setItems. favoriteIds and closeOthers are set after
     * that, and the final notify redraws rows so they see the new favorites.
     */
    public void setData(List<FuelRate> items, List<Integer> favoriteIds, boolean closeOthers, int disclaimer) {
        super.setItems(items, disclaimer);
        this.favoriteIds = favoriteIds;
        this.closeOthers = closeOthers;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getRateViewHolder(ViewGroup parent) {
        View row = View.inflate(parent.getContext(), R.layout.list_item_fuel_rate, null);
        // A view inflated with a null root has no layout params. Setting them here makes the row
        // fill the list width instead of wrapping its content.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RateViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RateViewHolder){
            RateViewHolder rateHolder = (RateViewHolder) holder;
            FuelRate item = items.get(position);
            Picasso.with(rateHolder.logo.getContext())
                    .load("https://fuel-service.example" + item.getCompany().getImg())
                    .into(rateHolder.logo);
            rateHolder.name.setText(item.getCompany().getName());
            rateHolder.update.setText(RatesUtils.getDate(item.getUpdated()));
            setUpdateColor(rateHolder.update, item.getUpdated());
            rateHolder.price.setText(RatesUtils.formatValue(item.getPrice(), 2));
            // Only the size of the change is shown: a change of -0.35 is formatted from 0.35. Its
            // direction comes from the color and icon set on the next two lines, which read the
            // signed value.
            rateHolder.change.setText(RatesUtils.formatValue(Math.abs(item.getChange()), 2));
            setRateColor(rateHolder.change, item.getChange());
            setRateIcon(rateHolder.changeImage, item.getChange());
            // The delete icon marks a company that is already a favorite, and the add icon marks
            // one that is not. The click handler below repeats this check after a toggle.
            rateHolder.favoriteImage.setImageDrawable(rateHolder.favoriteImage.getResources().getDrawable(favoriteIds.contains(item.getCompany().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));
            rateHolder.favoriteButton.setOnClickListener(view -> {
                if (favoriteIds.contains(item.getCompany().getId())){
                    // The index is found first and then remove(i) is called. This removes exactly
                    // one entry, the first match, and avoids the overload that would treat an int
                    // argument as a position.
                    for (int i=0; i < favoriteIds.size(); i++) {
                        if (favoriteIds.get(i) == item.getCompany().getId()){
                            favoriteIds.remove(i);
                            break;
                        }
                    }
                }else{
                    favoriteIds.add(item.getCompany().getId());
                }
                // The listener receives the same list object that the adapter keeps using, after
                // the change has been made.
                if (favoriteChangeListener != null) favoriteChangeListener.onFavoriteChange(favoriteIds);
                // Only this row's icon and mark are refreshed, with no notify call, so the swipe
                // animation of other rows is not disturbed.
                rateHolder.favoriteImage.setImageDrawable(rateHolder.favoriteImage.getResources().getDrawable(favoriteIds.contains(item.getCompany().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));
                rateHolder.favoriteMark.setVisibility(favoriteIds.contains(item.getCompany().getId()) ? View.VISIBLE : View.GONE);
                rateHolder.swipeLayout.close(true);
                if (closeOthers) mItemManger.closeAllItems();
            });
            rateHolder.favoriteMark.setVisibility(favoriteIds.contains(item.getCompany().getId()) ? View.VISIBLE : View.GONE);
            // Registers this row with the swipe item manager so it can track which positions are
            // open. closeAllItems in the click handler depends on that tracking.
            mItemManger.bindView(holder.itemView, position);

            rateHolder.rateView.setOnClickListener(view -> {
                if (companyClickListener != null) companyClickListener.onCompanyClickListener(item.getCompany());
            });
            // performClick toggles first, so the toast checks the new state. A company that was
            // just added is now in the list and gets the favorites_add text. Returning true
            // consumes the long press so no plain click follows.
            rateHolder.rateView.setOnLongClickListener(view -> {
                rateHolder.favoriteButton.performClick();
                Toast.makeText(rateHolder.favoriteButton.getContext(),
                        rateHolder.favoriteButton.getContext().getString(
                                favoriteIds.contains(item.getCompany().getId())
                                        ? R.string.favorites_add
                                        : R.string.favorites_remove,
                                        item.getCompany().getName()), Toast.LENGTH_SHORT)
                        .show();
                return true;
            });
        }else
            if (holder instanceof DisclaimerViewHolder) {
                DisclaimerViewHolder disclaimerViewHolder = (DisclaimerViewHolder) holder;
                // Rate lists here never show the disclaimer row.
                disclaimerViewHolder.disclaimer.setVisibility(View.GONE);
            }
            else
            if (holder instanceof EmptyListViewHolder) {
                EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder) holder;
                // The empty state of this list tells the user that there are no favorite
                // companies.
                emptyListViewHolder.emptyListText.setText(R.string.fuel_no_favorites);
            }else
            if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                loadAd(adViewHolder);
            }
    }

    public class RateViewHolder extends RecyclerView.ViewHolder
    {
        ChartWidget chart;
        ImageView changeImage;
        ImageView favoriteImage;
        TextView name;
        TextView change;
        TextView update;
        TextView price;
        View rateView;
        ImageView logo;
        SwipeLayout swipeLayout;
        View favoriteButton;
        View favoriteMark;

        public RateViewHolder(View itemView) {
            super(itemView);
            this.rateView = itemView.findViewById(R.id.fuelRate);
            this.logo = (ImageView) itemView.findViewById(R.id.logo);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.update = (TextView) itemView.findViewById(R.id.update);
            this.price = (TextView) itemView.findViewById(R.id.price);
            this.change = (TextView) itemView.findViewById(R.id.change);
            this.changeImage = (ImageView) itemView.findViewById(R.id.imgChange);
            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeCurrencyRate);
            this.favoriteButton = itemView.findViewById(R.id.btnFavorite);
            this.favoriteImage = (ImageView) itemView.findViewById(R.id.imgFavorites);
            this.favoriteMark = itemView.findViewById(R.id.isFavorite);
        }
    }
}
