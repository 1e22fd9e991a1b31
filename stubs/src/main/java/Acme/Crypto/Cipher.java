/*
 * Stand-in for the base class of the crypto library whose SE and StreamCipher classes are in 001_com
 * (the rest of that library is not served by any registry).
 */
package Acme.Crypto;

public abstract class Cipher
{
	public Cipher(int keySize)
	{
	}
}
