package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites selection list adapter
 */

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {
    /**
     * Rows are opaque to this adapter and passed as Object to the listener, which alone renders
     * them. Starts empty, so the count is 0 before setItems.
     */
    List<?> items = new ArrayList<>();
    FavoriteListener listener;

    /**
     * Listener interface recieve data from adapter
     */
    public interface FavoriteListener {
        /**
         * fill the row with item data
         * @param item data object
         * @param img image view to display logo
         * @param name textview to display company name
         * @param description textview to display some descripton, can stay empty if no deskription
         */

        public void getInfo(Object item, ImageView img, TextView name, TextView description);

        /**
         * Recieve info about this item is in favorites list
         * @param item data object
         * @return boolean is favorite
         */
        public boolean isFavorite(Object item);

        /**
         * Fired when user click on this item
         * @param item data object
         */
        public void changeFavorite(Object item);
    }

    public FavoritesAdapter(FavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list by reference, without copying. It must not be null, because
     * getItemCount calls size() on it.
     */
    public void setItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavoriteViewHolder(View.inflate(parent.getContext(), R.layout.list_item_favorite, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        Object item = items.get(position);
        // With no listener, only the divider is set, and tapping the row does nothing.
        if (listener != null){
            listener.getInfo(item, holder.logo, holder.name, holder.description);
            // INVISIBLE keeps the mark's space, so rows stay aligned whether or not they are
            // favorites.
            holder.selected.setVisibility(listener.isFavorite(item) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(view -> {
                listener.changeFavorite(item);
                // Rebinds every row so each selected mark again reflects isFavorite after the
                // change.
                notifyDataSetChanged();
            });
        }

        // Only the last row hides its divider; with 3 items, position 2 gets GONE.
        holder.divider.setVisibility(position == items.size()-1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        TextView description;
        View selected;
        View divider;
        public FavoriteViewHolder(View itemView) {
            super(itemView);
            this.logo = (ImageView) itemView.findViewById(R.id.logo);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.description = (TextView) itemView.findViewById(R.id.description);
            this.selected = itemView.findViewById(R.id.selected);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }
}
