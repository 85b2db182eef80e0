/*
 * Drives ZLPermissionUtils through its dialogs. A permission already granted succeeds at once.
 * Otherwise an intro dialog comes first, and its positive button makes the system request. The
 * test answers through activity.onRequestPermissionsResult with that request's code. After a
 * denial, the dialog shown depends on isCritical and on shouldShowRequestPermissionRationale.
 * Every callback result is appended to results, so the tests check both which outcome came and in
 * what order.
 */
package com.fennolor.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.fennolor.llzb.StartedGame;
import com.loong.warship.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Permission requests as the game makes them, with results handed on by ZLPlayerActivity. */
public class ZLPermissionUtilsTest extends StartedGame {

	/**
	 * The permission used for the non-critical cases.
	 */
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	private final List<String> results = new ArrayList<String>();
	/**
	 * Records "success" or "fail: " plus the message, in call order, so a test can also see that
	 * nothing was reported yet.
	 */
	private final ZLPermissionUtils.ZLGetPermissionCallBack callBack = new ZLPermissionUtils.ZLGetPermissionCallBack() {
		@Override
		public void onSuccess() {
			results.add("success");
		}

		@Override
		public void onFail(String msg) {
			results.add("fail: " + msg);
		}
	};

	private void request(String permission, boolean isCritical) {
		ZLPermissionUtils.getInstance().requestPermissions(activity, permission, isCritical, callBack);
		// Dialogs may be shown from posted tasks, so the looper is run before they are inspected.
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int which) {
		dialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The first request: the intro dialog, then its button makes the system request. */
	private ShadowActivity.PermissionsRequest introThenSystemRequest(String permission, boolean isCritical, int message) {
		request(permission, isCritical);
		assertEquals(activity.getString(R.string.permission_title_request), shadowOf(dialog()).getTitle().toString());
		assertEquals(activity.getString(message), shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// The request code read here is the one a test must use when it answers.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {permission}, request.requestedPermissions);
		return request;
	}

	private void answer(int requestCode, String permission, int grant) {
		activity.onRequestPermissionsResult(requestCode, new String[] {permission}, new int[] {grant});
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aGrantedPermissionSucceedsAtOnce() {
		// With the permission granted beforehand, success comes without any dialog.
		shadowOf(activity.getApplication()).grantPermissions(PHONE);
		request(PHONE, false);
		assertEquals(Arrays.asList("success"), results);
		assertNull(dialog());
	}

	@Test
	public void theFirstRequestIsExplainedThenAsked() {
		int code = introThenSystemRequest(PHONE, false, R.string.permission_message_phone_request).requestCode;
		// The intro and the system request alone report nothing; only the answer does.
		assertEquals(Arrays.asList(), results);
		answer(code, PHONE, PackageManager.PERMISSION_GRANTED);
		assertEquals(Arrays.asList("success"), results);
	}

	@Test
	public void aDeniedPermissionThatIsNotCriticalCanBeAskedAgainOrLeft() {
		int code = introThenSystemRequest(PHONE, false, R.string.permission_message_phone_request).requestCode;
		answer(code, PHONE, PackageManager.PERMISSION_DENIED);
		// A non-critical denial shows the _denied text as the dialog's TextView view, not as its
		// message.
		assertEquals(activity.getString(R.string.permission_message_phone_denied),
				((TextView) shadowOf(dialog()).getView()).getText().toString());

		// Rationale true means the system may ask again, so the positive button repeats the
		// request with the same code.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
		answer(code, PHONE, PackageManager.PERMISSION_DENIED);
		// After a second denial, the negative button reports the failure.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("fail: on get permission fail!"), results);
	}

	@Test
	public void aDeniedCriticalPermissionIsAskedAgainOrSetInTheSettings() {
		String camera = Manifest.permission.CAMERA;
		int code = introThenSystemRequest(camera, true, R.string.permission_message_camera_request).requestCode;
		answer(code, camera, PackageManager.PERMISSION_DENIED);
		// A critical denial with rationale false (the default) shows the _never text and the reset
		// button.
		assertEquals(activity.getString(R.string.permission_message_camera_never), shadowOf(dialog()).getMessage().toString());
		assertEquals(activity.getString(R.string.permission_btn_reset), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Denied with "don't ask again": asking would be denied at once, so the settings open.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// After the settings, a further denial with rationale now true lets the positive button
		// ask the system again with the same code, and granting it succeeds.
		answer(code, camera, PackageManager.PERMISSION_DENIED);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
		click(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		assertEquals(code, again.requestCode);
		answer(code, camera, PackageManager.PERMISSION_GRANTED);
		assertEquals(Arrays.asList("success"), results);
	}

	@Test
	public void afterTheIntroARequestAsksAgainOrPointsToTheSettings() {
		introThenSystemRequest(PHONE, false, R.string.permission_message_phone_request);
		// With rationale true, a second request for the same permission ends in success once it is
		// granted.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
		request(PHONE, false);
		int asked = shadowOf(activity).getLastRequestedPermission().requestCode;
		answer(asked, PHONE, PackageManager.PERMISSION_GRANTED);
		assertEquals(Arrays.asList("success"), results);

		// With rationale false, the _never dialog appears, and cancelling it fails with its own
		// message after the earlier success.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
		request(PHONE, false);
		assertEquals(activity.getString(R.string.permission_message_phone_never), shadowOf(dialog()).getMessage().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("success", "fail: not ask again and cancel setting!"), results);
	}

	@Test
	public void badArgumentsFail() {
		request("", false);
		// The null activity fails without the looper being run, so this failure is reported at
		// once.
		ZLPermissionUtils.getInstance().requestPermissions(null, PHONE, false, callBack);
		assertEquals(Arrays.asList("fail: requestPermissions params error!", "fail: requestPermissions params error!"), results);
	}
}
