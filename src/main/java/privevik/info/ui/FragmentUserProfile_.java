/*
 * Subclass of FragmentUserProfile that makes its annotations work. In onCreate it injects the
 * application, settings manager and profile presenter. It inflates the profile layout when the
 * parent supplies no view, and once the view exists it binds twelve view fields, hooks photo and
 * update clicks, adds an after-text watcher to six input fields and then calls initViews. It also
 * dispatches activity results by request code to onPhotoPicked or onSettingsResult. View
 * references live only from onViewCreated until onDestroyView clears them.
 */
package privevik.info.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.mvp.presenters.UserProfilePresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentUserProfile_
    extends FragmentUserProfile
    implements HasViews, OnViewChangedListener
  {

    /**
     * Holds the fragment's root view; lookups read from it, and null means there is currently no
     * view to search.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Makes this fragment's notifier current while init_ registers the listener, then puts the
      // earlier notifier back so other components are unaffected. init_ runs before the parent's
      // onCreate, so injected beans already exist when it executes.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only this fragment's root view and returns null outside the view's lifetime instead
     * of throwing.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
      if (contentView_ == null) {
        return null;
      }
      return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A view returned by the parent takes priority; otherwise fragment_user_profile is inflated
      // without being attached to the container.
      contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if (contentView_ == null) {
        contentView_ = inflater.inflate(R.layout.fragment_user_profile, container, false);
      }
      return contentView_;
    }

    @Override
    public void onDestroyView() {
      // Runs after the parent's onDestroyView, so the parent disconnects the presenter while its
      // views are still set, and only then are the references cleared here.
      super.onDestroyView();
      contentView_ = null;
      menuButton = null;
      backButton = null;
      title = null;
      commandButton = null;
      photoView = null;
      firstNameField = null;
      lastNameField = null;
      emailField = null;
      phoneField = null;
      passwordField = null;
      passwordConfirmField = null;
      updateButton = null;
    }

    /**
     * Called only from onCreate while this fragment's notifier is current. The presenter is looked
     * up with the hosting activity as context.
     */
    private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      app = RatesApplication_.getInstance();
      settingsManager = SettingsManager_.getInstance_(getActivity());
      presenter = UserProfilePresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      // Fires view binding once the parent's own onViewCreated has completed and the root view is
      // stored.
      super.onViewCreated(view, savedInstanceState);
      onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentUserProfile_.FragmentBuilder_ builder() {
      return new FragmentUserProfile_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
      // Fields for ids absent from the layout end up null; the listener setup below skips those
      // views.
      menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
      backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
      title = ((TextView) hasViews.internalFindViewById(R.id.title));
      commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
      photoView = ((ImageView) hasViews.internalFindViewById(R.id.userPhoto));
      firstNameField = ((EditText) hasViews.internalFindViewById(R.id.userNameFirst));
      lastNameField = ((EditText) hasViews.internalFindViewById(R.id.userNameLast));
      emailField = ((EditText) hasViews.internalFindViewById(R.id.userEmail));
      phoneField = ((EditText) hasViews.internalFindViewById(R.id.userPhone));
      passwordField = ((EditText) hasViews.internalFindViewById(R.id.password));
      passwordConfirmField = ((EditText) hasViews.internalFindViewById(R.id.passwordConfirm));
      updateButton = ((Button) hasViews.internalFindViewById(R.id.btnUpdate));
      // Tapping the photo runs the permission check and chooser path in onPhotoClick.
      if (photoView!= null) {
        photoView.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            FragmentUserProfile_.this.onPhotoClick(view);
          }

        }
        );
      }
      // Update clicks go to onUpdateClick, which validates all fields before anything is sent.
      if (updateButton!= null) {
        updateButton.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            FragmentUserProfile_.this.onUpdateClick(view);
          }

        }
        );
      }
      {
        // Each of the six input fields gets its own watcher, and only afterTextChanged forwards,
        // to the single shared onFieldsChanged; the before and on-change callbacks are left empty.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.userNameFirst));
        if (view!= null) {
          view.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
              FragmentUserProfile_.this.onFieldsChanged();
            }

          }
          );
        }
      }
      {
        // Same pattern for the last-name field; an id missing from the layout means no watcher is
        // added.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.userNameLast));
        if (view!= null) {
          view.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
              FragmentUserProfile_.this.onFieldsChanged();
            }

          }
          );
        }
      }
      {
        // Email edits also reach onFieldsChanged after each change.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.userEmail));
        if (view!= null) {
          view.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
              FragmentUserProfile_.this.onFieldsChanged();
            }

          }
          );
        }
      }
      {
        // Phone edits are forwarded the same way.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.userPhone));
        if (view!= null) {
          view.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
              FragmentUserProfile_.this.onFieldsChanged();
            }

          }
          );
        }
      }
      {
        // Password edits are forwarded the same way.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.password));
        if (view!= null) {
          view.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
              FragmentUserProfile_.this.onFieldsChanged();
            }

          }
          );
        }
      }
      {
        // Confirmation-field edits are forwarded the same way, completing the six watched fields.
        TextView view = ((TextView) hasViews.internalFindViewById(R.id.passwordConfirm));
        if (view!= null) {
          view.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
              FragmentUserProfile_.this.onFieldsChanged();
            }

          }
          );
        }
      }
      // Runs only after all fields and listeners are bound, because initViews uses the views and
      // may fill them from the stored user.
      initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The parent sees every result first; then codes 0 and 1 go to their handlers, and any other
      // code is handled only by the parent.
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
        case  0 :
          onPhotoPicked(resultCode, data);
          break;
        case  1 :
          onSettingsResult(resultCode, data);
          break;
      }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentUserProfile_.FragmentBuilder_, FragmentUserProfile>
    {


      @Override
      public FragmentUserProfile build() {
        // Builds this subclass so injection, binding and result dispatch apply, and attaches the
        // arguments Bundle gathered by the builder.
        FragmentUserProfile_ fragment_ = new FragmentUserProfile_();
        fragment_.setArguments(args);
        return fragment_;
      }

    }

  }
