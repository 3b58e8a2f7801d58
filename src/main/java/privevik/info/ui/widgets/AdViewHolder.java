/*
 * RecyclerView row holder for an AdView and an error placeholder view. Both are looked up once,
 * when the holder is created.
 */
package privevik.info.ui.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;

import privevik.info.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdView adView;
    public View errorHolder;

    public AdViewHolder(View itemView) {
        super(itemView);

        adView = itemView.findViewById(R.id.adView);
        errorHolder = itemView.findViewById(R.id.errorHolder);
    }
}
