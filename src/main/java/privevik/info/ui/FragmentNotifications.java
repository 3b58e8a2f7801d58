/*
 * Lists the user's notifications with pull-to-refresh and opens screens to add or edit them. After
 * the views are bound, setupViews attaches the presenter as this view and starts the first load if
 * the network is up. The presenter then reports back through showNotifications, showError and the
 * progress methods. The add button stays hidden until a list arrives, and where it leads depends
 * on whether notifications are enabled in the application.
 */
package privevik.info.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.NotificationsAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Notification;
import privevik.info.mvp.contracts.NotificationsContract;
import privevik.info.mvp.presenters.NotificationsPresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_notifications)
public class FragmentNotifications extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NotificationsContract.INotificationsView {

    @App
    RatesApplication application;

    @ViewById
    ImageView menuButton;

    @ViewById
    ImageView backButton;

    @ViewById
    TextView titleView;

    @ViewById
    ImageView addButton;

    @ViewById
    SwipeRefreshLayout swipeRefresh;

    @ViewById
    RecyclerView recyclerView;

    @Bean
    NotificationsAdapter adapter;

    @Bean
    NotificationsPresenter presenter;

    @AfterViews
    void setupViews() {
        // Connected first so that the onRefresh call below already has a view to report to.
        presenter.connectView(this);

        titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.settings_account_notifications).toUpperCase())));
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
        // Kept hidden until showNotifications decides where the button leads.
        addButton.setVisibility(View.GONE);
        addButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_add));
        swipeRefresh.setOnRefreshListener(this);

        setupAdapter();

        // Without a network no load starts and the connection error is shown; a later pull to
        // refresh calls onRefresh again.
        if(isNetworkAvailable()) {
            onRefresh();
        } else {
            showConnectionError();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Notifications load only when both the saved currencies and the saved banks are
        // non-empty; if either list is empty, currencies are loaded instead.
        if(!settingsManager.getCurrencies().isEmpty() && !settingsManager.getBanks().isEmpty()) {
            presenter.loadNotifications();
        } else {
            presenter.loadCurrencies();
        }
    }

    private void setupAdapter() {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showNotifications(List<Notification> notifications) {
        addButton.setVisibility(View.VISIBLE);

        // The purchases screen opens only when notifications are disabled and at least one exists.
        // Disabled with an empty list, or any enabled case, opens the edit screen with no
        // notification.
        if(!application.isEnabledNotifications() && !notifications.isEmpty()) {
            addButton.setOnClickListener(v -> sendToActivityAction(mainFragmentActivity -> mainFragmentActivity.putFragmentOnTop(FragmentSettingsPurchases_.builder().build())));
        } else {
            addButton.setOnClickListener(v-> sendToActivityAction(mainFragmentActivity -> mainFragmentActivity.putFragmentOnTop(FragmentNotificationsEdit_.builder().build())));
        }

        // Items are shown together with the application's local currency.
        adapter.setItems(notifications, application.getLocalCurrency());
        adapter.setOnNotificationsClickListener(new NotificationsAdapter.OnNotificationClickListener() {

            @Override
            public void onNotificationClicked(Notification notification) {
                // Tapping an item passes that notification to the edit screen, while the add
                // button passes none.
                sendToActivityAction(mainFragmentActivity -> mainFragmentActivity.putFragmentOnTop(FragmentNotificationsEdit_.builder().notification(notification).build()));
            }

            @Override
            public void onNotificationActiveSwitched(Notification notification, boolean isChecked) {

            }
        });

    }

    @Override
    public void showNotification(Notification notification) {

    }

    @Override
    public void showError(String error) {
        showMessage(error);
    }

    @Override
    public void showLimitError(String error) {

    }

    @Override
    public void showProgressDialog() {
        // Any error on screen is hidden when a new load starts.
        hideErrors();
        showLoading();
    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
    }
}
