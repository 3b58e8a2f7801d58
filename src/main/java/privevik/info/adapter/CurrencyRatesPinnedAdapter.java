/*
 * Shows pinned currencies, one card per CurrencyHeaderRates with the currency and its national
 * bank, black market and interbank rates. Each tap on the currency or on a rate is sent to
 * OnItemClickListener with that currency or rate. After binding, each card stores its natural
 * height in its tag. removeItem deletes from the list given to the constructor and animates the
 * removal.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import privevik.info.R;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyHeaderRates;
import privevik.info.model.base.CurrencyRate;
import privevik.info.ui.widgets.PinnedCurrency;
import privevik.info.ui.widgets.PinnedCurrencyRate;

import java.util.List;

public class CurrencyRatesPinnedAdapter extends RecyclerView.Adapter<CurrencyRatesPinnedAdapter.PinnedRateViewHolder> {

    /**
     * The caller's list, used directly as the data, so removeItem changes it for the caller too.
     */
    List<CurrencyHeaderRates> headers;
    OnItemClickListener itemClickListener;

    public CurrencyRatesPinnedAdapter(List<CurrencyHeaderRates> headers, OnItemClickListener itemClickListener) {
        this.headers = headers;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Removes the row and notifies only that position so the list can animate. The position must
     * be within the list.
     */
    public void removeItem(int position) {
        headers.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public PinnedRateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_pinned_rate, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PinnedRateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PinnedRateViewHolder holder, int position) {
        // Each sub-widget gets its value and a click callback that checks for a null listener when
        // tapped.
        final CurrencyHeaderRates currencyRate = headers.get(position);
        holder.currency.setCurrency(currencyRate.getCurrency(), v -> {
            if (itemClickListener != null)
                itemClickListener.onCurrencyClicked(currencyRate.getCurrency());
        });
        holder.nbuRate.setCurrencyRate(currencyRate.getRateNbu(), v -> {
            if (itemClickListener != null)
                itemClickListener.onBankClicked(currencyRate.getRateNbu());
        });
        holder.blackMarketRate.setCurrencyRate(currencyRate.getRateBlackMarket(), v -> {
            if (itemClickListener != null)
                itemClickListener.onBankClicked(currencyRate.getRateBlackMarket());
        });
        // Interbank rate uses a longer overload with two extra arguments, null and true.
        holder.interbankRate.setCurrencyRate(currencyRate.getRateInterbank(), v -> {
            if (itemClickListener != null)
                itemClickListener.onBankClicked(currencyRate.getRateInterbank());
        }, null, true);
        // Measures the card without size limits and keeps the measured height in its tag, so code
        // holding the view can read its full height without measuring again.
        holder.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.setTag(holder.itemView.getMeasuredHeight());
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    class PinnedRateViewHolder extends RecyclerView.ViewHolder {

        PinnedCurrency currency;
        PinnedCurrencyRate nbuRate, blackMarketRate, interbankRate;

        public PinnedRateViewHolder(View itemView) {
            super(itemView);
            currency = itemView.findViewById(R.id.currency);
            nbuRate = itemView.findViewById(R.id.rateNbu);
            blackMarketRate = itemView.findViewById(R.id.rateBlackMarket);
            interbankRate = itemView.findViewById(R.id.rateInterbank);
        }
    }

    public interface OnItemClickListener{
        void onCurrencyClicked(Currency currency);
        void onBankClicked(CurrencyRate currencyRate);
    }
}
