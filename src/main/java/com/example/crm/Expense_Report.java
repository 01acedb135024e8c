/*
 * An Android screen that fetches and shows an expense report for a chosen date range. In onCreate
 * the employee id, base URL and database name are read from shared preferences, and both date
 * labels start at today. Two date-picker dialogs rewrite those labels as dd/MM/yyyy text. The Show
 * button calls ExpensesReport, which posts the two label texts with the stored values, waits for
 * the reply, and rebuilds the table: a header row, then one row per record. The class also has a
 * call confirmation dialog, a direct dial helper, a dp-to-pixel helper, and back navigation to
 * Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import connection.ConnectionHttpUrl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class Expense_Report extends Activity {
	
	
	TableLayout tl_expense;
	/**
	 * The row array and the five cell arrays are sized emp_Count + 1. Index 0 is the header row
	 * and indexes 1..emp_Count hold records.
	 */
	TableRow  tableRow[];
	
	EditText edt_emp_name[];
	EditText edt_expenses[];
	EditText edt_date[];
	EditText edt_amount[];
	EditText edt_desc[];
	/**
	 * Record count parsed from the last successful reply. It sizes the cell arrays and bounds both
	 * the parse loop and the build loop.
	 */
	int emp_Count = 0;

	/**
	 * These five lists run in parallel: the same index in each gives one record's date, employee,
	 * expense type, amount and description.
	 */
	List<String> DateList = new ArrayList<String>();
	List<String> EmpList = new ArrayList<String>();
	List<String> ExpensesList = new ArrayList<String>();
	List<String> AmountList = new ArrayList<String>();
	List<String> DescriptionList = new ArrayList<String>();
	
	String url;
	String empId;
	String dbName;

	Dialog myDialog;
	Button btn_FromDate;
	Button btn_ToDate;
	Button btn_show;
	TextView txt_FromDate;
	TextView txt_ToDate;

	int frmDay, frmMonth, frmYear;
	/**
	 * Field loop counter for the table-building loop; the parsing loop declares its own local i
	 * instead.
	 */
	int i;
	
	
	static final int FROM_DATE_DIALOG_ID = 0;
	static final int TO_DATE_DIALOG_ID = 1;
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	private int pYear;
	private int pMonth;
	private int pDay;
	
	AlertDialog alertDialog = null;

	

	/**
	 * DatePicker months are zero-based, so 1 is added. The "#00" pattern pads to two digits, so
	 * day 3 in the fourth month shows as "03/04/" followed by the year. The picked parts are also
	 * kept in frmDay, frmMonth and frmYear.
	 */
	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
			NumberFormat formatter = new DecimalFormat("#00");
			frmDay = selectedDay;
			frmMonth = selectedMonth + 1;
			frmYear = selectedYear;
			txt_FromDate.setText(formatter.format(frmDay) + "/" + formatter.format(frmMonth) + "/" + frmYear);
		}
	};
	
	/**
	 * Same formatting as the from-date listener, but it only updates the label and stores no
	 * fields.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

			NumberFormat formatter = new DecimalFormat("#00");
			txt_ToDate.setText(formatter.format(selectedDay) + "/" + formatter.format(selectedMonth + 1) + "/" + selectedYear);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expense__report);
		

		tl_expense = (TableLayout) findViewById(R.id.tl_expense);

		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	
		empId = pref.getString("EMPID", "");
		url = pref.getString("URL", "");
		dbName = pref.getString("DBNAME", "");

		btn_FromDate = (Button) findViewById(R.id.btn_From);
		btn_ToDate = (Button) findViewById(R.id.btn_To);
		txt_FromDate = (TextView) findViewById(R.id.txt_From);
		txt_ToDate = (TextView) findViewById(R.id.txt_To);

		// The today values are kept in pYear, pMonth and pDay, so both pickers open on this date.
		// pMonth stays zero-based for DatePickerDialog and gets +1 only for display.
		Calendar calendar = Calendar.getInstance();
		pYear = calendar.get(Calendar.YEAR);
		pMonth = calendar.get(Calendar.MONTH);
		pDay = calendar.get(Calendar.DAY_OF_MONTH);

		NumberFormat formatter = new DecimalFormat("#00");
		txt_FromDate.setText(formatter.format(pDay) + "/" + formatter.format(pMonth + 1) + "/" + pYear);
		txt_ToDate.setText(formatter.format(pDay) + "/" + formatter.format(pMonth + 1) + "/" + pYear);
		
		btn_show = (Button) findViewById(R.id.btn_Show);
		
		btn_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ExpensesReport();
				
			}
		});

	}

	
	
	public void ExpensesReport() {

		try {

			tl_expense.removeAllViews();

			String fromdate = txt_FromDate.getText().toString();
			String todate = txt_ToDate.getText().toString();

			// The request body is a JSON array in the fixed order database name, from date, to
			// date, employee id. The dates are sent exactly as the labels show them.
			String Url = url + "Expense_report";
			JSONArray jArray = new JSONArray();
			jArray.put(dbName);
			jArray.put(fromdate);
			jArray.put(todate);
			jArray.put(empId);

			ConnectionHttpUrl chu = new ConnectionHttpUrl();
			// The reply string is read through get(), so parsing below starts only after the
			// request has returned.
			String result = chu.new doPostRequest(jArray, null).execute(Url).get();
			jArray = new JSONArray(result);

			
			// Only the first element of the reply array is used. It holds "E" for a server error,
			// "Empty" for no data, or otherwise the record payload.
			String str = jArray.getString(0);
			
			if (str.equals("E")) {
				Toast.makeText(getApplicationContext(), "Please contact administrator", Toast.LENGTH_SHORT).show();
				
			} else if (str.equals("Empty")) {
				Toast.makeText(getApplicationContext(), "Data not available.", Toast.LENGTH_SHORT).show();
				
			}

			else {
				if (!str.equals("Empty")) {

					// The payload has the form records::count. For example,
					// "H\nd#emp#Travel#50#Taxi::1" splits into a records part and "1". The records
					// part splits by line into ["H", "d#emp#Travel#50#Taxi"], and the loop then
					// reads only lines[1].
					String[] recordsAndCount = str.split("::");

					String[] lines = recordsAndCount[0].split("\n");
					// The count comes from the reply, not from the number of lines. A missing "::"
					// part, a non-numeric count, or fewer than count+1 lines throws, and the catch
					// block reports it.
					emp_Count = Integer.parseInt(recordsAndCount[1]);

					// drop rows left over from the previous report
					DateList.clear();
					EmpList.clear();
					ExpensesList.clear();
					AmountList.clear();
					DescriptionList.clear();
					
					for (int i = 1; i <= emp_Count; i++) {

						// Each record line is split on '#' into five fields in a fixed order.
						// StringTokenizer returns no empty tokens, so an empty field shifts the
						// later ones. A line with fewer than five tokens makes nextElement throw.
						StringTokenizer st = new StringTokenizer(lines[i], "#");

						while (st.hasMoreElements()) {

							String date = st.nextElement().toString();
							String empname = st.nextElement().toString();
							String expenseType = st.nextElement().toString();
							String amount = st.nextElement().toString();
							String description = st.nextElement().toString();

							DateList.add(date);
							EmpList.add(empname);
							ExpensesList.add(expenseType);
							AmountList.add(amount);
							DescriptionList.add(description);

						}
					}

				}

				// The header row's date cell gets the same centring and 100-pixel side padding as
				// the data date cells, so the Date column lines up.
				tl_expense.removeAllViews();
				tableRow = new TableRow[emp_Count + 1];
				edt_date = new EditText[emp_Count + 1];
				edt_emp_name = new EditText[emp_Count + 1];
				edt_expenses = new EditText[emp_Count + 1];
				edt_amount = new EditText[emp_Count + 1];
				edt_desc = new EditText[emp_Count + 1];
				

				tableRow[0] = new TableRow(this);
				tableRow[0].setGravity(Gravity.CENTER);

				EditText header_date;
				header_date = new EditText(this);
				header_date.setGravity(Gravity.CENTER);

				EditText
				header_emp_name = new EditText(this);
				EditText header_expenses = new EditText(this);

				EditText header_amount = new EditText(this);
			
				EditText header_description = new EditText(this);
				
				
				header_date.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				header_emp_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				header_expenses.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				header_amount.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			
				header_description.setBackgroundDrawable((getResources().getDrawable(R.drawable.grey_whiteborder)));
				
				header_date.setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
				header_emp_name.setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
				header_expenses.setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
				header_amount.setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
				header_description.setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);

				header_date.setPadding(100, 10, 100, 10);// in pixels  
				header_emp_name.setPadding(0, 10, 0, 10);// in pixels  
				header_expenses.setPadding(0, 10, 0, 10);// in pixels  
				header_amount.setPadding(0, 10, 0, 10);// in pixels  
				header_description.setPadding(0, 10, 0, 10);// in pixels  

				// The cells are EditTexts that cannot take focus, so they work as display cells
				// and tapping them does not start editing.
				header_date.setFocusable(false);
				header_emp_name.setFocusable(false);
				header_expenses.setFocusable(false);
				header_amount.setFocusable(false);

				header_description.setFocusable(false);

				header_date.setText("Date");
				header_emp_name.setText("Employee_Name");
				header_expenses.setText("Expenses");
				header_amount.setText("Amount");

				header_description.setText("Description");

				tableRow[0].addView(header_date);
				tableRow[0].addView(header_emp_name);
				tableRow[0].addView(header_expenses);
				tableRow[0].addView(header_amount);
				tableRow[0].addView(header_description);

				tl_expense.addView(tableRow[0]);
				
				

				// Table row i shows list entry j = i - 1, because row 0 is taken by the header.
				for (i = 1; i <= emp_Count; i++) {
					int j = i - 1;
					tableRow[i] = new TableRow(this);
					tableRow[i].setGravity(Gravity.CENTER);

					edt_date[i] = new EditText(this);
					edt_emp_name[i] = new EditText(this);
					edt_expenses[i] = new EditText(this);
					edt_amount[i] = new EditText(this);
					edt_desc[i] = new EditText(this);

					edt_date[i].setFocusable(false);
					edt_emp_name[i].setFocusable(false);
					edt_expenses[i].setFocusable(false);
					edt_amount[i].setFocusable(false);
					edt_desc[i].setFocusable(false);

					edt_date[i].setGravity(Gravity.CENTER);
					edt_date[i].setPadding(100, 10, 100, 10);// in pixels  
					edt_emp_name[i].setPadding(0, 10, 0, 10);// in pixels  
					edt_expenses[i].setPadding(0, 10, 0, 10);// in pixels  
					edt_amount[i].setPadding(0, 10, 0, 10);// in pixels  
					edt_desc[i].setPadding(0, 10, 0, 10);// in pixels  
					edt_date[i].setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
					edt_emp_name[i].setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
					edt_expenses[i].setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
					edt_amount[i].setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
					edt_desc[i].setTextAppearance(this.getApplicationContext(), R.dimen.textSizeSmall);
					
					
					edt_date[i].setText(DateList.get(j));
					edt_emp_name[i].setText(EmpList.get(j));
					edt_expenses[i].setText(ExpensesList.get(j));
					edt_amount[i].setText(AmountList.get(j));
					edt_desc[i].setText(DescriptionList.get(j));

					tableRow[i].addView(edt_date[i]);
					tableRow[i].addView(edt_emp_name[i]);
					tableRow[i].addView(edt_expenses[i]);
					tableRow[i].addView(edt_amount[i]);
					tableRow[i].addView(edt_desc[i]);

					tl_expense.addView(tableRow[i]);
					
				}
				


			}

		} catch (Exception e) {
			// Any failure in the request, JSON handling or parsing ends here with a long toast.
			// The table keeps whatever rows were added before the failure; it was emptied at the
			// start.
			Toast.makeText(getApplicationContext(), "In Exception " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	
	 
	/**
	 * Confirms before dialing. Both buttons cancel through the alertDialog field, which holds the
	 * dialog created below by the time any button can be clicked.
	 */
	public void giveDialAlert(final String contactNo, String name) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do yo want to call " + name + "?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				alertDialog.cancel();
				// ACTION_CALL starts the call directly rather than opening the dialer with the
				// number filled in.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + contactNo));
				startActivity(intent);

			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				alertDialog.cancel();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	
	public void from_DateButton(View v) {
		showDialog(FROM_DATE_DIALOG_ID);
	}

	public void to_DateButton(View v) {
		showDialog(TO_DATE_DIALOG_ID);
	}

	/**
	 * The activity calls this the first time each id is shown and reuses that dialog afterwards.
	 * Both pickers therefore start at the date captured in onCreate, and any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			return new DatePickerDialog(this, fromDateSetListener, pYear, pMonth, pDay);

		case TO_DATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, pYear, pMonth, pDay);
		}
		return null;
	}

	
	/**
	 * Scales by screen density; for example, 10 dp at density 2.0 gives 20 pixels.
	 */
	public float pxFromDp(final float dp) {
		return dp * this.getResources().getDisplayMetrics().density;
	}
	 
	
	/**
	 * Dials the number at once, with no confirmation step, unlike giveDialAlert.
	 */
	public void Yes(String number) {

		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + number));
		startActivity(intent);

	}

	
	/**
	 * Replaces the default back action. This activity finishes and Menu_Form is started with
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing Menu_Form in the task has the activities above it
	 * removed.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		intent.setClass(getBaseContext(), Menu_Form.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();

		startActivity(intent);
	}
}
