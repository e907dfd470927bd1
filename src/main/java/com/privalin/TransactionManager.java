/*
 * Sends HTTP requests for native code over one shared OkHttp client and returns the response body
 * through onRequestResponse, keyed by the caller's callBackId. The payload always travels as a
 * single field named data: in the query string for GET and DELETE, and in a form body for POST and
 * PUT. Every failure, whether bad header JSON, a network error or a non-2xx status, answers with
 * an empty string, so an empty body looks the same as a failure.
 */
package com.privalin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionManager {
	
	/**
	 * Created lazily by whichever accessor is called first; both accessors return this same
	 * object.
	 */
	private static TransactionManager s_instance = null;
    
  /**
   * Shared by all requests: 10 seconds to connect, 10 to write and 30 to read.
   */
  private static final OkHttpClient s_client =
    new OkHttpClient.Builder()
      .connectTimeout(10, TimeUnit.SECONDS)
      .writeTimeout(10, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .build();
	
	private Cocos2dxActivity m_host;
	
	/**
	 * Does the same as getInstance but is typed as Object.
	 */
	public static Object getSharedInstance() {
		if (s_instance == null) {
			s_instance = new TransactionManager();
		}
		return s_instance;
	}
	
	public static TransactionManager getInstance() {
		if (s_instance == null) {
			s_instance = new TransactionManager();
		}
		return s_instance;
	}
	
	public void setHost(Cocos2dxActivity host) {
		m_host = host;
	}
	
	public native void onRequestResponse(String response, int callBackId);
	
	public void sendRequest(String url, String verb, String data, String headers, final int callBackId) {
		Request.Builder requestBuilder = new Request.Builder();
		
		try {
			// headers must be a JSON object whose values are strings. If parsing fails, "" is
			// returned to the callback at once and no request is sent.
			JSONObject headersJson = new JSONObject(headers);
			Iterator<?> keys = headersJson.keys();
			
			while( keys.hasNext() ){
			    String key = (String)keys.next();
			    requestBuilder.addHeader(key, headersJson.getString(key));
			}
		} catch (JSONException e) {
			Log.i("TransactionManager", "Received an error while trying to parse headers");
			e.printStackTrace();
			
			getInstance().onRequestResponse("", callBackId);
			return;
		}
		
		
		RequestBody formBody = new FormBody.Builder()
			    .add("data", data)
			    .build();
		
		if (verb.equals("GET")) {
			try {
				// For example, data "a b" gives url?data=a+b, because URLEncoder encodes a space
				// as +.
				url = url + "?data=" + URLEncoder.encode(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// nothing to do here.  missing UTF-8 on the device, won't happen
			}
			
			requestBuilder.get();
		} else if (verb.equals("POST")) {
			requestBuilder.post(formBody);
		} else if (verb.equals("PUT")) {
			requestBuilder.put(formBody);
		} else if (verb.equals("DELETE")) {
			try {
				url = url + "?data=" + URLEncoder.encode(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// nothing to do here.  missing UTF-8 on the device, won't happen
			}
			
			requestBuilder.delete();
		}
		
		requestBuilder.url(url);
		Request request = requestBuilder.build();
		
		FirebasePerfOkHttpClient.enqueue(s_client.newCall(request), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("TransactionManager", "Received a network error");
				e.printStackTrace();
				
				getInstance().onRequestResponse("", callBackId);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Non-2xx responses are closed and passed to onFailure, so they also answer with
				// "".
				if (!response.isSuccessful()) { 
					response.close();
					onFailure(call, new IOException("Unexpected code " + response));
					return;
				}
				
				// Reads the whole body on OkHttp's callback thread before handing it back.
				String responseStr = response.body().string();
				
				getInstance().onRequestResponse(responseStr, callBackId);
			}
		});
	}
	
	public boolean isNetworkAvailable() {
	    // setHost must be called first, since m_host is used here.
	    ConnectivityManager connectivityManager = (ConnectivityManager) m_host.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
}
