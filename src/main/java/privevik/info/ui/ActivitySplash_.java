/*
 * ActivitySplash subclass that injects beans and intent extras in onCreate, then sets the layout.
 * Setting the layout triggers onViewChanged, which binds progressLogView and calls onViewsReady.
 * Static intent builders write showCalculator and calculatorCurrencyIdFrom under the keys that
 * loadExtras reads, and setIntent reloads them from a newly delivered intent.
 */
package privevik.info.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.ObjectMapperBean_;
import privevik.info.mvp.presenters.AppInitPresenter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySplash_ extends ActivitySplash
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key is shared by a builder setter and loadExtras, and matches the field name it fills.
     */
    public final static String SHOW_CALCULATOR_EXTRA = "showCalculator";
    public final static String CALCULATOR_CURRENCY_ID_FROM_EXTRA = "calculatorCurrencyIdFrom";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while beans are injected and the parent onCreate runs,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, so onViewsReady runs only after beans and extras are set.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(this);
        objectMapperBean = ObjectMapperBean_.getInstance_(this);
        presenter = AppInitPresenter_.getInstance_(this);
        // Extras are read after the beans, into the fields declared by ActivitySplash.
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds progressLogView and runs
        // onViewsReady again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivitySplash_.IntentBuilder_ intent(Context context) {
        return new ActivitySplash_.IntentBuilder_(context);
    }

    public static ActivitySplash_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActivitySplash_.IntentBuilder_(fragment);
    }

    public static ActivitySplash_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivitySplash_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view id progressLog is bound to the field progressLogView.
        progressLogView = ((TextView) hasViews.internalFindViewById(R.id.progressLog));
        // Runs after binding, so onViewsReady can hide progressLogView straight away.
        onViewsReady();
    }

    /**
     * Only keys that are present overwrite fields. Otherwise the values stay at their defaults,
     * false and -1, so startApplication skips the currency step.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOW_CALCULATOR_EXTRA)) {
                showCalculator = extras_.getBoolean(SHOW_CALCULATOR_EXTRA);
            }
            if (extras_.containsKey(CALCULATOR_CURRENCY_ID_FROM_EXTRA)) {
                calculatorCurrencyIdFrom = extras_.getInt(CALCULATOR_CURRENCY_ID_FROM_EXTRA);
            }
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent.
        loadExtras();
    }

    /**
     * Remembers its starter so startForResult can launch from a support fragment, a platform
     * fragment or a context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySplash_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ActivitySplash_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySplash_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySplash_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins, then a platform fragment, then an activity. A plain Context
            // uses startActivity, where requestCode has no effect.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivitySplash_.IntentBuilder_ showCalculator(boolean showCalculator) {
            return super.extra(SHOW_CALCULATOR_EXTRA, showCalculator);
        }

        public ActivitySplash_.IntentBuilder_ calculatorCurrencyIdFrom(int calculatorCurrencyIdFrom) {
            // The id set here decides the currency pair that startApplication stores; -1 stores
            // nothing.
            return super.extra(CALCULATOR_CURRENCY_ID_FROM_EXTRA, calculatorCurrencyIdFrom);
        }

    }

}
