// Stand-in for Google Play services maps, which draws on the device (these machines have none): keeps what the app puts on it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor
{
	public final float hue;

	BitmapDescriptor(float hue)
	{
		this.hue = hue;
	}
}
