/* Stand-in for Google Play services (no Play services here): a result that is already there. */
package com.google.android.gms.common.api;

public class PendingResult<R>
{
	private final R m_result;

	public PendingResult(R result) {
		m_result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(m_result);
	}
}
