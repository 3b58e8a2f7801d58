/*
 * Injects the application into PinnedCurrency and binds its logo, code and name views. The
 * constructor registers with this instance's notifier and sets the application. onFinishInflate
 * inflates R.layout.layout_currency_pinned once and fires the notifier, which runs onViewChanged
 * to fill the fields that setCurrency writes to.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinnedCurrency_
    extends PinnedCurrency
    implements HasViews, OnViewChangedListener
{

    private boolean initialized = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registration must happen before inflation, or the notify call in onFinishInflate would not
     * reach onViewChanged and the fields would stay null.
     */
    public PinnedCurrency_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Used when creating the view from code, where no inflater calls onFinishInflate; calling it
     * here binds the views before the instance is returned.
     */
    public static PinnedCurrency build(Context context, AttributeSet attrs) {
        PinnedCurrency_ instance = new PinnedCurrency_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Guarded by initialized so the layout is added only once, even if both build and the
     * framework call this method.
     */
    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.layout_currency_pinned, this);
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * This instance's notifier is swapped in as the static current one while registering, then the
     * previous notifier is put back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.application = RatesApplication_.getInstance();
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
        // The ids logo, code and name fill logoView, codeView and nameView; a missing id leaves
        // its field null.
        logoView = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        codeView = ((TextView) hasViews.internalFindViewById(R.id.code));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.name));
    }
}
