/*
 * Shows a live camera preview on this surface, or a placeholder image when the camera cannot be
 * used. When the surface is created, it tries to open camera 0 and start the preview on its
 * holder. If that fails, a one-shot thread paints a white canvas with a drawable instead. The
 * camera and isPreview fields are shared between surface creation and destruction, so each created
 * surface can reopen the camera after the last one released it. hasCamera and isCameraCanUse are
 * static checks that need no instance.
 */
package tv.huan.fitness.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.utils.Logger;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraView";
	private Context mContext;
	private MyThread myThread;
	private Camera camera;
	private boolean isPreview = false;
	private SurfaceHolder holder;
	public CameraView(Context context) {
		super(context);
		mContext = context;
		holder = getHolder();
		holder.addCallback(this);
		myThread = new MyThread(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// initCamera returns false both when no camera is reported and when opening or starting
		// the preview throws, and in both cases it leaves camera null.
		if(!initCamera(holder)){
			// A thread starts only once, so each surface gets its own placeholder thread.
			myThread = new MyThread(holder);
			myThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Preview is stopped only if it was started, but the camera is always released. Resetting
		// isPreview lets the next surfaceCreated open and start it again.
		if (camera != null) {
			if (isPreview) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
			isPreview = false;
		}
	}
	/** 打开摄像头并开始预览，没有摄像头或打开失败时返回false */
	private boolean initCamera(SurfaceHolder holder){
		Log.e(TAG, hasCamera(mContext)+"//");
		if (hasCamera(mContext)) {
			// If a preview is already running, both open and configure steps are skipped and the
			// method returns true.
			if(!isPreview){
				try {
					camera =Camera.open(0);
					camera.setDisplayOrientation(0);
					Logger.d(TAG, "CameraView.hasCamera lastopen success");
					final Camera.Parameters parameters = camera.getParameters();
					final List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
					final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
					// A null size list throws here, and the catch below treats that like a failed
					// open.
					pictureSizes.size();
					previewSizes.size();
				} catch (Exception e) {
					// Open may have succeeded before a later step threw, so the camera is released
					// before the reference is dropped.
					if(camera != null){camera.release();}
					Logger.d(TAG, "CameraView.hasCamera lastopen fail");
					camera = null;
					return false;
				}
			}
			if (camera == null) 
			{
				Logger.d(TAG, "CameraView.hasCamera null open fail");
			}
			if(camera != null && !isPreview) {
				try {
					final Camera.Parameters mParameters = camera.getParameters();
					mParameters.setPictureSize(200, 200); //截图照片大小
					mParameters.setPreviewFpsRange(4, 10);
					mParameters.setRotation(90);
					mParameters.setPictureFormat(ImageFormat.JPEG);
					mParameters.set("jpeg-quality", 85);
					// The preview is bound to the holder passed by surfaceCreated. A failure here
					// releases the camera and returns false, so the placeholder thread draws
					// instead.
					camera.setPreviewDisplay(holder);
					camera.startPreview();
				} catch (Exception e) {
					Logger.d(TAG, "CameraView.hasCamera null open fail too");
					camera.release();
					camera = null;
					return false;
				}
				// isPreview becomes true only after startPreview returned without throwing.
				isPreview = true;
			}
		} else {
			return false;
		}
		return true;
	}
	/** 检查设置是否有摄像头 */
	public static boolean hasCamera(Context context) {
		int Count = 0;
		Logger.d(TAG, "CameraView.hasCamera last count--" + Count);
		try {
			// Any exception is swallowed, leaving Count at 0, so hasCamera reports false.
			Count = Camera.getNumberOfCameras();
		} catch (Exception e) {
		}
		Logger.d(TAG, "CameraView.hasCamera last count-==" + Count);
		if (Count > 0) {
			Logger.d(TAG, "CameraView.hasCamera last count-=12=-true");
			return true;
		} else {
			Logger.d(TAG, "CameraView.hasCamera last count-=11=-false");
			return false;
		}
	}

	/** 检查是否安装有摄像头 */
	private static boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/** 摄像头是否可以使用 */
	public static boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			// Opening camera 0 and releasing it at once tests availability; if open throws, for
			// example because another client holds the camera, the result is false.
			mCamera = Camera.open(0);
		} catch (Exception e) {
			canUse = false;
		}
		if (canUse) {
			mCamera.release();
		}
		return canUse;
	}

	/**
	 * Draws once: it locks the canvas, fills it white, and draws the bitmap at the top-left
	 * corner. If lockCanvas returns null, drawColor throws, the exception is printed, and the
	 * finally block skips the unlock.
	 */
	class MyThread extends Thread {
		private SurfaceHolder holder;

		public MyThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			Canvas c = null;
			try {
				synchronized (this.holder) {
					c = this.holder.lockCanvas();
					c.drawColor(Color.WHITE);
					Paint p = new Paint();
					c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_icon_camera_all), 0, 0,
							p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
