/* Stand-in for Firebase Cloud Messaging (no Firebase project here): a data message. */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage
{
	private final Map<String, String> m_data;

	public RemoteMessage(Map<String, String> data) {
		m_data = data;
	}

	public Map<String, String> getData() {
		return m_data;
	}
}
