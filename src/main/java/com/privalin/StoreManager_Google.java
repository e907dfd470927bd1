/*
 * Connects Google Play in-app billing, through IabHelper, to the native game layer. init builds
 * the helper and starts setup; once setup succeeds it queries owned purchases so they can be
 * replayed. Product queries, purchases and consumption each run a billing call and report JSON
 * back through cppCallback or purchaseCallback, tagged with the caller's integer label. Each
 * purchase handed to the game is cached under a running label, which consumePurchase later uses to
 * find and consume it. Until setup succeeds, m_initialized stays false and getProductsJson and
 * purchaseProductById do nothing.
 */
package com.privalin;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.privalin.util.IabHelper;
import com.privalin.util.IabResult;
import com.privalin.util.Inventory;
import com.privalin.util.Purchase;
import com.privalin.util.SkuDetails;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreManager_Google extends StoreManager {
	/**
	 * Next label to hand out. It only grows, so labels run 0, 1, 2, ... for the life of the
	 * process and are never reused.
	 */
	private static int s_numPurchases = 0;
	/**
	 * Static, so cached purchases are shared by every instance; no code here ever removes an
	 * entry.
	 */
	private static Dictionary<Integer, Purchase> s_purchases = new Hashtable<Integer, Purchase>();
	/**
	 * Written only when the startup inventory query fails or returns a null result; the success
	 * branch leaves it untouched.
	 */
	private String m_productsJSON;
	/**
	 * Stays null until the startup inventory query succeeds; innerCheckPurchasedGoods replays
	 * purchases only once this is set.
	 */
	private List<Purchase> m_restoredPurchases;

	
	/**
	 * Returns the label that consumePurchase later takes. For example, the first call stores the
	 * purchase under 0, returns 0 and leaves the counter at 1.
	 */
	private int cachePurchase(Purchase info) {
		int ind = s_numPurchases;
		s_numPurchases ++;
		s_purchases.put(ind, info);
		
		return ind;
	}
	
	/**
	 * Created once in init and set back to null by destroy; onActivityResult checks for null
	 * before using it.
	 */
	private IabHelper m_helper = null;
	
	// the Play licensing public key, split into three parts
	private String base64EndcodedPublicKey1 = "YOUR_PUBLIC_KEY_PART_1";
	private String base64EndcodedPublicKey2 = "YOUR_PUBLIC_KEY_PART_2";
    private String base64EndcodedPublicKey3 = "YOUR_PUBLIC_KEY_PART_3";

    /**
     * Set true as soon as setup succeeds, before the inventory query returns, and set back to
     * false only if queryInventoryAsync throws IllegalStateException.
     */
    private boolean m_initialized = false;
	
    @Override
    public void init(Cocos2dxActivity host) {
    	super.init(host);

    	// The three parts are joined in order 1, 2, 3 to form the key given to IabHelper.
    	String key = base64EndcodedPublicKey1 + base64EndcodedPublicKey2 + base64EndcodedPublicKey3;
    	
        // Repeated init calls reuse the existing helper and do not start setup a second time.
        if (m_helper == null) {
	    	m_helper = new IabHelper(m_host, key);
	     
	     	m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	             public void onIabSetupFinished(IabResult result) {
	                 // A null result is handled like a failure, so m_initialized stays false and
	                 // later product queries and purchases are ignored.
	                 if (!(result != null && result.isSuccess())) {
	                     Log.w("Java Store Manager", "Problem setting up in app Billing");
	                     
	                     return;
	                 } else {
	                	 Log.d("Java Store Manager", "IABHelper initialized");
		     			 try {
		     				 // Set before the query so that the IllegalStateException handler can
		     				 // clear it again.
		     				 m_initialized = true;
		     				 m_helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
		     					 public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		     						 // make the JSON and store it for querying by another thread
		     						 Log.d("Java Store Manager", "checking purchased goods listener hit");
		     						 
		     						 // No caller label exists at startup, so errors are stored in
		     						 // m_productsJSON instead of being sent through a callback.
		     						 if (result == null) {
		     							Log.w("Java Store Manager", "Result was null");
		     							FirebaseCrash.report(new Throwable("queryInventoryAsync Result was null."));
		     				            try {
		     				            	JSONObject obj = new JSONObject();
		     				            	obj.put("success", false);
		     				            	obj.put("error", "Result was null");
		
		     				            	m_productsJSON = obj.toString();
		     				            } catch (JSONException e) {
		     				            	Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
		     				            	FirebaseCrash.report(new Throwable("queryInventoryAsync Result was null."));
		     				            	e.printStackTrace();
		     				            }
		     				            
		     						 } else {
		     							 if (result.isSuccess() == false) {
		     								 Log.w("Java Store Manager", "Problem getting purchased goods");
		     								 
		     								 try {
		     									 JSONObject obj = new JSONObject();
		     									 obj.put("success", false);
		     									 obj.put("error", "Problem getting product details " + result.toString());
		     								            	
		     									 m_productsJSON = obj.toString();
		     								 } catch (JSONException e) {
		     									 Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
		     									 FirebaseCrash.report(new Throwable("Problem getting purchased goods " + " Response: " + result.getResponse() + ", Message: " + result.getMessage()));
		     									 e.printStackTrace();
		     								 }
		     							 } else {
		     								 // The replay below goes ahead only if
		     								 // checkPurchasedGoods has already run. Otherwise
		     								 // checkPurchasedGoods triggers it later, so whichever
		     								 // of the two happens second sends the purchases.
		     								 m_restoredPurchases = inv.getAllPurchases();
		     								 
		     								 ((StoreManager_Google) StoreManager_Google.getInstance()).innerCheckPurchasedGoods();
		     							 }
		     							 
		     							 Log.d("Java Store Manager", "Got product details. (JSON)");
		     						 }
		     					 }
		     				 });
		     			 } catch (IllegalStateException e) {
		     				 m_initialized = false;
		     				 FirebaseCrash.report(e);
		     			 }
	                 }
	             }
	         });
    	
        }
    }

    /**
     * Set by the first checkPurchasedGoods call and never cleared.
     */
    private boolean m_globalCallbackSet = false;
    
    @Override
    public void checkPurchasedGoods() {
    	// The flag must be set before the inner call, or that call would skip the replay even when
    	// purchases are already loaded.
    	m_globalCallbackSet = true;
    	innerCheckPurchasedGoods();
    }
    
    
    public void innerCheckPurchasedGoods() {
        // If we already prefetched the restored purchases, and we have a cpp callback set
    	// then lets go ahead and send the restored purchases to it.
    	if (m_restoredPurchases != null && m_globalCallbackSet) {
    		// m_restoredPurchases is never cleared, so each call replays the same list again.
    		List<Purchase> ownedGoods = m_restoredPurchases;
    		
    		for (Purchase purchase : ownedGoods) {
    			// Label -1 tells purchaseCallback there is no waiting request. purchaseProduct
    			// still caches each purchase under a fresh label, so the game can consume it.
    			Log.i("Java Store Manager", "Found old purchase: " + purchase.getSku() + " attempting to finalize purchase.");
    			((StoreManager_Google) StoreManager_Google.getInstance()).purchaseProduct(purchase, -1);
    		}
    	}
    }
    
    // ----------------------------------
    // Get products list
    // ----------------------------------
    
    @Override
    public void getProductsJson(String idJson, int callbackLabel) {
    	// When setup has not succeeded, the method returns without any callback, so the caller
    	// gets no reply.
    	if (m_initialized) {
			Log.d("Java Store Manager", "Getting products list (JSON)...");
    		
    		List<String> skuList = new ArrayList<String> ();
    		try {
    			// If idJson is malformed, the error is logged and the query still runs with
    			// whatever ids were added before the failure, possibly none.
    			JSONArray skuListJson = new JSONArray(idJson);
    			for (int ind=0; ind < skuListJson.length(); ind++) {
    				skuList.add(skuListJson.getString(ind));
    			}
    		} catch (JSONException e) {
    			Log.w("Java Store Manager", "Failed to construct sku list for product details query");
    			e.printStackTrace();
    		}
        	
        	// the query runs on its own thread with its own looper for the callback
    		final int label = callbackLabel;
    		// The worker thread prepares a Looper and ends in Looper.loop() so the listener can be
    		// delivered on it; the listener's quit call lets the loop return and the thread
    		// finish.
    		new Thread(new Runnable() {
    		    public void run() {
    		    	try {
    		    		// A fresh thread has no Looper yet, so prepare normally succeeds; the
    		    		// catch only logs.
    		    		Looper.prepare();
    		    	} catch (Exception e) {
    		    		Log.w("Java Store Manager", "Looper already prepared!");
    		    	}

    		    	try {
    		    		m_helper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
    		    			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
    		    				// Quitting first means loop() returns after this callback,
    		    				// whichever branch below runs.
    		    				Looper.myLooper().quit();
    		    				
    		    				if (result == null) {
    		    					Log.w("Java Store Manager", "Result was null");
    		    					FirebaseCrash.report(new Throwable("queryInventoryAsync Result was null."));
    		    					try {
    		    						JSONObject obj = new JSONObject();
    		    						obj.put("success", false);
    		    						obj.put("error", "Result was null");
    		    					            	
    		    						cppCallback(obj.toString(), label);
    		    					} catch (JSONException e) {
    		    						Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
    		    						e.printStackTrace();
    		    					}
    		    					
    		    				} else if (result.isFailure()) {
    		    					Log.w("Java Store Manager", "Problem getting product details " + result.toString());
    		    					FirebaseCrash.report(new Throwable("Problem getting product details " + " Response: " + result.getResponse() + ", Message: " + result.getMessage()));
    		    					
    		    					try {
    		    						JSONObject obj = new JSONObject();
    		    						obj.put("success", false);
    		    						obj.put("error", "Problem getting product details " + result.toString());
    		    					            	
    		    						cppCallback(obj.toString(), label);
    		    					} catch (JSONException e) {
    		    						Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
    		    						e.printStackTrace();
    		    					}
    		    					
    		    				} else {
    		    					try {
            		    				JSONArray arr = new JSONArray();
    		    						// Iterates over the requested ids rather than the
    		    						// inventory, so the output follows idJson order and leaves
    		    						// out ids without details. For example, ["a","b"] with
    		    						// only "b" known gives a one-element array.
    		    						for (String sku : skuList) {
    		    							SkuDetails details = inv.getSkuDetails(sku);
    		    							
    		    							if (details != null) {
            		    						JSONObject obj = new JSONObject();
    		    									obj.put("id", sku);
    		    									obj.put("title", details.getTitle());
    		    									obj.put("description", details.getDescription());
    		    									obj.put("price", details.getPrice());
    		    					    				        		    					
    		    									arr.put(obj);
    		    							}
        		    					}

    		    						// Success sends a bare array, while every error path sends
    		    						// an object with success false, so the receiver tells them
    		    						// apart by shape.
    		    						cppCallback(arr.toString(), label);
    		    					} catch (JSONException e) {
    		    						Log.w("Java Store Manager", "Failed to construct details json for product query");
    		    						FirebaseCrash.report(e);
    		    						e.printStackTrace();
    		    					}

	    		    				Log.d("Java Store Manager", "Got product details. (JSON)");
    		    				}
    		    			}
    		    		});
    				} catch (IllegalStateException e) {
    					try {
    						JSONObject obj = new JSONObject();
    						obj.put("success", false);
    						obj.put("error", "IllegalState");
    					            	
    						cppCallback(obj.toString(), label);
    					} catch (JSONException je) {
    						FirebaseCrash.report(e);
    						Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
    						e.printStackTrace();
    					}
    				}
    		        // Blocks until the query listener calls quit.
    		        Looper.loop();
    		    }
    		}).start();       
    	}
    }
    
    /**
     * Reports the new cache label, the SKU, a fixed quantity of "1" and the purchase time. The
     * label is what consumePurchase needs later.
     */
    public void purchaseProduct(Purchase info, int callbackLabel) {
    	try {
    		int purchaseLabel = cachePurchase(info);
    		
    		JSONObject obj = new JSONObject();
    		obj.put("label", purchaseLabel);
    		obj.put("platform", "android");
    		obj.put("store", "google");
    		obj.put("productId", info.getSku());
    		obj.put("quantity", "1");
    		obj.put("transactionDate", info.getPurchaseTime());

    		purchaseCallback(obj.toString(), callbackLabel);
    	} catch (JSONException e) {
    		Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
    		FirebaseCrash.report(e);
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void purchaseProductById(String id, String cost, final String type, final int callbackLabel) {
    	if (m_initialized) {
    		// Parsed before the flow starts, so a non-numeric cost throws NumberFormatException
    		// out of the method and no purchase is launched.
    		final float price = Float.parseFloat(cost);
	        try {
	        	// The flow's outcome returns through the activity, which is why onActivityResult
	        	// forwards to m_helper.handleActivityResult.
	        	m_helper.launchPurchaseFlow(m_host, id, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
	        		public void onIabPurchaseFinished(IabResult result, Purchase info) {
	        			if (result.isFailure()) {
	        				// User cancellation is not sent to crash reporting but still reaches
	        				// the callback as a failure.
	        				if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) {
	        					FirebaseCrash.report(new Throwable("Purchase failed.  Response: " + result.getResponse() + ", Message: " + result.getMessage()));
	        				}
	        				// Handle error
	        				Log.w("Java Store Manager", "Problem purchasing product " + result.toString());
					    	try{
					    		 JSONObject obj = new JSONObject();
					    		 obj.put("success", false);
					    		 // Here error holds the numeric response code, while the other
					    		 // error paths send text.
					    		 obj.put("error", result.getResponse());
					    		cppCallback(obj.toString(), callbackLabel);
					    	} catch (JSONException e) {
					    		Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
					    		e.printStackTrace();
					    	}
	        	
	        				
	        			}
	        			else {
	        				((StoreManager_Google) StoreManager_Google.getInstance()).purchaseProduct(info, callbackLabel);
	        				// Revenue is tracked after purchaseCallback. If a put fails, the
	        				// properties sent are whatever was added before the exception.
	        				JSONObject properties = new JSONObject();
							
							try {
								properties.put("transId", info.getOrderId());
								properties.put("productId", id);
								properties.put("type", type);
								properties.put("price", price);
								properties.put("os", "android");
								properties.put("platform", "android");
								properties.put("store", "google_play");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							RHStatsManager.trackRevenue(price, properties);
	        			}
	        		}
	        	});
	        } catch (IllegalStateException e) {
	        	FirebaseCrash.report(e);
	        	
		    	try {
		    		JSONObject obj = new JSONObject();
		    		obj.put("success", false);
		    		obj.put("error", "IllegalState");
		    	            	
		    		cppCallback(obj.toString(), callbackLabel);
		    	} catch (JSONException je) {
		    		FirebaseCrash.report(je);
		    		Log.w("Java Store Manager", "Failed to construct purchase json for JS callack");
		    		e.printStackTrace();
		    	}
	        }
    	}
    }
    
    @Override
    public void consumePurchase(int purchaseLabel) {
		// The label comes from purchaseProduct. Hashtable.get returns null for an unknown label,
		// which leads to the error branch below.
		final Purchase info = s_purchases.get(purchaseLabel);
    	
		if (info != null) {
			// Consumption is started on the UI thread.
			m_host.runOnUiThread(new Runnable() { 
				public void run() {
					try {
						m_helper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
							public void onConsumeFinished(Purchase purchase, IabResult result) {
								// Failures are only logged and reported; success does nothing
								// further, and the purchase stays in s_purchases.
								if (result.isFailure()) {
									Log.w("Java Store Manager", "Problem consuming product " + result.toString() + " " + purchase.getSku());
									FirebaseCrash.report(new Throwable("Problem consuming product " + " Response: " + result.getResponse() + ", Message: " + result.getMessage()));
								}
							}
						});
					} catch (IllegalStateException e) {
						FirebaseCrash.report(e);
					}
				}
			});
		} else {
			Log.e("Java Store Manager", "Purchase not found in consumePurchase, could not finalize transaction");
			
			FirebaseCrash.report(new Throwable("Purchase not found in consumePurchase"));
		}
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Returns false before init or after destroy, when there is no helper to handle the
    	// result.
    	return (m_helper != null ? m_helper.handleActivityResult(requestCode, resultCode, data) : false);
   	}	
    
    @Override
    public void onDestroy() {
    	this.destroy();
    }
    
    public void destroy() {
		try {
	        if (m_helper != null) {
	     	   // Exceptions from dispose are swallowed so that m_helper is always cleared below.
	     	   m_helper.dispose();
	        }
		} catch (Exception e) {
			
		}

        m_helper = null;
    }

}
