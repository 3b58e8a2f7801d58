/*
 * Runs a two-sided crypto calculator screen. Each side holds a crypto currency or, when unset, the
 * currency returned for id 6, and a list of rate rows is built for that pair and scaled by the sum
 * typed on the keypad. setupViews reads the selected ids from settings, then setupLists attaches
 * the adapter and showResults fills the header and the list. Those two steps, like showList and
 * onSumChanged, do nothing while isContextExists is false. Tapping a side opens a selector with
 * request code 7 or 8, and onActivityResult writes the pick back to the fields and settings,
 * turning a duplicate pick into a swap. The app bar's collapse offset drives the title text and
 * how much it fades.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.adapter.CalculatorCryptoAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.CryptoCurrency;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.CryptoCurrencyRateCalculated;
import privevik.info.model.base.Currency;
import privevik.info.ui.base.BaseCalculatorFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.widgets.Keypad;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 * The fragment listens to the app bar's offset only between onResume and onPause, so
 * onOffsetChanged runs only while it is resumed.
 */
@EFragment(R.layout.fragment_calculator)
public class FragmentCalculatorCrypto extends BaseCalculatorFragment implements AppBarLayout.OnOffsetChangedListener {

	@App
	RatesApplication app;

	@ViewById
	AppBarLayout appBarLayout;
	@ViewById
	ImageView btnMenu;
	@ViewById
	ImageView btnBack;
	@ViewById
	TextView title;
	@ViewById
	ImageView btnCommand;

	@ViewById
	TextView nameFrom;
	@ViewById
	TextView nameTo;
	@ViewById
	TextView descriptionFrom;
	@ViewById
	TextView descriptionTo;
	@ViewById
	TextView currencyCode;
	@ViewById
	TextView direction;
	@ViewById
	ImageView logoFrom;
	@ViewById
	ImageView logoFromShadow;
	@ViewById
	ImageView logoTo;
	@ViewById
	ImageView logoToShadow;

	@ViewById
	View listHeader;
	@ViewById
	TextView input;
	@ViewById
	Keypad keyPad;
	@ViewById
	View btnSort;
	@ViewById
	RecyclerView listRates;

	/**
	 * The two selections are restored from the saved bundle under the keys "from" and "to".
	 * setupViews then reloads both from settings once the views exist, so the persisted selection
	 * wins after view creation.
	 */
	@InstanceState
	CryptoCurrency cryptoFrom;
	@InstanceState
	CryptoCurrency cryptoTo;

	/**
	 * The adapter is created once and reused across setupLists calls. showList and onSumChanged
	 * skip work while it is still null.
	 */
	CalculatorCryptoAdapter adapter;

	@Override
	public void sendAnalytics() {
		app.sendAnalyticsScreen(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		appBarLayout.addOnOffsetChangedListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		appBarLayout.removeOnOffsetChangedListener(this);
	}

	@AfterViews
	void setupViews() {
		// With no currencies, no crypto rates, or neither side selected, there is nothing to
		// convert, so the host is asked to go back. The rest of the method still runs after this
		// request.
		if (settingsManager.getCurrencies().isEmpty() || settingsManager.getCryptoCurrencyRates().isEmpty() ||
				(settingsManager.getSettings().getSelectedCryptoCurrencyIdFrom() == null && settingsManager.getSettings().getSelectedCryptoCurrencyIdTo() == null)) {
			sendToActivityAction(BaseFragmentActivity::onBackPressed);
		}

		// Ids are mapped to crypto currencies through app.getCryptoCurrencyById. A null result
		// leaves that side showing the id 6 currency in showConvertedRates.
		cryptoFrom = app.getCryptoCurrencyById(settingsManager.getSettings().getSelectedCryptoCurrencyIdFrom());
		cryptoTo = app.getCryptoCurrencyById(settingsManager.getSettings().getSelectedCryptoCurrencyIdTo());

		btnMenu.setVisibility(View.GONE);
		btnCommand.setVisibility(View.GONE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(v -> {
			keyPad.setVisibility(View.GONE);
			sendToActivityAction(BaseFragmentActivity::onBackPressed);
		});
		direction.setVisibility(View.GONE);
		btnSort.setVisibility(View.GONE);

		setupLists();
		showResults();

		// The keypad starts from the persisted sum. It reports edits to onSumChanged and its swap
		// key to onSwapClick, and the same 4 is later passed to adapter.setData in showList.
		keyPad.initKeypad(input, settingsManager.getSettings().getCalculatorCryptoSum(),
				amount -> onSumChanged(amount), v -> onSwapClick(v), 4);
	}

	@Override
	public void setupSort() {
		// do nothing
	}

	@Override
	public void setupLists() {
		if (!isContextExists())
			return;

		if (adapter == null)
			adapter = new CalculatorCryptoAdapter();
		// Tapping the adapter's ad placeholder puts the purchases settings fragment on top.
		adapter.setOnAdPlaceholderClickListener(() ->
				sendToActivityAction(fragmentManager -> fragmentManager.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())));

		listRates.setAdapter(adapter);
		listRates.requestFocus();
	}

	/**
	 * Builds the rows for the adapter. With only one side selected, the first rate whose crypto id
	 * matches case-insensitively becomes a single row, with null for the other side. With both
	 * selected, each rate matching the from id is paired with the first rate matching the to id.
	 * For example, from BTC and to ETH, each with one rate entry, gives one row (BTC rate, ETH
	 * rate). With neither side selected, or with no match, the list is empty.
	 */
	private ArrayList<CryptoCurrencyRateCalculated> buildCalculatedRates() {
		ArrayList<CryptoCurrencyRateCalculated> cryptoCurrencyRates = new ArrayList<>();
		if (cryptoFrom != null && cryptoTo == null) {
			for (CryptoCurrencyRate rate : settingsManager.getCryptoCurrencyRates()) {
				if (rate.getCryptoCurrency().getId().equalsIgnoreCase(cryptoFrom.getId())) {
					cryptoCurrencyRates.add(new CryptoCurrencyRateCalculated(rate, null));
					break;
				}
			}
			return cryptoCurrencyRates;
		}
		if (cryptoFrom == null && cryptoTo != null) {
			for (CryptoCurrencyRate rate : settingsManager.getCryptoCurrencyRates()) {
				if (rate.getCryptoCurrency().getId().equalsIgnoreCase(cryptoTo.getId())) {
					cryptoCurrencyRates.add(new CryptoCurrencyRateCalculated(null, rate));
					break;
				}
			}
			return cryptoCurrencyRates;
		}
		if (cryptoFrom != null && cryptoTo != null) {
			for (CryptoCurrencyRate rateFrom : settingsManager.getCryptoCurrencyRates()) {
				if (rateFrom.getCryptoCurrency().getId().equalsIgnoreCase(cryptoFrom.getId())) {
					for (CryptoCurrencyRate rateTo : settingsManager.getCryptoCurrencyRates()) {
						if (rateTo.getCryptoCurrency().getId().equalsIgnoreCase(cryptoTo.getId())) {
							cryptoCurrencyRates.add(new CryptoCurrencyRateCalculated(rateFrom, rateTo));
							break;
						}
					}
				}
			}
		}
		return cryptoCurrencyRates;
	}

	@Override
	public void showResults() {
		if (!isContextExists())
			return;

		showConvertedRates();
		showList();
	}

	@Override
	public void showList() {
		if (!isContextExists() || adapter == null)
			return;

		// A new list holding the built rows is handed to the adapter, together with the id 6
		// currency used for an unset side.
		adapter.setData(new ArrayList<>(buildCalculatedRates()), app.getCurrencyById(6), 4);
		// The persisted sum is applied again after the rows are replaced.
		adapter.setSum(settingsManager.getSettings().getCalculatorCryptoSum());
	}

	@Override
	public void showSort() {
		// do nothing
	}

	private void onSumChanged(double amount) {
		// The sum is persisted first because showList reads it back from settings, so later
		// redraws see it even if the adapter was not ready.
		settingsManager.persistSettings(settings -> settings.setCalculatorCryptoSum(amount));
		if (isContextExists() && adapter != null)
			adapter.setSum(amount);
	}

	@Override
	public void showConvertedRates() {
		// These views are nulled when the view hierarchy is torn down, so the header is filled
		// only while all of them are bound.
		if (!isContextExists() || logoFrom == null || nameFrom == null || descriptionFrom == null || logoFromShadow == null ||
				logoTo == null || nameTo == null || descriptionTo == null || logoToShadow == null || currencyCode == null)
			return;

		if (cryptoFrom != null) {
			nameFrom.setText(cryptoFrom.getSymbol());
			descriptionFrom.setText(cryptoFrom.getName());
			// The logo path is appended to a fixed image host and resized to a square of
			// currency_logo_size pixels.
			Picasso.with(getActivity()).load("https://v2.currency-images.example" + cryptoFrom.getImg())
					.resize(getResources().getDimensionPixelSize(R.dimen.currency_logo_size),
							getResources().getDimensionPixelSize(R.dimen.currency_logo_size)).into(logoFrom);
			// currencyCode labels the typed amount and follows the from side. When there is no
			// from crypto, it shows the id 6 currency code.
			currencyCode.setText(cryptoFrom.getSymbol());
			logoFromShadow.setVisibility(View.GONE);
		} else {
			showDefaultCurrency(nameFrom, descriptionFrom, logoFrom);
			currencyCode.setText(app.getCurrencyById(6).getCode());
			// The shadow image is shown only while a side falls back to the default currency.
			logoFromShadow.setVisibility(View.VISIBLE);
		}

		if (cryptoTo != null) {
			nameTo.setText(cryptoTo.getSymbol());
			descriptionTo.setText(cryptoTo.getName());
			Picasso.with(getActivity()).load("https://v2.currency-images.example" + cryptoTo.getImg())
					.resize(getResources().getDimensionPixelSize(R.dimen.currency_logo_size),
							getResources().getDimensionPixelSize(R.dimen.currency_logo_size)).into(logoTo);
			logoToShadow.setVisibility(View.GONE);
		} else {
			showDefaultCurrency(nameTo, descriptionTo, logoTo);
			logoToShadow.setVisibility(View.VISIBLE);
		}
	}

	private void showDefaultCurrency(TextView name, TextView description, ImageView logo) {
		Currency currency = app.getCurrencyById(6);
		name.setText(currency.getCode());
		description.setText(currency.getName());
		Picasso.with(getActivity()).load("https://v2.currency-images.example" + currency.getImg())
				.resize(getResources().getDimensionPixelSize(R.dimen.currency_logo_size),
						getResources().getDimensionPixelSize(R.dimen.currency_logo_size)).into(logo);
	}

	@Click({R.id.convertFrom, R.id.convertTo})
	void onCurrencyClick(View v) {
		// The selector receives the tapped side's current id, or null if that side is unset. It
		// also receives request code 7 for the from side or 8 for the to side, and
		// onActivityResult uses that code to pick which field to update.
		int id = v.getId();
		String cryptoIdFrom = cryptoFrom != null ? cryptoFrom.getId() : null;
		String cryptoIdTo = cryptoTo != null ? cryptoTo.getId() : null;
		sendToActivityAction(fragmentManager -> fragmentManager.showCryptoSelect(id != R.id.convertFrom ? cryptoIdTo : cryptoIdFrom, id == R.id.convertFrom ? 7 : 8));
	}

	@Click(R.id.imgFromTo)
	public void onSwapClick(View view) {
		String cryptoIdFrom = cryptoFrom != null ? cryptoFrom.getId() : null;
		String cryptoIdTo = cryptoTo != null ? cryptoTo.getId() : null;
		cryptoFrom = app.getCryptoCurrencyById(cryptoIdTo);
		cryptoTo = app.getCryptoCurrencyById(cryptoIdFrom);
		settingsManager.persistSettings(settings -> settings.setSelectedCryptoCurrencyIdFrom(cryptoFrom != null ? cryptoFrom.getId() : null));
		settingsManager.persistSettings(settings -> settings.setSelectedCryptoCurrencyIdTo(cryptoTo != null ? cryptoTo.getId() : null));
		if (view != null)
			showResults();
	}

	@Override
	public boolean onBackPressed() {
		// A visible keypad consumes the back press. Only a press with the keypad hidden logs
		// analytics and leaves.
		if (keyPad.isVisible()) {
			keyPad.hide();
			return true;
		}

		// Logs the final sum and both side codes, using the id 6 currency code for an unset side.
		app.sendAnalyticsCustomInfo(getString(R.string.firebase_calculator_crypto_name),
				getString(R.string.firebase_calculator_crypto_value, settingsManager.getSettings().getCalculatorCryptoSum(),
						cryptoFrom != null ? cryptoFrom.getSymbol() : app.getCurrencyById(6).getCode(), cryptoTo != null ? cryptoTo.getSymbol() : app.getCurrencyById(6).getCode()));
		return super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 7:
					String cryptoFromSelectedId = data.getStringExtra("selected_crypto_id");
					// Picking the crypto already on the to side becomes a swap instead of leaving
					// both sides equal. For example, with from BTC and to ETH, picking ETH gives
					// from ETH and to BTC. A null pick while to is also unset goes through the
					// swap too.
					if ((cryptoFromSelectedId != null && cryptoTo != null && cryptoFromSelectedId.equalsIgnoreCase(cryptoTo.getId())) ||
							cryptoFromSelectedId == null && cryptoTo == null) {
						onSwapClick(null);
					} else {
						cryptoFrom = app.getCryptoCurrencyById(cryptoFromSelectedId);
						settingsManager.persistSettings(settings -> settings.setSelectedCryptoCurrencyIdFrom(cryptoFrom != null ? cryptoFrom.getId() : null));
					}
					break;
				case 8:
					// Mirrors the from case, with the roles of the two sides exchanged.
					String cryptoToSelectedId = data.getStringExtra("selected_crypto_id");
					if ((cryptoToSelectedId != null && cryptoFrom != null && cryptoToSelectedId.equalsIgnoreCase(cryptoFrom.getId())) ||
							cryptoToSelectedId == null && cryptoFrom == null) {
						onSwapClick(null);
					} else {
						cryptoTo = app.getCryptoCurrencyById(cryptoToSelectedId);
						settingsManager.persistSettings(settings -> settings.setSelectedCryptoCurrencyIdTo(cryptoTo != null ? cryptoTo.getId() : null));
					}
					break;
			}
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// showToolBarOffset + verticalOffset is how much of the app bar above the list header is
		// still visible. verticalOffset is 0 when the bar is fully expanded and turns negative as
		// it collapses.
		float showToolBarOffset = appBarLayout.getHeight() - listHeader.getHeight();
		float toolBarHeight = getResources().getDimension(R.dimen.tool_bar_height);
		// Once the visible part is at most half the toolbar height, the title switches to the pair
		// text. Otherwise it shows the generic calculator title.
		if (showToolBarOffset + verticalOffset <= toolBarHeight / 2) {
			title.setText(Html.fromHtml(getString(R.string.calculator_title_collapsed,
					cryptoFrom != null ? cryptoFrom.getSymbol() : app.getCurrencyById(6).getCode(),
					cryptoTo != null ? cryptoTo.getSymbol() : app.getCurrencyById(6).getCode())));
		} else {
			title.setText(Html.fromHtml(getString(R.string.tool_bar_title,
					getString(R.string.calculator_currencies_title).toUpperCase())));
		}
		// From half to full toolbar height, the generic title fades in. With a toolbar of 56 and a
		// visible part of 42, alpha is 255*(42-28)/28 = 127.
		if (showToolBarOffset + verticalOffset <= toolBarHeight && showToolBarOffset + verticalOffset >= toolBarHeight / 2) {
			title.setTextColor(title.getTextColors().withAlpha((int) (255 * (showToolBarOffset + verticalOffset - 0.5 * toolBarHeight) / (toolBarHeight / 2))));
		} else if (showToolBarOffset + verticalOffset < toolBarHeight / 2 && showToolBarOffset + verticalOffset >= 0) {
			// Below half height, the pair title's alpha rises from 0 at a visible part of 28 to
			// 255 at 0, and any open keypad is hidden.
			title.setTextColor(title.getTextColors().withAlpha(255 - (int) (255 * (showToolBarOffset + verticalOffset) / (toolBarHeight / 2))));
			if (keyPad.isVisible()) {
				keyPad.hide();
			}
		} else {
			// Outside 0..toolBarHeight the title is fully opaque and its click listener is
			// cleared.
			title.setTextColor(title.getTextColors().withAlpha(255));
			title.setOnClickListener(null);
		}
	}
}
