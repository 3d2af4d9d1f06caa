package com.briverio.mnglist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenlelor.utils.AdManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * The maker's list of more games: the page at the MNGListURL ad setting, shown in a WebView of the
 * game's screen size. Back closes it.
 */
public class MNGListActivity extends Activity {
	private static final String URL_KEY = "MNGListURL";
	private static final String EXTRA_WIDTH = "width";
	private static final String EXTRA_HEIGHT = "height";

	/**
	 * gl is not used and may be null.
	 */
	public static void startMNGListActivity(Activity activity, GL10 gl, int width, int height) {
		Intent intent = new Intent(activity, MNGListActivity.class);
		intent.putExtra(EXTRA_WIDTH, width);
		intent.putExtra(EXTRA_HEIGHT, height);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView, new ViewGroup.LayoutParams(
				getIntent().getIntExtra(EXTRA_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT),
				getIntent().getIntExtra(EXTRA_HEIGHT, ViewGroup.LayoutParams.MATCH_PARENT)));
		webView.loadUrl(AdManager.getSetting(URL_KEY));
	}
}
