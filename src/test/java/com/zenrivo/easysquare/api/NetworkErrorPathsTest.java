/*
 * Drives refused logins against the local stub server and against unreachable addresses, then
 * passes canned answers through ResponseInterceptor with no network at all. The login helper runs
 * the main looper until the callback answers, since results arrive there. The interceptor cases
 * check which HTML error pages get their status rewritten and when a PDF body is replaced.
 */
package com.zenrivo.easysquare.api;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrivo.easysquare.TestSupport;
import com.zenrivo.easysquare.api.interceptorchain.ResponseInterceptor;
import com.zenrivo.easysquare.stubserver.StubServer;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.io.IOException;

import okhttp3.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How failed requests reach the app: refused logins, and the error pages and PDF answers the response interceptor rewrites. */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorPathsTest {

    /** "ok", or "failed: " and the message of the callback's failure path. */
    private static String login(String password) throws InterruptedException {
        TestSupport.Authentication login = TestSupport.startAuthentication(TestSupport.SAMPLE_USER, password);
        // idleUntil gives up after 200 rounds and leaves the outcome null if no callback came.
        TestSupport.idleUntil(login::isAnswered);
        return login.outcome();
    }

    @Test
    public void aRefusedLoginReportsTheServersMessageOrElseTheCodeAndSetsNoAccount() throws Exception {
        StubServer server = StubServer.start(0);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try {
            // Logging out first means the null checks at the end reflect only the refused logins
            // below, not a session left over from another test.
            ESQAccountManager.getInstance().logoutCurrentAccount();
            TestSupport.setUserServer(server.baseUrl());
            assertEquals("failed: Wrong user name or password", login("wrong-password"));   // 401 with an XML answer
            // The stub server does not serve this path, so the refusal carries no server message
            // and the failure text falls back to the status code.
            TestSupport.setUserServer("http://127.0.0.1:" + server.port() + "/nothing");
            assertEquals("failed: Authentication failed with code 404", login("Tenant#2024"));
            TestSupport.setUserServer("http://127.0.0.1:1/professional/api5");
            assertTrue(login("Tenant#2024").startsWith("failed: "));                         // nobody listens
        } finally {
            server.stop();
        }
        assertNull(ESQAccountManager.getInstance().getCurrentAccount());
        assertNull(preferences.getString("currentAccount", null));
        assertNull(ESQAccountManager.getInstance().convertErrorBodyToAuthenticateResponse(ResponseBody.create(MediaType.parse("text/plain"), "no XML")));
    }

    /** The answer, through ResponseInterceptor, to a request the server answers with code, type and body. */
    private static Response answer(String url, int code, String type, String body) throws IOException {
        // Application interceptors run in the order they are added, so ResponseInterceptor takes
        // the second one's canned response as the server's answer. That one never calls proceed,
        // so no host is contacted.
        return new OkHttpClient.Builder().addInterceptor(new ResponseInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code)
                        .message("server").header("Content-Type", type).body(ResponseBody.create(MediaType.parse(type), body)).build())
                .build().newCall(new Request.Builder().url(url).build()).execute();
    }

    @Test
    public void api5ErrorPagesCarryTheirRealStatusAndPdfAnswersToSendPdfBecomeOk() throws IOException {
        String page = "<html><head><meta http-equiv=\"Status\" content=\"401\"></head><body>Log in</body></html>";
        // A Status meta tag replaces the code only under the api5 path. Here 500 becomes 401,
        // while the same page elsewhere keeps 500.
        assertEquals(401, answer("http://h.example/professional/api5/services", 500, "text/html", page).code());
        assertEquals(500, answer("http://h.example/professional/other/services", 500, "text/html", page).code());
        assertEquals(500, answer("http://h.example/professional/api5/services", 500, "text/html", "<html>down</html>").code());
        assertEquals("<html>down</html>", answer("http://h.example/professional/api5/services", 500, "text/html", "<html>down</html>").body().string());
        String sendPdf = "http://h.example/professional/api5/svc?sap-ffield_b64=Y29tbWFuZD1hY3Rpb24mbmFtZT1zZW5kX3BkZiZpZD1GMQ==";
        // The test expects a PDF body to become the text OK only for a request that carries this
        // sap-ffield_b64 parameter. The same PDF at the bare path keeps its bytes.
        assertEquals("OK", answer(sendPdf, 200, "application/pdf", "%PDF-1.4").body().string());
        assertEquals("%PDF-1.4", answer("http://h.example/professional/api5/svc", 200, "application/pdf", "%PDF-1.4").body().string());
    }
}
