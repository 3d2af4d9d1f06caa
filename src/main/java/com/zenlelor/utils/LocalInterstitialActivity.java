/*
 * Full-screen activity that shows one image from the asset folder named by AdManager, scaled to
 * fit the screen; a tap finishes it. Static fields share state across instances: the decoded
 * images are loaded once, a pool of not-yet-shown indices and a step counter pick the next image,
 * and the screen size is cached. startInterstitial blocks a second launch while one is showing,
 * and for 500 ms after onDestroy records the dismiss time. If the folder setting is null or no
 * image loads, the activity finishes at once.
 */
package com.zenlelor.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class LocalInterstitialActivity extends Activity implements View.OnClickListener {
	
	private ImageView interstitialImage;
	private RelativeLayout mainView;
	private final static String DEBUG_TAG = "InterstitialActivity";
	/**
	 * Static, so the decoded images persist across activity instances; loadLocalAds fills it only
	 * while it is empty.
	 */
	private static ArrayList<BitmapDrawable> localInterstitialBitmapDrawables = new ArrayList<BitmapDrawable>();	
	private static ArrayList<Integer> availableAds = null;
	/**
	 * Starts at -1 and is reset to 0 whenever the pool is refilled; its parity chooses between a
	 * random pick and the first remaining index.
	 */
	private static int step = -1;
	private Random randomGenerator = new Random();
	/**
	 * Cached on first creation as the short side (width) and long side (height), whatever the
	 * orientation; -1 means not yet measured.
	 */
	private static float deviceWidth = -1f, deviceHeight = -1f;
	public static boolean showingInterstitial = false;
	public static long s_dismissTime = 0;
	public static long s_minTimeBetweenDismissAndLaunch = 500; 
	
	public LocalInterstitialActivity(){
		// Each instance seeds its own generator from the current time.
		randomGenerator.setSeed(new Date().getTime());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			  WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
      if (deviceWidth < 0 || deviceHeight < 0)
      {
	      DisplayMetrics dm = new DisplayMetrics();
	      getWindowManager().getDefaultDisplay().getMetrics(dm);
	      // Example: a 1920x1080 display gives deviceHeight 1920 and deviceWidth 1080, so scaling
	      // always assumes portrait proportions.
	      deviceHeight = (dm.widthPixels < dm.heightPixels? dm.heightPixels:dm.widthPixels);
	      deviceWidth = (dm.widthPixels < dm.heightPixels? dm.widthPixels:dm.heightPixels);
      }
      
      if (AdManager.getLocalInterstitialsFolder() != null)
      {
	      loadLocalAds();
	  	
	    	// Filled with indices 0 to n-1 only on the first creation; later refills happen in
	    	// nextAd once the pool is empty.
	    	if (availableAds == null) {
	    		availableAds = new ArrayList<Integer>();
	    		for (int i = 0; i < localInterstitialBitmapDrawables.size(); i++) {
	    			availableAds.add(i);
	    		}
	    	}
	  	
		     mainView = new RelativeLayout(this);
		     RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		     lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		     interstitialImage = new ImageView(this);
		     interstitialImage.setLayoutParams(lp);
		     interstitialImage.setOnClickListener(this);
		     // nextAd returns -1 when nothing loaded, which makes setCurrentImage finish the
		     // activity.
		     setCurrentImage(nextAd());
		     
		     mainView.addView(interstitialImage);
		     setContentView(mainView);
      }
      else
      {
    	  finish();
      }
}
	
	/**
	 * An index at or past the list size does nothing, leaving the image view empty.
	 */
	private void setCurrentImage(final int index) {
		
		if (index < 0 || localInterstitialBitmapDrawables == null || localInterstitialBitmapDrawables.isEmpty())
		{
			Log.e(DEBUG_TAG,"No Ads");	
			finish();
			return;
		}
		
		if (index < localInterstitialBitmapDrawables.size()) {
			// The sizing runs later on the view's message queue rather than inside onCreate.
			mainView.post(new Runnable() { public void run() {
				
				// Hidden while its drawable and size change, then shown again at the end of the
				// runnable.
				interstitialImage.setVisibility(View.INVISIBLE);
				interstitialImage.setBackgroundDrawable(localInterstitialBitmapDrawables.get(index));
				
				// Scale the image to fit the screen while keeping its aspect ratio
				BitmapDrawable dr = localInterstitialBitmapDrawables.get(index);														
				// Uses the smaller ratio so both sides fit. Example: a 1080x1920 screen and a
				// 540x1200 image give min(2.0, 1.6) = 1.6, so the image is 864x1920.
				float scale = Math.min(deviceWidth/dr.getBitmap().getWidth(),deviceHeight/dr.getBitmap().getHeight());
				
				interstitialImage.getLayoutParams().width = (int)(dr.getBitmap().getWidth() * scale);
				interstitialImage.getLayoutParams().height = (int)(dr.getBitmap().getHeight() * scale);
				interstitialImage.setVisibility(View.VISIBLE);				
			}});
		}
		
	}
	/**
	 * Lists the asset folder and decodes each .jpg or .png file (case-insensitive) into a
	 * BitmapDrawable. The list index of each image is what nextAd hands out. Files that fail to
	 * open are skipped with a debug log.
	 */
	private void loadLocalAds() {
		
		if (localInterstitialBitmapDrawables.isEmpty()) {
			AssetManager assetMgr = getAssets();
			String[] localInterstitialImageFiles = null;
			
			try {
				localInterstitialImageFiles = assetMgr.list(AdManager.getLocalInterstitialsFolder());
			} catch (IOException e) {
				DebugLog.e(DEBUG_TAG,"localInterstitialsFolder not found");
			}
			
			for (int i = 0; i < localInterstitialImageFiles.length; ++i) {
				String currentFileName = localInterstitialImageFiles[i];	
				if(!currentFileName.toLowerCase().endsWith(".jpg") && !currentFileName.toLowerCase().endsWith(".png")){
					continue;
				}
				// AssetManager.list returns bare names, so the folder is prefixed to form the
				// asset path.
				currentFileName = AdManager.getLocalInterstitialsFolder() + "/" + currentFileName;
				InputStream inputStream = null;
				try {
					DebugLog.d(DEBUG_TAG,"Loading "+currentFileName);
					inputStream = getAssets().open(currentFileName);
				} catch (IOException e) {
					DebugLog.d(DEBUG_TAG,currentFileName+"not found");
				}
				if (inputStream != null) {
					localInterstitialBitmapDrawables.add((BitmapDrawable) BitmapDrawable.createFromStream(inputStream, null));				
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
			DebugLog.d(DEBUG_TAG,"Ads loaded: "+localInterstitialBitmapDrawables.size());
		} else{
			DebugLog.d(DEBUG_TAG,"Aleardy loaded");
		}
		
	}
	// Alternates between a random remaining ad and the first remaining one; refills once all were shown
	private int nextAd() {
		
		// Stays 0 if neither branch removes an index.
		int ret = 0;
		
		if (localInterstitialBitmapDrawables == null || localInterstitialBitmapDrawables.isEmpty())
			return -1;
		
		if (availableAds.isEmpty())
		{  		
			step = 0;
			for (int i = 0; i < localInterstitialBitmapDrawables.size(); i++) {
				availableAds.add(i);
			}
		}
		
		// In Java, -1 % 2 is -1, so the very first call takes the else branch. Example with three
		// images: the first call returns 0 and leaves [1,2]; the second picks randomly from [1,2];
		// the third takes the remaining one; the fourth refills, resets step to 0 and picks
		// randomly.
		if (step % 2 == 0) {
			if (!availableAds.isEmpty())
			{
				int nextAd = randomGenerator.nextInt(availableAds.size());
				ret = availableAds.get(nextAd);
				availableAds.remove(nextAd);
			}
		} else {
			if (!availableAds.isEmpty())
			{
				ret = availableAds.get(0);
				availableAds.remove(0);
			}
		}
		step++;
		return ret;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The activity is about to become visible.
	}

	
	/**
	 * The gap check is strict. Example: after a dismissal at t=10000 ms, a call at 10400 gives
	 * 400, which is not above 500, so it is ignored; a call at 10600 starts the activity.
	 */
	public static void startInterstitial(Activity act)
	{		if (!showingInterstitial && new Date().getTime() - s_dismissTime > s_minTimeBetweenDismissAndLaunch)
		{
			// Set before the activity starts so repeated calls in between are ignored; onDestroy
			// clears it.
			showingInterstitial = true;
			
     		Intent intent = new Intent(act, LocalInterstitialActivity.class);
     		// If this activity is already on top of the stack, it is reused instead of creating a
     		// second instance.
     		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
     		act.startActivity(intent);
						
		}
	}
	
	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		showingInterstitial = false;
		// Also runs after the early finish when there is no folder or no image, so even a failed
		// showing starts the 500 ms gap.
		s_dismissTime = new Date().getTime();
	}
}
