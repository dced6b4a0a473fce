/*
 * Combines static HTTP helpers, used by this package's loaders, with a keyed block transform. The
 * helpers build and send a multipart POST body and read a response stream fully. The cipher copies
 * four key ints and sets a round count when constructed. encryptBlocks then passes each 8-byte
 * block through encipher in place.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

public class XteaCipher {
	private int[] key;
	private int rounds;
	private int sum;

	public XteaCipher() {
	}

	public static void postMultipart(URLConnection conn, Hashtable params) throws IOException {
		ExposedByteStream body = new ExposedByteStream();
		String lineBreak = "\r\n";
		// Create a multipart body
		if (params != null) {
			Enumeration e = params.keys();
			// Every part starts with this delimiter line. The same token, followed by "--", closes
			// the body below and must match the boundary in the Content-Type header.
			String boundary = "--my_boundary_0591451s35896fn6j87fd2\r\n";

			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				Object x = params.get(key);

				// UploadPart values become file parts with a filename and content type. Other
				// values are sent through toString as plain fields, encoded with the platform
				// default charset.
				if (x instanceof UploadPart) {
					byte[] partData = ((UploadPart) x).data;
					String fileName = ((UploadPart) x).fileName;
					String contentType = ((UploadPart) x).contentType;
					body.write((boundary +
							"Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" +
							lineBreak + "Content-Type: " + contentType + lineBreak + lineBreak).getBytes());
					body.write(partData);
					body.write(new byte[]{'\r', '\n'});
				} else {
					body.write((boundary +
							"Content-Disposition: form-data; name=\"" + key + "\"" + lineBreak + lineBreak +
							x + lineBreak).getBytes());
				}
			}
		}
		// The closing delimiter is written even when params is null, so the body then holds only
		// this line.
		body.write((new String("--my_boundary_0591451s35896fn6j87fd2--" + lineBreak)).getBytes());
		body.close();

		if (conn instanceof HttpURLConnection) {
			((HttpURLConnection) conn).setRequestMethod("POST");
		}
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=my_boundary_0591451s35896fn6j87fd2");
		conn.setRequestProperty("Content-Length", Integer.toString(body.size()));
		OutputStream os = conn.getOutputStream();
		os.write(body.getBuffer(), 0, body.size());
		os.flush();
		os.close();
	}

	public static byte[] readBytes(InputStream in, int size) throws IOException {
		// With a known size, exactly that many bytes must arrive. For example, a size of 10 with
		// only 6 bytes before end of stream throws, while a size of 0 returns an empty array.
		if (size >= 0) {
			byte[] input = new byte[size];
			int offs;
			for (offs = 0; offs < size; ) {
				int n = in.read(input, offs, size - offs);
				if (n <= 0) {
					break;
				}
				offs += n;
			}
			if (offs != size) {
				throw new IOException("The response body length is less then Content-Length");
			}
			return input;
		}
		return readAll(in);
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] input = new byte[1024];
		int n;
		// read returns -1 at end of stream, and a non-empty buffer never gets a zero count, so the
		// loop stops only there.
		while ((n = in.read(input)) > 0) {
			out.write(input, 0, n);
		}
		return out.toByteArray();
	}

	public static byte[] fetchBytes(URL url) throws IOException {
		URLConnection c = url.openConnection();
		int size = c.getContentLength();
		InputStream in = c.getInputStream();
		try {
			return readBytes(in, size);
		} finally {
			in.close();
		}
	}

	public XteaCipher(int[] key) {
		this(key, 32);
	}

	public XteaCipher(int[] key, int nr_rounds) {
		this.key = new int[4];
		// The key must hold at least four ints. Only the first four are copied, so later changes
		// to the caller's array have no effect.
		System.arraycopy(key, 0, this.key, 0, 4);
		rounds = 32;
		sum = 0x9e3779b9 * rounds;  // 0x9e3779b9 << 5
	}

	public void encryptBlocks(byte[] temp, int offsetDummy,
							  byte[] ostream, int offsetDummy2,
							  int numOfBytes) {
		byte[] code = new byte[8];
		// Blocks are taken from index 0 in steps of 8. Both arrays must therefore hold numOfBytes
		// rounded up to a multiple of 8, or arraycopy throws.
		for (int offs = 0; offs < numOfBytes; offs += 8) {
			System.arraycopy(temp, offs, code, 0, 8);
			encipher(code, code);
			System.arraycopy(code, 0, ostream, offs, 8);
		}
	}


	public void encipher(byte[] istream, byte[] ostream) {
		int i;
		// Two 32-bit words are read big-endian: bytes 0 to 3 form v0 and bytes 4 to 7 form v1.
		int v0 = (((istream[0] & 0xff) << 24) |
				((istream[1] & 0xff) << 16) |
				((istream[2] & 0xff) << 8) |
				(istream[3] & 0xff));
		int v1 = (((istream[4] & 0xff) << 24) |
				((istream[5] & 0xff) << 16) |
				((istream[6] & 0xff) << 8) |
				(istream[7] & 0xff));
		int roundSum = sum;
		// Each round updates v1 from v0 using the key word picked by bits 11 and 12 of roundSum.
		// It then advances roundSum by the constant and updates v0 using the key word picked by
		// its low two bits.
		for (i = rounds; i-- > 0; ) {
			v1 -= (v0 << 4 ^ v0 >>> 5) + (v0 ^ roundSum) + key[roundSum >>> 11 & 3];
			roundSum += 0x9e3779b9;
			v0 -= (v1 << 4 ^ v1 >>> 5) + (v1 ^ roundSum) + key[roundSum & 3];
		}
		// Output is written only after both words are read, which lets encipher(code, code) work
		// in place.
		ostream[0] = (byte) (v0 >> 24);
		ostream[1] = (byte) (v0 >>> 16);
		ostream[2] = (byte) (v0 >>> 8);
		ostream[3] = (byte) v0;
		ostream[4] = (byte) (v1 >> 24);
		ostream[5] = (byte) (v1 >>> 16);
		ostream[6] = (byte) (v1 >>> 8);
		ostream[7] = (byte) v1;
	}
}
