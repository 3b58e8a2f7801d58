/*
 * RecyclerView row holder that looks up the empty-list message TextView once, when the holder is
 * created.
 */
package privevik.info.ui.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import privevik.info.R;

public class EmptyListViewHolder extends RecyclerView.ViewHolder {

    public TextView emptyListText;

    public EmptyListViewHolder(View itemView) {
        super(itemView);

        emptyListText = itemView.findViewById(R.id.emptyListText);
    }

}
