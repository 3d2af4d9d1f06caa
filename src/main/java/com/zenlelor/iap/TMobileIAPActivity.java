package com.zenlelor.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RelativeLayout;

import com.briverio.game.ROG_OTP;

import java.util.Arrays;

/**
 * T-Mobile carrier billing wrapper, the sibling of SamsungIAPActivity, on the carrier's ROG_OTP
 * library. The carrier calls block, so each runs on its own thread; results are reported through
 * IAPManager.
 */
public class TMobileIAPActivity {

    private static final String TAG = "TMobileIAPActivity";
    private static final String FMK_TMOBILE_PREFS = "FMK_TMOBILE_PREFS";

    private Activity mainActivity;
    private String[] m_pIAPIds;
    private int[] m_pProductsState;

    public TMobileIAPActivity() {
    }

    public void Initialize(Activity inActivity) {
        if (AppConfig.debugging) Log.d(TAG, "Initialize()");

        mainActivity = inActivity;
        m_pIAPIds = IAPManager.getIAPList();
        m_pProductsState = new int[m_pIAPIds.length];
        SharedPreferences settings = mainActivity.getSharedPreferences(FMK_TMOBILE_PREFS, Context.MODE_PRIVATE);
        for (int i = 0; i < m_pIAPIds.length; i++) {
            m_pProductsState[i] = settings.getInt(m_pIAPIds[i], 0);
        }
        ROG_OTP.loadPurchData();
    }

    /**
     * The layout that carrier screens would be shown over; the carrier calls used here show none.
     */
    public void setMainLayout(RelativeLayout rl) {
    }

    /**
     * The restore: validates the game's licence (the monthly recurring charge, MRC) with the
     * carrier, reports the MRC product as bought or as a demo, then every product's state. The
     * game may start updating once this has run.
     */
    public void startMrcScreen() {
        IAPManager.m_bRestoreCalled = true;
        new Thread() {
            @Override
            public void run() {
                boolean valid = ROG_OTP.validate();
                int mrcIndex = IAPManager.getMRCIAPIndex();
                if (mrcIndex != -1) {
                    IAPManager.PurchaseResponse(m_pIAPIds[mrcIndex],
                            valid ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_MRC_DEMO);
                }
                checkProductsState();
                IAPManager.m_bTMobileStartGameUpdate = true;
            }
        }.start();
    }

    public void checkProductsState() {
        for (int i = 0; i < m_pIAPIds.length; i++) {
            IAPManager.PurchaseResponse(m_pIAPIds[i], m_pProductsState[i] == 1 ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_REFUNDED);
        }
    }

    public void getPricingInfo() {
        IAPManager.setIAPPricesAndApplicationDesc(ROG_OTP.pricing(), null);
    }

    public void getAllTMobileInfo() {
        IAPManager.setIAPPricesAndApplicationDesc(ROG_OTP.pricing(), mainActivity.getString(R.string.app_desc));
    }

    public void getGameDescription() {
        IAPManager.setIAPPricesAndApplicationDesc(null, mainActivity.getString(R.string.app_desc));
    }

    public void MakeRequestPurchase(final String productId) {
        if (AppConfig.debugging) Log.d(TAG, "MakeRequestPurchase() : productId = " + productId);

        new Thread() {
            @Override
            public void run() {
                boolean paid = ROG_OTP.purchase(ROG_OTP.getTMOBPID(productId));
                int i = Arrays.asList(m_pIAPIds).indexOf(productId);
                if (paid && i != -1) {
                    m_pProductsState[i] = 1;
                    savePrefs();
                }
                IAPManager.PurchaseResponse(productId,
                        paid ? IAPManager.CBPURCHASE_PURCHASED : IAPManager.CBPURCHASE_FAILED);
            }
        }.start();
    }

    private void savePrefs() {
        SharedPreferences.Editor spEdit = mainActivity.getSharedPreferences(FMK_TMOBILE_PREFS, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < m_pIAPIds.length; i++) {
            spEdit.putInt(m_pIAPIds[i], m_pProductsState[i]);
        }
        spEdit.commit();
    }
}
