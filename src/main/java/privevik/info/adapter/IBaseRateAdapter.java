/*
 * Declares one method that builds a rate ViewHolder inside the given container.
 */
package privevik.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface IBaseRateAdapter {
    RecyclerView.ViewHolder getRateViewHolder(ViewGroup container);

}
