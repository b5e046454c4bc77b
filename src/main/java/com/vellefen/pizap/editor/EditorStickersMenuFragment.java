/*
 * Builds the sticker picker from the asset JSON returned by AssetManager.LoadAssets. With no
 * "Sticker" argument, it lists the top-level categories under "StickersSVG" as folders. With a
 * sticker argument, it lists either that category's subfolders or, when the argument names a
 * subcategory, the individual sticker images in it. getFolder turns one category object into a
 * plain, upgrade or ad-block folder and marks it purchased. Folders marked purchased are moved to
 * the front of the list. The type of the first list item decides which navigation buttons are
 * shown.
 */
package com.vellefen.pizap.editor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.FolderAdBlock;
import com.vellefen.pizap.filepicker.model.FolderUpgrade;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.model.User;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The navigation buttons work with the fragment back stack: cancel and back pop one entry, and ok
 * pops everything back to and including the entry named "gotoStickers".
 */
public class EditorStickersMenuFragment extends Fragment
{
    @SuppressWarnings("Convert2Lambda")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the main menu layout. Save and show are hidden, and its recycler view holds the
        // sticker grid.
        View v = inflater.inflate(R.layout.editor_menu_main, container, false);

        baseElement sticker = null;

        // When the argument is present, it is the folder that was tapped in an earlier list; when
        // it is missing, the top level is shown.
        Bundle args = this.getArguments();
        if (args != null)
        {
            if (args.containsKey("Sticker"))
            {
                sticker = (baseElement) args.getParcelable("Sticker");
            }
        }

        v.findViewById(R.id.menu_save).setVisibility(View.GONE);
        v.findViewById(R.id.menu_show).setVisibility(View.GONE);
        View back = v.findViewById(R.id.menu_back);
        View cancel = v.findViewById(R.id.menu_cancel);
        View ok = v.findViewById(R.id.menu_ok);

        if(cancel != null)
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Errors from popping the back stack are swallowed, so a failed pop leaves
                        // the menu as it is.
                        getFragmentManager().popBackStack();
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

        if(back != null)
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        getFragmentManager().popBackStack();
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

        if (ok != null)
            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Inclusive, so the entry named "gotoStickers" is popped as well as
                        // everything added after it.
                        getFragmentManager().popBackStack("gotoStickers", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.editor_menu_main);

        // With a horizontal grid, a span count of 2 gives two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Stays 0 for the top-level list. Otherwise it is the tapped folder's "PROAfter" value,
        // and it is handed to the adapter.
        int PROAfter = 0;
        boolean drilldown = false;

        if (recyclerView != null)
        {
            ArrayList<baseElement> items;

            if(sticker != null)
            {
                items = getStickers(sticker);
                PROAfter = sticker.getPROAfter();
            }
            else
            {
                items = getStickers();
            }

            // A list whose first item is not a Folder holds sticker images, not folders. That is
            // the drilldown view, with cancel and ok in place of back. An empty list counts as not
            // drilldown.
            if (items.size() > 0 && !(items.get(0) instanceof Folder))
                drilldown = true;

            StickersArrayAdapter stickersArrayAdapter = new StickersArrayAdapter(recyclerView.getContext(), 0, items, PROAfter);
            recyclerView.setAdapter(stickersArrayAdapter);
        }

        if(drilldown)
        {
            back.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            ok.setVisibility(View.VISIBLE);
        }
        else
        {
            back.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Finds the category matching the sticker's name. If a top-level category matches, its
     * subcategories become folders and the method returns. Otherwise any subcategory with that
     * name is expanded into sticker items. On a JSON error, the stack trace is printed and
     * whatever was collected so far is returned.
     */
    private ArrayList<baseElement> getStickers(baseElement sticker)
    {
        ArrayList<baseElement> items;
        items = new ArrayList<>();

        JSONObject assets = AssetManager.LoadAssets(getActivity());

        try
        {
            JSONObject stickersSvg = assets.getJSONObject("StickersSVG");
            JSONArray categories = stickersSvg.getJSONArray("Categories");

            for (int i = 0; i < categories.length(); i++)
            {
                JSONObject obj = categories.getJSONObject(i);

                // A matching top-level category without "Categories" returns an empty list.
                if (obj.getString("Name").equals(sticker.getName()))
                {
                    if (obj.has("Categories"))
                    {
                        String basePath = assets.getString("CDNPath") + stickersSvg.getString("Path");

                        PizapApplication application = (PizapApplication) (getActivity().getApplicationContext());
                        User user = application.getCurrentLoggedInUser();

                        JSONArray subcats = obj.getJSONArray("Categories");
                        for (int j = 0; j < subcats.length(); j++)
                        {
                            JSONObject sub_obj = subcats.getJSONObject(j);
                            Folder f = getFolder(basePath, user, sub_obj);

                            // Inserting at 0 puts purchased folders first, in reverse order:
                            // purchased A then B gives B, A, followed by the rest in JSON order.
                            if(f instanceof FolderUpgrade && ((FolderUpgrade)f).isPurchased())
                                items.add(0, f);
                            else
                                items.add(f);
                        }
                    }

                    return items;
                }
                else
                {
                    // The search goes on after a match. Every subcategory anywhere with the same
                    // name adds its items to the same list.
                    if (obj.has("Categories"))
                    {
                        JSONArray subcats = obj.getJSONArray("Categories");
                        for (int j = 0; j < subcats.length(); j++)
                        {
                            JSONObject sub_obj = subcats.getJSONObject(j);
                            if (sub_obj.getString("Name").equals(sticker.getName()))
                            {
                                String basePath = assets.getString("CDNPath") + stickersSvg.getString("Path");

                                // Only a temporary carrier for the name, path and count that
                                // getStickerItems reads; the Folder itself is never added to the
                                // list.
                                Folder f = new Folder();
                                f.setName(sub_obj.getString("Name"));
                                f.setThumbPath(basePath + sub_obj.getString("Thumb"));
                                f.setId(sub_obj.getString("Name"));
                                f.setPath(basePath + sub_obj.getString("Path"));
                                // getInt throws when "ItemCount" is missing, and the outer catch
                                // then returns the list unfinished.
                                f.setCount(sub_obj.getInt("ItemCount"));
                                getStickerItems(f, items, sub_obj);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return items;
    }

    /**
     * Appends one CDNAsset per image numbered 1 to the folder's count. The names are built from a
     * prefix, a zero-padded number and an extension, and each default can be overridden by a key
     * in the category object.
     */
    private void getStickerItems(baseElement sticker, ArrayList<baseElement> items, JSONObject assets) throws JSONException
    {
        String thumbExt = "png";
        String thumbNamePrefix = "thumb";
        Integer thumbNameDigits = 1;

        String pathExt = "png";
        String pathNamePrefix = "img";
        Integer pathNameDigits = 1;

        if (assets.has("ThumbnailExt"))
            thumbExt = assets.getString("ThumbnailExt");

        if (assets.has("ThumbnailPrefix"))
            thumbNamePrefix = assets.getString("ThumbnailPrefix");

        if (assets.has("ThumbnailDigits"))
            thumbNameDigits = assets.getInt("ThumbnailDigits");

        if (assets.has("PathExt"))
            pathExt = assets.getString("PathExt");

        if (assets.has("PathPrefix"))
            pathNamePrefix = assets.getString("PathPrefix");

        if (assets.has("PathDigits"))
            pathNameDigits = assets.getInt("PathDigits");

        // A count of 0 or less adds nothing.
        for (int i = 1; i <= sticker.getCount(); i++)
        {
            CDNAsset item = new CDNAsset();
            item.setName(null);
            // The digit count is a minimum width: with prefix "thumb", 3 digits and i = 7, the
            // name is thumb007.png. With the default of 1 digit, i = 12 still gives thumb12.png.
            // Locale.US keeps the digits in ASCII.
            item.setThumbPath(sticker.getPath() + thumbNamePrefix + String.format(Locale.US, "%0" + thumbNameDigits.toString() + "d", i) + "." + thumbExt);
            // The id is the folder name with the index appended, for example "Hats" and 3 give
            // "Hats3". The item name is left null.
            item.setId(sticker.getName() + i);
            item.setPath(sticker.getPath() + pathNamePrefix + String.format(Locale.US, "%0" + pathNameDigits.toString() + "d", i) + "." + pathExt);
            items.add(item);
        }
    }

    /**
     * Builds the top-level folder list, one Folder per category, with purchased upgrade folders
     * moved to the front as in the other overload.
     */
    private ArrayList<baseElement> getStickers()
    {
        ArrayList<baseElement> items;
        items = new ArrayList<>();

        JSONObject assets = AssetManager.LoadAssets(getActivity());

        try
        {
            JSONObject stickersSvg = assets.getJSONObject("StickersSVG");
            String basePath = assets.getString("CDNPath") + stickersSvg.getString("Path");
            JSONArray categories = stickersSvg.getJSONArray("Categories");

            PizapApplication application = (PizapApplication) (getActivity().getApplicationContext());
            User user = application.getCurrentLoggedInUser();

            for (int i = 0; i < categories.length(); i++)
            {
                JSONObject obj = categories.getJSONObject(i);

                Folder f = getFolder(basePath, user, obj);

                if(f instanceof FolderUpgrade && ((FolderUpgrade)f).isPurchased())
                    items.add(0, f);
                else
                    items.add(f);
            }
        }
        catch (Exception ignored)
        {
        }

        return items;
    }

    /**
     * Throws JSONException when a required key such as "Name", "Thumb", "UpgradeCost" or
     * "UpgradeId" is missing, which ends the caller's loop.
     */
    private Folder getFolder(String basePath, User user, JSONObject obj) throws JSONException
    {
        Folder f = new Folder();

        if (obj.has("AndroidProduct"))
        {
            // The plain Folder is replaced by an upgrade folder when the category has an Android
            // product.
            f = new FolderUpgrade();
            ((FolderUpgrade) f).setAndroidProduct(obj.getString("AndroidProduct"));
            ((FolderUpgrade) f).setUpgradeCost(obj.getString("UpgradeCost"));
            ((FolderUpgrade) f).setUpgradeId(obj.getInt("UpgradeId"));

            if (obj.has("Logo"))
                ((FolderUpgrade) f).setLogo(basePath + obj.getString("Logo"));

            if (obj.has("Detail"))
                ((FolderUpgrade) f).setDetail(basePath + obj.getString("Detail"));

            if (obj.has("Description"))
                ((FolderUpgrade) f).setDescription(obj.getString("Description"));

            // Purchased when the logged-in user's upgrades contain this category's UpgradeId or
            // the upgrade 102.
            if (user != null && user.getUpgrades() != null && (user.getUpgrades().contains(obj.getInt("UpgradeId")) || user.getUpgrades().contains(102)))
            {
                Log.d("EditorStickersMenuFrag", "Adding purchased upgrade to stickers " + obj.getInt("UpgradeId"));
                ((FolderUpgrade) f).setPurchased(true);
            }
            else
            {
                // Otherwise falls back to the "upgrades" preferences, where the key is the
                // UpgradeId as a string. The folder counts as bought only if the stored int equals
                // that id; the default of 0 matches only an id of 0.
                SharedPreferences preferences = getActivity().getSharedPreferences("upgrades", Context.MODE_PRIVATE);
                if(preferences.getInt(obj.getString("UpgradeId"), 0) == obj.getInt("UpgradeId"))
                {
                    ((FolderUpgrade) f).setPurchased(true);
                }
            }
        }

        // If a category has both keys, this replaces the FolderUpgrade built above, and its
        // product, cost and purchase state are dropped.
        if (obj.has("AdBlock"))
        {
            f = new FolderAdBlock();

            ((FolderAdBlock) f).setUpgradeId(obj.getInt("UpgradeId"));

            if (user != null && user.getUpgrades() != null && user.getUpgrades().contains(obj.getInt("UpgradeId")))
            {
                Log.d("EditorStickersMenuFrag", "Adding purchased upgrade to stickers " + obj.getInt("UpgradeId"));
                ((FolderAdBlock) f).setPurchased(true);
            }
            else
            {
                SharedPreferences preferences = getActivity().getSharedPreferences("upgrades", Context.MODE_PRIVATE);
                if (preferences.getInt(obj.getString("UpgradeId"), 0) == obj.getInt("UpgradeId"))
                    ((FolderAdBlock) f).setPurchased(true);
            }

            PizapApplication application = (PizapApplication) (getActivity().getApplicationContext());
            // When the application shows no ads, the ad-block folder is marked purchased whatever
            // the user's upgrades are.
            if (!application.showAds())
                ((FolderAdBlock) f).setPurchased(true);
        }

        // Name and id are the same string, and these fields are set on every folder type.
        f.setName(obj.getString("Name"));
        f.setThumbPath(basePath + obj.getString("Thumb"));
        f.setId(obj.getString("Name"));

        // Only categories with a "Path" get a count and a PRO threshold. optInt gives 0 when
        // "PROAfter" is missing.
        if (obj.has("Path"))
        {
            f.setPath(basePath + obj.getString("Path"));
            f.setCount(obj.getInt("ItemCount"));
            f.setPROAfter(obj.optInt("PROAfter"));
        }
        return f;
    }
}
