package com.briverio.game;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Android's GLSurfaceView with the game's own Renderer type, whose onDrawFrame returns whether
 * the frame should be shown. Android's GL thread drives the renderer given to setRenderer.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		boolean onDrawFrame(GL10 gl);
	}

	public GLSurfaceView(Context context) {
		super(context);
	}

	public void setRenderer(final Renderer renderer) {
		super.setRenderer(new android.opengl.GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.onSurfaceCreated(gl, config);
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(gl, width, height);
			}

			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame(gl);
			}
		});
	}
}
