/*
 * Gives direct access to the internal buffer, which avoids the copy that toByteArray makes.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;

final class ExposedByteStream extends ByteArrayOutputStream {
	final byte[] getBuffer() {
		return this.buf;
	}
}
