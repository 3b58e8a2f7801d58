/*
 * Shows one bank's page: title, website and phone contacts, a favourite toggle, and a list of that
 * bank's currency rates with an ad slot. setupViews runs once the views are bound and returns to
 * the previous screen when the bank or cached data is missing. It then calls showRates, which
 * fills the header through showPinned and posts showList once the ad offset is computed. The
 * RecyclerView scroll listener shows or hides the scroll FAB and is attached and detached across
 * onResume and onPause.
 */
package privevik.info.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import privevik.info.R;
import privevik.info.adapter.CurrencyRateBankAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Bank;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CurrencyRate;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.base.BaseRatesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bank)
public class FragmentBank
        extends BaseRatesFragment
        implements AppBarLayout.OnOffsetChangedListener {

    @ViewById
    AppBarLayout appBarLayout;
    @ViewById
    ImageView logoView;
    @ViewById
    ImageView backButton;
    @ViewById
    TextView titleText;
    @ViewById
    ImageView favoriteButton;
    @ViewById
    FloatingActionButton scrollFab;
    @ViewById
    View contactsHolder;
    @ViewById
    View websiteHolder;
    @ViewById
    View phoneHolder;
    @ViewById
    View regionalBlock;
    @ViewById
    View nationalBlock;
    @ViewById
    TextView websiteText;
    @ViewById
    TextView subtitleText;
    @ViewById
    TextView phoneText;
    @ViewById
    TextView phoneTypeText;
    @ViewById
    RecyclerView adsList;

    /**
     * Comes from the fragment arguments and is also kept in saved state, so it survives
     * recreation.
     */
    @FragmentArg
    @InstanceState
    Bank bank;

    @App
    RatesApplication application;

    @AfterViews
    void setupViews() {
        // Without a bank, or with empty cached banks or rates, the page has nothing to show, so
        // the activity is asked to go back and setup stops here.
        if (bank == null || settingsManager.getBanks().isEmpty() || settingsManager.getCurrencyRates().isEmpty()) {
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
            return;
        }

        logoView.setVisibility(View.GONE);

        favoriteButton.setImageDrawable(getResources().getDrawable(settingsManager.getSettings().getFavoriteBanks().contains(bank.getId())
                ? R.drawable.ic_toolbar_favorite_delete
                : R.drawable.ic_toolbar_favorite_add));

        favoriteButton.setOnClickListener((view -> {

            // Removal finds the bank's position in the favourites list and removes by that index
            // inside persistSettings; adding appends the id.
            if (settingsManager.getSettings().getFavoriteBanks().contains(bank.getId())) {
                for (int i = 0; i < settingsManager.getSettings().getFavoriteBanks().size(); i++) {
                    if (settingsManager.getSettings().getFavoriteBanks().get(i) == bank.getId()) {
                        // A copy is needed because the lambda can only capture an effectively
                        // final variable, not the loop counter.
                        int finalI = i;
                        settingsManager.persistSettings(s -> s.getFavoriteBanks().remove(finalI));
                        break;
                    }
                }
            } else {
                settingsManager.persistSettings(s -> s.getFavoriteBanks().add(bank.getId()));
            }

            // The toast text and icon are chosen by re-reading the settings after persisting: if
            // the list now holds the id, the "added" message and the delete icon are shown.
            Toast.makeText(getContext(), getString(settingsManager.getSettings().getFavoriteBanks().contains(bank.getId()) ? R.string.favorites_add : R.string.favorites_remove, bank.getName()), Toast.LENGTH_SHORT).show();
            ((ImageView) view).setImageDrawable(getResources().getDrawable(settingsManager.getSettings().getFavoriteBanks().contains(bank.getId())
                    ? R.drawable.ic_toolbar_favorite_delete
                    : R.drawable.ic_toolbar_favorite_add));
        }));

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        showRates();

        // onResume removes this listener before adding it again, so it stays registered only once
        // even though it is also added here.
        adsList.addOnScrollListener(scrollListener);
    }

    @Override
    public void setupLists() {
        // do nothing
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (adsList != null) {
                adsList.requestFocus();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A negative dy means scrolling toward the top, which shows the FAB, and a positive dy
            // hides it; the visibility checks avoid restarting the animation on every scroll step.
            if (dy < 0) {
                if (scrollFab != null && scrollFab.getVisibility() == View.GONE) {
                    scrollFab.show();
                }
            } else if (dy > 0) {
                if (scrollFab != null && scrollFab.getVisibility() == View.VISIBLE) {
                    scrollFab.hide();
                }
            }
        }
    };

    @Override
    public void showRates() {
        if (!isContextExists() || adsList == null) {
            return;
        }

        showPinned();
        // Posting to the list runs the work after layout; the ad starts below the header, at logo
        // size plus two medium paddings plus two card elevations.
        adsList.post(() -> sendToActivityAction(main -> {
            // the ad starts below the bank header card
            setAdStart(adsList, null, getResources().getDimension(R.dimen.bank_logo_size)
                    + getResources().getDimension(R.dimen.padding_medium) * 2.0f
                    + 2.0f * getResources().getDimension(R.dimen.card_elevation));
            showList();
        }));
    }

    @Override
    public void showPinned() {
        // Any missing view makes this a no-op; bank itself is not checked here and must already be
        // non-null.
        if (!isContextExists() || titleText == null || contactsHolder == null || websiteText == null || websiteHolder == null || phoneText == null || phoneTypeText == null || phoneHolder == null) {
            return;
        }

        titleText.setText(Html.fromHtml(getString(R.string.tool_bar_title, bank.getName().toUpperCase())));

        if (bank.getUrl() != null && !bank.getUrl().isEmpty()) {
            websiteText.setText(bank.getUrl().replace("http://", "").replace("https://", ""));
            websiteHolder.setOnClickListener(v -> {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bank.getUrl().contains("http://") || bank.getUrl().contains("https://") ? bank.getUrl() : "http://" + bank.getUrl()));
                startActivity(webIntent);
            });
            websiteHolder.setVisibility(View.VISIBLE);
        } else {
            websiteHolder.setVisibility(View.GONE);
        }

        if (bank.getPhone() != null && !bank.getPhone().isEmpty()) {
            // Each non-digit becomes a space for display, e.g. "+1(23)" becomes " 1 23 ", while
            // the dial intent uses the unchanged number.
            phoneText.setText(bank.getPhone().replaceAll("[^0-9]", " "));
            phoneHolder.setOnClickListener(v -> sendToActivityAction(main -> {
                TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
                // Opens the dialler only when the device has a telephony service.
                if (tm != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bank.getPhone())));
                }
            }));
            // A null phone type leaves phoneTypeText as it was.
            if (bank.getPhoneType() != null) {
                switch (bank.getPhoneType()) {
                    case FREE:
                        phoneTypeText.setText(getString(R.string.currency_bank_phone_free));
                        break;
                    case PAID:
                        phoneTypeText.setText(getString(R.string.currency_bank_phone_paid));
                        break;
                    default:
                        phoneTypeText.setText(getString(R.string.currency_bank_phone_other));
                        break;
                }
            }
            phoneHolder.setVisibility(View.VISIBLE);
        } else {
            phoneHolder.setVisibility(View.GONE);
        }

        // The contacts block is hidden only when both the website and phone rows are hidden.
        contactsHolder.setVisibility(websiteHolder.getVisibility() == View.GONE && phoneHolder.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showList() {
        if (!isContextExists() || regionalBlock == null || nationalBlock == null || adsList == null) {
            return;
        }

        List<CurrencyRate> rates = new ArrayList<>();

        // Keeps only the cached rates whose bank id matches this bank.
        for (CurrencyRate rate : settingsManager.getCurrencyRates()) {
            if (rate.getBank().getId() == bank.getId()) {
                rates.add(rate);
            }
        }

        if (bank.getType() == BankType.NATIONAL) {
            regionalBlock.setVisibility(View.GONE);
            nationalBlock.setVisibility(View.VISIBLE);
        } else {
            regionalBlock.setVisibility(View.VISIBLE);
            nationalBlock.setVisibility(View.GONE);
        }

        // With no rates, no adapter is set, so the list keeps whatever it already showed.
        if (rates.isEmpty()) {
            return;
        }

        // National banks sort by currency code A to Z; others sort by priority from high to low,
        // e.g. priorities 3 and 1 give Integer.compare(1, 3) = -1, so the rate with priority 3
        // comes first.
        Collections.sort(rates, (rate1, rate2) -> bank.getType() == BankType.NATIONAL ? rate1.getCurrency().getCode().compareTo(rate2.getCurrency().getCode()) : Integer.compare(rate2.getCurrency().getPriority(), rate1.getCurrency().getPriority()));

        // adStart is the offset set by setAdStart in showRates, so the adapter places its ad below
        // the header.
        CurrencyRateBankAdapter currencyRateBankAdapter = new CurrencyRateBankAdapter(rates, bank, adStart, settingsManager.getSettings().isChangeValueColorsInverted());
        currencyRateBankAdapter.setOnAdPlaceholderClickListener(() -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())));
        adsList.setAdapter(currencyRateBankAdapter);
    }

    @Override
    public void showSort() {
        // do nothing
    }

    @Click(R.id.btnCommand)
    void onCalculatorClick() {
        sendToActivityAction(main -> main.showFragment(FragmentCalculatorCurrency_.builder().bank(bank).build()));
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
        // Removing first prevents a second registration when setupViews already added the
        // listener.
        adsList.removeOnScrollListener(scrollListener);
        adsList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
        adsList.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void sendAnalytics() {
        // Sends a screen event and the bank name; bank is assumed non-null here.
        application.sendAnalyticsScreen(this);
        //noinspection ConstantConditions
        application.sendAnalyticsCustomInfo(getString(R.string.firebase_bank_name), bank.getName());
    }
}
