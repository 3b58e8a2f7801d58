/*
 * Displays one pinned location, either a city or a state, as a name line plus a description line
 * saying which kind it is. PinnedLocation_ assigns the two text fields once its layout is
 * inflated, so the setters must not run before that.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.City;
import privevik.info.model.base.State;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_pinned_location)
public class PinnedLocation extends LinearLayout {

    @App
    RatesApplication application;

    @ViewById
    TextView nameText;

    @ViewById
    TextView descriptionText;

    public PinnedLocation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null city still shows the row, with the "any location" string as its name, whereas a null
     * state in setStateLocation hides the whole row.
     */
    public void setCityLocation(City location) {
        nameText.setText(location == null ? getResources().getString(R.string.location_any) : location.getName());
        descriptionText.setText(R.string.location_city);
        setVisibility(VISIBLE);
    }

    /**
     * For a null state the texts are left untouched; only visibility changes.
     */
    public void setStateLocation(State location) {
        if (location == null) {
            setVisibility(GONE);
        } else {
            nameText.setText(location.getName());
            descriptionText.setText(getResources().getString(R.string.location_state));
            setVisibility(VISIBLE);
        }
    }
}
