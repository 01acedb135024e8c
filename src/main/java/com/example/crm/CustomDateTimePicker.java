/*
 * Shows a dialog, built anew on each showDialog call, that stacks a date picker, a time picker and
 * Set and Cancel buttons. The pickers start from the shared calendar field, so setDate and
 * set24HourFormat only affect dialogs shown after they are called. Set writes the picked date and
 * time back into that same calendar, derives the name and 12-hour fields from it, calls
 * listener.onSet and then dismisses. Cancel calls onCancel and then dismisses.
 */
package com.example.crm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// A dialog with a date and a time picker; Set hands the chosen moment to the listener
public class CustomDateTimePicker
{
	public interface ICustomDateTimeListener
	{
		/**
		 * monthNumber is Calendar.MONTH, so it is zero-based (January is 0), and sec is always 0.
		 */
		void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
				String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName,
				int hour24, int hour12, int min, int sec, String AM_PM);

		void onCancel();
	}

	Activity activity;
	ICustomDateTimeListener listener;
	/**
	 * Holds the current time from construction. Set changes it in place, so calendarSelected is
	 * this very object, and the next dialog starts from the last chosen moment.
	 */
	Calendar calendar = Calendar.getInstance();
	boolean is24Hour = true;

	public CustomDateTimePicker(Activity activity, ICustomDateTimeListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public void set24HourFormat(boolean is24Hour)
	{
		this.is24Hour = is24Hour;
	}

	public void setDate(Calendar calendar)
	{
		// The clone means that later Set clicks leave the caller's Calendar unchanged, and that
		// later changes to the caller's Calendar don't reach the picker.
		this.calendar = (Calendar) calendar.clone();
	}

	public void showDialog()
	{
		final Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// DatePicker months are zero-based like Calendar.MONTH, so the month is passed unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(is24Hour);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		Button set = new Button(activity);
		set.setText("Set");
		Button cancel = new Button(activity);
		cancel.setText("Cancel");
		layout.addView(datePicker);
		layout.addView(timePicker);
		layout.addView(set);
		layout.addView(cancel);
		dialog.setContentView(layout);

		set.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Seconds are forced to 0. MILLISECOND is not touched by this call, so it keeps
				// its earlier value.
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				Date date = calendar.getTime();
				// Calendar.HOUR runs 0–11, so noon and midnight give 0, which is shown as 12. For
				// example, 00:30 gives 12 AM and 13:05 gives 1 PM.
				int hour12 = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
				// Names are formatted in English whatever the device locale. For example, a date
				// in March gives "March" and "Mar".
				listener.onSet(dialog, calendar, date, calendar.get(Calendar.YEAR),
						new SimpleDateFormat("MMMM", Locale.ENGLISH).format(date),
						new SimpleDateFormat("MMM", Locale.ENGLISH).format(date), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date),
						new SimpleDateFormat("EEE", Locale.ENGLISH).format(date), calendar.get(Calendar.HOUR_OF_DAY), hour12,
						calendar.get(Calendar.MINUTE), 0, calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
				// The listener is called before the dismiss, so it receives a dialog that is still
				// showing.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Closing the dialog with the Back key calls neither callback, since only these
				// buttons notify the listener.
				listener.onCancel();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
