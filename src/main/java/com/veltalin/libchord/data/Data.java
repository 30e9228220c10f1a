/*
 * Static accessors that return fixed values: an enabled flag that is always true, an empty string,
 * a constant analytics id and the default VersionInfo variant F.
 */
package com.veltalin.libchord.data;

import com.veltalin.common.app.config.VersionInfo;

public class Data {

	private static final VersionInfo defaultVariant = VersionInfo.F;
	
	public static boolean isEnabled(){
		return true;
	};

	public static String getEmptyValue(){
		return "";
	}
	
	public static String getAnalyticsId(){
		return "UA-00000000-0";
	}

	public static VersionInfo getDefaultVariant() {
		return defaultVariant;
	}

	

	
}
