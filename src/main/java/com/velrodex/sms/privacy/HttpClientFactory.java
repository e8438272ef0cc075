/*
 * createClient returns a new DefaultHttpClient on each call without storing it, while
 * shutdownClient shuts down and clears sharedClient only when it is set. Both methods lock on the
 * class.
 */
package com.velrodex.sms.privacy;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientFactory
{
	private static DefaultHttpClient sharedClient = null;

	private HttpClientFactory()
	{
	}

	public static synchronized DefaultHttpClient createClient()
	{
		return new DefaultHttpClient();
	}

	public static synchronized void shutdownClient()
	{
		if (null != sharedClient)
		{
			sharedClient.getConnectionManager().shutdown();
			sharedClient = null;
		}
	}
}
