/*
 * Robolectric tests of the sale target form, sale order entry and the sale reports. setUp logs in
 * E0002 at Home, and the order tests log in again as E0001 at Company. Helpers submit a weekly
 * target, fetch a saved target through the get dialog, open an order at the Pune branch and add an
 * item for a party. Tests check the messages and the values the screens fill in, which follow the
 * Backend's sale target and tax rules and its seeded data.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleTest
{
	@Before
	public void setUp() throws Exception
	{
		backend();
		loggedIn("E0002", "Home");
	}

	/**
	 * The product rows are the last three rows of the table, so product 0 is the third row from
	 * the end. With five rows, product 1 is row 5 - 3 + 1 = 3. Column 1 of the row holds the
	 * quantity.
	 */
	static TextView quantity(SaleTarget target, int product)
	{
		TableLayout table = target.findViewById(R.id.tl_saleTarget);
		TableRow row = (TableRow) table.getChildAt(table.getChildCount() - 3 + product);
		return (TextView) row.getChildAt(1);
	}

	/**
	 * Quantities fill the products in order, and products past the given ones keep what the form
	 * shows.
	 */
	static SaleTarget weekly(String... quantities)
	{
		SaleTarget target = fromMenu(R.id.txt_menu_SaleTarget, SaleTarget.class);
		PlanningTest.select(target.findViewById(R.id.sp_saleTarget_Period), "Weekly");
		for (int i = 0; i < quantities.length; i++)
		{
			quantity(target, i).setText(quantities[i]);
		}
		target.submit(null);
		idle();
		return target;
	}

	/**
	 * Confirms the get dialog with whichever date its spinner shows. The tests call this only
	 * while E0002 has a single saved target.
	 */
	static void getSaved(SaleTarget target)
	{
		target.get(null);
		idle();
		dialogWith(R.id.sp_get_Date).findViewById(R.id.btn_ok).performClick();
		idle();
	}

	/**
	 * Takes one target from submit, through a refused overlapping submit, a fetch and an update of
	 * the third product, to a second fetch and delete.
	 */
	@Test
	public void saleTargetIsSubmittedFetchedUpdatedAndDeleted()
	{
		SaleTarget target = weekly("10", "2.5");
		// Get_ToDate adds the period's days to From and takes one off, so a seven-day period from
		// today ends six days later and the form counts 7 days.
		String to = date(daysFromNow(6, 9));
		assertEquals(to, text(target, R.id.btn_saleTarget_To));
		assertEquals("7", text(target, R.id.txt_saleTarget_totalDays));
		assertEquals("Data Submitted Successfully.", message());

		// When any target of the same employee overlaps the new dates, saleTarget answers that
		// target's from|to, and this message reports it.
		weekly("5");
		assertEquals("You have already set target for " + today() + " to " + to + " period.", message());
		ok();

		target = fromMenu(R.id.txt_menu_SaleTarget, SaleTarget.class);
		getSaved(target);
		assertEquals("10", quantity(target, 0).getText().toString());
		assertEquals("2.5", quantity(target, 1).getText().toString());
		// The third product was never set, so insertedTarget gives it 0 through getOrDefault.
		assertEquals("0", quantity(target, 2).getText().toString());
		assertEquals(View.VISIBLE, target.findViewById(R.id.btn_saleTarget_update).getVisibility());
		assertEquals(today(), text(target, R.id.btn_saleTarget_From));
		quantity(target, 2).setText("4");
		// Update replaces only the fetched target's quantities; its dates stay.
		target.update(null);
		assertEquals("Data Updated Successfully.", message());

		target = fromMenu(R.id.txt_menu_SaleTarget, SaleTarget.class);
		getSaved(target);
		assertEquals("4", quantity(target, 2).getText().toString());
		target.delete(null);
		assertEquals("Data Deleted Successfully.", message());
		// DateList takes the employee, the kind and the database, and answers Empty once E0002 has
		// no target left.
		assertEquals("Empty", backend.answer("DateList", new String[] { "E0002", "SaleTarget", "CRM" }));
	}

	@Test
	public void saleTargetNeedsAQuantityAndAPeriodNotOver()
	{
		// All three quantities at zero are refused. The second try puts both dates on yesterday,
		// and saleTarget answers NA for a To date before today.
		weekly("0", "0", "0");
		assertEquals("Target quanity not set.", message());
		ok();
		SaleTarget target = fromMenu(R.id.txt_menu_SaleTarget, SaleTarget.class);
		target.from_DateButton(null);
		pickDate(daysFromNow(-1, 9));
		target.to_DateButton(null);
		pickDate(daysFromNow(-1, 9));
		quantity(target, 0).setText("3");
		target.submit(null);
		idle();
		assertEquals("To date should be greater than or equal to From date & current date.", message());
	}

	// A new sale order with the Pune branch chosen
	static Sale_Order orderAtPune()
	{
		Sale_Order order = fromMenu(R.id.txt_menu_SaleOrder, Sale_Order.class);
		// Opening the order form shows the branch dialog; the order part of the screen is shown
		// once Pune is confirmed.
		Dialog branches = dialogWith(R.id.sp_branch);
		PlanningTest.select(branches.findViewById(R.id.sp_branch), "Pune");
		branches.findViewById(R.id.btn_saleOrder_ok).performClick();
		return order;
	}

	static Dialog addItem(Sale_Order order, String party)
	{
		// The first three letters of party are typed before it is picked, so party needs at least
		// three characters.
		pick(order, R.id.auto_party_name, party.substring(0, 3), party);
		type(order, R.id.edt_contact_person, "Mr More");
		// The contact number is typed only when the field is enabled, since some parties leave it
		// disabled.
		if (order.findViewById(R.id.edt_contact_number).isEnabled())
		{
			type(order, R.id.edt_contact_number, "9822000301");
		}
		order.findViewById(R.id.btn_saleOrder_add).performClick();
		idle();
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Dialog item = dialogWith(R.id.auto_item_name);
		pick(item.findViewById(R.id.auto_item_name).getRootView(), R.id.auto_item_name, "C", "Cattle Feed 50kg");
		return item;
	}

	/**
	 * The tax fields follow Inter_Intra_State_Tax, which answers 1 when the branch's seeded state
	 * equals the party's and 0 otherwise. Shreya Poultry gets IGST alone, and Shree Dairy Farm
	 * gets CGST and SGST of 5 each.
	 */
	@Test
	public void saleOrderItemsTakeTheirTaxFromBranchAndParty()
	{
		loggedIn("E0001", "Company");
		Sale_Order order = orderAtPune();
		assertEquals("Pune", text(order, R.id.txt_branch_name));
		assertEquals(View.VISIBLE, order.findViewById(R.id.layout_sale_parent).getVisibility());

		Dialog item = addItem(order, "Shreya Poultry");
		assertEquals("Hubli Road Dharwad", text(order, R.id.edt_shipping_address));
		assertTrue(order.findViewById(R.id.edt_contact_number).isEnabled());
		assertEquals(View.VISIBLE, item.findViewById(R.id.edt_igst).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.edt_CGST).getVisibility());
		assertEquals("Bag", ((TextView) item.findViewById(R.id.edt_unit)).getText().toString());
		// With the starting quantity the amount is 1260.00. A quantity of 2.5 makes it 2.5 × 1260
		// = 3150.00, and an empty quantity gives 0.00.
		assertEquals("1260.00", ((TextView) item.findViewById(R.id.edt_amount)).getText().toString());
		TextView qty = item.findViewById(R.id.edt_Qty);
		qty.requestFocus();
		qty.setText("2.5");
		assertEquals("3150.00", ((TextView) item.findViewById(R.id.edt_amount)).getText().toString());
		qty.setText("");
		assertEquals("0.00", ((TextView) item.findViewById(R.id.edt_amount)).getText().toString());
		TextView rate = item.findViewById(R.id.edt_rate);
		// The rate is enabled by hand to show that a typed rate with no quantity still gives 0.00.
		rate.setEnabled(true);
		rate.requestFocus();
		rate.setText("1000");
		assertEquals("0.00", ((TextView) item.findViewById(R.id.edt_amount)).getText().toString());
		qty.requestFocus();
		qty.setText("2");
		// Picking Salt Lick Block keeps the quantity 2 but not the typed rate of 1000, since that
		// would give 2000.00. The amount follows the new item.
		pick(item.findViewById(R.id.auto_item_name).getRootView(), R.id.auto_item_name, "S", "Salt Lick Block");
		assertTrue(item.findViewById(R.id.edt_igst).isEnabled());
		assertEquals("300.00", ((TextView) item.findViewById(R.id.edt_amount)).getText().toString());

		item = addItem(order, "Shree Dairy Farm");
		assertEquals("9822000201", text(order, R.id.edt_contact_number));
		assertEquals(View.GONE, item.findViewById(R.id.edt_igst).getVisibility());
		assertEquals("5", ((TextView) item.findViewById(R.id.edt_CGST)).getText().toString());
		assertEquals("5", ((TextView) item.findViewById(R.id.edt_SGST)).getText().toString());
		assertEquals("1260.00", ((TextView) item.findViewById(R.id.edt_amount)).getText().toString());

		// A party typed in full instead of picked from the suggestions ends in the refusal once
		// the add is confirmed.
		order = orderAtPune();
		type(order, R.id.auto_party_name, "Wal");
		type(order, R.id.auto_party_name, "Walk-in Farmer");
		type(order, R.id.edt_shipping_address, "Wai Satara");
		type(order, R.id.edt_contact_person, "Mr More");
		order.findViewById(R.id.edt_contact_number).setEnabled(true);
		type(order, R.id.edt_contact_number, "9822000302");
		order.findViewById(R.id.btn_saleOrder_add).performClick();
		idle();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("You Are Not Allowed To Fill This Form.", message());
	}

	/**
	 * pickDate is given year, month and day, with months counted from 1, as the expected From and
	 * To texts show. SaleOrderReport keeps the orders of E0001 dated from From to To, both ends
	 * included, so the table holds a header and one order.
	 */
	@Test
	public void saleOrderReportShowsTheOrdersBetweenTheDates()
	{
		loggedIn("E0001", "Company");
		SaleOrderReport report = fromMenu(R.id.txt_menu_SaleOrderReport, SaleOrderReport.class);
		assertEquals(today(), text(report, R.id.txt_SaleOrder_From));
		report.from_DateButton(null);
		pickDate(2026, 3, 1);
		report.to_DateButton(null);
		pickDate(2026, 3, 10);
		assertEquals("01/03/2026", text(report, R.id.txt_SaleOrder_From));
		assertEquals("10/03/2026", text(report, R.id.txt_SaleOrder_To));
		report.show_report(null);
		idle();
		TableLayout table = report.findViewById(R.id.tl_SaleOrder_Report);
		assertEquals(2, table.getChildCount());
		assertEquals("02/03/2026 Pune Shree Dairy Farm SO-1001 Pending 20 25200.00", KilometerTest.row(table, 1));
	}

	/**
	 * Clicking row 0 toggles the row below it, which lists the employee's products, between GONE
	 * and VISIBLE.
	 */
	@Test
	public void saleReportShowsAndHidesEachEmployeesProducts()
	{
		Report_Sale report = fromMenu(R.id.txt_menu_SaleReport, Report_Sale.class);
		TableLayout table = report.findViewById(R.id.tl_saleReport);
		assertTrue(allText(table.getChildAt(0)).startsWith("Anita Rao|9438"));
		assertEquals(View.GONE, table.getChildAt(1).getVisibility());
		table.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, table.getChildAt(1).getVisibility());
		assertTrue(allText(table.getChildAt(1)).contains("Prestarter|2030"));
		table.getChildAt(0).performClick();
		assertEquals(View.GONE, table.getChildAt(1).getVisibility());
		assertTrue(allText(table.getChildAt(table.getChildCount() - 1)).contains("15348.000"));
	}

	/**
	 * The frozen names table and the scrolling grid must have the same number of rows so each name
	 * lines up with its figures.
	 */
	@Test
	public void newSaleReportShowsTargetAgainstAchieved()
	{
		Report_Sale_New report = fromMenu(R.id.txt_menu_SaleReportNew, Report_Sale_New.class);
		TableLayout names = report.findViewById(R.id.tl_saleTarget_Freeze);
		TableLayout grid = report.findViewById(R.id.tl_saleTarget_Scroll);
		assertEquals(names.getChildCount(), grid.getChildCount());
		assertTrue(allText(grid.getChildAt(1)), allText(grid.getChildAt(1)).contains("Target"));
	}
}
