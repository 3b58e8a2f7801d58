/*
 * Subclass of FragmentNotificationsEdit that carries out the wiring its annotations declare.
 * onCreate runs init_, which registers for view callbacks, reads the notification argument,
 * obtains the application, settings manager and presenter instances, and restores saved state.
 * onCreateView inflates the layout, and onViewCreated triggers onViewChanged, which looks up every
 * view, attaches click listeners and finally calls setupViews. onDestroyView nulls the view
 * fields, which is why the base class null-checks them. Activity results are routed to the
 * currency and bank handlers by request code, and FragmentBuilder_ creates instances with their
 * arguments.
 */
package privevik.info.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.Notification;
import privevik.info.mvp.presenters.NotificationsPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentNotificationsEdit_
    extends FragmentNotificationsEdit
    implements HasViews, OnViewChangedListener
{

    /**
     * The same key is used for the fragment argument, the builder and the saved instance state.
     */
    public final static String NOTIFICATION_ARG = "notification";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed while init_ runs, so the registration in init_ goes to this
        // fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before inflation or after destruction there is no view, so every lookup returns null and
        // the null checks in onViewChanged skip the listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. Otherwise the layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_notifications_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are released so the destroyed hierarchy is not retained while the
        // fragment instance lives on.
        contentView_ = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        statusSwitch = null;
        currencyHolder = null;
        bankHolder = null;
        currencyLogo = null;
        bankLogo = null;
        currencyCodeView = null;
        bankNameView = null;
        transactionTypeView = null;
        conditionView = null;
        rateEdit = null;
        overlayView = null;
        conditionSelectView = null;
        transactionTypeSelectView = null;
        createButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before restoreState, so a saved notification, including edits made on
        // it, overrides the original argument after recreation.
        injectFragmentArguments_();
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = NotificationsPresenter_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentNotificationsEdit_.FragmentBuilder_ builder() {
        return new FragmentNotificationsEdit_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is bound to its layout id. The labels use the selectTransactionType and
        // selectCondition ids, which expandOptions compares against.
        this.menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        this.backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        this.commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        this.statusSwitch = ((Switch) hasViews.internalFindViewById(R.id.switchStatus));
        this.currencyHolder = hasViews.internalFindViewById(R.id.currencyHolder);
        this.bankHolder = hasViews.internalFindViewById(R.id.bankHolder);
        this.currencyLogo = ((ImageView) hasViews.internalFindViewById(R.id.currencyLogo));
        this.bankLogo = ((ImageView) hasViews.internalFindViewById(R.id.bankLogo));
        this.currencyCodeView = ((TextView) hasViews.internalFindViewById(R.id.currencyCode));
        this.bankNameView = ((TextView) hasViews.internalFindViewById(R.id.bankName));
        this.transactionTypeView = ((TextView) hasViews.internalFindViewById(R.id.selectTransactionType));
        this.conditionView = ((TextView) hasViews.internalFindViewById(R.id.selectCondition));
        this.rateEdit = ((EditText) hasViews.internalFindViewById(R.id.rate));
        this.overlayView = hasViews.internalFindViewById(R.id.overlayBlack);
        this.conditionSelectView = hasViews.internalFindViewById(R.id.conditionSelect);
        this.transactionTypeSelectView = hasViews.internalFindViewById(R.id.transactionTypeSelect);
        this.createButton = ((Button) hasViews.internalFindViewById(R.id.btnCreate));
        // The four option views are not stored in fields; they only receive click listeners.
        View view_condition_more = hasViews.internalFindViewById(R.id.conditionMoreThan);
        View view_condition_less = hasViews.internalFindViewById(R.id.conditionLessThan);
        View view_transaction_bid = hasViews.internalFindViewById(R.id.transactionTypeBid);
        View view_transaction_ask = hasViews.internalFindViewById(R.id.transactionTypeAsk);
        if (createButton != null) {
            createButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.submit();
                }

            });
        }
        if (conditionView != null) {
            conditionView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.expandOptions(view);
                }

            });
        }
        if (transactionTypeView != null) {
            transactionTypeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.expandOptions(view);
                }

            });
        }
        if (view_condition_more != null) {
            view_condition_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.onOptionClick(view);
                }

            });
        }
        if (view_condition_less != null) {
            view_condition_less.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.onOptionClick(view);
                }

            });
        }
        if (view_transaction_bid != null) {
            view_transaction_bid.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.onOptionClick(view);
                }

            });
        }
        if (view_transaction_ask != null) {
            view_transaction_ask.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.onOptionClick(view);
                }

            });
        }
        if (overlayView != null) {
            overlayView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentNotificationsEdit_.this.onOptionClick(view);
                }

            });
        }
        // Called last, after every field and listener is in place. setupViews replaces the overlay
        // listener with one that calls the same onOptionClick.
        setupViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(NOTIFICATION_ARG)) {
                this.notification = ((Notification) args.getParcelable(NOTIFICATION_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in restoreState.
        outState.putParcelable("notification", this.notification);
        outState.putBoolean("isCanCreateActive", this.canCreateActive);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A first creation has no bundle, so the fields keep the argument value and the default of
        // true for canCreateActive.
        if (savedInstanceState == null) {
            return ;
        }
        this.notification = ((Notification) savedInstanceState.getParcelable("notification"));
        this.canCreateActive = savedInstanceState.getBoolean("isCanCreateActive");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 8 match the requests made in bindNotification; any other code is ignored
        // here.
        switch (requestCode) {
            case 1:
                onCurrencySelected(resultCode, data);
                break;
            case 8:
                onBankSelected(resultCode, data);
                break;
        }
    }

    /**
     * Each instance built gets the builder's argument bundle. Without a notification argument, the
     * fragment opens in create mode.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentNotificationsEdit_.FragmentBuilder_, FragmentNotificationsEdit>
    {


        @Override
        public FragmentNotificationsEdit build() {
            FragmentNotificationsEdit_ fragment_ = new FragmentNotificationsEdit_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentNotificationsEdit_.FragmentBuilder_ notification(Notification notification) {
            // Stored under the same key that injectFragmentArguments_ reads.
            args.putParcelable("notification", notification);
            return this;
        }

    }

}
