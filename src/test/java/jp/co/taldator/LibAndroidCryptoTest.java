/*
 * Checks LibAndroidCrypto in three ways: encrypt and decrypt round trips both before and after a
 * key and iv are set; a later change to the key array given to setEnvironment changes what encrypt
 * and decrypt produce; and hashOf gives 32 bytes that depend on both the data and the key. setup
 * runs once in the static initializer, so it runs before any instance field builds a
 * LibAndroidCrypto.
 */
package jp.co.taldator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibAndroidCryptoTest
{
	private final byte[] data = "push notify".getBytes();
	private final byte[] key = "key".getBytes();
	private final LibAndroidCrypto crypto = new LibAndroidCrypto();

	static
	{
		LibAndroidCrypto.setup();
	}

	@Test
	public void roundTripBeforeAndAfterSetEnvironment()
	{
		// The first pass runs with no environment set, and the second with the key and iv set at
		// the end of the first pass; the last setEnvironment call is never checked.
		for (int i = 0; i < 2; i++)
		{
			byte[] encrypted = crypto.encrypt(data);
			assertFalse(Arrays.equals(data, encrypted));
			assertArrayEquals(data, crypto.decrypt(encrypted));
			crypto.setEnvironment(key, "iv".getBytes());
		}
	}

	@Test
	public void laterChangeOfKeyArrayReachesEncryptAndDecrypt()
	{
		crypto.setEnvironment(key, null);
		byte[] encrypted = crypto.encrypt(data);
		// Turns 'k' into 'l' in the array already handed over. JUnit builds a fresh test instance
		// for each test, so other tests still see "key".
		key[0]++;
		assertFalse(Arrays.equals(encrypted, crypto.encrypt(data)));
		assertFalse(Arrays.equals(data, crypto.decrypt(encrypted)));
	}

	@Test
	public void hashOfChangesWithDataAndKey()
	{
		byte[] hash = crypto.hashOf(data);
		assertEquals(32, hash.length);
		assertFalse(Arrays.equals(hash, crypto.hashOf(key)));
		// A null iv is accepted here, and the hash of the same data must now differ from the one
		// taken with no key.
		crypto.setEnvironment(key, null);
		assertFalse(Arrays.equals(hash, crypto.hashOf(data)));
	}
}
