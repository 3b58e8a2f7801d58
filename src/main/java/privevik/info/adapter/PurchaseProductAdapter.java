/*
 * Shows a list of in-app products in a RecyclerView, one row per InAppProduct passed to setItems.
 * Each row shows the trimmed store name and the description, then either the price with a buy
 * button or an owned label. Tapping a row reports the product id through OnItemClickListener, but
 * only for products that are not owned. setItems must run before the list is laid out, because
 * getItemCount reads the list directly.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.model.base.InAppProduct;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class PurchaseProductAdapter extends RecyclerView.Adapter<PurchaseProductAdapter.PurchaseProductViewHolder> {

    /**
     * Receives the product id of a tapped row whose product is not owned. It is registered through
     * setItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(String sku);
    }

    private List<InAppProduct> items;
    private OnItemClickListener itemClickListener;

    /**
     * Stores the given list itself and redraws every row, whatever changed.
     */
    public void setItems(List<InAppProduct> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PurchaseProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so layout params from the XML root are not
        // applied. The next line sets full width and content height instead.
        View view = View.inflate(parent.getContext(), R.layout.list_item_purchase, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PurchaseProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseProductViewHolder holder, int position) {
        InAppProduct product = items.get(position);
        // Keeps the store name up to the first " (", so "Premium (App)" becomes "Premium". Names
        // without " (" are shown whole.
        holder.titleView.setText(product.getStoreName().contains(" (") ? product.getStoreName().substring(0, product.getStoreName().indexOf(" (")) : product.getStoreName());
        holder.descriptionView.setText(product.getStoreDescription());

        // Owned products swap the price for the owned label, and unowned ones hide the label and
        // show the price. Both branches set visibility because a recycled holder may still be in
        // the other state.
        if (product.isOwned()) {
            holder.dueDateView.setText(holder.dueDateView.getResources().getString(R.string.settings_account_purchase_owned));
            holder.dueDateView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setText(product.getPrice());
            holder.dueDateView.setVisibility(View.GONE);
            holder.priceView.setVisibility(View.VISIBLE);
        }
        // The lambda captures this product, so a tap checks ownership and reports the id of the
        // item bound here.
        holder.productView.setOnClickListener(v -> {
            if (itemClickListener != null && !product.isOwned()) {
                itemClickListener.onItemClick(product.getProductId());
            }
        });
        // The buy button follows the same owned rule as the price.
        holder.buyButton.setVisibility(product.isOwned() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    class PurchaseProductViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView priceView;
        TextView dueDateView;
        ImageButton buyButton;
        View productView;
        View dividerView;

        PurchaseProductViewHolder(View itemView) {
            super(itemView);

            productView = itemView.findViewById(R.id.product);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.price);
            dueDateView = itemView.findViewById(R.id.dueDate);
            descriptionView = itemView.findViewById(R.id.description);
            buyButton = itemView.findViewById(R.id.buy);
            dividerView = itemView.findViewById(R.id.divider);

        }
    }
}
