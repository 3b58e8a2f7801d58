/*
 * Builds the settings menu as a RecyclerView of section titles and navigation links. setupViews
 * sets up a toolbar with only a back button and then builds the items. Each link's click handler
 * asks the host activity to push a settings screen, or in one case to open currency selection. The
 * profile link appears only when a user is stored, and the ad-consent link only when the consent
 * library reports the request location as in the EEA or unknown.
 */
package privevik.info.ui;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;

import privevik.info.R;
import privevik.info.adapter.SettingsAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.beans.ConsentInformationBean;
import privevik.info.model.base.SettingsItem;
import privevik.info.model.base.SettingsItemType;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_settings)
public class FragmentSettings extends BaseFragment {

    @App RatesApplication app;

    @ViewById ImageView menuButton;
    @ViewById ImageView backButton;
    @ViewById TextView titleView;
    @ViewById ImageView commandButton;
    @ViewById RecyclerView settingsList;

    @Bean ConsentInformationBean consentBean;

    @AfterViews
    void setupViews() {
        // Here the whole formatted toolbar string, markup included, is uppercased before
        // Html.fromHtml parses it.
        this.titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                getString(R.string.settings_title)).toUpperCase()));
        this.menuButton.setVisibility(View.GONE);
        this.commandButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
        buildItems();
    }

    /**
     * Items are added in display order: an account section, then a favorites section, then the
     * optional consent link.
     */
    private void buildItems() {
        ArrayList<SettingsItem> settingsItems = new ArrayList<>();
        settingsItems.add(new SettingsItem(
                SettingsItemType.SETTINGS_TITLE, R.string.settings_account));
        // Without a stored user the account section starts directly with the region link.
        if (this.settingsManager.getUser() != null) {
            settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                    R.string.settings_account_profile, R.drawable.ic_settings_profile,
                    view -> sendToActivityAction(main -> main
                            .putFragmentOnTop(FragmentUserProfile_.builder().build()))));
        }
        // Region and the favorites links below all open FragmentSettingsFavorites, each with a
        // different FavoriteSettings mode choosing what it edits.
        settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                R.string.settings_account_region, R.drawable.ic_settings_region,
                view -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsFavorites_.builder()
                        .favoriteSettings(FragmentSettingsFavorites.FavoriteSettings.REGION).build()))));
        settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                R.string.settings_display, R.drawable.ic_settings_display,
                view -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsDisplay_.builder().build()))));
        settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                R.string.settings_account_purchases, R.drawable.ic_settings_purchases,
                view -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsPurchases_.builder().build()))));

        settingsItems.add(new SettingsItem(
                SettingsItemType.SETTINGS_TITLE, R.string.settings_favorites));
        settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                R.string.settings_favorites_currencies, R.drawable.ic_settings_currency,
                view -> sendToActivityAction(main -> main.showCurrencySelect(-1, false, -1))));
        settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                R.string.settings_favorites_banks, R.drawable.ic_settings_bank,
                view -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsFavorites_.builder()
                        .favoriteSettings(FragmentSettingsFavorites.FavoriteSettings.BANKS).build()))));
        settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                R.string.settings_favorites_crypto, R.drawable.ic_settings_crypto,
                view -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsFavorites_.builder()
                        .favoriteSettings(FragmentSettingsFavorites.FavoriteSettings.CRYPTO).build()))));
        settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                R.string.settings_favorites_fuel_company, R.drawable.ic_settings_fuel_company,
                view -> sendToActivityAction(main -> main.putFragmentOnTop(FragmentSettingsFavorites_.builder()
                        .favoriteSettings(FragmentSettingsFavorites.FavoriteSettings.FUEL_COMPANY).build()))));
        // The consent state is read each time the items are built, so whether the link appears
        // follows the library's current location result.
        ConsentInformation consentInformation = ConsentInformation.getInstance(getContext());
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            settingsItems.add(new SettingsItem(SettingsItemType.SETTINGS_LINK,
                    R.string.settings_consent_from, R.drawable.ic_settings_ads, view -> consentBean.init(getContext())));
        }
        // Each build creates a new adapter and replaces any adapter the list already had.
        SettingsAdapter settingsAdapter = new SettingsAdapter();
        settingsAdapter.setItems(settingsItems);
        settingsList.setAdapter(settingsAdapter);
    }
}
