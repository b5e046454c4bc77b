// Stands in for the AI services (the app's image create, fallback provider, edit, prompt enhance and write text; the
// OpenAI-like image API) and the cloud background removal: makes its answers from what each request sends.
package com.vellefen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellefen.standin.StandInServer.Req;
import com.vellefen.standin.StandInServer.Res;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes POST requests by path to handlers that build image, prompt and text replies from the
 * request alone, drawing pictures seeded by the prompt's hash and storing URL results in the
 * server's file map.
 */
final class Ai {
    /** A prompt naming one of these words is refused as blocked content. */
    static final Pattern BLOCKED = Pattern.compile("\\b(blocked|nsfw|gore|nude)\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SIZE = Pattern.compile("(\\d{2,4})x(\\d{2,4})");
    private static final String[] CLOSINGS = {"Every moment counts.", "Make it yours today.", "Here's to the good times.", "Share it with someone you love."};

    private final StandInServer server;

    Ai(StandInServer server) {
        this.server = server;
    }

    Res handle(Req r) throws Exception {
        if (!r.method.equals("POST")) return null;
        switch (r.path) {
            case "/apiv2/projectAssets/ai":
            case "/apiv2/projectAssets/ai/togetherai":
                return signedIn(r) ? create(r.json()) : unauthorized();
            case "/apiv2/projectAssets/ai/edit":
                return signedIn(r) ? edit(r.parts()) : unauthorized();
            case "/apiv2/projectAssets/ai/enhance":
                return signedIn(r) ? enhance(r.json()) : unauthorized();
            case "/apiv2/projectAssets/ai/writeText":
                return signedIn(r) ? writeText(r.json()) : unauthorized();
            case "/v1/images/generations":
                return openAi(r);
            case "/api/v1/matting":
                return matting(r);
            default:
                return null;
        }
    }

    private boolean signedIn(Req r) {
        return server.accounts.user(r.bearer(), "A", "C") != null;
    }

    private static Res unauthorized() {
        return Res.error(401, "Unauthorized");
    }

    private Res create(JsonObject body) throws Exception {
        return generate(Accounts.string(body, "prompt"), Accounts.string(body, "size"), Accounts.string(body, "background"), List.of());
    }

    private Res edit(Map<String, List<Object[]>> parts) throws Exception {
        List<Object[]> images = parts.get("image");
        if (images == null || images.isEmpty() || images.size() > 16) return Res.error(400, "Send 1 to 16 images");
        List<BufferedImage> refs = new ArrayList<>();
        for (Object[] image : images) refs.add(Pictures.read((byte[]) image[1]));
        return generate(Req.partText(parts, "prompt"), Req.partText(parts, "size"), Req.partText(parts, "background"), refs);
    }

    /** {"src": url} of a picture seeded by the prompt at the requested size; blocked content answers {"error":"CONTENT_BLOCKED","code":422}. */
    private Res generate(String prompt, String size, String background, List<BufferedImage> refs) throws Exception {
        if (prompt == null || prompt.isBlank()) return Res.error(400, "Prompt is required");
        if (BLOCKED.matcher(prompt).find()) return blocked();
        int[] wh = size(size);
        if (wh == null) return Res.error(400, "Unsupported size");
        boolean clear = "transparent".equals(background);
        long seed = prompt.trim().toLowerCase(Locale.ROOT).hashCode();
        BufferedImage img = refs.isEmpty() ? Pictures.draw(wh[0], wh[1], seed, clear) : Pictures.compose(wh[0], wh[1], seed, clear, refs);
        String path = "/ai/result/" + Accounts.token("") + ".png";
        server.files.put(path, Pictures.encode(img, "png"));
        JsonObject reply = new JsonObject();
        reply.addProperty("src", server.url(path));
        return Res.json(reply);
    }

    private static Res blocked() {
        return Res.json(blockedJson());
    }

    private static int[] size(String size) {
        Matcher m = size == null ? null : SIZE.matcher(size.trim());
        if (m == null || !m.matches()) return null;
        int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
        return w < 64 || h < 64 || w > 2048 || h > 2048 ? null : new int[] {w, h};
    }

    private static Res enhance(JsonObject body) {
        String prompt = Accounts.string(body, "prompt"), tool = Accounts.string(body, "toolId");
        if (prompt == null || prompt.isBlank()) return Res.error(400, "Prompt is required");
        if (BLOCKED.matcher(prompt).find()) return Res.json(422, blockedJson());
        String base = prompt.trim().replaceAll("[.!\\s]+$", "");
        String details = tool != null && tool.toLowerCase(Locale.ROOT).contains("sticker")
            ? "die-cut sticker style, bold clean outlines, bright flat colors, white border"
            : "highly detailed, balanced composition, soft natural lighting, rich vibrant colors";
        JsonObject reply = new JsonObject();
        reply.addProperty("prompt", base + ", " + details);
        return Res.json(reply);
    }

    private static Res writeText(JsonObject body) {
        String prompt = Accounts.string(body, "prompt");
        if (prompt == null || prompt.isBlank()) return Res.error(400, "Prompt is required");
        if (BLOCKED.matcher(prompt).find()) return Res.json(422, blockedJson());
        String subject = prompt.trim().replaceAll("[.!?\\s]+$", "");
        String text = Character.toUpperCase(subject.charAt(0)) + subject.substring(1) + ". "
            + CLOSINGS[Math.floorMod(subject.hashCode(), CLOSINGS.length)];
        JsonObject reply = new JsonObject();
        reply.addProperty("text", text);
        return Res.json(reply);
    }

    private static JsonObject blockedJson() {
        JsonObject o = new JsonObject();
        o.addProperty("error", "CONTENT_BLOCKED");
        o.addProperty("code", 422);
        o.addProperty("message", "This prompt was blocked by the content filter");
        return o;
    }

    /** OpenAI-like images API: data[i].b64_json (or url) of pictures seeded by the prompt. */
    private Res openAi(Req r) throws Exception {
        // Any non-empty bearer token is accepted here, whereas the OpenAI images API rejects a key
        // it does not know with 401 invalid_api_key.
        if (r.bearer() == null || r.bearer().isEmpty()) return openAiError(401, "invalid_api_key", "Missing API key");
        JsonObject body = r.json();
        String prompt = Accounts.string(body, "prompt");
        if (prompt == null || prompt.isBlank()) return openAiError(400, "invalid_prompt", "Prompt is required");
        if (BLOCKED.matcher(prompt).find()) return openAiError(400, "content_policy_violation", "Your request was rejected by the safety system");
        // Any width and height from 64 to 2048 pass here, whereas the OpenAI images API accepts
        // only the few fixed sizes each model lists.
        int[] wh = size(body.has("size") ? Accounts.string(body, "size") : "1024x1024");
        if (wh == null) return openAiError(400, "invalid_size", "Unsupported size");
        int n = body.has("n") ? Math.max(1, Math.min(4, body.get("n").getAsInt())) : 1;
        JsonArray data = new JsonArray();
        for (int i = 0; i < n; i++) {
            byte[] png = Pictures.encode(Pictures.draw(wh[0], wh[1], prompt.hashCode() + i, false), "png");
            JsonObject item = new JsonObject();
            if ("url".equals(Accounts.string(body, "response_format"))) {
                String path = "/ai/result/" + Accounts.token("") + ".png";
                server.files.put(path, png);
                item.addProperty("url", server.url(path));
            } else {
                item.addProperty("b64_json", Base64.getEncoder().encodeToString(png));
            }
            item.addProperty("revised_prompt", prompt);
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("created", System.currentTimeMillis() / 1000);
        reply.add("data", data);
        return Res.json(reply);
    }

    private static Res openAiError(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return Res.json(status, reply);
    }

    /** Matting: the uploaded "file" as PNG with the background (colour near the corners, joined to the edge) made transparent. */
    private static Res matting(Req r) throws Exception {
        if (r.header("APIKEY") == null || r.header("APIKEY").isBlank()) return cutoutError(401, "Invalid API key");
        List<Object[]> file = r.parts().get("file");
        if (file == null) return cutoutError(400, "file is required");
        BufferedImage img;
        try {
            img = Pictures.read((byte[]) file.get(0)[1]);
        } catch (RuntimeException e) {
            return cutoutError(400, "Unsupported image");
        }
        return new Res(200, "image/png", Pictures.encode(Pictures.removeBackground(img, "true".equals(r.q("crop"))), "png"));
    }

    private static Res cutoutError(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", status);
        reply.addProperty("msg", message);
        return Res.json(status, reply);
    }
}
