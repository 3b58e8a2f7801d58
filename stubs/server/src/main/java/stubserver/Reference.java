// API server stand-in: a small working replacement of the app's backend, which can't be had here.
// This part serves the reference data of seed.json: currencies, banks, rates, crypto, fuel, news,
// cities, and the charts drawn from each rate's stored history.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ApiServer.JSON;
import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.time;

/**
 * Builds in-memory lists from the seed when constructed: currency, crypto and fuel rate rows plus
 * news, each numbered from 1 by its position and stamped with the server's start time, and a
 * generated price history for every rate row. It then registers GET routes on the ApiServer that
 * answer from the seed and these lists. The chart routes pass a row's history through series,
 * which keeps the points between the from and to bounds in milliseconds and rejects a range whose
 * from is not before its to. The history map is keyed by node identity, so it stays tied to the
 * same row objects the lists hold. setRate edits such a row in place and appends a point to its
 * history. Lookups through find and rate match text without regard to case and fail with 404 when
 * nothing matches.
 */
final class Reference {

    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    private final ApiServer api;
    private final List<JsonNode> rates = new ArrayList<>(), crypto = new ArrayList<>(),
            fuelRates = new ArrayList<>(), news = new ArrayList<>();
    /** Each rate row's history, oldest first: points of [values…, time in ms]. */
    private final Map<JsonNode, List<double[]>> history = new IdentityHashMap<>();

    Reference(ApiServer api) {
        this.api = api;
        JsonNode seed = api.seed;
        String now = time(api.started);
        for (JsonNode r : seed.get("currency_rates")) {
            rates.add(obj("id", rates.size() + 1, "bank", bank(r.get("bank").asInt()),
                    "currency", find(seed.get("currencies"), "/id", r.get("currency").asText()),
                    "buy", r.get("buy"), "buy_change", r.get("buy_change"), "sell", r.get("sell"),
                    "sell_change", r.get("sell_change"), "last_sync", now, "created", now, "updated", now, "status", 1));
            history(rates.get(rates.size() - 1), r.get("sell").asDouble(), r.get("buy").asDouble());
        }
        for (JsonNode c : seed.get("crypto")) {
            ObjectNode rate = c.deepCopy();
            rate.put("id", crypto.size() + 1).put("last_updated", now);
            ((ObjectNode) rate.get("currency")).put("created", now).put("updated", now);
            crypto.add(rate);
            history(rate, rate.get("price_usd").asDouble());
        }
        for (JsonNode f : seed.get("fuel_rates")) {
            JsonNode state = find(seed.get("fuel_states"), "/id", f.get("state_id").asText());
            f.get("prices").fields().forEachRemaining(p -> fuelRates.add(obj("id", fuelRates.size() + 1,
                    "company", find(seed.get("fuel_companies"), "/id", f.get("company").asText()),
                    "state_id", state.get("id"), "region", state, "type", p.getKey(), "price", p.getValue().get(0),
                    "price_change", p.getValue().get(1), "updated", now, "created", now)));
        }
        for (JsonNode f : fuelRates) history(f, f.get("price").asDouble());
        for (JsonNode n : seed.get("news")) {
            int id = news.size() + 1;
            news.add(((ObjectNode) n.deepCopy()).put("id", id).put("created", time(api.started - id * 3 * HOUR))
                    .put("full_content", "<p>" + n.get("description").asText() + "</p>")
                    .put("url", "https://news.example/" + id));
        }

        api.on("GET", "/api/currencies", r -> seed.get("currencies"));
        api.on("GET", "/api/currencies/(\\d+)", r -> currency(r.path.group(1)));
        api.on("GET", "/api/banks", r -> seed.get("banks"));
        api.on("GET", "/api/currency_rates", r -> limit(rates, r.queryInt("limit", null)));
        api.on("GET", "/api/currencies/([^/]+)/graphs", r -> currencyChart(r.path.group(1), r.queryInt("bank", -1),
                range(r.query("from"), Long.MIN_VALUE), range(r.query("to"), Long.MAX_VALUE), interval(r)));
        api.on("GET", "/api/currencies/([^/]+)/previous_day_graphs", r -> {
            long now1 = System.currentTimeMillis();
            return currencyChart(r.path.group(1), r.queryInt("bank", -1), now1 - DAY, now1, "hour");
        });
        api.on("GET", "/api/crypto/rates", r -> {
            List<JsonNode> list = new ArrayList<>();
            String q = r.query("q") == null ? "" : r.query("q").toLowerCase();
            for (JsonNode c : crypto)
                if ((c.at("/currency/name").asText() + " " + c.at("/currency/symbol").asText()).toLowerCase().contains(q))
                    list.add(c);
            sort(list, r.query("sort") == null ? "currency.rank" : r.query("sort").replace("sum", "price_usd"));
            return page(list, r.queryInt("page", 1), r.queryInt("limit", null)).get("list");
        });
        api.on("GET", "/api/crypto/([^/]+)/graphs", r -> {
            JsonNode c = find(crypto, "/currency/id", r.path.group(1));
            ObjectNode chart = series(history.get(c), 1, range(r.query("from"), Long.MIN_VALUE),
                    range(r.query("to"), Long.MAX_VALUE));
            return chart.put("id", r.path.group(1)).put("interval", interval(r));
        });
        api.on("GET", "/api/fuel/state", r -> seed.get("fuel_states"));
        api.on("GET", "/api/fuel/types", r -> seed.get("fuel_types"));
        api.on("GET", "/api/fuel/rates", r -> limit(fuelRates, r.queryInt("limit", null)));
        api.on("GET", "/api/fuel/graphs", r -> {
            JsonNode f = null;
            for (JsonNode row : fuelRates)
                if (row.get("state_id").asText().equals(r.query("state_id")) && row.get("type").asText().equals(r.query("type"))
                        && row.at("/company/id").asText().equals(r.query("company_id"))) f = row;
            if (f == null) throw fail(404, "No such fuel rate");
            ObjectNode chart = series(history.get(f), 1, range(r.query("from"), Long.MIN_VALUE),
                    range(r.query("to"), Long.MAX_VALUE));
            return chart.put("state_id", f.get("state_id").asInt()).put("company_Id", f.at("/company/id").asInt())
                    .put("type", f.get("type").asText()).put("interval", interval(r));
        });
        api.on("GET", "/api/news", r -> page(news, r.queryInt("page", 1), r.queryInt("limit", 20)));
        api.on("GET", "/api/news/(\\d+)", r -> find(news, "/id", r.path.group(1)));
        api.on("GET", "/api/adverts/cities", r -> {
            // The search is an SQL LIKE pattern: % matches anything.
            String like = String.valueOf(r.query("search")).toLowerCase();
            List<JsonNode> list = new ArrayList<>();
            for (JsonNode c : seed.get("cities"))
                if (c.get("name").asText().toLowerCase().matches(like.replace("%", ".*"))) list.add(c);
            return limit(list, r.queryInt("limit", null));
        });
    }

    JsonNode currency(String id) {
        return find(api.seed.get("currencies"), "/id", id);
    }

    JsonNode currencyByCode(String code) {
        return find(api.seed.get("currencies"), "/code", code);
    }

    JsonNode bank(int id) {
        return find(api.seed.get("banks"), "/id", String.valueOf(id));
    }

    JsonNode city(int id) {
        return find(api.seed.get("cities"), "/id", String.valueOf(id));
    }

    /** Stores new buy/sell values of a bank's rate, with the change from the old ones, and adds them to its history. */
    void setRate(int bankId, int currencyId, double buy, double sell) {
        ObjectNode rate = (ObjectNode) rate(bankId, String.valueOf(currencyId), "/currency/id");
        rate.put("buy_change", buy - rate.get("buy").asDouble()).put("buy", buy)
                .put("sell_change", sell - rate.get("sell").asDouble()).put("sell", sell)
                .put("updated", time(System.currentTimeMillis())).put("last_sync", time(System.currentTimeMillis()));
        history.get(rate).add(new double[]{sell, buy, System.currentTimeMillis()});
    }

    private JsonNode rate(int bankId, String currency, String key) {
        for (JsonNode rate : rates)
            if (rate.at("/bank/id").asInt() == bankId && rate.at(key).asText().equalsIgnoreCase(currency)) return rate;
        throw fail(404, "No rate of bank " + bankId + " for " + currency);
    }

    /** Chart of a bank's rate: [sell, buy, ts] nodes, [sell, ts] for the national bank. */
    private ObjectNode currencyChart(String code, int bankId, long from, long to, String interval) {
        JsonNode rate = rate(bankId, code, "/currency/code");
        boolean national = "NATIONAL".equals(rate.at("/bank/type").asText());
        return series(history.get(rate), national ? 1 : 2, from, to)
                .put("currency_code", rate.at("/currency/code").asText()).put("bank_id", bankId).put("interval", interval);
    }

    /**
     * Makes a row's history when the server starts: a point a day for 400 days, then one an hour for
     * the last two days, each off the start values by a damped wave (seeded by the values), ending at them.
     */
    private void history(JsonNode row, double... values) {
        List<double[]> points = new ArrayList<>();
        for (int i = 400 + 48; i >= 0; i--) {
            long back = i > 48 ? (i - 48 + 2) * DAY : i * HOUR;
            double factor = 1 + 0.03 * Math.sin(back / (7.0 * DAY) + values[0]) * Math.min(1, back / (30.0 * DAY));
            double[] point = new double[values.length + 1];
            for (int v = 0; v < values.length; v++) point[v] = Math.round(values[v] * factor * 10000) / 10000.0;
            point[values.length] = api.started - back;
            points.add(point);
        }
        history.put(row, points);
    }

    /**
     * The stored points from {@code from} to {@code to} (ms), each as its first {@code values} values
     * and its time in seconds; min_date and max_date are the earliest and latest stored points.
     */
    private static ObjectNode series(List<double[]> points, int values, long from, long to) {
        if (from >= to) throw fail(400, "Bad date range", "from", "must be before to");
        ArrayNode nodes = JSON.createArrayNode();
        for (double[] point : points) {
            long time = (long) point[point.length - 1];
            if (time < from || time > to) continue;
            ArrayNode node = nodes.addArray();
            for (int v = 0; v < values; v++) node.add(point[v]);
            node.add(time / 1000);
        }
        double[] first = points.get(0), last = points.get(points.size() - 1);
        return obj("rates", nodes, "min_date", (long) first[first.length - 1] / 1000,
                "max_date", (long) last[last.length - 1] / 1000);
    }

    /** The interval asked for, echoed back ("" is the NULL interval). */
    private static String interval(ApiServer.Req r) {
        return r.query("interval") == null ? "" : r.query("interval");
    }

    /** A date bound in ms; empty (the "all time" period) gives {@code def}. */
    private static long range(String value, long def) {
        return value == null || value.isEmpty() ? def : Long.parseLong(value);
    }

    /** Sorts by a dotted key ("currency.rank"), "-" first for descending. */
    static void sort(List<JsonNode> list, String sort) {
        String path = "/" + sort.replaceFirst("^-", "").replace('.', '/');
        Comparator<JsonNode> by = (a, b) -> a.at(path).isNumber() && b.at(path).isNumber()
                ? Double.compare(a.at(path).asDouble(), b.at(path).asDouble())
                : a.at(path).asText().compareToIgnoreCase(b.at(path).asText());
        list.sort(sort.startsWith("-") ? by.reversed() : by);
    }

    private static List<JsonNode> limit(List<JsonNode> list, Integer limit) {
        return limit == null || limit >= list.size() ? list : list.subList(0, limit);
    }

    static JsonNode find(Iterable<JsonNode> list, String pointer, String value) {
        for (JsonNode n : list) if (n.at(pointer).asText().equalsIgnoreCase(value)) return n;
        throw fail(404, "Not found: " + value);
    }
}
