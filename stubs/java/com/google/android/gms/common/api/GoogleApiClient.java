/*
 * Stand-in for Google Play services (no Play services here): a client that connects at once to the
 * APIs it was built with and tells its connection callbacks; it never fails to connect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	public static class Builder
	{
		private final GoogleApiClient m_client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			m_client.m_apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			m_client.m_callbacks.add(callbacks);
			return this;
		}

		/**
		 * The listener is dropped here; Play services call it when a connection fails.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return m_client;
		}
	}

	private final List<Api> m_apis = new ArrayList<Api>();
	private final List<ConnectionCallbacks> m_callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean m_connected = false;

	/**
	 * Calls onConnected at once, on the caller's thread, while Play services connect
	 * asynchronously.
	 */
	public void connect() {
		if (!m_connected) {
			m_connected = true;
			Log.d("GoogleApiClient", "connected to " + m_apis);
			for (ConnectionCallbacks callbacks : m_callbacks) {
				callbacks.onConnected(null);
			}
		}
	}

	public void disconnect() {
		m_connected = false;
		Log.d("GoogleApiClient", "disconnected from " + m_apis);
	}

	public boolean isConnected() {
		return m_connected;
	}
}
