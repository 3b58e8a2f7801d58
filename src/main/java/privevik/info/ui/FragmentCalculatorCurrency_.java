/*
 * A calculator fragment that converts between two currencies for a bank, built as a subclass of
 * FragmentCalculatorCurrency with AndroidAnnotations. It takes the bank from its arguments or from
 * saved state during onCreate, and keeps the root view while the view exists. Once the view is
 * created, a view-changed notification binds every widget field, attaches click handlers and then
 * calls initViews. The nested builder creates the fragment and fills in its arguments.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.Bank;
import privevik.info.ui.widgets.Keypad;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCalculatorCurrency_
  extends FragmentCalculatorCurrency
  implements HasViews, OnViewChangedListener
{

  /**
   * Same key string that the builder's bank method and saveState use, so arguments and saved state
   * fill the same slot.
   */
  public final static String BANK_ARG = "bank";
  /**
   * Root view used for all widget lookups; it is null before onCreateView and again after
   * onDestroyView.
   */
  private View rootView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier the current one, so the registration inside init_ attaches
    // this fragment to its own notifier; the old notifier is put back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so bank, app, settingsManager and the restored currencies are
    // already set when the base class runs its onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Returns null when there is no view, for example if a lookup runs after onDestroyView.
    return rootView_ == null?null:rootView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView_ == null) {
      // The layout is inflated here only when the superclass returns no view; attachToRoot is
      // false because the fragment manager adds the view to the container.
      rootView_ = inflater.inflate(R.layout.fragment_calculator, container, false);
    }
    return rootView_;
  }

  @Override
  public void onDestroyView() {
    // Clears every bound widget reference so the fragment holds nothing from a destroyed view
    // hierarchy; onViewChanged binds them again when the view is next created.
    super.onDestroyView();
    rootView_ = null;
    appBarLayout = null;
    headerIcon = null;
    backButton = null;
    titleText = null;
    commandButton = null;
    fromCodeText = null;
    toCodeText = null;
    fromNameText = null;
    toNameText = null;
    amountCodeText = null;
    fromFlag = null;
    toFlag = null;
    toolbarSpacer = null;
    bankNameHeader = null;
    sortNameIcon = null;
    sortSumIcon = null;
    directionText = null;
    sumText = null;
    keypad = null;
    sortOverlay = null;
    bankHeaderView = null;
    sortHeaderText = null;
    sortIndicator = null;
    ratesList = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reads the bank from the arguments first, so restoreState below can overwrite it with the
    // saved value when the fragment is recreated.
    refreshCurrencies();
    app = RatesApplication_.getInstance();
    settingsManager = SettingsManager_.getInstance_(getActivity());
    // Does nothing on a first launch, because savedInstanceState is null then.
    restoreState(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged on the listener registered in init_, and that binds the widgets from the
    // root view stored by onCreateView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
    headerIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
    backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
    titleText = ((TextView) hasViews.internalFindViewById(R.id.title));
    commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
    fromCodeText = ((TextView) hasViews.internalFindViewById(R.id.nameFrom));
    toCodeText = ((TextView) hasViews.internalFindViewById(R.id.nameTo));
    fromNameText = ((TextView) hasViews.internalFindViewById(R.id.descriptionFrom));
    toNameText = ((TextView) hasViews.internalFindViewById(R.id.descriptionTo));
    amountCodeText = ((TextView) hasViews.internalFindViewById(R.id.currencyCode));
    fromFlag = ((ImageView) hasViews.internalFindViewById(R.id.logoFrom));
    toFlag = ((ImageView) hasViews.internalFindViewById(R.id.logoTo));
    // Kept as a plain View without a cast, as are sortOverlay and bankHeaderView, because only
    // generic View behaviour is needed.
    toolbarSpacer = (hasViews.internalFindViewById(R.id.listHeader));
    bankNameHeader = ((TextView) hasViews.internalFindViewById(R.id.txtSortNameHeader));
    sortNameIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortNameHeader));
    sortSumIcon = ((ImageView) hasViews.internalFindViewById(R.id.imgSortSumHeader));
    directionText = ((TextView) hasViews.internalFindViewById(R.id.direction));
    sumText = ((TextView) hasViews.internalFindViewById(R.id.input));
    keypad = ((Keypad) hasViews.internalFindViewById(R.id.keyPad));
    sortOverlay = (hasViews.internalFindViewById(R.id.overlayBlack));
    bankHeaderView = (hasViews.internalFindViewById(R.id.btnSort));
    sortHeaderText = ((TextView) hasViews.internalFindViewById(R.id.txtBtnSort));
    sortIndicator = ((ImageView) hasViews.internalFindViewById(R.id.imgBtnSort));
    ratesList = ((RecyclerView) hasViews.internalFindViewById(R.id.listRates));
    View _clickView;
    // A click handler is attached only when its view exists in the layout; a missing id skips it
    // without failing.
    _clickView = hasViews.internalFindViewById(R.id.convertFrom);
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onCurrencyClick(view);
        }

      }
      );
    }
    _clickView = hasViews.internalFindViewById(R.id.convertTo);
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onCurrencyClick(view);
        }

      }
      );
    }
    _clickView = hasViews.internalFindViewById(R.id.imgFromTo);
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onSwapClick(view);
        }

      }
      );
    }
    // Reuses the widget already bound above instead of doing a second lookup, and bankHeaderView
    // below does the same.
    _clickView = directionText;
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onDirectionClick(view);
        }

      }
      );
    }
    _clickView = bankHeaderView;
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          showSortPanel();
        }

      }
      );
    }
    // All four sort views, both headers and both buttons, go to the same onSortClick, which gets
    // the clicked view to tell them apart.
    _clickView = hasViews.internalFindViewById(R.id.sortNameHeader);
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onSortClick(view);
        }

      }
      );
    }
    _clickView = hasViews.internalFindViewById(R.id.sortName);
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onSortClick(view);
        }

      }
      );
    }
    _clickView = hasViews.internalFindViewById(R.id.sortSumHeader);
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onSortClick(view);
        }

      }
      );
    }
    _clickView = hasViews.internalFindViewById(R.id.sortSum);
    if (_clickView!= null) {
      _clickView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
          onSortClick(view);
        }

      }
      );
    }
    // Called last, so initViews sees every widget field and click handler already in place.
    initViews();
  }

  private void refreshCurrencies() {
    final Bundle args_ = getArguments();
    if (args_ != null) {
      // If there are no arguments or no bank key, bank keeps its current value instead of becoming
      // null.
      if (args_.containsKey(BANK_ARG)) {
        bank = ((Bank) args_.getParcelable(BANK_ARG));
      }
    }
  }

  /**
   * This is called when the Fragment's Activity is ceasing to be the foreground Activity, for instance when another Activity comes into the foreground above it. Here we save our state, so that if it is destroyed without being brought back into the foreground, we can restore it again later.      */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Runs after super so the base class saves its state first; the keys written here must match
    // the ones restoreState reads.
    saveState(outState);
  }

  private void saveState(Bundle out) {
    // save state in outgoing parcel
    out.putParcelable("from", fromCurrency);
    out.putParcelable("to", toCurrency);
    out.putParcelable("bank", bank);
  }

  private void restoreState(Bundle in) {
    if (in ==null) {
      return;
    }

    // A bundle saved by saveState always holds all three keys, though a value may be null; the
    // saved bank takes priority over the one from the arguments.
    fromCurrency = in.getParcelable("from");
    toCurrency = in.getParcelable("to");
    bank = in.getParcelable("bank");
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, FragmentCalculatorCurrency>
  {


    @Override
    public FragmentCalculatorCurrency build() {
      // The subclass is created so that the view binding and state handling above apply to the
      // built fragment.
      FragmentCalculatorCurrency_ fragment_ = new FragmentCalculatorCurrency_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ bank(Bank bank) {
      // The literal key "bank" matches BANK_ARG, so refreshCurrencies finds this value in
      // onCreate.
      args.putParcelable("bank", bank);
      return this;
    }

  }

}
