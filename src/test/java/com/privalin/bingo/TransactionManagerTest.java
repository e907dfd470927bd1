/*
 * Tests TransactionManager.sendRequest against a local MockWebServer. The verb, the headers given
 * as a JSON object and the data must reach the server. The body comes back to the game as
 * TransactionManager.onRequestResponse followed by the body and the request's id. Failures answer
 * an empty body, so those expected strings hold two spaces.
 */
package com.privalin.bingo;

import android.content.Context;
import android.net.ConnectivityManager;

import com.privalin.TransactionManager;

import java.net.InetAddress;

import nativegame.NativeGame;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransactionManagerTest
{
	private static MockWebServer start() throws Exception {
		MockWebServer server = new MockWebServer();
		// Port 0 lets the system pick a free port, which getPort reads back.
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		return server;
	}

	@Test
	public void sendsEachVerbWithItsHeadersAndData() throws Exception {
		Bingo bingo = Launch.bingo().get();
		MockWebServer server = start();
		String url = "http://127.0.0.1:" + server.getPort() + "/api";
		String[] verbs = {"GET", "POST", "PUT", "DELETE"};
		try {
			for (int i = 0; i < verbs.length; i++) {
				NativeGame.calls.clear();
				server.enqueue(new MockResponse().setBody("ok " + verbs[i]));
				// The loop index doubles as the request id, so each answer can be matched to its
				// verb.
				TransactionManager.getInstance().sendRequest(url, verbs[i], "a b", "{\"X-Token\":\"t\"}", i);
				RecordedRequest request = server.takeRequest();
				assertEquals(verbs[i], request.getMethod());
				assertEquals("t", request.getHeader("X-Token"));
				// GET and DELETE (i 0 and 3) send the data in the query, where the space in "a b"
				// becomes +; POST and PUT send it as the body, where it becomes %20.
				if (i == 0 || i == 3) {
					assertEquals("/api?data=a+b", request.getPath());
				}
				else {
					assertEquals("data=a%20b", request.getBody().readUtf8());
				}
				final String expected = "TransactionManager.onRequestResponse ok " + verbs[i] + " " + i;
				// The answer comes later, so the test waits for it instead of asserting at once.
				Launch.waitFor(() -> NativeGame.calls.contains(expected));
			}
		}
		finally {
			server.shutdown();
		}

		ConnectivityManager connectivity = (ConnectivityManager) bingo.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(TransactionManager.getInstance().isNetworkAvailable());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(TransactionManager.getInstance().isNetworkAvailable());
	}

	@Test
	public void answersEmptyOnBadHeadersANetworkErrorOrAFailedStatus() throws Exception {
		Launch.bingo();
		NativeGame.calls.clear();
		// Headers that are not JSON are answered before sendRequest returns, so the list is
		// checked without waiting.
		TransactionManager.getInstance().sendRequest("http://127.0.0.1:1/api", "GET", "", "not json", 1);
		assertEquals("[TransactionManager.onRequestResponse  1]", NativeGame.calls.toString());

		MockWebServer server = start();
		String url = "http://127.0.0.1:" + server.getPort() + "/api";
		server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
		TransactionManager.getInstance().sendRequest(url, "GET", "", "{}", 3);
		Launch.waitFor(() -> NativeGame.calls.contains("TransactionManager.onRequestResponse  3"));

		server.shutdown();
		TransactionManager.getInstance().sendRequest(url, "POST", "x", "{}", 2);
		Launch.waitFor(() -> NativeGame.calls.contains("TransactionManager.onRequestResponse  2"));
	}
}
