/*
 * Shows pinned currencies as a list that can be reordered and edited. setSelectedIds records which
 * incoming currencies are new before passing the list to the base class. In edit mode each row
 * shows a drag handle and a delete button; a drag is started through OnStartDragListener, and the
 * touch helper then calls onItemMove. Each move swaps two rows and reports the full id order to
 * OnFavoritesListener.changeFavorites.
 */
package privevik.info.adapter;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Currency;
import privevik.info.ui.widgets.touchhelper.ItemTouchHelperAdapter;
import privevik.info.ui.widgets.touchhelper.ItemTouchHelperViewHolder;
import privevik.info.ui.widgets.touchhelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurrencySelectPinnedAdapter extends CurrencySelectAdapter implements ItemTouchHelperAdapter {

    /**
     * Ids of currencies in the latest list that were not in the previous one, as judged by
     * Currency.equals.
     */
    private ArrayList<Integer> addedIds = new ArrayList<>();
    private OnStartDragListener dragStartListener;

    @Override
    public void setSelectedIds(List<Currency> currencies, int currencyId) {
        addedIds.clear();
        // On the first load the current items are empty, so nothing counts as added.
        if (!items.isEmpty()) {
            for (Currency currency : currencies)
                if (!items.contains(currency))
                    addedIds.add(currency.getId());
        }
        super.setSelectedIds(currencies, currencyId);
    }

    public void setDragStartListener(OnStartDragListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.list_item_currency_pinned, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PinnedCurrencyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PinnedCurrencyViewHolder currencyHolder = (PinnedCurrencyViewHolder)holder;
        final Currency currency = items.get(position);
        // Delete is shown in edit mode only when more than one currency remains; with one it is
        // INVISIBLE, keeping its space but preventing removal of the last currency.
        currencyHolder.deleteButton.setVisibility(editMode ? (items.size() > 1 ? View.VISIBLE : View.INVISIBLE) : View.GONE);
        currencyHolder.deleteButton.setOnClickListener(v -> {
            if (editMode && favoritesListener != null)
                favoritesListener.changeFavorites(currency);
        });
        Picasso.with(currencyHolder.logo.getContext()).load("https://images.exchange-feed.example" + currency.getImg()).into(currencyHolder.logo);
        currencyHolder.code.setText(currency.getCode());
        currencyHolder.name.setText(currency.getName());
        currencyHolder.dragHandle.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A touch down on the handle in edit mode starts a drag; returning false leaves the event
        // unconsumed.
        currencyHolder.dragHandle.setOnTouchListener((view, event) -> {
            if (dragStartListener != null && editMode)
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                    dragStartListener.onStartDrag(currencyHolder);
            return false;
        });
        // The selection mark is hidden in edit mode so it does not conflict with the handle and
        // delete button.
        currencyHolder.selectedIndicator.setVisibility(currency.getId() == selectedId && !editMode ? View.VISIBLE : View.GONE);

        if (currencyHolder.divider != null)
            currencyHolder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        currencyHolder.itemView.setOnClickListener(v -> {
            if (!editMode && itemClickListener != null)
                itemClickListener.onItemClick(currency);
        });
    }

    /**
     * Swaps two positions. For example, moving 0 to 1 in [A, B, C] gives [B, A, C], and ids in
     * that new order are sent to changeFavorites on every step.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        ArrayList<Integer> ids = new ArrayList<>();
        for (Currency currency : items)
            ids.add(currency.getId());
        if (favoritesListener != null)
            favoritesListener.changeFavorites(ids);
        return true;
    }

    /**
     * Row with drag handle and delete button that highlights while dragged.
     */
    public class PinnedCurrencyViewHolder extends CurrencyViewHolder implements ItemTouchHelperViewHolder {

        ImageView dragHandle, deleteButton;

        PinnedCurrencyViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete);
            dragHandle = itemView.findViewById(R.id.drag);
        }

        @Override
        public void onItemSelected() {
            // Tints the row while it is being dragged.
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.list_pinned_drag_overlay));
        }

        @Override
        public void onItemClear() {
            // A color of 0 is fully transparent, which removes the drag tint.
            itemView.setBackgroundColor(0);
        }
    }
}
