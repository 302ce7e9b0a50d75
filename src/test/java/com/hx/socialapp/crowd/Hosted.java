package com.hx.socialapp.crowd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.util.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Backend;

/** What the crowd-funding tests share: the hosted account in the server's state and its pages. */
final class Hosted {
    private Hosted() {
    }

    /** Opens the user's hosted account in the server's state, as the real-name check would. */
    static JSONObject account(String userId, int tradePasswd) {
        JSONObject acc = new JSONObject();
        acc.put("id", userId);
        acc.put("trueName", "张伟");
        acc.put("idCard", "440106199001010013");
        acc.put("tradePasswd", tradePasswd);
        acc.put("payPassword", "");
        acc.put("key", "testkey");
        acc.put("createdate", "2026-12-01 10:00:00");
        return Backend.state().table("hostedAccounts").insert(acc);
    }

    /** A card bound to the user in the server's state. */
    static void card(String userId) {
        JSONObject c = new JSONObject();
        c.put("identity_id", userId);
        c.put("bank_code", "CMB");
        c.put("bank_account_no", "6225880100002222");
        c.put("phone_no", "13800000001");
        c.put("status", "bound");
        Backend.state().table("bankCards").insert(c);
    }

    /** The user's records of that kind in the server's state. */
    static List<JSONObject> records(String userId, String kind) {
        return Backend.state().table("hostedRecords").where(r -> userId.equals(r.getString("identity_id"))
                && kind.equals(r.getString("kind")));
    }

    /** The signed-in user as the app keeps it now. */
    static UserEntity saved() {
        return (UserEntity) AppConfig.readObject(RuntimeEnvironment.getApplication(), "USER");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page the browser screen was given. */
    static String url(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.m_webview)).getLastLoadedUrl();
    }

    /** The page at the URL, as the browser would get it. */
    static String get(String url) {
        return call(url, null);
    }

    /** The page's form sent (urlencoded), as the user would send it in the browser. */
    static String post(String url, String form) {
        return call(url, form);
    }

    private static String call(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return b.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
