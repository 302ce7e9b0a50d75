/*
 * Tests HttpRequest's xPost and xPostjson against a local JDK HttpServer on port 9998, with the
 * Backend server stopped so this one can bind that port. Each handler records the request method
 * and query string and returns a fixed JSON body. Callbacks are posted to the main looper, so
 * waitFor idles the looper in a loop until the Result is marked done or 20 seconds pass. The last
 * request is sent after the server has stopped and checks the network-failure callback.
 */
package com.hx.socialapp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.hx.socialapp.datastruct.BaseBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the
     * AtomicReference; it holds the last request's method and query.
     */
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void start() throws IOException {
        backend.Backend.stop(); // this test answers on 9998 itself
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9998), 0);
        server.createContext("/uc/test/ok", reply("{\"retCode\":\"000\",\"rtnMsg\":\"成功\",\"count\":3,\"data\":[]}"));
        server.createContext("/uc/test/gone", reply("{\"retCode\":\"004\",\"rtnMsg\":\"该记录已不存在\",\"data\":[]}"));
        server.start();
        // xUtils must be initialised with the application before HttpRequest sends any request.
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // server is null when the test has already stopped it, so it is not stopped a second time.
        if (server != null) {
            server.stop(0);
        }
    }

    private HttpHandler reply(final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                query.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                // The content length is the UTF-8 byte count, not the string length, because the
                // Chinese message takes several bytes per character.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    /** Records which callback ran and with what. */
    private static class Result implements RequestResultCallBack, RequestResultJsonCallBack {
        /**
         * volatile because done is set on whichever thread runs the callback and polled by waitFor
         * on the test thread.
         */
        volatile boolean done;
        BaseBean bean;
        String json;
        int type;
        String msg;

        @Override public void onSucess(BaseBean obj) { bean = obj; done = true; }
        @Override public void onSucess(String s) { json = s; done = true; }
        /**
         * Failure carries a type code and a message: -1 with the server's rtnMsg for retCode 004,
         * and 32000 with a fixed network message when nothing answers.
         */
        @Override public void onFailure(int t, String m) { type = t; msg = m; done = true; }
    }

    private static void waitFor(Result result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!result.done && System.currentTimeMillis() < deadline) {
            // idle runs the callbacks posted to the main looper, and the short sleep gives the
            // network thread time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.done);
    }

    @Test
    public void repliesReachTheRightCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userinfoid", "7");
        Result ok = new Result();
        HttpRequest.getInstances().xPost(context, params, "http://server.example:9998/uc/test/ok", BaseBean.class, ok);
        waitFor(ok);
        assertEquals("000", ok.bean.retCode);
        assertEquals(3, ok.bean.count);
        // The query parameter reaches the server inside the URI of a POST.
        assertEquals("POST userinfoid=7", query.get());

        Result gone = new Result();
        HttpRequest.getInstances().xPost(context, new RequestParams(), "http://api.example:9998/uc/test/gone", BaseBean.class, gone);
        waitFor(gone);
        assertEquals(-1, gone.type);
        assertEquals("该记录已不存在", gone.msg);

        Result json = new Result();
        // xPostjson hands over the raw body even for retCode 004, which xPost turned into a
        // failure.
        HttpRequest.getInstances().xPostjson(context, new RequestParams(), "http://social.example:9998/uc/test/gone", json);
        waitFor(json);
        assertTrue(json.json, json.json.contains("\"retCode\":\"004\""));

        // no server answers any more
        server.stop(0);
        server = null;
        Result none = new Result();
        HttpRequest.getInstances().xPost(context, new RequestParams(), "http://server.example:9998/uc/test/ok", BaseBean.class, none);
        waitFor(none);
        assertEquals(32000, none.type);
        assertEquals("您的网络不太理想，请稍后重试吧~", none.msg);
    }
}
