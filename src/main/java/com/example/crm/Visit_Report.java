/*
 * Fetches visit records for a chosen date range from the server and shows them as a read-only
 * table of EditTexts. onCreate reads the employee id, base URL and database name from shared
 * preferences and sets both date labels to today. The date buttons open pickers that rewrite those
 * labels as dd/MM/yyyy. The show button calls myEmployeesEnquiry, which posts database, from-date,
 * to-date and employee id and splits the reply into eleven parallel lists. It then builds a header
 * row plus one table row per record from those lists. Back returns to Menu_Form, and the farmer
 * button switches to Report_FarmerVisit.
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
import android.os.AsyncTask;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;

public class Visit_Report extends Activity {

	Button btn_farmer, btn_customer, btn_FromDate, btn_ToDate;
	
	/**
	 * This is the preferences file from which onCreate reads EMPID, URL and DBNAME; each falls
	 * back to an empty string when absent.
	 */
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	
	String  empId, url, dbName;
	
	/**
	 * The record count is taken from the server reply; it sizes the row and EditText arrays and
	 * bounds both the parsing loop and the row-building loop.
	 */
	int emp_Count = 0;
	
	
	 static final int FROM_DATE_DIALOG_ID = 0;
	 static final int TO_DATE_DIALOG_ID = 1;
	 TableLayout tl_AllEmpPlanning;
	 /**
	  * There is one array per column, sized emp_Count+1 so that index 0 lines up with the header
	  * row; only indices 1..emp_Count are filled, because the header uses local EditTexts.
	  */
	 EditText edt_client_descr[],edt_future_action[], edt_desc[],edt_timeDate[], edt_refrence[], edt_visitDate[] ,edt_conversation[], edt_comp_name[], edt_comp_person[], edt_contact_no[], edt_address[] ;
	 int frmMonth, frmDay, frmYear;
	
	  /**
	   * These are parallel per-column lists: entry i of each list belongs to the same record, and
	   * table row i+1 reads index i from every list.
	   */
	  List<String> CompanyNameList = new ArrayList<String>();
	 List<String> ContactPersonList = new ArrayList<String>();
	 List<String> ContactNoList = new ArrayList<String>();
	 List<String> AddressList = new ArrayList<String>();
	 List<String> FutureActionList = new ArrayList<String>();
	 List<String> DescriptionList = new ArrayList<String>();
	 List<String> DescriptionListClient = new ArrayList<String>();
	 List<String> RefrenceList = new ArrayList<String>();
	 List<String> end_of_conversationList = new ArrayList<String>();
	 List<String> visitDateList = new ArrayList<String>();
	 List<String> visittimeList = new ArrayList<String>();
	 
	 /**
	  * This is kept as a field and used as the loop counter when building data rows.
	  */
	 int rowIndex;
	 TableRow tableRow[];
	 /**
	  * It is held in a field so the Yes and No handlers in giveDialAlert can cancel the dialog
	  * they belong to.
	  */
	 AlertDialog alertDialog = null;
	 Dialog myDialog;

	/**
	 * Today's date is captured in onCreate and used for the initial labels and as the starting
	 * date of both pickers; pMonth stays zero-based, as Calendar returns it.
	 */
	private int pMonth,pYear ,pDay;
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit__report);
		
		tl_AllEmpPlanning = (TableLayout) findViewById(R.id.tl_AllEmpDailyPlanning);
		
		btn_farmer = (Button) findViewById(R.id.btn_Farmer_Enqiury);
		btn_customer = (Button) findViewById(R.id.btn_Enquiry_AllEmployee);
		
		SharedPreferences SP = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		
		empId = SP.getString("EMPID", "");
		url = SP.getString("URL", "");
		dbName = SP.getString("DBNAME", "");
		
		btn_FromDate = (Button)findViewById(R.id.btn_From);
		btn_ToDate = (Button)findViewById(R.id.btn_To);
		
		txt_FromDate = (TextView)findViewById(R.id.txt_From);
		txt_ToDate = (TextView)findViewById(R.id.txt_To);
		
		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		
		// The "#00" pattern pads to two digits, so day 5 and Calendar month 2 become "05" and
		// "03"; the +1 turns the zero-based month into a calendar month.
		NumberFormat f = new DecimalFormat("#00");
        String formatedDay = f.format(pDay);
        String formatedMonth = f.format(pMonth+1);
        
        txt_FromDate.setText(""+formatedDay+"/"+formatedMonth+"/"+pYear);
        txt_ToDate.setText(""+formatedDay+"/"+formatedMonth+"/"+pYear);
	}
	
	TextView txt_FromDate, txt_ToDate;
	
	/**
	 * Switches to the farmer visit report, finishing this screen first.
	 */
	public void FarmerEnquiry(View v)
	{
		Intent in = new Intent();
		in.setClass(getBaseContext(), Report_FarmerVisit.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(in);
	}
	
	/**
	 * This is the onClick target for the show button; it runs the whole fetch and redraw in one
	 * call.
	 */
	public void show(View v) {
		myEmployeesEnquiry();
	}
	
	public void myEmployeesEnquiry()
	{
		try
		{
			// Clearing the table and every list first makes a repeated query replace the previous
			// result instead of appending to it.
			tl_AllEmpPlanning.removeAllViews();
			
			CompanyNameList.clear();
			ContactPersonList.clear();
			ContactNoList.clear();
			AddressList.clear();
			FutureActionList.clear();
			DescriptionList.clear();
			DescriptionListClient.clear();
			RefrenceList.clear();
			end_of_conversationList.clear();
			visitDateList.clear();
			visittimeList.clear();
			
			String FromDate = txt_FromDate.getText().toString(); // From Date
			String ToDate = txt_ToDate.getText().toString(); // To Date
			
			// The endpoint name is appended directly, so the stored URL must already end with a
			// path separator.
			String request_url = url+"Visit_Report";
			
			// The values are sent by position only, so their order matters; the dates go as the
			// label text in dd/MM/yyyy form.
			JSONArray jsonArray = new JSONArray();
			
			jsonArray.put(dbName);
			jsonArray.put(FromDate);
			jsonArray.put(ToDate);
			jsonArray.put(empId);
			
			
			ConnectionHttpUrl connection = new ConnectionHttpUrl();
			// The post runs as an AsyncTask, but get() waits here for its String result, so
			// parsing starts only once the reply has arrived.
			AsyncTask<String, Void, String> myEnquiry = connection.new doPostRequest(jsonArray, null).execute(request_url);
			String result = myEnquiry.get();
			
			
			JSONArray jsonArray2 = new JSONArray(result);
			
			// The reply is a JSON array whose first element carries the whole payload: "E" for a
			// server error, "Empty" for no records, otherwise the record text.
			String res = jsonArray2.getString(0);
			
			if(res.equals("E")){
				Toast.makeText(getApplicationContext(), "Please contact administrator", Toast.LENGTH_SHORT).show();
			}
			else if(res.equals("Empty")){
				Toast.makeText(getApplicationContext(), "Data not available.", Toast.LENGTH_SHORT).show();
			}
			else if(!res.equals("Empty"))
			{
				// Response is "<lines>::<count>"; records start at line 1, fields separated by '#'
				String[] trans = res.split("::");
	 
				// enquiry_id is the text before "::" and trans[1] the record count; a reply
				// without "::" or with a non-numeric count throws here and ends in the catch
				// toast.
				String enquiry_id = trans[0];
				emp_Count = Integer.parseInt(trans[1]);
				
				for(int i=1; i<=emp_Count;i++)
				{
					String[] firmInfo = enquiry_id.split("\n");
					// The -1 limit keeps trailing empty fields, so a record whose visit time is
					// empty still yields all eleven tokens.
					Enumeration<String> tokens = Collections.enumeration(Arrays.asList(firmInfo[i].split("#", -1)));
		           
		            // Each pass consumes eleven tokens in this order: company, contact person,
		            // contact number, address, future action, description, client description,
		            // reference, status flag, visit date, visit time. A line with fewer fields
		            // makes nextElement throw NoSuchElementException, which the catch below shows
		            // as a toast.
		            while (tokens.hasMoreElements())
		            {
		            	String CompanyName = tokens.nextElement().toString();
		            	String ContactPerson = tokens.nextElement().toString();
		            	String ContactNo = tokens.nextElement().toString();
		            	String Address = tokens.nextElement().toString();
		            	String futureAction = tokens.nextElement().toString();
		            	String Description = tokens.nextElement().toString();
		            	String DescClient = tokens.nextElement().toString();
		            	String Refrence = tokens.nextElement().toString();
		            	String conversation = tokens.nextElement().toString();
		        		
		            	// Only the flag "A" maps to "Conversation going on"; any other value,
		            	// including an empty one, shows "Conversation end".
		            	if(conversation.equals("A"))
		            	{
		            		end_of_conversationList.add("Conversation going on");
		            	}
		            	else
		            	{
		            		end_of_conversationList.add("Conversation end");
		            	}
		            	
		            	String visitDate = tokens.nextElement().toString();
		            	String visitTime = tokens.nextElement().toString();
		            	
		            	// Together with the status entry above, every list gets exactly one entry
		            	// per record, which keeps them aligned by index.
		            	CompanyNameList.add(CompanyName);
		            	ContactPersonList.add(ContactPerson);
		            	ContactNoList.add(ContactNo);
		            	AddressList.add(Address);
		            	FutureActionList.add(futureAction);
		            	DescriptionList.add(Description);
		            	DescriptionListClient.add(DescClient);
		            	RefrenceList.add(Refrence);
		            	visitDateList.add(visitDate);
		            	visittimeList.add(visitTime);
		            	
		            }
				}
			
		
			tl_AllEmpPlanning.removeAllViews();
			
			// Index 0 of tableRow is the header; data rows use 1..emp_Count.
			tableRow = new TableRow[emp_Count+1];
			
			edt_comp_name  = new EditText[emp_Count+1];
			edt_comp_person = new EditText[emp_Count+1];
			edt_contact_no = new EditText[emp_Count+1];
			edt_address = new EditText[emp_Count+1];
			edt_future_action = new EditText[emp_Count+1];
			edt_visitDate = new EditText[emp_Count+1];
			edt_timeDate = new EditText[emp_Count+1];
			edt_refrence = new EditText[emp_Count+1];
			edt_client_descr = new EditText[emp_Count+1];
			edt_desc = new EditText[emp_Count+1];
			edt_conversation = new EditText[emp_Count+1];
			
			
			// The header row uses local EditTexts with a bordered grey background and fixed
			// titles, in the same column order as the data rows built below.
			tableRow[0] = new TableRow(Visit_Report.this); 
			tableRow[0].setGravity(Gravity.CENTER);
			
			 EditText	edt_comp_name4 = new EditText(Visit_Report.this);
			 EditText	edt_comp_person4 = new EditText(Visit_Report.this);
			 EditText	edt_contact_no4 = new EditText(Visit_Report.this);
			 EditText	edt_address4 = new EditText(Visit_Report.this);
			 EditText	edt_future_action4 = new EditText(Visit_Report.this);
			 EditText	edt_visitDate4 = new EditText(Visit_Report.this);
			 EditText	edt_timeDate4 = new EditText(Visit_Report.this);
			 EditText	edt_refrence4 = new EditText(Visit_Report.this);
			 EditText	edt_client_descr4 = new EditText(Visit_Report.this);
			 EditText	edt_desc4 = new EditText(Visit_Report.this);
			 EditText	edt_conversation4 = new EditText(Visit_Report.this);
 
			 edt_comp_name4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_comp_person4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_contact_no4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_address4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_future_action4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_visitDate4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_timeDate4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_refrence4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_client_descr4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_desc4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 edt_conversation4.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
			 
			 
			 edt_comp_name4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_comp_person4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_contact_no4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_address4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_future_action4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_visitDate4.setPadding(10, 10, 10, 10);
			 edt_timeDate4.setPadding(10, 10, 10, 10);
			 edt_refrence4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_client_descr4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_desc4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 edt_conversation4.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
			 
			 
			 edt_comp_name4.setPadding(10, 10, 10, 10);
			 edt_comp_person4.setPadding(10, 10, 10, 10);
			 edt_contact_no4.setPadding(10, 10, 10, 10);
			 edt_address4.setPadding(10, 10, 10, 10);
			 edt_future_action4.setPadding(10, 10, 10, 10);
			 edt_visitDate4.setPadding(10, 10, 10, 10);
			 edt_timeDate4.setPadding(10, 10, 10, 10);
			 edt_refrence4.setPadding(10, 10, 10, 10);
			 edt_client_descr4.setPadding(10, 10, 10, 10);
			 edt_desc4.setPadding(10, 10, 10, 10);
			 edt_conversation4.setPadding(10, 10, 10, 10);
			 
			 
			 // The cells are not focusable, so they show text without opening the keyboard.
			 edt_comp_name4.setFocusable(false);
			 edt_comp_person4.setFocusable(false);
			 edt_contact_no4.setFocusable(false);
			 edt_address4.setFocusable(false);
			 edt_future_action4.setFocusable(false);
			 edt_visitDate4.setFocusable(false);
			 edt_timeDate4.setFocusable(false);
			 edt_refrence4.setFocusable(false);
			 edt_client_descr4.setFocusable(false);
			 edt_desc4.setFocusable(false);
			 edt_conversation4.setFocusable(false);
			 
			 
			 edt_comp_name4.setText("Company Name");
			 edt_comp_person4.setText("Contact Person");
			 edt_contact_no4.setText("Contact No");
			 edt_address4.setText("Address");
			 edt_future_action4.setText("Future Action");
			 edt_visitDate4.setText("Visit Date");
			 edt_timeDate4.setText("Visit Time");
			 edt_refrence4.setText("Refrence");
			 edt_client_descr4.setText("Client Discussion");
			 edt_desc4.setText("Emp Discussion");
			 edt_conversation4.setText("Status");
			 

			 tableRow[0].addView(edt_comp_name4);
			 tableRow[0].addView(edt_comp_person4);
			 tableRow[0].addView(edt_contact_no4);
			 tableRow[0].addView(edt_address4);
			 tableRow[0].addView(edt_future_action4);
			 tableRow[0].addView(edt_visitDate4);
			 tableRow[0].addView(edt_timeDate4);
			 tableRow[0].addView(edt_refrence4);
			 tableRow[0].addView(edt_client_descr4);
			 tableRow[0].addView(edt_desc4);
			 tableRow[0].addView(edt_conversation4);
		
			 tl_AllEmpPlanning.addView(tableRow[0]);
			 
			// rowIndex is one-based for the arrays and id1 is the zero-based index into the lists,
			// so table row 1 shows record 0.
			for(rowIndex=1; rowIndex<=emp_Count; rowIndex++)
			{
				
				int id1 = rowIndex-1;
				tableRow[rowIndex] = new TableRow(Visit_Report.this); 
				tableRow[rowIndex].setGravity(Gravity.CENTER);
				
				  edt_comp_name[rowIndex] = new EditText(Visit_Report.this);
			 	 edt_comp_person[rowIndex] = new EditText(Visit_Report.this);
				 edt_contact_no[rowIndex] = new EditText(Visit_Report.this);
				 edt_address[rowIndex] = new EditText(Visit_Report.this);
				 edt_future_action[rowIndex] = new EditText(Visit_Report.this);
				 edt_visitDate[rowIndex] = new EditText(Visit_Report.this);
				 edt_timeDate[rowIndex] = new EditText(Visit_Report.this);
				 edt_refrence[rowIndex] = new EditText(Visit_Report.this);
				 edt_client_descr[rowIndex] = new EditText(Visit_Report.this);
				 edt_desc[rowIndex] = new EditText(Visit_Report.this);
				 edt_conversation[rowIndex] = new EditText(Visit_Report.this);
				 
				 
				 edt_comp_name[rowIndex].setFocusable(false);
				 edt_comp_person[rowIndex].setFocusable(false);
				 edt_contact_no[rowIndex].setFocusable(false);
				 edt_address[rowIndex].setFocusable(false);
				 edt_future_action[rowIndex].setFocusable(false);
				 edt_visitDate[rowIndex].setFocusable(false);
				 edt_timeDate[rowIndex].setFocusable(false);
				 edt_refrence[rowIndex].setFocusable(false);
				 edt_client_descr[rowIndex].setFocusable(false);
				 edt_desc[rowIndex].setFocusable(false);
				 edt_conversation[rowIndex].setFocusable(false);
				 
				 
				 edt_comp_name[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_comp_person[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_contact_no[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_address[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_future_action[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				
				 edt_visitDate[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_timeDate[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_refrence[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_client_descr[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_desc[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
				 edt_conversation[rowIndex].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		
			  
				 edt_comp_name[rowIndex].setText(CompanyNameList.get(id1));
				 edt_comp_person[rowIndex].setText(ContactPersonList.get(id1));
				 edt_contact_no[rowIndex].setText(ContactNoList.get(id1));
				 edt_address[rowIndex].setText(AddressList.get(id1));
				 edt_future_action[rowIndex].setText(FutureActionList.get(id1));
				 edt_visitDate[rowIndex].setText(visitDateList.get(id1));
				 edt_timeDate[rowIndex].setText(visittimeList.get(id1));
				 edt_refrence[rowIndex].setText(RefrenceList.get(id1));
				 edt_client_descr[rowIndex].setText(DescriptionListClient.get(id1));
				 edt_desc[rowIndex].setText(DescriptionList.get(id1));
				 edt_conversation[rowIndex].setText(end_of_conversationList.get(id1));
				 
		 		tableRow[rowIndex].addView(edt_comp_name[rowIndex]);
		 		tableRow[rowIndex].addView(edt_comp_person[rowIndex]);
		 		tableRow[rowIndex].addView(edt_contact_no[rowIndex]);
		 		tableRow[rowIndex].addView(edt_address[rowIndex]);
		 		tableRow[rowIndex].addView(edt_future_action[rowIndex]);
		 		tableRow[rowIndex].addView(edt_visitDate[rowIndex]);
		 		tableRow[rowIndex].addView(edt_timeDate[rowIndex]);
		 		tableRow[rowIndex].addView(edt_refrence[rowIndex]);
		 		tableRow[rowIndex].addView(edt_client_descr[rowIndex]);
		 		tableRow[rowIndex].addView(edt_desc[rowIndex]);
		 		tableRow[rowIndex].addView(edt_conversation[rowIndex]);
		 		
	     		tl_AllEmpPlanning.addView(tableRow[rowIndex]);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure in the request, parsing or row building lands here; rows added before
			// the failure stay in the table.
			Toast.makeText(getApplicationContext(), "In Exception "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	  /**
	   * Asks for confirmation before dialling contactNo; employeeName only appears in the message.
	   * Yes cancels the dialog and starts ACTION_CALL with a tel: URI, which needs the CALL_PHONE
	   * permission, while No only cancels.
	   */
	  public void giveDialAlert( final String contactNo,final String employeeName)
	  {
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Visit_Report.this);

		  		alertDialogBuilder.setMessage("Do yo want to call "+ employeeName+"?");
		  		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		  			
		  			@Override
		  			public void onClick(DialogInterface dialog, int which) {
		  				
		  				alertDialog.cancel();
		  		        Intent callIntent = new Intent(Intent.ACTION_CALL);
		  		        callIntent.setData(Uri.parse("tel:"+contactNo));
		  		       startActivity(callIntent);
		  				                 
		  			}
		  		});

		  		alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
		  			@Override
		  			public void onClick(DialogInterface dialog, int which) {
		  				alertDialog.cancel();
		  			}
		  		});

		  		alertDialog = alertDialogBuilder.create();
		  		alertDialog.show();
		}
	 
	/**
	 * Both date buttons use the managed dialog API: showDialog calls onCreateDialog once per id
	 * and reuses that dialog on later taps.
	 */
	public void from_DateButton(View v) {
	    showDialog(FROM_DATE_DIALOG_ID);
	   }

	   public void to_DateButton(View v) {
	    showDialog(TO_DATE_DIALOG_ID);
	   }

	   /**
	    * Stores the picked date in frmDay, frmMonth and frmYear and writes it to the from-label.
	    * DatePicker months are zero-based, hence the +1, so month index 0 shows "01".
	    */
	   private android.app.DatePickerDialog.OnDateSetListener fromDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	
	    	NumberFormat f = new DecimalFormat("#00");
	     frmDay = day;
	     frmMonth = month+1;
	     frmYear = year;
	     // Show selected date
	     txt_FromDate.setText(new StringBuilder()
	     .append(f.format(frmDay)).append("/")
	     .append(f.format(frmMonth)).append("/")
	     .append(frmYear));
	    }
	   };
	   /**
	    * Writes only the to-label; unlike the from-listener, it stores nothing in fields.
	    */
	   private android.app.DatePickerDialog.OnDateSetListener toDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
	    
	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	
	     // Show selected date
	     NumberFormat f = new DecimalFormat("#00");
	     txt_ToDate.setText(new StringBuilder()
	     .append(f.format(day)).append("/")
	     .append(f.format(month+1)).append("/")
	     .append(year));
	    }
	   };
	   
	
	   /**
	    * Both pickers open at the date captured in onCreate, not at the date currently shown in
	    * the label; an unknown id returns null.
	    */
	   @Override
	   protected Dialog onCreateDialog(int id) {
		    switch (id) {
		    case FROM_DATE_DIALOG_ID:
		        return new DatePickerDialog(this,
		    		    fromDateSetListener,pYear, pMonth,pDay);

		    case TO_DATE_DIALOG_ID:
		        return new DatePickerDialog(this,   
		     		    toDateSetListener,pYear, pMonth,pDay);
		    }
		    return null;
		   }
	   
	/**
	 * Converts dp to pixels by screen density: at density 2.0, 10dp gives 20px.
	 */
	public float pxFromDp(final float dp) {
	    return dp * getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Dials the number i directly with ACTION_CALL, without the confirmation step of
	 * giveDialAlert.
	 */
	public void Yes(String i)
	{
		Intent callIntent = new Intent(Intent.ACTION_CALL);
	       callIntent.setData(Uri.parse("tel:"+i));
	       startActivity(callIntent);
	}
	/**
	 * Back starts Menu_Form with FLAG_ACTIVITY_CLEAR_TOP after finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		in.setClass(getBaseContext(), Menu_Form.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(in);
	}
}
