/*
 * Shows the signed-in employee's visit plans for a chosen date range in a grid and sends status
 * and date/time changes back to the server. onCreate reads the employee id, server base URL and
 * database name from preferences and fills both date fields with today's date. show then calls
 * myPlans, which posts the range, parses the caret- and hash-delimited reply and builds one row
 * per plan, each with a status spinner and a date/time button. Several parallel lists are indexed
 * by grid row position; the spinners and the picker write into them, and updateStatus reads them
 * to build the update request. toast shows the outcome in a modal dialog held in myDialog1.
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
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.crm.CustomDateTimePicker.ICustomDateTimeListener;

import connection.ConnectionHttpUrl;
import connection.ConnectionHttpUrl.doPostRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class Report_MyPlanning extends Activity {
	TextView txt_FromDate, txt_ToDate, txt_TapContact;

	Button btn_FromDate, btn_ToDate, btn_MyPlan, btn_MyEmployeePlan;

	TableLayout tl_SelfPlanning;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog to choose the listener for the
	 * from-date or to-date picker.
	 */
	static final int FROM_DATE_DIALOG_ID = 0;

	static final int TO_DATE_DIALOG_ID = 1;
	// variable to hold the date and time
	private int pYear;
	/**
	 * Today's year, zero-based month and day, captured once in onCreate; both date pickers open at
	 * these values rather than at the dates shown in the fields.
	 */
	private int pMonth;
	private int pDay;

	/**
	 * Last from-date picked, with the month already converted to 1–12.
	 */
	int frmYear, frmMonth, frmDay;

	CustomDateTimePicker custom;

	Dialog myDialog, myDialog1;

	/**
	 * Parallel lists indexed by grid row position: the first data row is index 0, the header row
	 * is not counted. OldStatusList holds the status sent by the server, NewStatusList the
	 * spinner's current choice, PlanIdList the plan id, and the two date/time lists the original
	 * and edited "date\ntime" text. myPlans clears all five before each load so the indexes start
	 * again at 0.
	 */
	ArrayList<String> OldStatusList = new ArrayList<String>();

	ArrayList<String> NewStatusList = new ArrayList<String>();

	ArrayList<Integer> PlanIdList = new ArrayList<Integer>();

	ArrayList<String> Old_DateTimeList = new ArrayList<String>();

	ArrayList<String> New_DateTimeList = new ArrayList<String>();

	public static final String PREF_NAME = "PEOPLE_PREFERENCES";

	private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			frmDay = dayOfMonth;
			frmMonth = monthOfYear + 1;
			frmYear = year;

		}
	};

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the chosen date and writes it as dd/MM/yyyy into the from field, which myPlans
		// sends as is; for example, day 5 and month index 2 become "05/03/" followed by the year.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			NumberFormat formatter = new DecimalFormat("#00");

			frmDay = dayOfMonth;
			frmMonth = monthOfYear + 1;
			frmYear = year;
			txt_FromDate.setText(formatter.format(frmDay) + "/"+ formatter.format(frmMonth) + "/" + frmYear);

		}
	};

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Writes the chosen date into the to field only; unlike the from listener, it leaves the
		// frm* fields unchanged.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			NumberFormat formatter = new DecimalFormat("#00");

			txt_ToDate.setText(formatter.format(dayOfMonth) + "/"
					+ formatter.format(monthOfYear + 1) + "/" + year);

		}
	};
	/**
	 * Read from preferences in onCreate; url is used as a prefix, so each endpoint name is
	 * appended directly to it.
	 */
	String empId, url, dbName;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_my_dailyplan);

		tl_SelfPlanning = (TableLayout) findViewById(R.id.tl_SelfDailyPlanning);

		// A missing key yields an empty string here, so requests still go out with the blank
		// value.
		SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = prefs.getString("EMPID", "");
		url = prefs.getString("URL", "");
		dbName = prefs.getString("DBNAME", "");

		btn_MyPlan = (Button) findViewById(R.id.btn_dailyPlan_My);

		btn_MyEmployeePlan = (Button) findViewById(R.id.btn_dailyPlan_AllEmployee);

		txt_TapContact = (TextView) findViewById(R.id.txt_dailyPlan_TapContact);

		btn_FromDate = (Button) findViewById(R.id.btn_Plan_From);

		btn_ToDate = (Button) findViewById(R.id.btn_Plan_To);

		txt_FromDate = (TextView) findViewById(R.id.txt_DailyPlanning_From);

		txt_ToDate = (TextView) findViewById(R.id.txt_DailyPlanning_To);

		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);

		// "#00" pads single-digit values to two digits, for example 7 becomes "07".
		NumberFormat formatter = new DecimalFormat("#00");

		txt_FromDate.setText(formatter.format(pDay) + "/"
				+ formatter.format(pMonth + 1) + "/" + pYear);

		txt_ToDate.setText(formatter.format(pDay) + "/"
				+ formatter.format(pMonth + 1) + "/" + pYear);

	}

	/**
	 * Click handler for the show button; it only reloads the grid.
	 */
	public void show(View v) {

		myPlans();

	}

	/**
	 * Posts [empId, dbName, "My", from, to] to Report_DailyPlanning and reads the first element of
	 * the JSON array reply. "E" shows an administrator message, "0" hides the all-employees
	 * button, "Empty" reports no data, and any other value is treated as the plan data. Any
	 * exception, including a malformed reply or a non-numeric plan id, lands in the catch block,
	 * which shows the generic error dialog.
	 */
	public void myPlans() {

		try {

			OldStatusList.clear();
			NewStatusList.clear();
			PlanIdList.clear();
			Old_DateTimeList.clear();
			New_DateTimeList.clear();

			// Clearing the table together with the lists keeps row positions and list indexes
			// aligned from 0.
			tl_SelfPlanning.removeAllViews();

			final TableRow tr_DailyPlan = (TableRow) findViewById(R.id.tr_dailyPlan);

			String frm = txt_FromDate.getText().toString();
			String to = txt_ToDate.getText().toString();

			String http_url = url + "Report_DailyPlanning";

			JSONArray jsonArray1 = new JSONArray();

			jsonArray1.put(empId);
			jsonArray1.put(dbName);
			jsonArray1.put("My");
			jsonArray1.put(frm);
			jsonArray1.put(to);

			ConnectionHttpUrl coon = new ConnectionHttpUrl();
			doPostRequest dpr = coon.new doPostRequest(jsonArray1, null);
			dpr.execute(http_url);

			// get() returns the reply of the request started by execute on the line above, so
			// parsing works on the finished response.
			String response = dpr.get();

			JSONArray ja = new JSONArray(response);

			String resp = ja.getString(0);

			if (resp.equals("E")) {
				Toast.makeText(getApplicationContext(),
						"Please contact administrator", Toast.LENGTH_SHORT)
						.show();

			} else if (resp.equals("0")) {

				btn_MyEmployeePlan.setVisibility(View.GONE);

				// With the all-employees button gone, a weight sum of 1 lets the remaining button
				// fill the row; the data branch below restores 2 for two buttons.
				tr_DailyPlan.setWeightSum((float) 1.0);

			}

			else if (resp.equals("Empty")) {

				Toast.makeText(getApplicationContext(),
						"Data not available.", Toast.LENGTH_SHORT).show();

			}

			else {

				btn_MyEmployeePlan.setVisibility(View.VISIBLE);

				tr_DailyPlan.setWeightSum((float) 2.0);

				txt_TapContact.setVisibility(View.VISIBLE);

				tl_SelfPlanning.removeAllViews();
				// we are creating table columns at run time

				// Column layout: zero width, full height, sized by weight
				TableRow.LayoutParams txtparams = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, (float) 1.00);

				TableRow.LayoutParams txtparams1 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, (float) .92);

				TableRow.LayoutParams txtparams2 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, (float) 1.70);

				TableRow.LayoutParams txtparams3 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, (float) .48);

				TableRow.LayoutParams txtparams4 = new TableRow.LayoutParams(0,
						LayoutParams.MATCH_PARENT, (float) 0.90);

				TableRow RowHead = new TableRow(getApplicationContext());

				// Column weights in each row add up to 6.9 (six columns at 1.00 and the date
				// column at 0.90), all within this sum of 7.
				RowHead.setWeightSum(7);

				// We are creating a textview for each column
				TextView head_Name = new TextView(getApplicationContext());

				// Setting the text color
				head_Name.setTextColor(Color.DKGRAY);
				head_Name.setPadding(1, 1, 1, 1);

				head_Name.setText("Cust.Name");

				head_Name.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);

				head_Name.setLayoutParams(txtparams);

				head_Name
						.setBackgroundResource(R.drawable.bg_heading);
				head_Name.setTextSize(pxFromDp(8));

				// We are creating a textview for each column
				TextView head_AreaName = new TextView(getApplicationContext());

				// Setting the text color
				head_AreaName.setTextColor(Color.DKGRAY);

				head_AreaName.setPadding(1, 1, 1, 1);

				head_AreaName.setText("area Name");

				head_AreaName.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);

				head_AreaName.setLayoutParams(txtparams);

				head_AreaName
						.setBackgroundResource(R.drawable.bg_heading);
				head_AreaName.setTextSize(pxFromDp(8));

				// We are creating a textview for each column
				TextView head_CustType = new TextView(getApplicationContext());

				// Setting the text color
				head_CustType.setTextColor(Color.DKGRAY);

				head_CustType.setPadding(1, 1, 1, 1);

				head_CustType.setText("Customer Type");

				head_CustType.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);

				head_CustType.setLayoutParams(txtparams);

				head_CustType
						.setBackgroundResource(R.drawable.bg_heading);
				head_CustType.setTextSize(pxFromDp(8));

				TextView head_PlanDate = new TextView(getApplicationContext());

				// Setting the text color
				head_PlanDate.setTextColor(Color.DKGRAY);
				head_PlanDate.setPadding(1, 1, 1, 1);

				head_PlanDate.setText("Sch.Date");

				head_PlanDate.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);

				head_PlanDate.setLayoutParams(txtparams4);

				head_PlanDate
						.setBackgroundResource(R.drawable.bg_heading);
				head_PlanDate.setTextSize(pxFromDp(8));

				// We are creating a textview for each column
				TextView head_Purpose = new TextView(getApplicationContext());

				// Setting the text color
				head_Purpose.setTextColor(Color.DKGRAY);
				head_Purpose.setPadding(1, 1, 1, 1);

				head_Purpose.setText("Visit Purpose");

				head_Purpose.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);

				head_Purpose.setLayoutParams(txtparams);

				head_Purpose
						.setBackgroundResource(R.drawable.bg_heading);
				head_Purpose.setTextSize(pxFromDp(8));

				// We are creating a textview for each column
				TextView head_CustContact = new TextView(
						getApplicationContext());

				// Setting the text color
				head_CustContact.setTextColor(Color.DKGRAY);
				head_CustContact.setPadding(1, 1, 1, 1);

				head_CustContact.setText("Contact No.");

				head_CustContact.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);

				head_CustContact.setLayoutParams(txtparams);

				head_CustContact
						.setBackgroundResource(R.drawable.bg_heading);
				head_CustContact.setTextSize(pxFromDp(8));

				// We are creating a textview for each column
				TextView head_Status = new TextView(getApplicationContext());

				// Setting the text color
				head_Status.setTextColor(Color.DKGRAY);
				head_Status.setPadding(1, 1, 1, 1);

				head_Status.setText("Status");

				head_Status.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);

				head_Status.setLayoutParams(txtparams);

				head_Status.setBackgroundResource(R.drawable.bg_heading);
				head_Status.setTextSize(pxFromDp(8));

				// Adding the headings to the row
				RowHead.addView(head_Name);

				RowHead.addView(head_AreaName);
				RowHead.addView(head_CustType);
				RowHead.addView(head_PlanDate);
				RowHead.addView(head_Purpose);
				RowHead.addView(head_CustContact);
				RowHead.addView(head_Status);

				// Adding it all to the table
				tl_SelfPlanning.addView(RowHead);

				// Records are separated by "#" and fields within a record by "^".
				StringTokenizer StrToken_Data = new StringTokenizer(resp, "#");

				while (StrToken_Data.hasMoreElements()) {

					String data = StrToken_Data.nextElement().toString();
					StringTokenizer StrToken = new StringTokenizer(data, "^");

					// Each pass reads nine fields in a fixed order: date, customer type, purpose,
					// time, customer name, area, contact, plan id and status. A record with
					// eighteen fields would produce two rows, and one with fewer than nine throws,
					// which aborts the load through the catch block.
					while (StrToken.hasMoreElements()) {
						
						// The header row is already in the table, so the first data row gets 0,
						// the next 1, and so on; this value is the row's index into every parallel
						// list.
						int StrId = tl_SelfPlanning.getChildCount() - 1;

						// Adding placeholders grows each list to StrId + 1, so later remove, add
						// and set calls at StrId stay in range.
						NewStatusList.add(null);

						New_DateTimeList.add(null);
						
						Old_DateTimeList.add(null);
						
						PlanIdList.add(null);

						String PlanDate = StrToken.nextElement().toString();

						String CustType = StrToken.nextElement().toString();

						String Purpose = StrToken.nextElement().toString();

						String PlanTime = StrToken.nextElement().toString();

						final String CustName = StrToken.nextElement()
								.toString();

						String AreaName = StrToken.nextElement().toString();

						final String CustContact = StrToken.nextElement()
								.toString();

						final String planId = StrToken.nextElement()
								.toString();
						
						final String OldStatus = StrToken.nextElement()
								.toString();
						
						// OldStatusList gets the real status here instead of a placeholder, so
						// updateStatus can compare it with the spinner choice at the same index.
						OldStatusList.add(OldStatus);						

						TableRow RowData = new TableRow(getApplicationContext());

						RowData.setWeightSum(7);

						// We are creating a textview for each column
						final TextView txt_CompName = new TextView(this);

						// Setting the text color
						txt_CompName.setTextColor(Color.DKGRAY);
						txt_CompName.setPadding(1, 1, 1, 1);

						txt_CompName.setText(CustName);

						txt_CompName.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.START);

						txt_CompName.setLayoutParams(txtparams);

						txt_CompName.setBackgroundResource(R.drawable.bg_grid);
						txt_CompName.setTextSize(pxFromDp(8));

						// We are creating a textview for each column
						TextView txt_AreaName = new TextView(this);

						// Setting the text color
						txt_AreaName.setTextColor(Color.DKGRAY);
						txt_AreaName.setPadding(1, 1, 1, 1);

						txt_AreaName.setText(AreaName);

						txt_AreaName.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.START);

						txt_AreaName.setLayoutParams(txtparams);

						txt_AreaName.setBackgroundResource(R.drawable.bg_grid);
						txt_AreaName.setTextSize(pxFromDp(8));

						// We are creating a textview for each column
						TextView txt_CustType = new TextView(this);

						// Setting the text color
						txt_CustType.setTextColor(Color.DKGRAY);

						txt_CustType.setPadding(1, 1, 1, 1);

						txt_CustType.setText(CustType);

						txt_CustType.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);

						txt_CustType.setLayoutParams(txtparams);

						txt_CustType
								.setBackgroundResource(R.drawable.bg_grid);
						txt_CustType.setTextSize(pxFromDp(8));

						// Button showing the plan date and time; tapping it opens the picker
						final Button txt_VisitTime = new Button(this);

						// Setting the text color
						txt_VisitTime.setTextColor(Color.DKGRAY);

						txt_VisitTime.setPadding(1, 1, 1, 1);

						txt_VisitTime.setText(PlanDate + "\n" + PlanTime);
						// The tag keeps the server's original date and time, which stays fixed
						// even after the picker changes the button text; the spinner listener
						// reads it as the old value.
						txt_VisitTime.setTag(PlanDate + "\n" + PlanTime);

						txt_VisitTime.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.CENTER_HORIZONTAL);

						txt_VisitTime.setLayoutParams(txtparams4);
						
						// The view id carries the row index so the spinner listener and
						// setDateTime can find this row's entries in the lists.
						txt_VisitTime.setId(StrId);

						txt_VisitTime.setBackgroundResource(R.drawable.bg_grid);
						txt_VisitTime.setTextSize(pxFromDp(8));

						txt_VisitTime.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								setDateTime(txt_VisitTime);
							}
						});

						// We are creating a textview for each column
						TextView txt_Purpose = new TextView(this);

						// Setting the text color
						txt_Purpose.setTextColor(Color.DKGRAY);
						txt_Purpose.setPadding(1, 1, 1, 1);

						txt_Purpose.setText(Purpose);

						txt_Purpose.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);

						txt_Purpose.setLayoutParams(txtparams);

						txt_Purpose.setBackgroundResource(R.drawable.bg_grid);
						txt_Purpose.setTextSize(pxFromDp(8));

						final TextView txt_ContactNo = new TextView(this);

						// Setting the text color
						txt_ContactNo.setTextColor(Color.DKGRAY);
						txt_ContactNo.setPadding(1, 1, 1, 1);

						txt_ContactNo.setText(CustContact);

						txt_ContactNo.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.CENTER_HORIZONTAL);

						txt_ContactNo.setLayoutParams(txtparams);

						txt_ContactNo
								.setBackgroundResource(R.drawable.bg_grid);
						txt_ContactNo.setTextSize(pxFromDp(8));

						txt_ContactNo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								String cust_Contact = txt_ContactNo.getText()
										.toString();

								// A contact of "-" has length 1, so the prompt opens for every
								// value except "-".
								if (!cust_Contact.equals("-")
										|| cust_Contact.length() > 10) {
									String custName = txt_CompName.getText()
											.toString();

									 giveDialAlert(cust_Contact, custName);
								}

							}
						});

						// Spinner options always start with the current status, so the first,
						// initially selected item means no change. For example, "Preponed" gives
						// Preponed, Pending, Postponed, Denied; "Postponed" gives Postponed,
						// Pending, Preponed, Denied; any other status, such as "Pending", gives
						// Pending, Preponed, Postponed, Denied.
						final ArrayList StatusList = new ArrayList();

						StatusList.add(OldStatus);

						if (OldStatus.equals("Preponed") || OldStatus.equals("Postponed") ) {
							StatusList.add("Pending");
						}

						if (OldStatus.equals("Postponed")) {
							StatusList.add("Preponed");
						} else if (OldStatus.equals("Preponed")) {
							StatusList.add("Postponed");
						} else {
							StatusList.add("Preponed");
							StatusList.add("Postponed");
						}

						StatusList.add("Denied");

						final Spinner sp_Status = new Spinner(
								getApplicationContext());
						sp_Status.setBackgroundResource(R.drawable.bg_grid);
						sp_Status.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.LEFT);

						sp_Status.setLayoutParams(txtparams);
						// The spinner id holds the numeric plan id, which the listener copies into
						// PlanIdList; a non-numeric id throws here.
						sp_Status.setId(Integer.parseInt(planId));
						
						ArrayAdapter adapter = new ArrayAdapter(this,
								android.R.layout.simple_spinner_item,
								StatusList) {
							// Applies the 8dp text size and dark grey colour to the closed
							// spinner's text.
							public View getView(int position,
									View convertView,
									ViewGroup parent) {
								View v = super.getView(position,
										convertView, parent);
								if (v instanceof TextView) {
									((TextView) v)
											.setTextSize(pxFromDp(8));

									((TextView) v)
											.setTextColor(Color.DKGRAY);

								}
								return v;
							}

							// Drop-down items use white text on black so they stay readable
							// against the list background.
							public View getDropDownView(
									int position,
									View convertView,
									ViewGroup parent) {
								View v = super
										.getDropDownView(position,
												convertView, parent);
								if (v instanceof TextView) {
									((TextView) v)
											.setTextSize(pxFromDp(8));
									((TextView) v)
											.setBackgroundColor(Color
													.parseColor("#000000"));
									((TextView) v)
											.setTextColor(Color.WHITE);

								}
								return v;
							}
						};

						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

						sp_Status.setAdapter(adapter);

						sp_Status
								.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent,
											View view, int pos,
											long id) {

										// Android also calls this for each spinner's initial
										// selection, which fills NewStatusList with the old status
										// and fills the date lists for every row before the user
										// changes anything.
										String StatusType = (String) StatusList
												.get(pos);
										String plan_Date = txt_VisitTime
												.getText().toString();

										 String OldDateTime = txt_VisitTime.getTag().toString();
										

										
										// Only a preponed or postponed plan may get a new date and
										// time, so the date button is enabled just for those
										// choices.
										if (StatusType.equals("Preponed")
												|| StatusType
														.equals("Postponed")) {
											txt_VisitTime
													.setEnabled(true);
										} else {
											txt_VisitTime
													.setEnabled(false);
										}
										
										// Remove followed by add at the same index replaces this
										// row's entry without shifting other rows. The size check
										// always passes for rows built by myPlans, because the
										// placeholders made every list at least StrId + 1 long.
										if(NewStatusList.size() > txt_VisitTime.getId())
										{
											NewStatusList.remove(txt_VisitTime.getId());
											PlanIdList.remove(txt_VisitTime.getId());
										}
										
										if(New_DateTimeList.size() > txt_VisitTime.getId())
										{
											New_DateTimeList.remove(txt_VisitTime.getId());	
										}
						
										if(Old_DateTimeList.size() > txt_VisitTime.getId())
										{
											Old_DateTimeList.remove(txt_VisitTime.getId());	
										}
						

										// PlanIdList takes the spinner id, which is the plan id
										// parsed in myPlans.
										NewStatusList.add(txt_VisitTime.getId(), StatusType);
										PlanIdList.add(txt_VisitTime.getId(), sp_Status.getId());
										
										New_DateTimeList.add(txt_VisitTime.getId(),
												plan_Date);

										Old_DateTimeList.add(txt_VisitTime.getId(), OldDateTime);

									
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {
									}
								});

						// Adding it all to the row
						RowData.addView(txt_CompName);
						RowData.addView(txt_AreaName);
						RowData.addView(txt_CustType);
						RowData.addView(txt_VisitTime);
						RowData.addView(txt_Purpose);
						RowData.addView(txt_ContactNo);
						RowData.addView(sp_Status);

						tl_SelfPlanning.addView(RowData);

					}

				}

			}

		} catch (Exception e) {
			if (isShown) {
				myDialog1.dismiss();
			}
			toast(2, "Same");
		}
	}

	/**
	 * Click handler that sends only rows whose chosen status differs from the server's. For each
	 * changed row it appends "^value" to five strings, drops the leading caret, and posts them to
	 * Update_DailyPlanning with the change count. Reply "E" shows the administrator message,
	 * "Success" the success dialog and any other text is shown as it is; with no changes the
	 * request is skipped and an information dialog appears.
	 */
	public void updateStatus(View v) {

		String update_NewStatusList = "";

		String update_PlanIdList = "";

		String update_OldList = "";

		String update_NewList = "";
		
		String update_row = "";
		
		int update_counter = 0;
		
		int row = 0;
		try {

			for (int i = 0; i < PlanIdList.size(); i++) {

				// row is 1-based, so the first grid row is sent as 1 and the third as 3.
				row++;
				
				String old_Status = OldStatusList.get(i);
				String new_Status = NewStatusList.get(i);
				
				// Comparing with the server's status leaves out unchanged rows, even when their
				// date text was edited.
				if (!old_Status.equals(new_Status)) {

					update_NewStatusList = update_NewStatusList + "^" + new_Status;
					
					update_PlanIdList = update_PlanIdList + "^" + PlanIdList.get(i);
					
					update_OldList = update_OldList + "^" + Old_DateTimeList.get(i);

					update_NewList = update_NewList + "^" + New_DateTimeList.get(i);
					
					update_row = update_row + "^" + row;
					
					update_counter++;

				} 

			}

			if(update_PlanIdList.length() > 0)
			{
			
			// substring(1) removes the leading caret; for example "^12^15" becomes "12^15". The
			// length check above guarantees at least one character.
			String NewStatusList_ForUpdate = update_NewStatusList.substring(1, update_NewStatusList.length());
			
			String PlanIdList_ForUpdate = update_PlanIdList.substring(1, update_PlanIdList.length());
			
			String OldList_ForUpdate = update_OldList.substring(1, update_OldList.length());

			String NewList_ForUpdate = update_NewList.substring(1, update_NewList.length());
			
			String row_ForUpdate = update_row.substring(1, update_row.length());
			
			String update_url = url + "Update_DailyPlanning";

			JSONArray jsonArray1 = new JSONArray();

			jsonArray1.put(NewStatusList_ForUpdate);
			jsonArray1.put(dbName);
			jsonArray1.put(PlanIdList_ForUpdate);
			jsonArray1.put(NewList_ForUpdate);
			// Positions in this array are fixed: new statuses, database, plan ids, new date/times,
			// change count, old date/times and row numbers.
			jsonArray1.put(update_counter);
			jsonArray1.put(OldList_ForUpdate);
			jsonArray1.put(row_ForUpdate);

			ConnectionHttpUrl coon = new ConnectionHttpUrl();
			doPostRequest dpr = coon.new doPostRequest(jsonArray1,
					null);
			dpr.execute(update_url);

			String response = dpr.get();

			JSONArray ja = new JSONArray(response);

			String resp = ja.getString(0);
						
		

			// isShown turns true after the first toast call, so from then on the previous dialog
			// in myDialog1 is dismissed before a new one replaces it.
			if (resp.equals("E")) {

				if (isShown)
				{
					myDialog1.dismiss();
					toast(3, "Same");

				}else
				{
				
				toast(3, "Same");
				}

			}

			else if (resp.equals("Success")) {

				if (isShown)
				{
					myDialog1.dismiss();
					toast(5, resp);

				}else
				{
				
				toast(5, resp);
				}

			}

			else {

				if (isShown)
				{
					myDialog1.dismiss();
					toast(1, resp);

				}else
				{	
					toast(1, resp);
				}

			}
			}
			else
			{

				if (isShown)
				{
					myDialog1.dismiss();
					toast(4, "Same");

				}else
				{	
					toast(4, "Same");
				}
			}
		} catch (Exception e) {
			
			// Any failure, such as a network or JSON error, ends here and shows the generic error
			// dialog.
			if (isShown)
			{
				myDialog1.dismiss();
				toast(2, "Same");

			}else
			{
			toast(2, "Same");
			}
		}

	}

	/**
	 * Opens the custom picker in 12-hour mode at the current time. On set it writes
	 * "dd/MM/yyyy\nhh:mm AM_PM" into the row's button and stores that text in New_DateTimeList at
	 * the row index held in the button's id.
	 */
	public void setDateTime(final TextView txt_VisitTime) {
		final NumberFormat formatter = new DecimalFormat("#00");

		custom = new CustomDateTimePicker(this,
				new ICustomDateTimeListener() {

					@Override
					public void onSet(Dialog dialog, Calendar calendarSelected,
							Date dateSelected, int year,
							String monthFullName, String monthShortName,
							int monthNumber, int date, String weekDayFullName,
							String weekDayShortName, int hour24, int hour12,
							int min, int sec, String AM_PM) {

						// monthNumber gets +1 before formatting, so the picker's month here is
						// taken as zero-based.
						txt_VisitTime
								.setText(formatter.format(calendarSelected
										.get(Calendar.DATE))
										+ "/"
										+ formatter.format(monthNumber + 1)
										+ "/"
										+ year
										+ "\n"
										+ formatter.format(hour12)
										+ ":"
										+ formatter.format(min)
										+ " "
										+ AM_PM);
						
						// set does not resize the list, so it relies on myPlans having already
						// sized New_DateTimeList past this row's index.
						New_DateTimeList.set(txt_VisitTime.getId(), txt_VisitTime.getText().toString());
					}

					@Override
					public void onCancel() {

					}
				});

		custom.set24HourFormat(false);
		// Set date for DateTimePicker programmatically
		custom.setDate(Calendar.getInstance());
		custom.showDialog();

	}

	/**
	 * Finishes this screen and opens the all-employees planning report; CLEAR_TOP removes
	 * activities above an existing instance of the target.
	 */
	public void myEmployeesPlans(View v) {
		Intent it = new Intent();
		it.setClass(getBaseContext(),
				Report_AllEmployeePlanning.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(it);

	}

	public void from_DateButton1(View v) {

		showDialog(FROM_DATE_DIALOG_ID);
	}

	public void to_DateButton1(View v) {
		showDialog(TO_DATE_DIALOG_ID);

	}

	/**
	 * Legacy managed-dialog hook called by showDialog; ids it does not handle return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case FROM_DATE_DIALOG_ID:
			return new DatePickerDialog(this, fromDateSetListener, pYear,
					pMonth, pDay);
		case TO_DATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, pYear, pMonth,
					pDay);

		}
		return null;
	}

	AlertDialog alertDialog = null;

	/**
	 * The dialog is kept in the alertDialog field because the button listeners need it to cancel
	 * it. "Yes" starts ACTION_CALL with a tel: URI, which places the call directly rather than
	 * opening the dialer.
	 */
	public void giveDialAlert(final String contactNo, String Name) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage("Do yo want to call " + Name + "?");

		// set positive button: Yes message
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.cancel();

						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + contactNo));
						startActivity(callIntent);
					}
				});

		// set negative button: No message

		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						alertDialog.cancel();
					}
				});

		// create alert dialog
		alertDialog = alertDialogBuilder.create();
		// show alert
		alertDialog.show();
	}

	/**
	 * Converts dp to pixels using screen density; for example 8dp at density 2.0 gives 16.
	 */
	public float pxFromDp(final float dp) {
		return dp * this.getResources().getDisplayMetrics().density;
	}

	/**
	 * Places a call to the given number directly with ACTION_CALL.
	 */
	public void Yes(String contactNo) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + contactNo));
		startActivity(callIntent);

	}
	
	
	
	/**
	 * Builds a new non-cancelable dialog each time and stores it in myDialog1. Codes: 1 shows
	 * error_msg with an error icon, 2 a generic error, 3 the administrator message, 4 nothing to
	 * update, 5 success; other codes leave the layout's default image and text.
	 */
	public void toast(int what, String error_msg) {
		myDialog1 = new Dialog(Report_MyPlanning.this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		myDialog1.setContentView(R.layout.toastcustom);

		final ImageView img;
		TextView text;

		img = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		text = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
		switch (what) {

		case 1:
			img.setImageResource(R.drawable.error);
			text.setText(error_msg);
			break;

		case 2:
			img.setImageResource(R.drawable.error);
			text.setText("Error.");
			break;

		case 3:
			img.setImageResource(R.drawable.error);
			text.setText("Please Contact Administrator.");
			break;

		case 4:
			img.setImageResource(R.drawable.information);
			text.setText("Data not available to update");
			break;
		case 5:
			img.setImageResource(R.drawable.success);
			text.setText("Data updated successfully");
			break;

		default:
			break;
		}
		Button btn_Ok= (Button) myDialog1.findViewById(R.id.btn_ok);
		btn_Ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog1.cancel();
			
				
				// Only after a successful update does OK leave this screen, finishing it and
				// returning to the menu.
				if(what==5)
				{
					
					Intent it=new Intent(getBaseContext(),Menu_Form.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(it);
					
				}
			}
		});
		// Set on every call and never reset, so once any dialog has appeared, later handlers
		// always dismiss myDialog1 first.
		isShown = true;
		myDialog1.setCancelable(false);
		myDialog1.show();
		
	}

	private boolean isShown = false;
	
	
	/**
	 * Back always returns to the menu screen instead of the previous activity, finishing this one.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent();
		it.setClass(getBaseContext(), Menu_Form.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(it);
	}

}
