/*
 * Coordinates a drawing thread with two lifecycles. The surface callbacks set mSurfaceReady,
 * onResume and onPause set mResumed, and every change goes through updateThread. updateThread
 * keeps one DrawThread alive only while both flags are true. Subclasses get onSurfaceChanged with
 * the size on the UI thread, then drawWave on the drawing thread each frame, so any state shared
 * between them is touched from two threads.
 */
package com.fentalix.yoga.component.wavepager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A transparent SurfaceView drawn by its own thread. The thread runs while the surface exists
 * and the screen is resumed, and calls drawWave once per frame.
 */
public abstract class ThreadSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/** Pause between two frames, in milliseconds. */
	private static final long FRAME_DELAY = 20;
	private boolean mSurfaceReady = false;
	private boolean mResumed = false;
	private DrawThread mThread;

	public ThreadSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		// With a transparent format and top Z order, the surface sits over the window and only the
		// pixels it draws cover what lies behind.
		setZOrderOnTop(true);
	}

	/** Called with the surface's size before the first frame and whenever it changes. */
	public abstract void onSurfaceChanged(int w, int h);

	/** Draws one frame. */
	protected abstract void drawWave(Canvas canvas);

	/** The screen is resumed: drawing starts once the surface exists. */
	public void onResume() {
		mResumed = true;
		updateThread();
	}

	/** The screen is paused: drawing stops. */
	public void onPause() {
		mResumed = false;
		updateThread();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The subclass hears the size before mSurfaceReady is set, so the first frame already
		// knows it.
		onSurfaceChanged(width, height);
		mSurfaceReady = true;
		updateThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// updateThread joins the thread here, so no frame is drawn after surfaceDestroyed returns.
		mSurfaceReady = false;
		updateThread();
	}

	/** Starts the thread when both conditions hold, otherwise stops it and waits for it. */
	private void updateThread() {
		if (mSurfaceReady && mResumed) {
			if (mThread == null) {
				mThread = new DrawThread();
				mThread.start();
			}
		} else if (mThread != null) {
			// The flag is volatile so the loop sees the change; join then blocks the caller until
			// the current frame and its 20 ms sleep finish.
			mThread.mRunning = false;
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A new thread is created on the next start, because a finished Thread cannot be
			// restarted.
			mThread = null;
		}
	}

	private class DrawThread extends Thread {
		volatile boolean mRunning = true;

		@Override
		public void run() {
			SurfaceHolder holder = getHolder();
			while (mRunning) {
				Canvas canvas = holder.lockCanvas();
				// A frame whose canvas cannot be locked is skipped.
				if (canvas != null) {
					try {
						drawWave(canvas);
					} finally {
						// finally posts the canvas even when drawWave throws, so the surface is
						// not left locked.
						holder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					Thread.sleep(FRAME_DELAY);
				} catch (InterruptedException e) {
					// An interrupt during the pause ends the thread.
					return;
				}
			}
		}
	}
}
