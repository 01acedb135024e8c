/*
 * Shows a date-ranged report of planned visits for each employee. Two labels hold the from and to
 * dates as dd/MM/yyyy text, and a click handler posts them, together with the stored database name
 * and employee id, to the report service. The first element of the reply is an error marker, an
 * empty marker, or a delimited string that myEmployeesPlans splits into one summary row per
 * employee and, when visits exist, a nested table of those visits. Date pickers rewrite the two
 * labels, and the contact cell opens a confirmation dialog that can place a call.
 */
package com.example.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import connection.ConnectionHttpUrl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONArray;

/**
 * Activity whose state lives in its fields: the preference values loaded once in onCreate feed
 * every request, and the two date labels are the only input that myEmployeesPlans reads.
 */
public class Report_AllEmployeePlanning extends Activity {

	/**
	 * Name of the private SharedPreferences file that onCreate reads the EMPID, URL and DBNAME
	 * keys from; a missing key falls back to an empty string.
	 */
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";

	/**
	 * Loaded in onCreate; url is used as a prefix, so the endpoint name is appended directly to it
	 * with no separator added.
	 */
	String empId, url, dbName;
	/**
	 * Holds the most recent dial confirmation dialog so its Yes and No listeners can cancel it;
	 * each giveDialAlert call replaces it.
	 */
	AlertDialog alertDialog = null;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose which listener the picker
	 * reports to.
	 */
	static final int FROM_DATE_DIALOG_ID = 0;
	static final int TO_DATE_DIALOG_ID = 1;
	Button btn_FromDate, btn_ToDate;
	TextView txt_FromDate, txt_ToDate;

	/**
	 * Today's date, captured in onCreate and used to seed both pickers; the month is zero-based,
	 * as Calendar returns it.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * Set by the from-date listener, with the month already converted to the range 1 to 12.
	 */
	int frmYear, frmMonth, frmDay;
	Dialog myDialog;
	TableLayout tl_AllEmpPlanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_allemp_dailyplan);
		tl_AllEmpPlanning = (TableLayout) findViewById(R.id.tl_AllEmpDailyPlanning);

		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = pref.getString("EMPID", "");
		url = pref.getString("URL", "");
		dbName = pref.getString("DBNAME", "");

		btn_FromDate = (Button) findViewById(R.id.btn_DailyPlanning_From);
		btn_ToDate = (Button) findViewById(R.id.btn_DailyPlanning_To);
		txt_FromDate = (TextView) findViewById(R.id.txt_DailyPlanning_From);
		txt_ToDate = (TextView) findViewById(R.id.txt_DailyPlanning_To);

		// Both labels start at today's date, so a report can be run without opening either picker.
		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		// The #00 pattern pads to at least two digits, and Calendar months run from 0 to 11, so
		// day 7 with month index 2 becomes 07/03/ followed by the year.
		NumberFormat formatter = new DecimalFormat("#00");
		txt_FromDate.setText(formatter.format(pDay) + "/"
				+ formatter.format((pMonth + 1)) + "/" + pYear);
		txt_ToDate.setText(formatter.format(pDay) + "/"
				+ formatter.format((pMonth + 1)) + "/" + pYear);
	}

	/**
	 * Opens the personal planning report after finishing this screen; with CLEAR_TOP, if that
	 * activity is already in the task, the activities above it are removed instead of a new copy
	 * being stacked.
	 */
	public void myPlans(View v) {
		Intent myplannings = new Intent();
		myplannings.setClass(getBaseContext(), Report_MyPlanning.class);
		myplannings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.finish();
		startActivity(myplannings);
	}

	/**
	 * Takes a View so it can serve as a click handler; the view itself is ignored.
	 */
	public void show1(View v) {
		myEmployeesPlans();
	}

	/**
	 * Rebuilds the report table from scratch. It clears the table, sends the current date labels,
	 * and on a data reply adds a header row, then for each employee record adds a summary row plus
	 * an optional nested visit table. View building starts only after the response string has come
	 * back.
	 */
	public void myEmployeesPlans() {
		try {
			// Cleared before the request, so old rows disappear even when the reply is an error or
			// empty marker.
			tl_AllEmpPlanning.removeAllViews();
			String dtFrm, dtTo;
			// The labels are sent exactly as shown, in dd/MM/yyyy form.
			dtFrm = txt_FromDate.getText().toString();
			dtTo = txt_ToDate.getText().toString();
		
			String url2 = url + "Report_DailyPlanningAllEmployee";
			
			// The request body is a JSON array in this fixed order: database name, from date, to
			// date, employee id.
			JSONArray call2 = new JSONArray();
			call2.put(dbName);
			call2.put(dtFrm);
			call2.put(dtTo);
			call2.put(empId);
			ConnectionHttpUrl objCall = new ConnectionHttpUrl();
			// Parsing needs the response text, so execute is followed by get(), which hands back
			// the result string; a failure here lands in the catch below.
			String taskListJSONdata = objCall.new doPostRequest(call2, null)
					.execute(url2).get();
			// Only element 0 of the reply array is read; it carries either a marker or the whole
			// report string.
			JSONArray taskListResponse = new JSONArray(taskListJSONdata);
			Log.e("taskListResponse", "" + taskListJSONdata);
			String responseStatus = taskListResponse.getString(0);
			
			// E and Empty are exact, case-sensitive markers; any other value is treated as report
			// data.
			if (responseStatus.equals("E")) {
				Toast.makeText(getApplicationContext(),
						"Please contact administrator", Toast.LENGTH_SHORT)
						.show();
			} else if (responseStatus.equals("Empty")) {
				Toast.makeText(getApplicationContext(),
						"Data not available.", Toast.LENGTH_SHORT).show();
			} else {
				
				// Four width weights shared by every row: 1.5, 1, 0.9 and 0.8. Widths are 0, so
				// the weights alone divide the row.
				LayoutParams innerParm1, innerParm2, innerParm3, innerParm4;
				
				innerParm1 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1.5f);
				innerParm2 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1f);
				innerParm3 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 0.9f);
				innerParm4 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 0.8f);
				
				//Main Table Start
				TableRow rsHeader = new TableRow(getApplicationContext());
	        	// Header weights are 1.5 + 1 + 0.8 + 0.9 + 0.9 + 0.9 = 6.0, which matches this
	        	// weight sum, so the six columns fill the row exactly.
	        	rsHeader.setWeightSum(6);
	        	
	        	TextView txtEmpName = new TextView(getApplicationContext());
	        	txtEmpName.setTextColor(Color.DKGRAY);
	        	txtEmpName.setPadding(1, 1, 1, 1);
	        	txtEmpName.setText("Emp.Name(Total Visit)");
	        	txtEmpName.setGravity(Gravity.CENTER);
	        	txtEmpName.setLayoutParams(innerParm1);
	        	txtEmpName.setBackgroundResource(R.drawable.bg_heading);
	        	// pxFromDp scales 8 by the display density, so on a density of 2.0 the value
	        	// passed here is 16.
	        	txtEmpName.setTextSize(pxFromDp(8));
	        	
	        	TextView txtPostponed = new TextView(getApplicationContext());
	        	txtPostponed.setTextColor(Color.DKGRAY);
	        	txtPostponed.setPadding(1, 1, 1, 1);
	        	txtPostponed.setText("Postponed");
	        	txtPostponed.setGravity(Gravity.CENTER);
	        	txtPostponed.setLayoutParams(innerParm2);
	        	txtPostponed.setBackgroundResource(R.drawable.bg_heading);
	        	txtPostponed.setTextSize(pxFromDp(8));
	        	
	        	TextView txtPreponed = new TextView(getApplicationContext());
	        	txtPreponed.setTextColor(Color.DKGRAY);
	        	txtPreponed.setPadding(1, 1, 1, 1);
	        	txtPreponed.setText("Preponed");
	        	txtPreponed.setGravity(Gravity.CENTER);
	        	txtPreponed.setLayoutParams(innerParm4);
	        	txtPreponed.setBackgroundResource(R.drawable.bg_heading);
	        	txtPreponed.setTextSize(pxFromDp(8));
	        	
	        	TextView txtDenied = new TextView(getApplicationContext());
	        	txtDenied.setTextColor(Color.DKGRAY);
	        	txtDenied.setPadding(1, 1, 1, 1);
	        	txtDenied.setText("Denied");
	        	txtDenied.setGravity(Gravity.CENTER);
	        	txtDenied.setLayoutParams(innerParm3);
	        	txtDenied.setBackgroundResource(R.drawable.bg_heading);
	        	txtDenied.setTextSize(pxFromDp(8));
	        	
	        	TextView txtPending = new TextView(getApplicationContext());
	        	txtPending.setTextColor(Color.DKGRAY);
	        	txtPending.setPadding(1, 1, 1, 1);
	        	txtPending.setText("Pending");
	        	txtPending.setGravity(Gravity.CENTER);
	        	txtPending.setLayoutParams(innerParm3);
	        	txtPending.setBackgroundResource(R.drawable.bg_heading);
	        	txtPending.setTextSize(pxFromDp(8));
	        	
	        	TextView txtComplete = new TextView(getApplicationContext());
	        	txtComplete.setTextColor(Color.DKGRAY);
	        	txtComplete.setPadding(1, 1, 1, 1);
	        	txtComplete.setText("Complete");
	        	txtComplete.setGravity(Gravity.CENTER);
	        	txtComplete.setLayoutParams(innerParm3);
	        	txtComplete.setBackgroundResource(R.drawable.bg_heading);
	        	txtComplete.setTextSize(pxFromDp(8));
	        	
	        	rsHeader.addView(txtEmpName);
	        	rsHeader.addView(txtPostponed);
	        	rsHeader.addView(txtPreponed);
	        	rsHeader.addView(txtDenied);
	        	rsHeader.addView(txtPending);
	        	rsHeader.addView(txtComplete);
	        	tl_AllEmpPlanning.addView(rsHeader);
	        	//Main Table Ended
	        	
				StringTokenizer st1 = new StringTokenizer(responseStatus, ">");
				// The data string is split on '>' into employee records; StringTokenizer drops
				// empty tokens, so a doubled '>' yields no blank record.
				while (st1.hasMoreElements()) {
					String tokenData = (String) st1.nextElement();
					// Each record is split on '^' into eight fields in this order: code, name,
					// postponed, preponed, denied, pending, complete, and the visit detail string.
					StringTokenizer st2 = new StringTokenizer(tokenData, "^");

					// Each pass reads eight fields, so a record with sixteen fields produces two
					// employee rows. If fewer than eight remain, nextElement throws, the catch
					// shows a toast, and rows already added stay. Consecutive '^' are merged, so
					// an empty field shifts later values into earlier columns.
					while (st2.hasMoreElements()) {
						String empCode = (String) st2.nextElement();
						String empName = (String) st2.nextElement();
						String postponed = (String) st2.nextElement();
						String prepond = (String) st2.nextElement();
						String denied = (String) st2.nextElement();
						String pending = (String) st2.nextElement();
						String complete = (String) st2.nextElement();
						String totStatus = (String) st2.nextElement();

						//Main Table Data start
						TableRow rsHeader1 = new TableRow(getApplicationContext());
			        	// Data rows use the same weight per column as the header, so each cell
			        	// lines up under its heading.
			        	rsHeader1.setWeightSum(6);
			        	
			        	TextView txtEmpName1 = new TextView(getApplicationContext());
			        	txtEmpName1.setTextColor(Color.DKGRAY);
			        	txtEmpName1.setPadding(1, 1, 1, 1);
			        	// Shows the name with the code in brackets, underlined; for name A and
			        	// code 7 the cell reads A(7). The text goes through Html.fromHtml, so
			        	// markup characters in either value are interpreted.
			        	txtEmpName1.setText(Html.fromHtml("<u>"+ empName +"(" +empCode + ")</u>"));
			        	txtEmpName1.setGravity(Gravity.START | Gravity.CENTER);
			        	txtEmpName1.setLayoutParams(innerParm1);
			        	txtEmpName1.setBackgroundResource(R.drawable.bg_present);
			        	txtEmpName1.setTextSize(pxFromDp(8));
			        	
			        	TextView txtPost1 = new TextView(getApplicationContext());
			        	txtPost1.setTextColor(Color.DKGRAY);
			        	txtPost1.setPadding(1, 1, 1, 1);
			        	txtPost1.setText(postponed);
			        	txtPost1.setGravity(Gravity.CENTER);
			        	txtPost1.setLayoutParams(innerParm2);
			        	txtPost1.setBackgroundResource(R.drawable.bg_present);
			        	txtPost1.setTextSize(pxFromDp(8));
			        	
			        	TextView txtPreponed1 = new TextView(getApplicationContext());
			        	txtPreponed1.setTextColor(Color.DKGRAY);
			        	txtPreponed1.setPadding(1, 1, 1, 1);
			        	txtPreponed1.setText(prepond);
			        	txtPreponed1.setGravity(Gravity.CENTER);
			        	txtPreponed1.setLayoutParams(innerParm4);
			        	txtPreponed1.setBackgroundResource(R.drawable.bg_present);
			        	txtPreponed1.setTextSize(pxFromDp(8));
			        	
			        	TextView txtDenied1 = new TextView(getApplicationContext());
			        	txtDenied1.setTextColor(Color.DKGRAY);
			        	txtDenied1.setPadding(1, 1, 1, 1);
			        	txtDenied1.setText(denied);
			        	txtDenied1.setGravity(Gravity.CENTER);
			        	txtDenied1.setLayoutParams(innerParm3);
			        	txtDenied1.setBackgroundResource(R.drawable.bg_present);
			        	txtDenied1.setTextSize(pxFromDp(8));
			        	
			        	TextView txtPending1 = new TextView(getApplicationContext());
			        	txtPending1.setTextColor(Color.DKGRAY);
			        	txtPending1.setPadding(1, 1, 1, 1);
			        	txtPending1.setText(pending);
			        	txtPending1.setGravity(Gravity.CENTER);
			        	txtPending1.setLayoutParams(innerParm3);
			        	txtPending1.setBackgroundResource(R.drawable.bg_present);
			        	txtPending1.setTextSize(pxFromDp(8));
			        	
			        	TextView txtComplete1 = new TextView(getApplicationContext());
			        	txtComplete1.setTextColor(Color.DKGRAY);
			        	txtComplete1.setPadding(1, 1, 1, 1);
			        	txtComplete1.setText(complete);
			        	txtComplete1.setGravity(Gravity.CENTER);
			        	txtComplete1.setLayoutParams(innerParm3);
			        	txtComplete1.setBackgroundResource(R.drawable.bg_present);
			        	txtComplete1.setTextSize(pxFromDp(8));
			        	
			        	rsHeader1.addView(txtEmpName1);
			        	rsHeader1.addView(txtPost1);
			        	rsHeader1.addView(txtPreponed1);
			        	rsHeader1.addView(txtDenied1);
			        	rsHeader1.addView(txtPending1);
			        	rsHeader1.addView(txtComplete1);
			        	tl_AllEmpPlanning.addView(rsHeader1);
			        	//Main Table Data ended
			        	
			        	if (!totStatus.equals("Empty")) {
							TableRow.LayoutParams tableParam = new TableRow.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT, 1f);

							// The nested table is added to the outer table right after the
							// employee's summary row, so it sits directly beneath it. The light
							// gray background and 10 pixel bottom padding set it apart from the
							// next employee.
							TableLayout tab = new TableLayout(Report_AllEmployeePlanning.this);
							tab.setPadding(0, 0, 0, 10);
							tab.setBackgroundColor(Color.LTGRAY);
							tab.setLayoutParams(tableParam);

							//Inner Table Heading
							TableRow rsStatusHead = new TableRow(this);
							rsStatusHead.setWeightSum(7);

							TextView txtCompName = new TextView(this);
							txtCompName.setTextColor(Color.DKGRAY);
							txtCompName.setPadding(1, 1, 1, 1);
							txtCompName.setText("Customer Name");
							txtCompName.setGravity(Gravity.CENTER);
							txtCompName.setLayoutParams(innerParm1);
							txtCompName.setBackgroundResource(R.drawable.bg_absent);
							txtCompName.setTextSize(pxFromDp(8));

							TextView txtAreaName = new TextView(this);
							txtAreaName.setTextColor(Color.DKGRAY);
							txtAreaName.setPadding(1, 1, 1, 1);
							txtAreaName.setText("Area Name");
							txtAreaName.setGravity(Gravity.CENTER);
							txtAreaName.setLayoutParams(innerParm2);
							txtAreaName.setBackgroundResource(R.drawable.bg_absent);
							txtAreaName.setTextSize(pxFromDp(8));

							TextView txtType = new TextView(this);
							txtType.setTextColor(Color.DKGRAY);
							txtType.setPadding(1, 1, 1, 1);
							txtType.setText("Customer Type");
							txtType.setGravity(Gravity.CENTER);
							txtType.setLayoutParams(innerParm4);
							txtType.setBackgroundResource(R.drawable.bg_absent);
							txtType.setTextSize(pxFromDp(8));

							TextView txtReport = new TextView(this);
							txtReport.setTextColor(Color.DKGRAY);
							txtReport.setPadding(1, 1, 1, 1);
							txtReport.setText("Sch.Date");
							txtReport.setGravity(Gravity.CENTER);
							txtReport.setLayoutParams(innerParm3);
							txtReport.setBackgroundResource(R.drawable.bg_absent);
							txtReport.setTextSize(pxFromDp(8));

							TextView txtTravelling = new TextView(this);
							txtTravelling.setTextColor(Color.DKGRAY);
							txtTravelling.setPadding(1, 1, 1, 1);
							txtTravelling.setText("Visit Purpose");
							txtTravelling.setGravity(Gravity.CENTER);
							txtTravelling.setLayoutParams(innerParm3);
							txtTravelling.setBackgroundResource(R.drawable.bg_absent);
							txtTravelling.setTextSize(pxFromDp(8));

							TextView txtContact = new TextView(this);
							txtContact.setTextColor(Color.DKGRAY);
							txtContact.setPadding(1, 1, 1, 1);
							txtContact.setText("Contact No.");
							txtContact.setGravity(Gravity.CENTER);
							txtContact.setLayoutParams(innerParm3);
							txtContact.setBackgroundResource(R.drawable.bg_absent);
							txtContact.setTextSize(pxFromDp(8));

							TextView txtStatusHeader = new TextView(this);
							txtStatusHeader.setTextColor(Color.DKGRAY);
							txtStatusHeader.setPadding(1, 1, 1, 1);
							txtStatusHeader.setText("Status");
							txtStatusHeader.setGravity(Gravity.CENTER
									| Gravity.LEFT);
							txtStatusHeader.setLayoutParams(innerParm1);
							txtStatusHeader.setBackgroundResource(R.drawable.bg_absent);
							txtStatusHeader.setTextSize(pxFromDp(8));

							rsStatusHead.addView(txtCompName);
							rsStatusHead.addView(txtAreaName);
							rsStatusHead.addView(txtType);
							rsStatusHead.addView(txtReport);
							rsStatusHead.addView(txtTravelling);
							rsStatusHead.addView(txtContact);
							rsStatusHead.addView(txtStatusHeader);
							tab.addView(rsStatusHead);
							//Inner Table Heading Ended..

							StringTokenizer st = new StringTokenizer(totStatus,
									"\n");

							// Visit details are split on newlines into records, and each record is
							// split on '#' into eight fields.
							while (st.hasMoreElements()) {
								String tokenRecord = st.nextElement()
										.toString();
								StringTokenizer st3 = new StringTokenizer(
										tokenRecord, "#");
								// Field order in the data is id, type, purpose, date, customer
								// name, area, contact, status. The row shows customer name, area,
								// type, date, purpose, contact, status to match the inner heading.
								// As in the outer loop, a record with fewer than eight fields
								// throws into the catch.
								while (st3.hasMoreElements()) {
									String headToken = st3.nextElement()
											.toString();// List ID
									String type = st3.nextElement().toString(); // type
									String plan = st3.nextElement().toString();// purpose
									String contractDate = st3.nextElement().toString();// Date
									String compName = st3.nextElement().toString();// Customer Name
									final String compArea = st3.nextElement().toString(); // Area
									final String contact = st3.nextElement().toString();// Contact
									final String status = st3.nextElement().toString(); // Status
	
									
									TableRow rsStatus = new TableRow(this);
									rsStatus.setWeightSum(7);
	
									final TextView txt_CompName = new TextView(this);
									txt_CompName.setTextColor(Color.DKGRAY);
									txt_CompName.setPadding(1, 1, 1, 1);
									txt_CompName.setText(compName);
									txt_CompName.setGravity(Gravity.START
											| Gravity.CENTER);
									txt_CompName.setLayoutParams(innerParm1);
									txt_CompName.setBackgroundResource(R.drawable.bg_grid);
									txt_CompName.setTextSize(pxFromDp(8));
	
									TextView txtareat = new TextView(this);
									txtareat.setTextColor(Color.DKGRAY);
									txtareat.setPadding(1, 1, 1, 1);
									txtareat.setText(compArea);
									txtareat.setGravity(Gravity.START
											| Gravity.CENTER);
									txtareat.setLayoutParams(innerParm2);
									txtareat.setBackgroundResource(R.drawable.bg_grid);
									txtareat.setTextSize(pxFromDp(8));
	
									TextView txtcust = new TextView(this);
									txtcust.setTextColor(Color.DKGRAY);
									txtcust.setPadding(1, 1, 1, 1);
									txtcust.setText(type);
									txtcust.setGravity(Gravity.CENTER
											| Gravity.LEFT);
									txtcust.setLayoutParams(innerParm4);
									txtcust.setBackgroundResource(R.drawable.bg_grid);
									txtcust.setTextSize(pxFromDp(8));
	
									// The date cell is a Button whose text puts the first field
									// above the date, on two lines.
									Button btnDate = new Button(this);
									btnDate.setTextColor(Color.DKGRAY);
									btnDate.setPadding(1, 1, 1, 1);
									btnDate.setText(headToken + "\n"
											+ contractDate);
									// The tag joins the first field and the date with no
									// separator, so first field 12 and date text 3 give the tag
									// 123.
									btnDate.setTag(headToken + contractDate);
									btnDate.setGravity(Gravity.CENTER);
									btnDate.setLayoutParams(innerParm3);
									btnDate.setBackgroundResource(R.drawable.bg_grid);
									btnDate.setTextSize(pxFromDp(8));
	
									TextView txtPlan = new TextView(this);
									txtPlan.setTextColor(Color.DKGRAY);
									txtPlan.setPadding(1, 1, 1, 1);
									txtPlan.setText(plan);
									txtPlan.setGravity(Gravity.CENTER
											| Gravity.LEFT);
									txtPlan.setLayoutParams(innerParm3);
									txtPlan.setBackgroundResource(R.drawable.bg_grid);
									txtPlan.setTextSize(pxFromDp(8));
	
									final TextView txtCont = new TextView(this);
									txtCont.setTextColor(Color.DKGRAY);
									txtCont.setPadding(1, 1, 1, 1);
									txtCont.setText(contact);
									txtCont.setGravity(Gravity.CENTER);
									txtCont.setLayoutParams(innerParm3);
									txtCont.setBackgroundResource(R.drawable.bg_grid);
									txtCont.setTextSize(pxFromDp(8));
									// The listener reads the cell's current text rather than the
									// captured contact value, and takes the customer name for the
									// prompt from the sibling cell.
									txtCont.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String phoneNo = txtCont.getText()
													.toString();
											// The dialog opens for any contact text except a lone
											// dash.
											if (!phoneNo.equals("-")
													|| phoneNo.length() > 10) {
												giveDialAlert(
														phoneNo,
														txt_CompName.getText()
																.toString());
											}
										}
									});
	
									TextView txtStatus = new TextView(this);
									txtStatus.setTextColor(Color.DKGRAY);
									txtStatus.setPadding(1, 1, 1, 1);
									txtStatus.setText(status);
									txtStatus.setGravity(Gravity.CENTER
											| Gravity.LEFT);
									txtStatus.setLayoutParams(innerParm1);
									txtStatus.setBackgroundResource(R.drawable.bg_grid);
									txtStatus.setTextSize(pxFromDp(8));
	
	
									rsStatus.addView(txt_CompName);
									rsStatus.addView(txtareat);
									rsStatus.addView(txtcust);
									rsStatus.addView(btnDate);
									rsStatus.addView(txtPlan);
									rsStatus.addView(txtCont);
									rsStatus.addView(txtStatus);
	
									tab.addView(rsStatus);
								}
							}

							// Added only once all visit rows are in place, as one child of the
							// outer table.
							tl_AllEmpPlanning.addView(tab);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure in the request, the JSON parse or the tokenizing ends the build here
			// with a long toast showing the exception message.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "In Exception " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks before calling. Yes cancels the dialog and then hands the number to Yes; No only
	 * cancels.
	 */
	public void giveDialAlert(final String phoneNo, String compName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Report_AllEmployeePlanning.this);
		builder.setMessage("Do yo want to call " + compName + "?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// alertDialog is assigned just below, before show, so it refers to this dialog by
				// the time a button is pressed.
				alertDialog.cancel();
				Yes(phoneNo);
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

	/**
	 * Opens the from-date picker; showDialog creates it through onCreateDialog the first time and
	 * reuses the same dialog on later calls.
	 */
	public void from_DateButton(View v) {
		showDialog(FROM_DATE_DIALOG_ID);
	}

	public void to_DateButton(View v) {
		showDialog(TO_DATE_DIALOG_ID);
	}

	/**
	 * Writes the chosen from date back to its label in dd/MM/yyyy form, since the request reads
	 * the date only from that label.
	 */
	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			NumberFormat formatter = new DecimalFormat("#00");
			frmDay = dayOfMonth;
			// The picker reports months starting from 0, so 1 is added before display.
			frmMonth = (monthOfYear + 1);
			frmYear = year;
			txt_FromDate.setText(formatter.format(frmDay) + "/"
					+ formatter.format(frmMonth) + "/" + frmYear);
		}
	};

	/**
	 * Applies the same formatting to the to date; the incoming month parameter is shifted to the
	 * range 1 to 12 in place before display.
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			NumberFormat formatter = new DecimalFormat("#00");
			monthOfYear = (monthOfYear + 1);
			txt_ToDate.setText(formatter.format(dayOfMonth) + "/"
					+ formatter.format(monthOfYear) + "/" + year);
		}
	};

	/**
	 * Both pickers start from today's date as captured in onCreate; any id other than the two
	 * constants gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case FROM_DATE_DIALOG_ID:
				return new DatePickerDialog(this, fromDateSetListener, pYear, pMonth,	pDay);
			case TO_DATE_DIALOG_ID:
				return new DatePickerDialog(this, toDateSetListener, pYear, pMonth, pDay);
		}
		return null;
	}
	
	@Override
	public void onBackPressed() {
		Intent menu = new Intent();
		menu.setClass(getBaseContext(), Menu_Form.class);
		menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.finish();
		startActivity(menu);
	}

	/**
	 * Converts density-independent units to pixels by multiplying by the display density; 8 at a
	 * density of 1.5 gives 12.
	 */
	public float pxFromDp(final float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}
	/**
	 * ACTION_CALL with a tel: URI places the call directly rather than opening the dialer, and
	 * Android requires the CALL_PHONE permission for it.
	 */
	public void Yes(String phoneNo) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNo));
		startActivity(intent);
	}
}
