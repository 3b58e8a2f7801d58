/*
 * Shows a RecyclerView list that mixes adverts with banner ad slots. A non-null Advert entry
 * becomes an advert card (view type 0), and a null entry becomes an ad slot (view type 1). Binding
 * a card fills it from the advert's date, city, owner, currency, sum, exchange and content, and
 * passes taps to AdsAdapterEvent. Every bind, of either type, also passes its position to
 * AdsAdapterEvent.loaNextPage. Ad slots request a banner; on failure they show a placeholder that
 * retries after 30 seconds and reports taps to OnAdPlaceholderClickListener.
 */
package privevik.info.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.model.base.AdStatus;
import privevik.info.model.base.Advert;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.utils.ObjectUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Null entries are meaningful: each null marks the position of an ad slot rather than an advert.
   */
  List<Advert> adverts = new ArrayList<>();
  private AdsAdapterEvent adsEvent;
  private OnAdPlaceholderClickListener adPlaceholderListener;

  public void setOnAdPlaceholderClickListener(OnAdPlaceholderClickListener adPlaceholderListener) {
    this.adPlaceholderListener = adPlaceholderListener;
  }

  public void setItems(List<Advert> adverts) {
    // The caller's list object is kept rather than copied, so a later addItems appends into that
    // same list.
    this.adverts = adverts;
    notifyDataSetChanged();
  }

  public void addItems(List<Advert> adverts) {
    this.adverts.addAll(adverts);
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Only type 0 gets the advert card; type 1 and any other value fall through to the ad layout.
    switch (viewType) {
      case 0:
        View view = View.inflate(parent.getContext(), R.layout.list_item_advert, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new AdvertViewHolder(view);
      case 1:
      default:
        View adView = View.inflate(parent.getContext(), R.layout.list_item_ad, null);
        adView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(adView);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // getAdvert and getItemViewType use the same null test, so a non-null advert always arrives
    // with an AdvertViewHolder and the cast below holds.
    Advert advert = getAdvert(position);
    if (ObjectUtils.nonNull(advert)) {
      final AdvertViewHolder advertViewHolder = (AdvertViewHolder) holder;
      advertViewHolder.date.setText(RatesUtils.getDate(advert.getCreated()));
      advertViewHolder.city.setText(advert.getCity().getName());

      // With no name, the username is shown. Otherwise name and surname go through the
      // ads_user_name string, with an empty surname when it is null or empty; for example, name
      // "Ann" with a null surname passes "Ann" and "".
      if (advert.getOwner().getName() == null || advert.getOwner().getName().isEmpty()) {
        advertViewHolder.name.setText(advert.getOwner().getUsername());
      } else {
        String last = advert.getOwner().getSurname() == null || advert.getOwner().getSurname().isEmpty() ? "" : advert.getOwner().getSurname();
        advertViewHolder.name.setText(advertViewHolder.name.getResources().getString(R.string.ads_user_name, advert.getOwner().getName(), last));
      }

      // Spaces are removed from both formatted numbers before they are placed into ads_text, and
      // the whole string is then parsed as HTML so its markup renders.
      advertViewHolder.message.setText(Html.fromHtml(advertViewHolder.message.getResources().getString(R.string.ads_text,
          advert.getCurrency().getCode(),
          RatesUtils.formatValueToShort(advert.getSum().doubleValue()).replace(" ", ""),
          RatesUtils.formatValue(advert.getExchange().doubleValue()).replace(" ", ""),
          advert.getContent()
      )));
      // Any status other than ACTIVE gets the lighter text colour.
      advertViewHolder.message.setTextColor(advertViewHolder.message.getResources().getColor(advert.getStatus() == AdStatus.ACTIVE ? R.color.text_normal : R.color.advert_text_light));

      advertViewHolder.itemView.setOnClickListener(view -> {
        if (adsEvent != null) {
          adsEvent.onAdvertClicked(advert);
        }
      });

    } else {
      if (holder instanceof AdViewHolder) {
        loadAd((AdViewHolder) holder);
      }
    }
    // Runs for ad slots as well as advert rows, so the listener sees every bound position.
    requestNextPage(position);
  }

  @Override
  public int getItemCount() {
    return adverts.size();
  }

  @Override
  public int getItemViewType(int position) {
    return getAdvert(position) != null ? 0 : 1;
  }

  private Advert getAdvert(int position) {
    // Standard List.get, so a position outside the list throws IndexOutOfBoundsException.
    return adverts.get(position);
  }

  public void setAdsAdapterEvent(AdsAdapterEvent adsEvent) {
    this.adsEvent = adsEvent;
  }

  class AdvertViewHolder extends RecyclerView.ViewHolder {

    TextView date;
    TextView city;
    TextView name;
    TextView message;
    View card;

    public AdvertViewHolder(View view) {
      super(view);
      date = view.findViewById(R.id.date);
      city = view.findViewById(R.id.city);
      name = view.findViewById(R.id.name);
      message = view.findViewById(R.id.message);
      card = view.findViewById(R.id.card);
    }

  }

  void loadAd(final AdViewHolder holder) {
    Bundle extras = new Bundle();
    // When the stored consent is non-personalized, the "npa" extra is sent with the AdMob request.
    if (ConsentStatus.NON_PERSONALIZED.equals(RatesApplication_.getInstance().getSettingsManager().getSettingsLocal().getConsentStatus())) {
      extras.putString("npa", "1");
    }

    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    final AdView adView = holder.adView;
    // Setting a listener replaces any earlier one on this AdView, so repeated calls leave only the
    // latest callbacks.
    holder.adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        Log.d("RatesRestAd", "Failed with errorCode = " + errorCode + " for " + holder.adView.getTag());
        adView.setVisibility(View.GONE);
        holder.errorHolder.setVisibility(View.VISIBLE);
        // Each failure posts another loadAd 30000 ms later, so a slot that keeps failing retries
        // every 30 seconds.
        holder.errorHolder.postDelayed(() -> {
          loadAd(holder);
        }, 30000);
        holder.errorHolder.setOnClickListener(view -> {
          if (AdsAdapter.this.adPlaceholderListener != null) {
            AdsAdapter.this.adPlaceholderListener.onAdPlaceholderClicked();
          }
        });
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        Log.d("RatesRestAd", "Loaded for " + holder.adView.getTag());
        // A successful load swaps back: the banner becomes visible and the placeholder is hidden.
        adView.setVisibility(View.VISIBLE);
        holder.errorHolder.setVisibility(View.GONE);
      }
    });
    adView.loadAd(adRequest);
  }

  private void requestNextPage(int position) {
    if (adsEvent != null) {
      // The interface method is called by its declared name, loaNextPage.
      adsEvent.loaNextPage(position);
    }
  }

  public interface AdsAdapterEvent {
    void loaNextPage(int position);

    void onAdvertClicked(Advert advert);
  }

  public interface OnAdPlaceholderClickListener {
    void onAdPlaceholderClicked();
  }

}
