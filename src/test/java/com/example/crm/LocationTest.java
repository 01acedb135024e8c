/*
 * Tests the Location screen, which draws one employee's day on a Google map as numbered markers
 * joined by one polyline, with a customer visit placed in the sequence by its time. Before each
 * test the company employee E0001 is logged in and fine location is granted. One test withholds
 * the permission at first to check that the screen sets itself up once the permission result
 * arrives.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
	@Before
	public void setUp() throws Exception
	{
		backend();
		loggedIn("E0001", "Company");
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
	}

	// The map the screen draws on
	static GoogleMap map(Location location)
	{
		// The one-slot array lets the lambda store the map. It is read right after getMapAsync, so
		// the result is null unless the callback has already run.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.locationMap)).getMapAsync(m -> map[0] = m);
		return map[0];
	}

	@Test
	public void employeesDayIsDrawnAsNumberedMarkersAndARoute()
	{
		Location location = fromMenu(R.id.txt_menu_Location, Location.class);
		location.show(null);
		// Show needs an employee picked first.
		assertEquals("Please Select Employee.", message());
		ok();

		pick(location, R.id.auto_loc_EmployeeName, "R", "Ravi Kumar");
		location.setDate(null);
		pickDate(2026, 1, 5);
		location.show(null);
		idle();
		// After loading, the button adds a second line with the count of points, here 4.
		assertEquals("Show\n4", text(location, R.id.btn_loc_Show));

		GoogleMap map = map(location);
		List<Marker> markers = map.getMarkers();
		assertEquals(4, markers.size());
		// Titles are numbered from 1, and the first and last points are marked as starting and end
		// points.
		assertEquals("1.\nStarting Point.\nLoc.Address : Kothrud Pune", markers.get(0).getTitle());
		assertEquals("2.\nLoc.Address : Shivaji Nagar Pune", markers.get(1).getTitle());
		assertEquals("4.\nEnd Point.\nLoc.Address : Kothrud Pune", markers.get(3).getTitle());
		assertEquals(1, map.getPolylines().size());
		// One polyline passes through all four points in order.
		assertEquals(4, map.getPolylines().get(0).getPoints().size());
		assertEquals(18.5074, map.getCameraTarget().latitude, 1e-9);

		// A marker click shows its title in the message dialog.
		map.getOnMarkerClickListener().onMarkerClick(markers.get(2));
		assertEquals("3.\nLoc.Address : Baner Pune", message());
	}

	@Test
	public void theScreenSetsItselfUpOnceThePermissionIsGranted()
	{
		// The screen is built while the permission is denied, then the grant and its result with
		// request code 1 are delivered by hand. Only after that does the date button show today.
		shadowOf(app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		org.robolectric.android.controller.ActivityController<Location> screen = org.robolectric.Robolectric.buildActivity(Location.class)
				.setup();
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		screen.get().onRequestPermissionsResult(1, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, new int[] {
				android.content.pm.PackageManager.PERMISSION_GRANTED });
		idle();
		assertEquals(today(), text(screen.get(), R.id.btn_loc_Date));
	}

	@Test
	public void aVisitIsAPointOfItsDay()
	{
		// A plan for today with Green Agro Traders lets E0002 record a visit to it.
		plan("E0002", today(), "Dealer", "101", "Green Agro Traders");
		loggedIn("E0002", "Home");
		java.util.Calendar afternoon = java.util.Calendar.getInstance();
		afternoon.set(2026, java.util.Calendar.JANUARY, 5, 14, 20);
		VisitTest.customerVisit(false, afternoon);
		loggedIn("E0001", "Company");
		Location location = fromMenu(R.id.txt_menu_Location, Location.class);
		pick(location, R.id.auto_loc_EmployeeName, "R", "Ravi Kumar");
		location.setDate(null);
		pickDate(2026, 1, 5);
		location.show(null);
		idle();
		// Readings at 08:55 and 19:05, track points at 10:30 and 13:15: the 02:20 PM visit comes fourth
		List<Marker> markers = map(location).getMarkers();
		assertEquals("4.\nCompany Name : Green Agro Traders\nContact Person : Mr Joshi\nfuture_action: Send quotation\nLoc.Address : Market Yard Pune",
				markers.get(3).getTitle());
		// The visit pushes the end point from fourth to fifth.
		assertEquals("5.\nEnd Point.\nLoc.Address : Kothrud Pune", markers.get(4).getTitle());
	}
}
