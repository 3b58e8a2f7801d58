/*
 * Subclass of FragmentMessage that does the AndroidAnnotations wiring. In onCreate it injects the
 * application, settings manager, presenter and adapter, and reads the room from the arguments or
 * the saved state. In onCreateView it inflates the layout if the parent returns no view. After
 * onViewCreated, its notifier calls onViewChanged, which binds the view fields, hooks up the send
 * button and then runs setupViews, so setupViews always sees bound views. onDestroyView clears
 * those fields, and the nested builder creates instances that carry the room argument.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.MessageAdapter_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.db.models.Room;
import privevik.info.mvp.presenters.MessagePresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMessage_ extends FragmentMessage
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key; the builder's mRoom writes under the same "rooms" key.
     */
    public final static String M_ROOM_ARG = "rooms";
    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current during injection, so
        // registerOnViewChangedListener in injectDependencies attaches to it. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view (before onCreateView or after onDestroyView) every lookup returns
        // null.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // Inflated without attaching to the container; the returned view is what the fragment
            // shows.
            rootView_ = inflater.inflate(R.layout.fragment_message, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are dropped after super.onDestroyView, which disconnects the presenter first.
        // A later onViewChanged binds them again.
        rootView_ = null;
        title = null;
        messageInput = null;
        list = null;
        menuButton = null;
        backButton = null;
        commandButton = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before restoreState, so a room saved in instance state replaces the
        // one from the arguments.
        injectArguments();
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        presenter = MessagePresenter_.getInstance_(getActivity());
        adapter = MessageAdapter_.getInstance_(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentMessage_.FragmentBuilder_ builder() {
        return new FragmentMessage_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        messageInput = ((EditText) hasViews.internalFindViewById(R.id.messageText));
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMenu));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.btnBack));
        commandButton = ((ImageView) hasViews.internalFindViewById(R.id.btnCommand));
        {
            View view = hasViews.internalFindViewById(R.id.btnSend);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentMessage_.this.onSendClick();
                    }

                }
                );
            }
        }
        // Runs only after every view field and the send listener are in place, and runs again each
        // time the view is recreated.
        setupViews();
    }

    private void injectArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(M_ROOM_ARG)) {
                room = ((Room) args.getParcelable(M_ROOM_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "mRoom", a different key from the "rooms" argument; restoreState reads this
        // same key.
        outState.putParcelable("mRoom", room);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On first creation there is no saved state, so the room from the arguments stays.
        if (savedInstanceState == null) {
            return ;
        }
        room = ((Room) savedInstanceState.getParcelable("mRoom"));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentMessage_.FragmentBuilder_, FragmentMessage>
    {


        @Override
        public FragmentMessage build() {
            FragmentMessage_ fragment_ = new FragmentMessage_();
            // The builder's args bundle becomes the fragment's arguments, which injectArguments
            // reads back during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentMessage_.FragmentBuilder_ mRoom(Room room) {
            args.putParcelable("rooms", room);
            return this;
        }

    }

}
