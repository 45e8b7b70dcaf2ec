// Stand-in for the shop's backend (and for the SMS sender and the bank gateway): a small HTTP server that
// answers the app's requests under /api/v1/ as shared/api-contract.md describes them, with its state in
// memory, seeded from shop-data.json. SMS codes are printed instead of sent; the gateway never takes money.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static backend.Json.OK;
import static backend.Json.blank;
import static backend.Json.byId;
import static backend.Json.echo;
import static backend.Json.find;
import static backend.Json.mine;
import static backend.Json.now;
import static backend.Json.num;
import static backend.Json.o;
import static backend.Json.put;
import static backend.Json.st;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every request on one executor, handling each under a lock on the server so that all the
 * in-memory maps and lists change one request at a time. Paths under /api/v1/ go to api, which
 * finds the user by the api_token param, answers most failures with a JSON "status" code, and
 * passes profile/ routes on only with a known token (else "401"). Any exception becomes a "500"
 * reply, and new tickets, requests, addresses and orders take ids from one counter that starts at
 * 1000. The public methods let a test read the last SMS code, create users, answer tickets, make
 * one route fail once, and set the tax and the app version. payment stores an order with status 2
 * and returns a gateway URL, and the gateway page only links back to the app.
 */
public class ShopServer {

    private static final String BACK_TO_APP = "intent:#Intent;action=com.eldetro.payment.result;"
            + "category=android.intent.category.BROWSABLE;B.fromBrowser=true;end";
    private static final String[] USER_KEYS = {"id", "name", "username", "mobile", "email", "tell", "melli_code",
            "card_number", "account_number"};

    private static class User {
        JSONObject info;
        String password;
        final Set<Integer> fav = new LinkedHashSet<>();
        final Set<Integer> seen = new HashSet<>();

        int id() {
            return info.optInt("id");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private final JSONObject seed;
    private final Catalogue catalogue;
    private final Map<Integer, JSONObject> provinces, cities, messages;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> confirmed = new HashSet<>();
    private int taxPercent;
    private final List<JSONObject> addresses;
    private final List<JSONObject> tickets = new ArrayList<>(), buyRequests = new ArrayList<>(),
            shopRequests = new ArrayList<>(), orders = new ArrayList<>();
    private int seq = 1000;
    private int appVersion;
    private String failing;

    private ShopServer(int port) throws IOException, JSONException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        catalogue = new Catalogue(seed, id -> users.containsKey(id) ? users.get(id).info.optString("name") : "");
        provinces = byId(seed.optJSONArray("provinces"));
        cities = byId(seed.optJSONArray("cities"));
        messages = byId(seed.optJSONArray("messages"));
        addresses = new ArrayList<>(byId(seed.optJSONArray("addresses")).values());
        for (JSONObject info : byId(seed.optJSONArray("users")).values()) {
            User u = new User();
            u.password = (String) info.remove("password");
            u.info = info;
            users.put(u.id(), u);
        }
        appVersion = seed.optInt("appVersion");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    //region For the tests and the start command

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code "sent by SMS" to this mobile. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Creates the account (or resets the one with this mobile) and returns a fresh token for it. */
    public synchronized String addUser(String mobile, String name, String password) {
        User u = byMobile(mobile);
        if (u == null) {
            u = new User();
            u.info = o("id", ++seq, "name", null, "username", null, "mobile", mobile, "email", null, "tell", null,
                    "melli_code", null, "card_number", null, "account_number", null);
            users.put(u.id(), u);
        }
        put(u.info, "name", name);
        u.password = password;
        return token(u);
    }

    /** The support staff's side: answers a ticket. */
    public synchronized void answerTicket(int ticketId, String answer) {
        JSONObject t = find(tickets, ticketId, 0);
        put(t, "answer", answer);
        put(t, "answer_date", now());
    }

    /** The next request to this route (e.g. "provinces") answers status 500, as a failing server would. */
    public synchronized void failNext(String route) {
        failing = route;
    }

    public synchronized void setAppVersion(int version) {
        appVersion = version;
    }

    /** Tax on each item, as a percent of its price after discount, for the orders placed from now on (0 at start). */
    public synchronized void setTax(int percent) {
        taxPercent = percent;
    }

    /** The orders of the token's user as stored: lines, address, send type, bank, description, price, status. */
    public synchronized JSONArray orders(String token) {
        return new JSONArray(mine(orders, tokens.get(token).id()));
    }

    /** The requests in shop that the token's user sent. */
    public synchronized List<JSONObject> shopRequests(String token) {
        return mine(shopRequests, tokens.get(token).id());
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.base());
        Thread.currentThread().join();
    }

    //endregion

    //region HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "text/html; charset=utf-8";
        int code = 200;
        String body;
        try {
            Map<String, String> p = params(ex);
            JSONObject pages = seed.optJSONObject("pages");
            synchronized (this) {
                if (path.startsWith("/api/v1/")) {
                    type = "application/json; charset=utf-8";
                    body = api(path.substring("/api/v1/".length()), p).toString();
                } else if (path.equals("/gateway")) {
                    body = gateway(num(p.get("order")));
                } else if (path.startsWith("/appView/") && pages.has(path.substring(9))) {
                    JSONObject page = pages.optJSONObject(path.substring(9));
                    body = html(page.optString("title"), page.optString("body"));
                } else {
                    code = 404;
                    body = html("یافت نشد", "<p>صفحه مورد نظر وجود ندارد.</p>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = "application/json; charset=utf-8";
            body = st("500").toString();
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query and form-encoded body together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return p;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    //endregion

    private Object api(String route, Map<String, String> p) throws JSONException {
        if (route.equals(failing)) {
            failing = null;
            return st("500");
        }
        User u = tokens.get(p.get("api_token"));
        switch (route) {
            case "setting":
                return o("status", OK, "setting", catalogue.setting(base(), appVersion));
            case "authenticate":
                if (u == null) {
                    return o("status", OK, "user", null);
                }
                int unseen = 0;
                for (int id : messages.keySet()) {
                    unseen += u.seen.contains(id) ? 0 : 1;
                }
                return o("status", OK, "user", user(u, true), "fav", new JSONArray(u.fav), "messages", unseen);
            case "user/register/confirm-mobile":
            case "user/forgot-password/confirm-mobile": {
                String mobile = p.get("mobile");
                if (blank(mobile)) {
                    return st("4007");
                }
                boolean known = byMobile(mobile) != null;
                if (known != route.startsWith("user/forgot-password")) {
                    return st(known ? "4003" : "4004");
                }
                sendCode(mobile);
                return st(OK);
            }
            case "user/confirm-code":
                if (blank(p, "mobile", "code")) {
                    return st("4007");
                }
                if (!p.get("code").trim().equals(codes.get(p.get("mobile")))) {
                    return st("4004");
                }
                confirmed.add(p.get("mobile"));
                return st(OK);
            case "user/confirm-code/resend":
                if (blank(p, "mobile")) {
                    return st("4007");
                }
                sendCode(p.get("mobile"));
                return st(OK);
            case "user/forgot-password/change-password": {
                User owner = byMobile(p.get("mobile"));
                if (blank(p, "mobile", "password") || owner == null || !confirmed.remove(p.get("mobile"))) {
                    return st("4007");
                }
                owner.password = p.get("password");
                return st(OK);
            }
            case "user/login": {
                if (blank(p, "mobile", "password")) {
                    return st("4007");
                }
                User owner = byMobile(p.get("mobile"));
                if (owner == null) {
                    return st("4004");
                }
                if (!owner.password.equals(p.get("password"))) {
                    return st("4005");
                }
                return o("status", OK, "token", token(owner));
            }
            case "user/register":
                if (blank(p, "mobile", "name", "password")) {
                    return st("4007");
                }
                if (byMobile(p.get("mobile")) != null) {
                    return st("4003");
                }
                if (!confirmed.remove(p.get("mobile"))) {
                    return st("4007");
                }
                return o("status", OK, "token", addUser(p.get("mobile"), p.get("name"), p.get("password")));
            case "products":
                return catalogue.specials(p);
            case "search":
                return catalogue.search(p);
            case "attributes":
                return catalogue.attributes(num(p.get("cid")));
            case "product":
                return catalogue.product(num(p.get("pid")));
            case "provinces":
                return o("status", OK, "provinces", new JSONArray(provinces.values()));
            case "cities": {
                JSONArray rows = new JSONArray();
                for (JSONObject c : cities.values()) {
                    if (c.optInt("province_id") == num(p.get("province_id"))) {
                        rows.put(c);
                    }
                }
                return o("status", OK, "cities", rows);
            }
            case "payment":
                return u == null ? st("401") : payment(u, p);
        }
        if (!route.startsWith("profile/")) {
            return st("4004");
        }
        return u == null ? st("401") : profile(route.substring("profile/".length()), p, u);
    }

    private Object profile(String route, Map<String, String> p, User u) throws JSONException {
        switch (route) {
            case "favorites": {
                List<JSONObject> rows = new ArrayList<>();
                for (int id : u.fav) {
                    rows.add(catalogue.products.get(id));
                }
                return catalogue.paginate(rows, p, true);
            }
            case "favorites/store":
            case "favorites/remove": {
                int id = num(p.get("product_id"));
                if (!catalogue.products.containsKey(id)) {
                    return st("4004");
                }
                if (route.endsWith("store")) {
                    u.fav.add(id);
                } else {
                    u.fav.remove(id);
                }
                return echo(st(OK), p, "product_id", "position");
            }
            case "messages": {
                JSONArray rows = new JSONArray();
                for (JSONObject m : messages.values()) {
                    rows.put(o("id", m.optInt("id"), "title", m.optString("title"), "message", m.optString("message"),
                            "expire_at", m.optString("expire_at"), "check", u.seen.contains(m.optInt("id")) ? 1 : 0));
                }
                return o("status", OK, "messages", rows);
            }
            case "messages/seen":
                if (!messages.containsKey(num(p.get("message_id")))) {
                    return st("4004");
                }
                u.seen.add(num(p.get("message_id")));
                return echo(st(OK), p, "message_id", "position");
            case "comment/useful":
            case "answer/useful":
                return catalogue.useful(route.startsWith("comment"), p, u.id());
            case "comment/store":
            case "question/store":
                return catalogue.store(route.startsWith("comment"), p, u.id());
            case "answer/store":
                return catalogue.storeAnswer(p, u.id());
            case "requestInShop/store":
                if (blank(p, "name", "mobile", "job", "description") || !cities.containsKey(num(p.get("city_id")))) {
                    return st("4007");
                }
                shopRequests.add(o("id", ++seq, "user_id", u.id(), "products_id", num(p.get("products_id")),
                        "name", p.get("name"), "mobile", p.get("mobile"), "job", p.get("job"),
                        "description", p.get("description"), "city_id", num(p.get("city_id"))));
                return st(OK);
            case "address/store":
            case "address/update": {
                boolean store = route.endsWith("store");
                JSONObject a = store ? o("user_id", u.id()) : find(addresses, num(p.get("id")), u.id());
                if (a == null) {
                    return st("4004");
                }
                if (blank(p, "address") || !cities.containsKey(num(p.get("city_id")))) {
                    return st("4007");
                }
                put(a, "city_id", num(p.get("city_id")));
                put(a, "address", p.get("address"));
                put(a, "postal_code", p.containsKey("postal_code") ? p.get("postal_code") : "");
                if (store) {
                    addresses.add(put(a, "id", ++seq));
                    return o("status", OK, "id", a.optInt("id"));
                }
                return st(OK);
            }
            case "address/remove": {
                JSONObject a = find(addresses, num(p.get("id")), u.id());
                if (a == null) {
                    return st("4004");
                }
                for (JSONObject order : orders) {
                    if (order.optInt("address_id") == a.optInt("id")) {
                        return echo(st("301"), p, "id");
                    }
                }
                addresses.remove(a);
                return echo(st(OK), p, "id");
            }
            case "buyRequest": {
                JSONArray rows = new JSONArray();
                for (JSONObject b : mine(buyRequests, u.id())) {
                    rows.put(o("id", b.optInt("id"), "product_name", b.optString("product_name"),
                            "description", b.optString("description")));
                }
                return rows;
            }
            case "buyRequest/store":
            case "buyRequest/update": {
                boolean store = route.endsWith("store");
                JSONObject b = store ? o("user_id", u.id()) : find(buyRequests, num(p.get("id")), u.id());
                if (b == null) {
                    return st("4004");
                }
                if (blank(p, "product_name", "description")) {
                    return st("4007");
                }
                put(b, "product_name", p.get("product_name"));
                put(b, "description", p.get("description"));
                if (store) {
                    buyRequests.add(put(b, "id", ++seq));
                }
                return st(OK);
            }
            case "buyRequest/remove": {
                JSONObject b = find(buyRequests, num(p.get("id")), u.id());
                if (b == null) {
                    return st("4004");
                }
                buyRequests.remove(b);
                return echo(st(OK), p, "id", "position");
            }
            case "password/update":
                if (blank(p, "old_password", "password")) {
                    return st("4007");
                }
                if (!u.password.equals(p.get("old_password"))) {
                    return st("4005");
                }
                u.password = p.get("password");
                return st(OK);
            case "information/update": {
                String username = p.get("username");
                for (User other : users.values()) {
                    if (other != u && username != null && username.equals(other.info.opt("username"))) {
                        return o("status", "300", "data", "این نام کاربری قبلا توسط کاربر دیگری ثبت شده است");
                    }
                }
                // The app leaves out the fields the user emptied.
                for (String key : new String[]{"username", "email", "tell", "melli_code", "card_number", "account_number"}) {
                    put(u.info, key, blank(p, key) ? null : p.get(key));
                }
                if (!blank(p, "name")) {
                    put(u.info, "name", p.get("name"));
                }
                return o("status", OK, "user", user(u, false));
            }
            case "usersOrders":
                return o("status", OK, "orders", orderRows(u));
            case "usersOrders/view": {
                JSONObject order = find(orders, num(p.get("userOrder_id")), u.id());
                return order == null ? st("4004") : o("status", OK, "order", orderDetail(order, u));
            }
            case "tickets": {
                JSONArray rows = new JSONArray();
                for (JSONObject t : mine(tickets, u.id())) {
                    rows.put(o("id", t.optInt("id"), "question", t.optString("question"), "answer", t.opt("answer"),
                            "question_date", t.optString("question_date"), "answer_date", t.opt("answer_date")));
                }
                return rows;
            }
            case "tickets/store":
                if (blank(p, "question")) {
                    return st("4007");
                }
                tickets.add(o("id", ++seq, "user_id", u.id(), "question", p.get("question"), "question_date", now(),
                        "answer", null, "answer_date", null));
                return st(OK);
        }
        return st("4004");
    }

    //region Accounts

    private void sendCode(String mobile) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.info.optString("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private String token(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    /** The user as authenticate and information/update give it; the latter without addresses, which the app appends. */
    private JSONObject user(User u, boolean withAddresses) {
        JSONObject j = new JSONObject();
        for (String key : USER_KEYS) {
            put(j, key, u.info.opt(key));
        }
        if (withAddresses) {
            JSONArray rows = new JSONArray();
            for (JSONObject a : mine(addresses, u.id())) {
                rows.put(address(a));
            }
            put(j, "addresses", rows);
        }
        return j;
    }

    private JSONObject address(JSONObject a) {
        JSONObject city = cities.get(a.optInt("city_id"));
        JSONObject province = provinces.get(city.optInt("province_id"));
        return o("id", a.optInt("id"),
                "city", o("id", city.optInt("id"), "name", city.optString("name"),
                        "province", o("id", province.optInt("id"), "name", province.optString("name"))),
                "address", a.optString("address"), "postal_code", a.optString("postal_code"));
    }

    //endregion

    //region Orders and the gateway

    /**
     * Stores the order awaiting payment (status 2) and sends the app to the gateway. Prices come from the
     * catalogue: a line keeps the normal price and the special's saving as its discount, and the tax per item
     * that setTax gives; shipping is free from the buyLimited threshold on, except for send type 3.
     */
    private JSONObject payment(User u, Map<String, String> p) throws JSONException {
        JSONObject address = find(addresses, num(p.get("address_id")), u.id());
        JSONObject sendType = catalogue.sendTypes.get(num(p.get("send_type_id")));
        JSONArray items = new JSONArray(p.containsKey("items") ? p.get("items") : "[]");
        if (address == null || sendType == null || !catalogue.banks.containsKey(num(p.get("bank_id"))) || items.length() == 0) {
            return st("4007");
        }
        JSONArray lines = new JSONArray();
        double subtotal = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject pr = catalogue.products.get(item.optInt("product_id"));
            if (pr == null) {
                return st("4004");
            }
            double price = pr.optDouble("price");
            double discount = price - Catalogue.finalPrice(pr);
            int number = item.optInt("quantity");
            double tax = (price - discount) * taxPercent / 100;
            subtotal += (price - discount + tax) * number;
            lines.put(o("product_id", pr.optInt("id"), "price", price, "number", number, "discount", discount, "tax_price", tax));
        }
        boolean freeShipping = subtotal >= catalogue.freeShippingFrom() && sendType.optInt("id") != 3;
        JSONObject order = o("id", ++seq, "user_id", u.id(), "lines", lines, "address_id", address.optInt("id"),
                "send_type_id", sendType.optInt("id"), "bank_id", num(p.get("bank_id")),
                "description", blank(p, "description") ? null : p.get("description"),
                "total_price", subtotal + (freeShipping ? 0 : sendType.optDouble("cost")),
                "status", 2, "device_types", 1, "created_at", now());
        orders.add(order);
        return o("status", 200, "url", base() + "gateway?order=" + order.optInt("id"));
    }

    private JSONArray orderRows(User u) {
        JSONArray rows = new JSONArray();
        for (JSONObject order : u == null ? new ArrayList<JSONObject>() : mine(orders, u.id())) {
            rows.put(o("id", order.optInt("id"), "total_price", order.optDouble("total_price"),
                    "created_at", order.optString("created_at"), "status", order.optInt("status")));
        }
        return rows;
    }

    private JSONObject orderDetail(JSONObject order, User u) {
        JSONArray rows = new JSONArray();
        JSONArray lines = order.optJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            rows.put(o("id", line.optInt("product_id"), "name", catalogue.products.get(line.optInt("product_id")).optString("name"),
                    "pivot", o("price", line.optDouble("price"), "number", line.optInt("number"),
                            "discount", line.optDouble("discount"), "tax_price", line.optDouble("tax_price"))));
        }
        return o("id", order.optInt("id"), "user", o("name", u.info.optString("name")),
                "total_price", order.optDouble("total_price"), "send_type", catalogue.sendTypes.get(order.optInt("send_type_id")),
                "description", order.opt("description"), "device_types", order.optInt("device_types"),
                "status", order.optInt("status"), "created_at", order.optString("created_at"),
                "code_marja_tarakonesh", "-", "shenase_moshtari", String.valueOf(u.id()), "shenase_pardakht", null,
                "users_order_delivery", o("delivery_type", o("name", "ارسال نشده"), "code", null),
                "address", address(find(addresses, order.optInt("address_id"), 0)), "products", rows);
    }

    private String gateway(int orderId) {
        JSONObject order = find(orders, orderId, 0);
        if (order == null) {
            return html("درگاه پرداخت", "<p>سفارش پیدا نشد.</p>");
        }
        return html("درگاه پرداخت " + catalogue.banks.get(order.optInt("bank_id")).optString("bank_name"),
                "<p>سفارش شماره " + orderId + "</p><p>مبلغ: " + Math.round(order.optDouble("total_price")) + " تومان</p>"
                        + "<p>این درگاه آزمایشی است و مبلغی برداشت نمی‌شود؛ سفارش پرداخت‌نشده می‌ماند.</p>"
                        + "<p><a href=\"" + BACK_TO_APP + "\">بازگشت به فروشگاه</a></p>");
    }

    //endregion
}
