/*
 * Shows a paged, pull-to-refresh list of rooms for one status, active or archive, chosen by a
 * fragment argument, and opens the message screen for a tapped room. The rooms list belongs to the
 * fragment and is handed to the adapter; each callback that changes it then calls
 * notifyDataSetChanged. setupViews connects the presenter and either loads rooms or, when rooms
 * are already held, asks for a state update. The presenter answers through showRooms,
 * showRoomsAndClear, showRoom and showRoomNewStatus. On the active list a toolbar command opens
 * another instance of this screen for archived rooms.
 */
package privevik.info.ui;

import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.RoomAdapter;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication;
import privevik.info.beans.AppEventsManager;
import privevik.info.db.models.Room;
import privevik.info.model.base.RoomPush;
import privevik.info.model.base.RoomStatus;
import privevik.info.mvp.contracts.RoomContract;
import privevik.info.mvp.presenters.RoomPresenter;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.base.FragmentBaseRatesDecorator;
import privevik.info.utils.ListUtils;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_room)
public class FragmentRoom extends FragmentBaseRatesDecorator implements
        SwipeRefreshLayout.OnRefreshListener, RoomContract.IChatView {

    @App RatesApplication app;

    @Bean RxServiceGenerator serviceGenerator;

    @ViewById TextView titleView;
    @ViewById ImageView menuButton;
    @ViewById ImageView backButton;
    @ViewById ImageView commandButton;
    @ViewById View listHolder;
    @ViewById RecyclerView roomList;
    @ViewById View emptyView;
    @ViewById SwipeRefreshLayout swipeRefresh;

    @Bean RoomPresenter presenter;
    @Bean RoomAdapter adapter;
    @Bean AppEventsManager eventsManager;

    /**
     * Defaults to ACTIVE; FragmentRoom_ replaces it from the arguments when the status key is
     * present.
     */
    @FragmentArg RoomStatus status = RoomStatus.ACTIVE;

    /**
     * The list lives on the fragment, not on the view, so it can still hold rooms when the view is
     * rebuilt.
     */
    private List<Room> rooms = new ArrayList<>();

    /**
     * Reports interest only in RoomPush events; every other event type returns false.
     */
    @Override
    public <T> boolean onEventSubscribed(Class<T> eventType) {
        return eventType == RoomPush.class;
    }

    /**
     * Adapter callbacks for paging and for item taps.
     */
    private RoomAdapter.ChatAdapterEventListener listener =
            new RoomAdapter.ChatAdapterEventListener() {
                @Override
                public void loaNextPage(int page) {
                    // Request the next page once the list is five items from its end
                    if (rooms.size() - 5 == page) {
                        // For example, with 20 rooms only the callback for page 15 requests more,
                        // and the current status value tells the presenter which list to extend.
                        FragmentRoom.this.presenter
                                .loadRoomsNextPage(FragmentRoom.this.status.getValue());
                    }
                }

                @Override
                public void onClickItem(Room room) {
                    // The tapped room is passed as a Parcelable under the "rooms" argument of the
                    // message screen.
                    sendToActivityAction(main -> main.putFragmentOnTop(
                            FragmentMessage_.builder().arg("rooms", (Parcelable) room).build()));
                }
            };

    @AfterViews
    void setupViews() {
        this.presenter.connectView(this);
        this.swipeRefresh.setOnRefreshListener(this);
        // The adapter is given this fragment's list; the show methods below change that list and
        // then notify the adapter.
        this.adapter.setRooms(this.rooms);
        this.adapter.setChatAdapterEventListener(this.listener);
        this.roomList.setAdapter(this.adapter);
        // The toolbar title follows the status: the archive title for ARCHIVE, the messages title
        // otherwise.
        this.titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                getString(this.status == RoomStatus.ARCHIVE
                        ? R.string.messages_archive_title
                        : R.string.messages_title).toUpperCase())));
        this.menuButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
        if (this.status == RoomStatus.ACTIVE) {
            this.commandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_archive));
            // The builder's mRoomStatus method writes the same argument key that FragmentRoom_
            // reads into status.
            this.commandButton.setOnClickListener(v -> sendToActivityAction(main -> main
                    .putFragmentOnTop(FragmentRoom_.builder().mRoomStatus(RoomStatus.ARCHIVE).build())));
            this.commandButton.setVisibility(View.VISIBLE);
        } else {
            this.commandButton.setVisibility(View.GONE);
        }
        // The list stays hidden until showRoomsAndClear fades it in with data.
        this.listHolder.setVisibility(View.GONE);
        // Rooms that are already held mean a rebuilt view, so only their state is refreshed; an
        // empty list triggers a full load.
        if (this.rooms.isEmpty()) {
            this.presenter.loadRooms(this.status.getValue());
        } else {
            this.presenter.updateStateRooms(this.status.getValue());
        }
    }

    @Override
    public void onDestroyView() {
        this.presenter.disconnectView();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // After the base refresh handling, the rooms for the current status are requested again.
        super.onRefresh();
        this.presenter.loadRooms(this.status.getValue());
    }

    @Override
    public void showRoomNewStatus(Room room) {
        // Every entry whose external id matches the pushed room is removed, so the room leaves
        // this status's list.
        ListUtils.getBuilder(this.rooms).remove(room1 ->
                room1.getExternalId().equals(room.getExternalId()));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showRoom(Room room) {
        // Rooms are matched by external id, not by object identity; the supplier provides the room
        // to store for that id.
        ListUtils.getBuilder(this.rooms).setOrAdd(room1 ->
                room1.getExternalId().equals(room.getExternalId()), () -> room);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showRooms(List<Room> rooms) {
        // Each page is appended as it arrives, with no check for duplicates.
        this.rooms.addAll(rooms);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showRoomsAndClear(List<Room> rooms) {
        // An empty result keeps the previous rooms and the hidden list, and only reveals the empty
        // view; a non-empty one replaces the whole list.
        if (!rooms.isEmpty()) {
            this.rooms.clear();
            this.rooms.addAll(rooms);
            this.adapter.notifyDataSetChanged();
            RatesUtils.smoothShowView(this.listHolder);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String error) {
        super.showMessage(error);
    }

    @Override
    public void showProgressDialog() {
        // While loading, errors, the empty view and the list are all hidden so only the loading
        // indicator shows.
        hideErrors();
        showLoading();
        this.emptyView.setVisibility(View.GONE);
        this.listHolder.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressDialog() {
        hideLoading();
    }
}
