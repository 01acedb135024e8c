// Stand-in for Google Play services maps, which draws on the device (these machines have none): keeps what the app puts on it.
package com.google.android.gms.maps.model;

public final class Marker
{
	private final MarkerOptions options;

	public Marker(MarkerOptions options)
	{
		this.options = options;
	}

	public String getTitle()
	{
		return options.title;
	}

	public LatLng getPosition()
	{
		return options.position;
	}

	public BitmapDescriptor getIcon()
	{
		return options.icon;
	}
}
