// API server stand-in: a small working replacement of the app's backend, which can't be had here.
// This part keeps the accounts: sign-up and sign-in, access and refresh tokens, provider sign-in,
// password recovery, profile, settings, push tokens and uploaded files.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;

final class Accounts {

    /** Key of the access token in the websocket's first message (model.base.SocketAuth). */
    static final String SOCKET_TOKEN = "token";

    static final class User {
        int id;
        String username, name, surname = "", email, phone = "", photo = "", password, tmpPassword, refreshToken;
        JsonNode settings = obj("update", "");
        final Map<String, Integer> pushTokens = new LinkedHashMap<>();
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** "provider:token" → e-mail of the account the provider vouches for. */
    final Map<String, String> providers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(ApiServer api) {
        for (JsonNode u : api.seed.get("users")) {
            User user = add(u.get("username").asText(), u.get("name").asText(), u.get("email").asText(), u.get("password").asText());
            user.surname = u.get("surname").asText();
            user.phone = u.get("phone").asText();
        }
        for (JsonNode p : api.seed.get("provider_accounts"))
            providers.put(p.get("provider").asText() + ":" + p.get("token").asText(), p.get("email").asText());

        api.on("POST", "/api/users/sign_up", r -> {
            JsonNode form = r.json();
            String email = form.path("email").asText(), password = form.path("password").asText();
            if (!email.matches("[^@\\s]+@[^@\\s]+")) throw fail(400, "Invalid e-mail", "email", "invalid");
            if (find(email) != null) throw fail(400, "E-mail already registered", "email", "already registered");
            if (password.length() < 4) throw fail(400, "Password too short", "password", "at least 4 characters");
            if (form.path("username").asText().isEmpty()) throw fail(400, "User name required", "username", "required");
            return signedIn(add(form.get("username").asText(), form.path("name").asText(), email, password), false);
        });
        api.on("POST", "/api/users/sign_in", r -> {
            JsonNode form = r.json();
            User user = find(form.path("email").asText());
            String password = form.path("password").asText();
            if (user == null || !(password.equals(user.password) || password.equals(user.tmpPassword)))
                throw fail(403, "Wrong e-mail or password", "password", "wrong e-mail or password");
            return signedIn(user, password.equals(user.tmpPassword));
        });
        api.on("POST", "/api/users/refresh_token", r -> {
            String refresh = r.json().path("refresh_token").asText();
            for (User user : users.values()) if (refresh.equals(user.refreshToken)) return signedIn(user, false);
            throw fail(403, "Invalid refresh token", "refresh_token", "invalid");
        });
        api.on("GET", "/api/users/oauth2/([^/]+)", r -> {
            String email = providers.get(r.path.group(1) + ":" + r.query("code"));
            if (email == null) throw fail(403, "Provider token refused", "code", "invalid");
            User user = find(email);
            return signedIn(user != null ? user : add(email.replaceAll("@.*", ""), "", email, token()), false);
        });
        api.on("GET", "/api/users/me", r -> own(auth(r), r.bearer()));
        api.on("POST", "/api/users/me/edit", r -> {
            User user = auth(r);
            String email = r.form.get("email"), password = r.form.get("password");
            if (email != null && !email.isEmpty() && !email.equalsIgnoreCase(user.email)) {
                if (!email.matches("[^@\\s]+@[^@\\s]+")) throw fail(400, "Invalid e-mail", "email", "invalid");
                if (find(email) != null) throw fail(400, "E-mail already registered", "email", "already registered");
                user.email = email;
            }
            if (password != null && !password.isEmpty()) {
                if (password.length() < 4) throw fail(400, "Password too short", "password", "at least 4 characters");
                user.password = password;
            }
            user.name = r.form.getOrDefault("name", user.name);
            user.surname = r.form.getOrDefault("surname", user.surname);
            user.phone = r.form.getOrDefault("phone", user.phone);
            user.photo = r.form.getOrDefault("photo", user.photo);
            return own(user, r.bearer());
        });
        api.on("POST", "/api/users/password_recovery_query", r -> {
            User user = find(r.field("email"));
            if (user == null) throw fail(404, "Unknown e-mail", "email", "not registered");
            user.tmpPassword = "t" + (100000 + random.nextInt(900000));
            return "A temporary password was sent to " + user.email;
        });
        api.on("POST", "/api/users/password_recovery", r -> {
            User user = auth(r);
            String password = r.field("password");
            if (!password.equals(r.field("confirm_password")))
                throw fail(400, "Passwords differ", "confirm_password", "does not match");
            if (password.length() < 4) throw fail(400, "Password too short", "password", "at least 4 characters");
            user.password = password;
            user.tmpPassword = null;
            return "Password changed";
        });
        api.on("GET", "/api/users/me/setting", r -> auth(r).settings);
        api.on("POST", "/api/users/me/setting", r -> {
            User user = auth(r);
            user.settings = r.json();
            return user.settings;
        });
        api.on("POST", "/api/users/me/push", r -> {
            User user = auth(r);
            JsonNode body = r.form.isEmpty() ? r.json() : obj("token", r.form.get("token"), "type", r.form.get("type"));
            String token = body.path("token").asText();
            if (token.isEmpty()) throw fail(400, "Push token required", "token", "required");
            user.pushTokens.put(token, body.path("type").asInt());
            return obj("type", body.path("type").asInt(), "token", token);
        });
        api.on("DELETE", "/api/users/me/push/([^/]+)/(\\d+)", r -> {
            User user = auth(r);
            if (user.pushTokens.remove(r.path.group(1)) == null) throw fail(404, "Unknown push token");
            return obj("type", r.pathInt(2), "token", r.path.group(1));
        });
        api.on("POST", "/api/store", r -> {
            auth(r);
            byte[] file = r.parts.get("file");
            if (file == null || file.length == 0) throw fail(400, "File required", "file", "required");
            String url = "/api/store/" + (files.size() + 1) + "/"
                    + r.form.getOrDefault("file.filename", "file").replaceAll("[^\\w.-]", "_");
            files.put(url, file);
            return obj("url", url);
        });
        api.on("GET", "/api/store/\\d+/[^/]+", r -> {
            byte[] file = files.get(r.path.group());
            if (file == null) throw fail(404, "No such file");
            return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(file));
        });
    }

    private User add(String username, String name, String email, String password) {
        User user = new User();
        user.id = users.size() + 1;
        user.username = username;
        user.name = name;
        user.email = email;
        user.password = password;
        user.refreshToken = token();
        users.put(user.id, user);
        return user;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private User find(String email) {
        for (User user : users.values()) if (user.email.equalsIgnoreCase(email)) return user;
        return null;
    }

    /** The signed-in user of an {@code Authorization: Bearer <token>} request; 401 otherwise. */
    User auth(ApiServer.Req r) {
        User user = byToken(r.bearer());
        if (user == null) throw fail(401, "Unauthorized", "token", "missing or invalid");
        return user;
    }

    User byToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User byEmail(String email) {
        User user = find(email);
        if (user == null) throw new IllegalArgumentException("No user " + email);
        return user;
    }

    User user(int id) {
        return users.get(id);
    }

    /** What other users see of a user. */
    ObjectNode profile(User user) {
        return obj("id", user.id, "username", user.username, "name", user.name, "surname", user.surname,
                "phone", user.phone, "photo", user.photo);
    }

    /** The user's own record, with the tokens of this session. */
    private ObjectNode own(User user, String accessToken) {
        return profile(user).put("email", user.email).put("access_token", accessToken)
                .put("refresh_token", user.refreshToken).put("tmp_password", false);
    }

    /** A new session: a fresh access token. */
    private ObjectNode signedIn(User user, boolean tmpPassword) {
        String accessToken = token();
        tokens.put(accessToken, user.id);
        return own(user, accessToken).put("tmp_password", tmpPassword);
    }
}
