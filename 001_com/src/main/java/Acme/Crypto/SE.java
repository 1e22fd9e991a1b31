/*
 * Encrypts and decrypts strings with a stream cipher whose eight key bytes are derived at run time
 * from fixed strings through a character-to-number table. Each encryption or decryption call
 * builds a new cipher around an in-memory stream. es and ds add a comma-separated decimal text
 * form on top of the byte form, and getInstance hands out one shared instance.
 */
package Acme.Crypto;

import com.garrarix.bfe.webtop.util.CharToNum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class SE
{
	private static SE m_inst = null;

	private CharTable m_charTable = null;

	private class CharTable extends CharToNum
	{
		/**
		 * Returns the table value of the first character whose value mod 2 exceeds that of the
		 * character before it, or else the last character's value, cast to byte; e.g. values 4, 6,
		 * 9 give 9, and values 5, 8 give 8.
		 */
		byte get(String key)
		{
			int i = ((Integer)m_table.get(new String(new char [] { key.charAt(0) }))).intValue() % 2;
			int b = 0;
			for (int j = 0 ; j < key.length() ; j++)
			{
				b = ((Integer)m_table.get(new String(new char [] { key.charAt(j) }))).intValue();
				if ((b % 2) > i)
				{
					return (byte)b;
				}
				else
				{
					i = b % 2;
				}
			}
			return (byte)b;
		}
	}

	private SE()
	{
		m_charTable = new CharTable();
	}

	/**
	 * Each call builds a new cipher instance, so encryption and decryption never share one.
	 */
	private ACipher getC()
	{
		return new ACipher(new byte []
		{
			m_charTable.get("ps82&"),
			m_charTable.get("0~sKTi2"),
			m_charTable.get("^q:JA"),
			m_charTable.get("LLP`+= "),
			m_charTable.get("Nq[|hjs"),
			m_charTable.get("7VSDf"),
			m_charTable.get("Pl!&*Tga"),
			m_charTable.get("WeBToB!")
		});
	}

	public byte[] encryptString(String clear)
	{
	   try {
               ByteArrayOutputStream bout = new ByteArrayOutputStream();
               EncryptedOutputStream eout = new EncryptedOutputStream(getC(), bout);
               // Bytes use the platform default charset, which decryptString also uses to rebuild
               // the text.
               eout.write(clear.getBytes(), 0, clear.getBytes().length);
               eout.flush();
               byte[] result = bout.toByteArray();
               eout.close();
               bout.close();
               return result;
        } catch (IOException e) {
        }
        // Reached only after an IOException, so callers get null.
        return null;
	}
	
	public String es(String clear) {
	   StringBuffer sb = new StringBuffer();
       byte[] b = encryptString(clear);
       for (int i = 0; i < b.length; i++) {
		  // Bytes are written as signed decimals, e.g. {-3, 17} becomes "-3,17", the form ds
		  // parses back.
		  sb.append(b[i]);
		  if (i < (b.length - 1)) {
			 sb.append(",");
	  	  }
       }
       return sb.toString();
	}

    public String ds(String s) {	   
       StringTokenizer st = new StringTokenizer(s, ",");
       // An empty string gives zero tokens and an empty array; a non-numeric token or one outside
       // -128..127 makes parseByte throw NumberFormatException.
       byte[] b = new byte[st.countTokens()];
       int i = 0;
       while (st.hasMoreTokens()) {
          b[i++] = Byte.parseByte(st.nextToken());
       }
	   
       return decryptString(b);
    }
	public String decryptString(byte[] cypher)
	{
		StringBuffer sb = new StringBuffer();
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(cypher);
			FilterInputStream e = new EncryptedInputStream(getC(), bin);
			byte[] buf = new byte[4096];
			// Reads up to 4096 bytes at a time until read returns -1 or 0.
			int i = e.read(buf);
			while (i > 0)
			{
				sb.append(new String(buf, 0, i));
				i = e.read(buf);
			}
		}
		catch (IOException e)
		{
			// A read failure drops any text already read and yields an empty string.
			return "";
		}
		return sb.toString();
	}

	public static SE getInstance()
	{
		if (m_inst == null)
		{
			m_inst = new SE();
		}
		return m_inst;
	}
}
