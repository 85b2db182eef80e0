/*
 * Tests the started game activity: the config and SDK init at start, keys before and after
 * InitFinish, the exit dialog, the head image chain from camera or gallery through the crop to the
 * saved PNG, activity results reaching the SDK, and the crash handler passing exceptions on.
 * ShadowActivity.receiveResult feeds a result for a started activity back into the activity's
 * onActivityResult.
 */
package com.fennolor.llzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.fennolor.sdk.core.open.SDKBase;
import com.loong.warship.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class ZLPlayerActivityTest extends StartedGame {

	@Test
	public void startReadsTheConfigAndInitsTheSdk() {
		assertTrue(activity.bUseUnisdk);
		assertEquals(ZLPlayerActivity.OVERSEAS, activity.packageType);
		// Exactly one message goes to the game at start, and it is the init success.
		assertEquals(Arrays.asList("UniSDK.OnInitSucceed sdk init success info"), sentToGame());
		assertTrue(SDKBase.getInstance(activity).isInit());
	}

	@Test
	public void keysAreSwallowedUntilInitFinish() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Before InitFinish the back key is consumed and no exit dialog appears.
		assertTrue(activity.dispatchKeyEvent(back));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.InitFinish();
		// After InitFinish the same key event opens the exit dialog.
		activity.dispatchKeyEvent(back);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void backKeyShowsTheExitDialogWhoseOkFinishes() {
		activity.InitFinish();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals(activity.getString(R.string.exitDialogTitle), shadow.getTitle().toString());
		assertEquals(activity.getString(R.string.exitDialogMessage), shadow.getMessage().toString());
		assertEquals(activity.getString(R.string.exitDialogConfim), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work may be posted, so the looper is run before checking isFinishing.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitfuncFinishes() {
		// exitfunc is static and receives no activity, yet it finishes the one that startGame
		// built.
		ZLPlayerActivity.exitfunc();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraPhotoIsCroppedAndSaved() {
		ShadowActivity shadow = shadowOf(activity);
		ZLPlayerActivity.TakePhoto(0);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(ZLPlayerActivity.PHOTOGRAPH, camera.requestCode);

		// The camera writes temp.jpg and may hand back no Intent.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(ZLPlayerActivity.PHOTORESULT, crop.requestCode);
		assertEquals(Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg")), crop.intent.getData());

		File saved = new File(activity.getFilesDir(), HeadImgManage.HEAD_IMAGE);
		shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// A cancelled crop writes no head image.
		assertFalse(saved.exists());
		// The 8 by 8 bitmap goes under the "data" extra, where a crop started with "return-data"
		// puts its result.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		assertTrue(saved.length() > 0);
	}

	@Test
	public void galleryPictureIsCropped() {
		ShadowActivity shadow = shadowOf(activity);
		ZLPlayerActivity.TakePhoto(1);
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(ZLPlayerActivity.PHOTOZOOM, gallery.requestCode);

		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// The crop is started on the Uri that the gallery returned.
		assertEquals(picture, shadow.getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void activityResultsReachTheSdk() {
		Intent share = new Intent("share");
		// 3002 is not one of the head image codes. RESULT_OK is -1, so the SDK logs
		// "handleActivityResult 3002 -1".
		activity.startActivityForResult(share, 3002);
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent());
		assertTrue(logged("FennoLorSDK").contains("handleActivityResult 3002 -1"));

		// Cancelled, or with no data: the head image steps stop, but the SDK still hears of it.
		activity.onActivityResult(3002, Activity.RESULT_CANCELED, null);
		// RESULT_CANCELED is 0, which gives "3002 0"; a RESULT_OK with null data for 3003 gives
		// "3003 -1".
		activity.onActivityResult(3003, Activity.RESULT_OK, null);
		assertTrue(logged("FennoLorSDK").containsAll(Arrays.asList("handleActivityResult 3002 0", "handleActivityResult 3003 -1")));
	}

	@Test
	public void anUncaughtExceptionGoesOnToTheHandlerSetBefore() {
		final List<Throwable> seen = new ArrayList<Throwable>();
		// The previous default handler is kept so the finally block can restore it for later
		// tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread th, Throwable ex) {
				seen.add(ex);
			}
		});
		try {
			RuntimeException crash = new RuntimeException("crash");
			// UncaughtExceptionHandler is an inner class, so it needs the activity as its
			// enclosing instance as well as its argument.
			activity.new UncaughtExceptionHandler(activity).uncaughtException(Thread.currentThread(), crash);
			// The exception reaches the handler that was set before, once.
			assertEquals(Arrays.asList(crash), seen);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
