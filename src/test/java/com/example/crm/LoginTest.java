/*
 * Tests the Login screen: the server check it starts, the status light and update button that
 * follow from it, each login type and its checks, remember-me, the password eye, the APK update
 * download, the GPS prompt and the menu's links. Login starts ConnectionUrl227 or
 * ConnectionUrl170, which answer from their own thread through a Messenger. start and runService
 * therefore build and run that service by hand, and wait for it before idling the main looper. The
 * update download also runs on another thread, so those tests poll with waitUntil.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import connection.ConnectionUrl170;
import connection.ConnectionUrl227;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	Backend backend;

	@Before
	public void setUp() throws Exception
	{
		backend = backend();
		permitted();
	}

	// Starts Login and runs the server check that it starts, as Android would
	static Login start()
	{
		Login login = open(Login.class, null);
		runService(login);
		return login;
	}

	static void runService(Login login)
	{
		// The class is chosen by the suffix of the started service's name, so with the C2 radio
		// checked ConnectionUrl170 runs.
		Intent service = shadowOf(app()).getNextStartedService();
		Class<? extends android.app.Service> type = service.getComponent().getClassName().endsWith("170") ? ConnectionUrl170.class
				: ConnectionUrl227.class;
		// startCommand(0, 1) passes startId 1, and the service's stopSelf with it marks it as
		// stopped by itself.
		android.app.Service check = Robolectric.buildService(type, service).create().startCommand(0, 1).get();
		// The check answers from its own thread, then stops the service
		for (int i = 0; i < 1000 && !shadowOf(check).isStoppedBySelf(); i++)
		{
			// Waits at most 1000 x 10 ms, about ten seconds, for that stop. The idle() after it
			// then runs the reply on the main looper; if the stop never comes, the loop just ends.
			java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
		}
		idle();
	}

	static void logIn(Login login, String user, String password, String type)
	{
		Spinner types = login.findViewById(R.id.sp_login_loginType);
		// Spinner positions: Company is 0, Home is 1, and any other type is 2, as "Leave Apply"
		// uses it.
		types.setSelection(type.equals("Company") ? 0 : type.equals("Home") ? 1 : 2);
		idle();
		type(login, R.id.edt_login_username, user);
		type(login, R.id.edt_login_password, password);
		login.findViewById(R.id.btn_login).performClick();
		idle();
	}

	static int light(Login login)
	{
		// The light is compared by the drawable resource id it was created from.
		return shadowOf(((ImageView) login.findViewById(R.id.img_redOrGreen)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void serverStatusShowsGreenBlueOrRed() throws Exception
	{
		Login login = start();
		assertEquals(R.drawable.green, light(login));
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		assertEquals(View.GONE, login.findViewById(R.id.btn_update).getVisibility());

		// With the backend reporting version "2.0", the C2 check turns the light blue and swaps
		// the login button for update.
		backend.setVersion("2.0");
		((RadioButton) login.findViewById(R.id.rb_login_c2)).setChecked(true);
		runService(login);
		assertEquals(R.drawable.blue, light(login));
		assertEquals(View.GONE, login.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_update).getVisibility());

		// With the backend stopped, the check fails and the light turns red. Clearing the field
		// makes the next setUp start a new server.
		backend.stop();
		Crm.backend = null;
		((RadioButton) login.findViewById(R.id.rb_login_c1)).setChecked(true);
		runService(login);
		assertEquals(R.drawable.red, light(login));
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void homeLoginOpensKilometerAndCompanyNeedsItFirst()
	{
		// GPS is present and switched on, so Login raises no GPS alert here.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		LocationManager locations = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Login login = start();
		logIn(login, "CRME0002", "ravi123", "Company");
		// A Company login is refused until a Home login has been made.
		assertEquals("Do Home Login First.", message());

		logIn(login, "CRME0002", "ravi123", "Home");
		assertEquals(Kilometer.class.getName(), next(login).getComponent().getClassName());
		// A Home login registers one location update listener.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		// The user name CRME0002 is stored as EMPID "E0002" and DBNAME "CRM".
		assertEquals("E0002", app().getSharedPreferences(Login.PREF_NAME, 0).getString("EMPID", ""));
		assertEquals("CRM", app().getSharedPreferences(Login.PREF_NAME, 0).getString("DBNAME", ""));
	}

	@Test
	public void leaveApplyLoginOpensLeaveApplication()
	{
		Login login = start();
		logIn(login, "CRME0003", "rahul123", "Leave Apply");
		assertEquals(LeaveApplication.class.getName(), next(login).getComponent().getClassName());
		// A Leave Apply login stores LEAVE as "Direct", where loggedIn writes "Login".
		assertEquals("Direct", app().getSharedPreferences(Login.PREF_NAME, 0).getString("LEAVE", ""));
	}

	@Test
	public void loginRefusesMissingFieldsAndWrongUsers()
	{
		Login login = start();
		logIn(login, "", "", "Home");
		assertEquals("Please Enter Username and Password.", message());
		logIn(login, "CRME0002", "", "Home");
		assertEquals("Please Enter Password.", message());
		logIn(login, "", "ravi123", "Home");
		assertEquals("Please Enter Username.", message());
		// Too short a name, a wrong password and an unknown prefix all get the same message, and
		// none starts a screen.
		logIn(login, "E02", "ravi123", "Home");
		assertEquals("Incorrect username or password", message());
		logIn(login, "CRME0002", "wrong", "Home");
		assertEquals("Incorrect username or password", message());
		logIn(login, "OTHERE0002", "ravi123", "Home");
		assertEquals("Incorrect username or password", message());
		assertNull(next(login));
	}

	@Test
	public void rememberMeKeepsTheUserName()
	{
		Login login = start();
		login.findViewById(R.id.cb_login_remember).performClick();
		logIn(login, "CRME0002", "ravi123", "Home");
		// A new Login shows the remembered name.
		assertEquals("CRME0002", text(start(), R.id.edt_login_username));

		Login again = start();
		// On this Login the box starts checked, so the click clears it and the name is no longer
		// kept.
		again.findViewById(R.id.cb_login_remember).performClick();
		logIn(again, "CRME0002", "ravi123", "Home");
		assertEquals("", text(start(), R.id.edt_login_username));
	}

	@Test
	public void eyeButtonShowsThePasswordWhileHeld()
	{
		Login login = start();
		EditText password = login.findViewById(R.id.edt_login_password);
		View eye = login.findViewById(R.id.showHideBtn);
		// The password shows as plain text only between the touch going down and coming up.
		eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
		eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
	}

	@Test
	public void updateDownloadsTheNewApkAndOpensTheInstaller() throws Exception
	{
		backend.setVersion("2.0");
		Login login = start();
		login.findViewById(R.id.btn_update).performClick();
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent installer = next(login);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file the installer is pointed at must match stubs/backend/Crm.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/Crm.apk").toPath()),
				Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}

	@Test
	public void aFailedDownloadSaysError() throws Exception
	{
		backend.setVersion("2.0");
		Login login = start();
		// The server stops after the check, so the update button is shown but the download fails.
		backend.stop();
		Crm.backend = null;
		login.findViewById(R.id.btn_update).performClick();
		waitUntil(() -> dialogWith(R.id.txt_custom_toast) != null);
		assertEquals("Error...", message());
		// The progress dialog closes, no installer starts, and Login is not finishing.
		Dialog progress = dialogWith(android.R.id.progress);
		waitUntil(() -> !progress.isShowing());
		assertNull(next(login));
		assertFalse(login.isFinishing());
	}

	// The download runs on its own thread: waits for what it brings about
	static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException
	{
		// Polls up to 100 x 50 ms, about five seconds, idling between polls so main-thread work
		// posted by the download runs. On timeout it returns silently, and the caller's asserts
		// report the failure.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void gpsOffAsksToTurnItOn()
	{
		// GPS is present but switched off, so starting Login raises the alert.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Turn On Gps Provider.", shadowOf(alert).getMessage().toString());
		assertEquals("Settings", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void menuOpensEachScreenAndBackReturnsToLogin()
	{
		loggedIn("E0001", "Company");
		Menu_Form menu = open(Menu_Form.class, null);
		// The entries and screens arrays pair by index: clicking entry i must start screens[i].
		int[] entries = { R.id.txt_menu_DailyPlan, R.id.txt_menu_DailyPlanningReport, R.id.txt_menu_DailyVisit, R.id.txt_menu_Expense,
				R.id.txt_menu_expense_report, R.id.txt_km_report, R.id.txt_menu_LeaveApply, R.id.txt_menu_LeaveApprove,
				R.id.txt_menu_Attendance, R.id.txt_menu_SaleTarget, R.id.txt_menu_SaleTargetReport, R.id.txt_menu_Location,
				R.id.txt_menu_ComplaintRegistration, R.id.txt_menu_ComplaintAssign, R.id.txt_menu_VisitAgainstComplaint,
				R.id.txt_menu_SaleOrder, R.id.txt_menu_SaleOrderReport, R.id.txt_menu_SaleReport, R.id.txt_menu_SaleReportNew };
		Class<?>[] screens = { Daily_Plan.class, Report_MyPlanning.class, Daily_Visit.class, Expenses.class, Expense_Report.class,
				Km_Report.class, LeaveApplication.class, LeaveApprove.class, DailyAttendance.class, SaleTarget.class,
				Report_FarmerVisit.class, Location.class, ComplaintRegistration.class, ComplaintAssign.class, ComplaintVisit.class,
				Sale_Order.class, SaleOrderReport.class, Report_Sale.class, Report_Sale_New.class };
		for (int i = 0; i < entries.length; i++)
		{
			menu.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), next(menu).getComponent().getClassName());
		}
		menu.onBackPressed();
		// Back from the menu starts Login.
		assertEquals(Login.class.getName(), next(menu).getComponent().getClassName());
		menu = open(Menu_Form.class, null);
		menu.findViewById(R.id.txt_menu_SaleOrder).performClick();
		// Opening Sale_Order from a new menu leaves the menu running.
		assertFalse(menu.isFinishing());
	}
}
