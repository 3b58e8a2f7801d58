/*
 * Subclass of FragmentCryptoSelect that supplies everything the annotated base fields expect. It
 * looks up the application, settings manager and adapter, reads selectedCurrencyId from the
 * arguments and then from saved state, binds each view field by id, and attaches the click, focus,
 * editor and text listeners. Binding runs from onViewCreated through the notifier into
 * onViewChanged, which calls setupViews last, once every field is set. onDestroyView clears the
 * view fields again, and FragmentBuilder_ creates instances with the argument already in place.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.CryptoSelectAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCryptoSelect_
  extends FragmentCryptoSelect
  implements HasViews, OnViewChangedListener
{

  /**
   * Argument key; its value equals the literal key used by the builder, injectFragmentArguments
   * and the saved state.
   */
  public static final String SELECTED_CURRENCY_ID_ARG = "selectedCurrencyId";

  private View rootView;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override

  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier the current one so the registration in init_ lands on it,
    // then restores the previous notifier so other components keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
    "unchecked",
    "TypeParameterUnusedInFormals"
  })
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView has run and after onDestroyView, so every lookup outside
    // that span yields null.
    View view = rootView;
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the base class view if it makes one; otherwise inflates fragment_crypto_select without
    // attaching it to the container.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_crypto_select, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references lets the destroyed views be released and makes late callbacks
    // see null, which the base class checks for listCurrencies.
    rootView = null;
    appBarLayout = null;
    btnMenu = null;
    btnBack = null;
    title = null;
    btnCommand = null;
    searchHolder = null;
    search = null;
    btnSearchClear = null;
    listHeader = null;
    delete = null;
    logo = null;
    drag = null;
    code = null;
    name = null;
    selected = null;
    listCurrencies = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read before saved state, so on recreation the saved value replaces the
    // argument value.
    injectFragmentArguments();
    app = RatesApplication_.getInstance();
    settingsManager = SettingsManager_.getInstance_(getActivity());
    adapter = CryptoSelectAdapter_.getInstance_(getActivity());
    restoreState(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // With the root view now set, this triggers onViewChanged, which performs the lookups.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
    btnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
    btnBack = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
    title = ((TextView) hasViews.internalFindViewById(R.id.title));
    btnCommand = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
    searchHolder = hasViews.internalFindViewById(R.id.searchHolder);
    search = ((EditText) hasViews.internalFindViewById(R.id.search));
    btnSearchClear = hasViews.internalFindViewById(R.id.btnSearchClear);
    listHeader = hasViews.internalFindViewById(R.id.listHeader);
    delete = ((ImageView) hasViews.internalFindViewById(R.id.delete));
    logo = ((ImageView) hasViews.internalFindViewById(R.id.logo));
    drag = ((ImageView) hasViews.internalFindViewById(R.id.drag));
    code = ((TextView) hasViews.internalFindViewById(R.id.code));
    name = ((TextView) hasViews.internalFindViewById(R.id.name));
    selected = hasViews.internalFindViewById(R.id.selected);
    listCurrencies = ((RecyclerView) hasViews.internalFindViewById(R.id.listCurrencies));
    {
      // The header row with id currency is looked up only to attach its click, which returns no
      // selection.
      View view = hasViews.internalFindViewById(R.id.currency);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            FragmentCryptoSelect_.this.selectNoCurrency();
          }

        }
        );
      }
    }
    if (btnSearchClear!= null) {
      btnSearchClear.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          FragmentCryptoSelect_.this.onClearSearchClick(view);
        }

      }
      );
    }
    if (search!= null) {
      search.setOnFocusChangeListener(new View.OnFocusChangeListener() {


        @Override
        public void onFocusChange(View view, boolean hasFocus) {
          FragmentCryptoSelect_.this.onSearchFocusChanged(view, hasFocus);
        }

      }
      );
      search.setOnEditorActionListener(new TextView.OnEditorActionListener() {


        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
          FragmentCryptoSelect_.this.onSearchEditorAction(textView, i, keyEvent);
          // Returning true marks every editor action as handled, including those the base handler
          // ignores.
          return true;
        }

      }
      );
    }
    {
      // Only afterTextChanged forwards to the base class, once per completed edit; the other two
      // callbacks are left empty.
      TextView view = ((TextView) hasViews.internalFindViewById(R.id.search));
      if (view!= null) {
        view.addTextChangedListener(new TextWatcher() {


          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            FragmentCryptoSelect_.this.onSearchTextChanged();
          }

        }
        );
      }
    }
    // Runs after all fields and listeners are set, since setupViews reads the views and may build
    // the list.
    setupViews();
  }

  private void injectFragmentArguments() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey("selectedCurrencyId")) {
        selectedCurrencyId = args_.getString("selectedCurrencyId");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("selectedCurrencyId", selectedCurrencyId);
  }

  private void restoreState(Bundle bundle_) {
    if (bundle_ == null) {
      return ;
    }
    // getString yields null when the key is absent; onSaveInstanceState always writes the key, so
    // a saved null restores as null.
    selectedCurrencyId = bundle_.getString("selectedCurrencyId");
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, FragmentCryptoSelect>
  {


    @Override
    public FragmentCryptoSelect build() {
      // Creates this subclass, not the base fragment, so injection and binding take place; the
      // builder's bundle becomes the fragment arguments.
      FragmentCryptoSelect_ fragment_ = new FragmentCryptoSelect_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * Stores the id under the key that injectFragmentArguments reads back.
     */
    public FragmentBuilder_ selectedCurrencyId(String selectedCurrencyId) {
      args.putString("selectedCurrencyId", selectedCurrencyId);
      return this;
    }

  }

}
