/*
 * Shows fuel calculator results per company. Mode 1 multiplies each price by the sum to give a
 * cost in the chosen currency, and any other mode divides the sum by the price to give liters.
 * setSum stores sum and mode, decides for the whole list whether decimals can be dropped, and
 * rebinds all rows. setData only swaps items and state, and it keeps the caller's favorite list
 * itself. A favorite toggle therefore edits that same list before handing it to the listener.
 */
package privevik.info.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Currency;
import privevik.info.model.base.FuelRate;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.DisclaimerViewHolder;
import privevik.info.ui.widgets.EmptyListViewHolder;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.inflate;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static privevik.info.utils.RatesUtils.formatValue;
import static privevik.info.utils.RatesUtils.getDate;

public class CalculatorFuelAdapter extends BaseRatesAdapter<FuelRate> {

    private OnFavoriteChangeListener favoriteChangeListener;
    private List<Integer> favoriteIds = new ArrayList<>();
    private double sum;
    /**
     * 1 means sum is a fuel quantity priced per unit; any other value means sum is money to spend.
     */
    private int mode;
    private Currency currency;
    private boolean favoritesOnly;
    /**
     * True when every current result has zero cents, so rows can drop the decimal part.
     */
    private boolean wholeNumbers = true;

    public void setFavoriteChangeListener(OnFavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
    }

    public void setSum(double sum, int mode) {
        this.mode = mode;
        this.sum = sum;
        // Decimals are hidden only when every calculated value ends with ",00"
        wholeNumbers = true;
        // Two NUL chars replaced by '0' give "00", which forms the suffix each result is compared
        // against.
        String suffix = "," + new String(new char[2]).replace('\0', '0');
        for (FuelRate item : items) {
            if(item == null) continue;
            // Example: price 25.5 and sum 40 in mode 1 give 1020 ("1020,00"), which keeps the
            // flag; in another mode they give 1.568…, shown as "1,57", which clears it.
            if (!formatValue(mode == 1 ? item.getPrice()*sum : sum/item.getPrice(), 2).endsWith(suffix)) {
                wholeNumbers = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<FuelRate> items, List<Integer> favoriteIds, Currency currency, boolean favoritesOnly, int itemsCount) {
        super.setItems(items, itemsCount);
        // Kept by reference, so the favorite clicks below change the caller's list.
        this.favoriteIds = favoriteIds;
        this.favoritesOnly = favoritesOnly;
        this.currency = currency;
    }

    @Override
    public RecyclerView.ViewHolder getRateViewHolder(ViewGroup parent) {
        // Inflating without a parent leaves the root without layout params, so they are set here.
        @SuppressLint("InflateParams") View itemView = inflate(parent.getContext(), R.layout.list_item_calculator_result, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new FuelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FuelViewHolder) {
            final FuelViewHolder viewHolder = (FuelViewHolder) holder;
            final FuelRate item = items.get(position);

            Picasso.with(viewHolder.logo.getContext()).load("https://api.example" + item.getCompany().getImg()).into(viewHolder.logo);
            viewHolder.name.setText(item.getCompany().getName());
            viewHolder.update.setText(getDate(item.getUpdated()));
            // This uses the same formula as setSum, so the text matches the check that set
            // wholeNumbers.
            String value = formatValue(mode == 1 ? item.getPrice()*sum : sum/item.getPrice(), 2);
            // When wholeNumbers is set, "1020,00" is cut at the comma to "1020".
            viewHolder.value.setText(wholeNumbers ? value.substring(0, value.indexOf(",")) : value);

            // Mode 1 labels the result with the currency code; other modes label it in liters.
            viewHolder.currencyCode.setText(mode == 1 ? currency.getCode() : viewHolder.currencyCode.getResources().getString(R.string.calculator_fuel_liters));
            // Fuel rows use the toolbar on/off favorite icons rather than the add/delete ones.
            viewHolder.favoriteIcon.setImageDrawable(viewHolder.favoriteIcon.getResources().getDrawable(isFavorite(item.getCompany().getId()) ? R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off));

            viewHolder.favoriteButton.setOnClickListener(view -> {
                if (favoriteIds.contains(item.getCompany().getId())) {
                    // The index loop removes by position because remove(int) on a List<Integer>
                    // takes an index; only the first matching id goes.
                    for (int i = 0; i < favoriteIds.size(); i++) {
                        if (favoriteIds.get(i) == item.getCompany().getId()) {
                            favoriteIds.remove(i);
                            break;
                        }
                    }
                } else {
                    favoriteIds.add(item.getCompany().getId());
                }
                if (favoriteChangeListener != null) {
                    favoriteChangeListener.onFavoriteChange(favoriteIds);
                }
                viewHolder.favoriteIcon.setImageDrawable(viewHolder.favoriteIcon.getResources().getDrawable(isFavorite(item.getCompany().getId()) ? R.drawable.ic_toolbar_favorite_on : R.drawable.ic_toolbar_favorite_off));
                // After a toggle the row's swipe layout closes with animation; in favorites-only
                // mode every open row is closed as well.
                viewHolder.swipeLayout.close(true);
                if(favoritesOnly) {
                    mItemManger.closeAllItems();
                }
            });

            // Swiping is disabled for every fuel row before the row is registered with the swipe
            // manager.
            viewHolder.swipeLayout.setSwipeEnabled(false);

            mItemManger.bindView(viewHolder.itemView, position);
            viewHolder.favoriteMark.setVisibility(isFavorite(item.getCompany().getId()) ? View.VISIBLE : View.GONE);
        }else if (holder instanceof DisclaimerViewHolder){
            DisclaimerViewHolder disclaimerViewHolder = (DisclaimerViewHolder) holder;
            // The disclaimer row stays hidden in this list.
            disclaimerViewHolder.disclaimer.setVisibility(View.GONE);
        }else if (holder instanceof EmptyListViewHolder){
            EmptyListViewHolder emptyViewHolder = (EmptyListViewHolder) holder;
            // The empty row always shows the no-favorites text, whatever favoritesOnly is.
            emptyViewHolder.emptyListText.setText(R.string.fuel_no_favorites);
        }else if(holder instanceof AdViewHolder) {
            loadAd((AdViewHolder) holder);
        }
    }

    /**
     * Linear scan with the ids unboxed and compared by value; a null or empty list returns false.
     */
    private boolean isFavorite(int favoriteCompanyId){
        boolean isFavorite = false;
        if(favoriteIds != null && !favoriteIds.isEmpty()) {
            for (Integer favoriteId : favoriteIds) {
                if (favoriteId == favoriteCompanyId) {
                    isFavorite = true;
                    break;
                }
            }
        }
        return isFavorite;
    }

    public interface OnFavoriteChangeListener {
        void onFavoriteChange(List<Integer> ids);
    }

    /**
     * Caches the row's views once per inflated row.
     */
    public class FuelViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;
        private TextView update;
        private TextView value;
        private View favoriteMark;
        private ImageView favoriteIcon;
        private TextView currencyCode;
        private SwipeLayout swipeLayout;
        private View favoriteButton;
        public FuelViewHolder(View itemView) {
            super(itemView);

            logo = (ImageView) itemView.findViewById(R.id.logo);
            name = (TextView) itemView.findViewById(R.id.name);
            update = (TextView) itemView.findViewById(R.id.update);
            value = (TextView) itemView.findViewById(R.id.value);
            currencyCode = (TextView) itemView.findViewById(R.id.currencyCode);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeCurrencyRate);
            favoriteButton = itemView.findViewById(R.id.btnFavorite);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.imgFavorites);
            favoriteMark = itemView.findViewById(R.id.isFavorite);
        }
    }

}
