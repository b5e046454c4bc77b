/*
 * Feeds a list of 29 meme thumbnails and turns a tap on one into a new Sticker in the editor. Each
 * position maps to drawables by name at run time: position plus one gives meme_menu_icon_N for the
 * thumbnail and meme_img_N for the placed image. For users who are not PRO, positions from 8
 * upward show a lock, and tapping them opens the PRO upgrade popup instead.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;

class MemesArrayAdapter extends BaseAdapter
{		
	private final LayoutInflater layoutInflater;
	/**
	 * Fixed item count, so positions run from 0 to 28 and drawables from 1 to 29.
	 */
	private final int memeCount = 29;
	/**
	 * Positions below this are free for every user. At or above it they are locked unless the user
	 * is PRO, so with 8 the free ones are 0 to 7.
	 */
	private final int mPROAfter = 8;	

	private Context mContext;
	

	public MemesArrayAdapter(Context context)
	{
		super();
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		if (rowView == null)
		{
			rowView = layoutInflater.inflate(R.layout.editor_meme_item, null);
		}
		
        // Get reference to ImageView
        ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
        ImageView imgViewLock = (ImageView) rowView.findViewById(R.id.img_lock_pro);
        
        // Hidden first because a recycled row may still show the lock from the position it held
        // before.
        imgViewLock.setVisibility(View.INVISIBLE);
        if (isPROLockedItem(position))
        {
        	imgViewLock.setVisibility(View.VISIBLE);
        }
        
        // drawable names are numbered from 1
        int currentIndex = (position + 1);
        
        int currentIDInt = mContext.getResources().getIdentifier("meme_menu_icon_" + currentIndex, "drawable", mContext.getPackageName());
    	imageView.setImageResource(currentIDInt);      
    	// The position is stored in the tag and read back at click time. A listener and tag are
    	// set again each time a row is bound, so a recycled row reports its current position.
    	imageView.setTag("" + position );
    	imageView.setOnClickListener(new View.OnClickListener()
    	{             
    		@Override
    		public void onClick(View view)
    		{
    			int tagIndex = Integer.parseInt(view.getTag().toString()); 
    			if (isPROLockedItem(tagIndex))
    			{
    				PizapApplication.popupPROUpgrade((Activity)view.getContext());	        				
    			}
    			else
    			{
	    			Activity context = (Activity)view.getContext();	
					// Looks up the editor in the tapped view's activity; if that activity has no
					// editor view, the tap does nothing.
					EditorView mainEditor = (EditorView) context.findViewById(R.id.editor);
	
					if (mainEditor != null)
					{
						int id = mContext.getResources().getIdentifier("meme_img_" + (tagIndex + 1), "drawable", mContext.getPackageName());
						
						//initialize new meme with defaults
						Sticker newMeme = new Sticker(id);
						// Initialize runs before the sticker is added so it is bound to the editor
						// that will draw it.
						newMeme.Initialize(context, mainEditor);
						
						
						//add meme to current screen
						mainEditor.getCurrentElements().add(newMeme);
						mainEditor.NeedsRender();							
					}		
    			}
				
						
    		}
    	});
    	
        return rowView;		
	}
	
	private boolean isPROLockedItem(int position)
	{
		boolean result = true;
		// PRO status is checked on every call, so an upgrade unlocks items on the next bind or
		// tap.
		if (((PizapApplication)mContext.getApplicationContext()).isPROUser())
		{
			result = false;
		}
		else if (position < mPROAfter)
		{
			result = false;
			
		}
		
		return result;
		
	}

	@Override
	public int getCount()
	{
		return memeCount;
	}

	@Override
	public Object getItem(int position)
	{
		// No item objects are exposed; callers work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

}
