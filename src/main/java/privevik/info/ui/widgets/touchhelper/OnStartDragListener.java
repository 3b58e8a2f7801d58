package privevik.info.ui.widgets.touchhelper;

import android.support.v7.widget.RecyclerView;

/**
 * Lets code start a drag for a given view holder explicitly.
 */
public interface OnStartDragListener {

    /**
     * Вызывается, когда пользователь берет на себя управление перемещения item.
     *
     * @param viewHolder The ViewHolder to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
