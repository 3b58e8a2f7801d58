/*
 * Subclass that does the wiring the sign-in fragment's annotations describe: it injects the
 * application, settings, presenter and fingerprint beans in onCreate, finds each view by id once
 * the view exists, and hooks clicks, the password editor action and the email text watcher to the
 * parent's methods. The order is onCreate for injection and listener registration, onCreateView
 * keeping the root in rootView_, onViewCreated firing onViewChanged, which binds views and then
 * calls init, and onDestroyView running parent cleanup before clearing the view fields. Instances
 * are created through builder().
 */
package privevik.info.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.GoldfingerBeen_;
import privevik.info.mvp.presenters.LoginPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSignIn_
    extends FragmentSignIn
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this fragment registers on it during onCreate and it is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in injectDependencies lands on it,
        // then restores the previous one so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
            extends View>
    T internalFindViewById(int id) {
        // Returns null until onCreateView stores the root and after onDestroyView clears it, which
        // is why onViewChanged checks its views for null.
        return (rootView_ == null)
                ? null
                : ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Keeps a root view from the parent if it made one, otherwise inflates the sign-in layout
        // without attaching it, leaving attachment to the fragment's container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_sign_in, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // The parent cleanup runs first, while the view fields still point at views, and only then
        // are they cleared to drop references to the destroyed view.
        super.onDestroyView();
        rootView_ = null;
        menuIcon = null;
        backIcon = null;
        titleView = null;
        commandIcon = null;
        emailField = null;
        passwordField = null;
        forgotPasswordView = null;
        registerView = null;
        facebookButton = null;
        fingerprintIcon = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RatesApplication_.getInstance();
        // settingsManager is a parent field; the settings, presenter and fingerprint beans are
        // obtained with the activity as context.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        loginPresenter = LoginPresenter_.getInstance_(getActivity());
        goldfingerBean = GoldfingerBeen_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the root view from onCreateView is available when onViewChanged
        // looks up views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSignIn_.FragmentBuilder_ builder() {
        return new FragmentSignIn_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names don't follow the layout ids; for example emailField is bound from userEmail
        // and facebookButton from loginFacebook.
        menuIcon = hasViews.internalFindViewById(R.id.btnMenu);
        backIcon = hasViews.internalFindViewById(R.id.btnBack);
        titleView = hasViews.internalFindViewById(R.id.title);
        commandIcon = hasViews.internalFindViewById(R.id.btnCommand);
        emailField = hasViews.internalFindViewById(R.id.userEmail);
        passwordField = hasViews.internalFindViewById(R.id.userPassword);
        forgotPasswordView = hasViews.internalFindViewById(R.id.txtForgotPassword);
        registerView = hasViews.internalFindViewById(R.id.txtRegister);
        facebookButton = hasViews.internalFindViewById(R.id.loginFacebook);
        fingerprintIcon = hasViews.internalFindViewById(R.id.finger);
        View view_btnSignIn = hasViews.internalFindViewById(R.id.btnSignIn);
        View view_btnGoogle = hasViews.internalFindViewById(R.id.btnGoogle);
        if (view_btnSignIn!= null) {
            view_btnSignIn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentSignIn_.this.onSignInClicked(view);
                }

            }
            );
        }
        if (registerView!= null) {
            registerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentSignIn_.this.onRegisterClicked();
                }

            }
            );
        }
        if (forgotPasswordView!= null) {
            forgotPasswordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentSignIn_.this.onForgotPasswordClicked();
                }

            }
            );
        }
        if (view_btnGoogle!= null) {
            view_btnGoogle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentSignIn_.this.onSignInGoogleClicked();
                }

            }
            );
        }
        if (passwordField!= null) {
            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // The listener always reports the action as handled, whether or not
                    // handleEditorAction started a sign-in.
                    boolean returnValue = true;
                    FragmentSignIn_.this.handleEditorAction(textView, i, keyEvent);
                    return returnValue;
                }

            }
            );
        }
        TextView textView_userEmail = hasViews.internalFindViewById(R.id.userEmail);
        if (textView_userEmail!= null) {
            // The watcher is added before init runs, so init's prefill of the email field already
            // updates the fingerprint icon.
            textView_userEmail.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable editable) {
                    FragmentSignIn_.this.updateFingerprintVisibility();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

            }
            );
        }
        // init runs last so every view field is bound and every listener set before it uses them.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentSignIn_.FragmentBuilder_, FragmentSignIn> {


        @Override
        public FragmentSignIn build() {
            // The arguments gathered by the builder are set on the new instance.
            FragmentSignIn_ fragment_ = new FragmentSignIn_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
