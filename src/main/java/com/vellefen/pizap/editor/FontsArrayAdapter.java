/*
 * Lists single fonts, each row showing the font's name in its own typeface, with a lock icon on
 * rows at or past a set index when the user is not PRO. A tap finds the EditorView in the hosting
 * activity. On a locked row it opens the PRO upgrade popup. Otherwise it applies the font to the
 * selected Text or TextBubble, asks the editor to re-render, and saves the font name as "fontName"
 * in the "piZapText" preferences.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.Font;
import com.vellefen.pizap.filepicker.model.baseElement;

import java.util.List;

public class FontsArrayAdapter extends ArrayAdapter<baseElement> {

  /**
   * First locked index for non-PRO users: with 5, positions 0 to 4 are free and 5 onward are
   * locked.
   */
  private final int mPROAfter;

  public FontsArrayAdapter(final Context context, final int textViewResourceId, final List<baseElement> objects, final int PROAfter) {
    super(context, textViewResourceId, objects);
    mPROAfter = PROAfter;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      final LayoutInflater mInflater = (LayoutInflater)getContext().
          getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = mInflater.inflate(R.layout.editor_font_item, parent, false);
    }
    convertView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
    convertView.findViewById(R.id.image).setVisibility(View.GONE);
    final ImageView proImgView = (ImageView)convertView.findViewById(R.id.img_lock_pro);
    // Reset on every bind because a recycled row may still show the lock from an earlier item;
    // INVISIBLE keeps the icon's space in the layout.
    proImgView.setVisibility(View.INVISIBLE);
    if (isPROLockedItem(position)) {
      proImgView.setVisibility(View.VISIBLE);
    }

    final TextView text = (TextView)convertView.findViewById(R.id.name);
    text.setVisibility(View.VISIBLE);
    // Items must be Font instances even though the list is typed as baseElement, or this cast
    // throws.
    final Font obj = (Font)getItem(position);
    if (obj != null) {
      text.setText(obj.getName());

      try {
        text.setTypeface(Typeface.createFromAsset(convertView.getContext().getAssets(), obj.getPath()));
      } catch (final Exception e) {
        e.printStackTrace();
      }

      text.setTag(obj);
      text.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          final EditorView editor = (EditorView)((Activity)view.getContext()).findViewById(R.id.editor);
          if (editor != null) {
            final Font font = (Font)view.getTag();
            // The position is looked up again from the tagged font, so the lock check uses the
            // font's current index in the adapter; if equal items repeat, the first match is used.
            final int pos = getPosition(font);

            if (isPROLockedItem(pos)) {
              // Returning here means a locked font is neither applied nor saved as a preference.
              PizapApplication.popupPROUpgrade((Activity)getContext());
              return;
            }

            final Context context = view.getContext();

            // Text and TextBubble get the same handling in two separate checks against the
            // selected element.
            if (editor.getSelectedElement() instanceof Text) {
              final Text t = (Text)editor.getSelectedElement();
              try {
                // If creating or applying the typeface fails, the exception is swallowed, so no
                // re-render happens and no preference is written; the preference is saved only
                // after a successful apply.
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), font.getPath()), font.getName());
                editor.NeedsRender();
                try {
                  final SharedPreferences prefs = context.getSharedPreferences("piZapText", 0);
                  final SharedPreferences.Editor prefsEditor = prefs.edit();
                  prefsEditor.putString("fontName", font.getName());
                  // apply() writes the preference in the background without blocking the click
                  // handler.
                  prefsEditor.apply();
                } catch (final Exception e) {
                }
              } catch (final Exception e) {
              }
            }

            if (editor.getSelectedElement() instanceof TextBubble) {
              final TextBubble t = (TextBubble)editor.getSelectedElement();
              try {
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), font.getPath()), font.getName());
                editor.NeedsRender();
                try {
                  final SharedPreferences prefs = context.getSharedPreferences("piZapText", 0);
                  final SharedPreferences.Editor prefsEditor = prefs.edit();
                  prefsEditor.putString("fontName", font.getName());
                  prefsEditor.apply();
                } catch (final Exception e) {
                }
              } catch (final Exception e) {
              }
            }
          }
        }
      });
    }
    return convertView;
  }

  /**
   * Locked means the user is not PRO and the position is at or past mPROAfter. PRO status is read
   * from the application on every call, so rows and taps reflect an upgrade made after binding.
   */
  private boolean isPROLockedItem(final int position) {
    final boolean proUser = ((PizapApplication)getContext().getApplicationContext()).isPROUser();
    return (!proUser && position >= mPROAfter) ? true : false;
  }
}
