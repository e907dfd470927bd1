/* Stand-in for the Tapjoy SDK (ads): the points balance callback. */
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
