/*
 * Sends requests through CModelHttp, CModelHttpGet, ControlModel and ControlModelForYDTool, both
 * to the local backend and to an address that cannot connect. Every callback is recorded as a
 * string in got. results waits until enough entries arrive, then hands them over and clears the
 * list, so each assertion sees only the requests just made. The tests pin the POST and GET wire
 * form and what each class passes on for success, an HTTP error status and a failed connection.
 */
package com.u8.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import backend.BackendServer;
import com.u8.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Every request sent here is expected to fail with code 1.
     */
    private static final String CLOSED = "http://127.0.0.1:1/x";
    private final List<String> got = new ArrayList<>();
    private final ResponseHandler handler = new ResponseHandler() {
        public void onStart() {
            got.add("start");
        }

        public void onSuccess(String response) {
            got.add("ok " + response);
        }

        public void onFail(int errorCode) {
            got.add("fail " + errorCode);
        }
    };
    /**
     * Unlike ResponseHandler, RequestCallback has no onStart, so only the handler can add "start".
     */
    private final RequestCallback callback = new RequestCallback() {
        public void onSuccess(String content) {
            got.add("ok " + content);
        }

        public void onFail(String content) {
            got.add("fail " + content);
        }
    };
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Reset.all();
        server = Backend.server();
    }

    private List<String> results(int count) {
        // Waits for at least count entries and copies them. Clearing got means a later call does
        // not see these again.
        Backend.await(() -> got.size() >= count);
        List<String> all = new ArrayList<>(got);
        got.clear();
        return all;
    }

    @Test
    public void cModelHttpPostsAndReportsStartBodyStatusOrOne() {
        CModelHttp.toRequest(SdkConfig.ACTIONG_BASE, "post=1", handler);
        // CModelHttp hands onSuccess the whole response body, including the statusCode wrapper.
        assertEquals(Arrays.asList("start", "ok {\"statusCode\":200,\"content\":{}}"), results(2));
        List<BackendServer.Request> sent = server.requests("/user/base");
        // The last request recorded for /user/base was a POST carrying post=1 as a parameter.
        assertEquals(Arrays.asList("POST", "1"), Arrays.asList(sent.get(sent.size() - 1).method, sent.get(sent.size() - 1).params.get("post")));
        CModelHttp.toRequest("http://127.0.0.1:18090/download/none.apk", "a=1", handler);
        // An HTTP 404 reaches onFail as the code 404, while a failed connection reaches it as 1.
        assertEquals(Arrays.asList("start", "fail 404"), results(2));
        CModelHttp.toRequest(CLOSED, "a=1", handler);
        assertEquals(Arrays.asList("start", "fail 1"), results(2));
    }

    @Test
    public void cModelHttpGetSendsParamsAsTheQueryString() {
        CModelHttpGet.toRequest(SdkConfig.ACTIONG_BASE, "get=2&b=3", handler);
        assertEquals(Arrays.asList("start", "ok {\"statusCode\":200,\"content\":{}}"), results(2));
        // Empty params still send a GET, which becomes the last request. The one before it is the
        // request with a query.
        CModelHttpGet.toRequest(SdkConfig.ACTIONG_BASE, "", handler);
        results(2);
        List<BackendServer.Request> sent = server.requests("/user/base");
        Map<String, String> query = sent.get(sent.size() - 2).params;
        assertEquals(Arrays.asList("GET", "2", "3"), Arrays.asList(sent.get(sent.size() - 2).method, query.get("get"), query.get("b")));
        assertEquals("GET", sent.get(sent.size() - 1).method);
        // An empty params string adds no query parameters at all.
        assertEquals(0, sent.get(sent.size() - 1).params.size());
        CModelHttpGet.toRequest(CLOSED, "a=1", handler);
        assertEquals(Arrays.asList("start", "fail 1"), results(2));
    }

    /**
     * Lets the two singletons' request methods be run by the same loop through method references.
     */
    interface Request {
        void send(String url, String params, RequestCallback callback);
    }

    @Test
    public void controlModelsPassContentOn200AndTheRawBodyOtherwise() throws Exception {
        for (Request model : new Request[]{ControlModel.getInstance()::getRequest, ControlModelForYDTool.getInstance()::sdkInfoRequest}) {
            model.send(SdkConfig.ACTIONG_BASE, "a=1", callback);
            // On status 200 these models pass on only the "content" field, "{}". CModelHttp, by
            // contrast, passed the whole body.
            assertEquals(Arrays.asList("ok {}"), results(1));
            model.send(SdkConfig.URL_LOGIN + "/none", "a=1", callback);
            String raw = results(1).get(0);
            // On a 404 the raw body goes to onFail, and it parses as JSON holding statusCode 404.
            assertEquals(404, new JSONObject(raw.substring("fail ".length())).getInt("statusCode"));
            model.send(CLOSED, "a=1", callback);
            assertEquals(Arrays.asList("fail 1"), results(1));
            model.send(SdkConfig.ACTIONG_BASE, "a=1", callback);
            model.send(SdkConfig.URL_LOGIN.replaceAll("(//[^/]*).*", "$1/pages/p"), "a=1", new RequestCallback() {
                public void onSuccess(String content) {
                    got.add("other ok " + content);
                }

                public void onFail(String content) {
                    got.add("other fail " + content);
                }
            });
            List<String> both = results(2);
            // Both requests are in flight at once with different callbacks, so their finishing
            // order is not fixed; sorting makes the comparison stable. The HTML page, which is not
            // JSON, goes to onFail as its raw body.
            Collections.sort(both);
            assertEquals(Arrays.asList("ok {}", "other fail <html><body>/pages/p</body></html>"), both);
        }
        assertFalse(got.contains("start"));
    }
}
