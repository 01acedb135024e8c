package com.example.crm;

import android.content.Context;
import android.telephony.TelephonyManager;

// The device's IMEI of SIM slot 1, or null where it can't be read
public class TelephonyInfo
{
	private String imeiSIM1;

	public static TelephonyInfo getInstance(Context context)
	{
		TelephonyInfo telephonyInfo = new TelephonyInfo();
		try
		{
			telephonyInfo.imeiSIM1 = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch (Exception e)
		{
			telephonyInfo.imeiSIM1 = null;
		}
		return telephonyInfo;
	}

	public String getImeiSIM1()
	{
		return imeiSIM1;
	}
}
