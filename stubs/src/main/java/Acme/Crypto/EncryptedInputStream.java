/*
 * Stand-in for the crypto library's decrypting input stream (not served by any registry): every
 * byte read goes through the stream cipher.
 */
package Acme.Crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedInputStream extends FilterInputStream
{
	private final StreamCipher cipher;

	public EncryptedInputStream(StreamCipher cipher, InputStream in)
	{
		super(in);
		this.cipher = cipher;
	}

	public int read() throws IOException
	{
		int b = in.read();
		return b < 0 ? b : cipher.decrypt((byte) b) & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = in.read(b, off, len);
		if (n > 0)
			cipher.decrypt(b, off, b, off, n);
		return n;
	}
}
