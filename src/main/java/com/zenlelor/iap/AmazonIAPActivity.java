/*
 * Wraps Amazon's PurchasingManager around the product list from IAPManager.getIAPList(), keeping
 * one owned flag per product that survives restarts in the FMK_AMAZON_PREFS preferences.
 * RegisterObserver has to come before any request, or the responses never reach this object. The
 * restore runs in two steps: InitiateGetUserIdRequest, then onGetUserIdResponse asks for the
 * purchase updates, and onPurchaseUpdatesResponse stores and reports them. Prices flow from
 * initProductInfos to onItemDataResponse, and getPricingInfo passes them to IAPManager.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.briverio.game.natives.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Amazon store wrapper, the sibling of SamsungIAPActivity. Responses come to the registered
 * observer on the main thread. A purchase made with the game's market pointer is answered to
 * the game with that pointer; any other response goes through IAPManager.
 */
public class AmazonIAPActivity implements PurchasingObserver {

    private static final String TAG = "AmazonIAPActivity";
    private static final String FMK_AMAZON_PREFS = "FMK_AMAZON_PREFS";

    private final Activity mainActivity;
    private final String[] m_pIAPIds;
    private final String[] m_pIAPPrices;
    /**
     * Parallel to m_pIAPIds, holding 1 for owned and 0 for not owned, and saved under each sku as
     * the key.
     */
    private final int[] m_pProductsState;
    // Purchase requests from the game, by sku: the market pointer to answer with
    private final Map<String, Integer> marketPtrs = new HashMap<String, Integer>();

    public AmazonIAPActivity(Activity activity) {
        mainActivity = activity;
        m_pIAPIds = IAPManager.getIAPList();
        // Each entry stays null until onItemDataResponse fills it, so getPricingInfo called before
        // that passes nulls on.
        m_pIAPPrices = new String[m_pIAPIds.length];
        m_pProductsState = new int[m_pIAPIds.length];
        SharedPreferences settings = mainActivity.getSharedPreferences(FMK_AMAZON_PREFS, Context.MODE_PRIVATE);
        for (int i = 0; i < m_pIAPIds.length; i++) {
            // A sku never saved reads as 0, so on a first run every product starts as not owned.
            m_pProductsState[i] = settings.getInt(m_pIAPIds[i], 0);
        }
    }

    public void RegisterObserver() {
        PurchasingManager.registerObserver(this);
    }

    public void UnregisterObserver() {
        PurchasingManager.unregisterObserver(this);
    }

    /**
     * Starts the restore: the user's entitlements are asked for once the user is known.
     */
    public void InitiateGetUserIdRequest() {
        PurchasingManager.initiateGetUserIdRequest();
    }

    public static void initProductInfos() {
        PurchasingManager.initiateItemDataRequest(new HashSet<String>(Arrays.asList(IAPManager.getIAPList())));
    }

    public void checkProductsState() {
        for (int i = 0; i < m_pIAPIds.length; i++) {
            // Reports the cached flags without asking the store, and a 0 is reported as refunded
            // rather than failed.
            IAPManager.PurchaseResponse(m_pIAPIds[i], m_pProductsState[i] == 1 ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_REFUNDED);
        }
    }

    public void getPricingInfo() {
        IAPManager.setIAPPricesAndApplicationDesc(m_pIAPPrices, null);
    }

    public void MakeRequestPurchase(String sku) {
        if (AppConfig.debugging) Log.d(TAG, "MakeRequestPurchase() : sku = " + sku);
        PurchasingManager.initiatePurchaseRequest(sku);
    }

    public void MakeRequestPurchase(String sku, int marketPtr) {
        // A second request for the same sku before its answer replaces the pointer, so only the
        // latest pointer gets answered.
        marketPtrs.put(sku, marketPtr);
        MakeRequestPurchase(sku);
    }

    public void onGetUserIdResponse(String userId) {
        if (AppConfig.debugging) Log.d(TAG, "onGetUserIdResponse() : userId = " + userId);
        PurchasingManager.initiatePurchaseUpdatesRequest();
    }

    public void onItemDataResponse(Map<String, String> prices) {
        for (int i = 0; i < m_pIAPIds.length; i++) {
            // A sku missing from the response keeps its earlier price. Index i is also used on
            // IAPManager.PRODUCTS, which relies on that list having the same order as
            // getIAPList().
            if (prices.containsKey(m_pIAPIds[i])) {
                m_pIAPPrices[i] = prices.get(m_pIAPIds[i]);
                IAPManager.PRODUCTS.get(i).price = m_pIAPPrices[i];
            }
        }
    }

    /**
     * Reports the state of each maintained product, as Samsung's restore does.
     */
    public void onPurchaseUpdatesResponse(Set<String> entitledSkus) {
        for (int i = 0; i < m_pIAPIds.length; i++) {
            // Products that are not maintained keep their stored flag and are not reported.
            if (IAPManager.PRODUCTS.get(i).isMaintained) {
                // A maintained product missing from the entitled set is cleared to 0 and reported
                // refunded.
                m_pProductsState[i] = entitledSkus.contains(m_pIAPIds[i]) ? 1 : 0;
                IAPManager.PurchaseResponse(m_pIAPIds[i], m_pProductsState[i] == 1 ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_REFUNDED);
            }
        }
        savePrefs();
    }

    public void onPurchaseResponse(String sku, boolean purchased) {
        int state = purchased ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_FAILED;
        // A sku not in the list gives -1, so nothing is stored, but the answer is still sent.
        int i = Arrays.asList(m_pIAPIds).indexOf(sku);
        if (purchased && i != -1) {
            m_pProductsState[i] = 1;
            savePrefs();
        }
        // The pointer is removed so it answers only once. For example, MakeRequestPurchase("x",
        // 42) followed by a successful response leads to Utils.PurchaseResponse(42, "x",
        // CBPURCHASE_PURCHASED, 1).
        Integer marketPtr = marketPtrs.remove(sku);
        if (marketPtr != null) {
            Utils.PurchaseResponse(marketPtr, sku, state, 1);
        } else {
            IAPManager.PurchaseResponse(sku, state);
        }
    }

    private void savePrefs() {
        // Writes every product's flag, not only the one that changed. commit() writes
        // synchronously.
        SharedPreferences.Editor spEdit = mainActivity.getSharedPreferences(FMK_AMAZON_PREFS, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < m_pIAPIds.length; i++) {
            spEdit.putInt(m_pIAPIds[i], m_pProductsState[i]);
        }
        spEdit.commit();
    }
}
