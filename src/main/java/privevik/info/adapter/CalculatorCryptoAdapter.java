/*
 * Shows one sum converted through a list of crypto rates. Each rate row shows the target crypto's
 * logo, symbol and name, or the fallback currency's when the entry has no target, plus the value
 * from getCalculatedValue(sum). setSum reads the current items to choose the decimal count and
 * whether every value can drop its fraction, so it must run after setData. setSum is also what
 * refreshes the list. Disclaimer rows are hidden, the empty list shows a no-favourites text, and
 * ad rows load banners through the base class.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.CryptoCurrencyRateCalculated;
import privevik.info.model.base.Currency;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.DisclaimerViewHolder;
import privevik.info.ui.widgets.EmptyListViewHolder;
import privevik.info.utils.RatesUtils;

import java.util.List;

public class CalculatorCryptoAdapter extends BaseRatesAdapter<CryptoCurrencyRateCalculated> {

  private double sum;
  private Currency currency;
  /**
   * True when every shown value ends in a comma followed only by zeros; rows then show the integer
   * part alone.
   */
  private boolean isRoundValues = true;
  /**
   * Number of digits after the comma passed to RatesUtils.formatValue for every row.
   */
  private int decimals = 2;

  /**
   * Reads the first non-null entry of items. Decimals are 2 when that entry has no target and
   * 4 otherwise, and 2 when there is no such entry.
   */
  public void setSum(double sum) {
    this.sum = sum;
    decimals = 2;
    for (CryptoCurrencyRateCalculated item : items) {
      if (item != null) {
        decimals = item.getTo() == null ? 2 : 4;
        break;
      }
    }
    isRoundValues = true;

    // values are shown without decimals only when every one of them ends with ",00..."
    String digitsAfter = new String(new char[decimals]).replace('\0', '0');
    String roundIndicator = ",".concat(digitsAfter);
    for (CryptoCurrencyRateCalculated item : items) {
      // One non-round value clears the flag for the whole list; with no non-null items the flag
      // stays true.
      if (item != null && !RatesUtils.formatValue(item.getCalculatedValue(sum), decimals, false).endsWith(roundIndicator)) {
        isRoundValues = false;
      }
    }

    notifyDataSetChanged();
  }

  public void setData(List<CryptoCurrencyRateCalculated> items, Currency currency, int adPlaceholderCode) {
    // Neither this method nor the base setItems notifies the RecyclerView; the refresh comes from
    // the notifyDataSetChanged in setSum.
    super.setItems(items, adPlaceholderCode);
    this.currency = currency;
  }

  @Override
  public RecyclerView.ViewHolder getRateViewHolder(ViewGroup parent) {
    View currencyRateView = View.inflate(parent.getContext(), R.layout.list_item_calculator_result, null);
    currencyRateView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    return new CalculatorResultViewHolder(currencyRateView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof CalculatorResultViewHolder) {
      CalculatorResultViewHolder calculatorResultViewHolder = (CalculatorResultViewHolder) holder;

      // Only non-null entries get the rate view type, so this item is not null here.
      CryptoCurrencyRateCalculated cryptoCurrencyRateCalculated = items.get(position);

      Picasso.with(calculatorResultViewHolder.logo.getContext())
          .load("https://api.example" + (cryptoCurrencyRateCalculated.getTo() != null ?
              cryptoCurrencyRateCalculated.getTo().getCryptoCurrency().getImg() : this.currency.getImg()))
          .into(calculatorResultViewHolder.logo);

      calculatorResultViewHolder.name.setText(cryptoCurrencyRateCalculated.getTo() != null ?
          cryptoCurrencyRateCalculated.getTo().getCryptoCurrency().getSymbol() : this.currency.getCode());

      calculatorResultViewHolder.update.setText(cryptoCurrencyRateCalculated.getTo() != null ?
          cryptoCurrencyRateCalculated.getTo().getCryptoCurrency().getName() : this.currency.getName());

      String roundValue = RatesUtils.formatValue(cryptoCurrencyRateCalculated.getCalculatedValue(sum), decimals, false);
      // When rounding applies, the text is cut before the comma, so "12,00" shows as "12"; the
      // flag guarantees every value contains that comma.
      calculatorResultViewHolder.value.setText(isRoundValues ?
          roundValue.substring(0, roundValue.indexOf(",")) : roundValue);

      calculatorResultViewHolder.currencyCode.setText(calculatorResultViewHolder.currencyCode
          .getResources().getString(R.string.calculator_crypto_description));

      // Calculator rows cannot be swiped open, and the favourite marker is always hidden.
      calculatorResultViewHolder.swipeLayout.setSwipeEnabled(false);
      calculatorResultViewHolder.favorite.setVisibility(View.GONE);

    } else if (holder instanceof DisclaimerViewHolder) {
      DisclaimerViewHolder disclaimerViewHolder = (DisclaimerViewHolder) holder;
      disclaimerViewHolder.disclaimer.setVisibility(View.GONE);

    } else if (holder instanceof EmptyListViewHolder) {
      EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder) holder;
      emptyListViewHolder.emptyListText.setText(R.string.crypto_rates_no_favorites);

    } else if (holder instanceof AdViewHolder) {
      loadAd((AdViewHolder) holder);
    }
  }

  class CalculatorResultViewHolder extends RecyclerView.ViewHolder {

    private ImageView logo;
    private TextView name;
    private TextView update;
    private TextView value;
    private TextView currencyCode;
    private SwipeLayout swipeLayout;
    View favorite;

    public CalculatorResultViewHolder(View view) {
      super(view);
      logo = view.findViewById(R.id.logo);
      name = view.findViewById(R.id.name);
      update = view.findViewById(R.id.update);
      value = view.findViewById(R.id.value);
      currencyCode = view.findViewById(R.id.currencyCode);
      swipeLayout = view.findViewById(R.id.swipeCurrencyRate);
      favorite = view.findViewById(R.id.isFavorite);
    }

  }
}
