/*
 * Lists currencies with a selection mark per row and routes taps to listeners. The four
 * setSelectedIds overloads choose what the mark means: one selected id, a set of favorite ids, or,
 * in edit mode, what OnFavoritesListener.isFavorite reports. In edit mode a tap asks that listener
 * to change favorites and redraws; otherwise a tap goes to OnItemClickListener.
 * CurrencySelectPinnedAdapter extends it with drag and delete.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Currency;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class CurrencySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Currency> items = new ArrayList<>();
    OnItemClickListener itemClickListener;
    OnFavoritesListener favoritesListener;
    /**
     * Id of the single selected currency; -1 until a selection is set.
     */
    int selectedId = -1;
    private List<Integer> favoriteIds = new ArrayList<>();
    /**
     * Set only by the overload taking currencies and favorites, and never cleared in this class;
     * once set, marks follow favoriteIds unless editMode is on.
     */
    private boolean useFavoriteIds = false;
    /**
     * Edit mode wins over both other marking rules, and it turns taps into favorite changes.
     */
    boolean editMode = false;

    public CurrencySelectAdapter() {
    }

    public void setFavoritesListener(OnFavoritesListener favoritesListener) {
        this.favoritesListener = favoritesListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Replaces the currencies and marks the one with currencyId.
     */
    public void setSelectedIds(List<Currency> currencies, int currencyId) {
        items = currencies;
        selectedId = currencyId;
        notifyDataSetChanged();
    }

    public void setSelectedIds(int currencyId) {
        selectedId = currencyId;
        notifyDataSetChanged();
    }

    /**
     * Copies the favorites into this adapter's own list, so later changes to the caller's list do
     * not affect the marks.
     */
    public void setSelectedIds(List<Currency> currencies, List<Integer> favorites){
        items = currencies;
        favoriteIds.clear();
        favoriteIds.addAll(favorites);
        useFavoriteIds = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the favorite ids; the mode is left as is.
     */
    public void setSelectedIds(List<Integer> favorites)
    {
        favoriteIds.clear();
        favoriteIds.addAll(favorites);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.list_item_currency, null);
        return new CurrencyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CurrencyViewHolder currencyHolder = (CurrencyViewHolder)holder;
        final Currency currency = items.get(position);
        Picasso.with(currencyHolder.logo.getContext()).load("https://images.exchange-feed.example" + currency.getImg()).into(currencyHolder.logo);
        currencyHolder.code.setText(currency.getCode());
        currencyHolder.name.setText(currency.getName());
        // Marks are checked in order: edit mode through the listener, then the favorite ids, then
        // the single selected id.
        if (editMode)
            currencyHolder.selectedIndicator.setVisibility(favoritesListener != null && favoritesListener.isFavorite(currency) ? View.VISIBLE : View.GONE);
        else if (useFavoriteIds)
            currencyHolder.selectedIndicator.setVisibility(favoriteIds.contains(currency.getId()) ? View.VISIBLE : View.GONE);
        else
            currencyHolder.selectedIndicator.setVisibility(currency.getId() == selectedId ? View.VISIBLE : View.GONE);

        // The divider is hidden on the last row, and INVISIBLE keeps row heights even. The null
        // check allows layouts without a divider.
        if (currencyHolder.divider != null)
            currencyHolder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // Redraws everything after a favorite change because the change may affect marks on other
        // rows too.
        currencyHolder.itemView.setOnClickListener(v -> {
            if (!editMode && itemClickListener != null)
                itemClickListener.onItemClick(currency);
            if (editMode && favoritesListener != null) {
                favoritesListener.changeFavorites(currency);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CurrencyViewHolder extends RecyclerView.ViewHolder{

        ImageView logo;
        TextView code, name;
        ImageView selectedIndicator;
        View divider;

        CurrencyViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            code = itemView.findViewById(R.id.code);
            name = itemView.findViewById(R.id.name);
            selectedIndicator = itemView.findViewById(R.id.selected);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Currency currency);
    }

    public interface OnFavoritesListener {
        boolean isFavorite(Currency currency);
        void changeFavorites(Currency currency);
        void changeFavorites(List<Integer> favoritesIds);
    }
}
