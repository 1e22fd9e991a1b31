package Acme.Crypto;

/**
 * StreamCipher abstracts functionality common to all stream ciphers.
 **/
public abstract class StreamCipher extends Cipher
{
	/**
	Makes a new StreamCipher object of a particular mode.
	* @param mode the mode
	*/
	public StreamCipher( int mode )
	{
		super( mode );
	}

	/**
	 * Encrypt a single byte.
	 * Note that encrypting cleartext will destroy it unless you allocate
	 * a new array as the destination.
	 * @param buf the cleartext byte to encrypt
	 * @return the encrypted value of that byte
	 */
	public abstract byte encrypt( byte buf );


	/**
	 * Encrypt a byte array.
	 * Note that encrypting cleartext will destroy it unless you allocate
	 * a new array as the destination.
	 * @param cleartext the cleartext bytes to encrypt
	 * @param ciphertext where to store the encrypted output
	 */
	public void encrypt( byte[] cleartext, byte[] ciphertext )
	{
		encrypt( cleartext, 0, ciphertext, 0, cleartext.length );
	}


	/**
	 * Encrypt a chunk of a byte array.
	 * Note that encrypting cleartext will destroy it unless you allocate
	 * a new array as the destination.
	 * @param cleartext the cleartext bytes to encrypt
	 * @param ciphertext where to store the encrypted output
	 * @param cloffset offset into the cleartext array to begin encrypting
	 * @param ctoffset offset into the ciphertext array to begin storing
	 * @param len number of bytes to encrypt
	 */
	public void encrypt( byte[] cleartext, int cloffset, byte[] ciphertext,
						 int ctoffset, int len )
	{
		int i;
		for ( i = 0; i < len; ++i )
			ciphertext[i + ctoffset] = encrypt( cleartext[i + cloffset] );
	}


	/**
	 * Decrypt a single byte.
	 * Note that decrypting ciphertext will destroy it unless you allocate
	 * a new array as the destination.
	 * @param buf the encrypted byte to decrypt
	 * @return the decrypted value of that byte
	 */
	public abstract byte decrypt( byte buf );


	/**
	 * Decrypt a byte array.
	 * Note that decrypting ciphertext will destroy it unless you allocate
	 * a new array as the destination.
	 * @param ciphertext the ciphered bytes to decrypt
	 * @param cleartext where to store the decrypted output
	 */
	public void decrypt( byte[] ciphertext, byte[] cleartext )
	{
		decrypt( ciphertext, 0, cleartext, 0, ciphertext.length );
	}


	/**
	 * Decrypt a chunk of a byte array.
	 * Note that decrypting ciphertext will destroy it unless you allocate
	 * a new array as the destination.
	 * @param ciphertext the ciphered bytes to decrypt
	 * @param cleartext where to store the decrypted output
	 * @param ctoffset offset into the ciphertext array to begin decrypting
	 * @param cloffset offset into the cleartext array to begin storing
	 * @param len number of bytes to decrypt
	 */
	public void decrypt( byte[] ciphertext, int ctoffset, byte[] cleartext,
						 int cloffset, int len )
	{
		int i;
		for ( i = 0; i < len; ++i )
			cleartext[i + cloffset] = decrypt( ciphertext[i + ctoffset] );
	}
}
