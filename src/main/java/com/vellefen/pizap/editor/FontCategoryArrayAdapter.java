/*
 * Shows each font category as a row whose label is the category name plus " Fonts", drawn in that
 * category's own typeface. Tapping a row puts a new EditorFontsMenuFragment for that category into
 * the editor_menu container and adds it to the back stack. The row layout is shared with the font
 * list, so this adapter hides the image, the progress bar and the PRO lock icon.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.baseElement;

import java.util.List;

public class FontCategoryArrayAdapter extends ArrayAdapter<baseElement> {

  /**
   * The same list passed to the superclass; getView reads rows from it directly by position.
   */
  private final List<baseElement> objects;

  public FontCategoryArrayAdapter(final Context context, final int textViewResourceId, final List<baseElement> objects) {
    super(context, textViewResourceId, objects);
    this.objects = objects;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      final LayoutInflater mInflater = (LayoutInflater)getContext().
          getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = mInflater.inflate(R.layout.editor_font_item, parent, false);
    }

    // A recycled row can keep visibility from its earlier item, so the name and lock are hidden
    // first; the name is shown again only for a non-null item, which leaves a null item as a blank
    // row.
    convertView.findViewById(R.id.name).setVisibility(View.GONE);
    convertView.findViewById(R.id.img_lock_pro).setVisibility(View.GONE);

    final baseElement obj = objects.get(position);

    if (obj != null) {
      final ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
      final ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar1);

      imageView.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);

      final TextView text = (TextView)convertView.findViewById(R.id.name);
      text.setVisibility(View.VISIBLE);
      text.setText(obj.getName() + " Fonts");

      // The path is an asset path; if the font fails to load, the exception is printed and the
      // label keeps whatever typeface it already had.
      try {
        text.setTypeface(Typeface.createFromAsset(convertView.getContext().getAssets(), obj.getPath()));
      } catch (final Exception e) {
        e.printStackTrace();
      }

      // The tag carries the category to the click handler, which reads it back from the clicked
      // view and does not capture the row position.
      text.setTag(obj);
      text.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          final baseElement font = (baseElement)view.getTag();
          // The fragment replaces the editor_menu content and goes on the back stack, so Back
          // undoes the replacement; commitAllowingStateLoss lets the commit go through even after
          // the activity state is saved.
          final EditorFontsMenuFragment efmf = new EditorFontsMenuFragment();
          efmf.fontCategory = font;
          ((Activity)view.getContext()).getFragmentManager()
              .beginTransaction()
              .replace(R.id.editor_menu, efmf)
              .addToBackStack(null)
              .commitAllowingStateLoss();
        }
      });
    }
    return convertView;
  }
}
