/*
 * Hosts the app's main screen: a stack of fragments in contentHolder, a top message banner, and a
 * presenter that drives them through MainContract.IMainView. Once the views are bound,
 * initAfterViews starts the socket messaging service, connects the presenter and builds a Google
 * Sign-In client. It then either reopens the last saved screen, or, when the stored user has a
 * temporary password, clears that user and asks the presenter to save the push token. Every resume
 * restarts consent loading and opens any screen named in the launch extras, then clears those
 * extras. The banner's visibility and a view tag together keep its show and hide animations from
 * overlapping.
 */
package privevik.info.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager;
import privevik.info.beans.ConsentInformationBean;
import privevik.info.model.base.ActiveFragment;
import privevik.info.model.base.FragmentToLaunch;
import privevik.info.model.base.FuelType;
import privevik.info.model.base.Notification;
import privevik.info.model.base.Room;
import privevik.info.mvp.contracts.MainContract;
import privevik.info.mvp.presenters.MainPresenter;
import privevik.info.services.SocketMessagingService_;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.utils.ObjectConverter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class ActivityMain extends BaseFragmentActivity implements MainContract.IMainView {

    @App
    RatesApplication app;
    @Bean
    SettingsManager settingsManager;

    /**
     * Built in initAfterViews with enableAutoManage, which ties the client's connection to this
     * activity's lifecycle.
     */
    GoogleApiClient googleApiClient;

    /**
     * The banner views are looked up in bindViews rather than injected, so they stay null until it
     * runs or if the layout lacks them; showMessage and hideMessage return early when the views
     * they check are null.
     */
    View topMessageView;
    TextView topMessageText;
    ImageView topMessageClose;
    ImageView topMessageIcon;

    @ViewById
    TextView title;
    @ViewById
    ImageView btnCommand;
    @ViewById
    FrameLayout contentHolder;

    @Bean
    MainPresenter presenter;

    @Extra
    Room room;
    @Extra
    Notification notification;
    /**
     * Defaults to FRAGMENT_NULL, so showLaunchFragment opens nothing when the intent lacks this
     * extra. ActivityMain_.injectExtras overwrites it only when the key is present.
     */
    @Extra
    FragmentToLaunch fragmentToLaunch = FragmentToLaunch.FRAGMENT_NULL;
    @Extra
    int currencyIdFrom;

    @Bean
    ObjectConverter objectConverter;

    @Bean
    ConsentInformationBean consentInformation;

    /**
     * A single Runnable instance, so the removeCallbacks calls in showMessage and onDestroy cancel
     * the exact callback that postDelayed queued; a fresh lambda on each call would not match it.
     */
    private final Runnable hideMessageRunnable = this::hideMessage;

    /**
     * Bound to btnBack in ActivityMain_.onViewChanged, so the on-screen back button behaves like
     * the system back key.
     */
    @Click(R.id.btnBack)
    void popTopFragment() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the messaging service that initAfterViews started, using the same application
        // context.
        SocketMessagingService_.intent(app.getApplicationContext()).stop();
        // Drops any pending auto-hide so it cannot run after the activity is gone.
        if (topMessageView != null)
            topMessageView.removeCallbacks(hideMessageRunnable);
        // Pairs with the connectView call in initAfterViews.
        if (presenter != null)
            presenter.disconnectView();
        super.onDestroy();
    }

    @AfterViews
    void initAfterViews() {
        // Started here and stopped in onDestroy, so the service runs for this activity's lifetime.
        SocketMessagingService_.intent(app.getApplicationContext()).start();

        // The presenter is connected before savePushToken can be called further down.
        presenter.connectView(this);
        // Until bindViews runs, the banner fields are null and showMessage does nothing.
        bindViews();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, connectionResult -> {
                    // Connection failures are only logged.
                    Log.d("LogRates", "googleApiClient.connectionResult = " + connectionResult.getErrorMessage());
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // With no stored user, or a user without a temporary password, the screen saved by
        // selectActiveFragment is reopened. A temporary-password user is cleared and the push
        // token is saved instead, so no screen is selected on this path.
        if (settingsManager.getUser() == null || !settingsManager.getUser().isTmpPassword()) {
            selectActiveFragment(settingsManager.getSettingsLocal().getActiveScreen());
        } else {
            settingsManager.setUser(null);
            presenter.savePushToken();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads consent information on every resume. showConsentInformationDialog, the view
        // method for consent, acts only while no consent status is stored.
        presenter.startConsentInformationLoading();
        // Runs on every resume; a launch request carried by the intent is handled once.
        showLaunchFragment();
    }

    /**
     * room takes precedence over notification, so only one of them is opened. fragmentToLaunch is
     * handled separately: with a room and FRAGMENT_CALCULATOR, for example, the message screen is
     * pushed first and the calculator then goes on top of it.
     */
    private void showLaunchFragment() {
        if (room != null) {
            // The room is converted to its DAO form before the message fragment receives it.
            putFragmentOnTop(FragmentMessage_.builder()
                    .mRoom(objectConverter.getRoomDaoFromPojo(room)).build());
        } else if (notification != null) {
            putFragmentOnTop(FragmentNotificationsEdit_.builder()
                    .notification(notification).build());
        }

        if (fragmentToLaunch == FragmentToLaunch.FRAGMENT_CALCULATOR) {
            // If a calculator is already on top, it is swapped for a fresh instance instead of
            // stacking a second copy.
            if (getTopFragment() instanceof FragmentCalculatorCurrency) {
                replaceFragmentOnTop(FragmentCalculatorCurrency_.builder().build());
            } else {
                showFragment(FragmentCalculatorCurrency_.builder().build());
            }
        } else if (fragmentToLaunch == FragmentToLaunch.FRAGMENT_PURCHASES) {
            if (getTopFragment() instanceof FragmentSettingsPurchases) {
                replaceFragmentOnTop(FragmentSettingsPurchases_.builder().build());
            } else {
                // Only a newly pushed purchases screen gets standAloneLaunch(true); one that
                // replaces a purchases screen already on top is built without it.
                showFragment(FragmentSettingsPurchases_.builder()
                        .standAloneLaunch(true)
                        .build());
            }
        }
        // Reset so a later resume does not open the same screen again.
        fragmentToLaunch = FragmentToLaunch.FRAGMENT_NULL;
        room = null;
        notification = null;
    }

    public void openMenu() {
        selectActiveFragment(ActiveFragment.FRAGMENT_MENU);
    }

    /**
     * Menu is pushed over the current stack and Settings replaces only the top fragment; neither
     * is saved. Every other choice replaces the whole stack and is persisted as the active screen,
     * which initAfterViews reopens at the next start. A null value, such as when no screen has
     * been saved yet, opens nothing.
     */
    public void selectActiveFragment(ActiveFragment fragment) {
        if (fragment == null) return;

        switch (fragment) {
            case FRAGMENT_MENU:
                putFragmentOnTop(new FragmentMenu_());
                break;
            case FRAGMENT_SETTINGS:
                replaceFragmentOnTop(new FragmentSettings_());
                break;
            case FRAGMENT_CRYPTO_CURRENCY_RATES:
                replaceAllFragments(new FragmentCrypto_());
                // Persisted after the replace, so the saved screen matches what is shown.
                settingsManager.persistSettingsLocal(settingsLocal -> settingsLocal.setActiveScreen(fragment));
                break;
            case FRAGMENT_FUEL:
                replaceAllFragments(new FragmentFuel_());
                settingsManager.persistSettingsLocal(settingsLocal -> settingsLocal.setActiveScreen(fragment));
                break;
            case FRAGMENT_ADS:
                replaceAllFragments(FragmentAds_.builder()
                        .showUsersAds(false)
                        .build());
                settingsManager.persistSettingsLocal(settingsLocal -> settingsLocal.setActiveScreen(fragment));
                break;
            case FRAGMENT_NEWS:
                replaceAllFragments(FragmentNews_.builder().build());
                settingsManager.persistSettingsLocal(settingsLocal -> settingsLocal.setActiveScreen(fragment));
                break;
            // Any value not listed above opens the currencies screen and persists that value
            // unchanged.
            default:
                replaceAllFragments(new FragmentCurrencies_());
                settingsManager.persistSettingsLocal(settingsLocal -> settingsLocal.setActiveScreen(fragment));
                break;
        }
    }

    /**
     * A currencyId of -1 turns on edit mode; any other id is preselected. requestCode travels with
     * the fragment so its result can be matched later.
     */
    public void showCurrencySelect(int currencyId, boolean showLocalCurrency, int requestCode) {
        putFragmentOnTop(FragmentCurrencySelect_.builder()
                .selectedCurrencyId(currencyId)
                .showLocalCurrency(showLocalCurrency)
                .editMode(currencyId == -1)
                .build(), requestCode);
    }

    public void showBankSelect(int bankId, int requestCode) {
        putFragmentOnTop(FragmentBankSelect_.builder().bankId(bankId).build(), requestCode);
    }

    public void showCryptoSelect(String currencyId, int requestCode) {
        putFragmentOnTop(FragmentCryptoSelect_.builder().selectedCurrencyId(currencyId).build(), requestCode);
    }

    /**
     * extraFuelType is passed through to the picker as isExtraFuelType, and the selection is tied
     * to requestCode.
     */
    public void showFuelTypeSelect(FuelType fuelType, boolean extraFuelType, int requestCode) {
        putFragmentOnTop(FragmentFuelSelect_.builder()
                        .selectedFuelType(fuelType)
                        .isExtraFuelType(extraFuelType)
                        .build(), requestCode);
    }

    /**
     * Pushes the fragment over the current stack with no request code.
     */
    public void showFragment(BaseFragment fragment) {
        putFragmentOnTop(fragment);
    }

    /**
     * Uses the window token of the given view. If no input service is returned, nothing happens.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each attached fragment receives every result, so each fragment must check requestCode
        // itself; null entries in the list are skipped.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null)
                frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded the same way, to every non-null fragment.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null)
                frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showConsentInformationDialog() {
        // Once any consent status is stored, the dialog is not initialised again.
        if (settingsManager.getSettingsLocal().getConsentStatus() == null)
            consentInformation.init(this);
    }

    /**
     * Both the close icon and the banner itself dismiss the message. showMessage later replaces
     * the banner's own click listener on each call.
     */
    void bindViews() {
        topMessageView = findViewById(R.id.topMessage);
        topMessageIcon = findViewById(R.id.topMessageIcon);
        topMessageText = findViewById(R.id.topMessageText);
        topMessageClose = findViewById(R.id.topMessageClose);

        if (topMessageClose != null)
            topMessageClose.setOnClickListener(v -> hideMessage());

        if (topMessageView != null)
            topMessageView.setOnClickListener(v -> hideMessage());
    }

    @Override
    public void showMessage(String messageText, View.OnClickListener messageListener, int icon, Animation iconAnimation) {
        // Empty text, or a missing banner, text or close view, leaves the banner unchanged.
        if (messageText.isEmpty() || topMessageView == null ||
                topMessageText == null || topMessageClose == null)
            return;

        // An icon of -1 means no icon, so the icon view is hidden; any other value is loaded as a
        // drawable resource.
        if (icon == -1) {
            topMessageIcon.setVisibility(View.GONE);
        } else {
            topMessageIcon.setImageDrawable(RatesApplication_.getInstance()
                    .getResources().getDrawable(icon));
            topMessageIcon.setVisibility(View.VISIBLE);
        }

        if (iconAnimation != null) {
            topMessageIcon.startAnimation(iconAnimation);
        }

        topMessageText.setText(messageText);
        // With no listener, tapping the banner only dismisses it.
        if (messageListener != null)
            topMessageView.setOnClickListener(v -> {
                // The caller's listener runs before the banner is dismissed.
                messageListener.onClick(v);
                hideMessage();
            });
        else
            topMessageView.setOnClickListener(v -> hideMessage());

        // The banner animates in only when it is hidden and no hide is in progress (tag is null).
        // If it is already visible, only the text, icon and listener change, and the auto-hide
        // timer is not restarted. For example, a second message shown one second after the first
        // will disappear on the first message's timer.
        if (topMessageView.getVisibility() == View.GONE && topMessageView.getTag() == null) {
            Animation viewShow = AnimationUtils.loadAnimation(this, R.anim.message_top_show);
            viewShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view becomes visible as the animation starts, so it stays on screen for
                    // the whole slide-in.
                    topMessageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            topMessageView.startAnimation(viewShow);

            // Cancels any earlier pending hide before queuing a new one; postDelayed reads the
            // delay from the resource in milliseconds.
            topMessageView.removeCallbacks(hideMessageRunnable);
            topMessageView.postDelayed(hideMessageRunnable,
                    getResources().getInteger(R.integer.message_top_hide_delay));
        }
    }

    public void hideMessage() {
        // Acts only while the banner is visible and no hide is already running, so a tap that
        // arrives while the timer's hide animation is playing does not start it again.
        if (topMessageView != null && topMessageView.getVisibility() == View.VISIBLE &&
                topMessageView.getTag() == null) {
            Animation viewHide = AnimationUtils.loadAnimation(this, R.anim.message_top_hide);
            viewHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The tag marks a hide in progress; showMessage and hideMessage both check it.
                    topMessageView.setTag(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the tag together with setting GONE lets the next showMessage
                    // animate the banner in again.
                    topMessageView.setTag(null);
                    topMessageView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            topMessageView.startAnimation(viewHide);
        }
    }

    /**
     * Empty: progress requests do nothing on this screen.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }
}
