/*
 * Concrete subclass of FragmentNewsDetail that supplies its argument and views. During onCreate it
 * reads the news item from the arguments and gets the settings manager. It then inflates the
 * layout, and once the view exists it binds each view field by ID before calling setupViews. View
 * fields are cleared in onDestroyView and bound again on the next onViewCreated. Callers create
 * the fragment with its news item through the nested builder.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.News;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentNewsDetail_
    extends FragmentNewsDetail
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; must match the literal that the builder's mNews uses, or readArguments finds
     * nothing.
     */
    public final static String M_NEWS_ARG = "mNews";
    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in for the duration of init_ so registerOnViewChangedListener attaches this
        // fragment to its own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times yield null.
        if (rootView_ == null) {
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the superclass supplied no view.
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_news_detail, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the destroyed view hierarchy; onViewChanged binds
        // them again.
        rootView_ = null;
        appBar = null;
        menuButton = null;
        backButton = null;
        shareButton = null;
        titleView = null;
        contentView2 = null;
        newsTitleView = null;
        dateView = null;
        sourceView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        // Runs before super.onCreate, so news and settingsManager are already set when base-class
        // creation code runs.
        settingsManager = SettingsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs setupViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from IDs: appBar is appBarLayout, shareButton is btnCommand,
        // contentView2 is newsContent, sourceView is newsLink.
        appBar = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        shareButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        contentView2 = ((TextView) hasViews.internalFindViewById(R.id.newsContent));
        newsTitleView = ((TextView) hasViews.internalFindViewById(R.id.newsTitle));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.newsDate));
        sourceView = ((TextView) hasViews.internalFindViewById(R.id.newsLink));
        // Called only after every field is assigned, because setupViews uses them all.
        setupViews();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments or no key, news keeps its current value, which is null on a fresh
        // instance.
        if (args!= null) {
            if (args.containsKey(M_NEWS_ARG)) {
                news = ((News) args.getParcelable(M_NEWS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentNewsDetail>
    {


        @Override
        public FragmentNewsDetail build() {
            // Builds the subclass so the binding above takes place; args carries whatever the
            // setters stored.
            FragmentNewsDetail_ fragment_ = new FragmentNewsDetail_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mNews(News news) {
            args.putParcelable("mNews", news);
            return this;
        }
    }
}
