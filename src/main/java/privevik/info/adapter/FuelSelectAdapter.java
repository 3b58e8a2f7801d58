/*
 * Feeds a RecyclerView with a list of fuel entries, optionally preceded by one cancel row.
 * setItems stores the list, the selected fuel type and whether the cancel row is shown, then
 * redraws. getItemViewType returns 1 only for position 0 when the cancel row is on, and
 * onBindViewHolder shifts later positions back by one to index the fuel list. Tapping a fuel row
 * passes its FuelType to the listener, and tapping the cancel row passes null. setItems must run
 * before the list is laid out, because getItemCount reads the fuel list, which starts out null.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Fuel;
import privevik.info.model.base.FuelType;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Shows the fuel types to choose from, optionally preceded by a "cancel" item.
 */

@EBean
public class FuelSelectAdapter extends RecyclerView.Adapter<FuelSelectAdapter.FuelViewHolder> {

    /**
     * Held by reference, not copied; with the cancel row on, fuels.get(i) is shown at position i +
     * 1.
     */
    private List<Fuel> fuels;
    /**
     * Compared against each row's fuel type to decide which row shows the check icon.
     */
    private FuelType selectedFuelType;
    private boolean showCancelItem;

    public interface OnItemClickListener {
        void onItemClick(FuelType fuelType);
    }

    /**
     * May stay null; every click handler checks it before calling it.
     */
    OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<Fuel> fuels, FuelType selectedFuelType, boolean showCancelItem) {
        this.fuels = fuels;
        this.selectedFuelType = selectedFuelType;
        this.showCancelItem = showCancelItem;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, because any row's check icon may change.
     */
    public void setSelectedFuelType(FuelType selectedFuelType) {
        this.selectedFuelType = selectedFuelType;
        notifyDataSetChanged();
    }

    @Override
    public FuelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 is a fuel row, 1 is the cancel row.
        switch (viewType) {
            case 0: {
                // The view is inflated with no parent, so it gets no layout params from the XML
                // root; the next line sets full width and wrapped height for the RecyclerView.
                View view = View.inflate(parent.getContext(), R.layout.list_item_fuel_type, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                return new FuelViewHolder(view);
            }
            case 1: {
                View view = View.inflate(parent.getContext(), R.layout.list_item_fuel_type_cancel, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                return new FuelViewHolder(view);
            }
            default:
                return null;

        }


    }

    @Override
    public void onBindViewHolder(FuelViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            // Removes the cancel row's offset. For example, with the cancel row on, position 1
            // reads fuels.get(0).
            final Fuel fuel = fuels.get(showCancelItem ? position - 1 : position);

            // The image path from the fuel entry is added to a fixed base address and loaded
            // asynchronously into the logo.
            Picasso.with(holder.logo.getContext())
                    .load("https://v2.currency-info.example" + fuel.getImg())
                    .into(holder.logo);

            holder.name.setText(fuel.getName());
            holder.description.setText(fuel.getDescription());
            // Compares the fuel types with ==, so the icon shows only when the row's type is the
            // selected object itself.
            holder.selectedIcon.setVisibility(fuel.getFuelType() == selectedFuelType ? View.VISIBLE : View.GONE);

            // The row's tag is set to its fuel type, so other code holding only the view can look
            // up which fuel it shows.
            holder.itemView.setTag(fuel.getFuelType());

            // The divider view is looked up in the layout and may be missing, so it is checked
            // before use.
            if (holder.divider != null) {
                // Hides the divider under the last row only. With 3 fuels and the cancel row on,
                // the count is 4, so position 3 hides it.
                holder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(fuel.getFuelType());
                }
            });
        } else if (getItemViewType(position) == 1) {
            // A null FuelType in the callback means the user picked cancel.
            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showCancelItem && position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the cancel row when it is shown.
        return showCancelItem ? fuels.size() + 1 : fuels.size();
    }

    class FuelViewHolder extends RecyclerView.ViewHolder {

        private ImageView logo;
        private TextView name;
        private TextView description;
        private ImageView selectedIcon;
        private View divider;

        public FuelViewHolder(View view) {
            super(view);

            logo = (ImageView) view.findViewById(R.id.logo);
            name = (TextView) view.findViewById(R.id.name);
            description = (TextView) view.findViewById(R.id.description);
            selectedIcon = (ImageView) view.findViewById(R.id.selected);
            // findViewById returns null if the layout has no divider, which onBindViewHolder
            // allows for.
            divider = view.findViewById(R.id.divider);

        }
    }
}
