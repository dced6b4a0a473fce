package app.crypto;

/**
 * Part of an upload.
 */
public final class UploadPart {
	public byte[] data;
	public String fileName;
	public String contentType;

	/**
	 * Create an Upload Element.
	 *
	 * @param data        the binary data.
	 * @param fileName    the file name.
	 * @param contentType content type.
	 */
	public UploadPart(byte[] data, String fileName, String contentType) {
		this.data = data;
		this.fileName = fileName;
		this.contentType = contentType;
	}
}
