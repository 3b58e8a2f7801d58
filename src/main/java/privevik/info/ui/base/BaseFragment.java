/*
 * Base fragment for screens hosted by ActivityMain. Loading, error and message UI all go through
 * sendToActivityAction, which acts only when the host is an ActivityMain. setupErrorAction caches
 * the content, error and swipe views that showErrors and hideErrors toggle later. Until it has
 * run, those calls return without effect. The target fragment is cleared in onPause and restored
 * in onResume from fields that setTargetFragment also keeps up to date.
 */
package privevik.info.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager;
import privevik.info.ui.ActivityMain;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import returnt.ru.rxservicegenerator.utils.ConnectionUtils;

@EFragment
public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RatesGoogleAnalytics {

    private Fragment savedTargetFragment;
    private int savedTargetRequestCode;

    @Bean
    protected SettingsManager settingsManager;

    Button errorButton;
    View errorView;
    TextView errorText;
    SwipeRefreshLayout swipeRefreshLayout;

    View contentView;

    @Override
    public void onResume() {
        super.onResume();
        super.setTargetFragment(savedTargetFragment, savedTargetRequestCode);
        sendAnalytics();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the target, then clears it while paused. Saving must come before clearing, or the
        // target would be lost.
        savedTargetFragment = getTargetFragment();
        savedTargetRequestCode = getTargetRequestCode();
        super.setTargetFragment(null, 0);
    }

    @Override
    public void onRefresh() {
        hideErrors();
        showLoading();
    }

    protected void setupErrorAction(String buttonText, View.OnClickListener action) {
        sendToActivityAction(activity -> {
            contentView = activity.findViewById(R.id.content);

            errorView = activity.findViewById(R.id.errorMessage);
            errorText = (TextView) activity.findViewById(R.id.errorText);
            swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe);

            errorButton = (Button) activity.findViewById(R.id.errorAction);
            // If there is no button, the views found above stay cached but no action is set.
            if (errorButton == null)
                return;

            errorButton.setText(buttonText);
            // The first tap clears the error, swaps this listener for the caller's action and
            // fires it. Later taps run the action directly, without hideErrors.
            errorButton.setOnClickListener(view -> {
                hideErrors();
                errorButton.setOnClickListener(action);
                errorButton.performClick();
            });

        });

    }

    /**
     * Hides the toolbar, content and sort button (INVISIBLE keeps their space) and starts the
     * swipe spinner; any of these views may be absent. The locals shadow the cached fields, which
     * are not changed.
     */
    protected void showLoading() {
        sendToActivityAction(activity -> {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe);
            View toolbar = activity.findViewById(R.id.toolbar);
            View contentView = activity.findViewById(R.id.content);
            View btnSort = activity.findViewById(R.id.btnSort);

            if (toolbar != null)
                toolbar.setVisibility(View.INVISIBLE);
            if (contentView != null)
                contentView.setVisibility(View.INVISIBLE);
            if (btnSort != null)
                btnSort.setVisibility(View.INVISIBLE);
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(true);
        });
    }

    protected void hideLoading() {
        sendToActivityAction(activity -> {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe);
            View toolbar = activity.findViewById(R.id.toolbar);
            View contentView = activity.findViewById(R.id.content);
            View btnSort = activity.findViewById(R.id.btnSort);

            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            if (toolbar != null)
                toolbar.setVisibility(View.VISIBLE);
            if (contentView != null)
                contentView.setVisibility(View.VISIBLE);
            if (btnSort != null)
                btnSort.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Uses the host activity's progress dialog instead of the swipe spinner.
     */
    protected void showLoadingDialog() {
        sendToActivityAction(BaseFragmentActivity::showLoading);
    }

    protected void hideLoadingDialog() {
        sendToActivityAction(BaseFragmentActivity::hideLoading);
    }

    protected void showErrors() {
        showErrors(getString(R.string.error_on_loading_message_text));
    }

    /**
     * Loading always stops first. Then a null or empty message, or views not cached by
     * setupErrorAction, end the call. Swipe stays disabled while the error shows; hideErrors
     * enables it again.
     */
    protected void showErrors(String message) {
        hideLoading();

        if (message == null || message.isEmpty())
            return;

        if (contentView == null || errorView == null || swipeRefreshLayout == null)
            return;

        swipeRefreshLayout.setEnabled(false);
        errorText.setText(message);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void hideErrors() {
        if (contentView == null || errorView == null || swipeRefreshLayout == null)
            return;
        swipeRefreshLayout.setEnabled(true);
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Shows the no-connection text with a rotating loading icon and no click action.
     */
    protected void showConnectionError() {
        showMessage(getString(R.string.message_no_internet_connection), null, R.drawable.ic_loading, AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotation));
    }

    /**
     * Each map value is added on its own line after the generic error text; an empty map gives
     * just that text.
     */
    protected void showMessage(Map<String, String> message) {
        String errorMessage = getString(R.string.error_on_loading_message_text);
        for (String error : message.values()) {
            errorMessage = errorMessage.concat("\n").concat(error);
        }

        showMessage(errorMessage);
    }

    protected void showMessage(String message) {
        // Passes no click action, no animation and -1 as the icon resource.
        showMessage(message, null, -1, null);
    }

    protected void showMessage(String message, View.OnClickListener action, @DrawableRes int iconRes, Animation iconAnimation) {
        sendToActivityAction(activity -> activity.showMessage(message, action, iconRes, iconAnimation));
    }

    protected void hideMessage() {
        sendToActivityAction(ActivityMain::hideMessage);
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
        this.savedTargetFragment = fragment;
        this.savedTargetRequestCode = requestCode;
    }

    @Override
    public void sendAnalytics() {

    }

    protected boolean isNetworkAvailable() {
        // Uses the application instance's connectivity service, so it does not depend on the
        // fragment being attached.
        return ConnectionUtils.hasConnection((ConnectivityManager) RatesApplication_.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Does nothing when the fragment is detached, hosted by another activity, or the action is
     * null.
     */
    public void sendToActivityAction(ActivityAction<ActivityMain> action) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityMain && action != null)
            action.call((ActivityMain) activity);
    }


    /**
     * Returning false lets BaseFragmentActivity handle back itself; a subclass returns true to
     * consume it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Returns false for every event class.
     */
    public <T> boolean onEventSubscribed(Class<T> eventCls) {
        return false;
    }
}
