/*
 * Shows a single advert's details (a title built from currency and amounts, city, type, date, text
 * and owner) and lets the user message the owner. AndroidAnnotations injects the views, the
 * presenter, the application and the advert argument. initViews runs once the views are bound: it
 * connects the presenter and binds the advert, and onDestroyView disconnects the presenter again.
 * Messages are sent through the presenter, and the view-contract callbacks (showNewChat,
 * showError, progress) open the chat or report status. Focusing the message field without a
 * signed-in user opens the sign-in screen instead.
 */
package privevik.info.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.db.models.Room;
import privevik.info.model.base.Advert;
import privevik.info.mvp.contracts.AdDetailContract;
import privevik.info.mvp.presenters.AdDetailPresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.widgets.PinnedAdsType;
import privevik.info.ui.widgets.PinnedLocation;
import privevik.info.utils.ListUtils;
import privevik.info.utils.ObjectUtils;
import privevik.info.utils.RatesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ad_details)
public class FragmentAdDetails extends BaseFragment
        implements AdDetailContract.IAdDetailView {

    @Bean
    AdDetailPresenter presenter;
    @ViewById
    ImageView menuButton;
    @ViewById
    ImageView backButton;
    @ViewById
    TextView titleView;
    @ViewById
    ImageView commandButton;
    @ViewById
    PinnedLocation locationView;
    @ViewById
    PinnedAdsType adsTypeView;
    @ViewById
    TextView dateView;
    @ViewById
    TextView messageView;
    @ViewById
    TextView userNameView;
    @ViewById
    Button moreOwnersButton;
    @ViewById
    View messageHolder;
    @ViewById
    EditText messageText;
    @ViewById
    View sendButton;

    @App
    RatesApplication application;

    /**
     * Received as a fragment argument and also kept across recreation through saved instance
     * state.
     */
    @FragmentArg
    @InstanceState
    Advert advert;

    @Override
    public void onDestroyView() {
        // Pairs with connectView in initViews.
        if (presenter != null){
            presenter.disconnectView();
        }
        super.onDestroyView();
    }

    @AfterViews
    void initViews(){
        presenter.connectView(this);
        // Without an advert there is nothing to show, so the fragment asks its activity to go
        // back; the presenter is already connected at that point.
        if (advert == null){
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
            return;
        }
        // Puts the shared toolbar into back-navigation mode: menu and command buttons hidden, back
        // button shown and wired to onBackPressed.
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener((view) -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
        commandButton.setVisibility(View.GONE);
        bindAdDetails();
    }

    @FocusChange(R.id.messageText)
    void onMessageFocusChange(final View view, final boolean b){
        // Only a gain of focus (b true) with no stored user opens the sign-in fragment on top;
        // losing focus, or being signed in, does nothing.
        if (!ObjectUtils.nonNull(settingsManager.getUser()) && b){
            sendToActivityAction(activity
                    -> activity.putFragmentOnTop(FragmentSignIn_.builder().build()));
        }
    }

    @Click(R.id.btnSend)
    void sendMessage(){
        // Whitespace-only text is ignored. The trimmed text is sent for this advert's id, and the
        // field is cleared right after it is handed to the presenter, without waiting for a
        // result.
        if (!messageText.getText().toString().trim().isEmpty()){
            presenter.sendMessage(advert.getId(), messageText.getText().toString().trim());
            messageText.setText("");
        }
    }

    private void bindAdDetails(){
        // Sum and exchange are shortened with formatValueToShort and stripped of spaces. They then
        // go into the title format together with the advert's currency code and the local currency
        // code.
        titleView.setText(getString(R.string.ads_details_title
                    , advert.getCurrency().getCode()
                    , RatesUtils.formatValueToShort(advert.getSum().doubleValue()).replace(" ", "")
                    , RatesUtils.formatValueToShort(advert.getExchange().doubleValue()).replace(" ", "")
                    , application.getLocalCurrency().getCode()));
        // The city is matched by id against the cities held by settingsManager.
        locationView.setCityLocation(ListUtils.filterOne(settingsManager.getCities(), city -> city.getId().equals(advert.getCity().getId())));

        adsTypeView.setAdsTypeListener(advert.getType(), null);
        dateView.setText(RatesUtils.getDate(advert.getCreated()));
        messageView.setText(advert.getContent());
        // A non-empty first name is shown with the surname, or with an empty string when the
        // surname is missing; otherwise the username is shown. The more-ads button always uses the
        // username.
        if (advert.getOwner().getName() != null && !advert.getOwner().getName().isEmpty()){
            userNameView.setText(getResources().getString(R.string.ads_user_name
                    ,advert.getOwner().getName() , advert.getOwner().getSurname() != null && !advert.getOwner().getSurname().isEmpty()
                    ? advert.getOwner().getSurname() : ""));
        } else {
            userNameView.setText(advert.getOwner().getUsername());
        }
        moreOwnersButton.setText(getString(R.string.ads_more_owner_ads, advert.getOwner().getUsername()));
    }

    @Override
    public void sendAnalytics() {
        application.sendAnalyticsScreen(this);
        // Sends the screen view plus a custom event whose value combines the type, currency code,
        // sum, exchange and city name.
        application.sendAnalyticsCustomInfo(getString(R.string.firebase_ads_details_name)
                , getString(R.string.firebase_ads_details_value
                        , advert.getType().toString()
                        , advert.getCurrency().getCode()
                        , advert.getSum()
                        , advert.getExchange()
                        , advert.getCity().getName()));
    }

    @Override
    public void showNewChat(Room room) {
        sendToActivityAction(activity
                -> activity.putFragmentOnTop(FragmentMessage_.builder().mRoom(room).build()));
    }

    @Override
    public void showError(String message) {
        // Errors go both to the base error handling and to a short toast.
        super.showErrors(message);
        Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog() {
        showLoading();
    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
    }
}
