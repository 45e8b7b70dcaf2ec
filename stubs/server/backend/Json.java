// Part of the stand-in for the shop's backend (see ShopServer): small helpers for building replies with
// org.json and reading form params.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    static final String OK = "200";

    private Json() {
    }

    /** A JSONObject from key/value pairs; a Java null becomes JSON null. */
    static JSONObject o(Object... pairs) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(j, (String) pairs[i], pairs[i + 1]);
        }
        return j;
    }

    static JSONObject put(JSONObject j, String key, Object value) {
        try {
            return j.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject st(String status) {
        return o("status", status);
    }

    /** Puts the posted params back into the reply as integers. */
    static JSONObject echo(JSONObject reply, Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.containsKey(key)) {
                put(reply, key, num(p.get(key)));
            }
        }
        return reply;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean blank(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (blank(p.get(key))) {
                return true;
            }
        }
        return false;
    }

    /** The int value of a param, 0 when absent or not a number. */
    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "12,15" as ids. */
    static List<Integer> split(String ids) {
        List<Integer> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(Integer.parseInt(id.trim()));
            }
        }
        return list;
    }

    static List<Integer> ints(JSONArray a) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optInt(i));
        }
        return list;
    }

    static List<String> keys(JSONObject j) {
        List<String> list = new ArrayList<>();
        if (j != null) {
            j.keys().forEachRemaining(list::add);
        }
        return list;
    }

    static Map<Integer, JSONObject> byId(JSONArray a) {
        Map<Integer, JSONObject> map = new LinkedHashMap<>();
        for (int i = 0; i < a.length(); i++) {
            map.put(a.optJSONObject(i).optInt("id"), a.optJSONObject(i));
        }
        return map;
    }

    /** The row with this id; with a user id (not 0) only if it belongs to that user. */
    static JSONObject find(List<JSONObject> rows, int id, int userId) {
        for (JSONObject row : rows) {
            if (row.optInt("id") == id && (userId == 0 || row.optInt("user_id") == userId)) {
                return row;
            }
        }
        return null;
    }

    static List<JSONObject> mine(List<JSONObject> rows, int userId) {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optInt("user_id") == userId) {
                own.add(row);
            }
        }
        return own;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
