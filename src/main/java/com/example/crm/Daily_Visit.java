/*
 * Records a sales or field visit against a planned task and posts it to a server. onCreate reads
 * the employee id, base URL and database name from shared preferences and picks a device id. It
 * then calls get_TaskList and get_ProductList, each of which posts a JSON array and waits for the
 * reply through get(). Picking a plan fills the read-only contact fields and shows either the
 * farmer table or the product row. That choice decides which fields submit checks and sends.
 * submit also sends the stored location, a geocoded address and the distance from the coordinates
 * returned with the plan list. Every outcome is shown through toast, which reuses the single
 * myDialog1 field and the isShown flag.
 */
package com.example.crm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import connection.ConnectionHttpUrl;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Of the connection and location callbacks this class implements, only onLocationChanged has a
 * body; it feeds the latitude and longitude that submit sends.
 */
public class Daily_Visit extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener {
	/**
	 * myDialog holds the call confirmation built by giveDialAlert, so its button listeners can
	 * close it.
	 */
	Dialog dia,myDialog;
	/**
	 * imei is sent with each submission; empId, url and dbName come from preferences and default
	 * to "" when a key is absent.
	 */
	String imei="",empId,url,dbName;
	TableRow tr_productlist;
	/**
	 * width and height are read only by the task adapter to choose between text sizes 17 and 13.
	 */
	int width,height,stateCount=0,distCount=0;
	TableLayout tl_FarmerVisit;
	MultiSelectionSpinner sp_Product;
	Spinner sp_Task;
	RadioGroup rg_AnimalVisit;
	RadioButton rb_Cow,rb_Buffalo;
	EditText edt_Address,edt_PersonName,edt_ContactNo,edt_EmailId,edt_FutureAction,edt_Reference,edt_ClientConversation,
	edt_EmployeeConversation,edt_NoOfAnimal,edt_MilkPerDay,edt_CurrentFeed,edt_Brand,edt_FeedPerMonth,edt_AlternateFeed;
	CheckBox cb_endOfConversation;
	Button btn_DateTime,btn_Submit,btn_DialContact;
	CustomDateTimePicker custom;
	/**
	 * selectedPlanId is set from TaskIDList whenever a task is picked, and it is the first value
	 * submit sends.
	 */
	String selectedPlanId,selectedProductId;
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	 /**
	  * Created lazily by setUpLocationClientIfNeeded, so onResume can call it again without
	  * building a second instance.
	  */
	 private GoogleApiClient mLocationClient;
	/**
	 * Java gives these fields 0.0 until onLocationChanged stores a fix, so a submit before any fix
	 * sends 0.0 and computes distance from there.
	 */
	double latitude,longitude;
	/**
	 * Starts false and becomes true after the first toast call, so from then on every message
	 * branch dismisses the previous result dialog first.
	 */
	private boolean isShown=false;
	/**
	 * animalType starts as "Cow" and is changed only by the radio listener; the two last-inserted
	 * coordinates are strings filled while parsing the plan list.
	 */
	String animalType="Cow",lastInsertedLatitude,lastInsertedLongitude;
	/*Animal Type = cow,buffalo*/
	private static final LocationRequest REQUEST=LocationRequest.create()
            .setInterval(2000)
            .setFastestInterval(16)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	final Context context = this;
	/**
	 * The result dialog most recently built by toast; isShown tells whether it has been assigned
	 * yet.
	 */
	Dialog myDialog1;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.daily_visit);
	// MODE_PRIVATE preferences under PREF_NAME; all three keys fall back to "" when missing.
	SharedPreferences settings=getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	empId = settings.getString("EMPID", "");
	url = settings.getString("URL", "");
	dbName = settings.getString("DBNAME", "");
	tl_FarmerVisit=(TableLayout)findViewById(R.id.tl_dailyVisit_Farmer);
	tr_productlist=(TableRow)findViewById(R.id.tr_dailyVisit_productlist);
	
	rg_AnimalVisit=(RadioGroup)findViewById(R.id.rg_dailyVisit_AnimalType);
	rb_Cow=(RadioButton)findViewById(R.id.rb_dailyVisit_cow);
	rb_Buffalo=(RadioButton)findViewById(R.id.rb_dailyVisit_buffalo);
	// Maps the checked button's label to animalType; a label other than "Cow" or "Buffalo" leaves
	// the previous value.
	rg_AnimalVisit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			RadioButton btn=(RadioButton)group.findViewById(checkedId);
			if(btn.getText().equals("Cow"))
			{
				animalType="Cow";
			}
			else if(btn.getText().equals("Buffalo"))
			{
				animalType="Buffalo";
			}
			
		}
	});
	
	TextView txt_EmpID=(TextView)findViewById(R.id.txt_EmpId);
 	TextView txt_Employee=(TextView)findViewById(R.id.txt_dailyVisit_Employee);
	
	
	sp_Product=(MultiSelectionSpinner)findViewById(R.id.sp_dailyVisit_productlist);
	
	btn_DateTime=(Button)findViewById(R.id.btn_dailyVisit_dateTime);
	btn_Submit=(Button)findViewById(R.id.btn_dailyVisit_Submit);
	btn_DialContact=(Button)findViewById(R.id.btn_dailyVisit_DialContact);
	
	cb_endOfConversation=(CheckBox)findViewById(R.id.cb_dailyVisit_endOfConversation);
	sp_Task=(Spinner)findViewById(R.id.sp_dailyVisit_task);
	edt_Address=(EditText)findViewById(R.id.edt_dailyVisit_address);
	edt_PersonName=(EditText)findViewById(R.id.edt_dailyVisit_personName);
	edt_ContactNo=(EditText)findViewById(R.id.edt_dailyVisit_contactNo);
	edt_EmailId=(EditText)findViewById(R.id.edt_dailyVisit_email);
	edt_FutureAction=(EditText)findViewById(R.id.edt_dailyVisit_futureaction);
	edt_Reference=(EditText)findViewById(R.id.edt_dailyVisit_reference);
	edt_ClientConversation=(EditText)findViewById(R.id.edt_dailyVisit_Customer);
	edt_EmployeeConversation=(EditText)findViewById(R.id.edt_dailyVisit_Employee);
	
	edt_NoOfAnimal=(EditText)findViewById(R.id.edt_dailyVisit_noOfAnimal);
	edt_MilkPerDay=(EditText)findViewById(R.id.edt_dailyVisit_milkPerDay);
	edt_CurrentFeed=(EditText)findViewById(R.id.edt_dailyVisit_currentFeed);
	edt_Brand=(EditText)findViewById(R.id.edt_dailyVisit_brandOrCompany);
	edt_FeedPerMonth=(EditText)findViewById(R.id.edt_dailyVisit_feedConsumPerMonth);
	edt_AlternateFeed=(EditText)findViewById(R.id.edt_dailyVisit_AlternateFeed);
	
	// On API 23 and up the SIM1 IMEI is tried first; on older versions, or when it comes back null
	// or empty, ANDROID_ID is used instead.
	TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		imei=telephonyInfo.getImeiSIM1();
	}
	
	
	if (imei == null || imei.equals("")) {
		imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
	}
	
	// "#00" pads to at least two digits, so 5 becomes "05" and 12 stays "12".
	final DecimalFormat f = new DecimalFormat("#00");
	
	custom = new CustomDateTimePicker(this, new CustomDateTimePicker.ICustomDateTimeListener()
	{
		@Override
		public void onSet(Dialog dialog, java.util.Calendar calendarSelected,Date dateSelected, int year, String monthFullName, String monthShortName,int monthNumber, int date,String weekDayFullName, String weekDayShortName,int hour24, int hour12, int min, int sec,	String AM_PM)
		{
			// monthNumber is zero-based, hence the +1. For example, day 5, monthNumber 2, hour12 9
			// and min 7 give "05/03/" followed by the year, a newline, then "09:07 PM". submit
			// splits on that newline to get the date and time.
			btn_DateTime.setText(  
                    f.format(calendarSelected.get(Calendar.DAY_OF_MONTH)) + "/"
                            + (f.format(monthNumber + 1)) + "/" + year+  
                            "\n" +f.format(hour12) + ":"  
                            + f.format(min) + " " + AM_PM); 
			
			
		}
		@Override
		public void onCancel()
		{
		
		}
	});
	/**
	 * Pass Directly current time format it will return AM and PM if you set false
	 */
	custom.set24HourFormat(false);
	/**
	 * Pass Directly current data and time to show when it pop up
	 */
	custom.setDate(Calendar.getInstance());
	txt_EmpID.setText(empId);
	txt_Employee.setText(empId+"*");
	// The two fetches run in this order, each with its own wait dialog; any result message that
	// leads to Menu_Form ends this screen.
	get_TaskList();
	get_ProductList();
}

/**
 * Opens the picker; the chosen value only reaches btn_DateTime through onSet.
 */
public void setDateTime(View v)
{
	custom.showDialog();
}
/**
 * A number shorter than 10 characters shows message 8 and stays on this screen; longer input is
 * not checked further.
 */
public void dialContact(View v)
{
	
	String contactNo=edt_ContactNo.getText().toString();
	int contactNoLength=contactNo.length();
	if(contactNoLength >= 10)
	{
		giveDialAlert(contactNo);
	}
	else
	{
		// When a result dialog was shown before, it is dismissed before toast replaces myDialog1
		// with a new one.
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
	
}
/**
 * Builds a non-cancelable confirmation: Dial calls Yes with the number and then closes; Cancel
 * only closes.
 */
public void giveDialAlert(final String cntNo)
{
	myDialog = new Dialog(this);
    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    myDialog.setContentView(R.layout.dial_alert);
    
    TextView txt_Title=(TextView)myDialog.findViewById(R.id.txt_dialalert_title);
	txt_Title.setText("Do You Want To Call?");
	
    Button btn_Dial = (Button) myDialog.findViewById(R.id.btn_dialalert_dial);  
    Button btn_Cancel=(Button)myDialog.findViewById(R.id.btn_dialalert_cancel);
    
    
  
    btn_Dial.setOnClickListener(new View.OnClickListener() {  
         @Override  
         public void onClick(View v) {  
        	 Yes(cntNo);
        	 myDialog.cancel();
         }  
    });  
    
    btn_Cancel.setOnClickListener(new View.OnClickListener() {  
        @Override  
        public void onClick(View v) {
       	 
       	 myDialog.cancel();
        }  
   });
    
    myDialog.setCancelable(false);
     myDialog.show();
}
/**
 * Starts a direct ACTION_CALL to a "tel:" URI. If CALL_PHONE is not granted, it returns quietly
 * without dialing or asking for the permission.
 */
public void Yes(String phoneNumber)
{
	Intent in=new Intent(Intent.ACTION_CALL);
	in.setData(Uri.parse("tel:"+phoneNumber));
	if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) 
	{
		return;
	}
	startActivity(in);
}
/**
 * Posts [empId, dbName] to url + "PlanList". The first element of the reply is either a status
 * word or the encoded plan payload.
 */
public void get_TaskList()
{
	try
	{
		final String NAMESPACE = url;
		final String URL = NAMESPACE + "PlanList";

		JSONArray jsArr = new JSONArray();
		jsArr.put(empId);
		jsArr.put(dbName);
		
		ProgressDialog progDailog = waitDialog();
		ConnectionHttpUrl connection = new ConnectionHttpUrl();
		String lStrJSNOBJ = connection.new doPostRequest(	jsArr, progDailog).execute(URL).get();
		jsArr = new JSONArray(lStrJSNOBJ);
		lStrJSNOBJ = jsArr.getString(0);

		// "E" gives message 3, "false" (any case) gives message 6, and "Empty" gives message 4;
		// all three use key "Grid", so OK returns to Menu_Form.
		if (lStrJSNOBJ.equals("E")) 
		{
			 if(isShown)
			 {
				 myDialog1.dismiss();
				 toast(3,"Grid");
			 }
			 else
			 {
				 toast(3,"Grid");
			 }
		} 
		else if (lStrJSNOBJ.equalsIgnoreCase("false")) 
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
		
		else if (lStrJSNOBJ.equals("Empty")) 
		{
			if(isShown)
			 {
				 myDialog1.dismiss();
				 toast(4,"Grid");
			 }
			 else
			 {
				 toast(4,"Grid");
			 }
		}
		
		else 
		{
			
			ArrayList<String> TaskList = new ArrayList<String>();
			ArrayList<String> TaskIDList = new ArrayList<String>();
			ArrayList<String> AddressList=new ArrayList<String>();
			ArrayList<String> ContactNoList=new ArrayList<String>();
			ArrayList<String> EmailIDList=new ArrayList<String>();
			 final ArrayList<String> CustTypeFlagList=new ArrayList<String>();
				// Records are split by "$" into three tokens: the plans, a latitude and a
				// longitude. The plans are split by "#", and each plan by "^" into seven fields.
				// For example, "7^A^Farmer^X^99^Y^Z$10.5$20.25" gives plan id 7, label "A with X",
				// and last coordinates 10.5 and 20.25. Each record overwrites the coordinates, so
				// the last record wins. StringTokenizer drops empty tokens, so an empty field
				// shifts later ones, and a short record throws, which leads to message 1.
				StringTokenizer st=new StringTokenizer(lStrJSNOBJ,"$");
				while(st.hasMoreElements())
				{
					String plans=(String) st.nextElement();
					lastInsertedLatitude=(String) st.nextElement();
					lastInsertedLongitude=(String) st.nextElement();
					StringTokenizer stAddress=new StringTokenizer(plans,"#");
					while(stAddress.hasMoreElements())
					{
						String plan=(String) stAddress.nextElement();
						StringTokenizer details=new StringTokenizer(plan,"^");
						while(details.hasMoreElements())
						{
							String planningId=(String)details.nextElement();
							String customerName=(String)details.nextElement();
							String custTypeFlag=(String) details.nextElement();
							String product=(String)details.nextElement();
							String contactNo=(String)details.nextElement();
							String address=(String)details.nextElement();
							String emailId=(String)details.nextElement();
							
							// The six lists are filled together, so one spinner position indexes
							// the same plan in each of them.
							TaskIDList.add(planningId);
							TaskList.add(customerName+" with "+product);
							AddressList.add(address);
							ContactNoList.add(contactNo);
							EmailIDList.add(emailId);
							CustTypeFlagList.add(custTypeFlag);
						}
					}
					
				}
				
				

        	// Both overrides turn off single-line mode so long "customer with product" labels
        	// wrap, and size the text from width and height.
        	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,TaskList)
        	{
        		@Override
        		public View getView(int position, View convertView,
        				ViewGroup parent) {

        			
        			View v = super.getView(position, convertView, parent);

        			if (v instanceof TextView) {
        				if (width >= 800 && height > 500) {
        					((TextView) v).setTextSize(17);
        				} else {
        					((TextView) v).setTextSize(13);
        				}
        			}
        			((TextView) v).setSingleLine(false);
        			return v;
        		}

        		public View getDropDownView(int position, View convertView,
        				ViewGroup parent) {

        			View v = super.getDropDownView(position, convertView,
        					parent);

        			if (v instanceof TextView) {
        				if (width >= 800 && height > 500) {
        					((TextView) v).setTextSize(17);
        				} else {
        					((TextView) v).setTextSize(13);
        				}
        			}

        			((TextView) v).setSingleLine(false);
        			return v;
        		}

        	};
        	
        	
        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	sp_Task.setAdapter(adapter);
        	sp_Task.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        		@Override
        		public void onItemSelected(AdapterView<?> parent, View view,
        				int position, long id) {
        			// The position is used directly as an index into the parallel lists built
        			// above.
        			selectedPlanId=TaskIDList.get(position);
        			
        			// This visibility is what submit tests through isShown(): "Farmer" shows the
        			// farm-detail table and hides products; any other flag does the opposite.
        			if(CustTypeFlagList.get(position).equals("Farmer"))
        			{
        				tl_FarmerVisit.setVisibility(View.VISIBLE);
        				tr_productlist.setVisibility(View.GONE);
        			}
        			else
        			{
        				tl_FarmerVisit.setVisibility(View.GONE);
        				tr_productlist.setVisibility(View.VISIBLE);
        			}
        			
        			
        			edt_ContactNo.setText(ContactNoList.get(position));
        			edt_Address.setText(AddressList.get(position));
        			edt_EmailId.setText(EmailIDList.get(position));
        			
        			// The contact, address and email come from the plan, so they are locked
        			// against editing after each selection.
        			edt_ContactNo.setEnabled(false);
        			edt_Address.setEnabled(false);
        			edt_EmailId.setEnabled(false);

        		}

        		@Override
        		public void onNothingSelected(AdapterView<?> parent) {

        		}
        	});
		}
	}

	catch (Exception ex) 
	{
		
		 // Any failure in the request, JSON parsing or tokenizing ends here with message 1 and a
		 // return to Menu_Form.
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

/**
 * Posts [dbName, "DailyVisit"] to url + "ProductList". A payload such as "Feed^3#Mineral^5" yields
 * names [Feed, Mineral] and ids [3, 5]. The name comes before the id in each pair.
 */
public void get_ProductList()
{
	
	try {
		final String NAMESPACE = url;
		final String URL = NAMESPACE+"ProductList";

		JSONArray jsArr = new JSONArray();

		jsArr.put(dbName);
		jsArr.put("DailyVisit");
		

		ProgressDialog progDailog = waitDialog();
		ConnectionHttpUrl connection = new ConnectionHttpUrl();
		String lStrJSNOBJ = connection.new doPostRequest(jsArr, progDailog).execute(URL).get();
		jsArr = new JSONArray(lStrJSNOBJ);
		lStrJSNOBJ = jsArr.getString(0);

		if (lStrJSNOBJ.equals("E"))
		{
			 if(isShown)
			 {
				 myDialog1.dismiss();
				 toast(3,"Grid");
			 }
			 else
			 {
				 toast(3,"Grid");
			 }
			
		} 
		else if (lStrJSNOBJ.equals("Empty")) 
		{
			
			 if(isShown)
			 {
				 myDialog1.dismiss();
				 toast(4,"Grid");
			 }
			 else
			 {
				 toast(4,"Grid");
			 }
			
		}

		else
		{
			ArrayList<String> ProductName = new ArrayList<String>();
			ArrayList<String> ProductId = new ArrayList<String>();
			
				StringTokenizer st=new StringTokenizer(lStrJSNOBJ,"#");
				while(st.hasMoreElements())
				{
					String product=(String) st.nextElement();
					
					StringTokenizer innerSpring=new StringTokenizer(product,"^");
					while(innerSpring.hasMoreElements())
					{
						String proName=(String) innerSpring.nextElement();
						
						String proId=(String)innerSpring.nextElement();
						
						ProductId.add(proId);
						ProductName.add(proName);
						
							
					}
				}

			// Ids are passed first, in the same order as the names; submit later reads the ids
			// back through getSelectedItemsId.
			sp_Product.setItems(ProductId,ProductName);
		}

	}
	catch (Exception ex) 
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

}/*Get Product List*/







/**
 * Checks run in a fixed order, and only the first failure is reported. Without the farmer table,
 * the person name, future action and both conversations are required. With it, the six farm fields
 * are required instead. Next, the button must not still read "Date/Time", and a non-farmer visit
 * needs at least one product.
 */
public void submit(View v)
{
	String personName=edt_PersonName.getText().toString();
	String futureAction=edt_FutureAction.getText().toString();
	String reference=edt_Reference.getText().toString();
	String customerConversation=edt_ClientConversation.getText().toString();
	String employeeConversation=edt_EmployeeConversation.getText().toString();
	String dateTime=btn_DateTime.getText().toString();
	
	
	String noOfAnimal=edt_NoOfAnimal.getText().toString();
	String milkPerDay=edt_MilkPerDay.getText().toString();
	String currentFeed=edt_CurrentFeed.getText().toString();
	String brandName=edt_Brand.getText().toString();
	String feedPerMonth=edt_FeedPerMonth.getText().toString();
	String alternateFeed=edt_AlternateFeed.getText().toString();
	
	
	// View.isShown() is true only when the view and all its ancestors are visible, so it follows
	// the plan type chosen in the task spinner.
	if(	(tl_FarmerVisit.isShown()==false && (personName.length()==0 || futureAction.length()==0 || customerConversation.length()==0 || employeeConversation.length()==0))  )
	{
		 if(isShown)
		 {
			 myDialog1.dismiss();
			 toast(2,"Same");
		 }
		 else
		 {
			 toast(2,"Same");
		 }
	}
	else if(tl_FarmerVisit.isShown() && (noOfAnimal.length()==0 || milkPerDay.length()==0 || currentFeed.length()==0 || 
			alternateFeed.length()==0 || feedPerMonth.length()==0 || brandName.length()==0))
	{
		 if(isShown)
		 {
			 myDialog1.dismiss();
			 toast(2,"Same");
		 }
		 else
		 {
			 toast(2,"Same");
		 }
	}
	else if(dateTime.equals("Date/Time"))
	 {
	 if(isShown)
	 {
		 myDialog1.dismiss();
		 toast(9,"Same");
	 }
	 else
	 {
		 toast(9,"Same");
	 }
}
	else if(sp_Product.getSelectedItemsId().size()==0 && tl_FarmerVisit.isShown()==false)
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
		// Relies on the newline that onSet writes into the button text: element 0 is the
		// day/month/year and element 1 is the hh:mm AM/PM time.
		String dateTimeArr[]=dateTime.split("\n");
		dateTime=dateTimeArr[0];
		String time=dateTimeArr[1];
		// An empty reference is sent as "-".
		if(reference.length()==0)
		{
			reference="-";
		}
		String visitType="";
		// "DA" marks a visit that ends the conversation, "A" any other.
		if(cb_endOfConversation.isChecked())
		{
			visitType="DA";
		}
		else
		{
			visitType="A";
		}
		try
		{
			// Farmer visits send "NA". Otherwise the selected ids are joined with "^": ids [3, 5]
			// build "^3^5", and substring(1) gives "3^5". The earlier product check makes the
			// string non-empty here.
			String selectedProductId="NA";
			if(tl_FarmerVisit.isShown()==false)
			{
				selectedProductId="";
				for(int i=0;i<sp_Product.getSelectedItemsId().size();i++)
				{
					
					{
						selectedProductId=selectedProductId+"^"+sp_Product.getSelectedItemsId().get(i);
					}
					
				}
				selectedProductId=selectedProductId.substring(1,selectedProductId.length());
			}

			final String NAMESPACE = url;
			final String URL = NAMESPACE + "Submit_DailyVisit";

			// The server reads 26 positional values, so adding, removing or reordering a put
			// shifts every later field.
			JSONArray jsArr = new JSONArray();

			jsArr.put(selectedPlanId);
			jsArr.put(personName);
			jsArr.put(selectedProductId);
			jsArr.put(futureAction);
			jsArr.put(reference);

			jsArr.put(dateTime);
			jsArr.put(time);
			jsArr.put(empId);
			jsArr.put(dbName);
			jsArr.put(customerConversation);
			jsArr.put(employeeConversation);
			jsArr.put(latitude+"");
			jsArr.put(longitude+"");
			jsArr.put(imei);
			jsArr.put(visitType);
			
			
			// Sent as "" when geocoding fails or finds nothing.
			jsArr.put(getCompleteAddressString(latitude, longitude));
			// Parses the coordinates stored by the plan list. If they were never set, parsing
			// throws and the catch below shows message 1.
			double distance=distance(Double.parseDouble(lastInsertedLatitude), Double.parseDouble(lastInsertedLongitude),latitude, longitude);
			jsArr.put(distance);
			// The product count and the farm fields are sent for both visit types; the final
			// boolean tells the server which set applies.
			jsArr.put(sp_Product.getSelectedItemsId().size());
			jsArr.put(noOfAnimal);
			jsArr.put(milkPerDay);
			jsArr.put(currentFeed);
			jsArr.put(brandName);
			jsArr.put(feedPerMonth);
			jsArr.put(alternateFeed);
			jsArr.put(animalType);
			jsArr.put(tl_FarmerVisit.isShown());

			ProgressDialog progDailog = waitDialog();
			ConnectionHttpUrl connection = new ConnectionHttpUrl();
			String lStrJSNOBJ = connection.new doPostRequest(jsArr, progDailog).execute(URL).get();
			jsArr = new JSONArray(lStrJSNOBJ);
			lStrJSNOBJ = jsArr.getString(0);
			
			
			// "Exception" gives message 3 and a return to the menu, "NA" gives message 10 and
			// stays so the date can be changed, and "Success" gives message 5 and a return to the
			// menu. Any other reply shows no dialog.
			if (lStrJSNOBJ.equals("Exception")) 
			{
				  if(isShown)
				  {
					  myDialog1.dismiss();
					  toast(3,"Grid");
				  }
				  else
				  {
					  toast(3,"Grid");
				  }
			}
			else if (lStrJSNOBJ.equals("NA"))
			{
				if(isShown)
				 {
					 myDialog1.dismiss();
					 toast(10,"Same");
				 }
				 else
				 {
					 toast(10,"Same");
				 }
			
			}
			else if (lStrJSNOBJ.equals("Success"))
			{
				  if(isShown)
				  {
					  myDialog1.dismiss();
					  toast(5,"Grid");
				  }
				  else
				  {
					  toast(5,"Grid");
				  }
				  
			}
		}
		catch(Exception e)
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
/**
 * Replaces myDialog1 with a non-cancelable dialog whose icon and text are chosen by i, from 1 to
 * 10. An unmatched i leaves the layout's own contents. With key "Same", OK only closes the dialog;
 * with "Grid", it also finishes this activity and opens Menu_Form.
 */
public void toast(int i,final String key)
{
	TextView txt_set;
	
	myDialog1 = new Dialog(this);
	myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
	myDialog1.setContentView(R.layout.toastcustom);
	final ImageView toast_imageView= (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
	txt_set=(TextView)myDialog1.findViewById(R.id.txt_custom_toast);
	switch(i)
	{
		case 1: toast_imageView.setImageResource(R.drawable.error);
				txt_set.setText("Error...               ");
				break;
				
		case 2: toast_imageView.setImageResource(R.drawable.warning);
				txt_set.setText("Fill All Data.");
				break;
				
		case 3: toast_imageView.setImageResource(R.drawable.error);
				txt_set.setText("Please Contact Administrator.");
				break;
				
		case 4: toast_imageView.setImageResource(R.drawable.information);
				txt_set.setText("Data Not Available.");
				break;
			
		case 5: toast_imageView.setImageResource(R.drawable.success);
				txt_set.setText("Data Submitted Successfully");
				break;	
				
		case 6: toast_imageView.setImageResource(R.drawable.error);
		txt_set.setText("You Are Not Allowed To Fill This Form.");
		break;
		
		case 7: toast_imageView.setImageResource(R.drawable.information);
		txt_set.setText("Select At Least 1 Product.");
		break;	
		
		case 8: toast_imageView.setImageResource(R.drawable.information);
		txt_set.setText("Check Contact Number.");
		break;
		
		case 9: toast_imageView.setImageResource(R.drawable.information);
		txt_set.setText("Please Set Date & Time.");
		break;	
		
		case 10: toast_imageView.setImageResource(R.drawable.information);
		txt_set.setText("Please Check Future Visit Date");
		break;	
	}

	Button button = (Button)myDialog1.findViewById(R.id.btn_ok);
	
	button.setOnClickListener(new View.OnClickListener() {  
		@Override  
		public void onClick(View v) {
			
			 
			 myDialog1.cancel();
			
			if(key.equals("Same"))
			{
				
			}
			else
			{
				Intent in=new Intent();
				if(key.equals("Grid"))
				{
					in.setClass(getBaseContext(),Menu_Form.class);
				}
				
				// CLEAR_TOP lets an existing Menu_Form instance be reused, and finish removes this
				// screen from the back stack.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(in);
			}
		 
		}
	});
	// Set before show, so the next message branch knows myDialog1 holds a dialog to dismiss.
	isShown=true;
	myDialog1.setCancelable(false);
	myDialog1.show();
	
}
/**
 * Back leaves the same way as a "Grid" result: it finishes this screen and returns to Menu_Form
 * with CLEAR_TOP.
 */
public void onBackPressed()
{
	Intent in=new Intent();
	in.setClass(getBaseContext(),Menu_Form.class);
	in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	finish();
	startActivity(in);
}
/**
 * The spinner is shown at once and cannot be cancelled by the user; it is returned so it can be
 * handed to doPostRequest with the request.
 */
public ProgressDialog waitDialog() 
{
	ProgressDialog progDailog = new ProgressDialog(this);
	progDailog.setMessage("Please wait...");
	progDailog.setIndeterminate(false);
	progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	progDailog.setCancelable(false);
	progDailog.show();
	return progDailog;
}
@Override
public void onConnectionFailed(ConnectionResult result) {
	
}
@Override
public void onConnectionSuspended(int cause) {
	
}
@Override
public void onConnected(Bundle connectionHint) {
	
}
public void onDisconnected() {
	
}
/**
 * Stores the newest fix; submit reads these fields when it builds the request and computes the
 * distance.
 */
@Override
public void onLocationChanged(Location location) {
	latitude=location.getLatitude();
	longitude=location.getLongitude();
}
@Override
protected void onResume() {
    super.onResume();
    setUpLocationClientIfNeeded();
    mLocationClient.connect();
}
@Override
public void onPause() {
	super.onPause();
	if (mLocationClient != null) {
		mLocationClient.disconnect();
	}
}
/**
 * Builds the client only once, as an anonymous GoogleApiClient whose methods have empty bodies or
 * return false or null.
 */
private void setUpLocationClientIfNeeded() {
	if (mLocationClient == null) {
		mLocationClient=new GoogleApiClient() {
			
			@Override
			public void unregisterConnectionFailedListener(
					OnConnectionFailedListener listener) {
				
			}
			
			@Override
			public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
				
			}
			
			@Override
			public void stopAutoManage(FragmentActivity lifecycleActivity) {
				
			}
			
			@Override
			public void registerConnectionFailedListener(
					OnConnectionFailedListener listener) {
				
			}
			
			@Override
			public void registerConnectionCallbacks(ConnectionCallbacks listener) {
				
			}
			
			@Override
			public void reconnect() {
				
			}
			
			@Override
			public PendingResult<Status> clearDefaultAccountAndReconnect() {
				return null;
			}
			
			@Override
			public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
					String[] args) {
				
			}
			
			@Override
			public void disconnect() {
				
			}
			
			@Override
			public void connect() {
				
			}
			
			@Override
			public boolean isConnecting() {
				return false;
			}
			
			@Override
			public boolean isConnectionFailedListenerRegistered(
					OnConnectionFailedListener listener) {
				return false;
			}
			
			@Override
			public boolean isConnectionCallbacksRegistered(
					ConnectionCallbacks listener) {
				return false;
			}
			
			@Override
			public boolean isConnected() {
				return false;
			}
			
			@Override
			public boolean hasConnectedApi(Api<?> api) {
				return false;
			}
			
			@Override
			public ConnectionResult getConnectionResult(Api<?> api) {
				return null;
			}
			
			@Override
			public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
				return null;
			}
			
			@Override
			public ConnectionResult blockingConnect() {
				return null;
			}
		};
	}
}
/**
 * Uses the spherical law of cosines. The cosine is rounded to five decimals with US symbols, so
 * Double.parseDouble can read the "." back; this also turns a value like 1.0000000002 into 1,
 * keeping acos from returning NaN. The arc in degrees times 60 gives nautical miles, and times
 * 1.1515 gives statute miles. For example, one degree of arc gives 69.09, and identical points
 * give 0.
 */
private double distance(double latGurd, double longiGuard, double latLive,
		double longiLive) {
	DecimalFormat df = new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));
	double distance = Math.sin(deg2rad(latGurd))
			* Math.sin(deg2rad(latLive))
			+ Math.cos(deg2rad(latGurd))
			* Math.cos(deg2rad(latLive))
			* Math.cos(deg2rad(longiGuard - longiLive));
	distance = Math.acos(Double.parseDouble(df.format(distance)));
	distance = rad2deg(distance);
	distance = distance * 60 * 1.1515;
	return distance;
}
/**
 * Asks Geocoder for at most one match and joins its address lines with spaces, leaving a trailing
 * space. An empty result makes get(0) throw, and that exception, like any other, is printed and ""
 * is returned.
 */
private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
    String strAdd = "";
    Geocoder geocoder = new Geocoder(Daily_Visit.this, Locale.getDefault());
    try {
        List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
        if (addresses != null) {
            Address returnedAddress = addresses.get(0);
            StringBuilder strReturnedAddress = new StringBuilder("");

            for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" ");
            }
            strAdd = strReturnedAddress.toString();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return strAdd;
}
/**
 * Degrees to radians, for example 180 becomes π.
 */
private double deg2rad(double deg) {
	return (deg * Math.PI / 180.0);
}

/**
 * This function converts radians to decimal degrees.
 * 
 * @param rad
 *            represents radian value to be converted.
 * 
 * @return decimal value of radians
 */
private double rad2deg(double rad) {
	return (rad * 180 / Math.PI);
}
	}
