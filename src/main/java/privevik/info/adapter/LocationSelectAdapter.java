/*
 * Feeds a RecyclerView with a mixed list of State and City objects, which the user picks a
 * location from. All rows use one layout. Binding checks each item's class to fill in the name and
 * a "state" or "city" label, and to decide whether the row's id matches the selected id. Tapping a
 * row sends that item's id, which may be null for a city, to the listener. setItems copies the
 * given items into the adapter's own list and redraws.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.model.base.City;
import privevik.info.model.base.State;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Shows states and cities to choose a location from.
 */

@EBean
public class LocationSelectAdapter extends RecyclerView.Adapter<LocationSelectAdapter.LocationViewHolder> {

    /**
     * Starts empty, so the count is 0 before setItems. It holds only element references copied
     * from the caller's list.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Null means nothing is selected. A city whose id is also null is then shown as selected.
     */
    private Integer selectedId;

    public interface OnItemClickListener {
        void onItemClick(Integer id);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The list is cleared and refilled rather than replaced, so later changes to the caller's list
     * do not reach the adapter. A null newItems makes addAll throw.
     */
    public void setItems(List<?> newItems, Integer selectedId) {
        this.items.clear();
        this.items.addAll(newItems);
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.list_item_location, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {

        // Only State and City items get their text and click handler set; any other object leaves
        // the recycled row's old contents.
        if (items.get(position) instanceof State) {
            State state = (State) items.get(position);

            holder.name.setText(state.getName());
            holder.description.setText(holder.description.getResources().getString(R.string.location_state));
            // The null check comes first, because unboxing a null selectedId would throw.
            holder.selectedIcon.setVisibility(selectedId != null && state.getId() == selectedId.intValue() ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(state.getId());
                }
            });
        } else if (items.get(position) instanceof City) {
            City city = (City) items.get(position);

            holder.name.setText(city.getName());
            holder.description.setText(holder.description.getResources().getString(R.string.location_city));
            // Selected when both ids are null, or when the city id equals selectedId. For example,
            // a city with id 7 and selectedId 7 shows the icon, while a city with id null and
            // selectedId 7 does not.
            holder.selectedIcon.setVisibility(
                    (city.getId() == null && selectedId == null) || (city.getId() != null && city.getId().equals(selectedId))
                            ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(city.getId());
                }
            });
        }

        if (holder.divider != null) {
            // Hides the divider under the final item only, for example at position 9 of 10 items.
            holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Its fields are filled from the single list_item_location layout. The divider may be absent
     * and is then null.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView description;
        ImageView selectedIcon;
        private View divider;

        public LocationViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name);
            description = (TextView) view.findViewById(R.id.description);
            selectedIcon = (ImageView) view.findViewById(R.id.selected);
            divider = view.findViewById(R.id.divider);

        }
    }
}
