/*
 * Holds an immutable code-and-message pair that the billing helper passes to its listeners.
 */
package com.privalin.util;

/**
 * Outcome of a billing operation: a billing service response code (0 is success) or one of
 * IabHelper's own negative codes, with a message.
 */
public class IabResult {
	private final int m_response;
	private final String m_message;

	public IabResult(int response, String message) {
		m_response = response;
		m_message = message;
	}

	public int getResponse() { return m_response; }

	public String getMessage() { return m_message; }

	/**
	 * Only 0 counts as success. Every negative helper code and every positive service code counts
	 * as failure.
	 */
	public boolean isSuccess() { return m_response == IabHelper.BILLING_RESPONSE_RESULT_OK; }

	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() {
		return "IabResult: " + m_message + " (response: " + m_response + ")";
	}
}
