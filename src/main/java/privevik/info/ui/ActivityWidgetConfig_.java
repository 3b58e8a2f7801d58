/*
 * Supplies the wiring that the annotations on ActivityWidgetConfig ask for: it fills the
 * application and adapter fields, binds view fields by id, connects the add button to
 * onNextClicked and then runs setupViews. Control flows from onCreate, which registers this
 * instance for view-change notifications, to setContentView, whose notification calls
 * onViewChanged once the layout exists. IntentBuilder_ builds intents that start this activity
 * from a context or from either kind of fragment.
 */
package privevik.info.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.BankSelectAdapter_;
import privevik.info.adapter.CurrencySelectAdapter_;
import privevik.info.application.RatesApplication_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityWidgetConfig_ extends ActivityWidgetConfig
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs with this instance's notifier installed, so its listener registration lands
        // here; the previous notifier is restored after super.onCreate so other instances are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout last triggers notifyViewChanged, so views are bound and setupViews
        // runs only after super.onCreate has finished.
        setContentView(R.layout.activity_widget_config);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RatesApplication_.getInstance();
        // The adapters are obtained with this activity as context before any view exists.
        currencyAdapter = CurrencySelectAdapter_.getInstance_(this);
        bankAdapter = BankSelectAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the view fields get bound whichever one is
        // used.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names map to layout ids that differ from them, such as backButton to btnBack and
        // recyclerView to list; an id absent from the layout leaves its field null.
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        addWidgetButton = ((Button) hasViews.internalFindViewById(R.id.cmdAddWidget));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        searchHolder = hasViews.internalFindViewById(R.id.searchHolder);
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Routes the add button to onNextClicked; this is the handler that performClick in the
        // list tap listeners triggers.
        if (addWidgetButton!= null) {
            addWidgetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityWidgetConfig_.this.onNextClicked();
                }
            });
        }
        // Runs last, after every view field is assigned, because setupViews touches titleView and
        // the toolbar buttons.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ActivityWidgetConfig_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityWidgetConfig_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), ActivityWidgetConfig_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Starts for a result through the support fragment if set, else the platform fragment,
         * else an Activity context; a plain context can only start the activity without a result,
         * and the support fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

    }

}
