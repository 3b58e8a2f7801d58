/*
 * Extends FragmentAds to supply its arguments, saved state, view binding and view listeners. In
 * onCreate, init_ registers the fragment with a private notifier, copies the showUsersAds
 * argument, looks up shared singletons and restores saved state, all before super.onCreate runs.
 * After the view is inflated, onViewCreated fires the notifier, and onViewChanged then fills the
 * view fields, attaches click, focus, editor and text listeners, and finally calls setupViews.
 * onDestroyView clears those fields again, and FragmentBuilder_ is the way to create an instance
 * with its arguments set.
 */
package privevik.info.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import privevik.info.adapter.AdsAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.AdsPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentAds_
  extends FragmentAds
  implements HasViews, OnViewChangedListener
{

  /**
   * Serves as the key in the fragment arguments and as the key for ownAds in the saved-state
   * bundle.
   */
  public final static String SHOW_USERS_ADS_ARG = "showUsersAds";
  /**
   * Holds the view returned by onCreateView so internalFindViewById can resolve ids; it is null
   * before the view is created and after onDestroyView.
   */
  private View rootView;
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is swapped in for the length of onCreate so the registration inside init_
    // attaches this fragment to viewChangedNotifier_; the notifier that was there before is put
    // back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    // init_ runs before super.onCreate, so fields, arguments and restored state are already set
    // when the parent's onCreate code runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no root view, every lookup in onViewChanged returns null and the null checks there skip
    // the listener setup.
    if (rootView == null) {
      return null;
    }
    return ((T) rootView.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // The layout is inflated only when the parent returned no view; attachToRoot is false
      // because the fragment machinery adds the view to the container itself.
      rootView = inflater.inflate(privevik.info.R.layout.fragment_ads, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every view reference is dropped so a fragment kept alive without its view does not hold the
    // old view tree; onViewChanged binds them again for the next view.
    rootView = null;
    appBar = null;
    adsList = null;
    refreshLayout = null;
    titleText = null;
    menuIcon = null;
    backIcon = null;
    addButton = null;
    pinnedContainer = null;
    pinnedCurrency = null;
    pinnedLocation = null;
    pinnedAdsType = null;
    searchContainer = null;
    searchField = null;
    searchClearButton = null;
    sortOverlay = null;
    progressView = null;
    sortHeaderText = null;
    currentSortIcon = null;
    toolbarView = null;
    sortMenu = null;
    dateUpIcon = null;
    dateDownIcon = null;
    dateHeaderIcon = null;
    rateUpIcon = null;
    rateDownIcon = null;
    rateHeaderIcon = null;
    sumUpIcon = null;
    sumDownIcon = null;
    sumHeaderIcon = null;
    listLayer = null;
    emptyView = null;
    emptyText = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read first, and restoreBundle then overwrites ownAds from saved state, so
    // after recreation the saved value wins over the argument.
    reloadAds();
    application = RatesApplication_.getInstance();
    settingsManager = SettingsManager_.getInstance_(getActivity());
    adsAdapter = AdsAdapter_.getInstance_(getActivity());
    presenter = AdsPresenter_.getInstance_(getActivity());
    restoreBundle(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged now that rootView is set and internalFindViewById can find children.
    viewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Ids and field names do not always match (progressView is bound to btnSort, toolbarView to
    // listHeader), so look up the id when following a field back to the layout.
    appBar = hasViews.internalFindViewById(privevik.info.R.id.appBarLayout);
    adsList = hasViews.internalFindViewById(privevik.info.R.id.listAds);
    refreshLayout = hasViews.internalFindViewById(privevik.info.R.id.swipe);
    titleText = hasViews.internalFindViewById(privevik.info.R.id.title);
    menuIcon = hasViews.internalFindViewById(privevik.info.R.id.btnMenu);
    backIcon = hasViews.internalFindViewById(privevik.info.R.id.btnBack);
    addButton = hasViews.internalFindViewById(privevik.info.R.id.btnCommand);
    pinnedContainer = hasViews.internalFindViewById(privevik.info.R.id.pinned);
    pinnedCurrency = hasViews.internalFindViewById(privevik.info.R.id.pinnedCurrency);
    pinnedLocation = hasViews.internalFindViewById(privevik.info.R.id.adsLocationPinned);
    pinnedAdsType = hasViews.internalFindViewById(privevik.info.R.id.adsTypePinned);
    searchContainer = hasViews.internalFindViewById(privevik.info.R.id.searchHolder);
    searchField = hasViews.internalFindViewById(privevik.info.R.id.search);
    searchClearButton = hasViews.internalFindViewById(privevik.info.R.id.btnSearchClear);
    sortOverlay = hasViews.internalFindViewById(privevik.info.R.id.overlayBlack);
    progressView = hasViews.internalFindViewById(privevik.info.R.id.btnSort);
    sortHeaderText = hasViews.internalFindViewById(privevik.info.R.id.txtBtnSort);
    currentSortIcon = hasViews.internalFindViewById(privevik.info.R.id.imgBtnSort);
    toolbarView = hasViews.internalFindViewById(privevik.info.R.id.listHeader);
    sortMenu = hasViews.internalFindViewById(privevik.info.R.id.sortList);
    dateUpIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortDateUp);
    dateDownIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortDateDown);
    dateHeaderIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortDateHeader);
    rateUpIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortRateUp);
    rateDownIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortRateDown);
    rateHeaderIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortRateHeader);
    sumUpIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortSumUp);
    sumDownIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortSumDown);
    sumHeaderIcon = hasViews.internalFindViewById(privevik.info.R.id.imgSortSumHeader);
    listLayer = hasViews.internalFindViewById(privevik.info.R.id.listHolder);
    emptyView = hasViews.internalFindViewById(privevik.info.R.id.messageListEmpty);
    emptyText = hasViews.internalFindViewById(privevik.info.R.id.messageNoAdsText);
    View view_sortDate = hasViews.internalFindViewById(privevik.info.R.id.sortDate);
    View view_sortRate = hasViews.internalFindViewById(privevik.info.R.id.sortRate);
    View view_sortSum = hasViews.internalFindViewById(privevik.info.R.id.sortSum);
    View view_sortDateHeader = hasViews.internalFindViewById(privevik.info.R.id.sortDateHeader);
    View view_sortRateHeader = hasViews.internalFindViewById(privevik.info.R.id.sortRateHeader);
    View view_sortSumHeader = hasViews.internalFindViewById(privevik.info.R.id.sortSumHeader);
    // All six sort rows and headers go to onSortOptionClicked with the clicked view, so that
    // method must tell the options apart by the view it receives.
    if (view_sortDate != null) {
      view_sortDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.onSortOptionClicked(view);
        }

      }
      );
    }
    if (view_sortRate != null) {
      view_sortRate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.onSortOptionClicked(view);
        }

      }
      );
    }
    if (view_sortSum != null) {
      view_sortSum.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.onSortOptionClicked(view);
        }

      }
      );
    }
    if (view_sortDateHeader != null) {
      view_sortDateHeader.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.onSortOptionClicked(view);
        }

      }
      );
    }
    if (view_sortRateHeader != null) {
      view_sortRateHeader.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.onSortOptionClicked(view);
        }

      }
      );
    }
    if (view_sortSumHeader != null) {
      view_sortSumHeader.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.onSortOptionClicked(view);
        }

      }
      );
    }
    if (searchClearButton!= null) {
      searchClearButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.onSearchClearClicked(view);
        }

      }
      );
    }
    // Tapping the view with id btnSort opens the sort menu.
    if (progressView!= null) {
      progressView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          FragmentAds_.this.openSortMenu();
        }

      }
      );
    }

    if (searchField!= null) {
      searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean value) {
          FragmentAds_.this.onSearchFocusChanged(view, value);
        }

      }
      );
    }
    if (searchField!= null) {
      searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {


        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
          FragmentAds_.this.onSearchEditorAction(textView, actionId,keyEvent);
          // Returns true for every action id, so the search field consumes all editor actions,
          // even ones onSearchEditorAction does not act on.
          return true;
        }
      });
    }
    // The same search view is looked up again as a TextView; only afterTextChanged forwards to
    // onSearchTextChanged, once per edit.
    TextView tempTextView_search = ((TextView) hasViews.internalFindViewById(privevik.info.R.id.search));
    if (tempTextView_search!= null) {
      tempTextView_search.addTextChangedListener(new TextWatcher() {


        @Override
        public void afterTextChanged(Editable editable) {
          FragmentAds_.this.onSearchTextChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
      });
    }
    // setupViews runs last, after every field and listener above is in place.
    setupViews();
  }

  private void reloadAds() {
    Bundle args = getArguments();
    if (args!= null) {
      // The containsKey check leaves ownAds at its current value when the builder never set the
      // flag.
      if (args.containsKey(SHOW_USERS_ADS_ARG)) {
        ownAds = args.getBoolean(SHOW_USERS_ADS_ARG);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The ad list is saved under "mAdverts" together with the ownAds flag; restoreBundle reads
    // both keys back.
    outState.putParcelableArrayList("mAdverts", items);
    outState.putBoolean(SHOW_USERS_ADS_ARG, ownAds);
  }

  private void restoreBundle(Bundle savedInstanceState) {
    // On first creation there is no saved state, so items and ownAds keep the values they already
    // had.
    if (savedInstanceState == null) {
      return;
    }
    items = savedInstanceState.getParcelableArrayList("mAdverts");
    ownAds = savedInstanceState.getBoolean(SHOW_USERS_ADS_ARG);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request codes 1 and 7 are handled, going to the currency and location handlers; any
    // other code reaches only the parent.
    switch (requestCode) {
      case 1:
        onCurrencySelected(resultCode, data);
        break;
      case 7:
        onLocationSelected(resultCode, data);
        break;
    }
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, FragmentAds> {


    @Override
    public FragmentAds build() {
      // The builder creates this subclass rather than FragmentAds itself, so the binding above
      // takes effect, and gives it the argument bundle built so far.
      FragmentAds_ fragment_ = new FragmentAds_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * For example, builder().showUsersAds(true).build() puts showUsersAds=true into the arguments,
     * and reloadAds copies it into ownAds during onCreate.
     */
    public FragmentBuilder_ showUsersAds(boolean showUsersAds) {
      args.putBoolean(SHOW_USERS_ADS_ARG, showUsersAds);
      return this;
    }
  }

}
