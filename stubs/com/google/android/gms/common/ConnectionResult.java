// Stand-in for Google Play services, which only Google's own repository serves: the one member
// that PushNotify reads.
package com.google.android.gms.common;

public class ConnectionResult
{
	/**
	 * Only SUCCESS is defined here; the real class has more codes.
	 */
	public static final int SUCCESS = 0;
}
