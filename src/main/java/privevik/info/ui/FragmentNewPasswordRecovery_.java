/*
 * Subclass of FragmentNewPasswordRecovery that does its AndroidAnnotations wiring. onCreate
 * injects the application, settings manager, recovery presenter and fingerprint helper while this
 * instance's notifier is current. onCreateView inflates the layout if the parent gives no view.
 * onViewCreated fires the notifier, and its onViewChanged binds the view fields, hooks up the
 * recover button and the email field's editor action, and then runs setupViews. No arguments or
 * saved state are read, and onDestroyView clears every bound field.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.GoldfingerBeen_;
import privevik.info.mvp.presenters.PasswordRecoveryPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentNewPasswordRecovery_ extends FragmentNewPasswordRecovery
    implements HasViews, OnViewChangedListener
{


    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around injection so the listener registered in
        // injectDependencies attaches to this instance; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null while there is no root view, that is, before onCreateView and after
        // onDestroyView.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // Inflates the new-password layout only when the parent class supplied no view.
            rootView_ = inflater.inflate(R.layout.fragment_new_password_recovery, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView; onViewChanged binds them again when a new view is
        // created.
        rootView_ = null;
        menuButton = null;
        backButton = null;
        titleView = null;
        commandButton = null;
        emailField = null;
        password = null;
        confirmPassword = null;
    }

    /**
     * Only dependencies are injected here; nothing is read from arguments or a saved bundle.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = PasswordRecoveryPresenter_.getInstance_(getActivity());
        goldfinger = GoldfingerBeen_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentNewPasswordRecovery_.FragmentBuilder_ builder() {
        return new FragmentNewPasswordRecovery_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        // The inherited email field is looked up in this layout too, and stays null if the layout
        // has no such view.
        emailField = ((EditText) hasViews.internalFindViewById(R.id.userEmail));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        confirmPassword = ((EditText) hasViews.internalFindViewById(R.id.confirmPassword));
        {
            // If the layout has no btnRecover the lookup returns null and no click listener is
            // set.
            View view = hasViews.internalFindViewById(R.id.btnRecover);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentNewPasswordRecovery_.this.onRecoverClick(view);
                    }

                }
                );
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentNewPasswordRecovery_.this.onRecoverClick(view);
                    }

                }
                );
            }
        }
        if (emailField!= null) {
            emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    FragmentNewPasswordRecovery_.this.handleEditorAction(view, actionId, keyEvent);
                    // Returning true consumes every editor action, whatever handleEditorAction
                    // does with it.
                    return true;
                }

            }
            );
        }
        // Called last, so the overriding setupViews finds every field bound.
        setupViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentNewPasswordRecovery_.FragmentBuilder_, FragmentNewPasswordRecovery>
    {


        @Override
        public FragmentNewPasswordRecovery build() {
            FragmentNewPasswordRecovery_ fragment_ = new FragmentNewPasswordRecovery_();
            // Arguments come from the builder, but this fragment never reads them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
