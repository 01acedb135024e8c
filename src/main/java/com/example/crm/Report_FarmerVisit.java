/*
 * Shows a date-range report of farmer visits for the stored employee as a table built in code.
 * onCreate reads the employee id, base URL and database name from shared preferences and puts
 * today's date, as dd/MM/yyyy, into both date labels. The picker dialogs overwrite those labels,
 * and FarmerEnquiry reads them back as request parameters. FarmerEnquiry posts the parameters and
 * splits the reply into nine parallel lists, one per field. It then builds a header row plus one
 * row of read-only cells per record. The remaining methods show a call confirmation dialog, place
 * the call and move to other screens.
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
import android.util.Log;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;

public class Report_FarmerVisit extends Activity {
	
	TableLayout tl_Enquiry_farmer_Details;
	/**
	 * i is the counter of the row-building loop in FarmerEnquiry. emp_Count holds the record count
	 * from the last reply and sizes the row and cell arrays.
	 */
	int i, emp_Count = 0;
	/**
	 * Cell arrays indexed 1..emp_Count, one slot per data row. Slot 0 is never filled because row
	 * 0 of the table is the header.
	 */
	EditText edt_comp_name[], edt_comp_person[], edt_contact_no[],	edt_address[], edt_animaltype[], edt_milkperday[],	edt_future_action[], edt_client_descr[], edt_desc[];
	/**
	 * Entry n of each of these nine lists belongs to record n, so FarmerEnquiry appends to all of
	 * them together and clears all of them together.
	 */
	List<String> CompanyNameList = new ArrayList<String>();
	List<String> ContactPersonList = new ArrayList<String>();
	List<String> ContactNoList = new ArrayList<String>();
	List<String> DescriptionList = new ArrayList<String>();
	List<String> AddressList = new ArrayList<String>();
	List<String> animaltypeList = new ArrayList<String>();
	List<String> Milk_perdayList = new ArrayList<String>();	
	List<String> ClientDiscussionList = new ArrayList<String>();
	List<String> FutureActionList = new ArrayList<String>();
	/**
	 * Read once in onCreate. Each is an empty string if its preference key is absent.
	 */
	String empId,url,dbName;
	TableRow tableRow[];
	Button btn_customer,btn_farmer;
	AlertDialog alertDialog = null;
	 public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	 Button btn_FromDate, btn_ToDate;
	TextView txt_FromDate, txt_ToDate;
	/**
	 * Ids passed to showDialog by the two date buttons and matched again in onCreateDialog.
	 */
	static final int FROM_DATE_DIALOG_ID = 0,TO_DATE_DIALOG_ID=1;
	int frmDay, frmMonth, frmYear;
	Dialog myDialog; 
	/**
	 * Today's date as captured in onCreate, with the month zero-based as Calendar returns it. It
	 * fills the first labels and is the starting date of both pickers.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_report__farmer_visit);
	
	tl_Enquiry_farmer_Details = (TableLayout) findViewById(R.id.tl_Enquiry_farmer_Details);
	 btn_farmer  =	 (Button)findViewById(R.id.btn_Farmer_Enqiury);
	 btn_customer  =	 (Button)findViewById(R.id.btn_Enquiry_AllEmployee);
	 
	 SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	empId = sp.getString("EMPID", "");
	url = sp.getString("URL", "");
	dbName = sp.getString("DBNAME", "");
	
	
	btn_FromDate = (Button)findViewById(R.id.btn_From);
	btn_ToDate = (Button)findViewById(R.id.btn_To);
	 txt_FromDate=(TextView)findViewById(R.id.txt_From);
	 txt_ToDate=(TextView)findViewById(R.id.txt_To);
	 Calendar currCal = Calendar.getInstance();
		pYear = currCal.get(Calendar.YEAR);
		pMonth = currCal.get(Calendar.MONTH);
		pDay = currCal.get(Calendar.DATE);
		
		// "#00" pads to two digits, so day 5 with Calendar month 2 gives "05/03/" followed by the
		// year.
		NumberFormat formatter = new DecimalFormat("#00");	
		// set current date into textView
		txt_FromDate.setText(formatter.format(pDay) + "/"
				+ (formatter.format(pMonth + 1)) + "/"  + pYear);	
		
		// set current date into textView
		txt_ToDate.setText(formatter.format(pDay) + "/"
				+ (formatter.format(pMonth + 1)) + "/" + pYear);	
		
	 
}

/**
 * Layout click handler; it takes a View and delegates to the no-argument method.
 */
public void FarmerEnquiry(View view){
	
	FarmerEnquiry();
	
}

public void FarmerEnquiry() {
	
	try {
		// Clearing the table and all nine lists first stops a repeated query from adding to the
		// previous result.
		tl_Enquiry_farmer_Details.removeAllViews();
		CompanyNameList.clear();
		ContactPersonList.clear();
		ContactNoList.clear();
		AddressList.clear();
		animaltypeList.clear();
		Milk_perdayList.clear();
		DescriptionList.clear();
		ClientDiscussionList.clear();
		FutureActionList.clear();
		
		String fromDate = txt_FromDate.getText().toString();
		String toDate = txt_ToDate.getText().toString();
		
		// The stored URL is used as a prefix; no separator is inserted before the service name.
		String finalUrl = url + "Report_FarmerVisit";
		String taskListResponse;
		JSONArray jsonArray;

		// Positional parameters, in the order database name, from date, to date, employee id. The
		// dates are the label strings exactly as shown.
		JSONArray postParameters = new JSONArray();
		postParameters.put((dbName));
		postParameters.put((fromDate));
		postParameters.put((toDate));
		postParameters.put(empId);
		
		
		ConnectionHttpUrl connection = new ConnectionHttpUrl();
		ConnectionHttpUrl.doPostRequest request = connection.new doPostRequest(postParameters, null);
		// get() hands back the raw response string, and parsing starts only after it returns.
		taskListResponse = request.execute(finalUrl).get();

		jsonArray = new JSONArray(taskListResponse);
        

        Log.e("taskListResponse", "" + taskListResponse);

        // Element 0 is either a marker ("E" gives the contact-administrator message, "Empty" the
        // no-data message) or the payload itself.
        if (jsonArray.getString(0).equals("E")) {
			
			 
           
            
			Toast.makeText(getApplicationContext(),
					"Please contact administrator", Toast.LENGTH_SHORT).show();

		} else if (jsonArray.getString(0).equals("Empty")) {
			Toast.makeText(getApplicationContext(),
					"Data not available.", Toast.LENGTH_SHORT).show();

		} else if (!jsonArray.getString(0).equals("Empty")) {
			
			
			        // records are separated by newlines and fields by '#', followed by "::" and the record count
			        String[] data = jsonArray.getString(0).split("::");
					// The payload is record lines joined by newlines, then "::" and the count. For
					// example, "\nA#B#C#D#E#F#G#H#I::1" gives data[0] = the lines and data[1] =
					// "1".
					String inputString = data[0];
					// A non-numeric count makes parseInt throw, and a payload without "::" makes
					// data[1] out of range. Both end in the outer catch and its toast.
					emp_Count=Integer.parseInt(data[1]);
					
					for(int i=1;i<=emp_Count;i++) {
						String[] dataArray = inputString.split("\n");
						// Limit -1 keeps trailing empty fields, so a record ending in "##" still
						// yields all nine tokens.
						Enumeration<String> st = Collections.enumeration(Arrays.asList(dataArray[i].split("#", -1)));
						// Each pass takes nine tokens. A line with 18 fields adds two records. A
						// line with fewer than nine throws NoSuchElementException before any add,
						// so that partial record is dropped.
						while (st.hasMoreElements()) {
							try {
								String CompanyName =st.nextElement().toString();
								String ContactPerson = st.nextElement().toString();
								String ContactNo = st.nextElement().toString();								
								String Address =st.nextElement().toString();
								String animaltype = st.nextElement().toString();
								String Milk_perDay = st.nextElement().toString();
								String Description = st.nextElement().toString();
								String Client_discussion = st.nextElement().toString();
								String future_action = st.nextElement().toString();
								
								CompanyNameList.add(CompanyName);
								ContactPersonList.add(ContactPerson);
								ContactNoList.add(ContactNo);
								AddressList.add(Address);
								animaltypeList.add(animaltype);
								Milk_perdayList.add(Milk_perDay);
								DescriptionList.add(Description);
								ClientDiscussionList.add(Client_discussion);
								FutureActionList.add(future_action);
								
							}
							catch (Exception e) {
								// A dropped record leaves the lists shorter than emp_Count. The
								// later get(indexCount) calls then throw, which shows the outer
								// toast.
								e.printStackTrace();
							}
						}
					}
					
			         tl_Enquiry_farmer_Details.removeAllViews();
					 // Size emp_Count + 1 puts the header in slot 0 and data in slots
					 // 1..emp_Count; for example, 3 records give arrays of 4.
					 tableRow = new TableRow[emp_Count + 1];
					 edt_comp_name = new EditText[emp_Count+1];
					 edt_comp_person = new EditText[emp_Count+1];
					 edt_contact_no = new EditText[emp_Count+1];
					 edt_address = new EditText[emp_Count+1];
					 edt_animaltype = new EditText[emp_Count+1];
					 edt_milkperday = new EditText[emp_Count+1];
					 edt_future_action = new EditText[emp_Count+1];
					 edt_client_descr = new EditText[emp_Count+1];
					 edt_desc = new EditText[emp_Count+1];

						// Row 0 is the header. Its nine labels, in the order added, set the column
						// meaning for the data rows below.
						tableRow[0] = new TableRow(this);
						tableRow[0].setGravity(Gravity.CENTER);
						EditText t1 = new EditText(this);
						EditText t2 = new EditText(this);
						EditText t3 = new EditText(this);
						EditText t4 = new EditText(this);
						EditText t5 = new EditText(this);
						EditText t6 = new EditText(this);
						EditText t7 = new EditText(this);
						EditText t8 = new EditText(this);
						EditText t9 = new EditText(this);
						
				        t1.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t2.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t3.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t5.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t6.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t7.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t8.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        t9.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
				        
				        t1.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t2.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t3.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t5.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t6.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t7.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t8.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        t9.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				        
				        t1.setPadding(10, 10, 10, 10);
				        t2.setPadding(10, 10, 10, 10);
				        t3.setPadding(10, 10, 10, 10);
				        t4.setPadding(10, 10, 10, 10);
				        t5.setPadding(10, 10, 10, 10);
				        t6.setPadding(10, 10, 10, 10);
				        t7.setPadding(10, 10, 10, 10);
				        t8.setPadding(10, 10, 10, 10);
				        t9.setPadding(10, 10, 10, 10);

						// Non-focusable EditText cells display text without accepting edits.
						t1.setFocusable(false);
						t2.setFocusable(false);
						t3.setFocusable(false);
						t4.setFocusable(false);
						t5.setFocusable(false);
						t6.setFocusable(false);
						t7.setFocusable(false);
						t8.setFocusable(false);
						t9.setFocusable(false);
						
						t1.setText("Company Name");
						t2.setText("Contact Person");
						t3.setText("Contact No");
						t4.setText("address");
						t5.setText("Animal Type");
						t6.setText("Production/Day");
						t7.setText("Future Action");
						t8.setText("Client Discussion");
						t9.setText("Emp Discussion");

						
						tableRow[0].addView(t1);
						tableRow[0].addView(t2);
						tableRow[0].addView(t3);
						tableRow[0].addView(t4);
						tableRow[0].addView(t5);
						tableRow[0].addView(t6);
						tableRow[0].addView(t7);
						tableRow[0].addView(t8);
						tableRow[0].addView(t9);
						
						tl_Enquiry_farmer_Details.addView(tableRow[0]);
						
					
					for (i = 1; i <= emp_Count; i++) {
						// Row i shows list entry i-1 because the lists are zero-based while table
						// row 0 holds the header.
						int indexCount = i-1;
						tableRow[i] = new TableRow(this);
						tableRow[i].setGravity(Gravity.CENTER);

						edt_comp_name[i] = new EditText(this);
						edt_comp_person[i] = new EditText(this);
						edt_contact_no[i] = new EditText(this);
						edt_address[i] = new EditText(this);
						edt_milkperday[i] = new EditText(this);
						edt_animaltype[i] = new EditText(this);
						edt_future_action[i] = new EditText(this);
						edt_client_descr[i] = new EditText(this);
						edt_desc[i] = new EditText(this);
						

						edt_comp_name[i].setFocusable(false);
						edt_comp_person[i].setFocusable(false);
						edt_contact_no[i].setFocusable(false);
						edt_address[i].setFocusable(false);
						edt_milkperday[i].setFocusable(false);
						edt_animaltype[i].setFocusable(false);
						edt_future_action[i].setFocusable(false);
						edt_client_descr[i].setFocusable(false);
						edt_desc[i].setFocusable(false);
						
						
						edt_comp_name[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_comp_person[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_contact_no[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_address[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_milkperday[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_animaltype[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_future_action[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_client_descr[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						edt_desc[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
						
						edt_comp_name[i].setText(CompanyNameList.get(indexCount));
						edt_comp_person[i].setText(ContactPersonList.get(indexCount));
						edt_contact_no[i].setText(ContactNoList.get(indexCount));
						edt_address[i].setText(AddressList.get(indexCount));
						// edt_milkperday holds the animal type and edt_animaltype the per-day
						// production. They are added as the 5th and 6th cells, which lines them up
						// with the "Animal Type" and "Production/Day" headers.
						edt_milkperday[i].setText(animaltypeList.get(indexCount));
						edt_animaltype[i].setText(Milk_perdayList.get(indexCount));
						// The 7th to 9th cells take future action, client discussion and
						// description, matching the last three header labels.
						edt_future_action[i].setText(FutureActionList.get(indexCount));
						edt_client_descr[i].setText(ClientDiscussionList.get(indexCount));
						edt_desc[i].setText(DescriptionList.get(indexCount));
						
					
						tableRow[i].addView(edt_comp_name[i]);
						
						tableRow[i].addView(edt_comp_person[i]);
						
						tableRow[i].addView(edt_contact_no[i]);
						
						tableRow[i].addView(edt_address[i]);
						
						tableRow[i].addView(edt_milkperday[i]);
						
						tableRow[i].addView(edt_animaltype[i]);
						
						tableRow[i].addView(edt_future_action[i]);
						
						tableRow[i].addView(edt_client_descr[i]);
						
						tableRow[i].addView(edt_desc[i]);
						
					

						tl_Enquiry_farmer_Details.addView(tableRow[i]);
					}
				

			}
         
	} catch (final Exception e) {
		// Any exception from the request, parsing or table building lands here. The table is left
		// as it was at that moment: cleared, partly built or unchanged.
		Toast.makeText(getApplicationContext(), "In Exception "+ e.getMessage(), Toast.LENGTH_LONG).show();
	}
}

	/**
	 * Asks before dialling. The dialog is stored in alertDialog so both button listeners can
	 * cancel it, which requires create() to be assigned to the field before show().
	 */
	public void giveDialAlert(final String contactNo, String name) {
	
		AlertDialog.Builder adb = new AlertDialog.Builder(Report_FarmerVisit.this);
		adb.setMessage("Do yo want to call " + name+"?");
		adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The dialog is closed first, then the call starts with the number captured when
				// the dialog was built.
				alertDialog.cancel();
				Yes(contactNo);
			}
		});
		
		adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		});
		
		alertDialog = adb.create();
		alertDialog.show();

	}
	
/**
 * Layout click handler. showDialog builds the dialog through onCreateDialog on first use and
 * reuses it for later calls with the same id.
 */
public void from_DateButton(View view){
		
		
		showDialog(FROM_DATE_DIALOG_ID);
		
	}
	
	public void to_DateButton(View view){
		
		
		showDialog(TO_DATE_DIALOG_ID);
		
	}

	/**
	 * Returns null for any id other than the two date ids. Both pickers start at the date captured
	 * in onCreate.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, fromDateSetListener, pYear,pMonth, pDay);
		case TO_DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, toDateSetListener, pYear,pMonth, pDay);
			
		
		}
		return null;
	}
	
	/**
	 * Listener to get from date
	 * 
	 */
	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based. Picking 7 December gives monthOfYear 11, frmMonth 12 and
			// the label "07/12/" plus the year, the same dd/MM/yyyy form FarmerEnquiry sends.
			NumberFormat formatter = new DecimalFormat("#00");
			frmDay = dayOfMonth;
			frmMonth = (monthOfYear + 1);
			frmYear = year;

			String FrommonthString = formatter.format(frmMonth);
			

			txt_FromDate.setText(formatter.format(frmDay) + "/"
					+ (FrommonthString) + "/" + frmYear);
		}
	};
	
	/**
	 * Listener to get To date
	 * 
	 */
	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			NumberFormat formatter = new DecimalFormat("#00");
			// Unlike the from listener, the picked values go only into the label text, not into
			// fields.
			int toDay = dayOfMonth;
			int toMonth = (monthOfYear + 1);
			int toYear = year;
			
			String TomonthString = formatter.format(toMonth);
			

			txt_ToDate.setText(formatter.format(toDay) + "/"
					+ (TomonthString) + "/" + toYear);
		}
	};
	

	/**
	 * Scales dp by the display density; at density 2.0, 10 dp gives 20 px.
	 */
	public float pxFromDp(final float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

	public void Yes(String mobileNo) {
	
		// ACTION_CALL dials directly without opening the dialer first, which on Android needs the
		// CALL_PHONE permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + mobileNo));
		startActivity(callIntent);

	}

	public void myEmployeesEnquiry(View v) {
		Intent successIntent = new Intent();
		// CLEAR_TOP removes activities above an existing Visit_Report in the task. finish() also
		// closes this screen.
		successIntent.setClass(getBaseContext(), Visit_Report.class);
		successIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(successIntent);
	}
	
	/**
	 * Replaces the default back behaviour: it opens Menu_Form with CLEAR_TOP and closes this
	 * screen.
	 */
	public void onBackPressed() {

		Intent MF = new Intent();
		MF.setClass(getBaseContext(),Menu_Form.class);
		MF.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(MF);
	}
	
}
