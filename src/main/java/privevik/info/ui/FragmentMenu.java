/*
 * Side menu that shows entries according to whether a user is signed in, stretches a spacer to
 * fill the scroll area, shows an unread-message badge, and routes every entry click to the hosting
 * ActivityMain. The annotated fields and the presenter are filled in before initViews runs.
 * initViews connects the presenter, which may later call showUnreadMessageCount, and onDestroyView
 * disconnects it. onMenuClick either switches the active screen, stacks a new fragment on top,
 * signs out, or opens an external app or mail client.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.ActiveFragment;
import privevik.info.mvp.contracts.MenuContract;
import privevik.info.mvp.presenters.MenuPresenter;
import privevik.info.ui.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_menu)
public class FragmentMenu extends BaseFragment implements MenuContract.IMenuView {

	@App
	RatesApplication app;

	@ViewById
	ScrollView scrollView;

	@ViewById
	LinearLayout menuHolder;

	@ViewById
	FrameLayout menuSpacer;

	@ViewById
	View signInView;

	@ViewById
	View signOutView;

	@ViewById
	View adsMyView;

	@ViewById
	View messagesView;

	@ViewById
	View notificationsView;

	@ViewById
	View messageBadge;

	@ViewById
	TextView messageBadgeText;

	@Bean
	MenuPresenter presenter;

	@AfterViews
	void initViews() {
		// Connected first, so the unread-count request below has a view to report back to.
		presenter.connectView(this);
		// A null user means signed out: only sign-in is visible. With a user, sign-in is hidden
		// and sign-out, own ads, messages and notifications are shown.
		signInView.setVisibility(settingsManager.getUser() == null ? View.VISIBLE : View.GONE);
		signOutView.setVisibility(settingsManager.getUser() == null ? View.GONE : View.VISIBLE);
		adsMyView.setVisibility(settingsManager.getUser() == null ? View.GONE : View.VISIBLE);
		messagesView.setVisibility(settingsManager.getUser() == null ? View.GONE : View.VISIBLE);
		notificationsView.setVisibility(settingsManager.getUser() == null ? View.GONE : View.VISIBLE);
		// Posting defers the measurement to a later main-thread pass, after the views have been
		// laid out and have real sizes.
		menuHolder.post(() -> {
			// By the time the runnable runs, the view may have been destroyed and these fields set
			// to null.
			if(scrollView == null || menuHolder == null || menuSpacer == null) {
				return;
			}
			Rect svRect = new Rect();
			Rect mhRect = new Rect();
			scrollView.getGlobalVisibleRect(svRect);
			menuHolder.getGlobalVisibleRect(mhRect);
			// Example: a scroll area 1200 pixels high and a menu 900 high give a 300-pixel spacer,
			// so menu plus spacer fill the scroll area. When the menu is taller, the spacer is
			// left as it is.
			if (mhRect.height() < svRect.height()) {
				LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) menuSpacer.getLayoutParams();
				slp.height = svRect.height() - mhRect.height();
				menuSpacer.setLayoutParams(slp);
			}
		});
		// Only signed-in users ask for a count, so the badge stays in its layout state otherwise.
		if (settingsManager.getUser() != null) {
			presenter.getUnreadMessageCount();
		}
	}

	@Override
	public void onDestroyView() {
		if (presenter != null) {
			presenter.disconnectView();
		}
		super.onDestroyView();
	}

	/**
	 * Both progress callbacks are empty; the menu shows no progress indicator.
	 */
	@Override
	public void showProgressDialog() {
	}

	@Override
	public void hideProgressDialog() {
	}

	@Override
	public void showUnreadMessageCount(int unreadMessages) {
		// Zero or a negative count hides the badge; for example, 3 shows the badge with the text
		// "3".
		if (unreadMessages > 0) {
			messageBadgeText.setText(String.valueOf(unreadMessages));
			messageBadge.setVisibility(View.VISIBLE);
		} else {
			messageBadge.setVisibility(View.GONE);
		}
	}

	@Click({R.id.menuCurrencyRates, R.id.menuCryptoRates, R.id.menuFuelRates, R.id.menuAds, R.id.menuSettings, R.id.menuNews,
			R.id.menuNotifications, R.id.menuAdsMy, R.id.menuMessages, R.id.menuSignIn, R.id.menuSignOut, R.id.menuFacebook, R.id.menuReport})
	void onMenuClick(View v) {
		// Clicks that arrive after the fragment has been detached are ignored.
		if (getActivity() == null) {
			return;
		}
		// Assumes the host is ActivityMain; any other host throws ClassCastException.
		ActivityMain activity = (ActivityMain) getActivity();
		switch (v.getId()) {
			case R.id.menuCurrencyRates:
				// Tapping the entry for the screen that is already active acts as a back press and
				// closes the menu instead of reselecting the screen.
				if (settingsManager.getSettingsLocal().getActiveScreen() != ActiveFragment.FRAGMENT_CURRENCY_RATES) {
					activity.selectActiveFragment(ActiveFragment.FRAGMENT_CURRENCY_RATES);
				} else {
					activity.onBackPressed();
				}
				break;
			case R.id.menuCryptoRates:
				if (settingsManager.getSettingsLocal().getActiveScreen() != ActiveFragment.FRAGMENT_CRYPTO_CURRENCY_RATES) {
					activity.selectActiveFragment(ActiveFragment.FRAGMENT_CRYPTO_CURRENCY_RATES);
				} else {
					activity.onBackPressed();
				}
				break;
			case R.id.menuFuelRates:
				if (settingsManager.getSettingsLocal().getActiveScreen() != ActiveFragment.FRAGMENT_FUEL) {
					activity.selectActiveFragment(ActiveFragment.FRAGMENT_FUEL);
				} else {
					activity.onBackPressed();
				}
				break;
			// Ads and settings are always reselected, without the back-press shortcut used by the
			// rate and news entries.
			case R.id.menuAds:
				activity.selectActiveFragment(ActiveFragment.FRAGMENT_ADS);
				break;
			case R.id.menuAdsMy:
				activity.replaceFragmentOnTop(FragmentAds_.builder().showUsersAds(true).build());
				break;
			case R.id.menuMessages:
				activity.replaceFragmentOnTop(FragmentRoom_.builder().build());
				break;
			case R.id.menuSettings:
				activity.selectActiveFragment(ActiveFragment.FRAGMENT_SETTINGS);
				break;
			case R.id.menuNews:
				if (settingsManager.getSettingsLocal().getActiveScreen() != ActiveFragment.FRAGMENT_NEWS) {
					activity.selectActiveFragment(ActiveFragment.FRAGMENT_NEWS);
				} else {
					activity.onBackPressed();
				}
				break;
			case R.id.menuNotifications:
				activity.replaceFragmentOnTop(FragmentNotifications_.builder().build());
				break;
			case R.id.menuSignIn:
				activity.replaceFragmentOnTop(FragmentSignIn_.builder().build());
				break;
			case R.id.menuSignOut:
				// The local database is cleared first. Push-token removal and the back press then
				// run through sendToActivityAction against the main activity's presenter.
				presenter.clearLocalDb();
				sendToActivityAction(main -> {
					main.presenter.removePushToken();
					main.onBackPressed();
				});
				break;
			case R.id.menuFacebook:
				openFacebook(activity);
				break;
			case R.id.menuReport:
				sendReport();
				break;
			default:
				activity.onBackPressed();
				break;
		}
	}

	/**
	 * getPackageInfo throws when the package is not installed, so control falls to the web URL.
	 * Because the catch takes any Exception, a failing startActivity for the app URL also ends up
	 * on the web URL. A failure of the second startActivity is not caught.
	 */
	private void openFacebook(Activity activity) {
		Intent intent;
		try {
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			String facebookUrl = getString(R.string.menu_facebook_url_app);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
			startActivity(intent);
		} catch (Exception e) {
			String facebookUrl = getString(R.string.menu_facebook_url_web);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
			startActivity(intent);
		}
	}

	private void sendReport() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// menu_report_mail_to is a format string filled with the recipient, subject and body
			// strings, in that order.
			intent.setData(Uri.parse(getString(R.string.menu_report_mail_to,
					getString(R.string.menu_report_to),
					getString(R.string.menu_report_subject),
					getString(R.string.menu_report_text))));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			sendToActivityAction(activity ->
					Toast.makeText(activity, getString(R.string.menu_report_error_no_mail_client),
							Toast.LENGTH_SHORT).show());
		}
	}
}
