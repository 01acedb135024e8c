/*
 * Runs a complaint-registration screen: it loads the employee id, service base URL and database
 * name from shared preferences, fetches the product list once, and looks up customers when the
 * customer box holds exactly three characters. Lookup results fill four parallel lists that back
 * the autocomplete. Picking a name maps it back to an index, and that index fills the email and
 * contact fields. submit checks the form and posts the complaint. Every network call posts a JSON
 * array through ConnectionHttpUrl and blocks until it gets the reply, and every outcome is
 * reported through toast, whose OK button either stays on this screen or returns to Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import connection.ConnectionHttpUrl;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ComplaintRegistration extends Activity{
	
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	
	/**
	 * Base address; each call appends a method name to it, such as "CustomerName" or
	 * "ProductList".
	 */
	String url;
	String empId;
	String dbName;
	
	/**
	 * Holds the dialog most recently built by toast; callers dismiss it before toast builds the
	 * next one.
	 */
	Dialog myDialog1;

	AutoCompleteTextView auto_Customer;
	EditText edt_Cust_ContactNo;
	EditText edt_Farmer_ContactNo;
	EditText edt_EmailId;
	EditText edt_Description;
	EditText edt_FarmerName;
	EditText edt_Farmer_Address;
	TextView 	txt_EmpId;
	
	Spinner sp_Product;
	
	/**
	 * selectedCustomerId is cleared on every text change and set only by get_SelectedLedgerId, so
	 * submit refuses unless a suggestion was picked after the last edit.
	 */
	String 	selectedCustomer,selectedCustomerId,selectedProductId;
	
	/**
	 * These four lists run in parallel: entry i of each belongs to the same customer record, so
	 * they are always filled and cleared together.
	 */
	ArrayList<String> 	LedgerIDList = new ArrayList<String>();
	ArrayList<String> 	LedgerNameList = new ArrayList<String>();
	ArrayList<String> 	ContactNoList = new ArrayList<String>();
	ArrayList<String> 	EmailIDList = new ArrayList<String>();
	
	/**
	 * Index of the selected customer in the parallel lists; it equals the list size when no name
	 * matched.
	 */
	int customerCount;
	/**
	 * Screen size in pixels, read by the product spinner adapter to choose a text size.
	 */
	int width;
	int height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.complaint_register);
		
		auto_Customer = (AutoCompleteTextView)findViewById(R.id.auto_complaintRegistration_CustomerName);
		edt_Cust_ContactNo = (EditText)findViewById(R.id.edt_complaintRegistration_Contact);
		edt_Farmer_ContactNo = (EditText)findViewById(R.id.edt_complaintRegistration_FarmerContact);
		edt_EmailId = (EditText)findViewById(R.id.edt_complaintRegistration_Email);
		edt_Description = (EditText)findViewById(R.id.edt_complaintRegistration_Description);
		edt_FarmerName = (EditText)findViewById(R.id.edt_complaintRegistration_FarmerName);
		edt_Farmer_Address = (EditText)findViewById(R.id.edt_complaintRegistration_Address);
		sp_Product=(Spinner)findViewById(R.id.sp_complaintRegistration_productlist);
		
		//---Current employee details---
		SharedPreferences settings=getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// Each key falls back to an empty string when it is absent.
		empId = settings.getString("EMPID", "");
		url = settings.getString("URL", "");
		dbName = settings.getString("DBNAME", "");
		//-------------------------------
		
		txt_EmpId = (TextView)findViewById(R.id.txt_EmpId);
		txt_EmpId.setText(empId);
		
		//---Screen Resolution---
		DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		auto_Customer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Re-enables the contact field, because an earlier selection may have locked it.
				edt_Cust_ContactNo.setEnabled(true);
				selectedCustomerId = null;
				// The lookup fires only when the length is exactly 3, so typing a fourth character
				// does not fetch again, but deleting back to three does; the dropdown filters the
				// fetched names itself after that.
				if(auto_Customer.getText().toString().length()==3)
				{	
					// All four lists are cleared together before refilling so their indexes stay
					// aligned; without this, new results would be appended after the old ones.
					if(LedgerNameList.size()>0){
					LedgerNameList.clear();
					LedgerIDList.clear();
					EmailIDList.clear();
					ContactNoList.clear();
					}
					
					get_CustomerList(auto_Customer.getText().toString());
				}
			}	
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		get_ProductList();
	}
	
	//---------Check Customer List---------
	public void get_CustomerList(String pstrNameText){
		// Posts [search text, dbName] to url + "CustomerName" and waits on get() for the body; the
		// first array element carries either a marker ("E" or "Empty") or the record data.
		String strSearchText = pstrNameText;
		String methodName = "CustomerName";
		String NAMESPACE	=	url;	
		
		try{
			String URL		=	NAMESPACE+methodName;
			
			JSONArray Request = new JSONArray();
			Request.put(strSearchText);
			Request.put(dbName);
			
			ConnectionHttpUrl connection = new ConnectionHttpUrl();
			ConnectionHttpUrl.doPostRequest task = connection.new doPostRequest(Request,null);
			String responseBody = task.execute(URL).get();
			JSONArray responseArray = new JSONArray(responseBody);
			String response = responseArray.getString(0);
			
			// "E" shows dialog 6 and then returns to the menu; "Empty" changes nothing.
			if (response.equals("E"))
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
			else if(!response.equals("Empty"))
			{
				StringTokenizer tokens = new StringTokenizer(response, "#");

				while (tokens.hasMoreElements()) 
				{
					String SplitUnit = (String) tokens.nextElement();
					StringTokenizer secondSplit = new StringTokenizer(SplitUnit, "^");
					while (secondSplit.hasMoreElements()) 
					{
						String strLedgerId = (String) secondSplit.nextElement();
						String strLedgerName = (String) secondSplit.nextElement();
						String strContactNo = (String) secondSplit.nextElement();
						String strContactPerson = (String) secondSplit.nextElement();
						String strEmailID = (String) secondSplit.nextElement();
						
						LedgerIDList.add(strLedgerId);
						LedgerNameList.add(strLedgerName);
						ContactNoList.add(strContactNo);
						EmailIDList.add(strEmailID);
					}	
				}
					
				//---------To Bind Data---------
				ArrayAdapter adapter = new ArrayAdapter<String>(ComplaintRegistration.this,R.layout.auotocomplete,R.id.text2, LedgerNameList);
				// The adapter wraps LedgerNameList itself, and a threshold of 1 lets it filter
				// from the first character.
				auto_Customer.setAdapter(adapter);
				auto_Customer.setThreshold(1);
				auto_Customer.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
				auto_Customer.scrollBy(0, 0);
				auto_Customer.setHorizontallyScrolling(true);
				
				auto_Customer.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						// Only the displayed name comes back from the dropdown, so the index has
						// to be recovered by searching for the name.
						selectedCustomer = (String) parent.getItemAtPosition(position);
						get_SelectedCustomerIdPosition();
						get_SelectedLedgerId();
					}
				});
			}
		}
		catch(Exception je){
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
	
	//---Select Position Of Customer On AutoFill Box---
	public void get_SelectedCustomerIdPosition()
	{
		// A linear search that stops at the first equal name, so duplicate names resolve to the
		// first record. With ["A","B","C"] and "B", the loop breaks at i=1, leaving 1; an
		// unmatched name leaves 3.
		customerCount = 0;
		
		for(int i=0;i<LedgerNameList.size();i++)
		{
			if(selectedCustomer.equals(LedgerNameList.get(i)))
			  break;
			
			customerCount = customerCount + 1;
		}
	}
	
	//---Update Variables With Data of Selected Customer---
	public void get_SelectedLedgerId()
	{
		// A not-found index (equal to the size) leaves the fields and selectedCustomerId
		// untouched.
		if(customerCount == LedgerIDList.size())
			return;
		selectedCustomerId = LedgerIDList.get(customerCount);
		edt_EmailId.setText(EmailIDList.get(customerCount));
		// A contact of "-" keeps the field editable so the user can type a number; any other
		// server value is locked in place. The text is set either way.
		if(ContactNoList.get(customerCount).equals("-"))
		{
			edt_Cust_ContactNo.setEnabled(true);
		}
		else
		{
			edt_Cust_ContactNo.setEnabled(false);
		}
		
		edt_Cust_ContactNo.setText(ContactNoList.get(customerCount));	
	}
	
	//---------Check Product List---------
	public void get_ProductList()
	{
		// Posts [dbName, "Mobile Complaint Registration", empId]; a reply of "false" shows dialog
		// 10 and sends the user back to the menu.
		String methodName = "ProductList";
		String NAMESPACE	=	url;	
		
		try{
			String URL		=	NAMESPACE+methodName;
		
			//---On pop up to check whether you are allowed to register complaint----//
			
			JSONArray Request1 = new JSONArray();
			Request1.put(dbName);
			Request1.put("Mobile Complaint Registration");
			Request1.put(empId);
			
			ConnectionHttpUrl connection1 = new ConnectionHttpUrl();
			ConnectionHttpUrl.doPostRequest task1 = connection1.new doPostRequest(Request1,null);
			String responseBody1 = task1.execute(URL).get();
			JSONArray responseArray1 = new JSONArray(responseBody1);
			String response = responseArray1.getString(0);
			
			if (response.equals("E"))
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
			else if(response.equalsIgnoreCase("false"))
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
			else if(!response.equals("Empty"))
			{
				ArrayList<String>  ProductIdList = new ArrayList<String>();
				ArrayList<String>  ProductNameList = new ArrayList<String>();
				
				// Uses the same '#' and '^' format with two fields per record, name then id, kept
				// in local lists that the selection listener reads by position.
				StringTokenizer tokens = new StringTokenizer(response, "#");

				while (tokens.hasMoreElements()) 
				{
					String SplitUnit = (String) tokens.nextElement();
					StringTokenizer secondSplit = new StringTokenizer(SplitUnit, "^");
					while (secondSplit.hasMoreElements()) 
					{
						String strProductName = (String) secondSplit.nextElement();
						String strProductId = (String) secondSplit.nextElement();
						
						ProductNameList.add(strProductName);
						ProductIdList.add(strProductId);
					}	
				}
				
				// Both the closed view and the dropdown rows use 13 for text size when width < 800
				// or height <= 500, else 17. A 720x1280 screen gets 13 and a 1080x1920 screen gets
				// 17. Dropdown rows are also drawn white on black.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ProductNameList)
					    {
					        public View getView(int position, View convertView, ViewGroup parent) 
					        {
					            View v = super.getView(position, convertView, parent);
					            if(v instanceof TextView)
					            {
					            	if( width<800 || height<=500){
					            		((TextView) v).setTextSize(13);
					            	}
					            	else{
					            	 
					                ((TextView) v).setTextSize(17);
					            	}
					            }
					            return v;
					        }

					        public View getDropDownView(int position, View convertView, ViewGroup parent) 
					        {
					            View v = super.getDropDownView(position, convertView, parent);
					            if( v instanceof TextView)
					            {
					            	if( width<800 || height<=500){
					            		((TextView) v).setTextSize(13);
					            	}
					            	else{
					            		((TextView) v).setTextSize(17);
					            	}
					            }
					            
					            ((TextView) v).setBackgroundColor(Color.parseColor("#000000"));
					            ((TextView) v).setTextColor(Color.parseColor("#ffffff"));
					            return v;
					        }
					    };
				
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Product.setAdapter(adapter);
				
				sp_Product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onNothingSelected(AdapterView<?> parent){}

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) 
					{
						// The spinner position indexes ProductIdList directly, because both lists
						// were filled in the same order.
						selectedProductId = ProductIdList.get(position);
					}

				});
			}
		}
		
		catch(Exception je){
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
	 * Shared between email_validate and submit: submit compiles pattern, and after calling
	 * email_validate it reads the result back from matcher.
	 */
	private Pattern pattern;
	private Matcher matcher;
	 
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	 
	/**
	 * Matches the whole string against pattern and stores the matcher for submit to reread;
	 * pattern must already be compiled.
	 */
	public boolean email_validate(final String email) 
	{
	    matcher = pattern.matcher(email);
	 
	    return matcher.matches();
	}
	
	//---------Method To Insert in Database---------
	public void submit(View v)
	{
		// Checks run in this order: a customer picked from the suggestions (8), all five required
		// fields non-empty (5), both contact numbers at least 10 characters (4), a valid email
		// (7), and only then the post. Validation failures pass "Same", so OK just closes the
		// dialog.
		String methodName = "Submit_ComplaintRegistration";
		String NAMESPACE	=	url;	
		
		try{
			if(selectedCustomerId == null)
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
				String strCustomerContactNum = edt_Cust_ContactNo.getText().toString();
				String strDescription = edt_Description.getText().toString();
				String strFarmerAddress = edt_Farmer_Address.getText().toString();
				String strFarmerConatctNum = edt_Farmer_ContactNo.getText().toString();
				String strEmailId = edt_EmailId.getText().toString();
				String strFarmerName = edt_FarmerName.getText().toString();
				boolean check=true;
				
				String URL		=	NAMESPACE+methodName;
				// An empty email or the literal "-" skips the regex, leaving check true.
				if(!(strEmailId.length()<=0) && !strEmailId.equals("-"))
				{
					pattern = Pattern.compile(EMAIL_PATTERN);
					email_validate(strEmailId);
					check = matcher.matches();
				}
				if(!(strCustomerContactNum.length()==0 || strDescription.length()==0 || strFarmerAddress.length()==0 || strFarmerConatctNum.length()==0 || strFarmerName.length()==0 ))
				{
					// This is only a lower bound: "98765" is rejected, while a 12-character number
					// passes.
					if((strCustomerContactNum.length()<10) || (strFarmerConatctNum.length()<10))  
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
					else
					{
						if(strEmailId.length()>0 && check == false)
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
							//----Email Length
							String strLength_Email;
							
							// An empty email is sent as "-".
							if(strEmailId.length()==0){
								
								strLength_Email="-";
							}
							else{
								strLength_Email=strEmailId;
							}
							
							
							// The server reads these values by position, so their order must match
							// the service's parameter order.
							JSONArray Request = new JSONArray();
							Request.put(dbName);
							Request.put(selectedCustomerId);
							Request.put(strCustomerContactNum);
							Request.put(strLength_Email);
							Request.put(selectedProductId);
							Request.put(strFarmerName);
							Request.put(strFarmerAddress);
							Request.put(strDescription);
							Request.put(strFarmerConatctNum);
							Request.put(empId);
							
							ConnectionHttpUrl connection = new ConnectionHttpUrl();
							ConnectionHttpUrl.doPostRequest task = connection.new doPostRequest(Request,null);
							String responseBody = task.execute(URL).get();
							JSONArray responseArray = new JSONArray(responseBody);
							String response = responseArray.getString(0);
							
							// "E" shows dialog 6 and "S" shows success dialog 1, both returning to
							// the menu; any other reply shows nothing.
							if (response.equals("E"))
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
							else if(response.equals("S"))
							{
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
		}
		
		catch(Exception je){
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
	
	//----------------toast custom generation----------------
	private boolean isShown = false;
	
	/**
	 * Builds a fresh, non-cancelable dialog on every call. statusCode picks the icon and text, and
	 * an unlisted code keeps the layout's defaults. An exitKey of "Same" makes OK only close the
	 * dialog, while "Grid" finishes this activity and opens Menu_Form.
	 */
	public void toast(int statusCode , final String exitKey)
	{
		myDialog1 = new Dialog(this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		
		ImageView img_Icon = (ImageView)myDialog1.findViewById(R.id.toast_imageView1);
		TextView txt_Masssage=(TextView)myDialog1.findViewById(R.id.txt_custom_toast);
		
		switch(statusCode)
		{
			case 1: //Data Submitted successfully
				img_Icon.setImageResource(R.drawable.success);
				txt_Masssage.setText("Data submitted successfully");
				break;
			case 2: //Error
				img_Icon.setImageResource(R.drawable.error);
				txt_Masssage.setText("Error...               ");
				break;
			case 4: //Enter Proper Contact Number
				img_Icon.setImageResource(R.drawable.warning);
				txt_Masssage.setText("Enter Proper Contact No.");
				break;
			case 5: //fill all data
				img_Icon.setImageResource(R.drawable.warning);
				txt_Masssage.setText("Fill All Data.");
				break;
			case 6: //Contact Administrator
				img_Icon.setImageResource(R.drawable.error);
				txt_Masssage.setText("Please Contact Administrator.");
				break;
			case 7: //Enter Valid Email Id
				img_Icon.setImageResource(R.drawable.information);
				txt_Masssage.setText("Enter Valid Email Id.");
				break;
			case 8: //Please select valid customer
				img_Icon.setImageResource(R.drawable.information);
				txt_Masssage.setText("Please select valid customer.");
				break;
			case 10://You are not allowed.
				img_Icon.setImageResource(R.drawable.error);
				txt_Masssage.setText("You Are Not Allowed To Fill This Form.");
				break;
			case 11: //check contact no
				img_Icon.setImageResource(R.drawable.information);
				txt_Masssage.setText("Check Contact Number.");
				break;
			case 12: //planning with this ledger is already done for this day.
				img_Icon.setImageResource(R.drawable.information);
				txt_Masssage.setText("Planning With This Ledger Is Already Done For This Day.");
				break;
		}
		
		final Button btnOK=(Button)myDialog1.findViewById(R.id.btn_ok);
		
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				myDialog1.cancel();
				if(!exitKey.equals("Same")){
					Intent i=new Intent();
					
					if(exitKey.equals("Grid"))
					{
						i.setClass(getBaseContext(),Menu_Form.class);
					}

					// CLEAR_TOP brings back an existing Menu_Form in the task and removes the
					// activities above it instead of stacking a new copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(i);  
				}
			}
		});
		// isShown is set here and never reset, so from now on every caller dismisses myDialog1
		// before showing another.
		isShown = true;
		// The back key cannot close the dialog, so only OK does.
		myDialog1.setCancelable(false);
		myDialog1.show();
	}
	//---------------------------------------------------
	
	@Override
	public void onBackPressed() {
		// Back navigation goes to Menu_Form and finishes this screen, the same as a "Grid" dialog
		// exit.
		Intent i=new Intent();
		i.setClass(getBaseContext(),Menu_Form.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}
	
}
