/* Stand-in for the Tapjoy SDK (ads): the offer wall's view callbacks. */
package com.tapjoy;

public interface TapjoyViewNotifier
{
	void viewWillOpen(int viewType);

	void viewDidOpen(int viewType);

	void viewWillClose(int viewType);

	void viewDidClose(int viewType);
}
