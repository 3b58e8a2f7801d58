/*
 * Computes adStart from on-screen geometry: the number of list rows that fit below a start view,
 * minus one, and never below 1. It starts at 4. Also reports whether the fragment still has an
 * activity.
 */
package privevik.info.ui.base;

import android.graphics.Rect;
import android.view.View;

public abstract class BaseCalculatorFragment extends BaseFragment  implements IBaseCalculatorFragment {

    protected int adStart = 4;

    /**
     * Free space runs from startView's top to endView's top, or to the screen bottom when endView
     * is null. Example: 500 px with 100 px rows gives floor(5 - 1) = 4; 150 px gives floor(0.5) =
     * 0, raised to 1. A null startView leaves adStart unchanged.
     */
    protected void setAdStart(View startView, View endView, float listItemHeight) {

        if (startView == null)
            return;

        Rect startRect = new Rect();
        Rect rectList = new Rect();
        startView.getGlobalVisibleRect(startRect);
        if (endView != null) {
            endView.getGlobalVisibleRect(rectList);
        } else {
            rectList = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        }


        int freeSpace = (endView != null ? rectList.top : rectList.bottom) - startRect.top;
        adStart = (int) Math.floor((float) freeSpace / listItemHeight - 1);
        if (adStart <= 1) adStart = 1;
    }

    /**
     * True only while getActivity() is non-null.
     */
    protected boolean isContextExists() {
        if (getActivity() != null) {
            return true;
        } else {
            return false;
        }

    }

}
