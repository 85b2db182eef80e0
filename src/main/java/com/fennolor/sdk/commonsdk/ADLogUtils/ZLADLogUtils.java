/*
 * Wraps the Adbert and Google AdWords conversion tracking calls. Each method checks its arguments,
 * logs and returns false when any is null or empty, otherwise makes one reporting call and returns
 * true unless that call throws, in which case the exception is printed and false is returned. The
 * only state is a lazily created singleton.
 */
package com.fennolor.sdk.commonsdk.ADLogUtils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.adbert.AdbertTrace;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import java.util.Map;

public class ZLADLogUtils {
	private static final String TAG = ZLADLogUtils.class.getSimpleName();
	
	public static ZLADLogUtils getInstance(){
		// The null check and creation sit inside one class-level lock, so concurrent first callers
		// share a single instance.
		synchronized (ZLADLogUtils.class) {
			if(instance == null){
				instance = new ZLADLogUtils();
			}
			return instance;
		}
	}
	
	private static ZLADLogUtils instance = null;
	
	public boolean initAdbertSDK(Activity mActivity, String gameId , String applyId){
		boolean isInitSuccess = false;
		// Both ids must be non-null and non-empty; TextUtils.isEmpty also treats null as empty, so
		// the explicit null checks overlap it.
		if(mActivity == null || gameId == null || applyId == null || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(applyId)){
			Log.e(TAG, "initAdbert params error!");
			return isInitSuccess;
		}
		try {
			AdbertTrace.send(mActivity, gameId, applyId);
			isInitSuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isInitSuccess;
	}
	
	public boolean initGoogleAdwordsSDK(Activity mActivity, String conversionId, String conversionLabel, String conversionValue){
		boolean isInitSuccess = false;
		// All three conversion strings must be non-empty; the final false argument is passed to
		// reportWithConversionId unchanged.
		if(mActivity == null || conversionId == null || conversionLabel == null || conversionValue == null ||
				TextUtils.isEmpty(conversionId) || TextUtils.isEmpty(conversionLabel) || TextUtils.isEmpty(conversionValue)){
			Log.e(TAG, "initGoogleAdwordsSDK params error!");
			return isInitSuccess;
		}
		try {
			AdWordsConversionReporter.reportWithConversionId(mActivity,
					conversionId, conversionLabel, conversionValue, false);
			isInitSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isInitSuccess;
	}
	
	public boolean onResumeRegisterReferrer(Activity mActivity, Uri uri){
		boolean isInitSuccess = false;
		if(mActivity == null || uri == null){
			Log.e(TAG, "onResumeRegisterReferrer params error!");
			return isInitSuccess;
		}
		try {
			// The returned true only means registerReferrer did not throw.
			AdWordsConversionReporter.registerReferrer(mActivity, uri);
			isInitSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInitSuccess;
	}
	
	public boolean onResumeEnableAutomatedUsageReporting(Activity mActivity, String conversionId){
		boolean isInitSuccess = false;
		if(mActivity == null || conversionId == null || TextUtils.isEmpty(conversionId)){
			Log.e(TAG, "onResumeEnableAutomatedUsageReporting params error!");
			return isInitSuccess;
		}
		try {
			AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(
					mActivity, conversionId);
			isInitSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInitSuccess;
	}
	
	public boolean onGoogleAdwordsReportWithConversionId(Activity mActivity, Map<String, Object> customParams){
		boolean isInitSuccess = false;
		// An empty map is rejected like null; the conversion id sent is a fixed literal rather
		// than a parameter.
		if(mActivity == null || customParams == null || customParams.size() == 0){
			Log.e(TAG, "onGoogleAdwordsReportWithConversionId params error!");
			return isInitSuccess;
		}
		try {
			AdWordsRemarketingReporter.reportWithConversionId(mActivity,
					"CONVERSION_ID_FROM_MY_ADWORDS_ACCOUNT", customParams);
			isInitSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInitSuccess;
		
	}
	

}
