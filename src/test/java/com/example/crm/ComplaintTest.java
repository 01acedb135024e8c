/*
 * Drives the complaint flow through the menu screens against the backend. An employee on a Home
 * login registers a complaint, a Company-login employee assigns it, and the first employee then
 * records the visit. register and assign are static and return the text of the message dialog the
 * screen ends on, which the tests assert. The steps must run in this order, since an unassigned
 * complaint is not offered for a visit.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest
{
	@Before
	public void setUp() throws Exception
	{
		// backend() starts the shared server only if none is running, and calls reset on every
		// call before each test.
		backend();
	}

	/**
	 * farmerContact is the only field that varies. A five-digit "98220" trips the contact check,
	 * while "9822000777" passes.
	 */
	static String register(String farmerContact)
	{
		loggedIn("E0002", "Home");
		ComplaintRegistration complaint = fromMenu(R.id.txt_menu_ComplaintRegistration, ComplaintRegistration.class);
		pick(complaint, R.id.auto_complaintRegistration_CustomerName, "Gre", "Green Agro Traders");
		// Picking the customer from its suggestions fills the contact field from the customer's
		// record.
		assertEquals("9822000101", text(complaint, R.id.edt_complaintRegistration_Contact));
		PlanningTest.select(complaint.findViewById(R.id.sp_complaintRegistration_productlist), "Mineral Mixture");
		type(complaint, R.id.edt_complaintRegistration_FarmerName, "Ganesh More");
		type(complaint, R.id.edt_complaintRegistration_Address, "Wai Satara");
		type(complaint, R.id.edt_complaintRegistration_FarmerContact, farmerContact);
		type(complaint, R.id.edt_complaintRegistration_Description, "Cattle refuse the mixture");
		complaint.submit(null);
		// Lets the work that submit posts to the main looper finish before message() reads the
		// dialog.
		idle();
		return message();
	}

	static String assign()
	{
		loggedIn("E0001", "Company");
		ComplaintAssign assign = fromMenu(R.id.txt_menu_ComplaintAssign, ComplaintAssign.class);
		// The pattern accepts any numeric id and any CMP number, because the backend assigns both.
		assertTrue(((Spinner) assign.findViewById(R.id.sp_complaintAssign_ComplaintId)).getSelectedItem().toString().matches(
				"\\d+ \\[CMP\\d+\\] Green Agro Traders"));
		// A name that is only typed, and not picked from the suggestions, is refused with "Fill
		// All Data." until pick chooses it.
		type(assign, R.id.auto_complaintAssign_EmployeerName, "Ravi Kumar");
		assign.submit(null);
		assertEquals("Fill All Data.", message());
		ok();
		pick(assign, R.id.auto_complaintAssign_EmployeerName, "R", "Ravi Kumar");
		assign.submit(null);
		idle();
		return message();
	}

	@Test
	public void complaintIsRegisteredAssignedAndVisited()
	{
		assertEquals("Enter Proper Contact No.", register("98220"));
		assertEquals("Data submitted successfully", register("9822000777"));
		assertEquals("Data submitted successfully", assign());

		loggedIn("E0002", "Home");
		ComplaintVisit visit = fromMenu(R.id.txt_menu_VisitAgainstComplaint, ComplaintVisit.class);
		assertEquals("Ganesh More", text(visit, R.id.edt_complaintVisit_FarmerName));
		assertEquals("Wai Satara", text(visit, R.id.edt_complaintVisit_Address));
		// Three of the four counts are filled and the auto-drinker count stays empty, so the first
		// submit is refused.
		int[] counts = { R.id.edt_complaintVisit_NoOfFeeder, R.id.edt_complaintVisit_NoOfAutoFeeder, R.id.edt_complaintVisit_NoOfDrinker };
		for (int id : counts)
		{
			type(visit, id, "4");
		}
		visit.submit(null);
		assertEquals("Fill All Data.", message());
		ok();
		type(visit, R.id.edt_complaintVisit_NoOfAutoDrinker, "2");
		((CheckBox) visit.findViewById(R.id.cb_ComplaintVisit_Curtain)).setChecked(true);
		visit.submit(null);
		idle();
		assertEquals("Data submitted successfully", message());

		// Once its visit is saved, the complaint is no longer offered.
		fromMenu(R.id.txt_menu_VisitAgainstComplaint, ComplaintVisit.class);
		assertEquals("Data not available", message());
	}

	@Test
	public void anUnassignedComplaintIsNotOfferedForAVisit()
	{
		register("9822000777");
		fromMenu(R.id.txt_menu_VisitAgainstComplaint, ComplaintVisit.class);
		assertEquals("Data not available", message());
	}

	@Test
	public void productsThatFailToLoadShowAnError()
	{
		// Clearing the static field makes the next setUp's backend() start a new server; for this
		// test the product list request fails.
		backend.stop();
		backend = null;
		loggedIn("E0002", "Home");
		fromMenu(R.id.txt_menu_ComplaintRegistration, ComplaintRegistration.class);
		assertEquals("Error...", message().trim());
	}
}
