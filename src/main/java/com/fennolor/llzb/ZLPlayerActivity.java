/*
 * Hosts the Unity game and, in onCreate, reads the asset unisdk.ini as JSON to get a package type
 * and a unisdk flag. The package type decides which services start: crash reporting, push
 * registration, in-game voice and OBB handling, and which BI log endpoints are used. Every
 * lifecycle callback is forwarded to CInterface when the unisdk flag is set. Key, touch and
 * generic motion input is swallowed until InitFinish sets bEnableInput. The static mActivity and
 * ImgManage let static entry points such as exitfunc and TakePhoto reach the running instance, so
 * onCreate must run before they are called.
 */
package com.fennolor.llzb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.loong.warship.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.nx.bilogutil.NXBiLogUtil;
import com.fennolor.obb.OBB;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.util.ZLPermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替代unity活动
 */
public class ZLPlayerActivity extends UnityPlayerActivity {

	//包类型
	public static final String MAINLAND = "mainland";
	/**
	 * Values expected in the packageType key of unisdk.ini; any other value, including the empty
	 * default, takes the MAINLAND BI endpoints but, unlike MAINLAND, still creates an OBB.
	 */
	public static final String OVERSEAS = "overseas";
	public static final String OVERSEAS_TW = "overseas_tw";

	/**
	 * Created in onCreate only when packageType is not MAINLAND, so it stays null for mainland
	 * builds.
	 */
	protected OBB obb;

	//控制是否接收输入事件
	protected boolean bEnableInput = false;
	//控制是否使用UniSDK
	protected boolean bUseUnisdk = false;

	static {
		// Runs once when the class is loaded, before any instance's onCreate.
		System.loadLibrary("GCloudVoice"); 
		System.loadLibrary("AngelicaMobile"); 
	}


	//影藏导航
	protected boolean bUseImmersiveMode=true;
	/**
	 * Set only when the unisdk flag is true; the lifecycle forwarding calls static CInterface
	 * methods, not this instance.
	 */
	protected CInterface uniInterface=null;

	private static final String TAG = "ZLPlayerActivity";
	/**
	 * Stays empty when unisdk.ini is missing or unreadable, or when it lacks the packageType key.
	 */
	protected String packageType = "";   //包类型

	/**
	 * Installed in onCreate as the process default handler; it prints the throwable and then
	 * delegates to whatever handler was the default when this object was built.
	 */
	public class UncaughtExceptionHandler implements
	java.lang.Thread.UncaughtExceptionHandler {

		private Context con_;
		// The handler that was set before this one, which ends the process and reports the crash.
		private java.lang.Thread.UncaughtExceptionHandler previous_ = Thread.getDefaultUncaughtExceptionHandler();

		public UncaughtExceptionHandler(Context con){
			con_ = con;
		}

		/**
		 * If no handler was set before this one, the throwable is only printed.
		 */
		public void uncaughtException(Thread th,Throwable ex) {
			ex.printStackTrace();
			System.out.println("Exception caught by ZLPlayerActivity");
			if (previous_ != null) {
				previous_.uncaughtException(th, ex);
			}
		}	
	}

	/**
	 * Returns the asset's full text, or null when it cannot be opened or read; onCreate relies on
	 * that null to skip JSON parsing.
	 */
	public static String readFile(Context context, String configFileName) {
		String s = null;
		try {
			s = readContent(context.getAssets().open(configFileName));

		} catch (IOException e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Decodes the collected bytes with the platform default charset through
	 * ByteArrayOutputStream.toString, prints the whole content, and returns null on any failure.
	 */
	private static String readContent(InputStream input) {
		String content = null;
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];

			// Stops when read returns 0 or -1 and copies only the i bytes actually read from each
			// 4096-byte chunk.
			for (int i = input.read(buffer); 0 < i; i = input.read(buffer)) {
				baos.write(buffer, 0, i);
			}
			input.close();
			content = baos.toString();
			System.out.println("config:" + content);
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			System.out.println("failed to read config file");
		}
		return content;
	}

	/**
	 * Points at the newest instance from onCreate; the static exitfunc depends on it being set.
	 */
	public static ZLPlayerActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mActivity = this;
		Log.i("ZLPlayerActivity","ZL ONCREATE");

		// Starts as an empty object so optBoolean("unisdk") below yields false when the file is
		// missing or is not valid JSON.
		JSONObject jsccfg = new JSONObject();
		String uniconfig = ZLPlayerActivity.readFile(this.getApplicationContext(), "unisdk.ini");

		if (uniconfig != null) {
			try {
				jsccfg = new JSONObject(uniconfig);

				// getString throws JSONException when the key is missing, which leaves packageType
				// empty while jsccfg keeps the parsed object.
				packageType = jsccfg.getString("packageType");
				System.out.println("packageType :" + packageType);
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("uniconfig error :" + uniconfig);
			}
		}

		//统计初始化
		if(!packageType.equals(OVERSEAS_TW))
		{
			// Crash reporting, push registration and voice init each run for every package type
			// except OVERSEAS_TW.
			CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID", false);
		}

		//初始化XG推送
		if(!packageType.equals(OVERSEAS_TW))
		{
			XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					Log.w(TAG, "registerXG Success" + data);
				}
				@Override
				public void onFail(Object data, int errCode, String msg) {
					Log.w(TAG, "registerXG Failed " + errCode + " " + msg);
				}
			});
		}


		// 禁止接收输入事件
		bEnableInput = false;
		// Input stays disabled from here until InitFinish. The default exception handler is
		// replaced only after super.onCreate, so the wrapper's previous_ captures the handler in
		// place at that moment and chains to it.
		super.onCreate(savedInstanceState);

		// 设置未捕获exception处理函数
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));

		//游戏中语音初始化
		if(!packageType.equals(OVERSEAS_TW))
		{
			GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
		}

		//obb相关代码
		if(!packageType.equals(MAINLAND)) {
			obb = new OBB(this);
		}

		// BI日志上报初始化
		String url1 = null;
		String url2 = null;
		String nAppID = "207";
		// Example: packageType "overseas" selects the second pair; an empty or unknown value falls
		// to the else branch, which repeats the MAINLAND pair.
		if(packageType.equals(MAINLAND)){
			url1 = "http://bilog-one.example/clientBiLog";
			url2 = "http://203.0.113.10/clientBiLog";
		}else if(packageType.equals(OVERSEAS)){
			url1 = "http://bilog-two.example/clientBiLog";
			url2 = "http://203.0.113.20/clientBiLog";
		}else if(packageType.equals(OVERSEAS_TW)){
			url1 = "http://bilog-three.example/clientBiLog";
			url2 = "http://203.0.113.30/clientBiLog";
		}else {
			url1 = "http://bilog-one.example/clientBiLog";
			url2 = "http://203.0.113.10/clientBiLog";
		}
		NXBiLogUtil.bilogInit(this.getApplicationContext(),url1,url2,nAppID);

		//头像管理
		ImgManage = new HeadImgManage(this);

		//影藏通知栏
		if(bUseImmersiveMode){
			// bUseImmersiveMode is true by default; onResume applies it again.
			ImmersiveModeUtil.start(this);
		}


		//初始化UniSDK
		if(jsccfg.optBoolean("unisdk")){
			// optBoolean returns false when the key is absent or jsccfg is the empty fallback.
			bUseUnisdk = true;
		}else{
			bUseUnisdk = false;
		}
		if(bUseUnisdk){
			// CInterface is set up after super.onCreate, and its onCreate receives the same saved
			// state.
			uniInterface = new CInterface(this);
			CInterface.SetDebug(false);
			CInterface.init(0,"");
			CInterface.onCreate(savedInstanceState);
		}


	}

	private void record(){
		LogUtil.i("efun", "record efun");
	}




	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// All permission results go to ZLPermissionUtils; neither super nor CInterface sees them.
		ZLPermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle override calls super first, then forwards to CInterface when bUseUnisdk
		// is set.
		if(bUseUnisdk){
			CInterface.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(bUseUnisdk){
			CInterface.onRestart();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(bUseUnisdk){
			CInterface.onResume();
		}

		if(bUseImmersiveMode){
			ImmersiveModeUtil.onResume(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(bUseUnisdk){
			CInterface.onPause();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();

		if(bUseUnisdk){
			CInterface.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bUseUnisdk){
			CInterface.onDestroy();
		}
	}

	//头像相关
	public static final int NONE = 0;
	/**
	 * Request codes for the head image flow; NONE also serves as the cancelled result code in
	 * onActivityResult.
	 */
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果
	/**
	 * Created in onCreate; static so the static TakePhoto entry points can reach it.
	 */
	public static HeadImgManage ImgManage;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		Log.i("HeadImg", "requestCode = "+ requestCode);
		// 0 equals Activity.RESULT_CANCELED. A cancelled result skips the head image steps but
		// still reaches super and CInterface.
		if (resultCode == NONE){
			// Every path through this method ends with super and, if bUseUnisdk, CInterface
			// receiving the result.
			Log.i("HeadImg", "resultCode == NONE ");
			super.onActivityResult(requestCode, resultCode, data);
			if(bUseUnisdk){
				CInterface.onActivityResult(requestCode, resultCode, data);
			}
			return;
		}
		// A PHOTOGRAPH result starts a crop of temp.jpg on external storage, whether or not data
		// is null.
		if (requestCode == PHOTOGRAPH) {
			Log.i("HeadImg", "拍照完成");
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			ImgManage.startPhotoZoom(Uri.fromFile(picture));
		}
		// Placed after the PHOTOGRAPH step so that step runs even without an Intent; PHOTOZOOM and
		// PHOTORESULT both need data.
		if (data == null) {
			Log.i("HeadImg", "data == null");
			super.onActivityResult(requestCode, resultCode, data);
			if(bUseUnisdk){
				CInterface.onActivityResult(requestCode, resultCode, data);
			}
			return;
		}
		if (requestCode == PHOTOZOOM) {
			Log.i("HeadImg", "读取相册完成");
			ImgManage.startPhotoZoom(data.getData());
		}
		if (requestCode == PHOTORESULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped bitmap is read from the extras key "data"; a failed save is only
				// printed and the result is still forwarded.
				Bitmap photo = extras.getParcelable("data");
				try {
					ImgManage.SaveBitmap(photo);
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		if(bUseUnisdk){
			CInterface.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(bUseUnisdk){
			CInterface.onNewIntent(intent);
		}
	}

	/**
	 * 允许获取输入事件
	 */
	public void InitFinish() {
		Log.i("ZLPlayerActivity","ZL Finish()");
		// Until this is called, the input overrides below consume every event.
		bEnableInput = true;
	}

	/*
	 * 接收输入事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("ZLPlayerActivity","ZL dispatchKeyEvent()");
		// Returning true marks the event as handled, so nothing reaches the superclass while input
		// is disabled.
		if(bEnableInput == true )
			return super.dispatchKeyEvent(event);

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(bEnableInput == true )
			return super.onKeyUp(keyCode, event);

		return true;
	}

	/**
	 * 显示退出对话框
	 * @param context
	 * @param strTitle
	 * @param strMessage
	 * @param strOK
	 * @param strCancel
	 */
	public static void showExitDialog(Context context, String strTitle, String strMessage, String strOK, String strCancel) {
		Log.i("ZLPlayerActivity","ZL showExitDialog()");
		// context must be an Activity, or this cast throws ClassCastException; the positive button
		// dismisses the dialog and finishes that activity.
		final Activity activity = (Activity) context;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		builder.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.create().show();
	}

	//退出回调接口
	SDKInterface.CompleteCallBack onKeydownCallback = new SDKInterface.CompleteCallBack() {
		@Override
		public void onComplete() {
			// Passed to SDKBase.onKeyDown for the back key; when invoked it finishes this
			// activity.
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("ZLPlayerActivity","ZL onKeydown");
		if(bEnableInput == false )
			return true;
		Log.d("ZLPlayerActivity","bEnableInput == true!");
		Log.i("ZLPlayerActivity","super.onKeyDown end");
		
		// SDKBase gets the back key first; when it returns false the local exit dialog is built
		// from string resources. Either way the event then goes to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("ZLPlayerActivity","KEYCODE_BACK here");
			
			boolean bret = SDKBase.getInstance(this).onKeyDown(keyCode, event, onKeydownCallback);
			
			if (!bret) {
				Log.i("ZLPlayerActivity","SDKBase onKeydown");
				showExitDialog(this, getString(R.string.exitDialogTitle), getString(R.string.exitDialogMessage),
						getString(R.string.exitDialogConfim), getString(R.string.exitDialogCancel));
			}
		}
		
		Log.i("ZLPlayerActivity","return super.onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(bEnableInput == true )
			return super.onTouchEvent(event);

		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if(bEnableInput == true )
			return super.onGenericMotionEvent(event);

		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(bEnableInput == true )
			return super.dispatchTouchEvent(ev);

		return true;
	}


	public static void exitfunc() {
		// Posts finish to the UI thread so it can be called from any thread; needs mActivity set
		// by onCreate.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
			}
		});
	}

	public static void TakePhotoGraph() {
		// Passes choose 0; TakePhotoZoom passes 1. Their meaning is decided by
		// HeadImgManage.TakePhoto.
		TakePhoto(0);
	}

	public static void TakePhotoZoom() {
		TakePhoto(1);
	}

	public static void TakePhoto(int choose) {
		Log.i(TAG,"TakePhoto choose : " + choose);
		// Needs ImgManage created by onCreate.
		ImgManage.TakePhoto(choose);
	}
}
