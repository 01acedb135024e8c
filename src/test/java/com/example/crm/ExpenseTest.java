/*
 * Checks the expense form and report against the backend as employee E0002. It covers the amount
 * and field checks, two camera photos attached and saved, the saved row shown in the expense
 * report, and the refusal for an employee who lacks the form. takePhoto answers the camera intent
 * the screen starts with a small solid bitmap, so the screen receives a photo without any camera.
 */
package com.example.crm;

import static com.example.crm.Crm.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTest
{
	Backend backend;

	@Before
	public void setUp() throws Exception
	{
		backend = backend();
		loggedIn("E0002", "Home");
	}

	/**
	 * photoButton starts the capture intent, and the result comes back in the "data" extra as a
	 * bitmap, the form ACTION_IMAGE_CAPTURE uses when no output URI is given.
	 */
	static void takePhoto(Expenses expenses, int colour)
	{
		expenses.photoButton(null);
		Intent camera = next(expenses);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 4x3 bitmap in the given colour, so each call adds a distinct photo.
		Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		shadowOf(expenses).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		idle();
	}

	@Test
	public void expenseWithTwoPhotosIsSavedAndReported()
	{
		Expenses expenses = fromMenu(R.id.txt_menu_Expense, Expenses.class);
		PlanningTest.select(expenses.findViewById(R.id.sp_expense_ExpenseType), "Food");
		type(expenses, R.id.edt_expense_Amount, "0");
		// photoButton checks the amount before it opens the camera, so a zero amount is refused
		// here.
		expenses.photoButton(null);
		assertEquals("Amount Should Be Greater Than Zero.", message());
		ok();
		type(expenses, R.id.edt_expense_Amount, "250");
		takePhoto(expenses, 0xFFFF0000);
		takePhoto(expenses, 0xFF00FF00);
		assertEquals("Image Count : 2", text(expenses, R.id.txt_expense_imageCnt));
		assertEquals(2, ((LinearLayout) expenses.findViewById(R.id.photo_layout)).getChildCount());
		type(expenses, R.id.edt_expense_City, "Satara");
		type(expenses, R.id.edt_expense_Description, "Lunch with dealer");
		expenses.findViewById(R.id.btn_expense_Submit).performClick();
		idle();
		assertEquals("Expense Saved Successfully.", message());
		// The first saved expense on the backend must carry both photos.
		assertEquals(2, ((java.util.List<?>) backend.expenses().get(0).get("photos")).size());
		ok();
		// After ok, the screen returns to Menu_Form.
		assertEquals(Menu_Form.class.getName(), next(expenses).getComponent().getClassName());

		Expense_Report report = fromMenu(R.id.txt_menu_expense_report, Expense_Report.class);
		report.findViewById(R.id.btn_Show).performClick();
		idle();
		// Row 1 is the first data row below the header, with its cells joined by spaces.
		assertEquals(today() + " Ravi Kumar Food 250 Lunch with dealer", KilometerTest.row(report.findViewById(R.id.tl_expense), 1));
	}

	@Test
	public void expenseNeedsAllItsFields()
	{
		Expenses expenses = fromMenu(R.id.txt_menu_Expense, Expenses.class);
		expenses.photoButton(null);
		assertEquals("Fill All Data.", message());
		ok();
		// A lone "." counts as a missing amount, just like an empty field.
		type(expenses, R.id.edt_expense_Amount, ".");
		expenses.photoButton(null);
		assertEquals("Fill All Data.", message());
		ok();
		type(expenses, R.id.edt_expense_Amount, "100");
		expenses.findViewById(R.id.btn_expense_Submit).performClick();
		assertEquals("Fill All Data.", message());
	}

	@Test
	public void anEmployeeWithoutTheFormIsTurnedAway()
	{
		// E0003 lacks this form, so the screen refuses it as soon as it opens.
		loggedIn("E0003", "Home");
		Expenses expenses = fromMenu(R.id.txt_menu_Expense, Expenses.class);
		assertEquals("You Are Not Allowed To Fill This Form.", message());
		ok();
		assertEquals(Menu_Form.class.getName(), next(expenses).getComponent().getClassName());
	}
}
