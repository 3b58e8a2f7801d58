/*
 * Holds the data for one settings row. The type and the name string resource are always set.
 * Depending on the constructor, the row also carries an icon with a click handler, a switch state
 * with a click handler, or a seek bar position, maximum and listener. Fields a constructor does
 * not set keep the Java defaults of 0, false or null.
 */
package privevik.info.model.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.SeekBar;

/**
 * One row of a settings list. The constructor used decides which values the row carries.
 */
public class SettingsItem {

    private final SettingsItemType type;
    private final int nameResId;
    private int iconResId;
    private View.OnClickListener onClickListener;
    private boolean valueBoolean;
    private int valueInteger;
    private int valueIntegerMax;
    private SeekBarListener onSeekBarChangeListener;

    public SettingsItem(SettingsItemType type, @StringRes int nameResId) {
        this.type = type;
        this.nameResId = nameResId;
    }

    /**
     * Every longer constructor first calls the two-argument one, so type and name are set once and
     * stay final.
     */
    public SettingsItem(SettingsItemType type, @StringRes int nameResId, @DrawableRes int iconResId,
                        View.OnClickListener onClickListener) {
        this(type, nameResId);
        this.iconResId = iconResId;
        this.onClickListener = onClickListener;
    }

    public SettingsItem(SettingsItemType type, @StringRes int nameResId, boolean valueBoolean,
                        View.OnClickListener onClickListener) {
        this(type, nameResId);
        this.valueBoolean = valueBoolean;
        this.onClickListener = onClickListener;
    }

    /**
     * min is not kept: a SeekBar always starts at 0.
     */
    public SettingsItem(SettingsItemType type, @StringRes int nameResId, int valueInteger, int min,
                        int max, SeekBarListener onSeekBarChangeListener) {
        // valueInteger is the starting progress and max is the only bound kept, so a call with min
        // 1 and max 10 stores just 10.
        this(type, nameResId);
        this.valueInteger = valueInteger;
        this.valueIntegerMax = max;
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public SettingsItemType getType() {
        return type;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public int getValueInteger() {
        return valueInteger;
    }

    public int getValueIntegerMax() {
        return valueIntegerMax;
    }

    public SeekBarListener getOnSeekBarChangeListener() {
        return onSeekBarChangeListener;
    }

    /**
     * The row's owner implements this. onProgressChanged turns each progress value into its label
     * text, and onValueSelected receives the SeekBar itself, from which the chosen progress can be
     * read.
     */
    public interface SeekBarListener {
        /**
         * Returns the label shown for the progress.
         */
        String onProgressChanged(int progress);

        void onValueSelected(SeekBar seekBar);
    }
}
