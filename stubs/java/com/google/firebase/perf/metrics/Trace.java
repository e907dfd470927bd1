/*
 * Stand-in for Firebase Performance Monitoring (no Firebase project here): a trace counts its
 * counters and logs them with its duration when stopped.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace
{
	private final String m_name;
	private final Map<String, Long> m_counters = new HashMap<String, Long>();
	private long m_start;

	public Trace(String name) {
		m_name = name;
	}

	public void start() {
		m_start = SystemClock.elapsedRealtime();
	}

	public void incrementCounter(String counterName) {
		Long value = m_counters.get(counterName);
		m_counters.put(counterName, value == null ? 1 : value + 1);
	}

	/**
	 * Only logs here; Firebase Performance uploads the trace.
	 */
	public void stop() {
		Log.i("FirebasePerformance", m_name + " " + (SystemClock.elapsedRealtime() - m_start) + " ms " + m_counters);
	}
}
