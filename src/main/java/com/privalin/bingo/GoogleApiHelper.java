/*
 * Lazily builds one GoogleApiClient with the AppInvite API and starts its connection as soon as it
 * is built.
 */
package com.privalin.bingo;

import android.content.Context;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps one GoogleApiClient for app invites, connected.
 */
public class GoogleApiHelper
{
	private static GoogleApiHelper s_instance = null;
	private final GoogleApiClient m_client;

	/**
	 * connect starts the connection in the background, so isConnected may still be false right
	 * after getInstance returns.
	 */
	private GoogleApiHelper(Context context) {
		m_client = new GoogleApiClient.Builder(context)
				.addApi(AppInvite.API)
				.build();
		m_client.connect();
	}

	public static GoogleApiHelper getInstance(Context context) {
		if (s_instance == null) {
			// The application context is kept, so the singleton does not hold an activity. The
			// first caller's context is the one used, and later contexts are ignored.
			s_instance = new GoogleApiHelper(context.getApplicationContext());
		}
		return s_instance;
	}

	public GoogleApiClient getGoogleApiClient() {
		return m_client;
	}
}
