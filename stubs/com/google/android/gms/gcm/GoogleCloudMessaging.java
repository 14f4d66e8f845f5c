// Stand-in for Google Cloud Messaging, whose service can't be reached here: it takes any sender
// and hands out a new registration id on each call.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging();
	}

	/**
	 * Ignores the sender ids and returns a random UUID without reaching the service, whereas the
	 * real one returns the service's registration id.
	 */
	public String register(String... senderIds) throws IOException
	{
		return UUID.randomUUID().toString();
	}
}
