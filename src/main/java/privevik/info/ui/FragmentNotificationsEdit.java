/*
 * Shows the form for creating a rate notification or editing an existing one; a null
 * `notification` selects create mode. In create mode, currency, bank, transaction type, condition
 * and rate are read from and written to the settings manager's new-notification values, so choices
 * persist between visits; in edit mode they are written onto the `notification` object. setupViews
 * connects the presenter, resolves the currency and bank and passes them to bindNotification to
 * fill the views. submit validates the rate and asks the presenter to add or update. The presenter
 * answers through the view-interface methods, for example showNotification closes the screen and
 * showLimitError retries or marks the notification inactive.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Bank;
import privevik.info.model.base.Currency;
import privevik.info.model.base.Notification;
import privevik.info.model.base.NotificationCondition;
import privevik.info.model.base.TransactionType;
import privevik.info.mvp.contracts.NotificationsContract;
import privevik.info.mvp.presenters.NotificationsPresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.widgets.RatesDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_notifications_edit)
public class FragmentNotificationsEdit extends BaseFragment implements NotificationsContract.INotificationsView {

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
    View currencyHolder;

    @ViewById
    View bankHolder;

    @ViewById
    ImageView currencyLogo;

    @ViewById
    ImageView bankLogo;

    @ViewById
    TextView currencyCodeView;

    @ViewById
    TextView bankNameView;

    @ViewById
    TextView transactionTypeView;

    @ViewById
    TextView conditionView;

    @ViewById
    EditText rateEdit;

    @ViewById
    View overlayView;

    @ViewById
    View conditionSelectView;

    @ViewById
    View transactionTypeSelectView;

    @ViewById
    Button createButton;

    /**
     * Null means create mode. It comes from the fragment argument and is kept in instance state.
     * In edit mode, onOptionClick and the selection results change this object directly, and
     * submit copies it.
     */
    @FragmentArg
    @InstanceState
    Notification notification;

    @Bean
    NotificationsPresenter presenter;

    /**
     * Saved in instance state. bindNotification reads it only in create mode and only while the
     * status switch is checked.
     */
    @InstanceState
    boolean canCreateActive = true;

    @AfterViews
    void setupViews() {

        // Connected first, so presenter callbacks such as showNotification and showError reach
        // this view.
        presenter.connectView(this);

        // The new or edit title string is upper-cased, inserted into the toolbar format string and
        // parsed as HTML.
        titleView.setText(Html.fromHtml(
                getString(R.string.tool_bar_title,
                        getString(notification == null ? R.string.notifications_title_new : R.string.notifications_title_edit).toUpperCase())));

        createButton.setText(getString(notification == null ? R.string.btn_add : R.string.btn_update));
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> closeNotification());

        // The delete command appears only in edit mode. Confirming in the dialog asks the
        // presenter to delete, closes the dialog and shows the loading indicator. The outcome then
        // arrives through the presenter's view callbacks.
        if (notification != null) {
            commandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_delete));
            commandButton.setOnClickListener(v -> sendToActivityAction(mainActivity -> {
                RatesDialog dialog = new RatesDialog();
                dialog.setMessageResourceId(R.string.notification_delete_dialog_message);
                dialog.showDialog(mainActivity, R.string.dialog_yes, R.string.dialog_no, true, view -> {
                    presenter.deleteNotification(notification);
                    dialog.dismiss();
                    showLoadingDialog();
                });
            }));
            commandButton.setVisibility(View.VISIBLE);
        } else
            commandButton.setVisibility(View.GONE);

        // The overlay and both option lists start hidden. Tapping the overlay goes to
        // onOptionClick, which collapses whichever list is open.
        overlayView.setVisibility(View.GONE);
        overlayView.setOnClickListener(this::onOptionClick);

        conditionSelectView.setVisibility(View.GONE);
        transactionTypeSelectView.setVisibility(View.GONE);

        // Edit mode takes the notification's own currency and bank. Create mode looks up the ids
        // stored in settings. A null lookup falls back to a fixed id, and if that also returns
        // null the screen is left through onBackPressed instead of binding.
        Currency currency = notification != null ? notification.getCurrency() :
                application.getCurrencyById(settingsManager.getSettings().getNewNotificationCurrencyId());

        Bank bank = notification != null ? notification.getBank() :
                application.getBankById(settingsManager.getSettings().getNewNotificationBankId());

        if (currency == null)
            currency = application.getCurrencyById(6);

        if (bank == null)
            bank = application.getBankById(58);

        if (currency != null && bank != null)
            bindNotification(currency, bank);
        else onBackPressed();
    }

    private void bindNotification(Currency currency, Bank bank) {
        // In edit mode the switch mirrors the notification. In create mode the switch changes only
        // if it is currently checked: it then takes canCreateActive, so checked plus false becomes
        // unchecked, while an unchecked switch stays unchecked.
        if (notification != null)
            statusSwitch.setChecked(notification.isActive());
        else if (statusSwitch.isChecked())
            statusSwitch.setChecked(canCreateActive);

        // Picasso loads each logo from the image path returned by getImg, appended to a fixed
        // host.
        Picasso.with(currencyLogo.getContext())
                .load("https://static.example" + currency.getImg())
                .into(currencyLogo);

        Picasso.with(bankLogo.getContext())
                .load("https://static.example" + bank.getImg())
                .into(bankLogo);

        currencyCodeView.setText(currency.getCode());
        bankNameView.setText(bank.getName());

        // TransactionType.BID shows the bid label and any other type shows the ask label. In the
        // next statement, LESS shows the less label and any other condition shows the more label.
        transactionTypeView.setText(notification != null ?
                (notification.getType() == TransactionType.BID ?
                        R.string.currency_header_value_bid : R.string.currency_header_value_ask) :
                (settingsManager.getSettings().getNewNotificationTransactionType() == TransactionType.BID ?
                        R.string.currency_header_value_bid : R.string.currency_header_value_ask));

        conditionView.setText(notification != null ?
                (notification.getCondition() == NotificationCondition.LESS ?
                        R.string.notifications_condition_less : R.string.notifications_condition_more) :
                (settingsManager.getSettings().getNewNotificationCondition() == NotificationCondition.LESS ?
                        R.string.notifications_condition_less : R.string.notifications_condition_more));

        // The stored float is shown through String.valueOf, so a rate of 27.5 appears as "27.5".
        rateEdit.setText(String.valueOf(notification != null ? notification.getValue() : settingsManager.getSettings().getNewNotificationRate()));

        // Request codes 1 and 8 must match the @OnActivityResult handlers below. The lambdas
        // capture the currency and bank resolved when the screen was bound, and those ids are
        // passed as the current selection.
        currencyHolder.setOnClickListener(v -> sendToActivityAction(mainActivity -> mainActivity.showCurrencySelect(currency.getId(), false, 1)));
        bankHolder.setOnClickListener(v -> sendToActivityAction(mainActivity -> mainActivity.showBankSelect(bank.getId(), 8)));
    }

    /**
     * Intentionally empty; this screen only handles single-notification results.
     */
    @Override
    public void showNotifications(List<Notification> notifications) {
    }

    /**
     * The presenter reports the saved notification, and the screen closes.
     */
    @Override
    public void showNotification(Notification notification) {
        closeNotification();
    }

    /**
     * Runs only when validateRate accepts the text, so the Float.valueOf calls below cannot throw.
     * Create mode builds a notification with id -1 from the settings values, using the same
     * fallback ids as setupViews. Edit mode copies the existing notification and replaces only the
     * rate and the switch state.
     */
    @Click(R.id.btnCreate)
    void submit() {

        if (validateRate()) {
            if (notification == null) {
                Currency currency = application.getCurrencyById(settingsManager.getSettings().getNewNotificationCurrencyId());
                Bank bank = application.getBankById(settingsManager.getSettings().getNewNotificationBankId());
                presenter.addNotification(new Notification(-1,
                        currency != null ? currency : application.getCurrencyById(6),
                        settingsManager.getSettings().getNewNotificationTransactionType(),
                        bank != null ? bank : application.getBankById(58),
                        settingsManager.getSettings().getNewNotificationCondition(),
                        Float.valueOf(rateEdit.getText().toString()),
                        statusSwitch.isChecked()));
            } else
                presenter.updateNotification(new Notification(notification.getId(),
                        notification.getCurrency(),
                        notification.getType(),
                        notification.getBank(),
                        notification.getCondition(),
                        Float.valueOf(rateEdit.getText().toString()),
                        statusSwitch.isChecked()));
        }
    }

    /**
     * Opens the option list that belongs to the tapped label. The view fields are set to null when
     * the view is destroyed, so each use inside the activity action is null-checked.
     */
    @Click({R.id.selectTransactionType, R.id.selectCondition})
    void expandOptions(View view) {
        // The id is read before the deferred action runs, so the lambda does not need the view.
        int viewId = view.getId();
        sendToActivityAction(mainActivity -> {
            Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.sort_expand);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The list becomes visible when the expand animation starts, so the animation
                    // is drawn on a visible view.
                    if (viewId == R.id.selectCondition)
                        if (conditionSelectView != null) conditionSelectView.setVisibility(View.VISIBLE);
                    if (viewId == R.id.selectTransactionType)
                        if (transactionTypeSelectView != null)
                            transactionTypeSelectView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (viewId == R.id.selectCondition)
                if (conditionSelectView != null) conditionSelectView.startAnimation(animation);
            if (viewId == R.id.selectTransactionType)
                if (transactionTypeSelectView != null)
                    transactionTypeSelectView.startAnimation(animation);
            // The overlay is shown so that a tap outside the list, or the back key, collapses it.
            if (overlayView != null)
                overlayView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Collapses any open list, then applies the chosen option. The overlay id passes the check and
     * starts the collapse, but it falls to the default branch and returns without changing a
     * value.
     */
    @Click({R.id.conditionMoreThan, R.id.conditionLessThan, R.id.transactionTypeBid, R.id.transactionTypeAsk, R.id.overlayBlack})
    public void onOptionClick(View view) {

        int viewId = view.getId();

        if (viewId == R.id.conditionMoreThan
                || viewId == R.id.conditionLessThan
                || viewId == R.id.transactionTypeBid
                || viewId == R.id.transactionTypeAsk
                || viewId == R.id.overlayBlack)
            sendToActivityAction(mainActivity -> {
                final Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.sort_collapse);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The overlay listener is removed while the collapse runs, so repeated
                        // taps cannot restart it. onAnimationEnd hides everything and restores the
                        // listener.
                        if (overlayView != null) overlayView.setOnClickListener(null);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (conditionSelectView != null) conditionSelectView.setVisibility(View.GONE);
                        if (transactionTypeSelectView != null) transactionTypeSelectView.setVisibility(View.GONE);
                        if (overlayView != null) {
                            overlayView.setVisibility(View.GONE);
                            overlayView.setOnClickListener(v -> onOptionClick(v));
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Only a list that is currently visible is animated.
                if (conditionSelectView != null && conditionSelectView.getVisibility() == View.VISIBLE)
                    conditionSelectView.startAnimation(animation);
                if (transactionTypeSelectView != null && transactionTypeSelectView.getVisibility() == View.VISIBLE)
                    transactionTypeSelectView.startAnimation(animation);
            });

        // Create mode persists the choice in settings; edit mode sets it on the notification that
        // submit will copy.
        switch (viewId) {
            case R.id.transactionTypeAsk:
                if (notification == null)
                    settingsManager.persistSettings(settings -> settings.setNewNotificationTransactionType(TransactionType.ASK));
                else notification.setType(TransactionType.ASK);
                break;
            case R.id.transactionTypeBid:
                if (notification == null)
                    settingsManager.persistSettings(settings -> settings.setNewNotificationTransactionType(TransactionType.BID));
                else notification.setType(TransactionType.BID);
                break;
            case R.id.conditionMoreThan:
                if (notification == null)
                    settingsManager.persistSettings(settings -> settings.setNewNotificationCondition(NotificationCondition.MORE));
                else notification.setCondition(NotificationCondition.MORE);
                break;
            case R.id.conditionLessThan:
                if (notification == null)
                    settingsManager.persistSettings(settings -> settings.setNewNotificationCondition(NotificationCondition.LESS));
                else notification.setCondition(NotificationCondition.LESS);
                break;
            default:
                return;
        }

        // Both labels are recomputed from the same source that was just written. For example,
        // choosing ask in create mode stores ASK, reads it back and shows the ask label.
        transactionTypeView.setText((notification == null ? (settingsManager.getSettings().getNewNotificationTransactionType() == TransactionType.BID) : (notification.getType() == TransactionType.BID)) ? R.string.currency_header_value_bid : R.string.currency_header_value_ask);
        conditionView.setText((notification == null ? (settingsManager.getSettings().getNewNotificationCondition() == NotificationCondition.LESS) : (notification.getCondition() == NotificationCondition.LESS)) ? R.string.notifications_condition_less : R.string.notifications_condition_more);
    }

    /**
     * Only RESULT_OK is handled. If the result has no selected_currency_id extra, the current id
     * is used as the default, so the value stays unchanged.
     */
    @OnActivityResult(1)
    void onCurrencySelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            if (notification == null)
                settingsManager.persistSettings(settings -> settings.setNewNotificationCurrencyId(data.getIntExtra("selected_currency_id", settings.getNewNotificationCurrencyId())));
            else
                notification.setCurrency(application.getCurrencyById(data.getIntExtra("selected_currency_id", notification.getCurrency().getId())));
    }

    /**
     * This mirrors onCurrencySelected for the bank, using request code 8 and the selected_bank_id
     * extra.
     */
    @OnActivityResult(8)
    void onBankSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            if (notification == null)
                settingsManager.persistSettings(settings -> settings.setNewNotificationBankId(data.getIntExtra("selected_bank_id", settings.getNewNotificationBankId())));
            else
                notification.setBank(application.getBankById(data.getIntExtra("selected_bank_id", notification.getBank().getId())));
    }

    @Override
    public boolean onBackPressed() {
        // While an option list is open, back collapses it and consumes the event. Otherwise the
        // base class handles back.
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            onOptionClick(overlayView);
            return true;
        } else
            return super.onBackPressed();
    }

    /**
     * The keyboard is hidden first, using the back button's window, before the activity navigates
     * back.
     */
    public void closeNotification() {
        sendToActivityAction(mainActivity -> {
            mainActivity.hideKeyboard(backButton);
            mainActivity.onBackPressed();
        });
    }

    @Override
    public void showLimitError(String message) {
        // Create mode asks the user. On yes it unchecks the switch and clicks the create button
        // again, so submit resends the request as inactive. Edit mode marks the notification
        // inactive, unchecks the switch and shows the message without resubmitting.
        if (notification == null) {
            RatesDialog dialog = new RatesDialog();
            dialog.setMessageResourceId(R.string.notification_status_alert);
            sendToActivityAction(mainActivity -> dialog.showDialog(mainActivity, R.string.dialog_yes, R.string.dialog_cancel, false, v -> {
                dialog.dismiss();
                statusSwitch.setChecked(false);
                createButton.performClick();
            }));
        } else {
            notification.setActive(false);
            statusSwitch.setChecked(false);
            showMessage(message);
        }
    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    @Override
    public void showProgressDialog() {
        showLoadingDialog();
    }

    @Override
    public void hideProgressDialog() {
        hideLoadingDialog();
    }

    /**
     * An empty or unparsable rate field is rejected; the error is shown on the field, which gets focus.
     */
    private boolean validateRate() {
        boolean valid = true;

        // An empty field fails to parse as well.
        try {
            // The parsed value is discarded, because submit parses the text again.
            Float.valueOf(rateEdit.getText().toString());
        } catch (NumberFormatException e) {
            rateEdit.setError(getString(R.string.notifications_rate_error));
            rateEdit.requestFocus();
            valid = false;
        }

        return valid;
    }
}
