/*
 * Lists one currency's rate at many banks, with swipe-revealed favorite and notification buttons
 * on each row. setData takes the rates, favorite bank ids and mode, and redraws the list.
 * onBindViewHolder fills each rate row and wires its clicks, and the favorite toggle edits
 * favoriteIds in place and reports the whole list through OnFavoriteChangeListener. Empty-list
 * rows get a message chosen by favoritesMode, and ad rows go to the inherited loadAd. Row order
 * and row kinds come from BaseRatesAdapter.setItems.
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
import privevik.info.model.base.Bank;
import privevik.info.model.base.CurrencyRate;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.DisclaimerViewHolder;
import privevik.info.ui.widgets.EmptyListViewHolder;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrencyRatesAdapter extends BaseRatesAdapter<CurrencyRate> {

    private OnFavoriteChangeListener favoriteChangeListener;
    private OnNotificationClickListener notificationClickListener;
    /**
     * Bank ids marked as favorite. setData stores the caller's list itself, so the toggles below
     * change that same list, which is then passed to favoriteChangeListener.
     */
    private List<Integer> favoriteIds = new ArrayList<>();
    private OnBankClickListener bankClickListener;
    /**
     * When true, toggling a favorite closes every open swipe row, and an empty favorites list
     * picks the no-favorites message.
     */
    private boolean favoritesMode;

    public CurrencyRatesAdapter() {
    }

    public void setFavoriteChangeListener(OnFavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener notificationClickListener) {
        this.notificationClickListener = notificationClickListener;
    }

    public void setOnBankClickListener(OnBankClickListener bankClickListener) {
        this.bankClickListener = bankClickListener;
    }

    /**
     * Replaces rows, favorites and mode together, then redraws every row, since favorite icons and
     * the empty message depend on all three.
     */
    public void setData(List<CurrencyRate> currencyRates, List<Integer> favorites, boolean favoritesMode, int position, boolean reverse) {
        super.setItems(currencyRates, position, reverse);
        favoriteIds = favorites;
        this.favoritesMode = favoritesMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getRateViewHolder(ViewGroup parent) {
        View v = View.inflate(parent.getContext(), R.layout.list_item_currency_rate, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RateViewHolder) {
            final RateViewHolder rateHolder = (RateViewHolder) holder;
            final CurrencyRate currencyRate = items.get(position);
            // The bank image path is appended to a fixed base URL; Picasso loads it into the logo
            // view.
            Picasso.with(rateHolder.logo.getContext()).load("https://images.exchange-feed.example" + currencyRate.getBank().getImg()).into(rateHolder.logo);
            rateHolder.name.setText(currencyRate.getBank().getName());
            rateHolder.updateTime.setText(RatesUtils.getDate(currencyRate.getLastSync()));
            // setUpdateColor, from the base adapter, colors the sync time by the lastSync value.
            setUpdateColor(rateHolder.updateTime, currencyRate.getLastSync());
            rateHolder.bid.setText(RatesUtils.formatValue(currencyRate.getBid(), 3));
            rateHolder.bidChange.setText(RatesUtils.formatValue(Math.abs(currencyRate.getBidChange()), 3));
            setRateColor(rateHolder.bidChange, currencyRate.getBidChange());
            setRateIcon(rateHolder.bidChangeImage, currencyRate.getBidChange());

            rateHolder.ask.setText(RatesUtils.formatValue(currencyRate.getAsk(), 3));
            rateHolder.askChange.setText(RatesUtils.formatValue(Math.abs(currencyRate.getAskChange()), 3));
            setRateColor(rateHolder.askChange, currencyRate.getAskChange());
            setRateIcon(rateHolder.askChangeImage, currencyRate.getAskChange());

            // The swipe button shows delete when the bank is already a favorite and add otherwise.
            rateHolder.favoriteImage.setImageDrawable(rateHolder.favoriteImage.getResources().getDrawable(isFavoriteId(currencyRate.getBank().getId()) ?
                    R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));

            // Toggles the bank in favoriteIds. Removal goes by index, because passing the int id
            // to remove would be read as an index rather than an element.
            rateHolder.favoriteButton.setOnClickListener(v -> {
                boolean isFavorite = favoriteIds.contains(currencyRate.getBank().getId());
                if (isFavorite){
                    for (int i = 0; i < favoriteIds.size(); i++)
                        if (favoriteIds.get(i) == currencyRate.getBank().getId()) {
                            favoriteIds.remove(i);
                            break;
                        }
                } else
                    favoriteIds.add(currencyRate.getBank().getId());
                if (favoriteChangeListener != null)
                   favoriteChangeListener.onFavoriteChange(favoriteIds);
                // Icon and indicator are refreshed for this row only, and the swipe panel closes.
                rateHolder.favoriteImage.setImageDrawable(rateHolder.favoriteImage.getResources().getDrawable(isFavoriteId(currencyRate.getBank().getId()) ? R.drawable.ic_favorite_delete : R.drawable.ic_favorite_add));
                rateHolder.favoriteIndicator.setVisibility(isFavoriteId(currencyRate.getBank().getId()) ? View.VISIBLE : View.GONE);
                rateHolder.swipeLayout.close(true);
                // In favorites mode every open swipe row is closed as well.
                if (favoritesMode)
                    mItemManger.closeAllItems();
            });
            // Without a listener the notification button is hidden rather than left with a stale
            // handler from a recycled row.
            if (notificationClickListener != null) {
                rateHolder.notificationButton.setOnClickListener(v -> {
                    notificationClickListener.onNotificationClick(currencyRate);
                    rateHolder.swipeLayout.close(true);
                });
                rateHolder.notificationButton.setVisibility(View.VISIBLE);
            } else
                rateHolder.notificationButton.setVisibility(View.GONE);
            rateHolder.favoriteIndicator.setVisibility(isFavoriteId(currencyRate.getBank().getId()) ? View.VISIBLE : View.GONE);

            // Hands the row and position to mItemManger, inherited from the base adapter, which
            // handles this row's swipe state.
            mItemManger.bindView(rateHolder.itemView, position);

            rateHolder.rateContainer.setOnClickListener(v -> {
                if (bankClickListener != null)
                    bankClickListener.onBankClicked(currencyRate.getBank());
            });
            // Long press toggles through the favorite button, then builds its message from the new
            // state: a bank that becomes a favorite gets favorites_add, one just removed gets
            // favorites_remove. Returning true consumes the press, so no normal click follows.
            rateHolder.rateContainer.setOnLongClickListener(v -> {
                rateHolder.favoriteButton.performClick();
                Toast.makeText(rateHolder.rateContainer.getContext(), rateHolder.rateContainer.getContext().getString((isFavoriteId(currencyRate.getBank().getId()) ? R.string.favorites_add : R.string.favorites_remove), currencyRate.getBank().getName()), Toast.LENGTH_SHORT).show();
                return true;
            });
        } else if (holder instanceof DisclaimerViewHolder){
            // nothing to bind
        } else if (holder instanceof EmptyListViewHolder){
            EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder)holder;
            // The no-favorites message appears only in favorites mode with no favorite ids; every
            // other empty list shows the no-banks message.
            emptyListViewHolder.emptyListText.setText(emptyListViewHolder.emptyListText.getContext().getString(favoritesMode && favoriteIds.isEmpty() ? R.string.currency_no_favorites : R.string.currency_no_banks));
        } else if (holder instanceof AdViewHolder)
            loadAd((AdViewHolder) holder);
    }

    /**
     * Linear search that returns false for a null or empty list, unlike the contains call in the
     * click handler.
     */
    private boolean isFavoriteId(int id){
        if (favoriteIds != null && !favoriteIds.isEmpty())
            for(Integer favoriteId : favoriteIds)
                if (favoriteId == id)
                    return true;
        return false;
    }

    /**
     * Holds a rate row's views: bank logo, name, sync time, bid and ask with change icons, and the
     * swipe layout with its favorite and notification buttons.
     */
    public class RateViewHolder extends RecyclerView.ViewHolder{

        View rateContainer;
        ImageView logo;
        TextView name, updateTime, bid, bidChange, ask, askChange;
        ImageView bidChangeImage, askChangeImage, favoriteImage, notificationImage;
        SwipeLayout swipeLayout;
        View favoriteButton;
        View notificationButton;
        View favoriteIndicator;

        RateViewHolder(View itemView) {
            super(itemView);
            rateContainer = itemView.findViewById(R.id.currencyRate);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            updateTime = itemView.findViewById(R.id.update);
            bid = itemView.findViewById(R.id.bid);
            bidChange = itemView.findViewById(R.id.bidChange);
            bidChangeImage = itemView.findViewById(R.id.imgBidChange);
            ask = itemView.findViewById(R.id.ask);
            askChange = itemView.findViewById(R.id.askChange);
            askChangeImage = itemView.findViewById(R.id.imgAskChange);
            swipeLayout = itemView.findViewById(R.id.swipeCurrencyRate);
            favoriteButton = itemView.findViewById(R.id.btnFavorite);
            favoriteImage = itemView.findViewById(R.id.imgFavorites);
            notificationButton = itemView.findViewById(R.id.btnNotification);
            notificationImage = itemView.findViewById(R.id.imgNotification);
            favoriteIndicator = itemView.findViewById(R.id.isFavorite);
        }
    }

    /**
     * Called with the whole favorite id list after each toggle.
     */
    public interface OnFavoriteChangeListener {
        void onFavoriteChange(List<Integer> favoriteIds);
    }

    /**
     * Called with the row's rate when its notification button is tapped.
     */
    public interface OnNotificationClickListener {
        void onNotificationClick(CurrencyRate currencyRate);
    }

    /**
     * Called with the row's bank when the rate area is tapped.
     */
    public interface OnBankClickListener {
        void onBankClicked(Bank bank);
    }
}
