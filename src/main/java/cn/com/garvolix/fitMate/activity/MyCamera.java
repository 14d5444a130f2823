/*
 * Holds the camera open while the activity lives, shows its live preview on a SurfaceView and
 * saves each shot as a timestamped JPEG. The static instance lets other code trigger a shot
 * without a reference to the activity. onCreate sets instance, and onDestroy clears it only while
 * it still points to this activity. The preview starts once the surface exists and stops when the
 * surface goes away, and onDestroy releases the camera.
 */
package cn.com.garvolix.fitMate.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's remote shutter: shows the camera's preview while open, and takePic() saves a JPEG in
 * the app's pictures folder. MainActivity opens it, snaps through takePic() and closes instance.
 */
public class MyCamera extends Activity implements SurfaceHolder.Callback {

	public static MyCamera instance;
	private Camera camera;

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// The name comes from the current time in milliseconds, so shots get different names
			// unless two land in the same millisecond.
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_"
					+ System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Taking a picture stops the preview, so it is restarted here to give the next
			// takePic() a live camera again.
			camera.startPreview();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_picture);
		camera = Camera.open();
		((SurfaceView) findViewById(R.id.preciew)).getHolder().addCallback(this);
		findViewById(R.id.cancer).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		camera.release();
		// A newer MyCamera may already have set instance before this one is destroyed; clearing
		// only our own reference keeps that newer one reachable.
		if (instance == this) {
			instance = null;
		}
	}

	public static void takePic() {
		if (instance != null) {
			// Only the JPEG callback is passed, so no shutter or raw callback is asked for. With
			// no open MyCamera the call does nothing.
			instance.camera.takePicture(null, null, instance.jpegCallback);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The preview needs a ready surface, which is why it starts here and not in onCreate.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
	}
}
