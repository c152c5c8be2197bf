/*
 * Checks that a request built with HttpUtils and posted with an HttpHandler reaches exactly one of
 * dealMessage, hasNoData or hasError, then finalMessage. Recorder logs each callback name in call
 * order and keeps the parsed result. post waits on the main looper until finalMessage has run. The
 * tests cover a parsed banner list, a page past the end, a server error code, and a connection
 * failure caused by pointing the HTTP proxy port at a port where nothing listens.
 */
package com.torsavia.org.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.torsavia.org.main.model.BannerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** HttpUtils + HttpHandler against the server stand-in: exactly one of the three callbacks, then finalMessage. */
@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Reset before each test so every test starts from the server's initial data.
        server = StubServer.start();
        server.reset();
    }

    /** Records the callbacks in the order they run. */
    static class Recorder extends HttpHandler {
        final List<String> calls = new ArrayList<>();
        /**
         * Holds whatever getList returns for the message; the success test casts it to a list of
         * BannerModel.
         */
        Object data;

        @Override
        public void dealMessage(Message msg) {
            calls.add("dealMessage");
            data = getList(msg);
        }

        @Override
        public void hasNoData() {
            calls.add("hasNoData");
        }

        @Override
        public void hasError() {
            calls.add("hasError");
        }

        @Override
        public void finalMessage(Message msg) {
            // super runs before recording, so the base handling still happens; finalMessage being
            // recorded is what post waits for.
            super.finalMessage(msg);
            calls.add("finalMessage");
        }
    }

    /** Posts as the app does and runs the main looper until the answer is handled. */
    private static Recorder post(HttpUtils request) throws InterruptedException {
        Recorder handler = new Recorder();
        request.post(handler);
        // Callbacks run only when the main looper is idled, so this polls every 20 ms for up to 10
        // s; on timeout it returns a partial record and the order assertion fails.
        for (long end = System.currentTimeMillis() + 10000; !handler.calls.contains("finalMessage")
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return handler;
    }

    @Test
    public void successParsesTheListIntoTheModel() throws Exception {
        Recorder handler = post(new HttpUtils().setUrl("http://api.example:8088/banner/getBanner")
                .setParams("banType", 1).setMode(HttpUtils.Mode.List).setClass(BannerModel.class));

        assertEquals(Arrays.asList("dealMessage", "finalMessage"), handler.calls);
        assertTrue(handler.getSuccess());
        List<?> banners = (List<?>) handler.data;
        // Three banners come back for banType 1; the first one's banImage proves the fields were
        // mapped into BannerModel.
        assertEquals(3, banners.size());
        assertEquals("http://app-server.example:8088/files/image/banner_1.png", ((BannerModel) banners.get(0)).banImage);
        assertTrue(server.requests().contains("/banner/getBanner"));
    }

    @Test
    public void aPagePastTheEndIsNoData() throws Exception {
        // Page 5 with size 10 lies past the notices served, so the list is empty: hasNoData fires
        // and no toast is shown.
        Recorder handler = post(new HttpUtils().setUrl("http://hospital-api.example:8088/notice/getNoticeByType")
                .setParams("noticeTypeId", "1", "page", 5, "size", 10).setMode(HttpUtils.Mode.List));

        assertEquals(Arrays.asList("hasNoData", "finalMessage"), handler.calls);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorCodeOrAnUnreachableHostIsAnErrorWithItsMessage() throws Exception {
        Recorder wrongCode = post(new HttpUtils().setUrl("http://app-server.example:8088/api/member/loginByCode")
                .setParams("phone", "13800000001", "code", "000000"));
        assertEquals(Arrays.asList("hasError", "finalMessage"), wrongCode.calls);
        // The handler keeps the server's result code after hasError, and the server's message is
        // shown as a toast.
        assertEquals(10002, wrongCode.getResCode());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The proxy port is saved so finally can restore it, letting later tests reach the server
        // again.
        String port = System.getProperty("http.proxyPort");
        int closed;
        // Binding port 0 picks a free port, and closing the socket straight away leaves a port
        // with no listener, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            Recorder unreachable = post(new HttpUtils().setUrl("http://api.example:8088/banner/getBanner")
                    .setParams("banType", 1).setMode(HttpUtils.Mode.List).setClass(BannerModel.class));
            assertEquals(Arrays.asList("hasError", "finalMessage"), unreachable.calls);
            assertEquals("网络连接失败,请检查您的网络设置", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
