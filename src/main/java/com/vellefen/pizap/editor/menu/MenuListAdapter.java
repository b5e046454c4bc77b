/*
 * Binds a list of baseMenu items to the editor's RecyclerView menu. Each row is inflated from
 * editor_menu_item, and its icon and label are taken from the item's getSrc and getText. A tap on
 * a row is handed to that item's onClick, along with the fragment given to the constructor, which
 * is how menu items start activities for results or reach a fragment manager.
 */
package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.pizap.R;

import java.util.ArrayList;

public class MenuListAdapter  extends RecyclerView.Adapter<MenuListAdapter.MenuItemViewHolder>  {

    /**
     * Passed to every item's onClick; menu items that call startActivityForResult get their
     * results through it.
     */
    private Fragment fragment = null;
    private final ArrayList<baseMenu> listData;
    private final LayoutInflater layoutInflater;

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageButton icon;
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.editor_menu_text);
            icon=itemView.findViewById(R.id.editor_menu_image);
        }
    }
    public MenuListAdapter(Context context, ArrayList<baseMenu> listData, Fragment fragment) {
        // The caller's list is stored as is, so changes to it need a notify call on this adapter.
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        this.fragment=fragment;
    }

    @Override
    public MenuListAdapter.MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View view = li.inflate(R.layout.editor_menu_item, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuListAdapter.MenuItemViewHolder holder, final int position) {

        final baseMenu item = listData.get(position);
        // A new listener is set on every bind because recycled holders move to other positions; it
        // captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClick(v,fragment);
            }
        });
        holder.icon.setImageResource(item.getSrc());
        holder.title.setText(item.getText());
    }

    @Override
    public int getItemCount() {
        // Row count follows the stored list's size; an empty list shows no rows.
        return listData.size();
    }



}
