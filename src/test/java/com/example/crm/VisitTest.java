/*
 * Robolectric tests of the daily visit form and the visit reports. setUp logs in E0002 at Home and
 * stores two plans for today, a Dealer plan for Green Agro Traders and a Farmer plan for
 * Greenfield Dairy. The visit form lists these at positions 0 and 1. Helpers open the form on a
 * plan, submit it with a chosen date, or fill and submit a whole customer visit, and the answers
 * checked follow the Backend's visit rules.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitTest
{
	@Before
	public void setUp() throws Exception
	{
		backend();
		loggedIn("E0002", "Home");
		plan("E0002", today(), "Dealer", "101", "Green Agro Traders");
		plan("E0002", today(), "Farmer", "102", "Greenfield Dairy");
	}

	/**
	 * The plan is chosen by position, not by text, so it depends on the order setUp stored the
	 * plans in.
	 */
	static Daily_Visit visit(int planPosition)
	{
		Daily_Visit visit = fromMenu(R.id.txt_menu_DailyVisit, Daily_Visit.class);
		((Spinner) visit.findViewById(R.id.sp_dailyVisit_task)).setSelection(planPosition);
		idle();
		return visit;
	}

	static String submit(Daily_Visit visit, java.util.Calendar when)
	{
		visit.setDateTime(null);
		pickDateTime(when);
		visit.submit(null);
		idle();
		return message();
	}

	/**
	 * Ticks the first and third products by index and asserts success itself, so callers go on
	 * only after an accepted visit.
	 */
	static void customerVisit(boolean endOfConversation, java.util.Calendar when)
	{
		Daily_Visit visit = visit(0);
		type(visit, R.id.edt_dailyVisit_personName, "Mr Joshi");
		type(visit, R.id.edt_dailyVisit_futureaction, "Send quotation");
		type(visit, R.id.edt_dailyVisit_Customer, "Wants bulk rates");
		type(visit, R.id.edt_dailyVisit_Employee, "Explained the schemes");
		MultiSelectionSpinner products = visit.findViewById(R.id.sp_dailyVisit_productlist);
		products.onClick(null, 0, true);
		products.onClick(null, 2, true);
		((android.widget.CheckBox) visit.findViewById(R.id.cb_dailyVisit_endOfConversation)).setChecked(endOfConversation);
		assertEquals("Data Submitted Successfully", submit(visit, when));
	}

	@Test
	public void customerAndFarmerVisitsAgainstPlans()
	{
		Daily_Visit visit = visit(0);
		assertEquals("Green Agro Traders with Demo", ((Spinner) visit.findViewById(R.id.sp_dailyVisit_task)).getSelectedItem());
		assertEquals("9822000101", text(visit, R.id.edt_dailyVisit_contactNo));
		// Nothing has been filled yet, so the submit is refused.
		assertEquals("Fill All Data.", submit(visit, daysFromNow(0, 0)));
		ok();
		customerVisit(false, daysFromNow(0, 0));
		ok();
		assertEquals(Menu_Form.class.getName(), next(visit).getComponent().getClassName());

		visit = visit(1);
		// The Farmer plan shows the farmer fields, which are filled in the order of the ids in
		// farmer.
		assertEquals(View.VISIBLE, visit.findViewById(R.id.tl_dailyVisit_Farmer).getVisibility());
		visit.findViewById(R.id.rb_dailyVisit_buffalo).performClick();
		int[] farmer = { R.id.edt_dailyVisit_noOfAnimal, R.id.edt_dailyVisit_milkPerDay, R.id.edt_dailyVisit_currentFeed,
				R.id.edt_dailyVisit_brandOrCompany, R.id.edt_dailyVisit_feedConsumPerMonth, R.id.edt_dailyVisit_AlternateFeed };
		String[] values = { "12", "60", "Green fodder", "Amul", "20", "Silage" };
		for (int i = 0; i < farmer.length; i++)
		{
			type(visit, farmer[i], values[i]);
		}
		assertEquals("Data Submitted Successfully", submit(visit, daysFromNow(0, 0)));

		Report_FarmerVisit farmers = fromMenu(R.id.txt_menu_SaleTargetReport, Report_FarmerVisit.class);
		farmers.FarmerEnquiry(null);
		idle();
		// A Report_FarmerVisit row gives customer, person, contact, address, animal type, milk per
		// day, both conversations and future action. The fields the farmer visit left empty come
		// back as - from dash.
		assertEquals("Greenfield Dairy - 9822000101 Market Yard Pune Buffalo 60 - - -", KilometerTest.row(farmers.findViewById(
				R.id.tl_Enquiry_farmer_Details), 1));

		farmers.myEmployeesEnquiry(null);
		Visit_Report visits = open(Visit_Report.class, next(farmers));
		visits.show(null);
		idle();
		TableLayout table = visits.findViewById(R.id.tl_AllEmpDailyPlanning);
		// A header plus the two visits of the day.
		assertEquals(3, table.getChildCount());
		String shown = allText(table);
		assertTrue(shown, shown.contains("Green Agro Traders|Mr Joshi|9822000101|Market Yard Pune|Send quotation|"));
		// The customer visit was sent without ending the conversation.
		assertTrue(shown, shown.contains("Conversation going on"));
	}

	@Test
	public void endOfConversationClosesThePlan()
	{
		// The visit is submitted under a German default locale, and finally restores the old one
		// so that later tests keep theirs.
		java.util.Locale before = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try
		{
			customerVisit(true, daysFromNow(0, 0));
		}
		finally
		{
			java.util.Locale.setDefault(before);
		}
		Daily_Visit visit = visit(0);
		Spinner plans = visit.findViewById(R.id.sp_dailyVisit_task);
		// PlanList leaves out plans that are Complete or Denied, so only the Greenfield Dairy plan
		// remains.
		assertEquals(1, plans.getCount());
		assertEquals("Greenfield Dairy with Demo", plans.getSelectedItem());
	}

	@Test
	public void aVisitNeedsAProductAndNoFutureDate()
	{
		Daily_Visit visit = visit(0);
		type(visit, R.id.edt_dailyVisit_personName, "Mr Joshi");
		type(visit, R.id.edt_dailyVisit_futureaction, "Send quotation");
		type(visit, R.id.edt_dailyVisit_Customer, "Wants bulk rates");
		type(visit, R.id.edt_dailyVisit_Employee, "Explained the schemes");
		assertEquals("Select At Least 1 Product.", submit(visit, daysFromNow(0, 0)));
		ok();
		MultiSelectionSpinner products = visit.findViewById(R.id.sp_dailyVisit_productlist);
		// With no product ticked, the selection reads as empty text.
		assertEquals("", products.getSelectedItem());
		products.onClick(null, 1, true);
		// With one product ticked, a visit dated tomorrow is refused, since submitVisit answers NA
		// for any visit dated after today.
		assertEquals("Please Check Future Visit Date", submit(visit, daysFromNow(1, 10)));
	}
}
