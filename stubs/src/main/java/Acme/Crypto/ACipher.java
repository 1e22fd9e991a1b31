/*
 * Stand-in for the byte-wise stream cipher with an 8-byte key that SE uses (not served by any
 * registry): a small working symmetric cipher, so that what SE encrypts on the client side SE decrypts
 * on the server side. The key stream is an RC4-style permutation generator keyed with the 8 bytes;
 * a new instance starts the stream afresh, as SE makes one per message.
 */
package Acme.Crypto;

public class ACipher extends StreamCipher
{
	private final int[] state = new int[256];
	private int x;
	private int y;

	public ACipher(byte[] key)
	{
		super(8);
		for (int i = 0; i < 256; i++)
			state[i] = i;
		for (int i = 0, j = 0; i < 256; i++)
		{
			j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
			swap(i, j);
		}
	}

	private void swap(int i, int j)
	{
		int t = state[i];
		state[i] = state[j];
		state[j] = t;
	}

	private int nextKeyByte()
	{
		x = (x + 1) & 0xff;
		y = (y + state[x]) & 0xff;
		swap(x, y);
		return state[(state[x] + state[y]) & 0xff];
	}

	public byte encrypt(byte b)
	{
		return (byte) (b ^ nextKeyByte());
	}

	public byte decrypt(byte b)
	{
		return (byte) (b ^ nextKeyByte());
	}
}
