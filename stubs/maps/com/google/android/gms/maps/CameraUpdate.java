// Stand-in for Google Play services maps, which draws on the device (these machines have none): keeps what the app puts on it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}
}
