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
	static Backend backend;

	static Backend backend() throws Exception
	{
		if (backend == null)
		{
			backend = new Backend().start(Backend.PORT);
		}
		backend.reset();
		return backend;
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	// What Login keeps for a logged-in employee
	static void loggedIn(String empId, String homeOrCompany)
	{
		app().getSharedPreferences(Login.PREF_NAME, 0).edit().putString("EMPID", empId).putString("URL", app().getString(R.string.url_c1))
				.putString("DBNAME", "CRM").putString("LEAVE", "Login").putString("HomeOrCompany", homeOrCompany).commit();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent)
	{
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
		Intent next = shadowOf(menu).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	static Intent next(Activity activity)
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	static String message()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.txt_custom_toast)).getText().toString();
	}

	static void ok()
	{
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idle();
	}

	// Sets the date in the date picker dialog the screen has just opened
	static void pickDate(int year, int month, int day)
	{
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String today()
	{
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
