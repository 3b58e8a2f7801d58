/*
 * Builds a settings screen from SettingsItem entries, rendering each as a title, link, switch or
 * seek bar row. getItemViewType turns the item's SettingsItemType into an int, onCreateViewHolder
 * maps that int back to a type to choose the layout and holder, and onBindViewHolder chooses the
 * binding by the holder's class. An item's click listener both enables the row and receives its
 * events, and items without one appear disabled. Seek bar rows ask the item's seek listener to
 * turn a progress value into the text shown beside the bar.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.model.base.SettingsItem;
import privevik.info.model.base.SettingsItemType;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount and getItemViewType, so setItems must run before the adapter
     * is attached.
     */
    List<SettingsItem> items;

    public void setItems(List<SettingsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Title, switch and seek types get their own layouts. Any other type falls out of the
        // switch to the link layout below.
        switch (SettingsItemType.valueOf(viewType)) {
            case SETTINGS_TITLE:
                View settingsTitleView = View.inflate(parent.getContext(), R.layout.list_item_settings_title, null);
                return new SettingsTitleViewHolder(settingsTitleView);
            case SETTINGS_SWITCH:
                View settingsSwitchView = View.inflate(parent.getContext(), R.layout.list_item_settings_switch, null);
                return new SettingsSwitchViewHolder(settingsSwitchView);
            case SETTINGS_SEEK:
                View settingsSeekBarView = View.inflate(parent.getContext(), R.layout.list_item_settings_seekbar, null);
                return new SettingsSeekBarViewHolder(settingsSeekBarView);
        }
        View settingsLinkView = View.inflate(parent.getContext(), R.layout.list_item_settings_link, null);
        return new SettingsLinkViewHolder(settingsLinkView);
    }

    @Override
    public int getItemViewType(int position) {
        // The int returned here is the value onCreateViewHolder converts back with
        // SettingsItemType.valueOf.
        return items.get(position).getType().getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingsItem item = items.get(position);

        // Binding branches on the holder's class, which onCreateViewHolder chose from this same
        // item's type.
        if (holder instanceof SettingsTitleViewHolder) {
            SettingsTitleViewHolder viewHolder = (SettingsTitleViewHolder) holder;
            viewHolder.nameView.setText(viewHolder.nameView.getContext().getResources().getString(item.getNameResId()));
        } else if (holder instanceof SettingsLinkViewHolder) {
            SettingsLinkViewHolder viewHolder = (SettingsLinkViewHolder) holder;
            viewHolder.nameView.setText(viewHolder.nameView.getContext().getResources().getString(item.getNameResId()));
            viewHolder.iconView.setImageDrawable(viewHolder.iconView.getContext().getResources().getDrawable(item.getIconResId()));
            // Only the last row hides its divider; with 5 items, only position 4 has none.
            // INVISIBLE keeps the row's height unchanged.
            viewHolder.dividerView.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            // A link with a click listener is enabled and hides its badge, and one without is
            // disabled and shows it. Passing a null listener to the row clears any listener left
            // on a recycled holder.
            viewHolder.nameView.setEnabled(item.getOnClickListener() != null);
            viewHolder.badgeView.setVisibility(item.getOnClickListener() != null ? View.GONE : View.VISIBLE);
            viewHolder.itemView.setOnClickListener(item.getOnClickListener());
        } else if (holder instanceof SettingsSwitchViewHolder) {
            SettingsSwitchViewHolder viewHolder = (SettingsSwitchViewHolder) holder;
            viewHolder.nameView.setText(viewHolder.nameView.getContext().getResources().getString(item.getNameResId()));
            // The old listener is removed before setChecked. Otherwise restoring the stored value
            // on a recycled holder would fire the previous item's listener as if the user had
            // toggled it.
            viewHolder.switcher.setOnCheckedChangeListener(null);
            viewHolder.switcher.setChecked(item.isValueBoolean());
            // Each toggle reaches the item's listener as a click on the switch view, not as the
            // checked flag.
            viewHolder.switcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (item.getOnClickListener() != null) {
                    item.getOnClickListener().onClick(viewHolder.switcher);
                }
            });

            // Without a click listener, both the switch and its label are disabled.
            viewHolder.nameView.setEnabled(item.getOnClickListener() != null);
            viewHolder.switcher.setEnabled(item.getOnClickListener() != null);
        } else if (holder instanceof SettingsSeekBarViewHolder) {
            SettingsSeekBarViewHolder viewHolder = (SettingsSeekBarViewHolder) holder;
            viewHolder.nameView.setText(viewHolder.nameView.getContext().getResources().getString(item.getNameResId()));
            // The max is set before the progress because SeekBar clamps progress to its current
            // max. A recycled holder with max 10 would otherwise cut a stored 40 down to 10.
            viewHolder.seekBar.setMax(item.getValueIntegerMax());
            // The listener updates valueView while the bar moves. SeekBar only calls back when the
            // progress actually changes, so the initial value is written to valueView after
            // setProgress below.
            viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (item.getOnSeekBarChangeListener() != null) {
                        viewHolder.valueView.setText(item.getOnSeekBarChangeListener().onProgressChanged(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Runs when the finger lifts, so onValueSelected gets the final position once
                // instead of at every step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (item.getOnSeekBarChangeListener() != null) {
                        item.getOnSeekBarChangeListener().onValueSelected(seekBar);
                    }
                }
            });
            viewHolder.seekBar.setProgress(item.getValueInteger());
            if (item.getOnSeekBarChangeListener() != null) {
                viewHolder.valueView.setText(item.getOnSeekBarChangeListener().onProgressChanged(viewHolder.seekBar.getProgress()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SettingsTitleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        SettingsTitleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }

    class SettingsLinkViewHolder extends RecyclerView.ViewHolder {
        View badgeView;
        TextView nameView;
        ImageView iconView;
        View dividerView;

        SettingsLinkViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            badgeView = itemView.findViewById(R.id.badge);
            iconView = itemView.findViewById(R.id.icon);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    class SettingsSeekBarViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        SeekBar seekBar;

        SettingsSeekBarViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            seekBar = itemView.findViewById(R.id.seekBar);
            valueView = itemView.findViewById(R.id.value);
        }
    }

    public class SettingsSwitchViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        Switch switcher;

        SettingsSwitchViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            switcher = itemView.findViewById(R.id.switcher);
        }
    }
}
