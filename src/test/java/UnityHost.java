// Example, not a test: plays the Unity player under Robolectric, the Android host here.
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.HexFormat;

import jp.co.taldator.LibAndroidCrypto;
import lib.push.PushNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	public static class Player extends Activity
	{
		/**
		 * Set by the first message, and it ends the wait loop in run. Because it is static, it
		 * stays set for the rest of the JVM.
		 */
		static boolean notified;

		public static void UnitySendMessage(String object, String method, String value)
		{
			notified = true;
			System.out.println("UnitySendMessage(" + object + ", " + method + ", " + value + ")");
		}
	}

	@Test
	public void run() throws Exception
	{
		// register hands its result back later through Player.UnitySendMessage, so the loop below
		// waits for it.
		new PushNotify(Robolectric.setupActivity(Player.class)).register();
		// Waits at most 100 rounds of 50 ms, about 5 seconds, and idles the main looper each round
		// so that queued tasks run. It goes on even if no message came.
		for (int i = 0; i < 100 && !Player.notified; i++)
		{
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		LibAndroidCrypto.setup();
		LibAndroidCrypto crypto = new LibAndroidCrypto();
		// Key, iv and text come from system properties, and a missing one gives an empty array.
		// getBytes uses the platform's default charset.
		crypto.setEnvironment(System.getProperty("key", "").getBytes(), System.getProperty("iv", "").getBytes());
		byte[] text = System.getProperty("text", "").getBytes();
		byte[] encrypted = crypto.encrypt(text);
		System.out.println("encrypt: " + HexFormat.of().formatHex(encrypted));
		System.out.println("decrypt: " + new String(crypto.decrypt(encrypted)));
		System.out.println("hashOf: " + HexFormat.of().formatHex(crypto.hashOf(text)));
	}
}
