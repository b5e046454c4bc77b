// Stands in for the content services: the app's template, asset and tag API, its Pixabay proxy and PNG search,
// and the Unsplash, Bing, GIPHY and Tenor searches. Answers from a small catalogue held here, filtered by the query sent.
package com.vellefen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellefen.standin.StandInServer.Req;
import com.vellefen.standin.StandInServer.Res;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Answers GET requests by matching the path to template, asset, tag and image-search handlers,
 * each filtering the tables held in this class by the query through matches and building JSON
 * shaped like the service it answers for.
 */
final class Catalog {
    /** Name and tags of each picture subject (photos, stickers, backgrounds, GIFs). */
    private static final String[][] SUBJECTS = {
        {"cat", "cat animal pet cute meme"}, {"dog", "dog animal pet puppy meme"},
        {"beach", "beach sea summer travel ocean aiexample"}, {"mountain", "mountain nature travel landscape aiexample"},
        {"flower", "flower nature spring garden love"}, {"heart", "heart love valentine"},
        {"star", "star space night party"}, {"birthday", "birthday party cake celebration"},
        {"coffee", "coffee food drink morning"}, {"city", "city urban night building aiexample"}};
    /** Emoji maker parts, each found by the "emoji <part>" search the editor makes for its list. */
    private static final String[] EMOJI_PARTS = {"body", "eye", "mouth", "hair", "nose", "hat", "hand", "prop"};
    private static final String[][] ASSET_CATEGORIES = {{"Animals", "animal"}, {"Nature", "nature"}, {"Love", "love"}, {"Party", "party"}};
    /** Design templates: id, category, tags, caption, pro. */
    private static final String[][] TEMPLATES = {
        {"birthday-cake", "Birthday", "birthday party cake celebration", "Happy Birthday", "0"},
        {"birthday-balloons", "Birthday", "birthday party balloon", "Let's Celebrate", "1"},
        {"love-hearts", "Love", "love heart valentine", "With Love", "0"},
        {"love-roses", "Love", "love flower rose valentine", "Be Mine", "1"},
        {"travel-beach", "Travel", "travel beach summer sea", "Summer Vibes", "0"},
        {"travel-mountains", "Travel", "travel mountain nature adventure", "Adventure Awaits", "0"},
        {"meme-top-bottom", "Meme", "meme template funny classic", "Top Text", "0"},
        {"meme-caption", "Meme", "meme template funny caption", "When You", "0"}};
    /** Tag lists the template search answers with captions: suggestions and AI styles. */
    private static final String[] CAPTIONS = {
        "imagesuggestion:cat,beach,flowers,city", "stickersuggestion:heart,star,birthday,coffee",
        "aisuggestion:A cat astronaut floating in space,A cozy cabin in snowy mountains",
        "aistickersuggestion:A smiling sun,A happy avocado", "aifeatured:Watercolor,3D render,Anime",
        "aiartstyle:Oil painting,Pencil sketch", "aicartoon:Cartoon,Anime", "aistylized:Pop art,Low poly",
        "aiphotography:Cinematic photo,Studio portrait", "aiunique:Neon glow,Paper cut",
        "aistickerfeatured:Cute sticker,Kawaii", "aistickercartoon:Cartoon sticker", "aistickerartstyle:Watercolor sticker",
        "aistickerlogo:Minimal logo,Mascot logo", "aistickerunique:Holographic", "aiemojifeatured:Glossy emoji",
        "aiappiconfeatured:Flat app icon", "aimonsterfeatured:Cute monster"};

    private final StandInServer server;

    Catalog(StandInServer server) {
        this.server = server;
    }

    Res handle(Req r) {
        if (!r.method.equals("GET")) return null;
        String p = r.path;
        if (p.equals("/apiv2/pizapTemplate/featured")) return templateCategories(r.q("previewCount", Integer.MAX_VALUE));
        if (p.startsWith("/apiv2/pizapTemplate/search/")) return templateList(word(p), true);
        if (p.startsWith("/apiv2/projectTag/query/")) return templateList(word(p), false);
        if (p.startsWith("/apiv2/pizapTemplate/searchTag/")) return tags(word(p), true);
        if (p.equals("/apiv2/pizapAsset/featured")) return assetCategories("Sticker", r.q("previewCount", Integer.MAX_VALUE));
        if (p.equals("/apiv2/pizapAsset/featuredBackground")) return assetCategories("Background", r.q("previewCount", Integer.MAX_VALUE));
        if (p.startsWith("/apiv2/pizapAsset/search/")) return Res.json(assets(word(p), r.q("type") == null ? "Sticker" : r.q("type")));
        if (p.startsWith("/apiv2/pizapAsset/searchTag/")) return tags(word(p), false);
        if (p.equals("/pixabay/search")) return pixabay(r.q("q"));
        if (p.equals("/search")) return webImages(r);
        if (p.equals("/v7.0/images/search")) return bing(r);
        if (p.equals("/search/photos")) return unsplash(r);
        if (p.startsWith("/unsplash/download/")) return unsplashDownload(word(p));
        if (p.matches("/v1/(gifs|stickers)/(trending|search)|/(gifs|stickers)")) return giphy(r);
        if (p.equals("/v1/search") || p.equals("/v1/trending")) return tenor(r);
        return null;
    }

    // Templates

    private Res templateCategories(int previewCount) {
        JsonArray list = new JsonArray();
        Set<String> names = new LinkedHashSet<>();
        for (String[] t : TEMPLATES) names.add(t[1]);
        int seq = 0;
        for (String name : names) {
            JsonArray templates = new JsonArray();
            for (int i = 0; i < TEMPLATES.length; i++) {
                if (TEMPLATES[i][1].equals(name) && templates.size() < previewCount) templates.add(template(i));
            }
            JsonObject c = new JsonObject();
            c.addProperty("name", name);
            c.addProperty("tag", name.toLowerCase(Locale.ROOT));
            c.addProperty("sequence", seq++);
            c.add("templates", templates);
            list.add(c);
        }
        return Res.json(list);
    }

    private Res templateList(String word, boolean withCaptions) {
        JsonArray templates = new JsonArray();
        if (withCaptions) {
            for (String line : CAPTIONS) {
                String tag = line.substring(0, line.indexOf(':'));
                if (!tag.equalsIgnoreCase(word)) continue;
                int seq = 0;
                for (String caption : line.substring(tag.length() + 1).split(",")) {
                    String slug = tag + "-" + caption.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
                    JsonObject t = info(slug, server.url("/img/style/" + slug + "_1024x1024.png"), server.url("/img/style/" + slug + "_300x300.png"), 300, false, caption, tag, seq++);
                    templates.add(t);
                }
            }
        }
        for (int i = 0; i < TEMPLATES.length; i++) if (matches(TEMPLATES[i][2] + " " + TEMPLATES[i][3], word)) templates.add(template(i));
        JsonObject reply = new JsonObject();
        reply.add("templates", templates);
        return Res.json(reply);
    }

    private JsonObject template(int i) {
        String[] t = TEMPLATES[i];
        return info(t[0], server.url("/templates/" + t[0] + ".json"), server.url("/img/template/" + t[0] + "_400x400.png"), 400, t[4].equals("1"), t[3], t[2], i);
    }

    private static JsonObject info(String name, String src, String thumb, int size, boolean pro, String caption, String tags, int seq) {
        JsonObject t = new JsonObject();
        t.addProperty("imageName", name);
        t.addProperty("src", src);
        t.addProperty("thumbnail", thumb);
        t.addProperty("thumbnailWidth", size);
        t.addProperty("thumbnailHeight", size);
        t.addProperty("isPro", pro);
        t.addProperty("isEmoji", false);
        t.addProperty("isAppIcon", false);
        t.addProperty("caption", caption);
        t.add("tags", array(tags.split(" ")));
        t.addProperty("sequence", seq);
        return t;
    }

    /** The editor's project file for a design template: a coloured canvas with the template's caption. */
    Res templateFile(String path) {
        String id = path.substring("/templates/".length(), path.length() - ".json".length());
        for (String[] t : TEMPLATES) {
            if (!t[0].equals(id)) continue;
            JsonObject size = new JsonObject();
            size.addProperty("Name", "Square");
            size.addProperty("Width", 800);
            size.addProperty("Height", 800);
            JsonObject designItem = new JsonObject();
            designItem.add("item", size);
            JsonObject background = new JsonObject();
            background.addProperty("type", "Graphics");
            background.add("designItem", designItem);
            background.addProperty("fillColor", String.format("#%06x", t[0].hashCode() & 0x7f7f7f | 0x404040));
            JsonObject text = new JsonObject();
            text.addProperty("type", "Text");
            text.addProperty("text", t[3]);
            // x and y are the text's centre, as the editor reads and saves them.
            text.addProperty("x", 400);
            text.addProperty("y", 400);
            text.addProperty("width", 600);
            text.addProperty("height", 120);
            text.addProperty("fontSize", 64);
            JsonObject stickers = new JsonObject();
            stickers.addProperty("type", "Container");
            stickers.addProperty("knownObject", "StickerContainer");
            JsonArray texts = new JsonArray();
            texts.add(text);
            stickers.add("children", texts);
            JsonArray children = new JsonArray();
            children.add(background);
            children.add(stickers);
            JsonObject file = new JsonObject();
            boolean meme = t[1].equals("Meme");
            if (meme) memeFile(t, children, file);
            JsonObject stage = new JsonObject();
            stage.add("children", children);
            JsonObject renderer = new JsonObject();
            renderer.addProperty("width", 800);
            renderer.addProperty("height", 800);
            renderer.addProperty("devicePixelRatio", 1);
            file.addProperty("id", t[0]);
            file.addProperty("mode", meme ? "meme" : "design");
            file.addProperty("title", t[3]);
            file.add("renderer", renderer);
            file.add("stage", stage);
            return Res.json(file);
        }
        return Res.error(404, "No such template");
    }

    /** A meme template: its picture as the stage's sprite (meme mode takes no Graphics ground) and its caption as the meme's text. */
    private void memeFile(String[] t, JsonArray children, JsonObject file) {
        JsonObject sprite = new JsonObject();
        sprite.addProperty("type", "Sprite");
        sprite.addProperty("dataUrl", server.url("/img/meme/" + t[0] + "_800x800.jpg"));
        for (String k : new String[] {"x", "y"}) sprite.addProperty(k, 400);
        for (String k : new String[] {"width", "height"}) sprite.addProperty(k, 800);
        sprite.addProperty("alpha", 1);
        children.set(0, sprite);
        children.remove(1);
        JsonObject meme = new JsonObject();
        meme.addProperty("type", t[0].equals("meme-caption") ? "white_border" : "standard");
        for (String part : new String[] {"top", "bottom"}) {
            JsonObject text = new JsonObject();
            text.addProperty("text", part.equals("top") ? t[3] : "Bottom Text");
            text.addProperty("color", "#ffffff");
            text.addProperty("size", 64);
            meme.add(part, text);
        }
        file.add("meme", meme);
    }

    private Res tags(String word, boolean templates) {
        Set<String> found = new LinkedHashSet<>();
        String w = word.toLowerCase(Locale.ROOT).trim();
        if (templates) {
            for (String[] t : TEMPLATES) for (String tag : t[2].split(" ")) if (tag.startsWith(w)) found.add(tag);
        } else {
            for (String[] s : SUBJECTS) for (String tag : s[1].split(" ")) if (tag.startsWith(w) && !tag.equals("aiexample")) found.add(tag);
        }
        return Res.json(array(found.toArray(new String[0])));
    }

    // Assets

    private Res assetCategories(String type, int previewCount) {
        JsonArray list = new JsonArray();
        int seq = 0;
        for (String[] c : ASSET_CATEGORIES) {
            JsonArray assets = assets(c[1], type);
            while (assets.size() > previewCount) assets.remove(assets.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("category", c[1]);
            o.addProperty("name", c[0]);
            o.add("pizapAssets", assets);
            o.addProperty("sequence", seq++);
            o.addProperty("tag", c[1]);
            o.addProperty("photoCount", assets.size());
            list.add(o);
        }
        return Res.json(list);
    }

    private JsonArray assets(String word, String type) {
        List<String[]> subjects = new ArrayList<>(List.of(SUBJECTS));
        for (String part : EMOJI_PARTS) subjects.add(new String[] {"emoji-" + part, "emoji " + part});
        JsonArray list = new JsonArray();
        for (String kind : new String[] {"Sticker", "Background"}) {
            if (type != null && !type.isEmpty() && !type.equalsIgnoreCase(kind)) continue;
            for (int i = 0; i < subjects.size(); i++) {
                if (!matches(subjects.get(i)[1], word)) continue;
                boolean sticker = kind.equals("Sticker");
                String name = subjects.get(i)[0];
                JsonObject a = new JsonObject();
                a.addProperty("url", server.url(sticker ? "/img/sticker/" + name + "_512x512.png" : "/img/bg/" + name + "_1080x1080.jpg"));
                a.addProperty("thumbnail", server.url(sticker ? "/img/sticker/" + name + "_200x200.png" : "/img/bg/" + name + "_300x300.jpg"));
                a.addProperty("type", kind);
                a.addProperty("isPro", i % 5 == 4 && i < SUBJECTS.length);
                a.addProperty("isColored", false);
                a.addProperty("sequence", i);
                a.add("tags", array(subjects.get(i)[1].split(" ")));
                list.add(a);
            }
        }
        return list;
    }

    // Stock photo searches

    private List<String> subjects(String query) {
        List<String> found = new ArrayList<>();
        for (String[] s : SUBJECTS) if (matches(s[1], query)) found.add(s[0]);
        return found;
    }

    private Res pixabay(String q) {
        JsonArray hits = new JsonArray();
        int id = 0;
        for (String name : subjects(q)) {
            JsonObject h = new JsonObject();
            h.addProperty("id", ++id);
            h.addProperty("fullHDURL", photo(name, 1920, 1440));
            h.addProperty("imageURL", photo(name, 1600, 1200));
            h.addProperty("largeImageURL", photo(name, 1280, 960));
            h.addProperty("previewURL", photo(name, 150, 113));
            h.addProperty("previewWidth", 150);
            h.addProperty("previewHeight", 113);
            h.addProperty("user", "Photographer");
            h.addProperty("userImageURL", server.url("/img/user/photographer_64x64.png"));
            h.addProperty("user_id", 1);
            hits.add(h);
        }
        JsonObject reply = new JsonObject();
        reply.add("hits", hits);
        reply.addProperty("total", hits.size());
        reply.addProperty("totalHits", hits.size());
        return Res.json(reply);
    }

    private Res webImages(Req r) {
        if (blank(r.header("apiKey"))) return Res.error(401, "Missing API key");
        boolean clear = "true".equals(r.q("isOnlyTransparent"));
        JsonArray result = new JsonArray();
        for (String name : subjects(r.q("q"))) {
            JsonObject o = new JsonObject();
            o.addProperty("image", clear ? server.url("/img/sticker/" + name + "_512x512.png") : photo(name, 1024, 768));
            o.addProperty("thumbnail", clear ? server.url("/img/sticker/" + name + "_200x200.png") : photo(name, 200, 150));
            o.addProperty("width", clear ? 512 : 1024);
            o.addProperty("height", clear ? 512 : 768);
            o.addProperty("url", server.url("/pages/" + name));
            result.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return Res.json(reply);
    }

    private Res bing(Req r) {
        // Any non-blank subscription key passes here, whereas Bing Image Search rejects a key it
        // does not know.
        if (blank(r.header("Ocp-Apim-Subscription-Key"))) return Res.error(401, "Missing subscription key");
        boolean clear = "Transparent".equalsIgnoreCase(r.q("imageType"));
        List<String> found = subjects(r.q("q"));
        // Count has no upper bound here, whereas Bing Image Search caps it at 150.
        int offset = Math.max(0, r.q("offset", 0)), count = Math.max(1, r.q("count", 35));
        JsonArray value = new JsonArray();
        for (int i = offset; i < found.size() && value.size() < count; i++) {
            String name = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("imageId", "bing-" + name);
            o.addProperty("contentUrl", clear ? server.url("/img/sticker/" + name + "_512x512.png") : photo(name, 1024, 768));
            o.addProperty("thumbnailUrl", clear ? server.url("/img/sticker/" + name + "_200x200.png") : photo(name, 200, 150));
            o.addProperty("width", clear ? 512 : 1024);
            o.addProperty("height", clear ? 512 : 768);
            value.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("currentOffset", offset);
        reply.addProperty("nextOffset", offset + value.size());
        reply.add("value", value);
        return Res.json(reply);
    }

    private Res unsplash(Req r) {
        String auth = r.header("Authorization");
        // Any non-blank Client-ID passes here, whereas Unsplash answers 401 for an access key it
        // does not know.
        if (auth == null || !auth.startsWith("Client-ID ") || blank(auth.substring(10))) return Res.error(401, "OAuth error: The access token is invalid");
        List<String> found = subjects(r.q("query"));
        // per_page has no upper limit here, whereas Unsplash caps it at 30.
        int perPage = Math.max(1, r.q("per_page", 10)), page = Math.max(1, r.q("page", 1));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * perPage; i < found.size() && results.size() < perPage; i++) {
            String name = found.get(i);
            JsonObject urls = new JsonObject();
            urls.addProperty("full", photo(name, 1600, 1200));
            urls.addProperty("regular", photo(name, 1080, 810));
            urls.addProperty("thumb", photo(name, 200, 150));
            JsonObject links = new JsonObject();
            links.addProperty("download_location", server.url("/unsplash/download/" + name));
            JsonObject user = new JsonObject();
            user.addProperty("name", "Photographer");
            JsonObject o = new JsonObject();
            o.addProperty("id", "unsplash-" + name);
            o.addProperty("width", 1600);
            o.addProperty("height", 1200);
            o.add("urls", urls);
            o.add("links", links);
            o.add("user", user);
            results.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("total", found.size());
        reply.addProperty("total_pages", (found.size() + perPage - 1) / perPage);
        return Res.json(reply);
    }

    private Res unsplashDownload(String name) {
        // No Client-ID is checked here, unlike Unsplash's download endpoint, which needs the same
        // authorization as its search.
        if (!subjects(name).contains(name)) return Res.error(404, "Not found");
        JsonObject reply = new JsonObject();
        reply.addProperty("url", photo(name, 1600, 1200));
        return Res.json(reply);
    }

    // GIF searches

    private Res giphy(Req r) {
        boolean direct = r.path.startsWith("/v1/"), stickers = r.path.contains("stickers"), search = r.path.endsWith("/search");
        // Any non-blank api_key is accepted here, whereas GIPHY rejects a key it does not know.
        if (direct && blank(r.q("api_key"))) return Res.error(401, "No API key found in request");
        String q = r.q("q") != null ? r.q("q") : r.q("");
        if (search && blank(q)) return Res.error(400, "Missing search query");
        List<String> found = subjects(search ? q : "");
        int offset = Math.max(0, r.q("offset", 0)), limit = Math.max(1, r.q("limit", 25));
        JsonArray data = new JsonArray();
        for (int i = offset; i < found.size() && data.size() < limit; i++) {
            String name = found.get(i), dir = stickers ? "/img/gif-sticker/" : "/img/gif/";
            // Only fixed_height and original are filled, both square, whereas GIPHY sends many
            // more renditions sized to the GIF's own proportions.
            JsonObject images = new JsonObject();
            images.add("fixed_height", gifInfo(server.url(dir + name + "_200x200.gif"), 200));
            images.add("original", gifInfo(server.url(dir + name + "_480x480.gif"), 480));
            JsonObject o = new JsonObject();
            o.addProperty("id", (stickers ? "sticker-" : "gif-") + name);
            o.add("images", images);
            o.addProperty("is_sticker", stickers ? 1 : 0);
            o.addProperty("title", name);
            o.addProperty("type", "gif");
            data.add(o);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        pagination.addProperty("total_count", found.size());
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        meta.addProperty("msg", "OK");
        meta.addProperty("response_id", Accounts.token(""));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("pagination", pagination);
        reply.add("meta", meta);
        return Res.json(reply);
    }

    private static JsonObject gifInfo(String url, int size) {
        JsonObject o = new JsonObject();
        // The mp4 field carries the same GIF URL here, whereas GIPHY points it at a separate MP4
        // rendition.
        o.addProperty("mp4", url);
        o.addProperty("url", url);
        o.addProperty("width", String.valueOf(size));
        o.addProperty("height", String.valueOf(size));
        return o;
    }

    private Res tenor(Req r) {
        // Any non-blank key is accepted here, whereas Tenor rejects a key it does not know.
        if (blank(r.q("key"))) return Res.error(401, "Missing API key");
        boolean search = r.path.equals("/v1/search");
        if (search && blank(r.q("q"))) return Res.error(400, "Missing search query");
        List<String> found = subjects(search ? r.q("q") : "");
        int pos = Math.max(0, r.q("pos", 0)), limit = Math.max(1, r.q("limit", 20));
        JsonArray results = new JsonArray();
        for (int i = pos; i < found.size() && results.size() < limit; i++) {
            String name = found.get(i);
            JsonObject gif = new JsonObject(), tiny = new JsonObject(), media = new JsonObject();
            gif.addProperty("url", server.url("/img/tenor/" + name + "_480x480.gif"));
            tiny.addProperty("url", server.url("/img/tenor/" + name + "_200x200.gif"));
            media.add("gif", gif);
            media.add("tinygif", tiny);
            JsonArray medias = new JsonArray();
            medias.add(media);
            JsonObject o = new JsonObject();
            o.addProperty("id", "tenor-" + name);
            o.add("media", medias);
            results.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("next", pos + results.size() < found.size() ? String.valueOf(pos + results.size()) : "");
        return Res.json(reply);
    }

    // Helpers

    private String photo(String name, int w, int h) {
        return server.url("/img/photo/" + name + "_" + w + "x" + h + ".jpg");
    }

    /** Every word of the query starts one of the tags; an empty query matches everything. */
    static boolean matches(String tags, String query) {
        if (query == null) return true;
        List<String> words = List.of(tags.toLowerCase(Locale.ROOT).split("[^a-z0-9]+"));
        for (String q : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (q.isEmpty()) continue;
            String stem = q.endsWith("s") && q.length() > 3 ? q.substring(0, q.length() - 1) : q;
            if (words.stream().noneMatch(w -> w.startsWith(q) || w.equals(stem))) return false;
        }
        return true;
    }

    private static String word(String path) {
        String raw = path.substring(path.lastIndexOf('/') + 1).replace("+", "%2B");
        return URLDecoder.decode(raw, StandardCharsets.UTF_8);
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static JsonArray array(String[] values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }
}
