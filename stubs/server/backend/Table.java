/*
 * Stand-in for the app's backend server (not part of the app): one named table of the server's
 * state, its records kept as fastjson JSONObjects in insertion order.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public final class Table implements Iterable<JSONObject> {

    private final String name;
    private final List<JSONObject> rows = new ArrayList<>();
    /** Prefix of generated ids ("u" gives u000001); null gives plain numbers 1, 2, 3 … */
    private final String prefix;
    private long last;

    Table(String name, String prefix, List<JSONObject> seed) {
        this.name = name;
        String p = prefix;
        if (p == null) {
            // 前缀未配置时, 取种子记录的 id 形状; 都没有则取表名首字母
            for (JSONObject row : seed) {
                Object id = row.get("id");
                if (id instanceof Number) { p = "#"; break; }
                if (id != null) { p = id.toString().replaceAll("[0-9]+$", ""); break; }
            }
        }
        if (p == null) {
            p = name.substring(0, 1);
        }
        this.prefix = "#".equals(p) ? null : p;
        for (JSONObject row : seed) {
            rows.add(row);
            Object id = row.get("id");
            if (id != null) {
                String digits = id.toString().replaceAll("^.*?([0-9]*)$", "$1");
                if (!digits.isEmpty() && digits.length() < 18) {
                    last = Math.max(last, Long.parseLong(digits));
                }
            }
        }
    }

    public String name() {
        return name;
    }

    /** A new id, never handed out before in this table. */
    public Object nextId() {
        last++;
        return prefix == null ? (Object) last : prefix + String.format("%06d", last);
    }

    /** Adds the record (giving it a new id when it has none) and returns it. */
    public JSONObject insert(JSONObject row) {
        if (row.get("id") == null) {
            row.put("id", nextId());
        }
        rows.add(row);
        return row;
    }

    /** The record whose id reads the same as the given one (1 and "1" match), or null. */
    public JSONObject get(Object id) {
        return find("id", id);
    }

    /** The first record whose key reads the same as the value, or null. */
    public JSONObject find(String key, Object value) {
        for (JSONObject row : rows) {
            if (same(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    public JSONObject find(Predicate<JSONObject> test) {
        for (JSONObject row : rows) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    public List<JSONObject> where(String key, Object value) {
        return where(row -> same(row.get(key), value));
    }

    public List<JSONObject> where(Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Every record, in insertion order (a copy of the list; the records themselves are live). */
    public List<JSONObject> all() {
        return new ArrayList<>(rows);
    }

    public boolean remove(Object id) {
        return removeIf(row -> same(row.get("id"), id)) > 0;
    }

    public boolean remove(JSONObject row) {
        return rows.remove(row);
    }

    public int removeIf(Predicate<JSONObject> test) {
        int before = rows.size();
        rows.removeIf(test);
        return before - rows.size();
    }

    public int size() {
        return rows.size();
    }

    @Override
    public Iterator<JSONObject> iterator() {
        return all().iterator();
    }

    /** Values compare by their text, so a number and a string of its digits are the same. */
    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }
}
