/*
 * News feed screen that shows pages of news in a swipe-to-refresh list, with ads mixed in when the
 * application says ads are shown. The presenter restores and saves its own state when the fragment
 * is recreated. It reloads the first page on setup and on refresh, and loads further pages when
 * the adapter asks. Its results either extend the list or replace it. Tapping an item opens its
 * detail screen, and tapping an ad placeholder opens purchases.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.NewsAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.News;
import privevik.info.mvp.contracts.NewsContract;
import privevik.info.mvp.presenters.NewsPresenter;
import privevik.info.ui.base.FragmentBasePresenterRatesDecorator;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news)
public class FragmentNews extends FragmentBasePresenterRatesDecorator<NewsPresenter> implements SwipeRefreshLayout.OnRefreshListener,NewsContract.INewsView {
	@App RatesApplication app;
	@ViewById ImageView menuButton;
	@ViewById TextView title;
	@ViewById ImageView adPlaceholder;
	@ViewById SwipeRefreshLayout swipeRefresh;
	@ViewById RecyclerView list;
	@Bean NewsPresenter presenter;
	@Bean NewsAdapter adapter;

	private List<News> news = new ArrayList<>();

	@Override
	public NewsPresenter setPresenter() {
		// The injected presenter is handed to the base class through this method.
		return presenter;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mPresenter is used right after super.onCreate, so it must already be set by then. On
		// first creation the null bundle is passed on as it is.
		mPresenter.restoreState(savedInstanceState);
	}

	@AfterViews void setupViews() {
		//Title
		title.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.finance_news_title).toUpperCase())));
		//Buttons
		menuButton.setOnClickListener(v -> sendToActivityAction(ActivityMain::openMenu));
		//Ad vew
		adPlaceholder.setVisibility(View.GONE);
		//SwipeRefresh
		swipeRefresh.setOnRefreshListener(this);
		//List
		adapter.setNews(news);
		adapter.setNewsAdapterEventListener(eventListener);
		adapter.setOnAdPlaceholderClickListener(() ->
				sendToActivityAction(mainActivity ->
						mainActivity.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())));
		list.setAdapter(adapter);
		// The first page is loaded every time: a fragment re-added after a news item gets a new
		// presenter at page 1, so the kept list is replaced rather than paged on from page 1.
		mPresenter.reloadNews();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Guarded so that saving state never dereferences a missing presenter.
		if (mPresenter != null) mPresenter.saveState(outState);
	}

	private NewsAdapter.NewsAdapterEventListener eventListener = new NewsAdapter.NewsAdapterEventListener() {
		@Override
		public void loaNextPage(int currentPage) {
			// Every page request loads more news, whatever page number is passed.
			mPresenter.loadNews();
		}

		@Override
		public void onClickItem(News item) {
			sendToActivityAction(mainActivity -> mainActivity.putFragmentOnTop(FragmentNewsDetail_.builder().mNews(item).build()));
		}
	};

	//**** User events ****//
	@Override
	public void onRefresh() {
		// The base refresh handling runs before the reload.
		super.onRefresh();
		mPresenter.reloadNews();
	}

	//**** Presenter events ****//
	@Override
	public void showNews(List<News> news) {
		// The new page is appended to a copy of the current items, and with ads on, insertAds runs
		// over the whole combined copy. The field is refilled in place, keeping the instance given
		// to adapter.setNews. The notified range runs from the old size to the new size: with 20
		// shown and a result of 30, positions 20–29 are inserted.
		int start = this.news.size();
		List<News> news1 = new ArrayList<>(this.news);
		news1.addAll(news);
		this.news.clear();
		this.news.addAll(app.isShowAds() ? RatesUtils.insertAds(new ArrayList<>(news1), 2, 10) : news1);
		adapter.notifyItemRangeInserted(start, this.news.size() - start);
	}

	@Override
	public void showNewsAndClear(List<News> news) {
		this.news.clear();
		// Replaces every item, with ads mixed in when enabled, then redraws the whole list.
		this.news.addAll(app.isShowAds() ? RatesUtils.insertAds(new ArrayList<>(news), 2, 10) : news);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showError(String message) {
		super.showErrors(message);
	}

	@Override
	public void showProgressDialog() {
		// Any earlier error is hidden whenever a load starts.
		hideErrors();
		showLoading();
	}

	@Override
	public void hideProgressDialog() {
		hideLoading();
	}

	//**** Analytics ****//
	@Override
	public void sendAnalytics() {
		// Reports the screen, then a custom name and value taken from string resources.
		app.sendAnalyticsScreen(this);
		app.sendAnalyticsCustomInfo(getString(R.string.firebase_news_name), getString(R.string.firebase_news_value));
	}
}
