/*
 * Contract for request handlers: parse the raw reply, expose the callback, and receive the parsed
 * object or an error string.
 */
package unnamed;

public interface RequestHandler {
    Object parseResponse(String response);
    
    MessageSender getCallback();

    /**
     * 收到的结果
     */
    void onResult(Object response);
}
