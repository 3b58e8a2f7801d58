/*
 * Feeds a RecyclerView with the user's rate notifications, one row per Notification. Each row
 * loads currency and bank logos from a fixed base address plus each item's image path. It shows
 * the currency code, bank name, bid or ask label, less or more condition, threshold value, and the
 * local currency code passed to setItems, plus an on or off bell icon. setItems replaces the list
 * and the local currency together and redraws. Tapping a row passes its Notification to the click
 * listener.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Currency;
import privevik.info.model.base.Notification;
import privevik.info.model.base.NotificationCondition;
import privevik.info.model.base.TransactionType;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Shows the user's rate notifications.
 */

@EBean
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    /**
     * Starts as an empty list, so the count is 0 before setItems. Later it holds the caller's list
     * by reference.
     */
    private List<Notification> notifications = new ArrayList<>();
    /**
     * Used by every bind for the local currency code, so it must be non-null whenever the list has
     * items.
     */
    Currency currency;

    public interface OnNotificationClickListener {
        void onNotificationClicked(Notification notification);
        void onNotificationActiveSwitched(Notification notification, boolean isActive);
    }

    private OnNotificationClickListener clickListener;

    public void setOnNotificationsClickListener(OnNotificationClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Both values are set together before the redraw, so rows never bind against a new list with
     * the old currency.
     */
    public void setItems(List<Notification> notifications, Currency currency) {
        this.notifications = notifications;
        this.currency = currency;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.list_item_notofication, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        final Notification notification = notifications.get(position);

        // The two logo loads run asynchronously through Picasso, each into its own ImageView.
        Picasso.with(holder.currencyLogo.getContext())
                .load("https://v2.currency-info.example" + notification.getCurrency().getImg())
                .into(holder.currencyLogo);

        Picasso.with(holder.bankLogo.getContext())
                .load("https://v2.currency-info.example" + notification.getBank().getImg())
                .into(holder.bankLogo);

        holder.currencyCode.setText(notification.getCurrency().getCode());
        holder.bankName.setText(notification.getBank().getName());
        // Any type other than BID gets the ask label.
        holder.type.setText(notification.getType() == TransactionType.BID ? R.string.currency_header_value_bid : R.string.currency_header_value_ask);
        // Any condition other than LESS gets the "more" label.
        holder.condition.setText(notification.getCondition() == NotificationCondition.LESS ? R.string.notifications_condition_short_less : R.string.notifications_condition_short_more);
        // The value is shown with String.valueOf, with no rounding or locale formatting.
        holder.value.setText(String.valueOf(notification.getValue()));
        holder.currencyLocal.setText(currency.getCode());
        // Only the icon reflects the active state. This adapter never calls
        // onNotificationActiveSwitched.
        holder.active.setImageResource(notification.isActive() ? R.drawable.ic_notifications_on : R.drawable.ic_notifications_off);

        // A null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onNotificationClicked(notification);
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        ImageView currencyLogo;
        ImageView bankLogo;
        TextView currencyCode;
        TextView bankName;
        TextView condition;
        TextView type;
        TextView value;
        TextView currencyLocal;
        ImageView active;

        public NotificationViewHolder(View view) {
            super(view);

            currencyLogo = (ImageView) view.findViewById(R.id.currencyLogo);
            bankLogo = (ImageView) view.findViewById(R.id.bankLogo);
            currencyCode = (TextView) view.findViewById(R.id.currencyCode);
            bankName = (TextView) view.findViewById(R.id.bankName);
            condition = (TextView) view.findViewById(R.id.condition);
            type = (TextView) view.findViewById(R.id.type);
            value = (TextView) view.findViewById(R.id.value);
            currencyLocal = (TextView) view.findViewById(R.id.currencyLocal);
            active = (ImageView) view.findViewById(R.id.active);
        }
    }
}
