/*
 * Shows a paged, sortable and searchable list of Advert items, filtered by the currency, location,
 * transaction type and sort order stored in settingsManager. Control runs from the view setup into
 * onRefresh, which either asks the presenter for currencies or calls showPinned; both paths end in
 * reloadAds, which asks the presenter for data. Results come back through the view-contract
 * callbacks clearAndShowAds (first page or empty message) and showAds (appended pages), which
 * refill the shared items list that the adapter displays. In own-ads mode the filter bar and
 * search are hidden and only the signed-in user's ads are requested. Scroll, refresh and app-bar
 * listeners are attached in onResume and removed in onPause, and the presenter is disconnected in
 * onDestroyView.
 */
package privevik.info.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.AdsAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.AdsSortOrder;
import privevik.info.model.base.Advert;
import privevik.info.model.base.TransactionType;
import privevik.info.mvp.contracts.AdsContract;
import privevik.info.mvp.presenters.AdsPresenter;
import privevik.info.ui.base.BaseRatesFragment;
import privevik.info.ui.widgets.PinnedAdsType;
import privevik.info.ui.widgets.PinnedCurrency;
import privevik.info.ui.widgets.PinnedLocation;
import privevik.info.utils.ListUtils;
import privevik.info.utils.ObjectUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * Acts as the presenter's view, receives adapter clicks and paging events, and listens to app-bar
 * offsets to fade the title and move the search box.
 */
@EFragment(R.layout.fragment_ads)
public class FragmentAds extends BaseRatesFragment implements
		AppBarLayout.OnOffsetChangedListener,
		AdsAdapter.AdsAdapterEvent, AdsContract.IAdsView {

	@ViewById
	ImageView rateHeaderIcon;

	@ViewById
	ImageView sumUpIcon;

	@ViewById
	ImageView sumDownIcon;

	@ViewById
	ImageView sumHeaderIcon;

	@ViewById
	View listLayer;

	@ViewById
	View emptyView;

	@ViewById
	TextView emptyText;

	@Bean
	AdsAdapter adsAdapter;
	
	@Bean
	AdsPresenter presenter;

	@App
	RatesApplication application;

	@ViewById
	AppBarLayout appBar;

	/**
	 * Backing list given to the adapter in setupLists; every update clears and refills this same
	 * list and then notifies the adapter, and the contents survive recreation through saved
	 * instance state.
	 */
	@InstanceState
	ArrayList<Advert> items = new ArrayList<>();

	@ViewById
	RecyclerView adsList;

	@ViewById
	SwipeRefreshLayout refreshLayout;

	@ViewById
	TextView titleText;

	@ViewById
	ImageView menuIcon;

	@ViewById
	ImageView backIcon;

	@ViewById
	ImageView addButton;

	@ViewById
	View pinnedContainer;

	@ViewById
	PinnedCurrency pinnedCurrency;

	@ViewById
	PinnedLocation pinnedLocation;

	@ViewById
	PinnedAdsType pinnedAdsType;

	@ViewById
	FrameLayout searchContainer;

	@ViewById
	EditText searchField;

	@ViewById
	View searchClearButton;

	/**
	 * When true the screen lists only the signed-in user's ads: back icon instead of menu, filters
	 * and search hidden, no app-bar listener, no paging and no analytics.
	 */
	@FragmentArg
	@InstanceState
	boolean ownAds = false;

	@ViewById
	View sortOverlay;

	@ViewById
	View progressView;

	@ViewById
	TextView sortHeaderText;

	@ViewById
	ImageView currentSortIcon;

	@ViewById
	View toolbarView;

	@ViewById
	View sortMenu;

	@ViewById
	ImageView dateUpIcon;

	@ViewById
	ImageView dateDownIcon;

	@ViewById
	ImageView dateHeaderIcon;

	@ViewById
	ImageView rateUpIcon;

	@ViewById
	ImageView rateDownIcon;

	@AfterViews
	void setupViews() {
		
		// Must come before any presenter use below, because onRefresh at the end of this method
		// can already call into the presenter.
		presenter.connectView(this);
		
		titleText.setText(Html
				.fromHtml(getString(
						R.string.tool_bar_title,
						getString(ownAds ? R.string.my_ads_title
								: R.string.ads_title).toUpperCase())));

		if (!ownAds) {
			menuIcon.setOnClickListener(view -> sendToActivityAction((main) -> main
					.openMenu()));
			backIcon.setVisibility(View.GONE);
		} else {
			menuIcon.setVisibility(View.GONE);
			backIcon.setVisibility(View.VISIBLE);
			backIcon.setOnClickListener(view -> sendToActivityAction((main) -> main
					.onBackPressed()));
		}

		addButton.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_toolbar_add));
		// A signed-in user goes to the ad editor; anyone else is sent to sign-in first.
		addButton.setOnClickListener(view -> sendToActivityAction((main) -> {
			if (ObjectUtils.nonNull(settingsManager.getUser())) {
				main.putFragmentOnTop(FragmentAdsEdit_.builder().build());
			} else {
				main.putFragmentOnTop(FragmentSignIn_.builder().build());
			}
		}));

		// error
		hideErrors();
		setupErrorAction(getString(R.string.error_on_loading_action_text),
				view -> onRefresh());

		// Clears the location chip; showPinned fills it once cities are available.
		pinnedLocation.setCityLocation(null);

		// Changing the buy/sell type persists the choice and reloads the list at once, with the
		// new type read back from settings inside reloadAds.
		pinnedAdsType.setAdsTypeListener(settingsManager.getSettings()
				.getTransactionType(), transactionType -> {
			settingsManager.persistSettings(s -> s
					.setTransactionType(transactionType));
			reloadAds();
		});

		// The sort overlay, sort menu and list start hidden; the list layer is faded in by
		// clearAndShowAds once a non-empty result arrives.
		sortOverlay.setVisibility(View.GONE);

		// Every overlay tap ends in the reload at the bottom of onSortOptionClicked, even when the
		// sort order is left unchanged.
		sortOverlay.setOnClickListener(this::onSortOptionClicked);

		sortMenu.setVisibility(View.GONE);

		listLayer.setVisibility(View.GONE);

		if (ownAds) {
			pinnedContainer.setVisibility(View.GONE);
			searchContainer.setVisibility(View.GONE);
		}

		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		setupLists();

		showSort();

		// Starts the first load; offline, onRefresh only shows the connection error.
		onRefresh();

		if (!isNetworkAvailable()) {
			showConnectionError();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The offset listener is skipped in own-ads mode, so the title fade and search animation
		// never run there.
		if (!ownAds) {
			appBar.addOnOffsetChangedListener(this);
		}
		refreshLayout.setOnRefreshListener(this);
		adsList.addOnScrollListener(scrollListener);
	}

	@Override
	public void onPause() {
		// Removal is unconditional, matching both modes of onResume.
		appBar.removeOnOffsetChangedListener(this);
		refreshLayout.setOnRefreshListener(null);
		adsList.removeOnScrollListener(scrollListener);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if(presenter != null){
			presenter.disconnectView();
		}
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// Offline, the refresh spinner is stopped here, since no presenter call will end it.
		if (!isNetworkAvailable()) {
			showConnectionError();
			hideLoading();
		} else {
			super.onRefresh();
			searchField.setEnabled(false);
			// Clearing the field fires onSearchTextChanged, which with empty text only hides the
			// clear button and starts no search.
			searchField.setText("");
			searchField.setEnabled(true);
			progressView.setVisibility(View.GONE);
			// If currencies and cities are already loaded the filters are bound and ads reloaded
			// directly through showPinned; otherwise the presenter loads currencies first.
			if (application.getSettingsManager().isAdsDataLoaded()) {
				showPinned();
			} else {
				presenter.loadCurrencies();
			}
			adsList.requestFocus();
		}
	}

	@Override
	public void setupLists() {
		adsList.setAdapter(adsAdapter);
		adsAdapter.setItems(items);
		adsAdapter
				.setOnAdPlaceholderClickListener(() -> sendToActivityAction((main) -> main
						.putFragmentOnTop(FragmentSettingsPurchases_.builder()
								.build())));
		adsAdapter.setAdsAdapterEvent(this);
		adsList.requestFocus();
	}

	// keeps focus on the list while it scrolls
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		// Runs on every scroll-state change, so focus is requested when a scroll starts as well as
		// when it settles.
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (adsAdapter != null && adsList != null) {
				adsList.requestFocus();
			}
		}
	};

	/**
	 * Fades the list out and chooses the request: own ads for a signed-in user use only sort order
	 * and user id; every other case sends the full filter set. A stored location id of -1 is
	 * passed as null. In the else branch the user-id argument always evaluates to null, because a
	 * signed-in own-ads case never reaches it.
	 */
	private void reloadAds() {
		emptyView.setVisibility(View.GONE);
		RatesUtils.smoothHideView(listLayer, View.INVISIBLE);
		if (ownAds && settingsManager.getUser() != null) {
			presenter.getAdsOwn(settingsManager.getSettings()
					.getAdsSortOrder(), settingsManager.getUser().getId());
		} else {
			presenter.clearAndLoadAds(
					application.getCurrencyById(settingsManager.getSettings()
							.getAdsSelectedCurrencyId()), settingsManager
							.getSettings().getAdsLocationId() == -1 ? null
							: settingsManager.getSettings().getAdsLocationId(),
					settingsManager.getSettings().getTransactionType(),
					settingsManager.getSettings().getAdsSortOrder(),
					ownAds && settingsManager.getUser() != null ? settingsManager
							.getUser().getId() : null, searchField.getText()
							.toString());
		}
	}

	/**
	 * Requests the next page with the current filters and no user id; it is reached only through
	 * loaNextPage, which never pages in own-ads mode.
	 */
	private void loadMoreAds() {
		presenter.loadAds(
				application.getCurrencyById(settingsManager.getSettings()
						.getAdsSelectedCurrencyId()), settingsManager
						.getSettings().getAdsLocationId() == -1 ? null
						: settingsManager.getSettings().getAdsLocationId(),
				settingsManager.getSettings().getTransactionType(),
				settingsManager.getSettings().getAdsSortOrder(), searchField
						.getText().toString());
	}

	/**
	 * Same arguments as the full reload in reloadAds, but sent to the presenter's search call;
	 * unlike reloadAds it does not hide the empty view or fade the list.
	 */
	private void searchAds() {
		presenter.searchAndLoadAds(
				application.getCurrencyById(settingsManager.getSettings()
						.getAdsSelectedCurrencyId()), settingsManager
						.getSettings().getAdsLocationId() == -1 ? null
						: settingsManager.getSettings().getAdsLocationId(),
				settingsManager.getSettings().getTransactionType(),
				settingsManager.getSettings().getAdsSortOrder(),
				ownAds && settingsManager.getUser() != null ? settingsManager
						.getUser().getId() : null, searchField.getText()
						.toString());
	}

	/**
	 * Each up/down icon pair reflects one sort field: for the active field the current direction
	 * is shown "on" and the other "off", and inactive fields get no icon. For DATE_DOWN, the date
	 * icons are up_off and down_on, the date header shows down_header, and all rate and sum icons
	 * are cleared.
	 */
	@Override
	public void showSort() {
		dateUpIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.DATE_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_up_on) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.DATE_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_up_off) : null));
		dateDownIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.DATE_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_down_off) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.DATE_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_down_on) : null));

		rateUpIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.RATE_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_up_on) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.RATE_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_up_off) : null));
		rateDownIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.RATE_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_down_off) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.RATE_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_down_on) : null));

		sumUpIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.SUM_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_up_on) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.SUM_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_up_off) : null));

		sumDownIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.SUM_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_down_off) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.SUM_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_down_on) : null));

		dateHeaderIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.DATE_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_up_header) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.DATE_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_down_header) : null));

		rateHeaderIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.RATE_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_up_header) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.RATE_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_down_header) : null));

		sumHeaderIcon.setImageDrawable(settingsManager.getSettings()
				.getAdsSortOrder() == AdsSortOrder.SUM_UP ? getResources()
				.getDrawable(R.drawable.ic_sort_up_header) : (settingsManager
				.getSettings().getAdsSortOrder() == AdsSortOrder.SUM_DOWN ? getResources()
				.getDrawable(R.drawable.ic_sort_down_header) : null));

		sortHeaderText.setText(Html.fromHtml(getString(
				R.string.currency_rates_sort_header,
				getString(AdsSortOrder.getSortName(settingsManager.getSettings()
						.getAdsSortOrder())))));

		// The collapsed-bar icon shows only the direction; any order outside the six listed gets
		// no icon.
		switch (settingsManager.getSettings().getAdsSortOrder()) {
		case DATE_UP:
		case RATE_UP:
		case SUM_UP:
			currentSortIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_sort_up_on));
			break;
		case DATE_DOWN:
		case RATE_DOWN:
		case SUM_DOWN:
			currentSortIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_sort_down_on));
			break;
		default:
			currentSortIcon.setImageDrawable(null);
		}
	}

	@Click(R.id.showSort)
	void openSortMenu() {
		// Runs through the activity because the animation needs a context; the fields are
		// null-checked since they are read later, inside the callback.
		sendToActivityAction((main) -> {
			Animation animation = AnimationUtils.loadAnimation(main,
					R.anim.sort_expand);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (sortMenu != null) {
						// The menu becomes visible only when the expand animation starts, so it
						// does not appear before animating.
						sortMenu.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			if (sortMenu != null) {
				sortMenu.startAnimation(animation);
			}
			if (sortOverlay != null) {
				sortOverlay.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Two passes over the clicked id: the first collapses the sort menu for the in-menu options
	 * and the overlay (header ids skip it); the second toggles the stored order. Date starts
	 * descending (DATE_DOWN goes to DATE_UP, anything else to DATE_DOWN), while rate and sum start
	 * ascending. Example: with RATE_DOWN stored, tapping sortDate stores DATE_DOWN, and tapping
	 * sortRate instead stores RATE_UP. Every id, even one matching no case, then shows progress,
	 * redraws the icons and reloads.
	 */
	@Click({ R.id.sortDate, R.id.sortRate, R.id.sortSum, R.id.sortDateHeader,
			R.id.sortRateHeader, R.id.sortSumHeader })
	public void onSortOptionClicked(View view) {
		switch (view.getId()) {
		case R.id.sortDate:
		case R.id.sortRate:
		case R.id.sortSum:
		case R.id.overlayBlack:
			sendToActivityAction((main) -> {
				Animation animation = AnimationUtils.loadAnimation(main,
						R.anim.sort_collapse);
				animation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								if (sortOverlay != null) {
									// The overlay's click listener is removed while collapsing, so
									// a second tap cannot start another collapse, and it is
									// restored when the animation ends.
									sortOverlay.setOnClickListener(null);
								}
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (sortMenu != null) {
									sortMenu.setVisibility(View.GONE);
								}
								if (sortOverlay != null) {
									sortOverlay.setVisibility(View.GONE);
									sortOverlay
											.setOnClickListener((view) -> onSortOptionClicked(view));
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
				if (sortMenu != null) {
					sortMenu.startAnimation(animation);
				}
			});
			break;
		default:
			break;
		}
		switch (view.getId()) {
		case R.id.sortDate:
		case R.id.sortDateHeader:
			settingsManager
					.persistSettings(s -> s.setAdsSortOrder(s
							.getAdsSortOrder() == AdsSortOrder.DATE_DOWN ? AdsSortOrder.DATE_UP
							: AdsSortOrder.DATE_DOWN));
			break;

		case R.id.sortRate:
		case R.id.sortRateHeader:
			settingsManager
					.persistSettings(s -> s.setAdsSortOrder(s
							.getAdsSortOrder() == AdsSortOrder.RATE_UP ? AdsSortOrder.RATE_DOWN
							: AdsSortOrder.RATE_UP));
			break;

		case R.id.sortSum:
		case R.id.sortSumHeader:
			settingsManager
					.persistSettings(s -> s.setAdsSortOrder(s
							.getAdsSortOrder() == AdsSortOrder.SUM_UP ? AdsSortOrder.SUM_DOWN
							: AdsSortOrder.SUM_UP));
			break;
		}
		progressView.setVisibility(View.VISIBLE);
		showSort();
		reloadAds();
	}

	@Override
	public boolean onBackPressed() {
		// close the sort menu first if it is open
		if (sortOverlay != null && sortOverlay.getVisibility() == View.VISIBLE) {
			// This goes through the same handler as an overlay tap, so closing the menu with back
			// also triggers a reload, and true consumes the back press.
			onSortOptionClicked(sortOverlay);
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * Request code 1 matches the one given to showCurrencySelect in showPinned; a missing extra
	 * keeps the stored currency id.
	 */
	@OnActivityResult(1)
	void onCurrencySelected(int resultCode, Intent data) {
		if (resultCode == FragmentActivity.RESULT_OK) {
			settingsManager.persistSettings(s -> s.setAdsSelectedCurrencyId(data
					.getIntExtra("selected_currency_id",
							s.getAdsSelectedCurrencyId())));
			if (appBar != null) {
				// Expands the app bar so the filter bar is visible after returning from the
				// picker.
				appBar.setExpanded(true, true);
			}
		}
	}

	/**
	 * Request code 7 matches the one passed with the location picker in showPinned; a missing
	 * extra keeps the stored location id.
	 */
	@OnActivityResult(7)
	void onLocationSelected(int resultCode, Intent data) {
		if (resultCode == FragmentActivity.RESULT_OK) {
			settingsManager.persistSettings(s -> s.setAdsLocationId(data
					.getIntExtra("selected_location_id",
							s.getAdsLocationId())));
			if (appBar != null) {
				appBar.setExpanded(true, true);
			}
		}
	}

	@AfterTextChange(R.id.search_field_text)
	void onSearchTextChanged() {
		// Ignores text changes until cities and currencies are loaded, because searchAds needs the
		// selected currency.
		if (settingsManager.getCities().isEmpty()
				|| settingsManager.getCurrencies().isEmpty()) {
			return;
		}
		if (!searchField.getText().toString().isEmpty()) {
			// A search is sent on every change while the text is non-empty; clearing the text only
			// hides the button, and onSearchClearClicked does the reload.
			searchAds();
			searchClearButton.setVisibility(View.VISIBLE);
		} else {
			searchClearButton.setVisibility(View.INVISIBLE);
		}
	}

	@EditorAction(R.id.search_field_text)
	void onSearchEditorAction(TextView editText, int actionId, KeyEvent event) {
		// IME_NULL covers the Enter key; the search itself has already run from the text-change
		// handler, so this only hides the keyboard and moves focus to the list.
		if (actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_SEARCH) {
			sendToActivityAction((main) -> {
				InputMethodManager imm = (InputMethodManager) main
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && editText != null) {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
				if (adsList != null) {
					adsList.requestFocus();
				}
			});
		}
	}

	@FocusChange(R.id.search_field_text)
	void onSearchFocusChanged(View view, boolean hasFocus) {
		((EditText) view)
				.setHint(hasFocus ? "" : getString(R.string.search_hint));
		if (!hasFocus) {
			sendToActivityAction((main) -> {
				InputMethodManager imm = (InputMethodManager) main
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			});
		}
	}

	@Click(R.id.clear_field)
	void onSearchClearClicked(View view) {
		// The text change alone would only hide the clear button, so reloadAds below fetches the
		// unfiltered list explicitly.
		searchField.setText("");
		sendToActivityAction((main) -> {
			InputMethodManager imm = (InputMethodManager) main
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if (adsList != null) {
				adsList.requestFocus();
			}
		});
		reloadAds();
	}

	@Override
	public void showPinned() {
		// Needs both cities and currencies, since the chips below look them up.
		if (settingsManager.getCities().isEmpty()
				|| settingsManager.getCurrencies().isEmpty()) {
			return;
		}
		if (!ownAds) {
			// The currency chip opens the currency picker with request code 1, which
			// onCurrencySelected handles.
			pinnedCurrency.setCurrency(
					application.getCurrencyById(settingsManager.getSettings()
							.getAdsSelectedCurrencyId()),
					(pinnedView) -> sendToActivityAction((main) -> main
							.showCurrencySelect(
									settingsManager.getSettings()
											.getAdsSelectedCurrencyId(),
									false,
									1)));
			// Picks the city whose id equals the stored location id.
			pinnedLocation.setCityLocation(ListUtils.filterOne(
					settingsManager.getCities(),
					(city) -> city.getId().equals(
							settingsManager.getSettings().getAdsLocationId())));
			pinnedLocation
					.setOnClickListener((pinnedView) -> sendToActivityAction((main) -> main
							.putFragmentOnTop(
									FragmentLocationSelect_
											.builder()
											.selectedLocationId(
													settingsManager
															.getSettings()
															.getAdsLocationId())
											.isCitySelect(true).build(),
									7)));
		}
		// Runs in both modes, so own ads are reloaded here too.
		reloadAds();
	}

	@Override
	public void clearAndShowAds(List<Advert> items) {
		// A non-empty result empties the list at once and fills it in a posted task after the list
		// layer is laid out. The offset given to setAdStart is logo size plus two paddings plus
		// two card elevations, because multiplication applies before addition. For example, 48 +
		// 16*2 + 2*2 = 84 pixels. When ads are enabled, placeholder ads are inserted at adStart
		// before the items are added.
		if (!items.isEmpty()) {
			this.items.clear();
			RatesUtils.smoothShowView(listLayer);
			listLayer
					.post(() -> sendToActivityAction(main -> {
						setAdStart(
								adsList,
								progressView,
								getResources().getDimension(
										R.dimen.bank_logo_size)
										+ getResources().getDimension(
												R.dimen.padding_medium)
										* 2
										+ getResources().getDimension(
												R.dimen.card_elevation) * 2);
						this.items.addAll(application.isShowAds() ? RatesUtils.insertAds(
								new ArrayList<>(items), adStart) : items);
						adsAdapter.notifyDataSetChanged();
					}));
		} else {
			if (ownAds) {
				emptyText.setText(getString(R.string.ads_users_empty_list));
			} else {
				// The empty message names the currency code and a buy/sell word (BID gives buy),
				// and includes the city clause only when a location is selected, meaning the id is
				// not -1.
				emptyText
						.setText(getString(
								R.string.ads_empty_list,
								settingsManager.getSettings()
										.getAdsLocationId() != -1 ? " "
										+ getString(
												R.string.ads_empty_list_city,
												ListUtils.filterOne(
														settingsManager
																.getCities(),
														city -> city
																.getId()
																.equals(settingsManager
																		.getSettings()
																		.getAdsLocationId()))
														.getName()) : "",
								application
										.getCurrencyById(
												settingsManager.getSettings()
														.getAdsSelectedCurrencyId())
										.getCode(),
								getString(settingsManager.getSettings()
										.getTransactionType() == TransactionType.BID ? R.string.ads_type_buy
										: R.string.ads_type_sell)));
			}
			emptyView.setVisibility(View.VISIBLE);
		}
		// Focus is moved to the list only when there is no search text, so a user typing a query
		// keeps focus in the field.
		if (searchField.getText().toString().isEmpty()) {
			adsList.requestFocus();
		}
		sendAnalytics();
	}

	@Override
	public void showAds(List<Advert> newItems) {
		// Appends a page: old items (already holding any inserted ads) and the new ones are
		// joined, ads are inserted again over the combined list, and the inserted range is
		// reported from the old size. Example: 20 old items, 10 new and one extra ad give 31
		// items, notifyItemRangeInserted(20, 11).
		int oldSize = items.size();
		List<Advert> oldItemList = new ArrayList<>(items);
		oldItemList.addAll(newItems);
		items.clear();
		items.addAll(application.isShowAds() ? RatesUtils.insertAds(new ArrayList<>(
				oldItemList), adStart) : oldItemList);
		adsAdapter.notifyItemRangeInserted(oldSize, items.size() - oldSize);
	}

	@Override
	public void showProgressDialog() {
		hideErrors();
		showLoading();
		// The progress view is hidden while the shared loading indicator shows, and made visible
		// again by hideProgressDialog.
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void hideProgressDialog() {
		hideLoading();
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void loaNextPage(int currentPosition) {
		// Fires only when the bound position equals exactly five before the end, so 30 items
		// trigger at position 25; own-ads mode never pages.
		if ((items.size() - 5 == currentPosition) && !ownAds) {
			loadMoreAds();
		}
	}

	@Override
	public void onAdvertClicked(Advert advert) {
		sendToActivityAction((main) -> {
			// Ads owned by the signed-in user open in the editor; all others open the detail
			// screen.
			if (settingsManager.getUser() != null
					&& advert.getOwner().getId()
							.equals(settingsManager.getUser().getId())) {
				main.showFragment(FragmentAdsEdit_.builder().advert(advert)
						.build());
			} else {
				main.showFragment(FragmentAdDetails_.builder()
						.advert(advert).build());
			}
		});
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Pull-to-refresh works only while the app bar is fully expanded.
		refreshLayout.setEnabled(verticalOffset == 0);
		float toolBarHeight = getResources().getDimension(
				R.dimen.tool_bar_height);
		float searchHeight = getResources()
				.getDimension(R.dimen.search_height);
		// collapseRatio is the distance the bar can collapse, in pixels, and availableScroll is
		// how much of it is left, since verticalOffset is zero or negative.
		float collapseRatio = appBarLayout.getHeight() - toolbarView.getHeight();
		float availableScroll = collapseRatio + verticalOffset;
		// fade the title text while the app bar collapses
		if (availableScroll <= toolBarHeight
				&& availableScroll >= toolBarHeight / 2) {
			titleText.setTextColor(titleText
					.getTextColors()
					.withAlpha(
							(int) (255 * (availableScroll - toolBarHeight * 0.5) / (toolBarHeight / 2))));
		} else if (availableScroll < toolBarHeight / 2 && availableScroll >= 0) {
			titleText
					.setTextColor(titleText.getTextColors().withAlpha(
							255 - (int) (255 * availableScroll
									/ (toolBarHeight / 2))));
		} else {
			titleText.setTextColor(titleText.getTextColors().withAlpha(255));
		}
		// The search-box animation runs only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			RatesUtils.searchAnimation(searchContainer, searchField, availableScroll,
					collapseRatio, searchHeight);
		}
	}

	@Override
	public void sendAnalytics() {
		// Analytics are sent only for the public list, with the currency code, location id,
		// transaction type and sort order.
		if (ownAds) {
			return;
		}
		application.sendAnalyticsScreen(this);
		application.sendAnalyticsCustomInfo(getString(R.string.firebase_ads_name), getString(R.string.firebase_ads_value,
				application.getCurrencyById(settingsManager.getSettings().getAdsSelectedCurrencyId()).getCode(),
				settingsManager.getSettings().getAdsLocationId(),
				settingsManager.getSettings().getTransactionType().toString(),
				settingsManager.getSettings().getAdsSortOrder().name()));
	}

	@Override
	public void showList() {
	}

	@Override
	 public void showRates() {
	}

	@Override
	public void showError(String error) {
		// Hands the message to the base fragment's error display.
		super.showErrors(error);
	}

}
