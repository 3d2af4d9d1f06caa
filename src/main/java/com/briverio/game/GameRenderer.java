/*
 * Drives the native game from the GL render thread. Each frame, once drawing is unpaused and
 * GameActivity.framesAfterInterr has reached 7, it runs native setup on first use, feeds
 * controller, touch and key input into InputMgr, then updates and renders the game. After
 * rendering it passes any purchase request waiting in the static billing fields to the store
 * backend chosen by AppConfig.buildType. Other threads meet the render thread in two places: event
 * lists guarded by this renderer's monitor, and static fields such as billingProductId and
 * m_bLaunchMNGActivity that are set elsewhere and read here on the next frame. init hands the
 * native side whatever scrWidth and scrHeight onSurfaceChanged last stored.
 */
package com.briverio.game;

import android.content.res.AssetManager;
import android.util.Log;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.briverio.game.natives.FileMgr;
import com.briverio.game.natives.Game;
import com.briverio.game.natives.InputMgr;
import com.briverio.game.natives.Utils;
import com.briverio.mnglist.MNGListActivity;

import java.io.File;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	/**
	 * Other threads add to these lists through queueTouchEvent and queueKeyEvent, and onDrawFrame
	 * empties them in FIFO order; every access synchronizes on this renderer.
	 */
	private ArrayList<MyTouchEvent> myTouchEventQueue = new ArrayList<MyTouchEvent>();
	private ArrayList<MyKeyEvent> myKeyEventQueue = new ArrayList<MyKeyEvent>();
	
	private static final String TAG = "REVORENDERER";
	private AssetManager	assetManager;
	/**
	 * Set by init. onSurfaceCreated reads it to decide whether the native game holds textures that
	 * must be reloaded into a new GL context.
	 */
	public static boolean lib_loaded = false;
	/**
	 * Static, so the native setup in init runs at most once per process. initDone is per instance,
	 * so a new renderer still calls init once, which then only sets the flags.
	 */
	public static boolean called_init = false;
	private boolean initDone;
	GameView mView;

	/**
	 * Pending-purchase handoff: MakePurchase fills these fields and the next processed frame sends
	 * the request, then clears them. A non-null billingProductId means a request is waiting.
	 * cbMarketPtr is not cleared and is later passed back to Utils.PurchaseResponse.
	 */
	public static int cbMarketPtr = 0;
	public static String billingProductId = null;
	public static String billingDevPayload = null;
	
	/**
	 * Used together with restoreLocalsNeeded: when that flag is true, the next processed frame
	 * restores the transaction for this product id and clears the flag.
	 */
	public static String s_sProductIdLocalRestore;
	public static final int GOOGLE_PURCHASE_NONE = 0;
	public static final int GOOGLE_PURCHASE_MENU = 1;
	public static final int GOOGLE_PURCHASE_RESPONSE = 2;
	public static int s_iPurchaseFromMenu = GOOGLE_PURCHASE_NONE;
	public static boolean restoreLocalsNeeded = false;
	
	/**
	 * Set by NDKJavaLink for CMD_SHOW_MNG. It is read on the render thread so the activity can be
	 * started with this frame's GL object and the current screen size.
	 */
	public static boolean m_bLaunchMNGActivity = false;
	
	GameActivity object;
	
	/**
	 * Landscape size stored by onSurfaceChanged, with some heights and widths snapped to standard
	 * values; both are 0 until the first call.
	 */
	private int scrWidth;
	private int scrHeight;

	public GameRenderer(AssetManager assManager, GameView view) {
		assetManager = assManager;
		mView = view;
		initDone = false;
	}
	
	public void setMainObject(GameActivity obj) {
		object = obj;
	}
	
	public void init(AssetManager assetManager) {		
		lib_loaded = true;
		
		// Register, InitAll and SetResolution run first. The folder paths are set next, so they
		// are already in place when Game.Init runs last.
		if(!called_init) {
			Utils.Register();
			Utils.InitAll();
			Utils.SetResolution(scrWidth, scrHeight);
		
			// The data folder sits inside the document folder, so mkdirs on it also creates the
			// document folder, and the second check then finds that folder present.
			String datafolder = GameActivity.writeFolderPath + "/assets";
			String docfolder = GameActivity.writeFolderPath;
			File dataFolder = new File(datafolder);
			if(dataFolder.exists() == false) {
				dataFolder.mkdirs();
			}
			
			File docFolder = new File(docfolder);
			if(docFolder.exists() == false) {
				docFolder.mkdirs();
			}
			FileMgr.SetAppDir(datafolder);
			FileMgr.SetDocDir(docfolder);
			FileMgr.SetApkPath(GameActivity.apkFilePath);
			Game.Init();
			
			// The freemium flag is 0 only when a device-specific build runs on its matching
			// device, and 1 otherwise. A build type not listed here, for example the Samsung one,
			// gets no SetFreemium call.
			if( AppConfig.buildType == AppConfig.BUILD_TYPE_AMAZON_IAP ) {
				if (GameActivity.isKindle()) {
					Utils.SetFreemium(0);
				} else {
					Utils.SetFreemium(1);
				}
				
				// This only starts the user-id request; the answer arrives later through the
				// purchasing library's callbacks.
				PurchasingManager.initiateGetUserIdRequest();
			}
			else if( AppConfig.buildType == AppConfig.BUILD_TYPE_GOOGLE ) {
				Utils.SetFreemium(1);
				if (GameActivity.selfreference.billingAction.billingSupported) {
					GameActivity.selfreference.billingAction.restoreDatabase();
				}
			}
			else if( AppConfig.buildType == AppConfig.BUILD_TYPE_NOOK ) {
				if (GameActivity.isNook()) {
					Utils.SetFreemium(0);
				} else {
					Utils.SetFreemium(1);
				}
			}
			else if( AppConfig.buildType == AppConfig.BUILD_TYPE_TMOBILE3PG )
			{
				Utils.SetFreemium(1);
				// loadPurchData runs on the render thread before MakeTMobValidatePrice starts its
				// background thread.
				ROG_OTP.loadPurchData();
				MakeTMobValidatePrice();
			}
		}
		// Set even when the block was skipped, so a second renderer only sets flags here.
		called_init = true;
		initDone = true;
	}
	
	
	
	/**
	 * Returns true on every call, whether or not the frame was drawn.
	 */
	public boolean onDrawFrame(GL10 gl) {
		if(GameActivity.m_bPauseDraw == false) {
			// After the counter is reset to 0, calls at counts 0 to 6 only increment it, so seven
			// frames are skipped and the eighth does the work.
			if(GameActivity.framesAfterInterr >= 7) {
				if(!initDone) {
					init(assetManager);
				}
				
				if( AppConfig.buildType == AppConfig.BUILD_TYPE_SAMSUNG
				    && IAPManagerGame.m_bRestoreCalled == false ) {
					// The flag is set on the render thread before posting, so the IAP setup is
					// queued once even though it runs later on the main thread.
					IAPManagerGame.m_bRestoreCalled = true;
					// run the IAP setup on the main thread
					GameActivity.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							IAPManagerGame.Init(); // same as IAPManager.Init();
							IAPManagerGame.restoreData();
							IAPManagerGame.InitProductInfos();
						}
					});
				}
				
				if (restoreLocalsNeeded == true) {
					object.billingAction.restoreLocalTransaction(s_sProductIdLocalRestore);
					restoreLocalsNeeded = false;
				}
				
				// The controller's right stick is sent as joystick 0.
				if (GameActivity.hasSamsungController())
			    {
			        if(GameActivity.SamsungController.isRightJoystickDataValid())
			        {
			            InputMgr.AddJoystickEvent(0,
			            		GameActivity.SamsungController.xR_analog,
			            		GameActivity.SamsungController.yR_analog);
			        }
			    }
		
			    // When both axes are exactly 0, no event is sent, so a centred stick adds nothing.
			    if( AppConfig.buildType == AppConfig.BUILD_TYPE_GOOGLE && !AppConfig.DISABLE_MOGA )
			    {
			    	// first joystick
			    	if(GameActivity.PMControllerState.x0_analog != 0.0f
			    			|| GameActivity.PMControllerState.y0_analog != 0.0f) {
			    	    InputMgr.AddJoystickEvent(0,
			    	    		GameActivity.PMControllerState.x0_analog,
			    	    		GameActivity.PMControllerState.y0_analog);
			    	}
			    	
			    	// second joystick
			    	if(GameActivity.PMControllerState.x1_analog != 0.0f
			    			|| GameActivity.PMControllerState.y1_analog != 0.0f) {
			    	    InputMgr.AddJoystickEvent(1,
			    	    		GameActivity.PMControllerState.x1_analog,
			    	    		GameActivity.PMControllerState.y1_analog);
			    	}
			    	
			    }
			    
				// Both queues are emptied before Game.Update, so the update sees all input
				// received since the last frame. Touch events are sent before key events.
				MyTouchEvent te;
				while((te = getTouchEvent()) != null) {
					InputMgr.AddTouchEvent(te.x, te.y, te.type, te.id);
				}
				MyKeyEvent ke;
				while((ke = getKeyEvent()) != null) {
					InputMgr.AddKeyEvent(ke.keyCode, ke.type);
		
				}
				Game.Update();
				Game.Render();
				
			    // Dispatch comes after Render, so a request recorded through MakePurchase during
			    // this frame's Update or Render is sent in the same frame.
			    if( AppConfig.buildType == AppConfig.BUILD_TYPE_AMAZON_IAP )
			    {	
					if( billingProductId != null ) {
						// This backend receives no developer payload.
						object.m_pAmazonIAPInstance.MakeRequestPurchase(billingProductId, cbMarketPtr);
						billingProductId = null;
						billingDevPayload = null;
					}
			    }
			    
			    else if( AppConfig.buildType == AppConfig.BUILD_TYPE_GOOGLE )
			    {
					if( billingProductId != null ) {
						object.billingAction.MakeRequestPurchase(billingProductId,
							billingDevPayload, cbMarketPtr);
						billingProductId = null;
						billingDevPayload = null;
					}
			    }
			    
			    else if( AppConfig.buildType == AppConfig.BUILD_TYPE_TMOBILE3PG )
			    {
					if( billingProductId != null ) {
					
						// The purchase blocks, so it runs on its own thread. That thread reads the
						// static cbMarketPtr when it reports back, not when it is created.
						PurchaseThread pThread = new PurchaseThread();
						pThread.iapID = billingProductId;
						pThread.start();
						
						billingProductId = null;
						billingDevPayload = null;
					}
			    }
			    else if( AppConfig.buildType == AppConfig.BUILD_TYPE_SAMSUNG )
			    {
					if( billingProductId != null ) {
						IAPManagerGame.RequestProduct(billingProductId);
						billingProductId = null;
					}
			    }
		    
			    // The flag is cleared before launching, so each CMD_SHOW_MNG starts the activity
			    // once.
			    if(m_bLaunchMNGActivity) {
			    	m_bLaunchMNGActivity = false;
			    	
			    	MNGListActivity.startMNGListActivity(GameActivity.selfreference, gl, scrWidth, scrHeight);
			    	
			    }
			}
			// Advanced on every unpaused frame, including skipped ones. This is what lets the
			// count reach 7.
			GameActivity.framesAfterInterr++;
		}
		
		return true;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// The size is forced to landscape: a 720x1280 surface becomes 1280x720.
		if(width < height) {
		    int tmp = width;
		    width = height;
		    height = tmp;
		}
		
		scrWidth = width;
		scrHeight = height;
		
		// round some reported sizes up to standard resolutions
		if(height == 562)
			scrHeight = 600;
		else if(height == 762)
			scrHeight = 800;
		else if(height == 986)
			scrHeight = 1024;
		else if(height == 580)
			scrHeight = 600;

		if(width == 562)
			scrWidth = 600;
		else if(width == 762)
			scrWidth = 800;	

	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		System.out.println("On surface created called!");
	
		if(GameActivity.isXperiaPlay) {
			Log.d(TAG, "setProcessTouchpadAsPointer -- only for xperia play");
		    object.setProcessTouchpadAsPointer(true);
		}

		// Textures are reloaded only once init has started the native game; on the first creation
		// there is nothing to reload.
		if (lib_loaded) {
		    Game.ReloadTextures();
		}
	}
	
	public int getScreenWidth() {
	    return scrWidth;
	}
	
	public int getScreenHeight() {
	    return scrHeight;
	}
	
	public boolean mustSwap() {
	    return true;
	}

	/**
	 * Called from other threads; the lock pairs with getTouchEvent on the render thread.
	 */
	public void queueTouchEvent(MyTouchEvent e) {
		synchronized (this) {
			myTouchEventQueue.add(e);
	    }
	}
	
	public void queueKeyEvent(MyKeyEvent e) {
		synchronized (this) {
			myKeyEventQueue.add(e);
	    }
	}
	
	/**
	 * Removes from the front, giving FIFO order, and returns null when the list is empty, which
	 * ends onDrawFrame's drain loop.
	 */
	public MyTouchEvent getTouchEvent() {
		synchronized (this) {
			MyTouchEvent ret = null;
			if(myTouchEventQueue.size() > 0)
				ret = myTouchEventQueue.remove(0);
			return ret;
		}
	}
	
	public MyKeyEvent getKeyEvent() {
		synchronized (this) {
			MyKeyEvent ret = null;
			if(myKeyEventQueue.size() > 0)
				ret = myKeyEventQueue.remove(0);
			return ret;
		}
	}
	
	/**
	 * Only records the request for the next processed frame. A second call before that frame
	 * replaces the first. When DISABLE_MARKET is set, nothing is recorded and no response is sent.
	 */
	public void MakePurchase(String sku, String developerPayload, int marketPtr)
	{
		if( !AppConfig.DISABLE_MARKET )
		{
			System.out.println("[BILLING] >>>>> GameActivity"
					+ "::MakePurchase() : sku = " + sku
					+ ", developerPayload = " + developerPayload
					+ ", marketPtr = " + marketPtr );
			
			// Static fields, so the request survives until the render thread reads it, whichever
			// thread called here.
			cbMarketPtr = marketPtr;
			billingProductId = sku;
			billingDevPayload = developerPayload;
			
			if( AppConfig.buildType == AppConfig.BUILD_TYPE_GOOGLE ) {
				if (GameActivity.hasGoogleMarketDatabaseThreadIssues()) {
					s_iPurchaseFromMenu = GOOGLE_PURCHASE_MENU;
				}
			}
		}
	}
	
	public static void appDestroy() {
		System.out.println("GameRenderer: appDestroy()");
	    GameActivity.selfreference.quitApp();
	}
	
	public void MakeTMobValidatePrice()
	{
		if( AppConfig.buildType == AppConfig.BUILD_TYPE_TMOBILE3PG )
		{
			// Each call starts a new thread that runs validate and then pricing, in that order;
			// other build types do nothing.
			new Thread()
			{
			    @Override
			    public void run() {
			       ROG_OTP.validate();
			       ROG_OTP.pricing();
			    }
			}.start();
		}
	}
	
	/**
	 * Converts the store-specific id with getTMOBPID, makes a blocking purchase with it, and maps
	 * the boolean result to CBPURCHASE_PURCHASED or CBPURCHASE_FAILED. The report to native code
	 * carries the original iapID, not the converted id.
	 */
	static class PurchaseThread extends Thread
	{
		String iapID = "";
		
		@Override
		public void run() {
			String id = ROG_OTP.getTMOBPID( iapID );
			Utils.PurchaseResponse(cbMarketPtr, iapID, ROG_OTP.purchase( id )
					? NDKJavaLink.CBPURCHASE_PURCHASED : NDKJavaLink.CBPURCHASE_FAILED, 1);
		}
	}
}
