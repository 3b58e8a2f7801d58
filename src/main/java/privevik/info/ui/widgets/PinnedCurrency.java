/*
 * Shows one pinned currency's logo, code and name, and makes the whole row clickable. The row
 * stays hidden until setCurrency receives a non-null currency.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Currency;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_currency_pinned)
public class PinnedCurrency
        extends LinearLayout {

    @App
    RatesApplication application;

    @ViewById
    ImageView logoView;

    @ViewById
    TextView codeView;

    @ViewById
    TextView nameView;

    public PinnedCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
        // INVISIBLE rather than GONE keeps the row's space in the layout before any currency is
        // set.
        setVisibility(INVISIBLE);
    }

    public void setCurrency(Currency currency, View.OnClickListener clickListener) {
        // A null currency leaves the view exactly as it was: still invisible the first time, or
        // still showing the previous currency after an earlier call.
        if (currency == null)
            return;

        setOnClickListener(clickListener);

        // Picasso loads the image asynchronously into logoView, using a fixed host prefix followed
        // by the currency's image path.
        Picasso.with(getContext())
                .load("https://v2.rates.example" + currency.getImg())
                .into(logoView);

        codeView.setText(currency.getCode());
        nameView.setText(currency.getName());

        setVisibility(VISIBLE);
    }
}
