/*
 * Lists chat rooms in a RecyclerView, showing owner name, date, title, last message and an unread
 * badge for each Room. A ChatAdapterEventListener receives row taps and is given the position of
 * every row that gets bound, which it can use to fetch further pages as the list scrolls. setRooms
 * stores the list without notifying the RecyclerView, so callers refresh the view themselves.
 * setRooms must also run before the adapter is attached, because getItemCount reads the list
 * directly.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.db.models.Room;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {
    private List<Room> rooms;
    private ChatAdapterEventListener eventListener;

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.list_item_message, null);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        // The click lambda captures this Room, so a tap reports the item bound to the holder at
        // that moment.
        Room item = getItem(position);
        holder.itemView.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClickItem(item);
            }
        });
        holder.nameView.setText(item.getOwnerName());
        holder.dateView.setText(item.getDateFormat());
        holder.messageView.setText(item.getTitle());
        holder.cityView.setText(item.getLastMessage());
        // A count of zero or less hides the badge wrapper, and any positive count is shown as its
        // number; for example, 3 shows "3".
        if (item.getUnreadCount() > 0) {
            holder.unreadCountWrapper.setVisibility(View.VISIBLE);
            holder.unreadCountView.setText(String.valueOf(item.getUnreadCount()));
        } else {
            holder.unreadCountWrapper.setVisibility(View.GONE);
        }

        // Runs on every bind with the row position, and any paging decision is left to the
        // listener.
        if (eventListener != null) {
            eventListener.loaNextPage(position);
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    private Room getItem(int pos) {
        return rooms.get(pos);
    }

    /**
     * Keeps the given list itself and does not notify the RecyclerView.
     */
    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public void setChatAdapterEventListener(ChatAdapterEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface ChatAdapterEventListener {
        void loaNextPage(int position);

        void onClickItem(Room room);
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView messageView;
        TextView unreadCountView;
        TextView cityView;
        FrameLayout unreadCountWrapper;

        public RoomViewHolder(View itemView) {
            super(itemView);

            unreadCountWrapper = itemView.findViewById(R.id.wrapperUnreadCount);
            nameView = itemView.findViewById(R.id.name);
            dateView = itemView.findViewById(R.id.date);
            messageView = itemView.findViewById(R.id.message);
            cityView = itemView.findViewById(R.id.city);
            unreadCountView = itemView.findViewById(R.id.unreadCount);
        }
    }
}
