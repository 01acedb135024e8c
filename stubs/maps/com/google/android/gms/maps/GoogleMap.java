// Stand-in for Google Play services maps, which draws on the device (these machines have none): keeps what the app puts on it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener
	{
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private int mapType;
	private boolean myLocationEnabled, trafficEnabled, indoorEnabled, buildingsEnabled;
	private LatLng cameraTarget;
	private float zoom;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;

	public void setMapType(int type)
	{
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		myLocationEnabled = enabled;
	}

	public void setTrafficEnabled(boolean enabled)
	{
		trafficEnabled = enabled;
	}

	/**
	 * Always returns true in this stub. The real GoogleMap returns false when indoor maps could
	 * not be enabled, for example when another map already has them.
	 */
	public boolean setIndoorEnabled(boolean enabled)
	{
		indoorEnabled = enabled;
		return true;
	}

	public void setBuildingsEnabled(boolean enabled)
	{
		buildingsEnabled = enabled;
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public void clear()
	{
		markers.clear();
		polylines.clear();
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns nothing and keeps the options in this stub, whereas the real method returns a
	 * Polyline.
	 */
	public void addPolyline(PolylineOptions options)
	{
		polylines.add(options);
	}

	/**
	 * The real moveCamera jumps without animating. Here it only records the target and zoom, as
	 * animateCamera does.
	 */
	public void moveCamera(CameraUpdate update)
	{
		animateCamera(update);
	}

	public void animateCamera(CameraUpdate update)
	{
		if (update.target != null)
		{
			cameraTarget = update.target;
		}
		if (update.zoom != null)
		{
			zoom = update.zoom;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener)
	{
		markerDragListener = listener;
	}

	// What a run can see of the drawn map
	public List<Marker> getMarkers()
	{
		return markers;
	}

	public List<PolylineOptions> getPolylines()
	{
		return polylines;
	}

	public LatLng getCameraTarget()
	{
		return cameraTarget;
	}

	public float getZoom()
	{
		return zoom;
	}

	public OnMarkerClickListener getOnMarkerClickListener()
	{
		return markerClickListener;
	}

	public OnMarkerDragListener getOnMarkerDragListener()
	{
		return markerDragListener;
	}
}
