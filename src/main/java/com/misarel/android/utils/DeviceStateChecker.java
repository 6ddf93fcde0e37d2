/*
 * Answers device-state questions by delegating to static MetaInfo checks, through a lazily created
 * shared instance bound to MainActivityHolder.ACTIVITY. The instance's context is passed to the
 * operator lookup.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;

public class DeviceStateChecker {
	private Context context;	
	/**
	 * Captures whatever ACTIVITY holds at the first getInstance call, and later changes to
	 * ACTIVITY are not seen.
	 */
	private static DeviceStateChecker instance;
	
	public DeviceStateChecker(Context context) {
		this.context = context;		
	}
	
	public static DeviceStateChecker getInstance(){
		if(instance == null){
			instance = new DeviceStateChecker(MainActivityHolder.ACTIVITY);
		}
		return instance;
	}
	
	/**
	 * The result equals MetaInfo.isAirPlaneModeOn.
	 */
	public boolean isAirPlaneModeOn() {		
		if(!MetaInfo.isAirPlaneModeOn()){
			return false;
		}
		DialogInterface.OnClickListener dialogOnclickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				ResolveInfo resolveInfo = DeviceStateChecker.this.context.getPackageManager().resolveActivity(intent, 0);
				if(resolveInfo != null){
					DeviceStateChecker.this.context.startActivity(intent);
				}				
			}
		};
		
		return true;
	}
	
	public boolean isSimCardAlready(MetaInfo.NetOperatorType operatorType){
		// True only if a SIM is ready and the reported operator equals operatorType by reference
		// (!=).
		if(!MetaInfo.isSimCardAlready() || MetaInfo.getNetOperatorType(this.context) != operatorType){
			return false;
		}
		
		return true;
	}

	/**
	 * Same SIM check with the operator ignored.
	 */
	public boolean isAnySimCardAlready(){
		if(!MetaInfo.isSimCardAlready()){
			return false;
		}
		
		return true;
	}
}
