// Part of the stand-in for the shop's backend (see ShopServer): the catalogue seeded from shop-data.json -
// settings, categories, products, attributes and filters, and the comments, questions and answers on products.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import static backend.Json.OK;
import static backend.Json.blank;
import static backend.Json.byId;
import static backend.Json.echo;
import static backend.Json.find;
import static backend.Json.ints;
import static backend.Json.keys;
import static backend.Json.now;
import static backend.Json.num;
import static backend.Json.o;
import static backend.Json.put;
import static backend.Json.split;
import static backend.Json.st;

/**
 * Answers the catalogue routes from in-memory maps built from the seed, each keyed by id in seed
 * order, so lists come out in that order. where filters all products by a predicate. inCategory
 * counts a product under its own category and under every ancestor found by walking parent_id,
 * with cid 0 matching all. search, attributes, specials and setting build on these two. paginate
 * cuts four rows per page: nine matches on page 2 give rows 4 to 7 and last_page 3, and a page
 * past the end gives empty data. flat builds the shared product row, and product adds specs,
 * comments and questions to it. store and storeAnswer append to the comment, question and answer
 * lists, with ids from a counter whose first value is 1001. useful keeps one vote per user in a
 * votes object, and those votes are added to the seeded yes and no counts. Author names come from
 * the userName function the owner passes in. Error replies carry their status as strings such as
 * 4004 or 4007.
 */
class Catalogue {

    private static final int PAGE = 4;

    private final JSONObject seed;
    private final IntFunction<String> userName;
    private final Map<Integer, JSONObject> cats, atts, attGroups, productTypes, specialTypes;
    final Map<Integer, JSONObject> products, sendTypes, banks;
    private final List<JSONObject> comments, questions, answers;
    private int seq = 1000;

    Catalogue(JSONObject seed, IntFunction<String> userName) {
        this.seed = seed;
        this.userName = userName;
        cats = byId(seed.optJSONArray("categories"));
        atts = byId(seed.optJSONArray("atts"));
        attGroups = byId(seed.optJSONArray("attGroups"));
        productTypes = byId(seed.optJSONArray("productTypes"));
        specialTypes = byId(seed.optJSONArray("specialTypes"));
        products = byId(seed.optJSONArray("products"));
        sendTypes = byId(seed.optJSONArray("sendTypes"));
        banks = byId(seed.optJSONArray("banks"));
        comments = new ArrayList<>(byId(seed.optJSONArray("comments")).values());
        questions = new ArrayList<>(byId(seed.optJSONArray("questions")).values());
        answers = new ArrayList<>(byId(seed.optJSONArray("answers")).values());
    }

    //region Setting

    JSONObject setting(String base, int appVersion) {
        JSONArray mainCats = new JSONArray();
        JSONArray allCats = new JSONArray();
        for (JSONObject c : cats.values()) {
            allCats.put(category(c));
            if (c.optInt("parent_id") == 0) {
                JSONArray rows = new JSONArray();
                for (JSONObject pr : where(pr -> inCategory(pr, c.optInt("id")))) {
                    rows.put(flat(pr));
                }
                mainCats.put(put(category(c), "products_belong_main_category", rows));
            }
        }
        JSONObject s = o("mainCats", mainCats, "allCats", allCats,
                "appVersion", new JSONArray().put(o("description", String.valueOf(appVersion), "url", base + seed.optString("appUrl"))),
                "sailSystem", new JSONArray().put(o("status", seed.optInt("sailSystem"))),
                "news", new JSONArray().put(o("id", 1, "name", "اخبار", "description", seed.optString("news"), "url", "",
                        "typeable_type", "App\\News")),
                "mainSlider", sliders(seed.optJSONArray("mainSlider"), base));
        JSONArray subSliders = seed.optJSONArray("subSliders");
        for (int i = 0; i < subSliders.length(); i++) {
            put(s, "subSlider" + (i + 1), sliders(subSliders.optJSONArray(i), base));
        }
        put(s, "banks", new JSONArray(banks.values()));
        put(s, "sendTypes", new JSONArray(sendTypes.values()));
        return put(s, "buyLimited", new JSONArray().put(o("description", seed.optString("buyLimited"))));
    }

    double freeShippingFrom() {
        return Double.parseDouble(seed.optString("buyLimited"));
    }

    private static JSONArray sliders(JSONArray seeded, String base) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject sl = seeded.optJSONObject(i);
            rows.put(o("id", sl.optInt("id"), "name", sl.optString("name"), "description", sl.optString("description"),
                    "url", sl.optString("url"), "thumbnail", base + sl.optString("thumbnail"),
                    "typeable_type", sl.optString("typeable_type")));
        }
        return rows;
    }

    private static JSONObject category(JSONObject c) {
        return o("id", c.optInt("id"), "name", c.optString("name"), "parent_id", c.optInt("parent_id"),
                "depth", c.optInt("depth"), "path", c.optString("path"), "display_order", c.optInt("display_order"));
    }

    //endregion

    //region Product lists, search and filters

    /** The specials list (or every product without specials=1). */
    JSONObject specials(Map<String, String> p) {
        return paginate(where(pr -> !"1".equals(p.get("specials")) || pr.has("special")), p, false);
    }

    /** Paginator of flat products; favourites wrap each one as {product: ...}. */
    JSONObject paginate(List<JSONObject> rows, Map<String, String> p, boolean wrapped) {
        int page = Math.max(1, num(p.get("page")));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(rows.size(), page * PAGE); i++) {
            data.put(wrapped ? o("product", flat(rows.get(i))) : flat(rows.get(i)));
        }
        return o("current_page", page, "last_page", Math.max(1, (rows.size() + PAGE - 1) / PAGE), "data", data);
    }

    JSONObject search(Map<String, String> p) throws JSONException {
        int cid = num(p.get("cid"));
        String title = p.containsKey("title") ? p.get("title").trim() : "";
        String[] range = p.containsKey("range_price") ? p.get("range_price").split(";") : null;
        Set<Integer> booleans = new HashSet<>();
        if (p.containsKey("atts")) {
            JSONArray a = new JSONArray(p.get("atts"));
            for (int i = 0; i < a.length(); i++) {
                booleans.addAll(split(a.getString(i)));
            }
        }
        Map<Integer, Set<Integer>> items = new HashMap<>();
        JSONObject attsit = new JSONObject(p.containsKey("attsit") ? p.get("attsit") : "{}");
        for (String att : keys(attsit)) {
            JSONArray a = attsit.getJSONObject(att).getJSONArray("att_item_id");
            Set<Integer> ids = new HashSet<>();
            for (int i = 0; i < a.length(); i++) {
                ids.addAll(split(a.getString(i)));
            }
            items.put(Integer.parseInt(att), ids);
        }
        List<JSONObject> found = where(pr -> {
            if (!inCategory(pr, cid) || !pr.optString("name").contains(title)) {
                return false;
            }
            if (range != null && (finalPrice(pr) < Double.parseDouble(range[0]) || finalPrice(pr) > Double.parseDouble(range[1]))) {
                return false;
            }
            for (int att : booleans) {
                JSONObject value = attOf(pr, att);
                if (value == null || !Arrays.asList("1", "true").contains(value.optString("value"))) {
                    return false;
                }
            }
            for (Map.Entry<Integer, Set<Integer>> wanted : items.entrySet()) {
                JSONObject value = attOf(pr, wanted.getKey());
                if (value == null || ints(value.optJSONArray("items")).stream().noneMatch(wanted.getValue()::contains)) {
                    return false;
                }
            }
            return true;
        });
        return o("status", OK, "products", paginate(found, p, false));
    }

    /** Price range of the category's products and its path, root first, each node with its att groups. */
    JSONObject attributes(int cid) {
        if (cid != 0 && !cats.containsKey(cid)) {
            return st("4004");
        }
        double min = Double.MAX_VALUE;
        double max = 0;
        for (JSONObject pr : where(pr -> inCategory(pr, cid))) {
            min = Math.min(min, finalPrice(pr));
            max = Math.max(max, finalPrice(pr));
        }
        JSONObject node = null;
        if (cid == 0) {
            node = o("id", 0, "name", "همه", "att_groups", filterGroups(new JSONArray(attGroups.keySet())));
        } else {
            List<Integer> ids = chain(cid);
            for (int i = ids.size() - 1; i >= 0; i--) {
                JSONObject c = cats.get(ids.get(i));
                JSONObject parent = o("id", c.optInt("id"), "name", c.optString("name"),
                        "att_groups", filterGroups(c.optJSONArray("att_groups")));
                node = node == null ? parent : put(parent, "child", new JSONArray().put(node));
            }
        }
        return o("status", OK, "minPrice", (int) Math.floor(max == 0 ? 0 : min), "maxPrice", (int) Math.ceil(max),
                "path", node);
    }

    private JSONArray filterGroups(JSONArray ids) {
        JSONArray groups = new JSONArray();
        for (int id : ints(ids)) {
            JSONObject g = attGroups.get(id);
            JSONArray rows = new JSONArray();
            for (int att : ints(g.optJSONArray("atts"))) {
                JSONObject a = atts.get(att);
                rows.put(o("id", att, "title", a.optString("title"), "att_type", o("slug", a.optString("slug")),
                        "att_items", a.optJSONArray("items")));
            }
            groups.put(o("id", id, "title", g.optString("title"), "atts", rows));
        }
        return groups;
    }

    /** The category and its ancestors, root first. */
    private List<Integer> chain(int cid) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject c = cats.get(cid); c != null; c = cats.get(c.optInt("parent_id"))) {
            ids.add(0, c.optInt("id"));
        }
        return ids;
    }

    private boolean inCategory(JSONObject pr, int cid) {
        return cid == 0 || chain(pr.optInt("category_id")).contains(cid);
    }

    private List<JSONObject> where(Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject pr : products.values()) {
            if (test.test(pr)) {
                rows.add(pr);
            }
        }
        return rows;
    }

    /** What a unit costs the buyer: the special price if there is one. */
    static double finalPrice(JSONObject pr) {
        return pr.has("special") ? pr.optJSONObject("special").optDouble("price") : pr.optDouble("price");
    }

    private static JSONObject attOf(JSONObject pr, int att) {
        JSONArray a = pr.optJSONArray("atts");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i).optInt("att") == att) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    //endregion

    //region Products

    JSONObject flat(JSONObject pr) {
        JSONObject special = pr.optJSONObject("special");
        JSONArray specials = new JSONArray();
        if (special != null) {
            specials.put(o("special_type", specialTypes.get(special.optInt("type")), "expire", special.optString("expire"),
                    "price", special.optDouble("price")));
        }
        return o("id", pr.optInt("id"), "name", pr.optString("name"), "category_id", pr.optInt("category_id"),
                "code", pr.opt("code"), "price", pr.optDouble("price"), "thumbnail", pr.optString("thumbnail"),
                "product_type", productTypes.get(pr.optInt("type")), "specials_api", specials);
    }

    /** The detail reply: the product with its specs by att group, its comments and its questions with answers. */
    JSONObject product(int pid) {
        JSONObject pr = products.get(pid);
        if (pr == null) {
            return st("4004");
        }
        JSONObject detail = flat(pr);
        put(detail, "en_name", pr.opt("en_name"));
        put(detail, "description", pr.optString("description"));
        put(detail, "brand", pr.opt("brand"));
        put(detail, "max_sale", pr.opt("max_sale"));
        put(detail, "pictures", new JSONArray().put(pr.optString("thumbnail")));
        JSONObject groups = new JSONObject();
        for (JSONObject g : attGroups.values()) {
            JSONObject group = new JSONObject();
            for (int att : ints(g.optJSONArray("atts"))) {
                JSONObject value = attOf(pr, att);
                // The specs screen shows a boolean att as a ticked "has" box, so only the products that have it list it.
                if (value != null && (!"boolean".equals(atts.get(att).optString("slug"))
                        || Arrays.asList("1", "true").contains(value.optString("value")))) {
                    put(group, String.valueOf(att), attRows(atts.get(att), g, value));
                }
            }
            if (group.length() > 0) {
                put(groups, String.valueOf(g.optInt("id")), group);
            }
        }
        put(detail, "atts", groups);

        JSONArray commentRows = new JSONArray();
        for (JSONObject c : comments) {
            if (c.optInt("product_id") == pid) {
                commentRows.put(o("id", c.optInt("id"), "user_id", c.optInt("user_id"), "comment", c.optString("comment"),
                        "user", o("name", userName.apply(c.optInt("user_id"))), "created_at", c.optString("created_at"),
                        "yes", votes(c, 1), "no", votes(c, 0)));
            }
        }
        JSONArray questionRows = new JSONArray();
        for (JSONObject q : questions) {
            if (q.optInt("product_id") == pid) {
                JSONArray answerRows = new JSONArray();
                for (JSONObject a : answers) {
                    if (a.optInt("question_id") == q.optInt("id")) {
                        answerRows.put(o("id", a.optInt("id"), "answerable_id", q.optInt("id"), "answer", a.optString("answer"),
                                "user", o("name", a.has("user_id") ? userName.apply(a.optInt("user_id")) : a.optString("user"),
                                        "type", a.has("type") ? a.optString("type") : "user"),
                                "created_at", a.optString("created_at"), "yes", votes(a, 1), "no", votes(a, 0)));
                    }
                }
                questionRows.put(o("id", q.optInt("id"), "user_id", q.optInt("user_id"), "comment", q.optString("comment"),
                        "user", o("name", userName.apply(q.optInt("user_id"))), "created_at", q.optString("created_at"),
                        "answers", answerRows));
            }
        }
        return o("status", OK, "product", detail, "comment", commentRows, "question", questionRows);
    }

    /** One row per att item (checkbox/ has several), or one row without an item. */
    private static JSONArray attRows(JSONObject att, JSONObject group, JSONObject value) {
        JSONObject head = o("id", att.optInt("id"), "title", att.optString("title"), "att_type", o("slug", att.optString("slug")),
                "att_group", o("id", group.optInt("id"), "title", group.optString("title")));
        JSONArray rows = new JSONArray();
        List<Integer> itemIds = ints(value.optJSONArray("items"));
        if (itemIds.isEmpty()) {
            rows.put(o("att", head, "att_item", null, "value", value.opt("value")));
        }
        JSONArray items = att.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (itemIds.contains(items.optJSONObject(i).optInt("id"))) {
                rows.put(o("att", head, "att_item", items.optJSONObject(i), "value", value.opt("value")));
            }
        }
        return rows;
    }

    //endregion

    //region Comments, questions, answers

    /** comment/store and question/store; the question text is kept under "comment" as the detail reads it. */
    JSONObject store(boolean comment, Map<String, String> p, int userId) {
        String text = p.get(comment ? "comment" : "question");
        if (blank(text)) {
            return st("4007");
        }
        if (!products.containsKey(num(p.get("product_id")))) {
            return st("4004");
        }
        (comment ? comments : questions).add(o("id", ++seq, "product_id", num(p.get("product_id")), "user_id", userId,
                "comment", text, "created_at", now(), "yes", 0, "no", 0));
        return st(OK);
    }

    JSONObject storeAnswer(Map<String, String> p, int userId) {
        if (blank(p, "answer")) {
            return st("4007");
        }
        if (find(questions, num(p.get("comment_id")), 0) == null) {
            return st("4004");
        }
        answers.add(o("id", ++seq, "question_id", num(p.get("comment_id")), "user_id", userId,
                "answer", p.get("answer"), "created_at", now(), "yes", 0, "no", 0));
        return st(OK);
    }

    /** A user's like (useful=1) or dislike of a comment or an answer; the last vote of each user counts. */
    JSONObject useful(boolean comment, Map<String, String> p, int userId) throws JSONException {
        JSONObject target = find(comment ? comments : answers, num(p.get(comment ? "comment_id" : "answer_id")), 0);
        if (target == null) {
            return st("4004");
        }
        if (!target.has("votes")) {
            target.put("votes", new JSONObject());
        }
        target.getJSONObject("votes").put(String.valueOf(userId), "1".equals(p.get("useful")) ? 1 : 0);
        JSONArray result = new JSONArray()
                .put(o("status", 1, "num", votes(target, 1)))
                .put(o("status", 0, "num", votes(target, 0)));
        return echo(o("status", OK, "result", result), p, "comment_id", "answer_id", "useful", "qPos", "position");
    }

    /** The seeded count plus the users' votes of that kind (1 useful, 0 not). */
    private static int votes(JSONObject target, int kind) {
        int n = target.optInt(kind == 1 ? "yes" : "no");
        JSONObject votes = target.optJSONObject("votes");
        for (String user : keys(votes)) {
            n += votes.optInt(user) == kind ? 1 : 0;
        }
        return n;
    }

    //endregion
}
