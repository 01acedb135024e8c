/*
 * Runs a daily-planning form where an employee picks a task, customer type, customer, contact
 * details and a visit date and time, then posts the plan to a web service. On creation it reads
 * the employee id, service URL and database name from shared preferences and calls showTaskList,
 * which fills both spinners from one server response and installs a watcher that fetches matching
 * customers. Picking a customer copies that customer's id, address, email and phone from five
 * parallel lists into the form. The submit method validates the fields in a fixed order and then
 * sends a twelve-value JSON array. Every outcome is reported through toast, which swaps in a new
 * result dialog and may return the user to Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.crm.CustomDateTimePicker.ICustomDateTimeListener;

import connection.ConnectionHttpUrl;
import connection.ConnectionHttpUrl.doPostRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class Daily_Plan extends Activity {

	/**
	 * Shared-preferences file read in onCreate for the EMPID, URL and DBNAME keys.
	 */
	public static final String PREF_NAME="PEOPLE_PREFERENCES";
	private Pattern pattern;
	private Matcher matcher;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	EditText edt_Address,edt_ContactNo,edt_Comments,edt_NewTask,edt_Email;
	TextView txt_EmpId;
	Spinner sp_Task,sp_CustomerType;
	/**
	 * selectedCustomerId is reset to null on every edit of the customer box and set only when a
	 * list entry is picked, so a typed name that was never picked is sent without an id.
	 */
	String selectedTask,selectedCustomerType,selectedCustomer,selectedCustomerId;
	String url,empId,dbName;
	Button btn_DateTime,btn_DialContact,btn_submit,btn_NewCustomer;
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * Day, month (1 to 12) and year written by DateSetListener.
	 */
	int frmDay;
	int frmMonth;
	int frmYear;
	/**
	 * myDialog is the call-confirmation dialog; myDialog1 is whichever result dialog toast showed
	 * last.
	 */
	Dialog myDialog,myDialog1;
	/**
	 * Request code that onActivityResult checks before reading a picked contact's phone number.
	 */
	private static final int CONTACT_PICKER_RESULT = 1001;
	CustomDateTimePicker custom;
	/**
	 * Screen size in pixels, captured in onCreate and used by the spinner adapters to choose a
	 * text size.
	 */
	int height,width;
	/**
	 * Index of the picked customer in the parallel lists; it equals the list size when no name
	 * matched.
	 */
	int customerCount;
	/**
	 * Becomes true on the first call to toast and is never reset, so every later result path
	 * dismisses the previous result dialog before showing the next one.
	 */
	private boolean isShown=false;
	/**
	 * The five lists are parallel: index i in each describes the same customer from
	 * get_CustomerList, so they must always be filled and cleared together.
	 */
	ArrayList<String> LedgerIDList=new ArrayList<String>();
	ArrayList<String> LedgerNameList=new ArrayList<String>();
	ArrayList<String> AddressList=new ArrayList<String>();
	ArrayList<String> ContactNoList=new ArrayList<String>();
	ArrayList<String> EmailIDList=new ArrayList<String>();
	AutoCompleteTextView auto_Customer;
	TableRow tr_NewTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_plan);

		txt_EmpId = (TextView) findViewById(R.id.txt_EmpId);
		edt_Address = (EditText) findViewById(R.id.edt_dailyPlan_Address);
		edt_ContactNo = (EditText) findViewById(R.id.edt_dailyPlan_Contact);
		edt_NewTask = (EditText) findViewById(R.id.edt_dailyPlan_NewTask);
		edt_Comments = (EditText) findViewById(R.id.edt_dailyPlan_Comment);
		edt_Email = (EditText) findViewById(R.id.edt_dailyPlan_Email);
		tr_NewTask=(TableRow) findViewById(R.id.tr_dailyPlan_NewTask);
		btn_submit = (Button) findViewById(R.id.btn_dailyPlan_Submit);
		btn_DateTime = (Button) findViewById(R.id.btn_dailyPlan_DateTime);
		btn_DialContact = (Button) findViewById(R.id.btn_dailyPlan_Dial);
		sp_Task = (Spinner) findViewById(R.id.sp_dailyPlan_Task);
		sp_CustomerType = (Spinner) findViewById(R.id.sp_dailyPlan_CustomerType);
		auto_Customer=(AutoCompleteTextView) findViewById(R.id.auto_dailyPlan_CustomerName);

		// The stored URL is used as a bare prefix, and each request appends a method name such as
		// "CustomerName" straight onto it.
		SharedPreferences setting = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = setting.getString("EMPID", "");
		url = setting.getString("URL", "");
		dbName = setting.getString("DBNAME", "");

		txt_EmpId.setText(empId);
				
		// "#00" pads to at least two digits, so 7 becomes "07" and 12 stays "12".
		final NumberFormat numberFormat = new DecimalFormat("#00");
		custom = new CustomDateTimePicker(this,
				new ICustomDateTimeListener() {

					@Override
					public void onSet(Dialog dialog, Calendar calendarSelected,
							Date dateSelected, int year, String monthFullName,
							String monthShortName, int monthNumber,
							int date, String weekDayFullName,
							String weekDayShortName, int hour24,
							int hour12, int min, int sec, String AM_PM) {
						
						// Produces "dd/MM/yyyy", a newline, then "hh:mm AM/PM". monthNumber is
						// zero-based, so day 5, monthNumber 2, hour12 9 and min 7 become "05/03/…"
						// and "09:07 PM". submit splits this text on the newline and parses the
						// first half with dd/MM/yyyy, so both must keep this shape.
						btn_DateTime.setText(numberFormat.format(calendarSelected
								.get(Calendar.DAY_OF_MONTH))
								+ "/"
								+ numberFormat.format(monthNumber + 1)
								+ "/"
								+ year
								+ "\n"
								+ numberFormat.format(hour12) 
								+ ":"
								+ numberFormat.format(min) 
								+ " " + AM_PM);

					}

					@Override
					public void onCancel() {

					}
				});

		/**
		 * Pass Directly current time format it will return AM and PM if you set
		 * false
		 */
		custom.set24HourFormat(false);
		/**
		 * Pass Directly current date and time to show when it pops up
		 */
		custom.setDate(Calendar.getInstance());
		
		// The pixel width and height saved here decide the 17 or 13 point spinner text size in
		// showTaskList.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		// Fetches the task and customer-type lists at once; the form has no spinner entries until
		// this returns.
		showTaskList();

	}

	/**
	 * Posts dbName and empId to Planning_Task_CustType and waits on get() for the reply, a JSON
	 * array whose first string is the payload. "E" shows the administrator dialog, any case of
	 * "false" shows the not-allowed dialog, and both go back to the menu. Any other value is read
	 * as "tasks>customerTypes", each side '#'-separated, for example
	 * "Call#Visit#Other>New#Existing". A reply without '>' throws at index 1 and ends in the
	 * catch, which shows the generic error dialog.
	 */
	public void showTaskList() { 
		try
		{
			String methodName = "Planning_Task_CustType";
			String url1 = url+methodName;
			
			JSONArray jsonArray_Name=new JSONArray();
			jsonArray_Name.put(dbName);
			jsonArray_Name.put(empId);
			
			ConnectionHttpUrl con=new ConnectionHttpUrl();
			ProgressDialog pd=null;
			
			doPostRequest httppost=con.new doPostRequest(jsonArray_Name,pd);
			
			String result1 = httppost.execute(new String[] { url1 }).get();
			JSONArray findResult=new JSONArray(result1);
			
			String Result=findResult.getString(0);
			
			// Each result branch dismisses the earlier result dialog if one was ever shown, then
			// opens a new one; "Grid" makes its OK button return to Menu_Form.
			if(Result.equals("E"))
			{
	        	if(isShown)
	        	{
	        		myDialog1.dismiss();
	        		toast(6,"Grid");
	        	}
	        	else
	        	{
	        		toast(6,"Grid");
	        	}
			}
			else if(Result.equalsIgnoreCase("false"))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					toast(10,"Grid");
				}
				else
				{
					toast(10,"Grid");
				}
			}
			else
			{
				String[] Result_Task_CustType=Result.split(">");
				String task=Result_Task_CustType[0];
				String cusType=Result_Task_CustType[1];
				
				StringTokenizer st1,st2;
				
				List<String> taskList=new ArrayList<String>();
				// StringTokenizer skips empty tokens, so "Call##Visit" yields two tasks rather
				// than three.
				st1=new StringTokenizer(task,"#");
				
				while(st1.hasMoreElements())
				{
					String Task=(String)st1.nextElement();
					taskList.add(Task);
				}
				
				ArrayAdapter<String> Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, taskList) {
					
		            @Override
		            public View getView(int position, View convertView, ViewGroup parent) {
		                View v = super.getView(position, convertView, parent);

		                if (v instanceof TextView) 
		                {
		                    
		                	// Large-screen test: 1280×720 gives 17, while 480×800 gives 13 because
		                	// the width is under 800.
		                	if(width >= 800 && height > 500)
		                		((TextView) v).setTextSize(17);
		                	else
		                		((TextView) v).setTextSize(13);
		                }
		                return v;
		            }
		        
		            // Dropdown rows use the same size rule, with white text on a black background.
		            public View getDropDownView(int position, View convertView,ViewGroup parent) {
		                
		            	View v = super.getDropDownView(position, convertView, parent);

		                if (v instanceof TextView)
		                {
		                	if(width>=800 && height>500)
		                		((TextView) v).setTextSize(17);
		                	else
		                		((TextView) v).setTextSize(13);
		                }

		                ((TextView) v).setBackgroundColor(Color.parseColor("#000000"));
		                ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
		                return v;
		            }
		        };
				
				
				Adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
				sp_Task.setAdapter(Adapter);
				sp_Task.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
			
						selectedTask=arg0.getItemAtPosition(arg2).toString(); 
						
						// Only the exact item "Other" shows the free-text task row; submit then
						// requires that field to be filled.
						if(selectedTask.equals("Other"))
						{
							tr_NewTask.setVisibility(View.VISIBLE);
						}
						else
						{
							tr_NewTask.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
					
				});
				
				
				List<String> custTypeList=new ArrayList<String>();
				st2=new StringTokenizer(cusType,"#");
				
				while(st2.hasMoreElements())
				{
					String CustType=(String)st2.nextElement();
					custTypeList.add(CustType);
				}
				
				final ArrayAdapter<String> Adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,custTypeList) 
				{
					
		            @Override
		            public View getView(int position, View convertView, ViewGroup parent) {
		                View v = super.getView(position, convertView, parent);

		                if (v instanceof TextView) 
		                {
		                    
		                	if(width >= 800 && height > 500)
		                		((TextView) v).setTextSize(17);
		                	else
		                		((TextView) v).setTextSize(13);
		                }
		                return v;
		            }
		        
		            public View getDropDownView(int position, View convertView,ViewGroup parent) {
		                
		            	View v = super.getDropDownView(position, convertView, parent);

		                if (v instanceof TextView)
		                {
		                	if(width>=800 && height>500)
		                		((TextView) v).setTextSize(17);
		                	else
		                		((TextView) v).setTextSize(13);
		                }

		                ((TextView) v).setBackgroundColor(Color.parseColor("#000000"));
		                ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
		                return v;
		            }
		        };
				
				Adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_CustomerType.setAdapter(Adapter1);
				sp_CustomerType.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						selectedCustomerType=arg0.getItemAtPosition(arg2).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
					
				});
				
				// The watcher is installed only on a successful task-list response, so customer
				// search is unavailable if that request failed.
				auto_Customer.addTextChangedListener(new TextWatcher(){

					@Override
					public void afterTextChanged(Editable s) {
						
					}

					@Override
					public void beforeTextChanged(CharSequence s,
							int start, int count, int after) {
						
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
						// Any edit unlocks the contact field and drops the chosen customer id, so
						// data filled from an earlier pick is no longer tied to an id.
						edt_ContactNo.setEnabled(true);
						selectedCustomerId=null;
						// reload the customer list once three characters have been typed
						if(auto_Customer.getText().toString().length() == 3)
						{
							
							// The name list stands in for all five, since they are filled
							// together; clearing first stops a second fetch from appending
							// duplicates.
							if(LedgerNameList.size()>0)
							{  
								LedgerNameList.clear();
								LedgerIDList.clear();
								AddressList.clear();
								EmailIDList.clear();
								ContactNoList.clear();
								
							}
							get_CustomerList(auto_Customer.getText().toString());
						}
						
					}
					
				});
 
			}
		}
		catch(Exception e)
		{
			if(isShown)
			{
				myDialog1.dismiss();
				toast(2,"Grid");
			}
			else
			{
				toast(2,"Grid");
			}
		}
	}
	
	/**
	 * Bound to the dial button; numbers shorter than ten characters show the "Check Contact
	 * Number." dialog, which stays on this screen.
	 */
	public void dialContact(View v)
	{
		final  String cntNo = edt_ContactNo.getText().toString();

		if(cntNo.length()>=10)
		{
			giveDialAlert(cntNo);
		}
		else
		{
			if(isShown)
			{
				myDialog1.dismiss();
				toast(11,"Same");
			}
			else
			{
				toast(11,"Same");
			}
		}
	}
	
	/**
	 * Opens a dialog that cannot be dismissed by back or outside touch; only Dial or Cancel closes
	 * it.
	 */
	public void giveDialAlert(final String cntNo)
	{
		myDialog = new Dialog(Daily_Plan.this);

	    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    myDialog.setContentView(R.layout.dial_alert);
	    TextView txt_heading=(TextView) myDialog.findViewById(R.id.txt_dialalert_title);
	    txt_heading.setText("Do You Want To Call?");
	    Button btn_dial=(Button) myDialog.findViewById(R.id.btn_dialalert_dial);
	    Button btn_cancel=(Button) myDialog.findViewById(R.id.btn_dialalert_cancel);
	    
	    btn_dial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Yes(cntNo);
				myDialog.cancel();
			}
		});
	    btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.cancel();
			}
		});
	    
	    
	    myDialog.setCancelable(false);
	    myDialog.show();
	    
	}
	
	/**
	 * ACTION_CALL places the call without a dialer confirmation step, and the platform requires
	 * the CALL_PHONE permission for it.
	 */
	public void Yes(String phoneNumber)
	{
		Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+phoneNumber));
        startActivity(callIntent); 
	}

	/**
	 * Handles only successful results for request code 1001. It takes the contact id from the last
	 * path segment of the returned URI, queries that contact's phone rows and uses only the first
	 * row. Any exception is swallowed, leaving the field unchanged, and the cursor is always
	 * closed in finally.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		if (resCode == RESULT_OK) {

			Cursor cursor = null;

			try {
				
				switch (reqCode) {

				case (CONTACT_PICKER_RESULT):

					Uri result = data.getData();

					String id = result.getLastPathSegment();

					cursor = getContentResolver().query(Phone.CONTENT_URI,null, Phone.CONTACT_ID + "=?",new String[] { id }, null);

					int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);

					if (cursor.moveToFirst()) {
						final String firstbit = cursor.getString(phoneIdx);
						int start = 0;

						int end = 0;
						
						// With start and end both 0, this is substring(0, 1), the first character.
						// For "+1-555-0100", length 11, that is substring(0, 11 − 10) = "+". An
						// empty number throws here and is silently caught.
						String bit = firstbit.substring(start, firstbit.length() - (firstbit.length() - (end + 1)));

						if (bit.equals("+")) {
							
							// A leading plus is dropped and hyphens are removed, so "+1-555-0100"
							// becomes "15550100".
							String formatPhoneNo=firstbit.substring(1,firstbit.length()).replaceAll("-", "").trim();
							edt_ContactNo.setText(formatPhoneNo);
							
						} 
						else // number does not start with +
						{

							String formatPhoneNo=firstbit.replaceAll("-", "").trim();
							edt_ContactNo.setText(formatPhoneNo);
						}
					}
					break;
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Posts the typed prefix and dbName to CustomerName. "E" shows the administrator dialog, and
	 * "Empty" leaves the lists empty. Otherwise the reply holds '#'-separated customers, each with
	 * '^'-separated id, name, contact, address and email in that order, appended to the parallel
	 * lists at the same index. A record with fewer than five fields throws NoSuchElementException
	 * and shows the error dialog; a record with ten fields adds two customers.
	 */
	public void get_CustomerList(String CustomerName)
	{
		try
		{
			String methodName = "CustomerName";
			String url1 = url+methodName;
			
			JSONArray jArray=new JSONArray();
			jArray.put(CustomerName);
			jArray.put(dbName);
			
			ConnectionHttpUrl con=new ConnectionHttpUrl();
			ProgressDialog pd=null;
			
			doPostRequest httppost=con.new doPostRequest(jArray,pd);
			
			String result1 = httppost.execute(new String[] { url1 }).get();
			JSONArray findResult=new JSONArray(result1);
			
			String Result=findResult.getString(0);
			
			if(Result.equals("E"))
			{
	        	if(isShown)
	        	{
	        		myDialog1.dismiss();
	        		toast(6,"Grid");
	        	}
	        	else
	        	{
	        		toast(6,"Grid");
	        	}
			}
			else if(Result.equals("Empty"))
			{
				// no matching customers
			}
			else
			{
				StringTokenizer st;
				
				st=new StringTokenizer(Result,"#");
				
				while(st.hasMoreElements())
				{
					String customer=(String)st.nextElement();
					StringTokenizer details=new StringTokenizer(customer, "^");
					
					while(details.hasMoreElements())
					{
						String LID=(String)details.nextElement();
						String LName=(String)details.nextElement();
						String contactNo=(String)details.nextElement();
						String address=(String)details.nextElement();
						String emailID=(String)details.nextElement();
					
						LedgerIDList.add(LID);
						LedgerNameList.add(LName);
						AddressList.add(address);
						ContactNoList.add(contactNo);
						EmailIDList.add(emailID);
						
					}

				}
				
				// The adapter is backed directly by LedgerNameList, so its suggestions follow that
				// list's contents and order.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(Daily_Plan.this,R.layout.auotocomplete,R.id.text2,LedgerNameList);
	            
				auto_Customer.setAdapter(adapter);
		        // A threshold of 1 lets suggestions appear after one character once the adapter is
		        // set, although new data is fetched only at three.
		        auto_Customer.setThreshold(1);
		        auto_Customer.setDropDownWidth(getResources().getDisplayMetrics().widthPixels); 
		        auto_Customer.scrollBy(0,0);
		        auto_Customer.setHorizontallyScrolling(true);
		        
		        auto_Customer.setOnItemClickListener(new OnItemClickListener() {
		            
		        	@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
		        		
		        		// The position is not used directly; the picked name is searched for
		        		// again, so duplicate names always resolve to the first match.
		        		selectedCustomer = (String) arg0.getItemAtPosition(arg2);
		        		get_SelectedCustomerIdPosition();
			        	get_SelectedLedgerId();
		        	}
		        	

		        });
		        
				
			}
		}
		catch(Exception e)
		{
			if(isShown)
			{
				myDialog1.dismiss();
				toast(2,"Grid");
			}
			else
			{
				toast(2,"Grid");
			}
		}
	}
	
	/**
	 * Linear search for the first index whose name equals selectedCustomer; when nothing matches,
	 * customerCount ends equal to the list size.
	 */
	public  void get_SelectedCustomerIdPosition()
	{
		customerCount=0;
		
		while(customerCount<LedgerNameList.size())
		{
			if(selectedCustomer.equals(LedgerNameList.get(customerCount)))
				break;
			else
				customerCount++;
			
		}
	}
	
	public void get_SelectedLedgerId()
	{
		// Not-found guard: an index equal to the size would be out of range for every parallel
		// list.
		if(customerCount == LedgerIDList.size())
			return;
		selectedCustomerId = LedgerIDList.get(customerCount);
		edt_Address.setText(AddressList.get(customerCount));
		edt_Email.setText(EmailIDList.get(customerCount));
		
		// A contact of "-" means none is on record, so the field stays editable; a real number is
		// filled in and locked.
		if(ContactNoList.get(customerCount).equals("-"))
			edt_ContactNo.setEnabled(true);
		else
			edt_ContactNo.setEnabled(false);
		
		edt_ContactNo.setText(ContactNoList.get(customerCount));
		
	}

	/**
	 * Bound to the date/time button; the picker's onSet callback writes the two-line text that
	 * submit later parses.
	 */
	public void setDateTime(View v) {
		custom.showDialog();
	}

	/**
	 * Builds a date-only picker from pYear, pMonth and pDay, which nothing here assigns, so they
	 * keep their default of 0.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, DateSetListener, pYear, pMonth,
				pDay);
	}
	
	@SuppressWarnings("deprecation")
	private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Writes "dd/MM/yyyy" with zero padding, such as day 4 and monthOfYear 0 giving "04/01/…".
		// This text has no newline and no time part.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			frmDay = dayOfMonth;
			frmMonth = monthOfYear + 1;
			frmYear = year;

			String month = null;
			if (frmMonth < 10) {
				month = "0" + frmMonth;
			} else {
				month = "" + frmMonth;

			}

			String day = null;
			if (frmDay < 10) {
				day = "0" + frmDay;
			} else {
				day = "" + frmDay;

			}

			btn_DateTime.setText((day) + "/" + month + "/" + frmYear);

		}
	};
	
	/**
	 * Uses the pattern field compiled in submit, so it must not run before submit has compiled it,
	 * or pattern is still null.
	 */
	public boolean email_validate(final String hex) {
		matcher = pattern.matcher(hex);
		return matcher.matches();
	}

	/**
	 * Validation runs in order: email, then a new task when "Other" is chosen, then a customer
	 * name when no id is set. Any failure shows "Fill All Data." Next come empty address or
	 * contact (same dialog), the unchanged "Date/Time" label, a contact under ten characters and a
	 * past date. Only then is the plan posted. The "Same" dialogs keep the user here; server
	 * results return to the menu, except BackDated.
	 */
	public void submit(View V)
	{
		String address,newTask,contactNo,dateTime,comments,EmailID,customerName;
		boolean valid=false;
		
		address=edt_Address.getText().toString();
		newTask=edt_NewTask.getText().toString();
		contactNo=edt_ContactNo.getText().toString();
		dateTime=btn_DateTime.getText().toString();
		comments=edt_Comments.getText().toString();
		customerName=auto_Customer.getText().toString();
		EmailID=edt_Email.getText().toString();
		
		// An empty email or "-" passes without checking the regular expression.
		if(EmailID.length()>0)
		{
			if(!EmailID.equals("-"))
			{
				 pattern = Pattern.compile(EMAIL_PATTERN);
			     matcher = pattern.matcher(EmailID);
			     
				valid = email_validate(EmailID);
					
			}
			else
			{
				valid =true;
			}
		}
		else
		{
			valid=true;
		}
		if(valid)
		{
			if(selectedTask.equals("Other"))
			{
				if(newTask.length()==0)
				{
					valid=false;
				}
				else
				{
					valid=true;
				}
			}
			else
			{
				valid=true;
			}
		}
		if(valid)
		{
			if(selectedCustomerId==null)
			{
				if(customerName.length()==0)
				{
					valid=false;
				}
				else
				{
					valid=true;
				}
			}
			else
			{
				valid=true;
			}
		}
		
		if(valid)
		{
			if(address.length()==0)
			{
				if(isShown)
				{
					myDialog1.dismiss();
					toast(5,"Same");
				}
				else
				{
					toast(5,"Same");
				}
			}
			else
			{
				if(contactNo.length()==0)
				{
					if(isShown)
					{
						myDialog1.dismiss();
						toast(5,"Same");
					}
					else
					{
						toast(5,"Same");
					}
				}
				else
				{
					String date = null;
					String time = null;
					// "Date/Time" is taken to be the button's initial label; any other text is
					// assumed to hold a date and time from the picker.
					if (dateTime.equals("Date/Time")) 
					{
						if(isShown)
						{
							myDialog1.dismiss();
							toast(7,"Same");
						}
						else
						{
							toast(7,"Same");
						}
					} 
					else 
					{
						if (contactNo.length() >= 10) {
							try {
								
								// Relies on the picker's two-line format; text with no newline
								// leaves no index 1, and the exception shows the generic error
								// dialog.
								String[] dateTimeParts = dateTime.split("\n");
								date = dateTimeParts[0];
								time = dateTimeParts[1];

								String myDate="";
								SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
								
								//retrieving today's date.
								myDate=dateformat.format(new Date());
								
									
								// calculating a difference in days
								long diff = 0;
								Date convertedCurrentDate = dateformat.parse(date);
									
								// Today is formatted and parsed back with the same pattern, so
								// both dates fall at midnight and the difference is whole days. A
								// pick of yesterday gives −86 400 000 ms, which is −1 day and is
								// rejected; today gives 0 and is allowed.
								Date toDate = dateformat.parse(myDate);
								diff = convertedCurrentDate.getTime()- toDate.getTime();
					
								long diffDays = diff / (24 * 60 * 60 * 1000);

								if (diffDays < 0)
								{
									if(isShown)
									{
										myDialog1.dismiss();
										toast(8,"Same");
									}
									else
									{
										toast(8,"Same");
									}
								}
								else
								{
									// Any text in the new-task field replaces the spinner choice,
									// even when the chosen task is not "Other".
									if(!newTask.equals(""))
									{
										 selectedTask=newTask;
									}
									if(comments.equals("") || comments.length()==0)
									{
										comments="";
									}
									if(selectedCustomerId==null)
									{
										// With no picked customer, the id is sent as the text
										// "null", and the server is then given the typed
										// customerName.
										selectedCustomerId="null";
									}
									
									String methodName = "Submit_DailyPlanning";
									String url1 = url+methodName;
									
									// Twelve values in a fixed order: date, empId, customer type,
									// customer id, task, comments, time, address, contact, email,
									// dbName and customer name.
									JSONArray jArray_name=new JSONArray();
									jArray_name.put(date);
									jArray_name.put(empId);
									jArray_name.put(selectedCustomerType);
									jArray_name.put(selectedCustomerId);
									jArray_name.put(selectedTask);
									jArray_name.put(comments);
									jArray_name.put(time);
									jArray_name.put(address);
									jArray_name.put(contactNo);
									jArray_name.put(EmailID);
									jArray_name.put(dbName);
									jArray_name.put(customerName);
									
									
									// The wait dialog is shown before the request and handed to
									// doPostRequest along with the payload.
									ProgressDialog pd=waitDialog();
									ConnectionHttpUrl con=new ConnectionHttpUrl();
									
									doPostRequest httppost=con.new doPostRequest(jArray_name,pd);
									
									String result1 = httppost.execute(new String[] { url1 }).get();
									JSONArray findResult=new JSONArray(result1);
									
									String Result=findResult.getString(0);
									
									// Recognised replies are "Exception", "Dup", "BackDated" and
									// "Success"; any other reply shows nothing.
									if(Result.equals("Exception"))
									{
										if(isShown)
										{
											myDialog1.dismiss();
											toast(6,"Grid");
										}
										else
										{
											toast(6,"Grid");
										}
									}
									else if(Result.equals("Dup"))
									{
										if(isShown)
										{
											myDialog1.dismiss();
											toast(12,"Grid");
										}
										else
										{
											toast(12,"Grid");
										}
									}
									
									else if(Result.equals("BackDated"))
									{
										if(isShown)
								    	{
								    		myDialog1.dismiss();
								    		toast(13,"Same");
								    	}
								    	else
								    	{
								    		toast(13,"Same");
								    	}
									}
									else if(Result.equals("Success"))
									{
										
										// Success clears the customer, address, new task, contact
										// and comments, but the email and date/time button keep
										// their values. Clearing the customer text also fires the
										// watcher, which resets the selected id.
										auto_Customer.setText("");
										edt_Address.setText("");
										edt_NewTask.setText("");
										edt_ContactNo.setText("");
										edt_Comments.setText("");
									
										if(isShown)
										{
											myDialog1.dismiss();
											toast(1,"Grid");
										}
										else
										{
											toast(1,"Grid");
										}
										
									}
			
								}
							} catch (Exception e) {

								if(isShown)
								{
									myDialog1.dismiss();
									toast(2,"Grid");
								}
								else
								{
									toast(2,"Grid");
								}
							}
						}
						else
						{
							if(isShown)
							{
								myDialog1.dismiss();
								toast(4,"Same");
							}
							else
							{
								toast(4,"Same");
							}
						}
					}
					
				}
			}
		} 
		else
		{
			if(isShown)
			{
				myDialog1.dismiss();
				toast(5,"Same");
			}
			else
			{
				toast(5,"Same");
			}
			
		}
	}
	
	/**
	 * Builds a new myDialog1 for each call, replacing the reference to the previous one, and picks
	 * its icon and message by code. Codes 3 and 9 leave the layout's default content. The OK
	 * button closes the dialog; with "Same" nothing else happens, while "Grid" finishes this
	 * activity and opens Menu_Form with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void toast(int code,final String go)
    {
    	myDialog1 = new Dialog(Daily_Plan.this);

	    myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    myDialog1.setContentView(R.layout.toastcustom);
	    ImageView image=(ImageView)myDialog1.findViewById(R.id.toast_imageView1);
	    TextView text=(TextView)myDialog1.findViewById(R.id.txt_custom_toast);
	    
	    switch(code) 
	    {
        
            case 1 : 
                    image.setImageResource(R.drawable.success);
                    text.setText("Your Planning Done.");
                    break;

            case 2 : 
                    image.setImageResource(R.drawable.error);
                    text.setText("Error...               ");
                    break; 
       
            case 4 : 
            		image.setImageResource(R.drawable.warning);
            		text.setText("Enter Proper Contact No.");
            		break;  

            case 5 : 
            		image.setImageResource(R.drawable.warning);
            		text.setText("Fill All Data.");
            		break; 
   
            case 6 : 
            		image.setImageResource(R.drawable.error);
            		text.setText("Please Contact Administrator.");
            		break;
                 
            case 7 : 
            		image.setImageResource(R.drawable.information);
            		text.setText("Please Set Date & Time.");
            		break;
            		
            case 8 : 
        			image.setImageResource(R.drawable.information);
        			text.setText("Please Check Date.");
        			break;
        			
            case 10 : 
        			image.setImageResource(R.drawable.information);
        			text.setText("You Are Not Allowed To Fill This Form.");
        			break;
        			
            case 11 : 
        			image.setImageResource(R.drawable.information);
        			text.setText("Check Contact Number.");
        			break;
        			
            case 12 : 
        			image.setImageResource(R.drawable.information);
        			text.setText("Planning With This Ledger Is Already Done For This Day.");
        			break;
        			
            case 13 : 
            		image.setImageResource(R.drawable.information);
            		text.setText("You can not do backdated planning.");
            		break;
	    }
	    
	    Button ok = (Button)myDialog1.findViewById(R.id.btn_ok);
	    
	    ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog1.cancel();
				
				if(!go.equals("Same"))
		    	{
					// Only "Grid" and "Same" are passed by the calls here, so the intent always
					// gets Menu_Form as its class whenever this branch runs.
					Intent intent = new Intent();
					
			    	if(go.equals("Grid")) 
				    {
				        intent.setClass(getBaseContext(), Menu_Form.class);
				    }
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            Daily_Plan.this.finish();
		            startActivity(intent);
		    	}
			}
		});
	    
	    // Marks that myDialog1 now exists, so later result paths can dismiss it before replacing
	    // it.
	    isShown=true;
        myDialog1.setCancelable(false);
        myDialog1.show();
    }	
	
	/**
	 * Returns an already-visible spinner that cannot be cancelled by the user; it is used only for
	 * the submit request.
	 */
	public ProgressDialog waitDialog()
	{
		ProgressDialog pd_waitDialog=new ProgressDialog(Daily_Plan.this);
		pd_waitDialog.setMessage("Please wait...");
		pd_waitDialog.setIndeterminate(false);
		pd_waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd_waitDialog.setCancelable(false);
		pd_waitDialog.show();
		
		return pd_waitDialog;
	}
	
	/**
	 * Back leaves the form through the same route as the "Grid" dialogs: finish this activity and
	 * open Menu_Form with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
		
    	intent.setClass(getBaseContext(), Menu_Form.class);
    	
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Daily_Plan.this.finish();
        startActivity(intent);
	}
}
