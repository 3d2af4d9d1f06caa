package com.briverio.game;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game (README): Robolectric creates GameActivity, and this stands in for the display
 * and its GL thread, giving the view's renderer a surface, its size (-Dwidth, -Dheight), then
 * frames (-Dframes), letting the main thread run what was posted after each. The engine
 * stand-in prints each native call to stderr.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.out.println("GameActivity created");
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(activity.gameView);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, Integer.getInteger("width", 480), Integer.getInteger("height", 800));
		for (int frame = 0; frame < Integer.getInteger("frames", 10); frame++) {
			renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
