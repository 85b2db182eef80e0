/*
 * Starts the camera or the gallery for a head image, then a square crop, then saves the cropped
 * bitmap as a PNG. Each step is a startActivityForResult with one of ZLPlayerActivity's request
 * codes, so the chain only goes on when the caller's result handling passes a Uri to
 * startPhotoZoom and then the returned Bitmap to SaveBitmap.
 */
package com.fennolor.llzb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The player's head image: a photo from the camera or the gallery, cropped square and saved in the
 * app's files folder. The results come back to ZLPlayerActivity.onActivityResult.
 */
public class HeadImgManage {

	public static final String HEAD_IMAGE = "headimg.png";
	/**
	 * Width and height in pixels of the crop output; with aspect 1:1 the result is 128 by 128.
	 */
	private static final int SIZE = 128;

	private final Activity activity;

	public HeadImgManage(Activity activity) {
		this.activity = activity;
	}

	/** 0: the camera, writing temp.jpg in the external storage root; 1: the gallery. */
	public void TakePhoto(int choose) {
		// Any value other than 0 opens the gallery, not just 1.
		if (choose == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The crop that follows a camera shot is started on the Uri of this same file, so the
			// path must stay as it is.
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
			activity.startActivityForResult(intent, ZLPlayerActivity.PHOTOGRAPH);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(intent, ZLPlayerActivity.PHOTOZOOM);
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", SIZE);
		intent.putExtra("outputY", SIZE);
		// The crop hands its bitmap back in the result Intent's "data" extra instead of writing a
		// file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, ZLPlayerActivity.PHOTORESULT);
	}

	public void SaveBitmap(Bitmap bitmap) throws IOException {
		// The same name each time, so a new image replaces the old one.
		File file = new File(activity.getFilesDir(), HEAD_IMAGE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality value of 100; an IOException from
			// opening or closing the stream goes to the caller.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Log.i("HeadImg", "saved " + file);
	}
}
