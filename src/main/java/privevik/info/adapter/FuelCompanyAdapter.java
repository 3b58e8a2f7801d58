/*
 * Shows fuel companies as list rows, each with a logo loaded by Picasso from the service host plus
 * the company's image path, the company name, and a selection mark when the company's id is in the
 * selected-id list. setItems and setSelectedCompanyIds each replace a whole list and redraw every
 * row. A tap on a row is passed to the click listener if one is set. Rows reuse the favorites row
 * layout with its description line hidden.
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
import privevik.info.model.base.FuelCompany;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Fuel rates companies list adapter
 */
@EBean
public class FuelCompanyAdapter extends RecyclerView.Adapter<FuelCompanyAdapter.CompanyViewHolder> {
    private List<FuelCompany> items = new ArrayList<>();
    /**
     * Ids of companies whose rows show the selection mark. They are matched against item.getId()
     * with contains, so a repeated id changes nothing.
     */
    private List<Integer> selectedCompanyIds = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(FuelCompany fuelCompany);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<FuelCompany> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedCompanyIds(List<Integer> selectedCompanyIds) {
        this.selectedCompanyIds = selectedCompanyIds;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the favorites row layout. It is inflated with a null root, so the row gets no
        // layout params from the parent.
        return new CompanyViewHolder(View.inflate(parent.getContext(), R.layout.list_item_favorite, null));
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyViewHolder holder, int position) {
        FuelCompany item = items.get(position);
        Picasso.with(holder.logo.getContext()).load("https://fuel-service.example" + item.getImg()).into(holder.logo);
        holder.name.setText(item.getName());
        // This list never uses the description line, so GONE removes its space rather than leaving
        // it blank.
        holder.description.setVisibility(View.GONE);
        holder.selected.setVisibility(selectedCompanyIds.contains(item.getId()) ? View.VISIBLE : View.GONE);
        // Only the last row drops its divider: with 3 items, position 2 gets GONE and positions 0
        // and 1 get VISIBLE.
        holder.divider.setVisibility(position == items.size()-1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(view -> {
            // The listener field is read when the tap happens, so a listener set after binding
            // still receives clicks on rows that are already shown.
            if (itemClickListener != null) itemClickListener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CompanyViewHolder extends RecyclerView.ViewHolder {

        private ImageView logo;
        private TextView name;
        private TextView description;
        private ImageView selected;
        private View divider;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            this.logo = (ImageView) itemView.findViewById(R.id.logo);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.description = (TextView) itemView.findViewById(R.id.description);
            this.selected = (ImageView) itemView.findViewById(R.id.selected);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }
}
