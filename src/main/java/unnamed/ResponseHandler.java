/*
 * Callbacks a request supplies: parse response bytes, consume the parsed result, build its
 * response object.
 */
package unnamed;

public interface ResponseHandler {

	public Object parseResponse(byte[] b);

	public void handleResult(Object object);
	
	public void createResponse();

}
