/*
 * Shared static helpers for the Robolectric tests. They start and reset one Backend server kept in
 * a static field, write the SharedPreferences a login leaves, open screens from the menu the way
 * the app does, and read or press the custom message dialog. Screens post their work to the main
 * looper, so most helpers call idle() after acting; that way results are on screen before a test
 * asserts. message and ok act on the newest shown dialog that holds txt_custom_toast.
 */
package com.example.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

// Test helper: the backend stand-in, a logged-in employee and the screens as the app opens them
public class Crm
{
	/**
	 * Static, so every test class in the run shares one server. Tests that stop it set this to
	 * null so that the next backend() call starts another.
	 */
	static Backend backend;

	static Backend backend() throws Exception
	{
		if (backend == null)
		{
			backend = new Backend().start(Backend.PORT);
		}
		// Reset runs on every call, the first included, so each test starts from the same backend
		// state.
		backend.reset();
		return backend;
	}

	// The permissions Login asks for, as the user grants them
	static void permitted()
	{
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_PHONE_STATE);
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	// What Login keeps for a logged-in employee
	static void loggedIn(String empId, String homeOrCompany)
	{
		// URL is the C1 server string and DBNAME is "CRM", so screens that read these prefs reach
		// the backend without going through Login.
		app().getSharedPreferences(Login.PREF_NAME, 0).edit().putString("EMPID", empId).putString("URL", app().getString(R.string.url_c1))
				.putString("DBNAME", "CRM").putString("LEAVE", "Login").putString("HomeOrCompany", homeOrCompany).commit();
	}

	// A plan made as Daily_Plan makes it
	static void plan(String empId, String date, String customerType, String customerId, String name)
	{
		// Sends the submit call and its fields straight to the backend, with the time, place and
		// contact fixed, so a test can have a plan without driving the Daily_Plan screen.
		backend.answer("Submit_DailyPlanning", new String[] { date, empId, customerType, customerId, "Demo", "", "10:30 AM",
				"Market Yard Pune", "9822000101", "-", "CRM", name });
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		// setup() runs create, start and resume, and idle() then lets work those steps posted
		// finish.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	// Opens the screen that the menu entry starts
	@SuppressWarnings("unchecked")
	static <T extends Activity> T fromMenu(int entry, Class<T> screen)
	{
		Menu_Form menu = open(Menu_Form.class, null);
		menu.findViewById(entry).performClick();
		// The click only records the intent; checking its class and then building the screen from
		// that same intent keeps any extras the menu put on it.
		Intent next = shadowOf(menu).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	static Intent next(Activity activity)
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	// The latest dialog shown that holds the view
	static Dialog dialogWith(int id)
	{
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog back, so after several messages the latest is read. It
		// returns null when none holds the view, and message() and ok() then throw a
		// NullPointerException.
		for (int i = shown.size() - 1; i >= 0; i--)
		{
			if (shown.get(i).findViewById(id) != null)
			{
				return shown.get(i);
			}
		}
		return null;
	}

	static String message()
	{
		return ((TextView) dialogWith(R.id.txt_custom_toast).findViewById(R.id.txt_custom_toast)).getText().toString();
	}

	static void ok()
	{
		dialogWith(R.id.txt_custom_toast).findViewById(R.id.btn_ok).performClick();
		idle();
	}

	// Sets the date in the date picker dialog the screen has just opened
	static void pickDate(int year, int month, int day)
	{
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, while this helper takes them from 1:
		// pickDate(2026, 1, 5) sets 5 January 2026.
		picker.updateDate(year, month - 1, day);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	// Sets the date and time in the CustomDateTimePicker the screen has just opened
	static void pickDateTime(java.util.Calendar when)
	{
		android.view.ViewGroup content = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// Depends on the picker's layout: its first child holds the DatePicker at index 0, the
		// TimePicker at 1 and the confirming view at 2.
		android.view.ViewGroup picker = (android.view.ViewGroup) content.getChildAt(0);
		((android.widget.DatePicker) picker.getChildAt(0)).updateDate(when.get(java.util.Calendar.YEAR), when.get(
				java.util.Calendar.MONTH), when.get(java.util.Calendar.DAY_OF_MONTH));
		((android.widget.TimePicker) picker.getChildAt(1)).setHour(when.get(java.util.Calendar.HOUR_OF_DAY));
		((android.widget.TimePicker) picker.getChildAt(1)).setMinute(when.get(java.util.Calendar.MINUTE));
		picker.getChildAt(2).performClick();
		idle();
	}

	static java.util.Calendar daysFromNow(int days, int hour)
	{
		java.util.Calendar when = java.util.Calendar.getInstance();
		// daysFromNow(1, 9) is tomorrow at 09:30, and a negative count goes back into the past.
		when.add(java.util.Calendar.DATE, days);
		when.set(java.util.Calendar.HOUR_OF_DAY, hour);
		when.set(java.util.Calendar.MINUTE, 30);
		return when;
	}

	static String date(java.util.Calendar when)
	{
		return new java.text.SimpleDateFormat("dd/MM/yyyy").format(when.getTime());
	}

	// Types into a search box and picks one of the names it then offers
	static void pick(Activity activity, int id, String typed, String name)
	{
		pick(activity.getWindow().getDecorView(), id, typed, name);
	}

	static void pick(android.view.View root, int id, String typed, String name)
	{
		android.widget.AutoCompleteTextView box = root.findViewById(id);
		box.setText(typed);
		idle();
		// The throwaway ListView only serves as the parent passed to the listener, carrying the
		// box's adapter.
		android.widget.ListView offered = new android.widget.ListView(root.getContext());
		offered.setAdapter(box.getAdapter());
		int position = 0;
		// Scans the offered items for the exact name; if the typed text did not offer it, the scan
		// runs past the end and getItem throws.
		while (!box.getAdapter().getItem(position).equals(name))
		{
			position++;
		}
		// Calls the box's own listener with that position, as a tap on the offered row would.
		box.getOnItemClickListener().onItemClick(offered, null, position, 0);
		idle();
	}

	// All the texts a view shows, its children's joined by '|'
	static String allText(android.view.View view)
	{
		if (view instanceof android.view.ViewGroup)
		{
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
			{
				// Each child is followed by '|', so a group showing "A" and "B" gives "A|B|", and
				// nested groups add their own trailing bars.
				text.append(allText(((android.view.ViewGroup) view).getChildAt(i))).append("|");
			}
			return text.toString();
		}
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	static void pickDate(java.util.Calendar day)
	{
		// Calendar.MONTH is 0-based, so +1 gives the 1-based month the other pickDate expects.
		pickDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));
	}

	static String today()
	{
		// Uses the same dd/MM/yyyy pattern as date(), to compare with the dates the screens show.
		return new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
		idle();
	}
}
