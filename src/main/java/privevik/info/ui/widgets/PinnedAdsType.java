/*
 * A clickable label that shows whether ads of type BID or ASK are selected and flips between the
 * two on each tap, reporting every change to a listener. It stays hidden until setAdsTypeListener
 * supplies a starting type and a listener.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.model.base.TransactionType;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_pinned_ads_type)
public class PinnedAdsType extends LinearLayout {

    @ViewById
    TextView nameView;
    @ViewById
    TextView descriptionView;

    @InstanceState
    TransactionType transactionType;

    OnTypeChangeListener typeChangeListener;

    public PinnedAdsType(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // BID is the starting value until a caller sets a type; the view stays GONE so nothing
        // shows before it is configured.
        transactionType = TransactionType.BID;
        setVisibility(GONE);
    }

    /**
     * BID shows the buy string and any other type shows the sell string. The view becomes visible
     * only at the end, once the label and click handler are in place.
     */
    public void setAdsTypeListener(TransactionType transactionType, OnTypeChangeListener typeChangeListener) {
        this.transactionType = transactionType;
        nameView.setText(this.transactionType == TransactionType.BID ? R.string.ads_type_buy : R.string.ads_type_sell);
        this.typeChangeListener = typeChangeListener;
        setOnClickListener(view -> toggleType(view));

        setVisibility(VISIBLE);
    }

    private void toggleType(View view) {
        // With a null listener a tap changes nothing, neither the type nor the label. Example:
        // from BID a tap sets ASK, passes ASK to the listener, then shows the sell string.
        if (typeChangeListener != null) {
            transactionType = transactionType == TransactionType.BID ? TransactionType.ASK : TransactionType.BID;
            typeChangeListener.onTypeChange(transactionType);
            nameView.setText(getResources().getString(transactionType == TransactionType.BID ? R.string.ads_type_buy : R.string.ads_type_sell));
        }
    }

    public interface OnTypeChangeListener {
        void onTypeChange(TransactionType transactionType);
    }
}
