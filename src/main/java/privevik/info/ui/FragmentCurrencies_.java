/*
 * Wires the currency list fragment to its services and views and routes view events to the parent
 * class's handlers. onCreate swaps in this fragment's notifier so that init_ registers the
 * fragment as a view-change listener, and init_ also fetches the application, settings manager and
 * presenter. onCreateView keeps the root view. onViewCreated then fires onViewChanged, which looks
 * up each view by id into the parent's fields, attaches click, focus, editor and text listeners
 * that forward to parent methods, and finally calls setupViews. onDestroyView clears those
 * references, onActivityResult sends request code 1 to onCurrencySelected, and the nested builder
 * creates instances with an argument bundle.
 */
package privevik.info.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.CurrencyPresenter_;
import privevik.info.ui.widgets.swipegallery.SwipeGalleryView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCurrencies_
  extends FragmentCurrencies
  implements HasViews, OnViewChangedListener
{


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so that the registerOnViewChangedListener call inside
    // init_ attaches to it. The previous notifier is restored after super.onCreate so later
    // registrations elsewhere go to their own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so app, settingsManager and currencyPresenter are already set
    // when the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = RatesApplication_.getInstance();
    settingsManager = SettingsManager_.getInstance_(getActivity());
    currencyPresenter = CurrencyPresenter_.getInstance_(getActivity());
  }

  private View contentView_;

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null until onCreateView has stored a root view, and again after onDestroyView clears
    // it, so lookups succeed only while the view hierarchy exists.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated and calls onViewChanged on the registered listener
    // (this fragment), which binds every view and listener.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent takes precedence; only when it returns null is
    // fragment_currencies inflated, with attachToRoot false because the fragment manager adds it
    // to the container.
    contentView_  = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_currencies, container, false);
    }
    return contentView_;
  }

  /**
   * Field initializers run at construction, before onCreate, so this notifier exists when onCreate
   * installs it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onDestroyView() {
	super.onDestroyView();
    // Dropping the root and every bound view keeps the fragment from holding the old hierarchy
    // while its view is gone; internalFindViewById returns null until the next onCreateView.
    contentView_ = null;
    appBar = null;
    swipeRefresh = null;
    titleText = null;
    menuIcon = null;
    resetPinnedIcon = null;
    favoriteToggleIcon = null;
    toolbarContainer = null;
    ratesList = null;
    pinnedGallery = null;
    searchContainer = null;
    searchInput = null;
    searchClearIcon = null;
    fab = null;
    sortOverlay = null;
    adContainer = null;
    sortHeaderText = null;
    headerSortIndicator = null;
    sortPanel = null;
    sortNameUpIcon = null;
    sortNameDownIcon = null;
    headerSortNameIcon = null;
    sortBidUpIcon = null;
    sortBidDownIcon = null;
    headerSortBidIcon = null;
    sortAskUpIcon = null;
    askSortDownIcon = null;
    headerAskSortIcon = null;
  }

  /**
   * Entry point for creating the fragment with arguments; build() returns this subclass so the
   * wiring above takes effect.
   */
  public static FragmentCurrencies_.FragmentBuilder_ builder() {
    return new FragmentCurrencies_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null if the layout lacks that id, and each cast assumes the layout
    // declares the matching widget type.
    appBar = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
    swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
    titleText = ((TextView) hasViews.internalFindViewById(R.id.title));
    menuIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
    resetPinnedIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
    favoriteToggleIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
    toolbarContainer = hasViews.internalFindViewById(R.id.listHeader);
    ratesList = ((RecyclerView) hasViews.internalFindViewById(R.id.listRates));
    pinnedGallery = ((SwipeGalleryView) hasViews.internalFindViewById(R.id.ratesPinned));
    searchContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.searchHolder));
    searchInput = ((EditText) hasViews.internalFindViewById(R.id.search));
    searchClearIcon = hasViews.internalFindViewById(R.id.btnSearchClear);
    fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.btnCalculator));
    sortOverlay = hasViews.internalFindViewById(R.id.overlayBlack);
    adContainer = hasViews.internalFindViewById(R.id.btnSort);
    sortHeaderText = ((TextView) hasViews.internalFindViewById(R.id.txtBtnSort));
    headerSortIndicator = ((ImageView) hasViews.internalFindViewById(R.id.imgBtnSort));
    sortPanel = hasViews.internalFindViewById(R.id.sortList);
    sortNameUpIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortNameUp));
    sortNameDownIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortNameDown));
    headerSortNameIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortNameHeader));
    sortBidUpIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortBidUp));
    sortBidDownIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortBidDown));
    headerSortBidIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortBidHeader));
    sortAskUpIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortAskUp));
    askSortDownIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortAskDown));
    headerAskSortIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortAskHeader));
    // The six sort rows and headers are not kept in fields; they only receive click listeners that
    // all call onSortClick with the clicked view, which is how the handler can tell them apart.
    View view_sortName = hasViews.internalFindViewById(R.id.sortName);
    View view_sortBid = hasViews.internalFindViewById(R.id.sortBid);
    View view_sortAsk = hasViews.internalFindViewById(R.id.sortAsk);
    View view_sortNameHeader = hasViews.internalFindViewById(R.id.sortNameHeader);
    View view_sortBidHeader = hasViews.internalFindViewById(R.id.sortBidHeader);
    View view_sortAskHeader = hasViews.internalFindViewById(R.id.sortAskHeader);
    final View view_sortNameReference = view_sortName;
    final View view_sortBidReference = view_sortBid;
    final View view_sortAskReference = view_sortAsk;
    final View view_sortNameHeaderReference = view_sortNameHeader;
    final View view_sortBidHeaderReference = view_sortBidHeader;
    final View view_sortAskHeaderReference = view_sortAskHeader;
    // Each listener is attached only when its view was found, so a layout without a given id
    // leaves that action unbound instead of failing.
    if (fab != null) {
      fab.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          openCalculator();
        }

      }
      );
    }
    if (searchClearIcon != null) {
      searchClearIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSearchClearClick(view);
        }

      }
      );
    }
    // Clicks on the view held as adContainer, found under the id btnSort, open the sort panel.
    if (adContainer != null) {
      adContainer.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          expandSortPanel();
        }

      }
      );
    }
    if (view_sortNameReference!= null) {
      view_sortNameReference.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSortClick(view);
        }

      }
      );
    }
    if (view_sortBidReference!= null) {
      view_sortBidReference.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSortClick(view);
        }

      }
      );
    }
    if (view_sortAskReference!= null) {
      view_sortAskReference.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSortClick(view);
        }

      }
      );
    }
    if (view_sortNameHeaderReference!= null) {
      view_sortNameHeaderReference.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSortClick(view);
        }

      }
      );
    }
    if (view_sortBidHeaderReference!= null) {
      view_sortBidHeaderReference.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSortClick(view);
        }

      }
      );
    }
    if (view_sortAskHeaderReference!= null) {
      view_sortAskHeaderReference.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSortClick(view);
        }

      }
      );
    }
    if (searchInput != null) {
      searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


        @Override
        public void onFocusChange(View view, boolean hasFocus) {
          onSearchFocusChanged(view, hasFocus);
        }

      }
      );
      searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {


        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
          // The action is always reported as handled, whatever onSearchEditorAction does, so the
          // editor's default action handling does not run.
          onSearchEditorAction(textView, i, keyEvent);
          return true;
        }

      }
      );
    }
    // The search field is looked up again as a TextView for the watcher. Only afterTextChanged
    // forwards, and it passes no text, so onSearchTextChanged has to read the field itself.
    TextView view_search = hasViews.internalFindViewById(R.id.search);
    if (view_search != null) {
      view_search.addTextChangedListener(new TextWatcher() {


        @Override
        public void afterTextChanged(Editable editable) {
          onSearchTextChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
      }
      );
    }
    // Runs last, after all fields are bound and listeners attached, so setupViews can use any of
    // them.
    setupViews();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 is handled here; results for other codes reach only the parent's
    // onActivityResult.
    switch (requestCode) {
      case  1 :
        onCurrencySelected(resultCode, data);
        break;
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentCurrencies_.FragmentBuilder_, FragmentCurrencies>
  {


    @Override
    public FragmentCurrencies build() {
      // Creates this subclass rather than the parent so the wiring above applies, and attaches the
      // builder's args bundle, which the fragment manager keeps when it recreates the fragment.
      FragmentCurrencies_ fragment_ = new FragmentCurrencies_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
