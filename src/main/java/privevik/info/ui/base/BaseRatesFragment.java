/*
 * Derives adStart from the on-screen gap between a header view and either a footer view or the
 * screen bottom. adStart starts at 4 and is left unchanged when no header is given.
 */
package privevik.info.ui.base;

import android.graphics.Rect;
import android.view.View;

public abstract class BaseRatesFragment extends BaseFragment implements IBaseRatesFragment {

    protected int adStart = 4;

    protected void setAdStart(View headerView, View footerView, float dpMultiplier) {
        if (headerView == null) return;

        Rect headerRect = new Rect();
        headerView.getGlobalVisibleRect(headerRect);

        Rect footerRect = new Rect();
        if (footerView != null) {
            footerView.getGlobalVisibleRect(footerRect);
        } else {
            footerRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        }

        // The gap runs from the header top to the footer top, or to the screen bottom when there
        // is no footer. It is divided by dpMultiplier, reduced by one and clamped to 1..4. For
        // example, 800 px over 160 gives 4.
        adStart = (int) Math.floor((((footerView != null) ? footerRect.top : footerRect.bottom) - (headerRect.top)) / dpMultiplier - 1);
        adStart = (adStart <= 1 ? 1 : adStart);
        adStart = (adStart <= 4 ? adStart : 4);
    }

    protected boolean isContextExists() {
        return getActivity() != null;
    }

}
