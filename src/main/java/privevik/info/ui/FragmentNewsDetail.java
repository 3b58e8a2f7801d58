/*
 * Shows one news item in full: a collapsing app bar whose toolbar title fades in as the bar
 * collapses, plus the item's HTML body with images, its title, its relative date and an optional
 * source link. The item comes in as a fragment argument. setupViews reads it once the views are
 * bound, and onOffsetChanged reads it again on every scroll, so it must be set before either runs.
 * Taps on share and back go to the host activity through sendToActivityAction.
 */
package privevik.info.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.model.base.News;
import privevik.info.mvp.contracts.NewsDetailContract;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.utils.NavigationUtils;
import privevik.info.utils.PicassoImageGetter;
import privevik.info.utils.RatesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news_detail)
public class FragmentNewsDetail extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, NewsDetailContract.INewsView {

    @ViewById
    AppBarLayout appBar;

    @ViewById
    ImageView menuButton;

    @ViewById
    ImageView backButton;

    @ViewById
    ImageView shareButton;

    @ViewById
    TextView titleView;

    @ViewById
    TextView contentView2;

    @ViewById
    TextView newsTitleView;

    @ViewById
    TextView dateView;

    @ViewById
    TextView sourceView;

    @FragmentArg
    News news;

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so offset callbacks, which read titleView and news,
        // run only while the fragment is resumed.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
    }

    @AfterViews
    void setupViews() {
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(v -> sendToActivityAction(mainFragmentActivity -> {
            NavigationUtils.startShare(mainFragmentActivity, news.getUrl());
        }));
        shareButton.setImageResource(R.drawable.ic_toolbar_share);
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        // Images in the HTML body are resolved through the getter obtained for contentView2; no
        // tag handler is passed.
        Spanned htmlFormattedText = Html.fromHtml(news.getFullContent(), PicassoImageGetter.getInstance(contentView2), null);

        contentView2.setText(htmlFormattedText);
        newsTitleView.setText(news.getTitle());
        dateView.setText(RatesUtils.dateAgoFormat(news.getCreated()));

        // The source row appears only when the item's URL is a full web URL. Otherwise the row is
        // hidden and gets no click handler. A tap opens the URL with an ACTION_VIEW intent.
        if(Patterns.WEB_URL.matcher(news.getUrl()).matches()) {
            sourceView.setText(Html.fromHtml(getString(R.string.news_source_link, news.getPartnerTitle())));
            sourceView.setOnClickListener(v -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getUrl()));
                startActivity(browserIntent);
            });
        } else {
            sourceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNews(News news) {
        // Only stores the item. Views already filled by setupViews are not redrawn, though later
        // offset callbacks read the new title.
        this.news = news;
    }

    @Override
    public void showError(String error) {
        super.showErrors(error);
    }

    @Override
    public void showProgressDialog() {
        showLoading();
    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        float barTitleMaxHeight = getResources().getDimension(R.dimen.tool_bar_height);
        // animationSegment is how much of the bar is still visible. verticalOffset is 0 when the
        // bar is fully expanded and grows negative as it collapses. With a toolbar height of 56,
        // the title text is set once 28 or less remains and cleared above that.
        float animationSegment = appBarLayout.getHeight() + verticalOffset;

        titleView.setText(animationSegment <= barTitleMaxHeight / 2 ? Html.fromHtml(getString(R.string.tool_bar_title, news.getTitle().toUpperCase())) : "");

        // For segments at or above 0 and below half height, alpha is 255 - 255*segment/half: with
        // half 28, a segment of 14 gives 128 and a segment of 0 gives 255. Above full height or
        // below 0, alpha is 255. From half to full height, alpha rises from 0 to 255 as (segment -
        // half)/half, so 42 gives 127; the text there is empty except at exactly half.
        if (animationSegment > barTitleMaxHeight || animationSegment < barTitleMaxHeight / 2) {
            titleView.setTextColor(animationSegment < barTitleMaxHeight / 2 && animationSegment >= 0
                    ? titleView.getTextColors().withAlpha(255 - (int) (255 * animationSegment / (barTitleMaxHeight / 2)))
                    : titleView.getTextColors().withAlpha(255));
        } else {
            titleView.setTextColor(titleView.getTextColors().withAlpha((int) (255 * (animationSegment - 0.5 * barTitleMaxHeight) / (barTitleMaxHeight / 2))));
        }
    }
}
