package Acme.Crypto;

import static org.junit.Assert.*;

import org.junit.Test;

public class SETest
{
	@Test
	public void whatTheClientEncryptsTheServerDecrypts()
	{
		String sent = SE.getInstance().es("host.example/10.1.2.3");
		assertFalse(sent.contains("host"));
		assertEquals("host.example/10.1.2.3", SE.getInstance().ds(sent));
	}
}
