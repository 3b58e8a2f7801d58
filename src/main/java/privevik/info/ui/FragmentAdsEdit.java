/*
 * Screen for creating a new advert or editing an existing one, chosen by whether the advert field
 * is null. initViews runs once the views are bound: it connects the presenter, sets up the toolbar
 * and fills the form through updateFields. For a new advert the type, currency and city come from
 * persisted settings; for an edit they are read from the advert and the selectors are locked.
 * Submitting validates sum and rate, disables the button and hands the values to the presenter,
 * which reports back through showAdvert, showError or showLimitError.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.AdStatus;
import privevik.info.model.base.Advert;
import privevik.info.model.base.TransactionType;
import privevik.info.mvp.contracts.AdsNewContract;
import privevik.info.mvp.presenters.AdsNewPresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.widgets.RatesDialog;
import privevik.info.utils.ListUtils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ad_new)
public class FragmentAdsEdit extends BaseFragment implements AdsNewContract.IAdsNewView {

    @App
    RatesApplication application;

    @ViewById
    ImageView menuButton;

    @ViewById
    ImageView backButton;

    @ViewById
    TextView titleView;

    @ViewById
    ImageView commandButton;

    @ViewById
    Switch statusSwitch;

    @ViewById
    TextView messageLengthView;

    @ViewById
    TextView rubricView;

    @ViewById
    TextView currencyView;

    @ViewById
    TextView cityView;

    @ViewById
    EditText sumEdit;

    @ViewById
    EditText rateEdit;

    @ViewById
    EditText messageEdit;

    @ViewById
    View overlay;

    @ViewById
    View rubricSelectPanel;

    @ViewById
    Button createButton;

    /**
     * Null means create mode and non-null means edit mode; nearly every branch in this class
     * switches on it. It is read from the arguments and then replaced by saved state after
     * recreation.
     */
    @FragmentArg
    @InstanceState
    Advert advert;

    @Bean
    AdsNewPresenter presenter;

    /**
     * Starts true so a new advert defaults to active. showLimitError clears it, and updateFields
     * then unchecks the status switch for new adverts; it is kept across recreation as saved
     * state.
     */
    @InstanceState
    boolean canCreateActive = true;

    @AfterViews
    void initViews() {
        // The presenter must be connected before any action below can call it; onDestroyView
        // disconnects it again.
        presenter.connectView(this);
        // The title resource is a format string passed through Html.fromHtml, and the new or edit
        // caption is upper-cased before it is inserted.
        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                (getString(advert == null ? R.string.ads_new_title : R.string.ads_edit_title).toUpperCase()))));
        createButton.setText(getString(advert == null ? R.string.btn_add : R.string.btn_update));
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> closeAdvert());
        // The delete button is shown only when a user is logged in, an existing advert is open and
        // its owner id equals that user's id; otherwise the command slot is hidden.
        if (settingsManager.getUser() != null && advert != null &&
                (advert.getOwner().getId().equals(settingsManager.getUser().getId()))) {
            commandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_delete));
            // Deletion waits for confirmation: only the dialog's positive button calls
            // deleteAdvert, then dismisses the dialog.
            commandButton.setOnClickListener(view -> sendToActivityAction(main -> {
                final RatesDialog dialog = new RatesDialog();
                dialog.setMessageResourceId(R.string.ads_delete_dialog_message);
                dialog.showDialog(main, R.string.dialog_yes, R.string.dialog_no, true, v -> {
                    presenter.deleteAdvert(advert.getId());
                    dialog.dismiss();
                });
            }));
            commandButton.setVisibility(View.VISIBLE);
        } else {
            commandButton.setVisibility(View.GONE);
        }
        // The overlay and the rubric panel both start hidden. A tap on the overlay reaches
        // onRubricClick with the overlay's id, which collapses the panel without changing the
        // type.
        overlay.setVisibility(View.GONE);
        overlay.setOnClickListener(this::onRubricClick);
        rubricSelectPanel.setVisibility(View.GONE);
        updateFields();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null)
            presenter.disconnectView();
        super.onDestroyView();
    }

    /**
     * Fills the form from settings in create mode or from the advert in edit mode, then re-enables
     * the submit button that onSubmitClick disables. showLimitError calls it again so that the
     * status switch follows canCreateActive.
     */
    private void updateFields() {
        if (advert == null) {
            statusSwitch.setChecked(canCreateActive);
            rubricView.setText(settingsManager.getSettings().getAdsNewType() == TransactionType.BID ?
                    R.string.ads_type_buy : R.string.ads_type_sell);
            rubricView.setOnClickListener(v -> showRubricSelect());
            rubricView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            // A stored currency id of -1 means none has been chosen: the prompt string is shown in
            // the light colour. Any other id is looked up, and its code is shown in the dark
            // colour; the city below follows the same -1 rule.
            currencyView.setText(settingsManager.getSettings().getAdsNewSelectedCurrencyId() == -1 ?
                    getResources().getString(R.string.ads_new_select_currency) :
                    application.getCurrencyById(settingsManager.getSettings().getAdsNewSelectedCurrencyId()).getCode());
            currencyView.setTextColor(getResources().getColor(settingsManager.getSettings().getAdsNewSelectedCurrencyId() == -1 ?
                    R.color.advert_text_light : R.color.colorPrimaryDark));
            // The city name comes from the cached city list entry whose id equals the stored
            // location id.
            cityView.setText(settingsManager.getSettings().getAdsNewLocationId() == -1 ?
                    getResources().getString(R.string.location_city) :
                    ListUtils.filterOne(settingsManager.getCities(), item ->
                            item.getId().equals(settingsManager.getSettings().getAdsNewLocationId())).getName());
            cityView.setTextColor(getResources().getColor(settingsManager.getSettings().getAdsNewLocationId() == -1 ?
                    R.color.advert_text_light : R.color.colorPrimaryDark));
        } else {
            // In edit mode only status, sum, rate and text can change. Type, currency and city are
            // shown in the light colour with their compound drawables removed, and their click
            // handlers return early while advert is set.
            statusSwitch.setChecked(advert.getStatus() == AdStatus.ACTIVE);
            rubricView.setText(advert.getType() == TransactionType.BID ?
                    R.string.ads_type_buy : R.string.ads_type_sell);
            rubricView.setTextColor(getResources().getColor(R.color.advert_text_light));
            rubricView.setCompoundDrawables(null, null, null, null);
            currencyView.setText(application.getCurrencyById(advert.getCurrency().getId()).getCode());
            currencyView.setTextColor(getResources().getColor(R.color.advert_text_light));
            currencyView.setCompoundDrawables(null, null, null, null);
            cityView.setText(ListUtils.filterOne(settingsManager.getCities(), item ->
                    item.getId().equals(advert.getCity().getId())).getName());
            cityView.setTextColor(getResources().getColor(R.color.advert_text_light));
            cityView.setCompoundDrawables(null, null, null, null);
            // Numbers are written with String.valueOf, so they go back through validateInput and
            // Double.valueOf on submit.
            sumEdit.setText(String.valueOf(advert.getSum()));
            rateEdit.setText(String.valueOf(advert.getExchange()));
            messageEdit.setText(advert.getContent());
        }
        createButton.setEnabled(true);
    }

    /**
     * Checks both fields before returning, so both can show an error at once. A field fails when
     * it is empty, not a number or zero: "abc" and "0.00" both parse to 0 and fail, while "12.5"
     * passes. Negative values are not rejected here.
     */
    private boolean validateInput() {
        boolean isValid = true;
        final String sum = sumEdit.getText().toString();
        final String rate = rateEdit.getText().toString();
        if (rate.isEmpty() || parseOrZero(rate) == 0) {
            rateEdit.setError(getString(R.string.ads_new_rate_alert));
            isValid = false;
        }
        if (sum.isEmpty() || parseOrZero(sum) == 0) {
            sumEdit.setError(getString(R.string.ads_new_sum_alert));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Turns unparseable text into 0, so validateInput treats bad input and zero the same way.
     */
    private static double parseOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens the type selector: the panel becomes visible when the expand animation starts, and the
     * dimming overlay is shown at once. The views are null-checked because the subclass clears
     * them in onDestroyView.
     */
    private void showRubricSelect() {
        sendToActivityAction(main -> {
            final Animation expand = AnimationUtils.loadAnimation(main, R.anim.sort_expand);
            expand.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (rubricSelectPanel != null) rubricSelectPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (rubricSelectPanel != null) rubricSelectPanel.startAnimation(expand);
            if (overlay != null) overlay.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Handles the buy and sell options and the overlay. All three collapse the panel, but only buy
     * or sell store a new type and refresh rubricView; the overlay id falls to the default branch
     * and returns. Does nothing in edit mode.
     */
    @Click({R.id.rubricToBuy, R.id.rubricToSell})
    public void onRubricClick(final View view) {
        if (advert != null) return;
        if (view.getId() == R.id.rubricToBuy || view.getId() == R.id.rubricToSell ||
                view.getId() == R.id.overlayBlack) {
            sendToActivityAction(main -> {
                final Animation collapse = AnimationUtils.loadAnimation(main, R.anim.sort_collapse);
                collapse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The overlay listener is removed during the collapse so that another tap
                        // cannot start a second collapse. It is put back when the animation ends.
                        if (overlay != null) overlay.setOnClickListener(null);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (rubricSelectPanel != null) rubricSelectPanel.setVisibility(View.GONE);
                        if (overlay != null) {
                            overlay.setVisibility(View.GONE);
                            overlay.setOnClickListener(v -> onRubricClick(v));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                if (rubricSelectPanel != null) rubricSelectPanel.startAnimation(collapse);
            });
        }
        switch (view.getId()) {
            case R.id.rubricToBuy:
                // Buy maps to BID and sell to ASK; rubricView is then read back from settings so
                // that it shows what was stored.
                settingsManager.persistSettings(settings -> settings.setAdsNewType(TransactionType.BID));
                break;
            case R.id.rubricToSell:
                settingsManager.persistSettings(settings -> settings.setAdsNewType(TransactionType.ASK));
                break;
            default:
                return;
        }
        rubricView.setText(settingsManager.getSettings().getAdsNewType() == TransactionType.BID ?
                R.string.ads_type_buy : R.string.ads_type_sell);
    }

    @Click(R.id.selectCurrency)
    void onCurrencyClick() {
        // Selectors are locked in edit mode, so past this guard the ternary below always takes the
        // settings branch.
        if (advert != null) return;
        // request code 1 delivers the chosen currency to onCurrencyResult
        sendToActivityAction(main -> main.showCurrencySelect(advert == null ?
                settingsManager.getSettings().getAdsNewSelectedCurrencyId() : advert.getCurrency().getId(), false, 1));
    }

    @Click(R.id.selectCity)
    void onCityClick() {
        // As with currency, this can only be reached in create mode.
        if (advert != null) return;
        // request code 7 delivers the chosen city to onLocationResult
        sendToActivityAction(main -> main.putFragmentOnTop(FragmentLocationSelect_.builder()
                .selectedLocationId(advert == null ?
                        settingsManager.getSettings().getAdsNewLocationId() : advert.getCity().getId())
                .isCitySelect(true).isShowAnyCity(false).build(), 7));
    }

    @SuppressWarnings("unused")
    @OnActivityResult(7)
    void onLocationResult(int resultCode, Intent data) {
        // On success the chosen city id is stored in settings, and if the extra is missing the
        // current stored id is kept. A cancelled result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            settingsManager.persistSettings(settings -> settings.setAdsNewLocationId(
                    data.getIntExtra("selected_location_id", settingsManager.getSettings().getAdsNewLocationId())));
        }
    }

    @SuppressWarnings("unused")
    @OnActivityResult(1)
    void onCurrencyResult(int resultCode, Intent data) {
        // Same pattern as the city result, applied to the currency id.
        if (resultCode == Activity.RESULT_OK) {
            settingsManager.persistSettings(settings -> settings.setAdsNewSelectedCurrencyId(
                    data.getIntExtra("selected_currency_id", settingsManager.getSettings().getAdsNewSelectedCurrencyId())));
        }
    }

    @Click(R.id.btnCreateAd)
    void onSubmitClick() {
        if (validateInput()) {
            // Disabled before the request so a double tap cannot send twice. showError and
            // updateFields enable it again.
            createButton.setEnabled(false);
            // Create mode sends the type, currency and city from settings. Edit mode sends the
            // advert's own fixed id, currency, city and type, so only text, sum, rate and status
            // change. Double.valueOf cannot fail here because validateInput has already parsed
            // both fields.
            if (advert == null) {
                presenter.createAdvert(
                        messageEdit.getText().toString(),
                        settingsManager.getSettings().getAdsNewSelectedCurrencyId(),
                        Double.valueOf(sumEdit.getText().toString()),
                        Double.valueOf(rateEdit.getText().toString()),
                        settingsManager.getSettings().getAdsNewLocationId(),
                        settingsManager.getSettings().getAdsNewType().getValue(),
                        (statusSwitch.isChecked() ? AdStatus.ACTIVE : AdStatus.INACTIVE).getValue()
                );
            } else {
                presenter.updateAdvert(
                        advert.getId(),
                        messageEdit.getText().toString(),
                        advert.getCurrency().getId(),
                        Double.valueOf(sumEdit.getText().toString()),
                        Double.valueOf(rateEdit.getText().toString()),
                        advert.getCity().getId(),
                        advert.getType().getValue(),
                        (statusSwitch.isChecked() ? AdStatus.ACTIVE : AdStatus.INACTIVE).getValue()
                );
            }
        }
    }

    /**
     * Shows a countdown once the text reaches 50 characters, computed as 100 minus the length: 60
     * characters shows 40. The counter turns to the alert colour at exactly 100 characters, and it
     * is hidden below 50.
     */
    @AfterTextChange(R.id.advertMessage)
    void onMessageTextChanged() {
        if (messageEdit.length() < 50) {
            messageLengthView.setVisibility(View.GONE);
        } else {
            messageLengthView.setText(getString(R.string.ads_new_message_max_alert,
                    (100 - messageEdit.length())));
            messageLengthView.setVisibility(View.VISIBLE);
        }
        messageLengthView.setTextColor(getResources().getColor(messageEdit.length() == 100 ?
                R.color.advert_text_alert : R.color.advert_text_light));
    }

    @Override
    public boolean onBackPressed() {
        // While the type selector is open, Back collapses it through the overlay path and is
        // consumed; otherwise normal back handling runs.
        if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
            onRubricClick(overlay);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void showAdvert(Advert advert) {
        if (this.advert == null)
            settingsManager.persistSettings(settings -> {
                settings.setTransactionType(advert.getType());
                settings.setAdsSelectedCurrencyId(advert.getCurrency().getId());
            });
        closeAdvert();
    }

    @Override
    public void closeAdvert() {
        // Hides the soft keyboard using the back button's window token, skipped if that view is
        // already cleared. It then lets the activity handle Back to leave this screen.
        sendToActivityAction(main -> {
                    final InputMethodManager inputManager = (InputMethodManager)
                            main.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null && backButton != null)
                        inputManager.hideSoftInputFromWindow(backButton.getWindowToken(), 0);
                    main.onBackPressed();
                }
        );
    }

    @Override
    public void showError(String code) {
        showMessage(code);
        createButton.setEnabled(true);
    }

    @Override
    public void showLimitError(String message) {
        canCreateActive = false;
        updateFields();
        final RatesDialog dialog = new RatesDialog();
        dialog.setMessageResourceId(R.string.ads_status_alert);
        sendToActivityAction(main -> dialog.showDialog(main, R.string.dialog_yes, R.string.dialog_cancel, false, v -> {
            dialog.dismiss();
            createButton.performClick();
        }));
    }

    @Override
    public void showProgressDialog() {
        showLoadingDialog();
    }

    @Override
    public void hideProgressDialog() {
        hideLoadingDialog();
    }
}
