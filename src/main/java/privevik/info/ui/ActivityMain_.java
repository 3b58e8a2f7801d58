/*
 * ActivityMain subclass that does the wiring ActivityMain's annotations describe. onCreate injects
 * beans and intent extras, runs the parent onCreate, then sets the layout. Setting the layout
 * triggers onViewChanged, which binds the views, attaches the back button handler and calls
 * initAfterViews. Static intent builders write extras under the same keys that injectExtras reads,
 * and setIntent reloads those extras from a newly delivered intent.
 */
package privevik.info.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.ConsentInformationBean_;
import privevik.info.model.base.FragmentToLaunch;
import privevik.info.model.base.Notification;
import privevik.info.model.base.Room;
import privevik.info.mvp.presenters.MainPresenter_;
import privevik.info.utils.ObjectConverter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityMain_ extends ActivityMain
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras. The setter name, the key and
     * the target field can differ: mRoom() writes "mRoom", which is read into room, and
     * "calculatorCurrencyIdFrom" is read into currencyIdFrom.
     */
    public final static String M_ROOM_EXTRA = "mRoom";
    public final static String M_NOTIFICATION_EXTRA = "mNotification";
    public final static String FRAGMENT_TO_LAUNCH_EXTRA = "fragmentToLaunch";
    public final static String CALCULATOR_CURRENCY_ID_FROM_EXTRA = "calculatorCurrencyIdFrom";
    /**
     * This activity's own notifier; injectBeans registers this activity as its listener, and
     * setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while beans are injected and the parent
        // onCreate runs, so registerOnViewChangedListener in injectBeans attaches to it. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans and extras are filled in before the parent onCreate, so the fields are already set
        // when it runs.
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last: it fires notifyViewChanged, then onViewChanged, then initAfterViews, so
        // every bean and extra is ready by then.
        setContentView(R.layout.activity_main);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(this);
        presenter = MainPresenter_.getInstance_(this);
        objectConverter = ObjectConverter_.getInstance_(this);
        consentInformation = ConsentInformationBean_.getInstance_(this);
        // Extras are read after the beans are set.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds the views and runs
        // initAfterViews again.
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

    public static ActivityMain_.IntentBuilder_ intent(Context context) {
        return new ActivityMain_.IntentBuilder_(context);
    }

    public static ActivityMain_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActivityMain_.IntentBuilder_(fragment);
    }

    public static ActivityMain_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityMain_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds the injected view fields. A layout without btnBack simply gets no back handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        btnCommand = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        contentHolder = ((FrameLayout) hasViews.internalFindViewById(R.id.contentHolder));
        View view_btnBack = hasViews.internalFindViewById(R.id.btnBack);
        if (view_btnBack!= null) {
            view_btnBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityMain_.this.popTopFragment();
                }

            }
            );
        }
        // Runs only after the fields above are bound, so initAfterViews can use them.
        initAfterViews();
    }

    /**
     * Only keys that are present overwrite fields. Absent keys keep the current values; on first
     * creation fragmentToLaunch therefore stays FRAGMENT_NULL. If the intent has no extras at all,
     * nothing changes.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey(M_ROOM_EXTRA)) {
                room = ((Room) extras.getParcelable(M_ROOM_EXTRA));
            }
            if (extras.containsKey(M_NOTIFICATION_EXTRA)) {
                notification = ((Notification) extras.getParcelable(M_NOTIFICATION_EXTRA));
            }
            if (extras.containsKey(FRAGMENT_TO_LAUNCH_EXTRA)) {
                fragmentToLaunch = ((FragmentToLaunch) extras.getSerializable(FRAGMENT_TO_LAUNCH_EXTRA));
            }
            if (extras.containsKey(CALCULATOR_CURRENCY_ID_FROM_EXTRA)) {
                currencyIdFrom = extras.getInt(CALCULATOR_CURRENCY_ID_FROM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // showLaunchFragment clears room, notification and fragmentToLaunch after use. Re-reading
        // extras here refills them from the new intent, so the next onResume can open the
        // requested screen.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Remembers which kind of starter it was built from; startForResult uses that to choose how to
     * launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityMain_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ActivityMain_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityMain_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityMain_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is: support fragment (options not passed), then platform fragment, then
            // activity. A plain Context falls back to startActivity, which ignores requestCode, so
            // no result is delivered.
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

        public ActivityMain_.IntentBuilder_ mRoom(Room mRoom) {
            // The cast selects the Parcelable overload of extra.
            return super.extra(M_ROOM_EXTRA, (Parcelable) mRoom);
        }

        public ActivityMain_.IntentBuilder_ mNotification(Notification mNotification) {
            // Written under "mNotification", which injectExtras reads into notification.
            return super.extra(M_NOTIFICATION_EXTRA, mNotification);
        }

        public ActivityMain_.IntentBuilder_ fragmentToLaunch(FragmentToLaunch fragmentToLaunch) {
            // Stored under "fragmentToLaunch"; injectExtras reads it back with getSerializable.
            return super.extra(FRAGMENT_TO_LAUNCH_EXTRA, fragmentToLaunch);
        }

        public ActivityMain_.IntentBuilder_ calculatorCurrencyIdFrom(int calculatorCurrencyIdFrom) {
            return super.extra(CALCULATOR_CURRENCY_ID_FROM_EXTRA, calculatorCurrencyIdFrom);
        }

    }

}
