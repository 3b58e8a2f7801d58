/*
 * Shows a primary fuel and an optional extra fuel side by side, with a placeholder for adding the
 * extra one. PinnedFuelType_ inflates the layout, assigns the view fields and then calls
 * hideExtraViews, so the setters depend on that having happened first. setFuelType fills the
 * primary slot. setFuelTypeExtra either fills the extra slot or swaps it for the add placeholder,
 * and setOnAddExtraClickListener wires that placeholder.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Fuel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_pinned_fuel_type)
public class PinnedFuelType extends LinearLayout {

    @App
    RatesApplication application;

    @ViewById
    TextView nameText;

    @ViewById
    TextView descriptionText;

    @ViewById
    TextView nameExtraText;

    @ViewById
    TextView descriptionExtraText;

    @ViewById
    View fuelTypeView;

    @ViewById
    View fuelTypeExtraView;

    @ViewById
    View addExtraView;

    public PinnedFuelType(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both the extra slot and the add placeholder start hidden, so neither is visible until
     * setFuelTypeExtra picks one of them.
     */
    @AfterViews
    void hideExtraViews() {
        fuelTypeExtraView.setVisibility(GONE);
        addExtraView.setVisibility(GONE);
    }

    public void setFuelType(Fuel fuel, OnClickListener onClickListener) {
        // A null fuel leaves the primary slot's texts and click listener as they were; nothing is
        // cleared.
        if (fuel == null) {
            return;
        }
        nameText.setText(fuel.getName());
        descriptionText.setText(fuel.getDescription());
        fuelTypeView.setOnClickListener(onClickListener);
    }

    public void setFuelTypeExtra(Fuel fuel, OnClickListener onClickListener) {
        // With no extra fuel the add placeholder takes the slot's place, and with one it is the
        // reverse, so after this call exactly one of the two is visible.
        if (fuel == null) {
            fuelTypeExtraView.setVisibility(GONE);
            addExtraView.setVisibility(VISIBLE);
        } else {
            nameExtraText.setText(fuel.getName());
            descriptionExtraText.setText(fuel.getDescription());
            fuelTypeExtraView.setOnClickListener(onClickListener);
            fuelTypeExtraView.setVisibility(VISIBLE);
            addExtraView.setVisibility(GONE);
        }
    }

    public void setOnAddExtraClickListener(OnClickListener onClickListener) {
        addExtraView.setOnClickListener(onClickListener);
    }
}
