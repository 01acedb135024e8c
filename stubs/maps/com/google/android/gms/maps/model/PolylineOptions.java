// Stand-in for Google Play services maps, which draws on the device (these machines have none): keeps what the app puts on it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions
{
	private final List<LatLng> points = new ArrayList<LatLng>();
	private float width;
	private int color;
	private boolean geodesic;

	public PolylineOptions width(float width)
	{
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color)
	{
		this.color = color;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic)
	{
		this.geodesic = geodesic;
		return this;
	}

	public PolylineOptions add(LatLng point)
	{
		points.add(point);
		return this;
	}

	public List<LatLng> getPoints()
	{
		return points;
	}
}
