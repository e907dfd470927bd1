/* Stand-in for Google Play services' tasks (no Play services here): a task that has already completed. */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T>
{
	private final boolean m_successful;

	public Task(boolean successful) {
		m_successful = successful;
	}

	public boolean isSuccessful() {
		return m_successful;
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}
}
