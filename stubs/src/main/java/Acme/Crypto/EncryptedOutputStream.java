/*
 * Stand-in for the crypto library's encrypting output stream (not served by any registry): every
 * byte written goes through the stream cipher.
 */
package Acme.Crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncryptedOutputStream extends FilterOutputStream
{
	private final StreamCipher cipher;

	public EncryptedOutputStream(StreamCipher cipher, OutputStream out)
	{
		super(out);
		this.cipher = cipher;
	}

	public void write(int b) throws IOException
	{
		out.write(cipher.encrypt((byte) b));
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		byte[] enc = new byte[len];
		cipher.encrypt(b, off, enc, 0, len);
		out.write(enc, 0, len);
	}
}
