/*
 * Robolectric tests of the daily plan form and the planning reports. setUp logs in E0002 at Home,
 * and one test logs in again as E0001 at Company to see the team's plans. Tests mostly call the
 * activities' click handlers with a null view, answer the pickers and dialogs those open, and then
 * check the message shown, the views filled or the Intent started next. Plans come either from the
 * form through makePlan or straight from planFor, and the expected answers follow the Backend's
 * planning rules.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlanningTest
{
	/**
	 * The Backend that backend() returns; tests ask it for data directly through answer, and one
	 * test stops it.
	 */
	Backend backend;

	@Before
	public void setUp() throws Exception
	{
		backend = backend();
		loggedIn("E0002", "Home");
	}

	/**
	 * Selects each position whose item equals the text exactly, case included. With repeated items
	 * the last match stays selected, and with no match the selection is left as it was.
	 */
	static void select(Spinner spinner, String item)
	{
		for (int i = 0; i < spinner.getCount(); i++)
		{
			if (spinner.getItemAtPosition(i).equals(item))
			{
				spinner.setSelection(i);
			}
		}
		idle();
	}

	/**
	 * Fills and submits the form as a Dealer plan and returns the message it ends with. typed is
	 * the prefix entered before customer is picked from the suggestions; with a null customer
	 * nothing is picked.
	 */
	static String makePlan(Daily_Plan plan, String task, String typed, String customer, Calendar when)
	{
		select(plan.findViewById(R.id.sp_dailyPlan_Task), task);
		select(plan.findViewById(R.id.sp_dailyPlan_CustomerType), "Dealer");
		if (customer != null)
		{
			pick(plan, R.id.auto_dailyPlan_CustomerName, typed, customer);
		}
		// setDateTime comes first, so that pickDateTime has a picker to answer.
		plan.setDateTime(null);
		pickDateTime(when);
		plan.submit(null);
		idle();
		return message();
	}

	/**
	 * Stores a Dealer plan of E0002 through Crm.plan instead of the form; date is in the
	 * dd/MM/yyyy form the Backend parses.
	 */
	static void planFor(String date, String customerId, String name)
	{
		Crm.plan("E0002", date, "Dealer", customerId, name);
	}

	/**
	 * Planning Greenfield Dairy tomorrow succeeds and returns to Menu_Form. A second plan for that
	 * customer on the same day, even at another hour, is refused, because submitPlan compares only
	 * employee, date and name and answers Dup. The third plan uses the Other task and a customer
	 * typed by hand, which submitPlan adds to its customers.
	 */
	@Test
	public void dailyPlanForAFoundCustomerAndForANewTask()
	{
		Daily_Plan plan = fromMenu(R.id.txt_menu_DailyPlan, Daily_Plan.class);
		assertEquals("Your Planning Done.", makePlan(plan, "Demo", "Gre", "Greenfield Dairy", daysFromNow(1, 11)));
		ok();
		assertEquals(Menu_Form.class.getName(), next(plan).getComponent().getClassName());

		plan = fromMenu(R.id.txt_menu_DailyPlan, Daily_Plan.class);
		assertEquals("Planning With This Ledger Is Already Done For This Day.", makePlan(plan, "Demo", "Gre", "Greenfield Dairy",
				daysFromNow(1, 15)));

		plan = fromMenu(R.id.txt_menu_DailyPlan, Daily_Plan.class);
		select(plan.findViewById(R.id.sp_dailyPlan_Task), "Other");
		assertEquals(View.VISIBLE, plan.findViewById(R.id.tr_dailyPlan_NewTask).getVisibility());
		type(plan, R.id.edt_dailyPlan_NewTask, "Site Visit");
		type(plan, R.id.auto_dailyPlan_CustomerName, "Kisan Dairy Farm");
		type(plan, R.id.edt_dailyPlan_Contact, "9822000999");
		type(plan, R.id.edt_dailyPlan_Address, "Wagholi Pune");
		plan.setDateTime(null);
		pickDateTime(daysFromNow(2, 10));
		plan.submit(null);
		assertEquals("Your Planning Done.", message());
		// CustomerName takes the typed prefix and the database name and answers
		// id^name^contact^address^email. The pattern cuts the leading id, which submitPlan numbers
		// above 1000, and the trailing ^- that dash makes of the empty email. The check holds only
		// while no other customer name starts with Kis, since more matches would be joined by #.
		assertEquals("Kisan Dairy Farm^9822000999^Wagholi Pune", backend.answer("CustomerName", new String[] { "Kis", "CRM" })
				.replaceAll("^\\d+\\^|\\^-$", ""));
	}

	/**
	 * Checks in turn a past date, an invalid email, a too-short contact number and dialing it, and
	 * then that a suggestion click from a list that no longer matches fills nothing.
	 */
	@Test
	public void dailyPlanChecksItsFields()
	{
		Daily_Plan plan = fromMenu(R.id.txt_menu_DailyPlan, Daily_Plan.class);
		// The past date is refused, yet picking Green Agro Traders has already filled its contact,
		// address and email and locked the contact field, as the asserts below show.
		assertEquals("Please Check Date.", makePlan(plan, "Demo", "Gre", "Green Agro Traders", daysFromNow(-1, 11)));
		ok();
		assertEquals("9822000101", text(plan, R.id.edt_dailyPlan_Contact));
		assertFalse(plan.findViewById(R.id.edt_dailyPlan_Contact).isEnabled());
		assertEquals("Market Yard Pune", text(plan, R.id.edt_dailyPlan_Address));
		assertEquals("green@agro.example", text(plan, R.id.edt_dailyPlan_Email));
		type(plan, R.id.edt_dailyPlan_Email, "not-an-email");
		plan.submit(null);
		assertEquals("Fill All Data.", message());
		ok();
		// A dash is accepted as the email. The contact field is enabled by hand because the app
		// locked it for the picked customer.
		type(plan, R.id.edt_dailyPlan_Email, "-");
		plan.findViewById(R.id.edt_dailyPlan_Contact).setEnabled(true);
		type(plan, R.id.edt_dailyPlan_Contact, "98220");
		plan.submit(null);
		assertEquals("Enter Proper Contact No.", message());
		ok();
		plan.dialContact(null);
		assertEquals("Check Contact Number.", message());
		ok();

		plan = fromMenu(R.id.txt_menu_DailyPlan, Daily_Plan.class);
		type(plan, R.id.auto_dailyPlan_CustomerName, "Gre");
		// After the second text the suggestions for Gre no longer apply, so the list passed below
		// holds an item the field no longer offers.
		type(plan, R.id.auto_dailyPlan_CustomerName, "Zzz");
		android.widget.ListView stale = new android.widget.ListView(plan);
		stale.setAdapter(new android.widget.ArrayAdapter<String>(plan, android.R.layout.simple_list_item_1, new String[] {
				"Green Agro Traders" }));
		((android.widget.AutoCompleteTextView) plan.findViewById(R.id.auto_dailyPlan_CustomerName)).getOnItemClickListener()
				.onItemClick(stale, null, 0, 0);
		assertEquals("", text(plan, R.id.edt_dailyPlan_Address));
	}

	// The planning report of the next ten days
	static Report_MyPlanning myPlans()
	{
		// Report_DailyPlanning keeps plans dated from the From date to this To date, ten days
		// ahead, both ends included.
		Report_MyPlanning report = fromMenu(R.id.txt_menu_DailyPlanningReport, Report_MyPlanning.class);
		report.to_DateButton1(null);
		pickDate(daysFromNow(10, 10));
		report.show(null);
		idle();
		return report;
	}

	/**
	 * Row 0 of the table is passed over as the header, so the seeded plan is row 1. In a row,
	 * child 3 is the date and time button, 5 opens the call, and 6 is the status spinner.
	 */
	@Test
	public void myPlanningReportChangesAPlanAndCallsTheContact()
	{
		planFor(date(daysFromNow(1, 10)), "101", "Green Agro Traders");
		Report_MyPlanning report = myPlans();
		TableLayout table = report.findViewById(R.id.tl_SelfDailyPlanning);
		TableRow row = (TableRow) table.getChildAt(1);
		assertTrue(allText(row).startsWith("Green Agro Traders|Market Yard Pune|Dealer|" + date(daysFromNow(1, 10)) + "\n10:30 AM|Demo"));

		// Postponed passes updatePlans, because the new day, three days ahead, is after the
		// planned day, one day ahead. updatePlans then stores the new status, date and time.
		select((Spinner) row.getChildAt(6), "Postponed");
		row.getChildAt(3).performClick();
		pickDateTime(daysFromNow(3, 16));
		report.updateStatus(null);
		assertEquals("Data updated successfully", message());

		// Showing again reads the plan back from the Backend, so the asserts see what was stored
		// rather than only the edited row.
		report.show(null);
		idle();
		row = (TableRow) table.getChildAt(1);
		assertEquals(date(daysFromNow(3, 16)) + "\n04:30 PM", ((Button) row.getChildAt(3)).getText().toString());
		assertEquals("Postponed", ((Spinner) row.getChildAt(6)).getSelectedItem());

		row.getChildAt(5).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent dial = next(report);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:9822000101", dial.getData().toString());
	}

	/**
	 * Moving a plan from two days ahead to four days ahead as Preponed fails updatePlans. It
	 * collects every row whose new day is not before the planned one and names the row numbers the
	 * app sent, here 1, and it changes no plan while any row is wrong. Once the backend is stopped
	 * and Crm.backend is cleared, showing the report ends in Error.
	 */
	@Test
	public void aPreponedPlanMustMoveEarlier()
	{
		planFor(date(daysFromNow(2, 10)), "101", "Green Agro Traders");
		Report_MyPlanning report = myPlans();
		TableRow row = (TableRow) ((TableLayout) report.findViewById(R.id.tl_SelfDailyPlanning)).getChildAt(1);
		select((Spinner) row.getChildAt(6), "Preponed");
		row.getChildAt(3).performClick();
		pickDateTime(daysFromNow(4, 16));
		report.updateStatus(null);
		assertEquals("Check the new date of row 1.", message());
		ok();
		backend.stop();
		Crm.backend = null;
		report.show(null);
		idle();
		assertEquals("Error.", message());
	}

	/**
	 * E0001 sees the plans of the employees whose reportsTo is E0001. allEmployeePlans counts each
	 * one's plans in the order Postponed, Preponed, Denied, Pending, Complete, so the two Pending
	 * plans of E0002 read 0|0|0|2|0 and E0003, with none, reads all zeros.
	 */
	@Test
	public void allEmployeesPlanningCountsEachOnesPlans()
	{
		planFor(today(), "101", "Green Agro Traders");
		planFor(today(), "102", "Greenfield Dairy");
		loggedIn("E0001", "Company");
		Report_MyPlanning mine = fromMenu(R.id.txt_menu_DailyPlanningReport, Report_MyPlanning.class);
		mine.myEmployeesPlans(null);
		Report_AllEmployeePlanning all = open(Report_AllEmployeePlanning.class, next(mine));
		all.show1(null);
		idle();
		String shown = allText(all.findViewById(R.id.tl_AllEmpDailyPlanning));
		assertTrue(shown, shown.contains("Ravi Kumar(E0002)|0|0|0|2|0|"));
		assertTrue(shown, shown.contains("Greenfield Dairy|Market Yard Pune|Dealer|"));
		assertTrue(shown, shown.contains("Rahul Shinde(E0003)|0|0|0|0|0|"));
	}
}
