/*
 * Subclass of FragmentMenu that injects the application, settings manager and presenter, binds the
 * menu's views, and routes clicks on the menu entries to onMenuClick. onCreate registers this
 * fragment on its own notifier while the dependencies are fetched, and onCreateView keeps the root
 * view for lookups. onViewCreated fires onViewChanged, which binds ten fields, attaches a click
 * listener to each of thirteen entries, and then calls initViews. onDestroyView clears every bound
 * field so nothing points at a destroyed hierarchy, and the builder creates instances carrying its
 * arguments bundle.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.MenuPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMenu_
    extends FragmentMenu
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered during onCreate and notifies it from onViewCreated.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView; while null, lookups return null.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in initBeans goes to this fragment's notifier; the previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Runs before super.onCreate, so settingsManager and presenter are set before any
        // superclass code can reach them.
        initBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched view type fails where the result is assigned.
        return (rootView == null)? null:(T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The menu layout is inflated only when the superclass returns no view; attach is false so
        // the container adds it later.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // After super.onDestroyView, which disconnects the presenter, all view fields are nulled.
        // The posted runnable in initViews checks three of them for this reason.
        super.onDestroyView();
        rootView = null;
        scrollView = null;
        menuHolder = null;
        menuSpacer = null;
        signInView = null;
        signOutView = null;
        adsMyView = null;
        messagesView = null;
        notificationsView = null;
        messageBadge = null;
        messageBadgeText = null;
    }

    private void initBeans(Bundle savedInstanceState) {
        // Registration must happen while this fragment's notifier is installed by onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // The presenter is obtained with the activity as context. initViews connects it to this
        // fragment.
        presenter = MenuPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after super, when rootView is set, so onViewChanged can find every view.
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder here sets no extra arguments; build() wraps whatever the base builder holds.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from layout ids here: scrollView maps to R.id.scroll, the sign-in and
        // other entry fields map to menu-prefixed ids, and the badge maps to
        // R.id.menuMessageBadge.
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll));
        menuHolder = ((LinearLayout) hasViews.internalFindViewById(R.id.menuHolder));
        menuSpacer = ((FrameLayout) hasViews.internalFindViewById(R.id.menuSpacer));
        signInView = hasViews.internalFindViewById(R.id.menuSignIn);
        signOutView = hasViews.internalFindViewById(R.id.menuSignOut);
        adsMyView = hasViews.internalFindViewById(R.id.menuAdsMy);
        messagesView = hasViews.internalFindViewById(R.id.menuMessages);
        notificationsView = hasViews.internalFindViewById(R.id.menuNotifications);
        messageBadge = hasViews.internalFindViewById(R.id.menuMessageBadge);
        messageBadgeText = ((TextView) hasViews.internalFindViewById(R.id.menuMessageBadgeText));
        // These eight entries only need click listeners, so they are held in locals rather than
        // fields.
        View view_menuCurrencyRates = hasViews.internalFindViewById(R.id.menuCurrencyRates);
        View view_menuCryptoRates = hasViews.internalFindViewById(R.id.menuCryptoRates);
        View view_menuFuelRates = hasViews.internalFindViewById(R.id.menuFuelRates);
        View view_menuAds = hasViews.internalFindViewById(R.id.menuAds);
        View view_menuSettings = hasViews.internalFindViewById(R.id.menuSettings);
        View view_menuNews = hasViews.internalFindViewById(R.id.menuNews);
        View view_menuFacebook = hasViews.internalFindViewById(R.id.menuFacebook);
        View view_menuReport = hasViews.internalFindViewById(R.id.menuReport);
        // Each listener is attached only if its view exists; every entry calls the same
        // onMenuClick, which dispatches on the view's id.
        if (view_menuCurrencyRates!= null) {
            view_menuCurrencyRates.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (view_menuCryptoRates!= null) {
            view_menuCryptoRates.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (view_menuFuelRates!= null) {
            view_menuFuelRates.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (view_menuAds!= null) {
            view_menuAds.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (view_menuSettings!= null) {
            view_menuSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (view_menuNews!= null) {
            view_menuNews.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        // The five account-dependent entries reuse the fields bound above instead of fresh
        // lookups, so their click targets are the same views whose visibility initViews sets.
        if (notificationsView!= null) {
            notificationsView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (adsMyView!= null) {
            adsMyView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (messagesView!= null) {
            messagesView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (signInView!= null) {
            signInView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (signOutView!= null) {
            signOutView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (view_menuFacebook!= null) {
            view_menuFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        if (view_menuReport!= null) {
            view_menuReport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentMenu_.this.onMenuClick(view);
                }

            });
        }
        // Called last, after every field and listener is set; it reads settingsManager and
        // presenter, which initBeans filled during onCreate.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentMenu>
    {


        @Override
        public FragmentMenu build() {
            // The args bundle from the base builder becomes the fragment's arguments; FragmentMenu
            // reads none of them here.
            FragmentMenu_ fragment_ = new FragmentMenu_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
