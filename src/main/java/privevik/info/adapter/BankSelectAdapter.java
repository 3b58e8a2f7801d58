/*
 * Lists banks with logo and name and marks the chosen ones, in one of two modes: single selection,
 * compared against selectedId, or multi selection, looked up in selectedIds. Each setData overload
 * sets the mode, so the most recent call decides how rows are marked. The id-only overloads keep
 * the current bank list, so a list-setting overload must run first because getItemCount reads
 * banks. Row taps are passed to OnBankClickListener.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Bank;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class BankSelectAdapter extends RecyclerView.Adapter<BankSelectAdapter.BankViewHolder> {

  /**
   * Stays null until a setData overload that takes a bank list runs; getItemCount dereferences it.
   */
  private List<Bank> banks;
  /**
   * Used only while selectionMode is false.
   */
  private int selectedId;
  private List<Integer> selectedIds = new ArrayList<>();
  /**
   * True after a multi-select setData and false after a single-select one; it picks which of
   * selectedId or selectedIds marks rows.
   */
  private boolean selectionMode = false;

  private OnBankClickListener bankClickListener;

  public void setOnBankClickListener(OnBankClickListener bankClickListener) {
    this.bankClickListener = bankClickListener;
  }

  /*for Banks Select*/
  public void setData(List<Bank> banks, int selectedBankId) {
    this.banks = banks;
    this.selectedId = selectedBankId;
    selectionMode = false;
    notifyDataSetChanged();
  }

  /*for Multi Select*/
  public void setData(List<Bank> banks, List<Integer> selectedBankIds) {
    this.banks = banks;
    selectedIds.clear();
    // The ids are copied into the adapter's own list, so later changes to the caller's list do not
    // alter the marks.
    selectedIds.addAll(selectedBankIds);
    selectionMode = true;
    notifyDataSetChanged();
  }

  /*for Select Bank by Id*/
  public void setData(int selectedBankId) {
    this.selectedId = selectedBankId;
    selectionMode = false;
    notifyDataSetChanged();
  }

  /*for Select Banks by Ids*/
  public void setData(List<Integer> selectedBankIds) {
    selectedIds.clear();
    selectedIds.addAll(selectedBankIds);
    selectionMode = true;
    notifyDataSetChanged();
  }

  @Override
  public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = View.inflate(parent.getContext(), R.layout.list_item_bank, null);
    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    return new BankViewHolder(view);
  }

  @Override
  public void onBindViewHolder(BankViewHolder holder, int position) {

    final Bank bank = banks.get(position);

    // The logo URL is the API host followed by the bank's image path.
    Picasso.with(holder.logo.getContext()).load("https://api.example" + bank.getImg()).into(holder.logo);
    holder.name.setText(bank.getName());
    if (selectionMode) {
      holder.selected.setVisibility(selectedIds.contains(bank.getId()) ? View.VISIBLE : View.GONE);
    } else {
      holder.selected.setVisibility(bank.getId() == selectedId ? View.VISIBLE : View.GONE);
    }
    if (holder.divider != null) {
      // The divider is hidden on the last row only; with 5 banks, position 4 hides it. The null
      // check allows layouts without a divider.
      holder.divider.setVisibility(position == banks.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }
    holder.bank.setOnClickListener(view -> {
      if (bankClickListener != null) {
        bankClickListener.onBankClicked(bank);
      }
    });

  }

  @Override
  public int getItemCount() {
    return banks.size();
  }

  class BankViewHolder extends RecyclerView.ViewHolder {

    View bank;
    ImageView logo;
    TextView name;
    ImageView selected;
    View divider;

    BankViewHolder(View itemView) {
      super(itemView);
      bank = itemView.findViewById(R.id.bank);
      logo = itemView.findViewById(R.id.logo);
      name = itemView.findViewById(R.id.name);
      selected = itemView.findViewById(R.id.selected);
      divider = itemView.findViewById(R.id.divider);
    }

  }

  public interface OnBankClickListener {
    void onBankClicked(Bank bank);
  }

}
