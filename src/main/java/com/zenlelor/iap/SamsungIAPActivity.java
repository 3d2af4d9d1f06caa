/*
 * Bridges the Plasma in-app purchase library to IAPManager: it fetches item details and prices,
 * restores the owned-item list, starts purchases and checks each finished purchase against a
 * verification URL before reporting it. Initialize must run first, since it builds the Plasma
 * object, the Handler that every Plasma request is posted through, the product id list and the
 * persisted ownership states. Plasma answers through the PlasmaListener callbacks, which fill
 * m_pIAPPrices, update m_pProductsState and forward results to IAPManager.PurchaseResponse. A
 * purchase flows from MakeRequestPurchase to onPurchaseItemInitialized, which keeps the ticket,
 * then to onPurchaseItemFinished, which runs verifyWithServer on a background task. Ownership
 * states are saved to SharedPreferences keyed by product id so they survive restarts.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Registered with Plasma as its listener in Initialize; the activity, the product id array, the
 * HTTP client and the Handler are static, so they are shared by every instance.
 */
public class SamsungIAPActivity implements PlasmaListener
{	
	// IAB Configuration
	private static final String						TAG = "SamsungIAPActivity";
	/**
	 * Item group id handed to the Plasma constructor in Initialize.
	 */
	private static final String 					__ITEM_GROUP_ID                         = "ITEM_GROUP_ID_PLACEHOLDER";
	/**
	 * Passed together with 1 to both list requests to bound how many entries one call asks for.
	 */
	private static final int      					__ITEM_LIST_REQUEST_COUNT               = 15;
	// Prefs
	private static Activity 						mainActivity;
	/**
	 * SharedPreferences file name read by loadPrefs and written by savePrefs.
	 */
	private static String 							FMK_SAMSUNG_PREFS						= "FMK_PREFS";
	/**
	 * Product ids from IAPManager.getIAPList; every per-product array here is indexed in this same
	 * order, and getProductIndex maps a store item id to that index.
	 */
	static String[] 								m_pIAPIds								= null;
	static DefaultHttpClient						mHTTPClient								= null;
	/**
	 * One GET object reused for every verification; verifyWithServer sets its URI before each
	 * execute.
	 */
	static HttpGet									getRequest								= new HttpGet();
	/**
	 * Price strings per product index; an entry stays null until onItemInformationListReceived
	 * sees the matching item.
	 */
	private 										String[] m_pIAPPrices					= null;
	/**
	 * Ownership per product index: 0 not owned, 1 owned and maintained, 2 bought but not
	 * maintained; loaded from and saved to preferences.
	 */
	private 										int[] m_pProductsState					= null;
	// Samsung
	private 										Plasma __plasma                         = null;
    /**
     * Incremented after each Plasma request so each request carries its own id; it is only changed
     * inside Runnables run on mHandler's thread.
     */
    private 										int                      __transactionId        = 0;
    private 										ArrayList<ItemInformation> __itemInformationList = null;
    private 										ArrayList<PurchasedItemInformation> __purchasedItemInformationList = null;
    /**
     * Ticket from the latest onPurchaseItemInitialized; verifyWithServer builds its request and
     * reports its result from it.
     */
    private 										PurchaseTicket 			__purchaseTicket = null;
    /**
     * Id given to the latest MakeRequestPurchase, reported instead when a failure callback arrives
     * without an item.
     */
    private 										String                   lastRequestedId        = null;
    /**
     * Created in Initialize on the calling thread, so the posted Plasma requests run on that
     * thread's looper.
     */
    static public Handler mHandler = null;
    
	public SamsungIAPActivity()
	{		
	}
	/**
	 * Runs verifyWithServer off the calling thread, since it performs blocking HTTP I/O.
	 */
	private class VerifyWithServerAsyncTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... arg0) {
			verifyWithServer();
			return null;
		}
	}
	 
	/**
	 * Must be called before any other method, as it sets every field the others read. If
	 * IAPManager returns no ids, the market is disabled and neither the prices array nor the
	 * states array is created.
	 */
	public void Initialize(Activity inActivity)
	{
		if (AppConfig.debugging)
		{
		    Log.d(TAG, "Initialize()");
		}
		
	    mainActivity = inActivity;
	    
	    // Create Plasma object
	    __plasma = new Plasma(__ITEM_GROUP_ID, mainActivity);
	    
	    // Set the PlasmaListener class
	    __plasma.setPlasmaListener(this);
	    
	    // Set if using developer mode (non-production mode)
	    __plasma.setDeveloperFlag(1);
	    
	    // Set if showing own progress dialog
	    __plasma.setShowProgressDialog(false);
	    
	    // Initialize internal data
	    __itemInformationList = new ArrayList<ItemInformation>();
	    __purchasedItemInformationList = new ArrayList<PurchasedItemInformation>();
		
	    // new Handler() binds to the looper of the thread that calls Initialize, so that thread
	    // must have one.
	    mHandler = new Handler();
	    m_pIAPIds = IAPManager.getIAPList();
	    
	    if(m_pIAPIds == null)
	    {
	    	AppConfig.DISABLE_MARKET = true;
	    }
	    else
	    {	    
	    	// loadPrefs needs m_pIAPIds, set just above, and it also allocates m_pProductsState.
	    	loadPrefs();	    
	    	m_pIAPPrices = new String[m_pIAPIds.length];
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.samsungapps.plasma.PlasmaListener#onItemInformationListReceived(int, int, java.util.ArrayList)
	 **/
	public void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList)
	{		
		if (AppConfig.debugging) 
		{
		    Log.d(TAG, "onItemInformationListReceived(): transactionId = " + transactionId + ", statusCode = " + statusCode);
		    if(itemInformationList != null)
		    	Log.d(TAG, "onItemInformationListReceived(): itemInformationList.size() = " + itemInformationList.size());
		    else
		    	Log.d(TAG, "onItemInformationListReceived(): itemInformationList == null");
		}
		
		// Only status 0 is treated as success; any other code only logs, leaving prices and
		// product texts as they were.
		switch (statusCode) 
		{
		    case 0:
		    {
		    	if(itemInformationList != null) 
		    	{
		    	    // Cleared so the cached list holds only the latest reply.
		    	    __itemInformationList.clear();

		    	    for (int i = 0; i < itemInformationList.size(); i++) 
		    	    {
		    	    	final ItemInformation item = itemInformationList.get(i);
		    	    	__itemInformationList.add(item);

		    	    	if (AppConfig.debugging) 
			    	    {
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getCurrencyUnit() = " + item.getCurrencyUnit());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getCurrencyUnitHasPenny() = " + item.getCurrencyUnitHasPenny());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getCurrencyUnitPrecedes() = " + item.getCurrencyUnitPrecedes());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getItemDescription() = " + item.getItemDescription());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getItemId() = " + item.getItemId());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getItemName() = " + item.getItemName());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getItemPrice() = " + item.getItemPrice());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getReserved1() = " + item.getReserved1());
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", getReserved2() = " + item.getReserved2());
			    	    }

		    	    	// Check if the item is one of our products
		    	    	final int j = getProductIndex(item.getItemId());
		    	    	
		    	    	if (AppConfig.debugging) 
			    	    {
		    	    		Log.d(TAG, "onItemInformationListReceived(): item = " + i + ", j = " + j);
			    	    }
		    			
		    	    	// An item whose id is not in m_pIAPIds gives -1 and is skipped.
		    	    	// IAPManager.PRODUCTS is read at index j, so it must be in the same order
		    	    	// as m_pIAPIds.
		    	    	if (j != -1) 
						{			    	    		       
		    	    		// The price text comes from string concatenation of getItemPrice;
		    	    		// getPricingInfo later hands this array to IAPManager.
		    	    		m_pIAPPrices[j] = new String("" + item.getItemPrice());
							IAPManager.IAPProductData product = IAPManager.PRODUCTS.get(j);
							product.title = item.getItemName();
							product.description = item.getItemDescription();
							product.price = "" + item.getItemPrice();
						}
		    	    }
		    	}
		    	break;
		    }
		    default:
		    {
		    	Log.d(TAG, "onItemInformationListReceived(): Failed to retrieve the item list");
		    	break;
		    }
		}
	}
	
	/* (non-Javadoc)
	 * @see com.samsungapps.plasma.PlasmaListener#onPurchasedItemInformationListReceived(int, int, java.util.ArrayList)
	 **/
	public void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList) 
	{		
		if (AppConfig.debugging) 
		{
		    Log.d(TAG, "onPurchasedItemInformationListReceived(): transactionId = " + transactionId + ", statusCode = " + statusCode);
		    if(purchasedItemInformationList != null)
		    	Log.d(TAG, "onPurchasedItemInformationListReceived(): purchasedItemInformationList.size() = " + purchasedItemInformationList.size());
		    else
		    	Log.d(TAG, "onPurchasedItemInformationListReceived(): purchasedItemInformationList == null");
		}
		
		// As above, only status 0 changes anything; on any other code the stored states and
		// preferences are left untouched.
		switch (statusCode) 
		{
		    case 0: 
		    {
		    	if (purchasedItemInformationList != null)
		    	{
		    	    __purchasedItemInformationList.clear();
		    	    
		    	    // Every state is reset first, so a product absent from the returned list ends
		    	    // as 0, not owned.
		    	    for (int i = 0; i < m_pIAPIds.length; i++) 
		    	    {
		    	    	m_pProductsState[i] = 0;
		    	    }
		    	    
		    	    for(int i = 0; i < purchasedItemInformationList.size(); i++) 
		    	    {
		    	    	final PurchasedItemInformation item = purchasedItemInformationList.get(i);
		    	    	__purchasedItemInformationList.add(item);
		    	    	
		    	    	if (AppConfig.debugging) 
			    	    {
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getCurrencyUnit() = " + item.getCurrencyUnit());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getCurrencyUnitHasPenny() = " + item.getCurrencyUnitHasPenny());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getCurrencyUnitPrecedes() = " + item.getCurrencyUnitPrecedes());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getItemDescription() = " + item.getItemDescription());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getItemId() = " + item.getItemId());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getItemName() = " + item.getItemName());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getItemPrice() = " + item.getItemPrice());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getReserved1() = " + item.getReserved1());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getReserved2() = " + item.getReserved2());
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", getPaymentId() = " + item.getPaymentId());
			    	    }
		    	    	
		    	    	// Check if the item is one of our products
		    	    	final int j = getProductIndex(item.getItemId());
			    	    
		    	    	if (AppConfig.debugging) 
			    	    {
		    	    		Log.d(TAG, "onPurchasedItemInformationListReceived(): item = " + i + ", j = " + j);
			    	    }
		    			
		    	    	if (j != -1) 
						{			    	    		       
		    	    		// Maintained products get 1 and others 2; the flag comes from
		    	    		// IAPManager.getProducts() at the same index j.
		    	    		if(IAPManager.getProducts().get(j).isMaintained)
							{
		    	    			m_pProductsState[j] = 1;
							}
		    	    		else
							{
		    	    			m_pProductsState[j] = 2;
							}
						}
		    	    }
		    	    
		    	    // Report the state of maintained items
		    	    for (int i = 0; i < m_pIAPIds.length; i++) 
		    	    {
		    	    	// Only maintained products are reported: state 1 gives PURCHASED and any
		    	    	// other value gives REFUNDED, so a maintained product missing from the
		    	    	// list is reported as refunded.
		    	    	if(IAPManager.getProducts().get(i).isMaintained)
						{
		    	    		IAPManager.PurchaseResponse(m_pIAPIds[i], m_pProductsState[i] == 1 ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_REFUNDED);
						}
		    	    }
		    	    
		    	    // Persists the rebuilt states so loadPrefs restores them on the next
		    	    // Initialize.
		    	    savePrefs();
		    	}
		    	break;
		    }
		    default:
		    {
		    	Log.d(TAG, "onPurchasedItemInformationListReceived(): Failed to retrieve the purchase list");
		    	break;
		    }
		}
	}
	
	/* (non-Javadoc)
	 * @see com.samsungapps.plasma.PlasmaListener#onPurchaseItemInitialized(int, int, com.samsungapps.plasma.PurchaseTicket)
	 **/
	public void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket) 
	{
		// Stored before the status check, so even a failed or cancelled start replaces, possibly
		// with null, the ticket that verifyWithServer later reads.
		__purchaseTicket = purchaseTicket;
	    if (AppConfig.debugging) {
		    Log.d(TAG, "onPurchaseItemInitialized(): transactionId = " + transactionId + ", statusCode = " + statusCode);
		    if (purchaseTicket != null) 
		    {
		    	Log.d(TAG, "onPurchaseItemInitialized(): purchaseTicket.getItemId() = " + purchaseTicket.getItemId());
			    Log.d(TAG, "onPurchaseItemInitialized(): purchaseTicket.getParam1() = " + purchaseTicket.getParam1());
			    Log.d(TAG, "onPurchaseItemInitialized(): purchaseTicket.getParam2() = " + purchaseTicket.getParam2());
			    Log.d(TAG, "onPurchaseItemInitialized(): purchaseTicket.getParam3() = " + purchaseTicket.getParam3());
			    Log.d(TAG, "onPurchaseItemInitialized(): purchaseTicket.getPurchaseId() = " + purchaseTicket.getPurchaseId());
			    Log.d(TAG, "onPurchaseItemInitialized(): purchaseTicket.getVerifyUrl() = " + purchaseTicket.getVerifyUrl());
		    }
		}    
		    
	    switch (statusCode)
	    {
	    	// Success reports nothing yet; the outcome comes through onPurchaseItemFinished.
	    	case 0:
	    	{	    
	    		break;
	    	}
	    	// Status 100 is reported as a user cancel; without a ticket the id saved by
	    	// MakeRequestPurchase is used.
	    	case 100:
	    	{
	    		if (purchaseTicket != null) 
	    		{
	    			IAPManager.PurchaseResponse(purchaseTicket.getItemId(), IAPManager.CBPURCHASE_USERCANCELLED);	
	    		}
	    		else
	    		{
	    			IAPManager.PurchaseResponse(lastRequestedId, IAPManager.CBPURCHASE_USERCANCELLED);		
	    		}
	    		break;
	    	}
	    	// Any other status is a failure, reported for the ticket's item or, without a ticket,
	    	// for lastRequestedId.
	    	default:
	    	{
	    		if (purchaseTicket != null) 
	    		{
	    			IAPManager.PurchaseResponse(purchaseTicket.getItemId(), IAPManager.CBPURCHASE_FAILED);   		
	    		}
	    		else
	    		{
	    			IAPManager.PurchaseResponse(lastRequestedId, IAPManager.CBPURCHASE_FAILED);		    			
	    		}
	    		break;	
	    	}
	    }
	}

	/* (non-Javadoc)
	 * @see com.samsungapps.plasma.PlasmaListener#onPurchaseItemFinished(int, int, com.samsungapps.plasma.PurchasedItemInformation)
	 **/
	public void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchasedItemInformation) 
	{			
	    if (AppConfig.debugging) 
	    {
		    Log.d(TAG, "onPurchaseItemFinished(): transactionId = " + transactionId + ", statusCode = " + statusCode);
		    if (purchasedItemInformation != null) 
		    {
		    	Log.d(TAG, "onPurchaseItemFinished(): getCurrencyUnit() = " + purchasedItemInformation.getCurrencyUnit());
		    	Log.d(TAG, "onPurchaseItemFinished(): getCurrencyUnitHasPenny() = " + purchasedItemInformation.getCurrencyUnitHasPenny());
		    	Log.d(TAG, "onPurchaseItemFinished(): getCurrencyUnitPrecedes() = " + purchasedItemInformation.getCurrencyUnitPrecedes());
		    	Log.d(TAG, "onPurchaseItemFinished(): getItemDescription() = " + purchasedItemInformation.getItemDescription());
		    	Log.d(TAG, "onPurchaseItemFinished(): getItemId() = " + purchasedItemInformation.getItemId());
		    	Log.d(TAG, "onPurchaseItemFinished(): getItemName() = " + purchasedItemInformation.getItemName());
		    	Log.d(TAG, "onPurchaseItemFinished(): getItemPrice() = " + purchasedItemInformation.getItemPrice());
		    	Log.d(TAG, "onPurchaseItemFinished(): getReserved1() = " + purchasedItemInformation.getReserved1());
		    	Log.d(TAG, "onPurchaseItemFinished(): getReserved2() = " + purchasedItemInformation.getReserved2());
		    	Log.d(TAG, "onPurchaseItemFinished(): getPaymentId() = " + purchasedItemInformation.getPaymentId());
		    }  
		    else
		    {
		    	Log.d(TAG, "onPurchaseItemFinished(): purchasedItemInformation == null");		    	
		    }
		}
	    
	    switch (statusCode)
	    {
	    	// Nothing is reported here; verifyWithServer decides PURCHASED or FAILED using the
	    	// ticket kept by onPurchaseItemInitialized, so that callback must have delivered a
	    	// ticket first.
	    	case 0: 
	    	{
				new VerifyWithServerAsyncTask().execute();
	    		break;
	    	}
	    	case 100:
	    	{
	    		if (purchasedItemInformation != null) 
	    		{
	    			IAPManager.PurchaseResponse(purchasedItemInformation.getItemId(), IAPManager.CBPURCHASE_USERCANCELLED);
	    		}
	    		else
	    		{
	    			IAPManager.PurchaseResponse(lastRequestedId, IAPManager.CBPURCHASE_USERCANCELLED);		
	    		}
	    		break;
	    	}
	    	// Any status other than 0 and 100 is a failure, reported for the finished item's id
	    	// or, if that is null, lastRequestedId.
	    	default:
	    	{
	    		if (purchasedItemInformation != null)
	    		{
	    			Log.d(TAG, "onPurchaseItemFinished(): default: purchasedItemInformation != null");
	    			IAPManager.PurchaseResponse(purchasedItemInformation.getItemId(), IAPManager.CBPURCHASE_FAILED);	
	    		}
	    		else
	    		{
	    			Log.d(TAG, "onPurchaseItemFinished(): default: purchasedItemInformation == null");
	    			IAPManager.PurchaseResponse(lastRequestedId, IAPManager.CBPURCHASE_FAILED);	
	    		}
	    		break;
	    	}
	    }
	}
	
	/**
	 * Asks Plasma for the owned-item list; the answer arrives in
	 * onPurchasedItemInformationListReceived, which rebuilds, reports and saves the states.
	 */
	public void restoreDatabase()
	{
		if (AppConfig.debugging)
		{
		    Log.d(TAG, "restoreDatabase()");
		}
		
	    // Posted so the Plasma call and the transaction id increment run on the Handler's thread
	    // whichever thread calls this.
	    mHandler.post(new Runnable() {
			public void run() {
			    __plasma.requestPurchasedItemInformationList(__transactionId++, 1, __ITEM_LIST_REQUEST_COUNT);
			}
	    });
	}
	
	/**
	 * Starts a purchase for itemId; results arrive through onPurchaseItemInitialized and
	 * onPurchaseItemFinished.
	 */
	public void MakeRequestPurchase(final String itemId)
	{
		if (AppConfig.debugging)
		{
		    Log.d(TAG, "MakeRequestPurchase() : itemId = " + itemId);
		}
		
		// Set before posting so the failure callbacks can fall back to it when the library returns
		// no item.
		lastRequestedId = itemId;
		
		mHandler.post(new Runnable()
		{
			public void run()
			{
				__plasma.requestPurchaseItem(__transactionId++, itemId);
			}
		});
	}
	
	public void getPricingInfo()
	{
		if (AppConfig.debugging) Log.v(TAG, "getPricingInfo()");
		// Passes the prices gathered so far, with null for any not yet received through
		// initProductInfos; the description argument is null.
		IAPManager.setIAPPricesAndApplicationDesc(m_pIAPPrices, null);		
	}
	
	/**
	 * Requests item details; onItemInformationListReceived fills m_pIAPPrices and the IAPManager
	 * product texts.
	 */
	public void initProductInfos()
	{
		if (AppConfig.debugging) Log.v(TAG, "initProductInfos()");
		
	    mHandler.post(new Runnable() {
			public void run() {
			    __plasma.requestItemInformationList(__transactionId++, 1, __ITEM_LIST_REQUEST_COUNT);
			}
	    });	
	}
	
	public void loadPrefs()
	{
		if (AppConfig.debugging)
		{
		    Log.d(TAG, "loadPrefs()");
		}
		
		// Needs mainActivity, so this only works after Initialize has set it.
		SharedPreferences settings = mainActivity.getSharedPreferences(FMK_SAMSUNG_PREFS, Context.MODE_PRIVATE);
		if(settings == null || m_pIAPIds == null)
		    return;
		
		// Allocated only once; later calls overwrite the existing array in place.
		if(m_pProductsState == null)
			m_pProductsState = new int[m_pIAPIds.length];
		
		for (int i = 0; i < m_pIAPIds.length; i++) 
		{
			// The product id is the key; an id never saved reads as 0, not owned.
			m_pProductsState[i] = settings.getInt(m_pIAPIds[i], 0);
		}
	}
	
	public void savePrefs()
	{
		if (AppConfig.debugging) 
		{
		    Log.d(TAG, "savePrefs()");
	    }
		
		SharedPreferences settings = mainActivity.getSharedPreferences(FMK_SAMSUNG_PREFS, Context.MODE_PRIVATE);
		if(settings != null)
		{
		    SharedPreferences.Editor spEdit = settings.edit();
		    if (m_pIAPIds != null)
		    {
				for (int i = 0; i < m_pIAPIds.length; i++) 
				{
				    // Writes one int per product id, the same keys loadPrefs reads.
				    spEdit.putInt(m_pIAPIds[i], m_pProductsState[i]);
				}
			}
		    // commit writes before returning and returns a success flag, which is ignored here.
		    spEdit.commit();
		}
	}
	
	/*
	 * Find the IAP product selected
	 */
	private int getProductIndex(String productId) 
	{
		// Linear scan over m_pIAPIds; returns the first matching index, or -1 when the id is not
		// one of the products.
		int iapId = -1;
		
		for (int i = 0; i < m_pIAPIds.length; i++) 
		{
			if(productId.equals(m_pIAPIds[i]))
			{
			    // found it!
			    iapId = i;
			    break;
			}
		}
		
		return iapId;
	}
	
	/**
	 * Re-reports every product's stored state, maintained or not: 1 as PURCHASED, anything else,
	 * including 2, as REFUNDED.
	 */
	public void checkProductsState() 
	{		
		for (int i = 0; i < m_pIAPIds.length; i++) 
		{
			if (AppConfig.debugging) 
		    {
				Log.v(TAG, "checkProductsState() : m_pProductsState["+i+"] = " + m_pProductsState[i] );
		    }
			IAPManager.PurchaseResponse(m_pIAPIds[i], m_pProductsState[i] == 1 ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_REFUNDED);
		}
	}
	
	/**
	 * Creates the shared client lazily; since mHTTPClient is static, one client serves every
	 * instance.
	 */
	void initConnection()
	{
		if(mHTTPClient == null)
		{
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read timeouts are both 10000 ms, so a stalled verification fails after
			// about ten seconds per phase.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			SchemeRegistry cSchemeRegistry = new SchemeRegistry();
			// Only the plain http scheme on port 80 is registered with this client.
			cSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			// A thread-safe manager, as the client is used from AsyncTask worker threads.
			ClientConnectionManager mgr = new ThreadSafeClientConnManager(httpParameters, cSchemeRegistry);

			mHTTPClient = new DefaultHttpClient(mgr, httpParameters);
		}
	}
	
	/**
	 * Scans the text for a status value without a JSON parser. Example: for {"status":"true"} the
	 * text from "status" is status":"true"}; ':' is at 7, plus 2 skips it and the opening quote,
	 * leaving true"}; the next quote is at 4, and the first four characters contain true, so the
	 * result is true.
	 */
	private boolean isStatusTrue(String response)
	{
		boolean isSuccess = false;
		String temp = response;
	
		// Getting the string that contains status
		int indexStart = temp.indexOf("status");
		// No status key means failure.
		if(indexStart < 0)
		{
			Log.d(TAG, "isStatusTrue(): FALSE");
			return isSuccess;
		}
		temp = temp.substring(indexStart);
		// Getting the string that contains status true/false
		// and finding the value
		indexStart = temp.indexOf(':') + 2;
		temp = temp.substring(indexStart);
		// The value must be followed by a quote; with no quote indexEnd is -1 and the result is
		// false.
		int indexEnd = temp.indexOf('\"');
		if(indexEnd >= 0 && temp.substring(0,indexEnd).contains("true"))
		{
			Log.d(TAG, "isStatusTrue(): TRUE");
	    	isSuccess = true;
	    }
	    else
	    {
			Log.d(TAG, "isStatusTrue(): FALSE");
	    }
	
		return isSuccess;
    }
	
	/**
	 * Runs on the VerifyWithServerAsyncTask thread. Builds a GET URL from the ticket's verify URL,
	 * its three params and its purchase id, reads the reply and reports PURCHASED only when
	 * isStatusTrue accepts it; a non-200 reply or any exception leaves the text empty and is
	 * reported as FAILED.
	 */
	private void verifyWithServer()
	{
	    /** Verify the results with Samsung Verification server */
        
        String request_url = __purchaseTicket.getVerifyUrl();
        request_url += "?param1=" + __purchaseTicket.getParam1();
        request_url += "&param2=" + __purchaseTicket.getParam2();
        request_url += "&param3=" + __purchaseTicket.getParam3();
        request_url += "&purchaseID=" + __purchaseTicket.getPurchaseId();                   
        if (AppConfig.debugging)
        {
          Log.d(TAG, "verifyWithServer(): request_url = " + request_url + "###########");
        }
    	
        String out = "";
    	// Ensures the shared client exists before execute.
    	initConnection();
        try {        	    
    		getRequest.setURI(new URI(request_url));

    		HttpResponse resp = mHTTPClient.execute(getRequest);
            if (AppConfig.debugging)
            {
              Log.d(TAG, "verifyWithServer(): resp.getStatusLine().getStatusCode() = " + resp.getStatusLine().getStatusCode());
            }
    		if(resp.getStatusLine().getStatusCode() == 200)
    		{
                InputStream in = resp.getEntity().getContent();
                // Reads at most 2048 bytes into one buffer: each read lands after the bytes so
                // far, and once the buffer is full the next read asks for zero bytes, returns 0
                // and ends the loop, as end of stream (-1) also does.
                byte[] data = new byte[2048];
                int s = 0, totalsize = 0;
    			do {
                    totalsize += s;
    				s = in.read(data, totalsize, data.length - totalsize);
    			} while(s > 0);
        		              
                for (int i = 0; i < totalsize; i ++) {
                    if (Integer.toHexString(data[i] & 0xFF).length() == 1)
                    	out += "0";
                    out += Integer.toHexString(data[i] & 0xFF) + " ";
                }
                out = "";
                // Each byte becomes one char directly, so the text only matches the reply for
                // single-byte characters such as ASCII.
                for (int i = 0; i < totalsize; i ++) {
                    out += (char)data[i];
                }

            }
        } catch (Exception e) {
	    	Log.d(TAG, "HTTP e:" + e.toString());
	        IAPManager.PurchaseResponse(__purchaseTicket.getItemId(), IAPManager.CBPURCHASE_FAILED);       		    	
        }
        
        if (AppConfig.debugging)
        {
          Log.d(TAG, "verifyWithServer(): out = " + out + "#############");
        }
        
        // Empty text covers a non-200 status, an empty body and an exception.
        if(out.length() == 0)
        {
	        IAPManager.PurchaseResponse(__purchaseTicket.getItemId(), IAPManager.CBPURCHASE_FAILED);       		    	
        }
        else if (isStatusTrue(out))
        {
		    // Marks the item as state 1 and persists it before reporting success; the ticket's
		    // item id must be in m_pIAPIds for this index to be valid.
		    m_pProductsState[getProductIndex(__purchaseTicket.getItemId())] = 1;
		    savePrefs();

		    IAPManager.PurchaseResponse(__purchaseTicket.getItemId(), IAPManager.CBPURCHASE_PURCHASED);    		    	
        }
        else
        {
	        IAPManager.PurchaseResponse(__purchaseTicket.getItemId(), IAPManager.CBPURCHASE_FAILED);    		    	
        }	
	}
}
