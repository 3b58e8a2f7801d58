// Stand-in for the SwipeLayout library (com.daimajia.swipe), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Subclasses name the SwipeLayout of each row; mItemManger keeps track of the open row.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public SwipeItemManager mItemManger = new SwipeItemManager(this);

    /**
     * The id of the row's SwipeLayout.
     */
    public abstract int getSwipeLayoutResourceId(int position);
}
