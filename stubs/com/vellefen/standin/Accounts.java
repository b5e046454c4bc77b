// Stands in for the app's sign-in and user API and for the Cognito hosted sign-in (OAuth authorize, token, revoke,
// logout, identity and legacy bridge): keeps accounts in memory, checks sign-ins against them and issues tokens it accepts.
package com.vellefen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellefen.standin.StandInServer.Req;
import com.vellefen.standin.StandInServer.Res;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {
    static final String ISSUER = "https://cognito-idp.us-west-1.amazonaws.com/us-west-1_YOUR_USER_POOL_ID";
    private static final long TOKEN_SECONDS = 3600;
    private static final long RESET_SECONDS = 15 * 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StandInServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Issued tokens: "L" legacy access token, "A" authorization token, "C" Cognito access token, "R" refresh token. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> resets = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final byte[] signingKey = bytes(32);

    Accounts(StandInServer server) {
        this.server = server;
    }

    static final class Account {
        String userName, email, salt, hash, name, tagline = "", profileImage = "", style = "", googleId, facebookId;
        final long created = System.currentTimeMillis() / 1000;
    }

    Res handle(Req r) throws Exception {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        if (post && p.equals("/login")) return login(r.form());
        if (post && p.equals("/register")) return register(r.form());
        if (post && p.equals("/token")) return legacyFor(r.bearer());
        if (post && p.equals("/apiv2/auth/legacytoken")) return authorizationFor(r.json());
        if (post && p.equals("/apiv2/auth/google")) return social(r.json(), "g_");
        if (post && p.equals("/apiv2/auth/facebook")) return social(r.json(), "fb_");
        if (post && p.equals("/apiv2/auth/reset/start")) return resetStart(r.json());
        if (post && p.equals("/apiv2/auth/reset/complete")) return resetComplete(r.json());
        if (get && p.equals("/apiv2/user/me")) return me(user(r.bearer(), "A", "C"));
        if (get && p.equals("/me")) return me(user(r.q("access_token"), "L", "A"));
        if (r.method.equals("DELETE") && p.startsWith("/apiv2/user/")) return delete(r);
        if (post && p.equals("/api/user")) return saveSettings(user(r.q("access_token"), "L", "A"), r.form());
        if (post && p.equals("/api/image/post")) return postImage(user(r.q("access_token"), "L", "A"), r);
        if (p.equals("/oauth2/authorize") && (get || post)) return authorize(r);
        if (post && p.equals("/oauth2/token")) return cognitoToken(r.form());
        if (post && p.equals("/oauth2/revoke")) return revoke(r.form());
        if (get && p.equals("/logout")) return logout(r);
        if (post && p.equals("/mobile/auth/legacy-token")) return bridge(user(r.bearer(), "C"));
        return null;
    }

    String lastResetCode(String user) {
        Account a = find(user);
        return a == null ? null : lastCodes.get(a.userName.toLowerCase());
    }

    void expireSessions() {
        tokens.clear();
    }

    // App API

    private Res login(Map<String, String> f) {
        String user = f.get("username"), password = f.get("password");
        if (user == null || user.isBlank() || password == null || password.isEmpty()) {
            return Res.error(400, "Username and password are required");
        }
        Account a = find(user.trim());
        if (a == null || a.hash == null || !a.hash.equals(hash(a.salt, password))) {
            return Res.error(401, "Invalid username or password");
        }
        return Res.json(loginReply(a));
    }

    private Res register(Map<String, String> f) {
        String user = f.getOrDefault("username", "").trim(), password = f.getOrDefault("password", "");
        String email = f.getOrDefault("email", "").trim();
        if (!user.matches("[A-Za-z0-9_.-]{3,40}")) return Res.error(400, "Choose a user name of 3 to 40 letters or digits");
        if (password.isEmpty()) return Res.error(400, "Password is required");
        if (f.containsKey("password_c") && !password.equals(f.get("password_c"))) return Res.error(400, "Passwords do not match");
        if (f.containsKey("email_c") && !email.equals(f.get("email_c").trim())) return Res.error(400, "E-mail addresses do not match");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Res.error(400, "Invalid e-mail address");
        Account a = new Account();
        a.userName = user;
        a.name = f.getOrDefault("name", user);
        a.email = email.isEmpty() ? null : email;
        setPassword(a, password);
        if (accounts.putIfAbsent(user.toLowerCase(), a) != null) return Res.error(409, "That user name is taken");
        return Res.json(loginReply(a));
    }

    private JsonObject loginReply(Account a) {
        JsonObject fragment = new JsonObject();
        fragment.addProperty("access_token", issue("L", a));
        fragment.addProperty("expires_in", TOKEN_SECONDS);
        fragment.addProperty("refresh_token", issue("R", a));
        fragment.addProperty("scope", "all");
        fragment.addProperty("token_type", "bearer");
        JsonObject reply = userJson(a);
        reply.add("fragment", fragment);
        return reply;
    }

    private Res legacyFor(String authorization) {
        Account a = user(authorization, "A");
        if (a == null) return Res.error(401, "Invalid token");
        JsonObject token = new JsonObject();
        token.addProperty("access_token", issue("L", a));
        token.addProperty("expires_in", TOKEN_SECONDS);
        token.addProperty("token_type", "bearer");
        JsonObject reply = new JsonObject();
        reply.add("token", token);
        reply.addProperty("username", a.userName);
        return Res.json(reply);
    }

    private Res authorizationFor(JsonObject body) {
        String legacy = string(body, "legacyToken");
        if (legacy == null || legacy.isEmpty()) return Res.error(400, "legacyToken is required");
        Account a = user(legacy, "L");
        if (a == null) return Res.error(404, "Legacy token not found");
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", issue("A", a));
        return Res.json(reply);
    }

    /** Google or Facebook proof: the account of the token's subject (a JWT's "sub", else the token itself), made on first use. */
    private Res social(JsonObject body, String prefix) throws Exception {
        String token = string(body, "token");
        if (token == null || token.isBlank()) return Res.error(400, "token is required");
        JsonObject claims = new JsonObject();
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonElement e = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                if (e.isJsonObject()) claims = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not a JWT: the token itself names the subject
            }
        }
        String subject = string(claims, "sub");
        if (subject == null || subject.isEmpty()) subject = hex(MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        boolean google = prefix.equals("g_");
        Account a = null;
        for (Account x : accounts.values()) if (subject.equals(google ? x.googleId : x.facebookId)) a = x;
        if (a == null) {
            a = new Account();
            a.userName = prefix + subject;
            a.name = claims.has("name") ? string(claims, "name") : (google ? "Google user" : "Facebook user");
            a.email = string(claims, "email");
            if (google) a.googleId = subject;
            else a.facebookId = subject;
            accounts.put(a.userName.toLowerCase(), a);
        }
        JsonObject item = new JsonObject();
        item.addProperty("access_token", issue("A", a));
        item.add("user", userJson(a));
        JsonArray reply = new JsonArray();
        reply.add(item);
        return Res.json(reply);
    }

    private Res resetStart(JsonObject body) {
        String handle = string(body, "handle"), identifier = string(body, "identifier");
        Account a;
        if (handle != null && !handle.isEmpty()) {
            String[] pending = resets.get(handle);
            a = pending == null ? null : accounts.get(pending[0]);
            if (a == null) return reset("start_over", null, null);
            resets.remove(handle);
        } else {
            if (identifier == null || identifier.isBlank()) return Res.error(400, "identifier is required");
            String id = identifier.trim();
            a = accounts.get(id.toLowerCase());
            if (a == null) {
                List<Account> byEmail = accounts.values().stream().filter(x -> id.equalsIgnoreCase(x.email)).toList();
                if (byEmail.size() > 1) return reset("multiple_accounts", null, null);
                a = byEmail.isEmpty() ? null : byEmail.get(0);
            }
            if (a == null) return reset("cannot_reset", null, null);
            if (a.hash == null) {
                JsonObject r = resetJson("social_only", null, a);
                JsonArray providers = new JsonArray();
                if (a.googleId != null) providers.add("Google");
                if (a.facebookId != null) providers.add("Facebook");
                r.add("providers", providers);
                return Res.json(r);
            }
            if (a.email == null) return reset("no_email", null, null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String newHandle = token("rh_");
        resets.put(newHandle, new String[] {a.userName.toLowerCase(), code, String.valueOf(now() + RESET_SECONDS)});
        lastCodes.put(a.userName.toLowerCase(), code);
        int at = a.email.indexOf('@');
        JsonObject r = resetJson("code_sent", newHandle, a);
        r.addProperty("destination", a.email.charAt(0) + "***" + a.email.substring(at));
        return Res.json(r);
    }

    private Res resetComplete(JsonObject body) {
        String handle = string(body, "handle"), code = string(body, "code"), password = string(body, "password");
        String[] pending = handle == null ? null : resets.get(handle);
        Account a = pending == null ? null : accounts.get(pending[0]);
        if (a == null || Long.parseLong(pending[2]) < now()) {
            if (handle != null) resets.remove(handle);
            return reset("expired_code", null, null);
        }
        if (code == null || !code.trim().equals(pending[1])) return reset("bad_code", null, null);
        if (password == null || password.length() < 8 || password.length() > 128) return reset("weak_password", null, null);
        setPassword(a, password);
        resets.remove(handle);
        lastCodes.remove(pending[0]);
        return Res.json(resetJson("ok", null, a));
    }

    private Res reset(String status, String handle, Account a) {
        return Res.json(resetJson(status, handle, a));
    }

    private JsonObject resetJson(String status, String handle, Account a) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        if (handle != null) r.addProperty("handle", handle);
        if (a != null) r.addProperty("username", a.userName);
        return r;
    }

    private Res me(Account a) {
        return a == null ? Res.error(401, "Invalid or expired token") : Res.json(userJson(a));
    }

    private Res delete(Req r) {
        String name = java.net.URLDecoder.decode(r.path.substring("/apiv2/user/".length()), StandardCharsets.UTF_8);
        Account a = user(r.q("access_token"), "L", "A");
        if (a == null) return Res.error(401, "Invalid or expired token");
        if (!a.userName.equalsIgnoreCase(name)) return Res.error(403, "Not your account");
        accounts.remove(a.userName.toLowerCase());
        tokens.values().removeIf(t -> t[1].equals(a.userName.toLowerCase()));
        resets.values().removeIf(t -> t[0].equals(a.userName.toLowerCase()));
        lastCodes.remove(a.userName.toLowerCase());
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        return Res.json(reply);
    }

    private Res saveSettings(Account a, Map<String, String> f) {
        if (a == null) return Res.error(401, "Invalid or expired token");
        JsonObject reply = new JsonObject();
        String email = f.getOrDefault("email", "").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            reply.addProperty("Error", "Invalid e-mail address");
            return Res.json(reply);
        }
        a.name = f.getOrDefault("name", a.name);
        a.tagline = f.getOrDefault("tagline", a.tagline);
        a.style = f.getOrDefault("style", a.style);
        a.profileImage = f.getOrDefault("profileImage", a.profileImage);
        if (!email.isEmpty()) a.email = email;
        reply.addProperty("success", 1);
        return Res.json(reply);
    }

    private Res postImage(Account a, Req r) {
        if (a == null) return Res.error(401, "Invalid or expired token");
        List<Object[]> data = r.parts().get("data");
        if (data == null) return Res.error(400, "data part is required");
        String name = "uploads/" + token("") + ".jpg";
        server.files.put("/" + name, (byte[]) data.get(0)[1]);
        JsonObject reply = new JsonObject();
        reply.addProperty("imagename", name);
        return Res.json(reply);
    }

    // Cognito hosted sign-in

    private Res authorize(Req r) {
        Map<String, String> p = new java.util.LinkedHashMap<>(r.query);
        if (r.method.equals("POST")) p.putAll(r.form());
        String redirect = p.get("redirect_uri"), challenge = p.get("code_challenge");
        // PKCE with S256 is required here and client_id is not checked, whereas Cognito requires
        // client_id on this endpoint and takes PKCE only as an option.
        if (redirect == null || challenge == null || !"code".equals(p.get("response_type")) || !"S256".equals(p.get("code_challenge_method"))) {
            return Res.error(400, "invalid_request");
        }
        // Cognito does not take a username and password at this endpoint but redirects to its
        // hosted sign-in page; here the same path serves the form itself and signs the user in
        // when the form is posted back.
        String user = p.get("username"), password = p.get("password");
        Account a = user == null ? null : find(user.trim());
        if (a == null || a.hash == null || password == null || !a.hash.equals(hash(a.salt, password))) {
            StringBuilder form = new StringBuilder("<html><body><form method=\"post\" action=\"/oauth2/authorize\">");
            if (user != null) form.append("<p>Incorrect username or password.</p>");
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey().equals("username") || e.getKey().equals("password")) continue;
                form.append("<input type=\"hidden\" name=\"").append(escape(e.getKey())).append("\" value=\"").append(escape(e.getValue())).append("\">");
            }
            return Res.html(form.append("<input name=\"username\"><input name=\"password\" type=\"password\">")
                .append("<button type=\"submit\">Sign in</button></form></body></html>").toString());
        }
        String code = token("");
        codes.put(code, new String[] {a.userName.toLowerCase(), challenge, redirect, p.getOrDefault("nonce", ""), p.getOrDefault("client_id", ""), String.valueOf(now() + 300)});
        String state = p.get("state");
        return Res.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + (state == null ? "" : "&state=" + enc(state)));
    }

    private Res cognitoToken(Map<String, String> f) throws Exception {
        String grant = f.get("grant_type");
        Account a;
        String clientId, nonce = null;
        String refresh;
        if ("authorization_code".equals(grant)) {
            String[] c = codes.remove(f.getOrDefault("code", ""));
            String verifier = f.get("code_verifier");
            // The client_id sent with the code is not compared with the one stored at authorize
            // time; Cognito rejects a code presented by a different client.
            if (c == null || Long.parseLong(c[5]) < now() || !c[2].equals(f.get("redirect_uri")) || verifier == null
                || !Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII))).equals(c[1])) {
                return oauthError("invalid_grant");
            }
            a = accounts.get(c[0]);
            clientId = c[4].isEmpty() ? f.get("client_id") : c[4];
            nonce = c[3].isEmpty() ? null : c[3];
            if (a == null) return oauthError("invalid_grant");
            refresh = issue("R", a);
        } else if ("refresh_token".equals(grant)) {
            refresh = f.get("refresh_token");
            a = user(refresh, "R");
            clientId = f.get("client_id");
            if (a == null) return oauthError("invalid_grant");
        } else {
            return oauthError("unsupported_grant_type");
        }
        if (clientId == null) clientId = "";
        long exp = now() + TOKEN_SECONDS;
        JsonObject access = new JsonObject();
        access.addProperty("iss", ISSUER);
        access.addProperty("sub", a.userName);
        access.addProperty("token_use", "access");
        access.addProperty("client_id", clientId);
        access.addProperty("pizap_uid", a.userName);
        access.addProperty("username", a.userName);
        access.addProperty("scope", "openid");
        access.addProperty("jti", token(""));
        access.addProperty("iat", now());
        access.addProperty("exp", exp);
        JsonObject id = new JsonObject();
        id.addProperty("iss", ISSUER);
        id.addProperty("sub", a.userName);
        id.addProperty("aud", clientId);
        id.addProperty("token_use", "id");
        id.addProperty("cognito:username", a.userName);
        if (a.email != null) id.addProperty("email", a.email);
        if (nonce != null) id.addProperty("nonce", nonce);
        id.addProperty("iat", now());
        id.addProperty("exp", exp);
        String accessToken = jwt(access);
        tokens.put(accessToken, new String[] {"C", a.userName.toLowerCase()});
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", accessToken);
        reply.addProperty("id_token", jwt(id));
        reply.addProperty("refresh_token", refresh);
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expires_in", TOKEN_SECONDS);
        return Res.json(reply);
    }

    private Res revoke(Map<String, String> f) {
        String t = f.get("token");
        if (t == null || t.isEmpty()) return oauthError("invalid_request");
        String[] issued = tokens.get(t);
        // Only the refresh token itself is dropped; Cognito's revocation also invalidates the
        // access tokens issued from it, and it requires client_id, which is not checked here.
        if (issued != null && issued[0].equals("R")) tokens.remove(t);
        return new Res(200, "application/json", new byte[0]);
    }

    private Res logout(Req r) {
        String back = r.q("logout_uri");
        // Cognito's logout also requires client_id and redirects only to a sign-out URL registered
        // for that client; here any logout_uri is followed and no client is checked.
        return back == null || back.isEmpty() ? Res.error(400, "logout_uri is required") : Res.redirect(back);
    }

    private Res bridge(Account a) {
        if (a == null) return Res.error(401, "Invalid or expired token");
        JsonObject token = new JsonObject();
        token.addProperty("access_token", issue("L", a));
        token.addProperty("expires_in", TOKEN_SECONDS);
        JsonObject reply = new JsonObject();
        reply.addProperty("UserName", a.userName);
        reply.add("Token", token);
        return Res.json(reply);
    }

    private static Res oauthError(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return Res.json(400, o);
    }

    // Helpers

    /** The account a token of one of the given kinds was issued for, or null. */
    Account user(String token, String... kinds) {
        String[] issued = token == null ? null : tokens.get(token);
        if (issued == null) return null;
        for (String k : kinds) if (k.equals(issued[0])) return accounts.get(issued[1]);
        return null;
    }

    private Account find(String userOrEmail) {
        if (userOrEmail == null) return null;
        Account a = accounts.get(userOrEmail.toLowerCase());
        if (a != null) return a;
        for (Account x : accounts.values()) if (userOrEmail.equalsIgnoreCase(x.email)) return x;
        return null;
    }

    private String issue(String kind, Account a) {
        String t = token(kind.toLowerCase() + "t_");
        tokens.put(t, new String[] {kind, a.userName.toLowerCase()});
        return t;
    }

    private static JsonObject userJson(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("UserName", a.userName);
        u.addProperty("Name", a.name);
        u.addProperty("Email", a.email);
        u.addProperty("Tagline", a.tagline);
        u.addProperty("hasPassword", a.hash != null);
        u.addProperty("ProfileImage", a.profileImage);
        u.addProperty("Created", a.created);
        u.addProperty("FBUserId", a.facebookId);
        u.addProperty("GooglePlusUserId", a.googleId);
        u.addProperty("GalleryStyle", a.style);
        u.addProperty("isPRO", false);
        u.addProperty("isAIPro", false);
        return u;
    }

    private static void setPassword(Account a, String password) {
        a.salt = token("");
        a.hash = hash(a.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String jwt(JsonObject payload) throws Exception {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Tokens are signed with HS256 under a key drawn at random for each instance, so they
        // cannot be verified against Cognito's published keys; Cognito signs with RS256 and names
        // the key in a kid header.
        String body = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
            + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
        return body + "." + b64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.US_ASCII)));
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static String token(String prefix) {
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes(24));
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
