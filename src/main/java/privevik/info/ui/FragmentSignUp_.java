/*
 * Subclass of FragmentSignUp that carries out what its annotations declare. It injects the
 * application, settings manager and login presenter, inflates the sign-up layout when the parent
 * supplies no view, binds the eleven view fields, and routes register clicks and terms-checkbox
 * changes back to the parent's handlers. Injection happens in onCreate, before the parent's
 * onCreate runs. View lookup waits until onViewCreated, when a per-instance OnViewChangedNotifier
 * calls onViewChanged with this fragment as the source of views. Instances are made through
 * builder(), which attaches the builder's arguments Bundle.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.LoginPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSignUp_
    extends FragmentSignUp
    implements HasViews, OnViewChangedListener
  {

    /**
     * Root of the inflated hierarchy; every view lookup goes through it, and it is non-null only
     * between onCreateView and onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The notifier is swapped in around init_ so that the static register call inside init_
     * attaches this fragment to its own notifier rather than to whatever notifier was current. The
     * previous one is restored afterwards. Running init_ before super.onCreate means the injected
     * fields are already set when the parent's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when no view exists yet or the view was destroyed; callers in onViewChanged
     * test each result for null before attaching listeners.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
      if (contentView_ == null) {
        return null;
      }
      return ((T) contentView_.findViewById(id));
    }

    /**
     * The parent's view wins if it returns one; only a null result makes this inflate
     * fragment_sign_up, without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if (contentView_ == null) {
        contentView_ = inflater.inflate(R.layout.fragment_sign_up, container, false);
      }
      return contentView_;
    }

    /**
     * Drops every view reference after the parent tears down, so the fragment keeps nothing from a
     * destroyed hierarchy and internalFindViewById returns null again.
     */
    @Override
    public void onDestroyView() {
      super.onDestroyView();
      contentView_ = null;
      menuIcon = null;
      backIcon = null;
      titleView = null;
      commandIcon = null;
      userNameField = null;
      nameField = null;
      emailField = null;
      passwordField = null;
      confirmPasswordField = null;
      termsCheckBox = null;
      registerButton = null;
    }

    /**
     * Must run while this fragment's notifier is the current one; the presenter and settings
     * manager are looked up with the hosting activity as context.
     */
    private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      application = RatesApplication_.getInstance();
      settingsManager = SettingsManager_.getInstance_(getActivity());
      loginPresenter = LoginPresenter_.getInstance_(getActivity());
    }

    /**
     * Triggers onViewChanged only after the parent's onViewCreated has finished, so contentView_
     * is already set and lookups succeed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSignUp_.FragmentBuilder_ builder() {
      return new FragmentSignUp_.FragmentBuilder_();
    }

    /**
     * Fills each view field from the current hierarchy; an id missing from the layout leaves that
     * field null rather than failing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
      menuIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
      backIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
      titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
      commandIcon = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
      userNameField = ((EditText) hasViews.internalFindViewById(R.id.nameFirst));
      nameField = ((EditText) hasViews.internalFindViewById(R.id.nameLast));
      emailField = ((EditText) hasViews.internalFindViewById(R.id.userEmail));
      passwordField = ((EditText) hasViews.internalFindViewById(R.id.userPassword));
      confirmPasswordField = ((EditText) hasViews.internalFindViewById(R.id.userPasswordConfirm));
      termsCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.chkTerms));
      registerButton = ((Button) hasViews.internalFindViewById(R.id.btnSignUp));
      // Listeners are attached only to views that were found; a null button just gets no click
      // handling.
      if (registerButton!= null) {
        registerButton.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            FragmentSignUp_.this.onRegisterClicked(view);
          }

        }
        );
      }
      if (termsCheckBox!= null) {
        // Forwards only the new checked state; the CompoundButton argument is not passed on.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            FragmentSignUp_.this.onCheckedTermsChanged(isChecked);
          }

        }
        );
      }
      // Called last so that the parent's setup code sees every view field and listener already in
      // place.
      setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentSignUp_.FragmentBuilder_, FragmentSignUp>
    {


      /**
       * Creates this subclass, not the parent, so the injection and view binding above take
       * effect, and hands it the arguments Bundle collected by the builder.
       */
      @Override
      public FragmentSignUp build() {
        FragmentSignUp_ fragment_ = new FragmentSignUp_();
        fragment_.setArguments(args);
        return fragment_;
      }

    }

  }
