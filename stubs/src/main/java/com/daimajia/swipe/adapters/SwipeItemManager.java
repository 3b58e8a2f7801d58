// Stand-in for the SwipeLayout library (com.daimajia.swipe), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package com.daimajia.swipe.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One row is open at a time: opening a row closes the others, and a row keeps its state by adapter
 * position when its view is bound again.
 */
public class SwipeItemManager {

    private static final int NONE = -1;

    private final RecyclerSwipeAdapter<?> adapter;
    private final Map<SwipeLayout, Integer> positions = new WeakHashMap<>();
    private int openPosition = NONE;

    private final SwipeLayout.SwipeListener listener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = positions.get(layout);
            openPosition = position != null ? position : NONE;
            for (SwipeLayout other : new ArrayList<>(positions.keySet())) {
                if (other != layout)
                    other.close(true);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = positions.get(layout);
            if (position != null && position == openPosition)
                openPosition = NONE;
        }
    };

    SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bindView(View itemView, int position) {
        View view = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!(view instanceof SwipeLayout))
            return;
        SwipeLayout layout = (SwipeLayout) view;
        if (positions.put(layout, position) == null)
            layout.addSwipeListener(listener);
        if (position == openPosition)
            layout.open(false);
        else
            layout.close(false);
    }

    public void closeAllItems() {
        openPosition = NONE;
        for (SwipeLayout layout : new ArrayList<>(positions.keySet())) {
            layout.close(true);
        }
    }
}
