/*
 * Calls ToolHTTP directly against the local test server and a closed port, recording which
 * JSONHandler callback fires. get starts a request and waits until success stores a JSON object or
 * failure stores a status, so whichever callback fires ends the wait. The encoding test checks URL
 * rewriting on its own and sends no request.
 */
package beltevo.tools;

import static beltevo.geojournal.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import beltevo.geojournal.AppTestSupport;
import beltevo.tools.http.JSONHandler;

/** The requests every screen rests on: what counts as a failure, and how typed text is sent. */
@RunWith(RobolectricTestRunner.class)
public class ToolHTTPTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Records the one callback a request gets. */
    private static class Answer extends JSONHandler {
        /**
         * The polling test thread reads these fields, and volatile makes a write from a callback
         * on another thread visible to it.
         */
        volatile JSONObject json;
        volatile Integer status;
        volatile Throwable error;

        @Override
        public void success(JSONObject jsonObject) {
            json = jsonObject;
        }

        @Override
        public void failure(int statusCode, String responseBody, Throwable error) {
            // A status of 0 together with an error marks a request that never got a response, as
            // the refused case below asserts.
            status = statusCode;
            this.error = error;
        }
    }

    private static Answer get(String url) throws InterruptedException {
        final Answer answer = new Answer();
        ToolHTTP.get(url, answer);
        await(() -> answer.json != null || answer.status != null);
        return answer;
    }

    @Test
    public void errorStatusBodyThatIsNotJsonAndNoConnectionAreFailures() throws Exception {
        // An error status goes to failure, never to success.
        Answer missing = get("http://localhost:18766/geojournal/nothing");
        assertEquals(Integer.valueOf(404), missing.status);
        assertNull(missing.json);

        // A 200 answer whose body is an image is still a failure, and the error is set because the
        // body is not JSON.
        Answer image = get("http://localhost:18766/geojournal/cover/1.png");
        assertEquals(Integer.valueOf(200), image.status);
        assertNotNull(image.error);

        int closedPort;
        // Opening a ServerSocket on port 0 and closing it again yields a port number with nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Answer refused = get("http://localhost:" + closedPort + "/geojournal/magList");
        assertEquals(Integer.valueOf(0), refused.status);
        assertNotNull(refused.error);
    }

    @Test
    public void spacesAndNonAsciiArePercentEncodedExistingEscapesKept() {
        // Non-ASCII characters become percent escapes of their UTF-8 bytes and the space becomes
        // %20. The existing %26 stays as it is instead of becoming %2526, and the literal &
        // between parameters is left alone.
        assertEquals("http://h/s?title=%E5%9C%B0%E7%90%86%20x&p=a%26b",
                ToolHTTP.encode("http://h/s?title=地理 x&p=a%26b"));
    }
}
