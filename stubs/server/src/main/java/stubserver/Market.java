// API server stand-in: a small working replacement of the app's backend, which can't be had here.
// This part keeps the exchange adverts, the chats about them with their messages, and the rate
// alerts, and pushes new messages and met alerts to the users concerned.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.time;

final class Market {

    private static final String[] TYPES = {null, "BID", "ASK"}, CONDITIONS = {null, "LESS", "MORE"},
            AD_STATUS = {"INACTIVE", "ACTIVE"};
    private static final int ACTIVE = 1, ARCHIVE = 2, UNREAD = 1, READ = 2;

    static final class Advert {
        int id, owner, city, type, status;
        String content, currency;
        double sum, exchange;
        long created;
    }

    static final class Room {
        int id, owner, client;
        Advert advert;
        final Map<Integer, Integer> status = new HashMap<>();
        long created, updated;
    }

    static final class Message {
        int id, room, sender, flag = UNREAD;
        String text;
        long created;
    }

    static final class Alert {
        int id, user, bank, type, condition;
        String currency;
        double value;
        boolean active;
    }

    private final ApiServer api;
    private final int maxAdverts, maxAlerts;
    private final Map<Integer, Advert> adverts = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, Alert> alerts = new LinkedHashMap<>();
    private int nextAdvert = 1, nextAlert = 1;

    Market(ApiServer api) {
        this.api = api;
        maxAdverts = api.seed.at("/limits/active_adverts").asInt();
        maxAlerts = api.seed.at("/limits/active_alerts").asInt();
        for (JsonNode a : api.seed.get("adverts")) {
            Advert advert = new Advert();
            advert.id = nextAdvert++;
            advert.owner = a.get("owner").asInt();
            advert.created = api.started - advert.id * 3600_000L;
            fill(advert, a, false);
            adverts.put(advert.id, advert);
        }
        for (JsonNode c : api.seed.get("chats")) {
            Room room = openChat(c.get("client").asInt(), c.get("advert").asInt(), c.get("messages").get(0).asText());
            for (int i = 1; i < c.get("messages").size(); i++)
                send(i % 2 == 0 ? c.get("client").asInt() : adverts.get(c.get("advert").asInt()).owner,
                        room.id, c.get("messages").get(i).asText());
        }

        api.on("GET", "/api/adverts", r -> {
            Integer owner = r.queryInt("owner", null), city = r.queryInt("city", null), type = r.queryInt("type", null);
            String currency = r.query("currency"), q = r.query("q") == null ? "" : r.query("q").toLowerCase();
            List<JsonNode> list = new ArrayList<>();
            for (Advert a : adverts.values())
                if (owner != null ? a.owner == owner : a.status == ACTIVE && (currency == null || currency.equalsIgnoreCase(a.currency))
                        && (city == null || city == -1 || city == a.city) && (type == null || type == a.type)
                        && a.content.toLowerCase().contains(q))
                    list.add(json(a));
            Reference.sort(list, r.query("sort") == null ? "-created" : r.query("sort"));
            return page(list, r.queryInt("page", 1), r.queryInt("limit", 10));
        });
        api.on("POST", "/api/adverts(?:/(\\d+))?", r -> {
            Advert advert = new Advert();
            advert.owner = api.accounts.auth(r).id;
            advert.created = System.currentTimeMillis();
            if (r.path.group(1) != null) {
                advert.id = own(r).id;
                advert.created = adverts.get(advert.id).created;
            }
            // Only an advert that becomes active counts against the cap; editing an active one does not.
            fill(advert, r.json(), advert.id == 0 || adverts.get(advert.id).status != ACTIVE);
            if (advert.id == 0) advert.id = nextAdvert++;
            adverts.put(advert.id, advert);
            return json(advert);
        });
        api.on("DELETE", "/api/adverts/(\\d+)", r -> json(adverts.remove(own(r).id)));
        api.on("POST", "/api/adverts/(\\d+)/chat", r -> json(openChat(api.accounts.auth(r).id, r.pathInt(1), r.field("message")),
                api.accounts.auth(r).id));

        api.on("GET", "/api/chat/rooms", r -> {
            int user = api.accounts.auth(r).id;
            Integer status = r.queryInt("status", null);
            List<JsonNode> list = new ArrayList<>();
            for (Room room : rooms.values())
                if (room.status.containsKey(user) && (status == null || status.equals(room.status.get(user))))
                    list.add(json(room, user));
            Reference.sort(list, "-updated");
            return page(list, r.queryInt("page", 1), r.queryInt("limit", 20));
        });
        api.on("GET", "/api/chat/rooms/(\\d+)", r -> json(room(r), api.accounts.auth(r).id));
        api.on("POST", "/api/chat/rooms/(\\d+)", r -> {
            Room room = room(r);
            int status = Integer.parseInt(r.field("status"));
            if (status != ACTIVE && status != ARCHIVE) throw fail(400, "Unknown status", "status", "invalid");
            room.status.put(api.accounts.auth(r).id, status);
            return json(room, api.accounts.auth(r).id);
        });
        api.on("GET", "/api/chat/rooms/(\\d+)/messages", r -> {
            Room room = room(r);
            int user = api.accounts.auth(r).id;
            List<JsonNode> list = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--)
                if (messages.get(i).room == room.id) list.add(json(messages.get(i), user));
            return page(list, r.queryInt("page", 1), r.queryInt("limit", 20));
        });
        api.on("POST", "/api/chat/rooms/(\\d+)/messages", r -> send(api.accounts.auth(r).id, room(r).id, r.field("message")));
        api.on("PATCH", "/api/chat/rooms/(\\d+)/messages/(\\d+)/readMessages", r -> {
            Room room = room(r);
            int user = api.accounts.auth(r).id;
            for (Message m : messages)
                if (m.room == room.id && m.sender != user && m.id <= r.pathInt(2)) m.flag = READ;
            return json(room, user);
        });
        api.on("GET", "/api/chat/count_not_read_messages", r -> {
            int user = api.accounts.auth(r).id, count = 0;
            for (Room room : rooms.values()) if (room.status.containsKey(user)) count += unread(room, user);
            return obj("count", count);
        });

        api.on("GET", "/api/notifications", r -> {
            int user = api.accounts.auth(r).id;
            List<JsonNode> list = new ArrayList<>();
            for (Alert a : alerts.values()) if (a.user == user) list.add(json(a));
            return page(list, r.queryInt("page", 1), r.queryInt("limit", null));
        });
        api.on("POST", "/api/notifications(?:/(\\d+))?", r -> {
            Alert alert = new Alert();
            alert.user = api.accounts.auth(r).id;
            if (r.path.group(1) != null) alert.id = ownAlert(r).id;
            fill(alert, r);
            if (alert.id == 0) alert.id = nextAlert++;
            alerts.put(alert.id, alert);
            return json(alert);
        });
        api.on("DELETE", "/api/notifications/(\\d+)", r -> json(alerts.remove(ownAlert(r).id)));
    }

    /* ************************** adverts */

    /** Checks and copies an AdvertNew body; past the cap an active advert is refused (errors.status). */
    private void fill(Advert advert, JsonNode body, boolean capped) {
        advert.currency = known("currency", () -> api.reference.currencyByCode(body.path("currency").asText())).get("code").asText();
        advert.content = body.path("content").asText();
        advert.sum = body.path("sum").asDouble();
        advert.exchange = body.path("exchange").asDouble();
        advert.city = body.path("city").asInt();
        advert.type = body.path("type").asInt();
        advert.status = body.path("status").asInt(ACTIVE);
        if (advert.sum <= 0) throw fail(400, "Sum must be positive", "sum", "must be positive");
        if (advert.exchange <= 0) throw fail(400, "Rate must be positive", "exchange", "must be positive");
        known("city", () -> api.reference.city(advert.city));
        if (advert.type != 1 && advert.type != 2) throw fail(400, "Unknown type", "type", "invalid");
        if (advert.status != ACTIVE && advert.status != 0) throw fail(400, "Unknown status", "status", "invalid");
        int active = 0;
        for (Advert a : adverts.values()) if (a.owner == advert.owner && a.id != advert.id && a.status == ACTIVE) active++;
        if (capped && advert.status == ACTIVE && active >= maxAdverts)
            throw fail(400, "Active adverts limit reached", "status", "at most " + maxAdverts + " active adverts");
    }

    /** A reference looked up for a field of the request: unknown is a 400 on that field. */
    private static JsonNode known(String field, Supplier<JsonNode> lookup) {
        try {
            return lookup.get();
        } catch (ApiServer.Fail f) {
            throw fail(400, "Unknown " + field, field, "unknown");
        }
    }

    private Advert own(ApiServer.Req r) {
        Advert advert = adverts.get(r.pathInt(1));
        if (advert == null) throw fail(404, "No such advert");
        if (advert.owner != api.accounts.auth(r).id) throw fail(403, "Not your advert");
        return advert;
    }

    private ObjectNode json(Advert a) {
        return obj("id", a.id, "content", a.content, "currency", api.reference.currencyByCode(a.currency), "sum", a.sum,
                "exchange", a.exchange, "city", api.reference.city(a.city), "type", TYPES[a.type],
                "status", AD_STATUS[a.status], "owner", api.accounts.profile(api.accounts.user(a.owner)), "created", time(a.created));
    }

    /* ************************** chats */

    /** The user's chat about an advert (made on first contact), with {@code text} posted to it. */
    Room openChat(int user, int advertId, String text) {
        Advert advert = adverts.get(advertId);
        if (advert == null) throw fail(404, "No such advert");
        if (advert.owner == user) throw fail(400, "This is your own advert", "advert", "own advert");
        Room room = null;
        for (Room r : rooms.values()) if (r.advert == advert && r.client == user) room = r;
        if (room == null) {
            room = new Room();
            room.id = rooms.size() + 1;
            room.advert = advert;
            room.owner = advert.owner;
            room.client = user;
            room.status.put(user, ACTIVE);
            room.status.put(advert.owner, ACTIVE);
            room.created = System.currentTimeMillis();
            rooms.put(room.id, room);
        }
        send(user, room.id, text);
        return room;
    }

    /** Posts a message; the other participant gets it as a "roomMessage" event. */
    ObjectNode send(int user, int roomId, String text) {
        Room room = rooms.get(roomId);
        if (room == null) throw fail(404, "No such chat");
        if (!room.status.containsKey(user)) throw fail(403, "Not your chat");
        if (text.trim().isEmpty()) throw fail(400, "Empty message", "message", "required");
        Message m = new Message();
        m.id = messages.size() + 1;
        m.room = roomId;
        m.sender = user;
        m.text = text;
        m.created = room.updated = System.currentTimeMillis();
        messages.add(m);
        int other = user == room.owner ? room.client : room.owner;
        api.push(other, "roomMessage", json(m, other));
        return json(m, user);
    }

    private Room room(ApiServer.Req r) {
        Room room = rooms.get(r.pathInt(1));
        if (room == null) throw fail(404, "No such chat");
        if (!room.status.containsKey(api.accounts.auth(r).id)) throw fail(403, "Not your chat");
        return room;
    }

    private int unread(Room room, int user) {
        int count = 0;
        for (Message m : messages) if (m.room == room.id && m.sender != user && m.flag == UNREAD) count++;
        return count;
    }

    /** A room as {@code user} sees it: "owner" is the other participant. */
    private ObjectNode json(Room room, int user) {
        String last = "";
        for (Message m : messages) if (m.room == room.id) last = m.text;
        return obj("id", room.id, "owner", obj("user", api.accounts.profile(api.accounts.user(user == room.owner ? room.client : room.owner))),
                "advert", json(room.advert), "status", room.status.get(user), "state", room.advert.status,
                "unread_count", unread(room, user), "last_message", last, "created", time(room.created), "updated", time(room.updated));
    }

    private ObjectNode json(Message m, int user) {
        return obj("id", m.id, "room", json(rooms.get(m.room), user), "sender", obj("user", api.accounts.profile(api.accounts.user(m.sender))),
                "text", m.text, "flag", m.flag, "created", time(m.created));
    }

    /* ************************** alerts */

    /** Checks and copies the alert form; an active alert over the cap is refused (errors.active). */
    private void fill(Alert alert, ApiServer.Req r) {
        alert.currency = known("currency", () -> api.reference.currencyByCode(r.field("currency"))).get("code").asText();
        alert.bank = known("bank", () -> api.reference.bank(Integer.parseInt(r.field("bank")))).get("id").asInt();
        alert.type = Integer.parseInt(r.field("type"));
        alert.condition = Integer.parseInt(r.field("condition"));
        alert.value = Double.parseDouble(r.field("value"));
        alert.active = "1".equals(r.field("active"));
        if (alert.type != 1 && alert.type != 2) throw fail(400, "Unknown type", "type", "invalid");
        if (alert.condition != 1 && alert.condition != 2) throw fail(400, "Unknown condition", "condition", "invalid");
        if (alert.value <= 0) throw fail(400, "Rate must be positive", "value", "must be positive");
        int active = 0;
        for (Alert a : alerts.values()) if (a.user == alert.user && a.id != alert.id && a.active) active++;
        if (alert.active && active >= maxAlerts)
            throw fail(400, "Active alerts limit reached", "active", "at most " + maxAlerts + " active alerts");
    }

    private Alert ownAlert(ApiServer.Req r) {
        Alert alert = alerts.get(r.pathInt(1));
        if (alert == null) throw fail(404, "No such alert");
        if (alert.user != api.accounts.auth(r).id) throw fail(403, "Not your alert");
        return alert;
    }

    private ObjectNode json(Alert a) {
        return obj("id", a.id, "currency", api.reference.currencyByCode(a.currency), "type", TYPES[a.type],
                "bank", api.reference.bank(a.bank), "condition", CONDITIONS[a.condition], "value", a.value, "active", a.active);
    }

    /** Pushes a "notification" event for each active alert the new rate meets. */
    void checkAlerts(int bankId, int currencyId, double buy, double sell) {
        String code = api.reference.currency(String.valueOf(currencyId)).get("code").asText();
        for (Alert a : alerts.values()) {
            double rate = a.type == 1 ? buy : sell;
            if (a.active && a.bank == bankId && a.currency.equals(code) && (a.condition == 1 ? rate < a.value : rate > a.value))
                api.push(a.user, "notification", json(a));
        }
    }
}
