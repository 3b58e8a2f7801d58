/*
 * Lists cryptocurrency rates with price, market cap and hour, day and week changes, and lets a row
 * expand into details and a chart or be marked as a favorite. setData passes the items to the base
 * adapter, keeps the caller's favorite list by reference and rebinds everything. Each bind resets
 * the row to collapsed and wires the click, long-click and favorite-button handlers. It then
 * passes the position to the listener's paging callback for every view type. Favorites are keyed
 * by the crypto currency id despite the field's name, and the listener gets the changed list after
 * each toggle.
 */
package privevik.info.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.ChartWidget;
import privevik.info.ui.widgets.DisclaimerViewHolder;
import privevik.info.ui.widgets.EmptyListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

import static android.view.View.inflate;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static privevik.info.utils.RatesUtils.formatValue;
import static privevik.info.utils.RatesUtils.formatValueToShort;
import static privevik.info.utils.RatesUtils.getDate;

@EBean
public class CryptoRatesAdapter extends BaseRatesAdapter<CryptoCurrencyRate> {

    private OnFavoriteChangeListener favoriteChangeListener;
    /**
     * Holds crypto currency ids, matched against getCryptoCurrency().getId().
     */
    private List<String> favoriteSymbols = new ArrayList<>();
    private boolean favoritesOnly;

    public void setFavoriteChangeListener(OnFavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
    }

    public void setData(List<CryptoCurrencyRate> items, List<String> favoriteSymbols, boolean favoritesOnly, int itemsCount) {
        super.setItems(items, itemsCount, true);
        // Kept by reference: toggles below edit the caller's list.
        this.favoriteSymbols = favoriteSymbols;
        this.favoritesOnly = favoritesOnly;
        // Unlike the calculator adapters, this setData rebinds the list itself.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getRateViewHolder(ViewGroup parent) {
        @SuppressLint("InflateParams") View itemView = inflate(parent.getContext(), R.layout.list_item_crypto_rate, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        return new CryptoRateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CryptoRateViewHolder) {
            final CryptoRateViewHolder viewHolder = (CryptoRateViewHolder) holder;
            // Each row's price is shown in USD through the prefix string, with four decimal
            // places.
            final CryptoCurrencyRate item = items.get(position);

            Picasso.with(viewHolder.logo.getContext()).load("https://api.example" + item.getCryptoCurrency().getImg()).into(viewHolder.logo);
            viewHolder.name.setText(item.getCryptoCurrency().getSymbol());
            viewHolder.description.setText(item.getCryptoCurrency().getName());
            viewHolder.update.setText(getDate(item.getUpdated()));
            viewHolder.price.setText(viewHolder.price.getContext().getString(R.string.prefix_currency_usd, formatValue(item.getPriceUsd(), 4, false)));
            // The headline change drops the sign: -3.2 and 3.2 give the same text, and the
            // direction comes only from setRateColor and setRateIcon.
            viewHolder.change.setText(formatValue(Math.abs(item.getPercentChangeDay())).concat("%"));
            setRateColor(viewHolder.change, item.getPercentChangeDay());
            setRateIcon(viewHolder.changeIcon, item.getPercentChangeDay());
            // Market cap is shortened first, then every "M" and "B" in that text is replaced with
            // the localized million and billion words.
            viewHolder.market.setText(
                    viewHolder.market.getContext().getString(
                            R.string.prefix_currency_usd,
                            formatValueToShort(item.getMarketCapUsd())
                                    .replace("M", viewHolder.market.getContext().getString(R.string.millions))
                                    .replace("B", viewHolder.market.getContext().getString(R.string.billions))
                            ));

            // A "+" is prepended for zero and positive values only; negative values rely on
            // formatValue's own text.
            viewHolder.changeHour.setText((item.getPercentChangeHour() >= 0 ? "+" : "").concat(formatValue(item.getPercentChangeHour())).concat("%"));
            setRateColor(viewHolder.changeHour, item.getPercentChangeHour());
            viewHolder.changeDay.setText((item.getPercentChangeDay() >= 0 ? "+" : "").concat(formatValue(item.getPercentChangeDay())).concat("%"));
            setRateColor(viewHolder.changeDay, item.getPercentChangeDay());
            viewHolder.changeWeek.setText((item.getPercentChangeWeek() >= 0 ? "+" : "").concat(formatValue(item.getPercentChangeWeek())).concat("%"));
            setRateColor(viewHolder.changeWeek, item.getPercentChangeWeek());
            viewHolder.favoriteIcon.setImageDrawable(viewHolder.favoriteIcon.getResources().getDrawable(isFavorite(item.getCryptoCurrency().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));
            viewHolder.favoriteButton.setOnClickListener(view -> {
                // Toggling tests membership with exact equals, while isFavorite, used for the
                // icons, ignores case.
                boolean isFavorite = (favoriteSymbols.contains(item.getCryptoCurrency().getId()));
                if (isFavorite) {
                    // Only the first exactly matching id is removed.
                    for (int i = 0; i < favoriteSymbols.size(); i++) {
                        if (favoriteSymbols.get(i).equals(item.getCryptoCurrency().getId())) {
                            favoriteSymbols.remove(i);
                            break;
                        }
                    }
                } else {
                    favoriteSymbols.add(item.getCryptoCurrency().getId());
                }
                if (favoriteChangeListener != null) {
                    favoriteChangeListener.onFavoriteChange(favoriteSymbols);
                }
                // After the toggle, the icon and the mark are both redrawn from the updated list.
                viewHolder.favoriteIcon.setImageDrawable(viewHolder.favoriteIcon.getResources().getDrawable(isFavorite(item.getCryptoCurrency().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));

                viewHolder.favoriteMark.setVisibility(isFavorite(item.getCryptoCurrency().getId()) ? View.VISIBLE : View.GONE);
                // Closes this row's swipe layout with animation; in favorites-only mode every open
                // row is closed too.
                viewHolder.swipeLayout.close(true);
                if(favoritesOnly) {
                    mItemManger.closeAllItems();
                }
            });

            viewHolder.favoriteMark.setVisibility(isFavorite(item.getCryptoCurrency().getId()) ? View.VISIBLE : View.GONE);
            mItemManger.bindView(viewHolder.itemView, position);

            // RecyclerView reuses holders, so a row can arrive expanded; each bind collapses
            // details and chart and points the chart at this currency id.
            viewHolder.details.setVisibility(View.GONE);
            viewHolder.chart.setVisibility(View.GONE);
            viewHolder.chart.setupChart(item.getCryptoCurrency().getId());

            // Toggles details and makes the chart follow it, e.g. a collapsed row becomes details
            // VISIBLE, chart VISIBLE and swipe disabled; a second click reverses all three.
            viewHolder.rateRoot.setOnClickListener(view -> {
                viewHolder.details.setVisibility(viewHolder.details.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                viewHolder.chart.setVisibility(viewHolder.details.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                viewHolder.rateRoot.requestFocus();
                viewHolder.swipeLayout.setSwipeEnabled(viewHolder.details.getVisibility() != View.VISIBLE);
            });
            // Reuses the favorite button's click so the toggle, listener call and redraw run once.
            // The toast reads the state after the toggle, so a coin that is now a favorite shows
            // the favorites_add text. Returning true consumes the long press.
            viewHolder.rateRoot.setOnLongClickListener(view -> {
                viewHolder.favoriteButton.performClick();
                Toast.makeText(viewHolder.rateRoot.getContext(),
                        viewHolder.rateRoot.getContext().getString(isFavorite(item.getCryptoCurrency().getId()) ? R.string.favorites_add : R.string.favorites_remove, item.getCryptoCurrency().getSymbol()), Toast.LENGTH_SHORT).show();
                return true;
            });

        }else if (holder instanceof DisclaimerViewHolder){
            DisclaimerViewHolder disclaimerViewHolder = (DisclaimerViewHolder) holder;
            disclaimerViewHolder.disclaimer.setVisibility(View.GONE);
        }else if (holder instanceof EmptyListViewHolder){
            EmptyListViewHolder emptyViewHolder = (EmptyListViewHolder) holder;
            emptyViewHolder.emptyListText.setText(R.string.crypto_rates_no_favorites);
        }else if(holder instanceof AdViewHolder) {
            loadAd((AdViewHolder) holder);
        }

        // This runs for every holder type, including ad, empty and disclaimer rows.
        requestNextPage(position);
    }

    // Lets the listener decide whether the bound position needs the next page
    private void requestNextPage(int position) {
        if (favoriteChangeListener != null) {
            favoriteChangeListener.loaNextPage(position);
        }
    }

    /**
     * Case-insensitive linear scan; a null or empty list returns false.
     */
    private boolean isFavorite(String favoriteSymbol) {
        boolean isFavorite = false;
        if (favoriteSymbols != null && !favoriteSymbols.isEmpty()) {
            for (String symbol : favoriteSymbols) {
                if (symbol.equalsIgnoreCase(favoriteSymbol)) {
                    isFavorite = true;
                    break;
                }
            }
        }
        return isFavorite;
    }

    /**
     * Carries two callbacks: favorite changes and the per-bind paging check.
     */
    public interface OnFavoriteChangeListener {
        void onFavoriteChange(List<String> ids);

        /**
         * Called from every bind with the bound position.
         */
        void loaNextPage(int position);
    }

    /**
     * rateRoot is the tappable row area that drives expansion and long-press favorites.
     */
    public class CryptoRateViewHolder extends RecyclerView.ViewHolder {

        private View rateRoot;

        private ImageView logo;
        private TextView name;
        private TextView description;
        private TextView update;
        private TextView price;
        private TextView change;
        private ImageView changeIcon;
        private TextView market;

        private TextView changeHour;
        private TextView changeDay;
        private TextView changeWeek;

        private ChartWidget chart;
        private View details;

        private SwipeLayout swipeLayout;
        protected View favoriteMark;

        private View favoriteButton;
        private ImageView favoriteIcon;

        public CryptoRateViewHolder(View itemView) {
            super(itemView);

            rateRoot = itemView.findViewById(R.id.currencyRate);

            logo = (ImageView) itemView.findViewById(R.id.logo);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.description);
            update = (TextView) itemView.findViewById(R.id.update);
            price = (TextView) itemView.findViewById(R.id.price);
            change = (TextView) itemView.findViewById(R.id.change);
            changeIcon = (ImageView) itemView.findViewById(R.id.imgChange);
            market = (TextView) itemView.findViewById(R.id.market);

            changeHour = (TextView) itemView.findViewById(R.id.changeHour);
            changeDay = (TextView) itemView.findViewById(R.id.changeDay);
            changeWeek = (TextView) itemView.findViewById(R.id.changeWeek);

            chart = (ChartWidget) itemView.findViewById(R.id.chartWidget);
            details = itemView.findViewById(R.id.details);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeCurrencyRate);
            favoriteButton = itemView.findViewById(R.id.btnFavorite);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.imgFavorites);
            favoriteMark = itemView.findViewById(R.id.isFavorite);

        }
    }
}
