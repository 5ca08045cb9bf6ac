/*
 * Compresses wholly in memory. The gzip stream must be closed before the buffer is read, because
 * close writes the final block and trailer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of request bodies (types 20 and 214, see BaseRequest.encodeBody).
 */
public class GzipUtil {

	/** Returns data gzip-compressed. */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		gzip.close();
		return out.toByteArray();
	}
}
