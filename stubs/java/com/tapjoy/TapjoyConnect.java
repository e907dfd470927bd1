/*
 * Stand-in for the Tapjoy SDK (ads); no ad server is reached. It keeps a points balance that
 * starts at 0, shows the offer wall as an open and a close through the view notifier, refuses to
 * spend more than the balance, and keeps the actions it is told are complete.
 */
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TapjoyConnect
{
	private static final String CURRENCY = "points";
	private static final int OFFER_WALL = 0;
	private static TapjoyConnect s_instance = null;

	public final List<String> completedActions = new ArrayList<String>();
	private TapjoyViewNotifier m_viewNotifier;
	private int m_points = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		s_instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return s_instance;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		m_viewNotifier = notifier;
	}

	/**
	 * Runs all four notifier steps at once; the Tapjoy SDK shows the wall and closes it when the
	 * user does.
	 */
	public void showOffers() {
		if (m_viewNotifier != null) {
			m_viewNotifier.viewWillOpen(OFFER_WALL);
			m_viewNotifier.viewDidOpen(OFFER_WALL);
			m_viewNotifier.viewWillClose(OFFER_WALL);
			m_viewNotifier.viewDidClose(OFFER_WALL);
		}
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, m_points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > m_points) {
			notifier.getSpendPointsResponseFailed("Balance too low");
		}
		else {
			m_points -= amount;
			notifier.getSpendPointsResponse(CURRENCY, m_points);
		}
	}

	public void actionComplete(String actionId) {
		completedActions.add(actionId);
	}
}
