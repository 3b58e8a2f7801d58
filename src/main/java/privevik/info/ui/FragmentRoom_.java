/*
 * Subclass of FragmentRoom that performs the injection, argument reading and view binding its
 * annotations declare. onCreate installs this fragment's notifier while init_ registers the
 * listener, reads the status argument and fills the injected beans, then restores the previous
 * notifier. onCreateView supplies the layout, and onViewCreated triggers onViewChanged, which
 * binds each view by id and then calls setupViews. onDestroyView nulls the view references once
 * the parent has finished. The nested builder creates instances and can store the room status in
 * their arguments.
 */
package privevik.info.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.RoomAdapter_;
import privevik.info.api.services.RxServiceGenerator_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.AppEventsManager_;
import privevik.info.model.base.RoomStatus;
import privevik.info.mvp.presenters.RoomPresenter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRoom_
        extends FragmentRoom
        implements HasViews, OnViewChangedListener {

    /**
     * Argument key shared by the builder's mRoomStatus method and readArguments.
     */
    public static final String M_ROOM_STATUS_ARG = "mRoomStatus";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during init_, so the registration attaches
        // here; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view is held, that is before onCreateView and after
        // onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise fragment_room is inflated without
        // attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_room, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent disconnects the presenter while the views still exist; the references are
        // cleared only after that.
        super.onDestroyView();
        contentView_ = null;
        this.titleView = null;
        this.menuButton = null;
        this.backButton = null;
        this.commandButton = null;
        this.listHolder = null;
        this.roomList = null;
        this.emptyView = null;
        this.swipeRefresh = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read during onCreate, before any view exists, so status is final by the
        // time setupViews chooses the title and the rooms to load.
        readArguments();
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        serviceGenerator = RxServiceGenerator_.getInstance_(getActivity());
        presenter = RoomPresenter_.getInstance_(getActivity());
        adapter = RoomAdapter_.getInstance_(getActivity());
        eventsManager = AppEventsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so contentView_ is set before the lookups in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Several fields bind to differently named ids: roomList to listRoom, emptyView to
        // messageListEmpty, swipeRefresh to swipe.
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        menuButton = (ImageView) hasViews.internalFindViewById(R.id.btnMenu);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.btnBack);
        commandButton = (ImageView) hasViews.internalFindViewById(R.id.btnCommand);
        listHolder = hasViews.internalFindViewById(R.id.listHolder);
        roomList = (RecyclerView) hasViews.internalFindViewById(R.id.listRoom);
        emptyView = hasViews.internalFindViewById(R.id.messageListEmpty);
        swipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe);
        // setupViews is called only after all eight views are bound, since it uses each of them.
        setupViews();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments, or no status key, status keeps its ACTIVE default.
        if (args != null) {
            if (args.containsKey(M_ROOM_STATUS_ARG)) {
                // The status travels as a Serializable enum value and is cast back on read.
                status = (RoomStatus) args.getSerializable(M_ROOM_STATUS_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentRoom> {

        @Override
        public FragmentRoom build() {
            FragmentRoom_ fragment_ = new FragmentRoom_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the status under the shared key; FragmentRoom uses it to open the archive list.
         */
        public FragmentBuilder_ mRoomStatus(RoomStatus value) {
            args.putSerializable(M_ROOM_STATUS_ARG, value);
            return this;
        }
    }
}
