package beltevo.tools.http;

import org.json.JSONObject;

/**
 * Receives the answer of a ToolHTTP request on the main thread.
 */
public abstract class JSONHandler {

    public abstract void success(JSONObject jsonObject);

    /** statusCode is 0 when no answer came; a body that is not JSON also ends here. */
    public abstract void failure(int statusCode, String responseBody, Throwable error);
}
