/* Stand-in for Google Play services (no Play services here): the status of a result. */
package com.google.android.gms.common.api;

public final class Status
{
	private final int m_statusCode;

	public Status(int statusCode) {
		m_statusCode = statusCode;
	}

	public boolean isSuccess() {
		return m_statusCode <= 0;
	}
}
