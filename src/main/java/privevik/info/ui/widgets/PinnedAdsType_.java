/*
 * Wires PinnedAdsType to its layout and saves and restores its selected transaction type.
 * Registration in the constructor lets onFinishInflate's single notify call fill nameView and
 * descriptionView. onSaveInstanceState wraps the parent state and the type together in one Bundle.
 * onRestoreInstanceState unpacks that same Bundle, so the two methods must keep using the same
 * keys.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.model.base.TransactionType;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinnedAdsType_
    extends PinnedAdsType
    implements HasViews, OnViewChangedListener
{

    private boolean initialized = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key under which the parent's saved state is nested inside this view's Bundle.
     */
    public final static String INSTANCE_STATE_KEY = "instanceState";

    /**
     * Registering here, before inflation, ensures the single notify in onFinishInflate reaches
     * onViewChanged.
     */
    public PinnedAdsType_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerViewChangedListener();
    }

    public static PinnedAdsType build(Context context, AttributeSet attrs) {
        PinnedAdsType_ instance = new PinnedAdsType_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout and binds views only on the first call; super runs on every call.
     */
    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.layout_pinned_ads_type, this);
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void registerViewChangedListener() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameView = ((TextView) hasViews.internalFindViewById(R.id.name));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.description));
    }

    /**
     * The parent state goes into the Bundle under INSTANCE_STATE_KEY, and the type goes under its
     * own key alongside it.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state_ = new Bundle();
        Parcelable superState_ = super.onSaveInstanceState();
        state_.putParcelable(INSTANCE_STATE_KEY, superState_);
        saveTransactionType(state_);
        return state_;
    }

    /**
     * The enum is stored as a Serializable under the key "transactionType", which the restore step
     * reads back.
     */
    private void saveTransactionType(Bundle state_) {
        state_.putSerializable("transactionType", transactionType);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Casting to Bundle assumes the state came from onSaveInstanceState above. The type is
        // restored before the unwrapped parent state is handed to super.
        Bundle state_ = ((Bundle) state);
        Parcelable superState_ = state_.getParcelable(INSTANCE_STATE_KEY);
        transactionType = ((TransactionType) state_.getSerializable("transactionType"));
        super.onRestoreInstanceState(superState_);
    }
}
