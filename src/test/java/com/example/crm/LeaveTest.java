/*
 * Tests leave application, approval and daily attendance against the backend. apply fills
 * LeaveApplication through its date pickers and leave-type table and returns the message shown.
 * leaveOfRavi writes leaves straight into the backend, so the approval screen has pending work.
 * Dates come from daysFromNow, relative to the day the tests run.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest
{
	Backend backend;

	@Before
	public void setUp() throws Exception
	{
		backend = backend();
		permitted();
	}

	/**
	 * days fills the day column of the leave-type table, starting at row 1 below the header. Fewer
	 * values than types leave the other rows as they are.
	 */
	static String apply(LeaveApplication leave, int fromDay, int toDay, String... days)
	{
		leave.from_DateButton(null);
		// Hour 9 only gives the Calendar a time; the picker takes the date alone.
		pickDate(daysFromNow(fromDay, 9));
		leave.to_DateButton(null);
		pickDate(daysFromNow(toDay, 9));
		TableLayout types = leave.findViewById(R.id.tl_LeaveType);
		for (int i = 0; i < days.length; i++)
		{
			((TextView) ((TableRow) types.getChildAt(i + 1)).getChildAt(1)).setText(days[i]);
		}
		type(leave, R.id.edt_leave_reason, "Family function");
		type(leave, R.id.edt_leave_contact, "9822000555");
		leave.submit(null);
		idle();
		return message();
	}

	// A leave of E0002's, applied as LeaveApplication applies it
	void leaveOfRavi(int fromDay, int toDay)
	{
		// The day count is inclusive, toDay - fromDay + 1, so leaveOfRavi(0, 1) sends "2", which
		// the approval screen then shows.
		backend.answer("Leave_Submit", new String[] { "E0002", date(daysFromNow(fromDay, 9)), date(daysFromNow(toDay, 9)), "Fever",
				"9822000555", "" + (toDay - fromDay + 1), "2", "1", "CRM" });
	}

	@Test
	public void leaveWithTwoTypesIsAppliedListedAndDeleted()
	{
		loggedIn("E0002", "Home");
		LeaveApplication leave = fromMenu(R.id.txt_menu_LeaveApply, LeaveApplication.class);
		// For days 1 to 3 the total is 3 and the types hold only 2, so the check refuses; "2" and
		// "1" then sum to 3 and pass.
		assertEquals("Check Total Leave Days With Following Leave Type Days.", apply(leave, 1, 3, "2"));
		ok();
		assertEquals("3", text(leave, R.id.txt_leave_totalDays));
		assertEquals("Data Submitted Successfully.", apply(leave, 1, 3, "2", "1"));
		ok();
		assertEquals(Menu_Form.class.getName(), next(leave).getComponent().getClassName());

		leave = fromMenu(R.id.txt_menu_LeaveApply, LeaveApplication.class);
		// Days 3 to 4 overlap day 3 of the leave just saved.
		assertEquals("You Already Applied For This Date.", apply(leave, 3, 4, "2"));
		ok();
		leave.getAppliedLeave(null);
		idle();
		// getAppliedLeave lists applied leaves in a dialog, found here by its date spinner.
		Dialog list = dialogWith(R.id.sp_leaveApply_Date);
		assertEquals(date(daysFromNow(1, 9)) + " to " + date(daysFromNow(3, 9)), ((Spinner) list.findViewById(R.id.sp_leaveApply_Date))
				.getSelectedItem());
		list.findViewById(R.id.btn_leaveApply_delete).performClick();
		// Delete asks for confirmation in a second dialog, and its yes button is pressed.
		dialogWith(R.id.btn_alert_yes).findViewById(R.id.btn_alert_yes).performClick();
		idle();
		assertEquals("Leaves Deleted Successfully.", message());
		// Asking the backend directly for the date list shows the leave is gone.
		assertEquals("Empty", backend.answer("DateList", new String[] { "E0002", "Leave", "CRM" }));
	}

	@Test
	public void leaveDatesAndContactAreChecked()
	{
		loggedIn("E0002", "Home");
		LeaveApplication leave = fromMenu(R.id.txt_menu_LeaveApply, LeaveApplication.class);
		leave.submit(null);
		assertEquals("Set Leave Dates.", message());
		ok();
		// A leave set entirely in the past is refused.
		assertEquals("Check Leave Dates.", apply(leave, -2, -1, "2"));
		ok();
		// A five-digit contact with valid dates and days leaves only the contact check to fail.
		type(leave, R.id.edt_leave_contact, "98220");
		leave.from_DateButton(null);
		pickDate(daysFromNow(1, 9));
		leave.to_DateButton(null);
		pickDate(daysFromNow(1, 9));
		((TextView) ((TableRow) ((TableLayout) leave.findViewById(R.id.tl_LeaveType)).getChildAt(1)).getChildAt(1)).setText("1");
		leave.submit(null);
		assertEquals("Insert Proper Contact Number.", message());
	}

	@Test
	public void pendingLeaveIsApprovedAndThenKeepsTheEmployeeFromLoggingIn()
	{
		// Two pending leaves: days 6 to 7, and today to tomorrow. The one starting today is shown
		// first, and the day-6 one is shown once the first is decided.
		leaveOfRavi(6, 7);
		leaveOfRavi(0, 1);
		loggedIn("E0001", "Company");
		LeaveApprove approve = fromMenu(R.id.txt_menu_LeaveApprove, LeaveApprove.class);
		assertEquals("Ravi Kumar", ((Spinner) approve.findViewById(R.id.sp_approve_empName)).getSelectedItem());
		assertEquals(date(daysFromNow(0, 9)), text(approve, R.id.txt_approve_from));
		assertEquals("2", text(approve, R.id.txt_approve_totLeaveDays));
		assertEquals("Fever", text(approve, R.id.txt_approve_Reason));
		PlanningTest.select(approve.findViewById(R.id.sp_approve_decision), "Rejected");
		approve.submitLeaveApproval(null);
		// Rejecting needs a reason, and an empty reason is refused.
		assertEquals("Enter Reject Reason.", message());
		ok();
		PlanningTest.select(approve.findViewById(R.id.sp_approve_decision), "Approved");
		approve.submitLeaveApproval(null);
		assertEquals("Your Leave Approved Successfully", message());

		approve = fromMenu(R.id.txt_menu_LeaveApprove, LeaveApprove.class);
		assertEquals(date(daysFromNow(6, 9)), text(approve, R.id.txt_approve_from));
		PlanningTest.select(approve.findViewById(R.id.sp_approve_decision), "Rejected");
		type(approve, R.id.edt_approve_rejectReason, "Audit week");
		approve.submitLeaveApproval(null);
		assertEquals("Your Leave Rejected Successfully", message());

		approve = fromMenu(R.id.txt_menu_LeaveApprove, LeaveApprove.class);
		// Switching the status spinner to Approved lists the leave just approved.
		PlanningTest.select(approve.findViewById(R.id.sp_approve_status), "Approved");
		assertEquals("Ravi Kumar", ((Spinner) approve.findViewById(R.id.sp_approve_empName)).getSelectedItem());
		assertEquals("Fever", text(approve, R.id.txt_approve_Reason));

		Login login = LoginTest.start();
		LoginTest.logIn(login, "CRME0002", "ravi123", "Home");
		// The approved leave covers today, so Ravi's Home login is refused.
		assertEquals("You Have Take Leave Today.", message());
	}

	@Test
	public void approvalAndAttendanceNeedTheirForms()
	{
		loggedIn("E0002", "Home");
		fromMenu(R.id.txt_menu_LeaveApprove, LeaveApprove.class);
		// E0002 lacks both forms, and each screen says so as it opens.
		assertEquals("You Are Not Allowed To Fill This Form", message());
		DailyAttendance attendance = fromMenu(R.id.txt_menu_Attendance, DailyAttendance.class);
		assertEquals("You Are Not Allowed To Fill This Form.", message());
		ok();
		attendance.submitDailyAttendance(null);
		// With no employees listed, submit has no one to mark.
		assertEquals("Employee Not Available.", message());
	}

	@Test
	public void attendanceMarksAreStoredAndShownAgain()
	{
		loggedIn("E0001", "Company");
		DailyAttendance attendance = fromMenu(R.id.txt_menu_Attendance, DailyAttendance.class);
		TableLayout team = attendance.findViewById(R.id.tl_EmployeeList);
		// Row 0 is the header, and each row's first cell is a CheckBox labelled "name(id)".
		CheckBox ravi = (CheckBox) ((TableRow) team.getChildAt(1)).getChildAt(0);
		assertEquals("Ravi Kumar(E0002)", ravi.getText().toString());
		assertFalse(ravi.isChecked());
		ravi.performClick();
		attendance.submitDailyAttendance(null);
		assertEquals("Data Submitted Successfully", message());

		attendance = fromMenu(R.id.txt_menu_Attendance, DailyAttendance.class);
		team = attendance.findViewById(R.id.tl_EmployeeList);
		ravi = (CheckBox) ((TableRow) team.getChildAt(1)).getChildAt(0);
		// A saved mark comes back checked and can no longer be clicked; the unmarked employee in
		// row 2 stays unchecked.
		assertTrue(ravi.isChecked());
		assertFalse(ravi.isClickable());
		assertFalse(((CheckBox) ((TableRow) team.getChildAt(2)).getChildAt(0)).isChecked());
	}
}
