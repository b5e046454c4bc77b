/*
 * Loads the asset configuration once and caches it for the process, rewriting its CDNPath through
 * RemoteUrl. Also maps a remote Uri to a file name in the cache directory and builds font lists
 * from the bundled fonts folder. getFonts joins the font files at the top of that folder with
 * those one folder down, found by getCustomFonts; both lists come from listFonts.
 */
package com.vellefen.pizap.helpers;

import android.content.Context;
import android.net.Uri;

import com.vellefen.pizap.filepicker.model.Font;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.baseElement;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's asset config (assets.json in the app's assets; its CDNPath goes to the CDN host's
 * setting) and local copies of remote assets.
 */
public class AssetManager {
    /**
     * This stays null if loading failed. LoadAssets then tries again on its next call and returns
     * null until a load succeeds.
     */
    private static JSONObject assets;

    public static synchronized JSONObject LoadAssets(Context context) {
        if (assets == null) {
            try (InputStream in = context.getAssets().open("assets.json")) {
                // The buffer is sized from available(). read is called in a loop because one call
                // may return fewer bytes than were asked for.
                byte[] data = new byte[in.available()];
                int read = 0;
                while (read < data.length) read += in.read(data, read, data.length - read);
                assets = new JSONObject(new String(data, "UTF-8"));
                // CDNPath is replaced inside the cached object, so every later caller sees the
                // resolved value. A URL that RemoteUrl cannot parse is kept as it was.
                if (assets.has("CDNPath"))
                    assets.put("CDNPath", RemoteUrl.resolve(assets.getString("CDNPath")));
            } catch (Exception e) {
                // A failure while reading or parsing is printed and leaves assets null.
                e.printStackTrace();
            }
        }
        return assets;
    }

    public static File getAssetFromUrl(Uri uri, Context context) {
        // Host and path are joined, and every character other than a letter, digit, dot,
        // underscore or hyphen becomes an underscore. For example, host h with path /a b/c.png
        // gives h_a_b_c.png. Different URLs can map to the same name, the query string is not
        // used, and a Uri without a host puts the text null first.
        String name = (uri.getHost() + uri.getPath()).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(context.getCacheDir(), name);
    }

    /** The fonts in fonts/ of the app's assets and in its folders. */
    public static ArrayList<baseElement> getFonts(Context context) {
        // Top-level font files come first, then each category's fonts in the order the folders are
        // listed. Fonts with the same name in two folders both appear.
        ArrayList<baseElement> fonts = listFonts(context, "fonts");
        for (baseElement category : getCustomFonts(context))
            fonts.addAll(category.getChildren());
        return fonts;
    }

    private static ArrayList<baseElement> listFonts(Context context, String dir) {
        ArrayList<baseElement> fonts = new ArrayList<>();
        try {
            for (String file : context.getAssets().list(dir)) {
                // Entries without a dot are treated as folders and skipped, since getCustomFonts
                // handles those. As a result, a font file with no extension is never listed.
                if (!file.contains(".")) continue;
                Font font = new Font();
                // Only the last extension is removed: Sans.Bold.ttf gives Sans.Bold. That name is
                // also the id, so the same file name in two folders gives two fonts with equal
                // ids.
                font.setName(file.replaceFirst("\\.[^.]*$", ""));
                font.setId(font.getName());
                // The path is relative to the assets root, for example fonts/Serif/Serif.ttf.
                font.setPath(dir + "/" + file);
                fonts.add(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fonts;
    }

    /** One category for each folder under fonts/ in the app's assets. */
    public static ArrayList<baseElement> getCustomFonts(Context context) {
        ArrayList<baseElement> categories = new ArrayList<>();
        try {
            // Every entry under fonts is tried as a folder. A font file there lists no fonts of
            // its own and is skipped by the empty check below.
            for (String dir : context.getAssets().list("fonts")) {
                List<baseElement> fonts = listFonts(context, "fonts/" + dir);
                if (fonts.isEmpty()) continue;
                Folder category = new Folder();
                category.setName(dir);
                // The category points at the path of its first font.
                category.setPath(fonts.get(0).getPath());
                category.setCount(fonts.size());
                category.setChildren(fonts);
                categories.add(category);
            }
        } catch (Exception e) {
            // A failure part-way keeps the categories already added and drops the rest.
            e.printStackTrace();
        }
        return categories;
    }
}
