/*
 * Shows a pickable list of cryptocurrencies with logo, symbol and name, marking the one whose id
 * matches selectedId, ignoring case. The adapter itself is the click listener for every row: each
 * bind stores the row position as the view tag, and onClick reads it back to pass the item to the
 * registered listener.
 */
package privevik.info.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.CryptoCurrency;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

import static android.view.View.inflate;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

@EBean
public class CryptoSelectAdapter extends RecyclerView.Adapter<CryptoSelectAdapter.CryptoSelectViewHolder> implements View.OnClickListener {

    protected List<CryptoCurrency> items = new ArrayList<>();
    private String selectedId = null;
    OnItemClickListener itemClickListener;

    public void setItems(List<CryptoCurrency> items, String selectedId) {
        // Kept by reference; the list is rebound at once so the new selection shows.
        this.items = items;
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public CryptoSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View itemView = inflate(parent.getContext(), R.layout.list_item_currency, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new CryptoSelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CryptoSelectViewHolder holder, int position) {
        final CryptoCurrency item = items.get(position);

        // The logo is resized to a square of the list_row_logo_size dimension before it is shown.
        Picasso.with(holder.logo.getContext())
                .load("https://api.example" + item.getImg())
                .resize(holder.logo.getResources().getDimensionPixelSize(R.dimen.list_row_logo_size), holder.logo.getResources().getDimensionPixelSize(R.dimen.list_row_logo_size))
                .into(holder.logo);
        holder.code.setText(item.getSymbol());
        holder.name.setText(item.getName());
        // With a null selectedId no row is marked, since equalsIgnoreCase returns false for null;
        // item ids must be non-null.
        holder.selected.setVisibility(item.getId().equalsIgnoreCase(selectedId) ? View.VISIBLE : View.GONE);
        if (holder.divider != null) {
            // Only the last row hides its divider; INVISIBLE keeps its space. The null check
            // allows layouts without a divider.
            holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE: View.VISIBLE);
        }

        // The tag is refreshed on every bind, so a reused row reports its current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag is the position from the last bind, e.g. a row bound at 3 hands items.get(3)
            // to the listener.
            int tag = (Integer) view.getTag();
            itemClickListener.onItemClick(items.get(tag));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class CryptoSelectViewHolder extends RecyclerView.ViewHolder {
        protected ImageView logo;
        protected TextView code;
        protected TextView name;
        protected ImageView selected;
        protected View divider;

        public CryptoSelectViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            code = (TextView) itemView.findViewById(R.id.code);
            name = (TextView) itemView.findViewById(R.id.name);
            selected = (ImageView) itemView.findViewById(R.id.selected);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CryptoCurrency item);
    }
}
