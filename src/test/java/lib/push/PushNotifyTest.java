/*
 * Checks that PushNotify.register hands an id to the activity's static UnitySendMessage, with
 * object push and method notify, on the main thread. A later PushNotify on the same activity must
 * get the same id until clear is called, and a raised versionCode must bring a new id. An activity
 * without that method must cause no exception.
 */
package lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest
{
	public static class Game extends Activity
	{
		/**
		 * Static, so it can be reached from the static callback. register clears it before each
		 * wait.
		 */
		static String message;

		// Kept only when it comes on the UI thread.
		public static void UnitySendMessage(String object, String method, String value)
		{
			if (Looper.myLooper() == Looper.getMainLooper())
				message = object + "/" + method + "/" + value;
		}
	}

	private final Activity game = Robolectric.setupActivity(Game.class);

	private String register(PushNotify push) throws Exception
	{
		// Cleared first, so a message left from an earlier call can't end the wait at once.
		Game.message = null;
		push.register();
		// Polls up to 100 times with 20 ms sleeps, about 2 seconds in all, and idles the main
		// looper so that a message posted to it is delivered. The test fails if no message came.
		for (int i = 0; i < 100 && Game.message == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(Game.message);
		return Game.message;
	}

	@Test
	public void registerHandsNewIdToGame() throws Exception
	{
		assertTrue(register(new PushNotify(game)).matches("push/notify/.+"));
	}

	@Test
	public void storedIdIsHandedAgainUntilClear() throws Exception
	{
		PushNotify push = new PushNotify(game);
		String id = register(push);
		// A second PushNotify gets the first one's id, so the test expects the id to be stored
		// beyond the instance.
		assertEquals(id, register(new PushNotify(game)));
		push.clear();
		// After clear, the same instance registers afresh, and the stubbed service returns a new
		// random id on each call.
		assertNotEquals(id, register(push));
	}

	@Test
	public void idOfOtherVersionIsNotReused() throws Exception
	{
		String id = register(new PushNotify(game));
		// Raises the versionCode that Robolectric keeps for this app, so the stored id now belongs
		// to an older version.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionCode++;
		assertNotEquals(id, register(new PushNotify(game)));
	}

	@Test
	public void activityWithoutUnitySendMessageGetsNothing()
	{
		// A plain Activity has no UnitySendMessage, so the test passes as long as register and
		// idling throw nothing.
		new PushNotify(Robolectric.setupActivity(Activity.class)).register();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
