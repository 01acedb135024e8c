package com.example.crm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

// Started where GPS is off on old devices: opens the location settings so that it can be turned on
public class GpsOnService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
