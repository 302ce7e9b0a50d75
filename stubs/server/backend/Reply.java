/*
 * Stand-in for the app's backend server (not part of the app): what a handler answers. Always HTTP
 * 200. Mostly the app's envelope
 *   {"retCode":"000","rtnMsg":…,"count":N,"data":[…],"object":{…}}
 * (retCode always there, data always an array, count the total across pages); for the few calls
 * that read another shape, any JSON (json) or raw text (text, html).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Reply {

    public static final String SUCCESS = "000";
    /** A refusal: the request cannot be done (wrong password, phone taken, …). */
    public static final String REFUSED = "001";
    /** The item no longer exists (the app's Constant.RETURN_UNEXIT_CODE). */
    public static final String GONE = "004";
    /** The handler itself failed (a bug in the stand-in). */
    public static final String FAULT = "500";

    /** Thrown by a handler to answer at once with a refusal (see Api.refuse, Api.gone). */
    public static final class Refused extends RuntimeException {
        final Reply reply;

        Refused(Reply reply) {
            super(reply.body.getString("retCode") + " " + reply.body.getString("rtnMsg"), null, false, false);
            this.reply = reply;
        }
    }

    private final JSONObject body;
    private final Object any;
    private final byte[] raw;
    private final String contentType;
    private boolean countSet;

    private Reply(JSONObject body, Object any, byte[] raw, String contentType) {
        this.body = body;
        this.any = any;
        this.raw = raw;
        this.contentType = contentType;
    }

    private static Reply envelope(String code, String msg) {
        JSONObject b = new JSONObject(true);
        b.put("retCode", code);
        b.put("rtnMsg", msg);
        b.put("count", 0);
        b.put("data", new ArrayList<>());
        return new Reply(b, null, null, "application/json;charset=UTF-8");
    }

    public static Reply ok() {
        return ok("操作成功");
    }

    public static Reply ok(String msg) {
        return envelope(SUCCESS, msg);
    }

    public static Reply fail(String code, String msg) {
        return envelope(code, msg);
    }

    /** Any JSON value as the whole body, without the envelope ({"code":200,"token":…} and the like). */
    public static Reply json(Object value) {
        return new Reply(null, value, null, "application/json;charset=UTF-8");
    }

    /** Raw text as the whole body (the Alipay order string and the like). */
    public static Reply text(String text) {
        return bytes(text.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
    }

    public static Reply html(String html) {
        return bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
    }

    public static Reply bytes(byte[] content, String contentType) {
        return new Reply(null, null, content, contentType);
    }

    /** The list as data; count becomes its size unless set. */
    public Reply data(Collection<?> rows) {
        envelopeOnly().put("data", new ArrayList<>(rows));
        if (!countSet) {
            body.put("count", rows.size());
        }
        return this;
    }

    /** One page of the list as data (pageCurrent from 0, pageSize), count = the whole list's size. */
    public Reply page(List<?> rows, Req q) {
        int from = Math.min(rows.size(), q.page() * q.size());
        int to = Math.min(rows.size(), from + q.size());
        count(rows.size());
        return data(rows.subList(from, to));
    }

    public Reply object(Object value) {
        envelopeOnly().put("object", value);
        return this;
    }

    public Reply count(int n) {
        envelopeOnly().put("count", n);
        countSet = true;
        return this;
    }

    /** Another top-level field beside retCode (the WeChat sign fields and the like). */
    public Reply put(String key, Object value) {
        envelopeOnly().put(key, value);
        return this;
    }

    public String retCode() {
        return body == null ? null : body.getString("retCode");
    }

    String contentType() {
        return contentType;
    }

    /** The body; serialised while the state is locked, so records are read as they are now. */
    byte[] encode() {
        if (raw != null) {
            return raw;
        }
        Object value = body != null ? body : any;
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject envelopeOnly() {
        if (body == null) {
            throw new IllegalStateException("not an envelope reply");
        }
        return body;
    }
}
