/*
 * Lets the user pick one of three speech-bubble styles (comic, talk, thought) and start editing
 * it. Tapping a style does three things in order: it swaps the editor menu for a properties menu
 * told which drawable was chosen, it adds a new TextBubble of that drawable to the editor view and
 * selects it, and it opens a text-entry fragment on the back stack. The back control pops the most
 * recent back-stack entry, and the OK control is hidden.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.pizap.R;

public class EditorTextMenuFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container itself.
    final View result = inflater.inflate(R.layout.editor_menu_text, container, false);

    // The back control is optional in the layout, so its listener is only set when the view
    // exists.
    final View menuBack = result.findViewById(R.id.menu_back);
    if (menuBack != null)
      menuBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getFragmentManager().popBackStack();
        }
      });

    final View menuOk = result.findViewById(R.id.menu_ok);
    // Hidden because choosing a bubble style takes effect immediately, with nothing to confirm.
    menuOk.setVisibility(View.GONE);

    // The three bubble handlers are identical except for the drawable id passed to the menu and to
    // the bubble.
    final View bubbleComic = result.findViewById(R.id.bubble_comic);
    if (bubbleComic != null) {
      bubbleComic.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Fragment fragmentMenu = new EditorTextPropsMenuFragment();
          FragmentManager fm = getFragmentManager();
          Bundle data = new Bundle();
          // The "resourceId" argument tells the properties menu which bubble style was chosen.
          data.putInt("resourceId", R.drawable.bubble_comic);
          fragmentMenu.setArguments(data);
          // This replace is not added to the back stack, so going back later will not restore this
          // style menu.
          fm.beginTransaction()
              .replace(R.id.editor_menu, fragmentMenu)
              .commit();
          // The cast assumes the clicked view's context is the hosting Activity.
          Activity act = (Activity) v.getContext();
          EditorView editor = (EditorView) act.findViewById(R.id.editor);
          // Without an editor view, the menus still switch but no bubble is created.
          if (editor != null) {
            TextBubble b = new TextBubble(R.drawable.bubble_comic);
            // Initialize runs before the bubble is added and selected, so the editor never holds a
            // bubble that has no activity or editor attached.
            b.Initialize(act, editor);
            editor.getCurrentElements().add(b);
            editor.setSelectedElement(b);
            editor.NeedsRender();
          }
          // An empty "textString" starts the new bubble with no text; this fragment goes on the
          // back stack, so back removes it and leaves the properties menu in place.
          Fragment fragmentText = new EditorTextFragment();
          Bundle d2ta = new Bundle();
          d2ta.putString("textString","");
          fragmentText.setArguments(d2ta);
          fm.beginTransaction()
              .add(R.id.content_frame, fragmentText)
              .addToBackStack(null)
              .commit();
        }
      });
    }

    // Talk bubble, same flow as the comic bubble with the talk drawable.
    final View bubbleTalk = result.findViewById(R.id.bubble_talk);
    if (bubbleTalk != null) {
      bubbleTalk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Fragment fragmentMenu = new EditorTextPropsMenuFragment();
          FragmentManager fm = getFragmentManager();
          Bundle data = new Bundle();
          data.putInt("resourceId", R.drawable.bubble_talk);
          fragmentMenu.setArguments(data);
          fm.beginTransaction()
              .replace(R.id.editor_menu, fragmentMenu)
              .commit();
          Activity act = (Activity) v.getContext();
          EditorView editor = (EditorView) act.findViewById(R.id.editor);
          if (editor != null) {
            TextBubble b = new TextBubble(R.drawable.bubble_talk);
            b.Initialize(act, editor);
            editor.getCurrentElements().add(b);
            editor.setSelectedElement(b);
            editor.NeedsRender();
          }
          Fragment fragmentText = new EditorTextFragment();
          Bundle d2ta = new Bundle();
          d2ta.putString("textString","");
          fragmentText.setArguments(d2ta);
          fm.beginTransaction()
              .add(R.id.content_frame, fragmentText)
              .addToBackStack(null)
              .commit();
        }
      });
    }

    // Thought bubble, same flow with the thought drawable.
    final View bubbleThought = result.findViewById(R.id.bubble_thought);
    if (bubbleThought != null) {
      bubbleThought.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Fragment fragmentMenu = new EditorTextPropsMenuFragment();
          FragmentManager fm = getFragmentManager();
          Bundle data = new Bundle();
          data.putInt("resourceId", R.drawable.bubble_thought);
          fragmentMenu.setArguments(data);
          fm.beginTransaction()
              .replace(R.id.editor_menu, fragmentMenu)
              .commit();
          Activity act = (Activity) v.getContext();
          EditorView editor = (EditorView) act.findViewById(R.id.editor);
          if (editor != null) {
            TextBubble b = new TextBubble(R.drawable.bubble_thought);
            b.Initialize(act, editor);
            editor.getCurrentElements().add(b);
            editor.setSelectedElement(b);
            editor.NeedsRender();
          }
          Fragment fragmentText = new EditorTextFragment();
          Bundle d2ta = new Bundle();
          d2ta.putString("textString","");
          fragmentText.setArguments(d2ta);
          fm.beginTransaction()
              .add(R.id.content_frame, fragmentText)
              .addToBackStack(null)
              .commit();
        }
      });
    }
    return result;
  }
}
