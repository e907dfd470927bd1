/* Stand-in for Firebase Performance Monitoring (no Firebase project here): it makes traces. */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance
{
	private static final FirebasePerformance s_instance = new FirebasePerformance();

	public static FirebasePerformance getInstance() {
		return s_instance;
	}

	public Trace newTrace(String name) {
		return new Trace(name);
	}
}
