/*
 * Feeds a RecyclerView with a News list in which null entries mark ad slots. getItemViewType
 * returns 0 for news and 1 for null, which selects either a news row or an AdViewHolder. News rows
 * show the title, the description rendered from HTML and a relative date, and they report taps. Ad
 * rows request a Google ad, non-personalized when the stored consent status says so. If the ad
 * fails to load, the row shows a tappable placeholder and retries every 30 seconds. When the
 * position bound is exactly five before the end, the listener is asked for the next page.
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
import privevik.info.model.base.News;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.utils.ObjectUtils;
import privevik.info.utils.RatesUtils;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Shows news items; null entries in the list are ad slots.
 */

@EBean
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only through setNews, with no default and no redraw. It must be set before the count is
     * read.
     */
    private List<News> news;

    public interface NewsAdapterEventListener {
        void onClickItem(News news);
        void loaNextPage(int position);
    }

    private NewsAdapterEventListener eventListener;
    private OnAdPlaceholderClickListener placeholderClickListener;



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0: {

                View view = View.inflate(parent.getContext(), R.layout.list_item_news, null);
               return new NewsViewHolder(view);
            }
            default: {
                View view = View.inflate(parent.getContext(), R.layout.list_item_ad, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                return new AdViewHolder(view);
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        News newsItem = getNews(position);

        // A non-null entry always got view type 0, so the holder is a NewsViewHolder.
        if (ObjectUtils.nonNull(newsItem)) {
            NewsViewHolder newsHolder = (NewsViewHolder) holder;
            newsHolder.itemView.setOnClickListener(view -> {
                if (eventListener != null) {
                    eventListener.onClickItem(newsItem);
                }
            });

            newsHolder.title.setText(newsItem.getTitle());
            // The description is stored as HTML, so it is converted to styled text before display.
            newsHolder.excerpt.setText(Html.fromHtml(newsItem.getDescription()));
            newsHolder.publishDate.setText(RatesUtils.dateAgoFormat(newsItem.getCreated()));


        }
        else if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;

            bindAdView(adHolder);
        }

        if (eventListener != null) {
            // Paging triggers on one exact position. With 20 items it fires when position 15 is
            // bound. With fewer than 5 items the target position is negative, so it never fires.
            int unreadItemsCount = 5;
            if (news.size() - unreadItemsCount == position) {
                eventListener.loaNextPage(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the sign of an ad slot.
        return getNews(position) != null ? 0 : 1;
    }

    /**
     * Called on each bind of an ad row, and again by the failure retry on the same holder.
     */
    void bindAdView(AdViewHolder adHolder) {

        Bundle extras = new Bundle();
        if (ConsentStatus.NON_PERSONALIZED.equals(RatesApplication_.getInstance().getSettingsManager().getSettingsLocal().getConsentStatus())) {
            // The "npa" = "1" extra asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        AdView adView = adHolder.adView;
        // Each call sets a new listener on the AdView, replacing the one from an earlier bind or
        // retry.
        adHolder.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("RatesRestAd", "Failed with errorCode = " + errorCode + " for " + adHolder.adView.getTag());
                adHolder.adView.setVisibility(View.GONE);
                adHolder.errorHolder.setVisibility(View.VISIBLE);
                // Schedules a full rebind after 30000 ms. Each further failure schedules another
                // one, so retries repeat every 30 seconds until an ad loads.
                adHolder.errorHolder.postDelayed(() -> NewsAdapter.this.bindAdView(adHolder), 30000);

                // Tapping the placeholder goes to the separate placeholder listener, if one is
                // set.
                adHolder.errorHolder.setOnClickListener(view -> {
                    if (placeholderClickListener != null) {
                        placeholderClickListener.onAdPlaceholderClicked();
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("RatesRestAd", "Loaded for " + adHolder.adView.getTag());
                // A loaded ad reverses the failure state: the ad is shown and the placeholder
                // hidden.
                adHolder.adView.setVisibility(View.VISIBLE);
                adHolder.errorHolder.setVisibility(View.GONE);
            }
        });
        adView.loadAd(adRequest);
    }

    private News getNews(int position) {
        return news.get(position);
    }

    /**
     * Stores the reference only; the caller must call a notify method so the list redraws.
     */
    public void setNews(List<News> news) {
        this.news = news;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView excerpt;
        TextView publishDate;

        public NewsViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.titleNews);
            excerpt = (TextView) view.findViewById(R.id.excerpt);
            publishDate = (TextView) view.findViewById(R.id.datePublish);
        }
    }

    public interface OnAdPlaceholderClickListener {
        void onAdPlaceholderClicked();
    }

    public void setOnAdPlaceholderClickListener(OnAdPlaceholderClickListener placeholderClickListener) {
        this.placeholderClickListener = placeholderClickListener;
    }

    public void setNewsAdapterEventListener(NewsAdapterEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
