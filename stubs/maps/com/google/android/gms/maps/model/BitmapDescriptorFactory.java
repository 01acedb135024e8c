// Stand-in for Google Play services maps, which draws on the device (these machines have none): keeps what the app puts on it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory
{
	public static final float HUE_RED = 0.0f;
	public static final float HUE_ORANGE = 30.0f;
	public static final float HUE_GREEN = 120.0f;
	public static final float HUE_AZURE = 210.0f;

	public static BitmapDescriptor defaultMarker(float hue)
	{
		return new BitmapDescriptor(hue);
	}
}
