/*
 * Stand-in for the app's backend server (not part of the app): everything the server knows, in
 * memory, loaded from the plain data file /seed.json (stubs/server/seed.json).
 *
 * In the data file every top-level array is a table of records (users, areas, communities, ads, …),
 * every top-level object a single document (agreement, defaults, …). "_ids" may name the id prefix
 * of a table ({"trends": "w"}; "#" = plain numbers); otherwise it is read off the seed's ids.
 * "_dated" names tables whose dates are written as of its day "asOf": on load they move by the days
 * from that day to the day the stand-in starts, so they stay as recent as they were written.
 * Keys starting with "_" are notes, not data.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class State {

    /** "PORT/path" strings that name an image. */
    private static final Pattern IMAGE = Pattern.compile("\\d{2,5}/\\S+\\.(png|jpe?g|gif|webp|bmp)",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern DATE_TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, JSONObject> docs = new LinkedHashMap<>();
    private final JSONObject idPrefixes;
    /** Image paths named in the seed; those without an uploaded file are served a placeholder. */
    private final Set<String> seedImages = new HashSet<>();

    State(String seedText) {
        JSONObject seed = JSON.parseObject(seedText, Feature.OrderedField);
        JSONObject ids = seed.getJSONObject("_ids");
        idPrefixes = ids == null ? new JSONObject() : ids;
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            if (e.getValue() instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : (JSONArray) e.getValue()) {
                    rows.add((JSONObject) o);
                }
                tables.put(e.getKey(), new Table(e.getKey(), idPrefixes.getString(e.getKey()), rows));
            } else if (e.getValue() instanceof JSONObject) {
                docs.put(e.getKey(), (JSONObject) e.getValue());
            }
            collectImages(e.getValue());
        }
        JSONObject dated = seed.getJSONObject("_dated");
        if (dated != null) {
            long days = ChronoUnit.DAYS.between(LocalDate.parse(dated.getString("asOf")), LocalDate.now());
            for (Object name : dated.getJSONArray("tables")) {
                for (JSONObject row : table((String) name).all()) {
                    for (Map.Entry<String, Object> f : row.entrySet()) {
                        if (f.getValue() instanceof String && DATE_TIME.matcher((String) f.getValue()).matches()) {
                            f.setValue(LocalDateTime.parse((String) f.getValue(), Api.TIME).plusDays(days).format(Api.TIME));
                        }
                    }
                }
            }
        }
    }

    static State fromSeed() {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            return new State(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    /** The named table; an empty one is made on first use when the seed has none. */
    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table(n, idPrefixes.getString(n), new ArrayList<>()));
    }

    /** The named document of the seed (agreement, defaults, …); an empty one when absent. */
    public synchronized JSONObject doc(String name) {
        return docs.computeIfAbsent(name, n -> new JSONObject(true));
    }

    /**
     * The SMS code last sent to the phone (what the phone's owner would read), or null. The app
     * never sees it in a reply.
     */
    public synchronized String smsCode(String phone) {
        JSONObject sms = table("sms").find("phone", phone);
        return sms == null ? null : sms.getString("code");
    }

    boolean isSeedImage(String portPath) {
        return seedImages.contains(portPath);
    }

    private void collectImages(Object value) {
        if (value instanceof JSONObject) {
            for (Object v : ((JSONObject) value).values()) {
                collectImages(v);
            }
        } else if (value instanceof JSONArray) {
            for (Object v : (JSONArray) value) {
                collectImages(v);
            }
        } else if (value instanceof String) {
            for (String s : ((String) value).split(",")) {
                if (IMAGE.matcher(s.trim()).matches()) {
                    seedImages.add(s.trim());
                }
            }
        }
    }
}
