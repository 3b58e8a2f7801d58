/*
 * Base for swipeable rate lists. It keeps items in which null entries stand for ad slots, adds one
 * disclaimer row after them, and maps each position to a rate, empty-list, disclaimer or ad view
 * type. Subclasses supply the rate row holder through getRateViewHolder and do all binding. Shared
 * helpers pick the arrow icon and colour for a rate change, honouring the inverted flag, and
 * colour an update date by whether it is today. Ad rows load banners, with a placeholder that
 * retries every 30 seconds after a failure.
 */
package privevik.info.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.application.RatesApplication_;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.DisclaimerViewHolder;
import privevik.info.ui.widgets.EmptyListViewHolder;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRatesAdapter<T> extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements IBaseRateAdapter {

  private RatesApplication ratesApplication = RatesApplication_.getInstance();

  private boolean inverted = false;
  private OnAdPlaceholderClickListener adPlaceholderListener;

  /**
   * Holds the adapter's own copy; a null entry marks an ad slot.
   */
  List<T> items = new ArrayList<>();

  void setItems(List<T> items, int adPlaceholderCode) {
    setItems(items, adPlaceholderCode, false);
  }

  void setItems(List<T> items, int adPlaceholderCode, boolean inverted) {
    this.items.clear();
    // Ad placeholders are inserted by RatesUtils.insertAds with adPlaceholderCode only when the
    // application reports that ads are shown; otherwise the list is copied unchanged.
    this.items.addAll(ratesApplication.isShowAds() ? RatesUtils.insertAds(items, adPlaceholderCode) : items);
    this.inverted = inverted;
    // Closes any open swipe rows, since the same positions may now hold different items.
    mItemManger.closeAllItems();
  }

  // view types: 0 - rate, 1 - empty list, 2 - disclaimer, 3 - ad
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 0:
        return getRateViewHolder(parent);
      case 1:
        View emptyList = View.inflate(parent.getContext(), R.layout.list_item_empty_list, null);
        emptyList.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new EmptyListViewHolder(emptyList);
      case 2:
        View disclaimerView = View.inflate(parent.getContext(), R.layout.list_item_disclaimer, null);
        disclaimerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DisclaimerViewHolder(disclaimerView);
      case 3:
        View adView = View.inflate(parent.getContext(), R.layout.list_item_ad, null);
        adView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(adView);
      default:
        // getItemViewType only returns 0 to 3, so this branch is not reached from it.
        return new EmptyListViewHolder(null);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // getItemCount is then 1, so position 0 becomes the empty-list row instead of a disclaimer.
    if (items.isEmpty()) {
      return 1;
    } else if (items.size() == 1 && items.get(0) == null) {
      // A list holding only one ad slot shows the ad at position 0 and an empty-list row at
      // position 1 in place of the disclaimer.
      return position == 0 ? 3 : 1;
    } else if (position < items.size()) {
      T currencyRate = items.get(position);
      if (currencyRate != null) {
        return 0;
      } else {
        return 3;
      }
    } else {
      // Only position items.size(), the extra row counted by getItemCount, reaches here; for 3
      // items that is position 3.
      return 2;
    }
  }

  @Override
  public int getItemCount() {
    return items.size() + 1; //plus add disclaimer
  }

  @Override
  public int getSwipeLayoutResourceId(int i) {
    return R.id.swipeCurrencyRate;
  }

  void setRateIcon(ImageView rateView, double value) {
    Drawable shape = null;
    // A zero change sets a null drawable, which clears any arrow left from an earlier bind.
    if (value != 0.0) {
      if (value > 0.0) {
        shape = rateView.getResources().getDrawable(!inverted ? R.drawable.ic_rate_up_normal : R.drawable.ic_rate_up_inverted);
      } else {
        shape = rateView.getResources().getDrawable(!inverted ? R.drawable.ic_rate_down_normal : R.drawable.ic_rate_down_inverted);
      }
    }
    rateView.setImageDrawable(shape);
  }

  void setRateColor(TextView rateView, double value) {
    int colorResource;
    if (value == 0.0) {
      colorResource = R.color.rates_value_change_no;
    } else {
      // With inverted set, a falling value counts as up: value -0.5 makes -value 0.5, which is
      // positive, so the up colour is chosen.
      if ((!inverted && value > 0) || (inverted && -value > 0)) {
        colorResource = R.color.rates_value_change_up;
      } else {
        colorResource = R.color.rates_value_change_down;
      }
    }
    rateView.setTextColor(rateView.getResources().getColor(colorResource));
  }

  void setUpdateColor(TextView updateView, String dateUpdate) {
    int colorResource;
    // Up-to-date colour when RatesUtils.isToday accepts the date; otherwise the outdated colour.
    if (RatesUtils.isToday(dateUpdate)) {
      colorResource = R.color.rates_update_uptodate;
    } else {
      colorResource = R.color.rates_update_outdated;
    }
    updateView.setTextColor(updateView.getResources().getColor(colorResource));
  }

  public void setOnAdPlaceholderClickListener(OnAdPlaceholderClickListener adPlaceholderListener) {
    this.adPlaceholderListener = adPlaceholderListener;
  }

  void loadAd(final AdViewHolder holder) {
    Bundle extras = new Bundle();
    // The "npa" extra is added only when the stored consent status is non-personalized.
    if (ConsentStatus.NON_PERSONALIZED.equals(RatesApplication_.getInstance().getSettingsManager().getSettingsLocal().getConsentStatus())) {
      extras.putString("npa", "1");
    }

    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    final AdView adView = holder.adView;
    holder.adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        Log.d("LogRatesAdView", "Failed with errorCode = " + errorCode);
        adView.setVisibility(View.GONE);
        holder.errorHolder.setVisibility(View.VISIBLE);
        // Every failure schedules another loadAd 30000 ms later on the placeholder view, so
        // failing slots keep retrying.
        holder.errorHolder.postDelayed(() -> {
          loadAd(holder);
        }, 30000);
        holder.errorHolder.setOnClickListener(view -> {
          if (BaseRatesAdapter.this.adPlaceholderListener != null) {
            BaseRatesAdapter.this.adPlaceholderListener.onAdPlaceholderClicked();
          }
        });
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        Log.d("LogRatesAdView", "Loaded");
        adView.setVisibility(View.VISIBLE);
        holder.errorHolder.setVisibility(View.GONE);
        // After a successful load, this replaces the placeholder tap handler set on failure, so a
        // tap then only writes a log line.
        holder.errorHolder.setOnClickListener(view -> {
          Log.d("LogRatesAdView", "errorHolder Clicked");
        });
      }
    });
    holder.adView.loadAd(adRequest);
  }

  public interface OnAdPlaceholderClickListener {
    void onAdPlaceholderClicked();
  }
}
