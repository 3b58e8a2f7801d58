/*
 * Feeds a chat RecyclerView with a mixed list of Message and MessageDateDivider objects.
 * getItemViewType returns 2 for the user's own messages, 1 for other participants' messages and 3
 * for anything else, and onCreateViewHolder picks the layout and holder from that type. Binding a
 * message sets the author and time, makes phone numbers tappable, adds a long-press copy menu, and
 * shows a progress bar on the user's undelivered messages. It also asks the listener to mark other
 * participants' unread messages as read. Every bind reports its position to loaNextPage, so the
 * listener decides when to page. setMessages only stores the list, so the caller must trigger a
 * redraw.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.db.models.Message;
import privevik.info.db.models.MessageDateDivider;
import privevik.info.db.models.MessageStatus;
import privevik.info.utils.RatesUtils;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Shows chat messages of the user and of other participants, separated by date dividers.
 */

@EBean
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Has no default and is held by reference; setMessages must be called before the RecyclerView
     * asks for the count.
     */
    private List<Object> items;
    private EventListener eventListener;



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 3 and any other value fall to default, which builds a date divider row.
        switch (viewType) {

            case 1: {
                View view = View.inflate(parent.getContext(), R.layout.item_chat_message_participant, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                return new ParticipantMessageViewHolder(view);
            }
            case 2: {
                View view = View.inflate(parent.getContext(), R.layout.item_chat_message_user, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                return new UserMessageViewHolder(view);
            }
            default: {
                View view = View.inflate(parent.getContext(), R.layout.item_chat_message_divider, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                return new DividerViewHolder(view);
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Object item = getItem(position);

        if (holder instanceof ParticipantMessageViewHolder || holder instanceof UserMessageViewHolder) {

            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            // The cast holds because types 1 and 2 are returned only for Message items.
            final Message message = (Message) item;

            // Fills a formatted string resource with the user name and the creation time as hours
            // and minutes, for example "14:05".
            viewHolder.author.setText(holder.itemView.getResources().getString(R.string.message_author_n_time,
                    message.getUserName(),
                    RatesUtils.getDate(message.getExternalCreated(), "HH:mm")));

            // LinkMovementMethod makes clickable spans in the text react to taps. Without it, the
            // phone spans would not respond.
            viewHolder.message.setMovementMethod(LinkMovementMethod.getInstance());
            // The span builder calls back with the tapped phone string, which is passed on to the
            // listener if one is set.
            viewHolder.message.setText(RatesUtils.getPhoneSsb(message.getMessageTextSsb(), phone -> {

                if (eventListener != null) {
                    eventListener.onPhoneNumberClicked(phone);
                }
            }));

            // A new popup is built on every bind, anchored to the message text.
            PopupMenu popup = new PopupMenu(viewHolder.message.getContext(), viewHolder.message);
            popup.inflate(R.menu.menu_message);

            // Only the copyAll item triggers a callback. The handler returns true for every item,
            // marking it as handled.
            popup.setOnMenuItemClickListener(item1 -> {


                if (eventListener != null) {
                    if (item1.getItemId() == R.id.copyAll) {
                        eventListener.onCopyMessageText(message.getMessageText());
                    }
                }
                viewHolder.message.setClickable(false);
                return true;
            });

            // Returning true uses up the long press even when no listener is set and no popup is
            // shown.
            viewHolder.message.setOnLongClickListener(view -> {

                if (eventListener != null) {
                    popup.show();
                }

                return true;

            });

            // Only UserMessageViewHolder fills progress. The other holders leave it null, so it is
            // touched only in this branch.
            if (viewHolder instanceof UserMessageViewHolder) {

                ((UserMessageViewHolder) viewHolder).progress.setVisibility(
                        message.getFlag() == MessageStatus.STATUS_NOT_DELIVERED.getValue() ?
                                View.VISIBLE : View.GONE);
            } else {
                // Messages from other participants are sent to markAsRead each time they are
                // bound; markAsRead filters by status.
                markAsRead(message);
            }
        }

        if (holder instanceof DividerViewHolder) {
            // Any non-Message item reaches this branch and is cast to MessageDateDivider.
            MessageDateDivider dateDivider = (MessageDateDivider) item;

            ((DividerViewHolder) holder).message.setText(
                    RatesUtils.isToday(dateDivider.getDate()) ?
                            holder.itemView.getResources().getString(R.string.message_divider_today) :
                            RatesUtils.getDate(dateDivider.getDate(), "dd MMM yyyy"));
        }

        if (eventListener != null) {
            // Called for every bound position, whatever the row type.
            eventListener.loaNextPage(position);
        }

    }

    /**
     * Notifies only when the flag is neither read nor not-delivered, so read messages and unsent
     * ones never trigger readMessage.
     */
    private void markAsRead(Message item) {
        if (item.getFlag() != MessageStatus.STATUS_READ.getValue() &&
                item.getFlag() != MessageStatus.STATUS_NOT_DELIVERED.getValue()) {
            if (eventListener != null) {
                eventListener.readMessage(item);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        Object item = getItem(position);
        if (item instanceof Message) {
            // Own messages get type 2 (user layout) and others get type 1 (participant layout).
            if (((Message) item).getMy()) {
                return 2;
            } else {
                return 1;
            }
        }

        return 3;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    public void setMessages(List<Object> messages) {
        this.items = messages;
    }

    /**
     * Shared by all three row kinds. The divider row uses only the message field, and progress
     * stays null unless UserMessageViewHolder sets it.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView author;
        View messageHolder;
        TextView message;
        ProgressBar progress;

        public MessageViewHolder(View view) {
            super(view);

            author = (TextView) view.findViewById(R.id.author);
            messageHolder = view.findViewById(R.id.messageHolder);
            message = (TextView) view.findViewById(R.id.message);
        }
    }

    class DividerViewHolder extends MessageViewHolder {

        public DividerViewHolder(View view) {
            super(view);
        }
    }

    class ParticipantMessageViewHolder extends MessageViewHolder {

        public ParticipantMessageViewHolder(View view) {
            super(view);

        }
    }


    class UserMessageViewHolder extends MessageViewHolder {

        public UserMessageViewHolder(View view) {
            super(view);

            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }

    public interface EventListener {
        void loaNextPage(int position);

        void readMessage(Message message);

        void onPhoneNumberClicked(String phone);

        void onClickItem(Message message);

        void onCopyMessageText(String text);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }


}
