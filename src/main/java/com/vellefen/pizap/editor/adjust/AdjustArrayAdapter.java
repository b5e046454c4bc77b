/*
 * Lists adjustment tools in a RecyclerView, inflating one editor_adjust_item row per AdjustItem
 * and showing its name and icon. Tapping a row selects that item, which builds its filter adjuster
 * on first use, then points the editor's shared slider at it with the item's range and stored
 * value and shows the slider.
 */
package com.vellefen.pizap.editor.adjust;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.EditorView;

import java.util.List;

public class AdjustArrayAdapter extends RecyclerView.Adapter<AdjustArrayAdapter.ItemViewHolder> {
    private final List<AdjustItem> objects;

    // Define the view holder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Only the list is kept; the adapter reads it by position, so it reflects the list's current
     * contents when rows are bound.
     */
    public AdjustArrayAdapter(Context context, int resource, List<AdjustItem> objects){
        this.objects = objects;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.editor_adjust_item, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AdjustItem item = objects.get(position);

        holder.name.setText(item.name);
        holder.icon.setImageResource(item.iconResId);

        // The item is stored on the row so the click handler reads whichever item the recycled row
        // is bound to now.
        holder.itemView.setTag(item);

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // The row's context must be the Activity that holds the editor view, or this cast
                // fails.
                EditorView editor = (EditorView)((Activity)view.getContext()).findViewById(R.id.editor);
                AdjustItem item = (AdjustItem)view.getTag();
                item.setSelected(true);
                editor.sliderControl = 4; // Set up the slider to work with adjustments.
                editor.setSliderText(item.name);
                SeekBar slider = editor.getSlider();
                // The slider carries the item as its tag and takes its range and position from it,
                // so it opens at 0 to 100 with the item's last value.
                slider.setTag(item);
                slider.setMax(item.seekMax);
                slider.setProgress(item.seekValue);
                editor.showSlider();
            }
        });

    }
}
