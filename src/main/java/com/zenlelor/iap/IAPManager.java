/*
 * Passes the game's in-app purchase calls to one store provider and reports results back through a
 * delegate. onCreate stores the activity. Init then reloads AppConfig, rebuilds the PRODUCTS list
 * from the iap_products resource, hands the ids and T-Mobile indices to the delegate, and creates
 * the Amazon, T-Mobile or Samsung provider that AppConfig.iapType names. Later calls, such as
 * lifecycle hooks, restore, pricing and purchase requests, branch on iapType and act on that
 * provider, and many of them do nothing while DISABLE_MARKET is set. Results come back through the
 * static methods near the end, which show dialogs on the UI thread and call the delegate when one
 * is set.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IAPManager {

    // Observer States
    public static final int CBPURCHASE_USERCANCELLED = 0;
    /**
     * These state codes are passed to PurchaseResponse and handed unchanged to the delegate.
     */
    public static final int CBPURCHASE_FAILED = 1;
    public static final int CBPURCHASE_PURCHASED = 2;
    public static final int CBPURCHASE_REFUNDED = 3;

    // TMobile states
    public static final int CBPURCHASE_MRC_DEMO = 4;
    /**
     * While this is false, onResume does not ask the T-Mobile provider to recheck products.
     */
    public static boolean m_bRestoreCalled = false;
    public static boolean m_bTMobileStartGameUpdate = false;
    // tag for debug messages
    private static final String TAG = "IAPManager";
    // Interface for the response from the market
    private static ResponseDelegate responseDelegate = null;
    static Activity mainActivity = null;
    private static boolean USE_SYSTEM_MSG = false;
    // Node names in the iap_products resource
    private static final String PRODUCTS_XML_PRODUCT_TAG = "product";
    private static final String PRODUCTS_XML_ID_ATTR = "id";
    private static final String PRODUCTS_XML_TYPE_ATTR = "type";
    // Purchase request issued, but not acknowledged or received
    private static String lastProductId = null;
    /**
     * The order of this list fixes the index that RequestProduct(int) uses and the order of the
     * ids that getIAPList returns.
     */
    public static ArrayList<IAPProductData> PRODUCTS =
            new ArrayList<IAPProductData>();
    private static AmazonIAPActivity amazonIAPActivity;
    private static TMobileIAPActivity tmobileIAPActivity;
    private static SamsungIAPActivity samsungIAPActivity;

    public static ArrayList<IAPProductData> getProducts() {
        return PRODUCTS;
    }

    public static AmazonIAPActivity getAmazonIAPActivity() {
        return amazonIAPActivity;
    }

    /**
     * This must run before Init, because InitProductData, showMessage and MessageDialog all use
     * mainActivity.
     */
    public static void onCreate(Activity act) {

        if (AppConfig.debugging) Log.d(TAG, "onCreate()");
        mainActivity = act;
    }

    /**
     * The config is loaded first, so iapType and DISABLE_MARKET are known before a provider is
     * created. Each call lists the products afresh.
     */
    public static void Init() {

        if (AppConfig.debugging) Log.d(TAG, "Init()");

        InitProductData();

        // Only the AMAZON, TMOBILE and SAMSUNG types get a provider object here; any other type
        // leaves all three provider fields as they were.
        if (!AppConfig.DISABLE_MARKET) {

            if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
                amazonIAPActivity = new AmazonIAPActivity(mainActivity);
                if (amazonIAPActivity != null) {
                    amazonIAPActivity.RegisterObserver();
                }
            } else if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
                tmobileIAPActivity = new TMobileIAPActivity();
                if (tmobileIAPActivity != null) {
                    tmobileIAPActivity.Initialize(mainActivity);
                }
            }else if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
                samsungIAPActivity = new SamsungIAPActivity();
                if(samsungIAPActivity != null){
                	samsungIAPActivity.Initialize(mainActivity);
                }
            }
        } 
    }

    /**
     * Registers the Amazon observer again after onStop has removed it, and gives the T-Mobile
     * provider the layout rl.
     */
    public static void onStart(RelativeLayout rl) {
    	if (AppConfig.debugging) Log.d(TAG, "onStart()");

        if (!AppConfig.DISABLE_MARKET) {
            if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
                if (amazonIAPActivity != null) {
                    amazonIAPActivity.RegisterObserver();
                }
            } else if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
                if (tmobileIAPActivity != null) {
                    tmobileIAPActivity.setMainLayout(rl);
                }
            }
        }
    }

    public static void onStop() {
        if (AppConfig.debugging) Log.d(TAG, "onStop()");

        if (!AppConfig.DISABLE_MARKET) {
            if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
                if (amazonIAPActivity != null) {
                    amazonIAPActivity.UnregisterObserver();
                }
            }
        }
    }

    public static void onPause() {
        if (AppConfig.debugging) Log.d(TAG, "onPause()");

    }

    public static void onResume() {
        if (AppConfig.debugging) Log.d(TAG, "onResume()");

        if (!AppConfig.DISABLE_MARKET) {
            if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
                if (m_bRestoreCalled == true) {
                    if (tmobileIAPActivity != null) {
                        tmobileIAPActivity.checkProductsState();
                    }
                }
            }
        }
    }

    /**
     * Drops the provider for the current type, so Init must run again before the calls below that
     * use a provider.
     */
    public static void onDestroy() {

        if (AppConfig.debugging) Log.d(TAG, "onDestroy()");

        if (!AppConfig.DISABLE_MARKET) {
            if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
                amazonIAPActivity = null;
            } else if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
                tmobileIAPActivity = null;
            } else if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
                samsungIAPActivity = null;
            }
        }
    }

    /**
     * Each provider restores purchases in its own way: T-Mobile opens its MRC screen, Amazon
     * starts a user id request, and Samsung restores its database.
     */
    public static void restoreData() {

        if (AppConfig.debugging) Log.d(TAG, "restoreData()");

        if (!AppConfig.DISABLE_MARKET) {
            if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
                if (tmobileIAPActivity != null) {
                    if (AppConfig.debugging) {
                        Log.d(TAG, "tmobileIAPActivity.startMrcScreen();");
                    }
                    tmobileIAPActivity.startMrcScreen();
                }
            } else if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
                amazonIAPActivity.InitiateGetUserIdRequest();
            } else if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
            	samsungIAPActivity.restoreDatabase();
            }
        }
    }

    /**
     * Returns the ids of all configured products.
     */
    public static String[] getIAPList() {

        if (AppConfig.debugging) Log.d(TAG, "getIAPList()");

        // Copies the ids in PRODUCTS order, so entry i matches index i of RequestProduct(int); an
        // empty list gives an empty array.
        String[] iapIDs = new String[PRODUCTS.size()];
        for (int i = 0; i < PRODUCTS.size(); i++) {
            IAPProductData product = PRODUCTS.get(i);
            iapIDs[i] = new String(product.id);
        }
        return iapIDs;
    }

    /**
     * These three getters use Integer.parseInt on settings entries, so each entry must hold a
     * decimal int; null or other text throws NumberFormatException.
     */
    public static int getTMobileGameId() {
        return Integer.parseInt(AppConfig.getSetting(AppConfig.Setting.ID.TMOBILE_GAMEID));
    }

    public static int getMRCIAPIndex() {
        return Integer.parseInt(AppConfig.getSetting(AppConfig.Setting.ID.TMOBILE_MRC_INDEX));
    }

    public static int getFullGameIAPIndex() {
        return Integer.parseInt(AppConfig.getSetting(AppConfig.Setting.ID.TMOBILE_FULLGAME_INDEX));
    }

    public static void checkProductsState() {

        if (AppConfig.debugging) Log.d(TAG, "checkProductsState()");

        if (!AppConfig.DISABLE_MARKET) {
            if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
                amazonIAPActivity.checkProductsState();
            } else if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
                tmobileIAPActivity.checkProductsState();
            } else if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
            	samsungIAPActivity.checkProductsState();
	        }	
        }
    }

    public static void GetPricingInfo() {

        if (AppConfig.debugging) Log.d(TAG, "GetPricingInfo()");

    	if (AppConfig.iapType == AppConfig.IAPType.AMAZON)	{
            amazonIAPActivity.getPricingInfo();
    	}
        if (AppConfig.iapType == AppConfig.IAPType.TMOBILE)	{
            tmobileIAPActivity.getPricingInfo();
    	}
        if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
            samsungIAPActivity.getPricingInfo();
        }
    }

    /**
     * These two act only for the TMOBILE type and do nothing for any other.
     */
    public static void GetAllTMobileInfo() {
    	if (AppConfig.iapType == AppConfig.IAPType.TMOBILE)	{
            tmobileIAPActivity.getAllTMobileInfo();
    	}
    }

    public static void GetTMobileGameDescription() {
    	if (AppConfig.iapType == AppConfig.IAPType.TMOBILE)	{
            tmobileIAPActivity.getGameDescription();
    	}
    }

    public static void RequestProduct(String productId) {
        if (AppConfig.debugging) Log.d(TAG, "RequestProduct() : productId = " + productId);

        if (!AppConfig.DISABLE_MARKET) {

            // The id is recorded before dispatch so that PurchaseResponse can tell a request is
            // pending. With DISABLE_MARKET set, nothing is recorded or sent.
            lastProductId = new String(productId);

            if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
                amazonIAPActivity.MakeRequestPurchase(productId);
            } else if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
                tmobileIAPActivity.MakeRequestPurchase(productId);
            } else if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
            	samsungIAPActivity.MakeRequestPurchase(productId);
            }
        }
    }

    /**
     * Looks up the id by position in PRODUCTS, and an index outside 0..size-1 throws
     * IndexOutOfBoundsException. For example, with products a.coins and a.gems, index 1 requests
     * a.gems.
     */
    public static void RequestProduct(int productIdIndex) {

        if (AppConfig.debugging) {
            Log.d(TAG, "RequestProduct() productIdIndex = " + productIdIndex);
        }

        if (!AppConfig.DISABLE_MARKET) {
            IAPManager.RequestProduct(new String(PRODUCTS.get(productIdIndex).id));
        }
    }

    public static boolean TMobileStartGameUpdate() {
        // The tests short-circuit. Any build without a T-Mobile provider returns true at the first
        // test, before the setting is parsed. Otherwise a tmobile.mrc.index of -1 or a set
        // m_bTMobileStartGameUpdate also gives true.
        return (tmobileIAPActivity == null || getMRCIAPIndex() == -1 || m_bTMobileStartGameUpdate);
    }

    private static void InitProductData() {

        if (AppConfig.debugging) Log.d(TAG, "InitProductData()");

        // Setup must fill the settings table before the T-Mobile entries are parsed below.
        AppConfig.Setup(mainActivity);
        InitProductList();

        for (int i = 0; i < PRODUCTS.size(); i++) {
            Log.d(TAG, "PRODUCTS[" + i + "]=" + PRODUCTS.get(i).id);
        }

        Log.d(TAG, "PACKAGE_NAME=" + AppConfig.getSetting(AppConfig.Setting.ID.PACKAGE_NAME));
        // These lines parse the T-Mobile entries for every build type, so all three entries must
        // be present and numeric in iap_settings even when T-Mobile is not used.
        Log.d(TAG, "GAME_ID=" + Integer.parseInt(AppConfig.getSetting(AppConfig.Setting.ID.TMOBILE_GAMEID)));
        Log.d(TAG, "MRC_INDEX=" + Integer.parseInt(AppConfig.getSetting(AppConfig.Setting.ID.TMOBILE_MRC_INDEX)));
        Log.d(TAG, "FULL_INDEX=" + Integer.parseInt(AppConfig.getSetting(AppConfig.Setting.ID.TMOBILE_FULLGAME_INDEX)));
        Log.d(TAG, "DISABLE_AMAZON_QA=" + AppConfig.DISABLE_AMAZON_QA);

        if (AppConfig.iapType == AppConfig.IAPType.GOOGLE) {
            Log.d(TAG, "BUILD TYPE GOOGLE");
        } else if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
            Log.d(TAG, "BUILD TYPE AMAZON");
        } else if (AppConfig.iapType == AppConfig.IAPType.TMOBILE) {
            Log.d(TAG, "BUILD TYPE TMOBILE");
        } else if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
            Log.d(TAG, "BUILD TYPE SAMSUNG");
        }

        // The delegate receives the list only if setResponseDelegate ran before Init.
        IAPManager.setIAPList(getIAPList(), PRODUCTS.size(),
                IAPManager.getTMobileGameId(),
                IAPManager.getMRCIAPIndex(),
                IAPManager.getFullGameIAPIndex());
    }

    private static void InitProductList() {

        if (AppConfig.debugging) Log.d(TAG, "InitProductList()");

        // The list is cleared first so that a repeated Init does not append duplicates.
        PRODUCTS.clear();
        XmlResourceParser productsDataXML =
                mainActivity.getResources().getXml(R.xml.iap_products);
        try {
            int eventType = -1;
            IAPProductData product = null;
            while ((eventType = productsDataXML.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.TEXT:
                        break;
                    // A pending product is committed at the next end tag of any element; for
                    // <product .../> that is its own end tag. Each valid product tag therefore
                    // adds one entry, in document order.
                    case XmlPullParser.END_TAG:
                        if (product != null) {
                            PRODUCTS.add(product);
                            product = null;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        String NodeValue = productsDataXML.getName();
                        if (NodeValue.equalsIgnoreCase(PRODUCTS_XML_PRODUCT_TAG)) {
                            String id = null;
                            String type = null;
                            for (int i = 0; i < productsDataXML.getAttributeCount(); ++i) {
                                String attrname = productsDataXML.getAttributeName(i);
                                String attrvalue = productsDataXML.getAttributeValue(i);
                                if (attrname.equals(PRODUCTS_XML_ID_ATTR)) {
                                    id = attrvalue;
                                } else if (attrname.equals(PRODUCTS_XML_TYPE_ATTR)) {
                                    // Only the exact strings maintained and nonmaintained count.
                                    // Any other type leaves type null, so the tag is skipped, as
                                    // is a tag without an id.
                                    if (attrvalue.equals("nonmaintained") || attrvalue.equals("maintained")) {
                                        type = attrvalue;
                                    }
                                }
                            }
                            if (id != null && type != null) {
                                product = new IAPProductData(id, type.equals("maintained"));
                            }
                        }
                        break;
                }
            }
        } catch (XmlPullParserException ex) {
        } catch (IOException ex) {
        } finally {
            // After a parse or read error, the products added so far stay, and a product that was
            // built but not yet ended is lost.
            productsDataXML.close();
        }
    }

    public static void InitProductInfos() {

        if (AppConfig.debugging) Log.d(TAG, "InitProductInfos()");

        if (AppConfig.iapType == AppConfig.IAPType.AMAZON) {
            // Amazon goes through a static method on its class, while Samsung goes through the
            // instance that Init created.
            AmazonIAPActivity.initProductInfos();
        } else if (AppConfig.iapType == AppConfig.IAPType.SAMSUNG) {
        	samsungIAPActivity.initProductInfos();
        }
    }

    public static void setIAPList(String[] IAPListIDs, int IAPListLen,
                                  int tmobileGameId, int tmobileMRCIndex, int tmobileFullGameIndex) {

        if (AppConfig.debugging) Log.d(TAG, "setIAPList()");

        if (responseDelegate != null) {
            responseDelegate.setIAPList(IAPListIDs, IAPListLen, tmobileGameId, tmobileMRCIndex, tmobileFullGameIndex);
        }
    }

    public static void callIAPWithNetworkError() {

        if (AppConfig.debugging) Log.d(TAG, "callIAPWithNetworkError()");

        // The network-error dialog is shown whether or not a delegate is set.
        showMessage(R.string.NETWORK_ERROR_TITLE,
                R.string.NETWORK_ERROR_CONTENT,
                R.string.BUTTON_OK);

        if (responseDelegate != null) {
            responseDelegate.callIAPWithNetworkError();
        }
    }

    public static void setIAPPricesAndApplicationDesc(String[] prices, String appDesc) {

        if (AppConfig.debugging) Log.d(TAG, "setIAPPricesAndApplicationDesc()");

        if (responseDelegate != null) {
            responseDelegate.setIAPPricesAndApplicationDesc(prices, appDesc);
        }
    }

    public static void PurchaseResponse(String productId, int state) {

        if (AppConfig.debugging) {
            Log.d(TAG, "PurchaseResponse() productId = " + productId + ", state = " + state);
        }

        // For example, after RequestProduct("a.coins") with USE_SYSTEM_MSG true,
        // CBPURCHASE_PURCHASED shows the success dialog and any other state shows the failure
        // dialog. lastProductId is then cleared, so a second response without a new request shows
        // no dialog.
        if (USE_SYSTEM_MSG && lastProductId != null) {
            if (state == CBPURCHASE_PURCHASED) {
                showMessage(R.string.IAP_PURCHASE_SUCCESSFULL_TITLE,
                        R.string.IAP_PURCHASE_SUCCESSFULL_CONTENT,
                        R.string.BUTTON_OK);
            } else {
                showMessage(R.string.IAP_PURCHASE_FAILED_TITLE,
                        R.string.IAP_PURCHASE_FAILED_CONTENT,
                        R.string.BUTTON_OK);
            }
        }

        if (responseDelegate != null) {
            responseDelegate.PurchaseResponse(productId, state);
        }
        lastProductId = null;
    }

    public static void setPurchaseFailedText(String error) {

        if (AppConfig.debugging) Log.d(TAG, "setPurchaseFailedText()");

        if (responseDelegate != null) {
            responseDelegate.setPurchaseFailedText(error);
        }
    }

    public static void showMessage(int idResTitle, int idResMessage, int idResButton) {

        if (AppConfig.debugging) Log.d(TAG, "showMessage()");

        // The strings are resolved on the calling thread. runOnUiThread then runs the dialog at
        // once if already on the UI thread, or queues it there otherwise.
        String title = new String(mainActivity.getString(idResTitle));
        String message = new String(mainActivity.getString(idResMessage));
        String button = new String(mainActivity.getString(idResButton));

        if (AppConfig.debugging) {
            Log.d(TAG, "showMessage() : title = " + title);
            Log.d(TAG, "showMessage() : message = " + message);
            Log.d(TAG, "showMessage() : button = " + button);
        }

        mainActivity.runOnUiThread(new MessageDialog(title, message, button));
    }

    public static void setResponseDelegate(ResponseDelegate delegate) {
        responseDelegate = delegate;
    }

    /**
     * This is the game-side receiver of results. Each forwarding method above skips the call while
     * no delegate is set.
     */
    public interface ResponseDelegate {

        public void setIAPList(String[] IAPListIDs, int IAPListLen,
                               int tmobileGameId, int tmobileMRCIndex,
                               int tmobileFullGameIndex);

        public void callIAPWithNetworkError();

        public void PurchaseResponse(String productId, int state);

        public void setIAPPricesAndApplicationDesc(String[] prices,
                                                   String appDesc);

        public void setPurchaseFailedText(String error);
    }

    /**
     * InitProductList fills only id and isMaintained, so title, description and price stay null
     * there.
     */
    public static class IAPProductData {
        public String id;
        public String reduced_id;
        public String title;
        public String description;
        public String price;
        public boolean isMaintained;

        IAPProductData(String id, String title, String description,
                       String price, boolean maintained) {
            assert (id != null);
            this.id = id;
            // Takes the text after the last dot, so a.b.coins gives coins. An id without a dot
            // gives the whole id, because lastIndexOf returns -1. id must be non-null.
            this.reduced_id = id.substring(id.lastIndexOf(".") + 1);
            this.title = title;
            this.description = description;
            this.price = price;
            this.isMaintained = maintained;
        }

        IAPProductData(String id, boolean maintained) {
            this(id, null, null, null, maintained);
        }
    }
}
