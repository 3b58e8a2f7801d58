/*
 * Shows calculator results as bank rows, converting the entered sum with each rate and letting the
 * user mark banks as favorites. setData copies the favorite ids and hands the items to the base
 * adapter, but it does not refresh the list. setSum then stores the amount, decides once for the
 * whole list whether decimals can be dropped, and rebinds every row. Because the flag is
 * recomputed only against the items present at that moment, setSum belongs after any setData that
 * changes the items. Favorite clicks change the adapter's own id list and pass it to the listener.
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
import privevik.info.model.base.CalculatorCurrencyDirection;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyRateCalculated;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.EmptyListViewHolder;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.inflate;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static privevik.info.utils.RatesUtils.formatValue;
import static privevik.info.utils.RatesUtils.getDate;

public class CalculatorCurrencyAdapter extends BaseRatesAdapter<CurrencyRateCalculated> {

    private OnFavoriteChangeListener favoriteChangeListener;
    /**
     * The adapter's own list: setData refills it from the argument instead of keeping the caller's
     * list, so toggles here never change the list that was passed in.
     */
    private List<Integer> favoriteIds = new ArrayList<>();
    /**
     * The amount entered by the user; each row shows item.getCalculatedValue(sum).
     */
    private double sum;
    private Currency currency;
    /**
     * True when every current result has zero cents, so rows can show only the integer part.
     */
    private boolean wholeNumbers = true;
    /**
     * Picks the empty-list message: with favoritesOnly and no favorite ids, the no-favorites text
     * replaces the no-banks text.
     */
    private boolean favoritesOnly;

    public void setFavoriteChangeListener(OnFavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
    }

    public void setSum(double sum) {
        this.sum = sum;
        // Decimals are hidden only when every calculated value ends with ",00"
        wholeNumbers = true;
        // Two NUL chars replaced by '0' give "00", and each value's two-decimal text is checked
        // against that suffix.
        String suffix = "," + new String(new char[2]).replace('\0', '0');
        for (CurrencyRateCalculated item : items) {
            // Null entries are skipped, so they neither fail the check nor force decimals on.
            if(item == null) continue;
            // Example: results 150.0 and 37.5 format as "150,00" and "37,50"; the second clears
            // the flag, so both rows keep their decimals.
            if (!RatesUtils.formatValue(item.getCalculatedValue(sum), 2).endsWith(suffix)) {
                wholeNumbers = false;
            }
        }
        // The flag affects every row, so the whole list is rebound rather than single items.
        notifyDataSetChanged();
    }

    /**
     * This does not notify the RecyclerView; the refresh comes from setSum.
     */
    public void setData(List<CurrencyRateCalculated> items, List<Integer> favoriteIds, Currency currency, boolean favoritesOnly, int itemsCount) {
        super.setItems(items, itemsCount);
        this.favoriteIds.clear();
        this.favoriteIds.addAll(favoriteIds);
        this.currency = currency;
        this.favoritesOnly = favoritesOnly;
    }

    @Override
    public RecyclerView.ViewHolder getRateViewHolder(ViewGroup parent) {
        // Inflating without a parent leaves the root with no layout params, so full-width,
        // content-height params are set explicitly.
        @SuppressLint("InflateParams") View itemView = inflate(parent.getContext(), R.layout.list_item_calculator_result, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new CurrencyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CurrencyViewHolder) {
            final CurrencyViewHolder viewHolder = (CurrencyViewHolder) holder;
            final CurrencyRateCalculated item = items.get(position);

            // The bank's image path is appended to the fixed API base to form the logo URL.
            Picasso.with(viewHolder.logo.getContext()).load("https://api.example" + item.getBank().getImg()).into(viewHolder.logo);
            viewHolder.name.setText(item.getBank().getName());
            viewHolder.update.setText(getDate(item.getLastSync()));
            String value = formatValue(item.getCalculatedValue(sum), 2);
            // When wholeNumbers is set the text is cut at the first comma, e.g. "150,00" becomes
            // "150"; setSum sets the flag only when each non-null result ends in ",00".
            viewHolder.value.setText(wholeNumbers ? value.substring(0, value.indexOf(",")) : value);
            // A sell direction shows the target currency's code and any other direction shows the
            // source's; if that side is null, the adapter's currency code is used.
            if(item.getDirection() == CalculatorCurrencyDirection.TO_SELL){
                viewHolder.currencyCode.setText(item.getTo() != null ? item.getTo().getCurrency().getCode(): currency.getCode());
            }else{
                viewHolder.currencyCode.setText(item.getFrom() != null ? item.getFrom().getCurrency().getCode() : currency.getCode());
            }
            viewHolder.favoriteIcon.setImageDrawable(viewHolder.favoriteIcon.getResources().getDrawable(isFavorite(item.getBank().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));
            viewHolder.favoriteButton.setOnClickListener(view -> {
                if (favoriteIds.contains(item.getBank().getId())) {
                    // An index loop is used because remove(int) on this List<Integer> removes by
                    // position, so the raw id cannot be passed directly; only the first matching
                    // id is removed.
                    for (int i = 0; i < favoriteIds.size(); i++) {
                        if (favoriteIds.get(i) == item.getBank().getId()) {
                            favoriteIds.remove(i);
                            break;
                        }
                    }
                } else {
                    favoriteIds.add(item.getBank().getId());
                }
                if (favoriteChangeListener != null) {
                    // The listener receives the adapter's live list, not a copy.
                    favoriteChangeListener.onFavoriteChange(favoriteIds);
                }
                // The icon is redrawn from the list after the toggle, so it shows the new state.
                viewHolder.favoriteIcon.setImageDrawable(viewHolder.favoriteIcon.getResources().getDrawable(isFavorite(item.getBank().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));

            });

            viewHolder.favoriteMark.setVisibility(isFavorite(item.getBank().getId()) ? View.VISIBLE : View.GONE);

            // Registers the row with the inherited swipe item manager for this position.
            mItemManger.bindView(viewHolder.itemView, position);
            // Swiping is turned off for every calculator row.
            viewHolder.swipeLayout.setSwipeEnabled(false);
        }else if (holder instanceof EmptyListViewHolder){
            EmptyListViewHolder emptyHolder = (EmptyListViewHolder) holder;
            // Example: favoritesOnly true with no saved ids shows currency_no_favorites; any other
            // combination shows currency_no_banks.
            emptyHolder.emptyListText.setText(emptyHolder.emptyListText.getResources().getString(favoritesOnly && favoriteIds.isEmpty() ? R.string.currency_no_favorites : R.string.currency_no_banks));

        }else if(holder instanceof AdViewHolder) {
            loadAd((AdViewHolder) holder);
        }
    }

    /**
     * Linear scan over the ids; a null or empty list returns false.
     */
    private boolean isFavorite(int favoriteBankId){
        boolean isFavorite = false;
        if(favoriteIds != null && !favoriteIds.isEmpty()) {
            for (Integer favoriteId : favoriteIds) {
                // favoriteId is unboxed here, so ids compare by value rather than by Integer
                // identity.
                if (favoriteId == favoriteBankId) {
                    isFavorite = true;
                    break;
                }
            }
        }
        return isFavorite;
    }

    public interface OnFavoriteChangeListener {
        /**
         * Called after each toggle with the full current id list.
         */
        void onFavoriteChange(List<Integer> ids);
    }

    /**
     * Looks up the row's views once per inflated row so binds reuse them.
     */
    public class CurrencyViewHolder extends RecyclerView.ViewHolder {

        private ImageView logo;
        private TextView name;
        private TextView update;
        private TextView value;
        private ImageView favoriteIcon;
        View favoriteMark;
        private TextView currencyCode;
        private View favoriteButton;
        private SwipeLayout swipeLayout;

        public CurrencyViewHolder(View itemView) {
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

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeCurrencyRate;
    }
}
