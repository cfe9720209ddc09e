/*
 * Camera-backed sensor whose start and stop run startInternal and stopInternal on a new thread,
 * with inOperation making a call made while one is running return false. Frames arrive in queued
 * buffers at onPreviewFrame, go with the preview size to a FrameReader2 built on the listener, and
 * each buffer is then handed back to the camera. Preview setup happens in surfaceCreated once a
 * camera is open: it sets the display, registers the buffered callback, fixes the preview size and
 * queues two buffers sized from the format's bits per pixel. A Handler can also emit fixed
 * readings every second while falseRun is set.
 */
package com.fennonex.cardioface.sensor;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.fennonex.cardioface.sensor.reader.FrameReader;
import com.fennonex.cardioface.sensor.reader.FrameReader2;

import java.lang.reflect.Method;

public class CameraSensor extends SensorBase implements Camera.PreviewCallback, SurfaceHolder.Callback {

	protected static final int TARGET_FPS = 10;
	protected static final String FOCUS_MODE_INFINITY = "infinity";
	private Camera camera;
	private FrameReader reader;
	protected static final boolean FALSE_RUN = false;
	private static final long FALSE_RUN_CALLBACK_PERIOD = 1000;
	/**
	 * While falseRun is set, each message ticks the listener, reports a fixed reading of 72 with
	 * stability 0, confidence 0 and hrv 1.0, and queues the next message after 1000 ms; clearing
	 * falseRun ends the chain at the next message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (falseRun) {
				if (callback != null) {
					callback.onSensorTick();
					callback.onSensorUpdate(72,0,0,1.0F);
				}
				handler.sendEmptyMessageDelayed(0, FALSE_RUN_CALLBACK_PERIOD);
			}
		}
	};
    private boolean falseRun = false;
    private int previewViewWidth;
    private int previewViewHeight;
    private int previewWidth;
    private int previewHeight;
	/**
	 * The reader is built on the same listener, so frame analysis reports straight to it.
	 */
	public CameraSensor(Context ctx, SensorListener callback, FrameLayout preview) {
		super(ctx, callback);
		surfaceViewContainer = preview;
		reader = new FrameReader2(callback);

				
		previewViewWidth = 1;
		previewViewHeight = 1;
	}
	
	/**
	 * True while a start or stop worker runs; both share it, so a stop issued during a start
	 * returns false and does nothing.
	 */
	private boolean inOperation = false;
	@Override
	public boolean start() {
		if (!inOperation) {
			inOperation = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					startInternal(false, false);
					inOperation = false;
				}
			}).start();
			return true;
		} else {
			return false;
		}		
	}
	
	@Override
	public boolean stop() {
		if (!inOperation) {
			inOperation = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					stopInternal();
					inOperation = false;
				}
			}).start();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Runs on the worker thread from start; opens the default camera with Camera.open() and calls
	 * initSurfaceView. Preview buffers are set up later, in surfaceCreated.
	 */
	public void startInternal(boolean cameraBlinkBugWorkaround,
			boolean triggerNextCam) {
		int cams = Camera.getNumberOfCameras();
		Camera.CameraInfo ci = new Camera.CameraInfo();

		for (int next = 0; next < cams; ++next) {
			Camera.getCameraInfo(next, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			}
		}

		camera = Camera.open();

        initSurfaceView();
	}

	private void initSurfaceView() {
		if (camera != null) {
            if(receivedData) {
			}
		}
	}

	/**
	 * Looks both methods up by reflection and invokes the first; on any lookup or invoke failure
	 * it clears addCallbackBuffer and returns false.
	 */
	private boolean setPreviewCallback(Camera camera, Camera.PreviewCallback callback) {
		try {
			Method m = Camera.class.getMethod("setPreviewCallbackWithBuffer", new Class[] { SurfaceHolder.Callback.class } );
		    addCallbackBuffer = Camera.class.getMethod("addCallbackBuffer", new Class[] { byte[].class } );
			m.invoke(camera, callback);
			return true;
		} catch (Exception e) {
			addCallbackBuffer = null;
		}
		return false;
	}

	/**
	 * Starts at 8; if ImageFormat.getBitsPerPixel throws, PixelFormat's info for the same format
	 * is used.
	 */
	private int getBitsPerPixel(int format) {
		int bit = 8;
		try {
			bit = ImageFormat.getBitsPerPixel(format);
		} catch (Exception e) {
			PixelFormat pf = new PixelFormat();
			PixelFormat.getPixelFormatInfo(format, pf);
			bit = pf.bitsPerPixel;
		}
		return bit;
	}
	
	private Method addCallbackBuffer;
	/**
	 * Needs both an open camera and a holder; display and callback errors are ignored and setup
	 * continues.
	 */
	private void startCameraPreview(SurfaceHolder holder) {
		if (camera != null && holder != null) {
			try {

				camera.setPreviewDisplay(holder);
				camera.setPreviewCallbackWithBuffer(this);
			} catch (Exception e) {
			}
			
			int format = camera.getParameters().getPreviewFormat();
			int bpp = getBitsPerPixel(format);
			// Rounds up to whole bytes, so 12 bits becomes 16.
			if (bpp % 8 != 0) {
				bpp = ((bpp / 8) + 1) * 8;
			}

            Camera.Parameters p = camera.getParameters();
            // The size is read from the camera once, then kept and reapplied on later calls; the
            // same width and height go to the reader with each frame.
            if (previewWidth == 0 || previewHeight == 0) {
                Camera.Size s = p.getPreviewSize();
                previewWidth = s.width;
                previewHeight = s.height;
            }
            p.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(p);

            // Bytes per buffer: 640 x 480 at 16 bits is 307200 * 16 / 8 = 614400.
            int size = previewWidth * previewHeight;
			size = bpp * size / 8;
			// Two buffers let the camera fill one while the other is in onPreviewFrame, which
			// returns each after reading it.
			camera.addCallbackBuffer(new byte[size]);
			camera.addCallbackBuffer(new byte[size]);
		}
	}

	private boolean addBuffer(Camera camera, byte[] buffer) {
		camera.addCallbackBuffer(buffer);
		return true;
	}

    private boolean receivedData = false;
    @Override
	public void onPreviewFrame(byte[] data, Camera camera) {
        if(!receivedData)
            receivedData = true;
        reader.pushData(data,previewWidth,previewHeight);
		camera.addCallbackBuffer(data);
	}

	/**
	 * Starts the fixed-reading loop once; a repeat call while it runs queues nothing.
	 */
	private void startFalseRun() {
		if (!falseRun) {
			falseRun = true;
			handler.sendEmptyMessageDelayed(0, FALSE_RUN_CALLBACK_PERIOD);
		}
	}

	private void stopFalseRun() {
		falseRun = false;
	}

	/**
	 * The callback is cleared before stopping and releasing, and camera is nulled so isRunning
	 * turns false.
	 */
	private void stopInternal() {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public boolean isRunning() {
		// Returns true while a camera is open.
		return camera != null;
	}
	private FrameLayout surfaceViewContainer;
	/**
	 * Both message codes rerun initSurfaceView.
	 */
	private Handler surfaceInitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: initSurfaceView(); break;
				case 1: initSurfaceView(); break;
			}
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Preview setup waits for the surface and runs only when startInternal has already opened
		// a camera.
		if (camera != null) {
			startCameraPreview(holder);
		}
		
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
