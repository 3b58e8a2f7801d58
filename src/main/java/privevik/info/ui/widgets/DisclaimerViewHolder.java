/*
 * RecyclerView row holder that looks up the disclaimer TextView once, when the holder is created.
 */
package privevik.info.ui.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import privevik.info.R;

public class DisclaimerViewHolder extends RecyclerView.ViewHolder {

    public TextView disclaimer;

    public DisclaimerViewHolder(View itemView) {
        super(itemView);

        disclaimer = itemView.findViewById(R.id.disclaimer);
    }
}
