/*
 * Static adapter between IAPManager and the game. onCreate keeps the activity and registers a
 * delegate that forwards each IAPManager callback to the static method of the same name here, then
 * lets IAPManager create itself. The lifecycle, restore, pricing and request methods pass straight
 * through to IAPManager. Purchase results are converted to NDKJavaLink codes and sent to native
 * code along with GameRenderer.cbMarketPtr, the pointer recorded by the latest MakePurchase.
 * Because setIAPList is native, the product list IAPManager delivers goes directly to native code.
 */
package com.briverio.game;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.zenlelor.iap.IAPManager;
import com.briverio.game.natives.Utils;

import java.util.HashMap;

/*
 * Game-side wrapper around IAPManager
 */
public class IAPManagerGame {
	private static final String TAG = "IAPManagerGame";

	/**
	 * Indexes into IAPManager.getProducts(). Only PRODUCT_ID_FULL_VERSION (7) is read here, so the
	 * product list needs at least eight entries before PurchaseResponse runs.
	 */
	private static final int PRODUCT_ID_CAMPAIGN2 = 0;
	private static final int PRODUCT_ID_PLANEBUNDLE1 = 1;
	private static final int PRODUCT_ID_PLANEBUNDLE2 = 2;
	private static final int PRODUCT_ID_PLANEBUNDLE3 = 3;
	private static final int PRODUCT_ID_PLANEBUNDLE4 = 4;
	private static final int PRODUCT_ID_PLANEBUNDLE5 = 5;
	private static final int PRODUCT_ID_PLANEBUNDLE6 = 6;
	private static final int PRODUCT_ID_FULL_VERSION = 7;
	
	private static GameActivity mainActivity;
	
	/**
	 * GameRenderer sets this before it posts Init, restoreData and InitProductInfos, so that setup
	 * is queued once per process.
	 */
	public static boolean m_bRestoreCalled = false;
	
	static int prID = 0;
	
	public static boolean IS_PURCHASED = false;
	
	public static void onCreate(Activity activity) {
		mainActivity = (GameActivity)activity;
		
		System.out.println("====================== IAPManagerGame onCreate\n");
		
        // The delegate is registered before IAPManager.onCreate, so callbacks fired from then on
        // already reach this class.
        IAPManager.setResponseDelegate(new IAPManager.ResponseDelegate() {
			
			@Override
			public void setIAPList(String[] IAPListIDs, int IAPListLen, int tmobileGameId, int tmobileMRCIndex,
					int tmobileFullGameIndex) {
				IAPManagerGame.setIAPList(IAPListIDs, IAPListLen, tmobileGameId, tmobileMRCIndex, tmobileFullGameIndex);
			}
			
			@Override
			public void callIAPWithNetworkError() {
				IAPManagerGame.callIAPWithNetworkError();
			}
			
			@Override
			public void setIAPPricesAndApplicationDesc(String[] prices, String appDesc) {
				IAPManagerGame.setIAPPricesAndApplicationDesc(prices, appDesc);
			}
			
			@Override
			public void PurchaseResponse(String productId, int state) {
				System.out.println("====================== IAPManagerGame PurchaseResponse\n");
				IAPManagerGame.PurchaseResponse(productId, state);
			}
			
			@Override
			public void setPurchaseFailedText(String error) {
				IAPManagerGame.setPurchaseFailedText(error);
			}
		});
		
        IAPManager.onCreate(activity);
	}
	
	public static void Init() {
		IAPManager.Init();
	}

    public static void onStart(RelativeLayout parentView) {
    	IAPManager.onStart(parentView);
    }
    
    public static void onStop() {
    	IAPManager.onStop();
    }
    
    public static void onPause() {
    	IAPManager.onPause();
    }
    
    public static void onResume() {
    	IAPManager.onResume();
    }

    public static void onDestroy() {
    	IAPManager.onDestroy();
    }
    public static void restoreData()
    {
    	IAPManager.restoreData();
    }
    public static void checkProductsState()
    {
    	IAPManager.checkProductsState();
    }
    
	public static void GetPricingInfo()
	{
		IAPManager.GetPricingInfo();
	}
	public static void GetAllTMobileInfo()
	{
		IAPManager.GetAllTMobileInfo();
	}
	public static void GetTMobileGameDescription()
	{
		IAPManager.GetTMobileGameDescription();
	}
	public static void RequestProduct(String productId)
	{
		IAPManager.RequestProduct(productId);
	}
	/**
	 * Looks up the product's id string by its list position and requests that id. An index outside
	 * the list throws from get.
	 */
	public static void RequestProduct(int productIdIndex)
	{
		String productId = new String( IAPManager.getProducts().get(productIdIndex).id );
		RequestProduct(productId);
	}
	public static boolean TMobileStartGameUpdate()
	{
		return IAPManager.TMobileStartGameUpdate();
	}
	public static void InitProductInfos()
	{
		IAPManager.InitProductInfos();
	}
    
    public static void PurchaseResponse(String productId, int state)
    {
		// The log line itself reads product 7, so a shorter product list throws before the switch.
		Log.d(TAG, " !!!!!!!!!! PURCHASERESPONSE: " + productId + " state: " + state + " ---> " + IAPManager.getProducts().get(PRODUCT_ID_FULL_VERSION).id);
		switch(state)
		{
			// A cancel and a refund are both reported as refunded. Any other state, such as a
			// failure, is ignored.
			case IAPManager.CBPURCHASE_USERCANCELLED:
			case IAPManager.CBPURCHASE_REFUNDED:
				Utils.PurchaseResponse(GameRenderer.cbMarketPtr, productId, NDKJavaLink.CBPURCHASE_REFUNDED, 1);
				break;
			case IAPManager.CBPURCHASE_PURCHASED:
				// Every successful purchase is reported to native code. The full-version check
				// that follows only affects analytics.
				Utils.PurchaseResponse(GameRenderer.cbMarketPtr, productId, NDKJavaLink.CBPURCHASE_PURCHASED, 1);
				if(productId.equals(IAPManager.getProducts().get(PRODUCT_ID_FULL_VERSION).id) &&
						GameActivity.flurry_isFull == false) {
					GameActivity.flurry_isFull = true;
					GameActivity.saveFlurryPrefs();
					HashMap<String,String> flurry_full = new HashMap<String, String>();
					flurry_full.put("FULL", "Google");
					FlurryAgent.onEvent("isFull_event", flurry_full);
					System.out.println("Send FLURRY: isFull_event -> Google");
				}
				break;
			default:
				break;
		}
    }
    public static void callIAPWithNetworkError()
    {
    	
    }
    public static void setIAPPricesAndApplicationDesc(String[] prices, String appDesc)
    {
    	
    }
    /**
     * Implemented in native code; the delegate's setIAPList reaches it directly.
     */
    public static native void setIAPList(String[] IAPListIDs, int IAPListLen, int tmobileGameId, int tmobileMRCIndex, int tmobileFullGameIndex);
    public static void setPurchaseFailedText(String error)
    {
    	
    }
}
