/*
 * Connects a GoogleApiClient for the Games API in onStart and disconnects it in onStop. When a
 * connection fails with a resolution, the resolution screen is started on the host with
 * RC_SIGN_IN. When that result comes back through onActivityResult with RESULT_OK, the client
 * connects again.
 */
package com.privalin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Signs the player in to Google Play Games while the host is started.
 */
public class GameServiceManager_Google extends GameServiceManager
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * This is the request code that onActivityResult matches. BingoTest sends 9001 with RESULT_OK
	 * to trigger a reconnect.
	 */
	static final int RC_SIGN_IN = 9001;

	private GoogleApiClient m_client = null;

	@Override
	public void init(Cocos2dxActivity host) {
		// Calling super first stores m_host, which onConnectionFailed needs in order to start a
		// resolution.
		super.init(host);

		m_client = new GoogleApiClient.Builder(host)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.build();
	}

	@Override
	public void onStart() {
		// init must have run first, or m_client is still null.
		m_client.connect();
	}

	@Override
	public void onStop() {
		m_client.disconnect();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resolved sign-in problem connects again.
		if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
			// The reconnect happens even when the host is stopped. BingoTest expects a third
			// connect entry after stop.
			m_client.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "Signed in to Google Play Games");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "Connection suspended: " + cause);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// The resolution screen reports back to the host activity, which must pass the
				// result to onActivityResult for the reconnect to happen.
				result.startResolutionForResult(m_host, RC_SIGN_IN);
			}
			catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the client retries connecting directly.
				m_client.connect();
			}
		}
		else {
			Log.w(TAG, "Unable to sign in to Google Play Games");
		}
	}
}
