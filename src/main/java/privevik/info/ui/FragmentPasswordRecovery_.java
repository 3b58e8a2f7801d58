/*
 * Subclass of FragmentPasswordRecovery that performs the injection and view binding its
 * annotations declare. onCreate installs this fragment's own notifier while init_ registers the
 * listener and fills the injected fields, then restores the previous notifier. After onCreateView
 * supplies the layout, onViewCreated fires onViewChanged, which finds each view by id, attaches
 * the click and editor listeners and finally calls setupViews. onDestroyView clears every view
 * reference. Instances come from the nested builder, which passes its argument bundle along.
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
import privevik.info.mvp.presenters.PasswordRecoveryPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPasswordRecovery_
        extends FragmentPasswordRecovery
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration inside init_ attach to it.
        // Restoring the previous one afterwards leaves any outer registration context as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields already exist when the parent's
        // creation logic runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null, because no content
        // view is held then.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes priority; the annotated layout is inflated
        // only when the parent returns none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_password_recovery, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the parent's presenter disconnect happens while the view fields are
        // still set; they are nulled only afterwards.
        super.onDestroyView();
        contentView_ = null;
        this.menuButton = null;
        this.backButton = null;
        this.titleView = null;
        this.commandButton = null;
        this.emailField = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        // settingsManager is the inherited field that setupViews reads to fill in the last login
        // email.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = PasswordRecoveryPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super so contentView_ is already assigned when
        // onViewChanged looks views up by id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the layout ids, for example menuButton is bound to btnMenu and
        // emailField to userEmail.
        menuButton = (ImageView) hasViews.internalFindViewById(R.id.btnMenu);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.btnBack);
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        commandButton = (ImageView) hasViews.internalFindViewById(R.id.btnCommand);
        emailField = (EditText) hasViews.internalFindViewById(R.id.userEmail);
        // The Recover button is not kept as a field; it only receives a click listener, and a
        // layout without that id gets no listener.
        View view_ = hasViews.internalFindViewById(R.id.btnRecover);
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPasswordRecovery_.this.onRecoverClick(view);
                }
            });
        }
        if (emailField != null) {
            emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    FragmentPasswordRecovery_.this.handleEditorAction(view, actionId, keyEvent);
                    // Returning true reports every editor action as handled, including the ones
                    // handleEditorAction ignores.
                    return true;
                }
            });
        }
        // setupViews runs last, after every field has been bound, because it dereferences the
        // toolbar views and the email field.
        setupViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentPasswordRecovery> {

        @Override
        public FragmentPasswordRecovery build() {
            FragmentPasswordRecovery_ fragment_ = new FragmentPasswordRecovery_();
            // The builder's bundle becomes the fragment arguments; this screen defines no argument
            // keys of its own.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
