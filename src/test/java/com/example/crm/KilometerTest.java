/*
 * Covers the kilometer reading taken at login. A Home login opens Kilometer, and its reading is
 * checked against the vehicle's range; hired vehicles and public transport are recorded, and a
 * Company login asks for a reading once the Home one exists. homeLogin goes through the Login
 * screen and its server check each time, so each call gets a new Kilometer activity. Steps within
 * a test depend on one another, because each saved reading changes what the backend reports next.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KilometerTest
{
	@Before
	public void setUp() throws Exception
	{
		backend();
		permitted();
	}

	/**
	 * The Kilometer screen is built from the intent Login started.
	 */
	static Kilometer homeLogin(String user, String password)
	{
		Login login = LoginTest.start();
		LoginTest.logIn(login, user, password, "Home");
		return open(Kilometer.class, next(login));
	}

	/**
	 * fields map by position onto vehicle number, kilometer, fuel, transport name and amount. A
	 * null skips a field so it keeps its text, and a shorter list leaves the rest untouched.
	 * travelType is the spinner position: 0, 1 and 2 are used for own vehicle, hired vehicle and
	 * public transport, as the test names show.
	 */
	static String submit(Kilometer km, int travelType, String... fields)
	{
		((Spinner) km.findViewById(R.id.sp_travel_travelType)).setSelection(travelType);
		idle();
		int[] ids = { R.id.edt_travel_vehicleNo, R.id.edt_travel_kilometer, R.id.edt_travel_fuel, R.id.edt_travel_transportname,
				R.id.edt_travel_amount };
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] != null)
			{
				type(km, ids[i], fields[i]);
			}
		}
		km.submitKilometer(null);
		idle();
		return message();
	}

	@Test
	public void ownVehicleReadingIsCheckedAgainstTheLastOne()
	{
		Kilometer km = homeLogin("CRME0002", "ravi123");
		assertEquals("MH12AB1234", text(km, R.id.edt_travel_vehicleNo));
		// 3300 lies above the range the message reports and 1100 below it, and both give the same
		// message.
		assertEquals("Kilometer Should Be In Range Of ( 1262-3262 )", submit(km, 0, null, "3300"));
		ok();
		// "mh12 ab-1234" reaches the range check rather than a vehicle-number message, so it is
		// taken as the same vehicle.
		assertEquals("Kilometer Should Be In Range Of ( 1262-3262 )", submit(km, 0, "mh12 ab-1234", "1100"));
		ok();
		assertEquals("Fill All Data.", submit(km, 0, null, ""));
		ok();
		// A decimal reading gets "Error..." instead of a validation message.
		assertEquals("Error...", submit(km, 0, null, "1300.5"));
		ok();
		type(km, R.id.edt_travel_kilometer, "1300");
		// ExHq is chosen before the saved reading, and the next Home login shows it still checked.
		km.findViewById(R.id.rb_travel_ExHq).performClick();
		km.submitKilometer(null);
		idle();
		assertEquals("Data Submitted Successfully.", message());
		ok();
		// After a Home reading the screen returns to Login.
		assertEquals(Login.class.getName(), next(km).getComponent().getClassName());
		km = homeLogin("CRME0002", "ravi123");
		assertTrue(((android.widget.RadioButton) km.findViewById(R.id.rb_travel_ExHq)).isChecked());
	}

	@Test
	public void hiredVehicleAndPublicTransportAreRecorded()
	{
		Kilometer km = homeLogin("CRME0002", "ravi123");
		assertEquals("Data Submitted Successfully.", submit(km, 1, "MH14CD5678", "40", "3"));
		ok();
		km = homeLogin("CRME0002", "ravi123");
		assertEquals("Zero Input Not Allowed.", submit(km, 2, null, null, null, "Bus", "0"));
		ok();
		assertEquals("Data Submitted Successfully.", submit(km, 2, null, null, null, "Bus", "120"));
	}

	@Test
	public void companyLoginAsksForAReadingOnceHomeIsDone()
	{
		assertEquals("Data Submitted Successfully.", submit(homeLogin("CRME0002", "ravi123"), 0, null, "1300"));
		Login login = LoginTest.start();
		LoginTest.logIn(login, "CRME0002", "ravi123", "Company");
		assertEquals("Insert Kilometer Reading?", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(
				R.id.txt_custom_title)).getText().toString());
		// Answering no skips the reading and goes straight to the menu.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_no).performClick();
		assertEquals(Menu_Form.class.getName(), next(login).getComponent().getClassName());

		login = LoginTest.start();
		LoginTest.logIn(login, "CRME0002", "ravi123", "Company");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_yes).performClick();
		Kilometer km = open(Kilometer.class, next(login));
		// The vehicle field is disabled on the Company reading, so the Home reading's vehicle is
		// kept.
		assertFalse(km.findViewById(R.id.edt_travel_vehicleNo).isEnabled());
		// The range now starts from the Home reading of 1300 saved above.
		assertEquals("Kilometer Should Be In Range Of ( 1300-1900 )", submit(km, 0, null, "2000"));
		ok();
		assertEquals("Data Submitted Successfully.", submit(km, 0, null, "1340"));
		ok();
		assertEquals(Menu_Form.class.getName(), next(km).getComponent().getClassName());
	}

	@Test
	public void busyOrWrongVehiclesAreRefused()
	{
		// Ravi's own-vehicle reading leaves MH12AB1234 in use, and Rahul gets no vehicle filled
		// in.
		submit(homeLogin("CRME0002", "ravi123"), 0, null, "1300");
		Kilometer km = homeLogin("CRME0003", "rahul123");
		assertEquals("", text(km, R.id.edt_travel_vehicleNo));
		assertEquals("This Vehicle Is Already Using Some One.", submit(km, 0, "MH12AB1234", "1310"));
		ok();
		// Using the same number as a hired vehicle gets a different refusal, and "12345" fails the
		// number format check.
		assertEquals("Please Check Vehicle Number.", submit(km, 1, "MH12AB1234", "20", "2"));
		ok();
		assertEquals("Enter Proper Vehicle No.", submit(km, 1, "12345", "20", "2"));
	}

	@Test
	public void theSecondHomeReadingClosesTheDay()
	{
		submit(homeLogin("CRME0002", "ravi123"), 0, null, "1300");
		// Two Home readings on one day close it, so a third Home login is turned away.
		submit(homeLogin("CRME0002", "ravi123"), 0, null, "1350");
		homeLogin("CRME0002", "ravi123");
		assertEquals("You Have Logout For Today.", message());
	}

	@Test
	public void kilometreReportShowsEachDayBetweenTheDates()
	{
		submit(homeLogin("CRME0002", "ravi123"), 0, null, "1300");
		submit(homeLogin("CRME0002", "ravi123"), 1, "MH14CD5678", "25", "2");
		Km_Report report = fromMenu(R.id.txt_km_report, Km_Report.class);
		report.from_DateButton(null);
		// Only the from date is set, to 1 January 2026, and the to date is left as the screen sets
		// it.
		pickDate(2026, 1, 1);
		report.findViewById(R.id.btn_Show).performClick();
		idle();
		TableLayout table = report.findViewById(R.id.tl_km_report);
		// One header and two day rows: 05/01/2026 comes from the backend's data and today from the
		// 1300 reading. The hired-vehicle entry adds no row of its own.
		assertEquals(3, table.getChildCount());
		assertEquals("05/01/2026 1200 1262 62", row(table, 1));
		assertEquals(today() + " 1300 1300 0", row(table, 2));
	}

	/**
	 * Each cell is cast to EditText, so this only reads rows built of EditTexts. ExpenseTest uses
	 * it too.
	 */
	static String row(TableLayout table, int i)
	{
		TableRow row = (TableRow) table.getChildAt(i);
		StringBuilder text = new StringBuilder();
		for (int c = 0; c < row.getChildCount(); c++)
		{
			// The c == 0 check keeps a space from leading the joined text.
			text.append(c == 0 ? "" : " ").append(((EditText) row.getChildAt(c)).getText());
		}
		return text.toString();
	}
}
