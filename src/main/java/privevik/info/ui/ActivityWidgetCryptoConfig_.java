/*
 * Extends the crypto widget configuration screen with view binding, bean injection and an intent
 * builder. onCreate installs this instance's OnViewChangedNotifier, runs init_ so the activity
 * registers as view listener and receives its application and adapter instances, then restores the
 * previous notifier before setting the layout. Every setContentView overload then notifies the
 * listener. onViewChanged looks up each view by id, attaches the click, focus, editor and text
 * listeners that forward to the parent's handlers, and ends by calling setupViews. IntentBuilder_
 * starts the screen from a context, a framework fragment or a support fragment.
 */
package privevik.info.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.BankSelectAdapter_;
import privevik.info.adapter.CryptoSelectAdapter_;
import privevik.info.application.RatesApplication_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityWidgetCryptoConfig_ extends ActivityWidgetCryptoConfig
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate, so the listener registration in
        // init_ is recorded on onViewChangedNotifier_ and not on whatever notifier was current
        // before; restoring the previous one afterwards leaves outer code as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the swap, and the overridden setContentView then triggers
        // onViewChanged, so views are bound and setupViews runs only once the layout exists.
        setContentView(R.layout.activity_widget_config);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a view of the wrong type fails
        // with ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Must happen before setContentView notifies; without a registered listener
        // notifyViewChanged would reach nobody and no view field would be assigned.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RatesApplication_.getInstance();
        cryptoAdapter = CryptoSelectAdapter_.getInstance_(this);
        bankAdapter = BankSelectAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has attached the content, so
        // internalFindViewById can find the new views.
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

    public static ActivityWidgetCryptoConfig_.IntentBuilder_ intent(Context context) {
        return new ActivityWidgetCryptoConfig_.IntentBuilder_(context);
    }

    public static ActivityWidgetCryptoConfig_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityWidgetCryptoConfig_.IntentBuilder_(fragment);
    }

    public static ActivityWidgetCryptoConfig_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActivityWidgetCryptoConfig_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout stays null; the null checks below only guard listener
        // attachment, and setupViews is still called.
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        addWidgetButton = ((Button) hasViews.internalFindViewById(R.id.cmdAddWidget));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        searchHolder = hasViews.internalFindViewById(R.id.searchHolder);
        searchEdit = ((EditText) hasViews.internalFindViewById(R.id.search));
        clearButton = hasViews.internalFindViewById(R.id.btnSearchClear);
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        if (addWidgetButton != null) {
            addWidgetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityWidgetCryptoConfig_.this.onAddWidgetClicked();
                }
            });
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityWidgetCryptoConfig_.this.onClearSearchClicked(view);
                }
            });
        }
        if (searchEdit != null) {
            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ActivityWidgetCryptoConfig_.this.onSearchFocusChanged(view, hasFocus);
                }
            });
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Always returns true, so every editor action is reported as consumed once
                    // onSearchEditorAction has run, whatever the action id.
                    ActivityWidgetCryptoConfig_.this.onSearchEditorAction(textView, i, keyEvent);
                    return true;
                }
            });
        }
        {
            // Looks up the same search id again as a plain TextView; afterTextChanged forwards to
            // onSearchTextChanged once per edit, after the text has changed.
            TextView textView = ((TextView) hasViews.internalFindViewById(R.id.search));
            if (textView!= null) {
                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        ActivityWidgetCryptoConfig_.this.onSearchTextChanged();
                    }
                });
            }
        }
        // Runs last, so setupViews sees every view field and listener already in place.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityWidgetCryptoConfig_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityWidgetCryptoConfig_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityWidgetCryptoConfig_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityWidgetCryptoConfig_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target order: support fragment first (without lastOptions), then framework
            // fragment, then an Activity context; a context that is not an Activity cannot receive
            // results, so it falls back to startActivity and the request code is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
