/*
 * Shows numbered tutorial steps from a list of strings, with one page per entry sized to fill the
 * RecyclerView. Each page's text is the one-based step number, a period and a space, then the
 * entry's text.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;

import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> {

    /**
     * Set only through the constructor and read by reference for every bind and count.
     */
    List<String> items;

    public TutorialAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public TutorialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.list_item_tutorial, null);
        // MATCH_PARENT on both axes makes each page as large as the RecyclerView itself.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new TutorialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialViewHolder holder, int position) {
        // Numbering starts at 1, so the first item reads "1. " followed by its tutorial
        // text.
        holder.textView.setText(String.valueOf(position + 1)
                .concat(". ")
                .concat(items.get(position))
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the page's image and text views once per inflated page.
     */
    class TutorialViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public TutorialViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.tutorialImage);
            textView = itemView.findViewById(R.id.tutorialText);
        }
    }
}
