/*
 * Lets an employee record an expense and send it to a server. onCreate reads the employee id, base
 * URL and database name from shared preferences, then expenseType fills the type spinner from the
 * server and submitButton wires the submit handler. Each camera photo is PNG-encoded to Base64 and
 * appended to shared string fields, and the submit posts those fields with the stored coordinates
 * and a geocoded address. Every outcome is shown through alert1, which remembers its dialog in
 * myDialog1 so the next alert can dismiss it first. Alerts keyed "Grid", and the back button,
 * return to Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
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

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class Expenses extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener{

	/**
	 * selectedExpenseTypeId is set only by the spinner listener, so it stays null until the type
	 * list loads and a selection fires.
	 */
	String empId,selectedExpenseTypeId;
	EditText edt_City,edt_Amount,edt_Description;
	Spinner sp_ExpenseType;
	LinearLayout layout_photo;
	TextView txt_sessionEmpId,txt_showSaveText,txt_ImageCount;
	Dialog myDialog1;
	/**
	 * url is used as a prefix: each request appends a method name to it, so it must end where a
	 * method name can follow directly.
	 */
	String url,dbName;
	TableLayout tl_RequesterList;
	Thread progressThread;

	private static final int CAMERA_REQUEST = 1888;
	int photoFlag=0;
	/**
	 * isShown turns true on the first alert and is never reset, so later alerts always dismiss the
	 * previous myDialog1 first.
	 */
	private boolean isShown=false;
	Context context=this;
	/**
	 * encodedString accumulates ":"+Base64 per photo; encodedImageString is that text plus ">" and
	 * the photo count, and is the form that gets submitted.
	 */
	String encodedString="",encodedImageString="";
    int height,width;
	int empCount,imageCount=0;
	/**
	 * These start at 0.0 and change only in onLocationChanged; submit sends whatever they hold at
	 * that moment.
	 */
	double latitude,longitude;
	
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	private GoogleApiClient mLocationClient;
	private static final LocationRequest REQUEST = LocationRequest.create()
		    						.setInterval(2000)
		    						.setFastestInterval(16)
		    						.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expenses);
		layout_photo=(LinearLayout)findViewById(R.id.photo_layout);
		
		txt_ImageCount=(TextView) findViewById(R.id.txt_expense_imageCnt);
		edt_City=(EditText) findViewById(R.id.edt_expense_City);
		edt_Amount=(EditText) findViewById(R.id.edt_expense_Amount);
		edt_Description=(EditText) findViewById(R.id.edt_expense_Description);
		sp_ExpenseType=(Spinner) findViewById(R.id.sp_expense_ExpenseType);
		
		// Missing keys fall back to empty strings, so with no saved session the requests go to a
		// URL that is just the method name.
		SharedPreferences pref =getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = pref.getString("EMPID","");
		url= pref.getString("URL", "");
		dbName= pref.getString("DBNAME", "");
		
		txt_sessionEmpId=(TextView) findViewById(R.id.txt_EmpId);
		txt_sessionEmpId.setText(empId);
		
		// The type list is fetched before the submit listener is attached; a failure here shows a
		// "Grid" alert, whose OK button leaves the screen.
		expenseType();
		submitButton();
	}
	
	/**
	 * Posts [dbName, empId] to Expense_ExpenseType and reads element 0 of the JSON reply. "E"
	 * gives alert 4, "false" (any case) gives alert 7, "Empty" gives alert 8, and anything else is
	 * parsed as the type list.
	 */
	public void expenseType()
	{
		try
		{
			ConnectionHttpUrl con;
			ArrayList<String> ExpenseList= new ArrayList<String>();
			ExpenseList.clear();
			
			String method="Expense_ExpenseType";
			method=url+method;
			String[] Geturls ={method};
			
			JSONArray data = new JSONArray();
			data.put(dbName);
			data.put(empId);
			
			con = new ConnectionHttpUrl();
			// The reply string must itself be a JSON array; a non-JSON reply throws in the next
			// parse and lands in the catch as alert 2.
			String Vals=con.new doPostRequest(data,null).execute(Geturls).get(); 
			ExpenseList.clear();
			data= new JSONArray(Vals);
			String strData=data.getString(0);
			
			if(strData.equals("E"))
			{
				if(isShown==true)
				{
					myDialog1.dismiss();
					alert1(4,"Grid");
				}
				else
				{
					alert1(4,"Grid");			
				}
			}
			else if (strData.equalsIgnoreCase("false"))
			{
				if (isShown==true) 
				{
					myDialog1.dismiss();
					alert1(7,"Grid");
				}
				else
				{
					alert1(7,"Grid");
				}
			}
			else if (!(strData.equals("Empty"))) 
			{
				final ArrayList<String> ExpenseIdList = new ArrayList<String>();
				final ArrayList<String> ExpenseType_List = new ArrayList<String>();

				// Entries are separated by '#', each entry is "name^id"
				StringTokenizer token = new StringTokenizer(strData, "#");
				while (token.hasMoreElements()) 
				{
					String value = token.nextElement().toString();
					StringTokenizer value_token = new StringTokenizer(value, "^");

					while(value_token.hasMoreElements())
					{
						String Name= value_token.nextElement().toString();
						// Each entry is assumed to hold a name and an id; an entry with no "^id"
						// part makes nextElement throw, and the outer catch shows alert 2.
						String Id= value_token.nextElement().toString();
						
						ExpenseType_List.add(Name);
						ExpenseIdList.add(Id);		
					}
				}
				ArrayAdapter<String> expense_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,ExpenseType_List) 
				{

					@Override
					public View getView(int position, View convertView,ViewGroup parent) 
					{
						final View v = super.getView(position, convertView, parent);
						if (v instanceof TextView) 
						{
							TextView tv = (TextView) v;
							// pxFromDp(10) is density-scaled, e.g. 20 at density 2.0, and
							// setTextSize(float) reads that number in scaled-pixel units.
							tv.setTextSize(pxFromDp(10));
						}
						return v;
					}

					@Override 
					public View getDropDownView(int position, View convertView, ViewGroup parent) 
					{ 
						View v = super.getDropDownView(position, convertView, parent); 
						if (v instanceof TextView) 
						{ 
							TextView tv = (TextView) v; 
							tv.setTextSize(pxFromDp(10));
							tv.setBackgroundColor(Color.parseColor("#000000"));
							tv.setTextColor(Color.parseColor("#ffffff")); 
						}
						return v; 
					} 
				};

				expense_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_ExpenseType.setAdapter(expense_adapter);

				sp_ExpenseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
					{
						// Position indexes ExpenseIdList directly, which holds because both lists
						// were filled in the same order as the adapter's data.
						selectedExpenseTypeId=ExpenseIdList.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) 
					{
					}
				});
			}
			else
			{
				if (isShown==true) 
				{
					myDialog1.dismiss();
					alert1(8,"Grid");
				}
				else
				{
					alert1(8,"Grid");
				}
			}
		}
		catch(Exception e)
		{
			// Any failure in the fetch, parse or adapter setup ends here with the generic error
			// alert, which returns to the menu.
			if(isShown==true)
			{
				myDialog1.dismiss();
				alert1(2,"Grid");
			}
			else
			{
				alert1(2,"Grid");			
			}
		}
	}
	 
	/**
	 * Button click handler that opens the camera only after the amount field is checked. A lone
	 * "." is rejected before parsing because Double.parseDouble cannot read it. An empty amount
	 * gives alert 3 and a non-positive one gives alert 6, both keyed "Same" so the screen stays
	 * open.
	 */
	public void photoButton(View v)
	{
		String strAmount=edt_Amount.getText().toString();
		if (strAmount.length()>0 && !strAmount.equals("."))
		{
			if ((Double.parseDouble(strAmount))>0)
			{
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST); 
			}
			else
			{
				if (isShown==true)
				{
					myDialog1.dismiss();
					alert1(6, "Same");
				}
				else
				{
					alert1(6, "Same");
				}
			}
			
		}
		else
		{
			if (isShown==true)
			{
				myDialog1.dismiss();
				alert1(3, "Same");
			}
			else
			{
				alert1(3, "Same");
			}
			
		}
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A cancelled capture returns a result other than RESULT_OK, so nothing is added and the
		// counters stay as they were.
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK)
		{
			// With no output file given, ACTION_IMAGE_CAPTURE returns a small thumbnail Bitmap
			// under the "data" extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data");

			try
			{
				ImageView imageView = new ImageView(this);
				// The preview is added before encoding, so a failure in the steps below leaves the
				// preview on screen while the count and strings stay unchanged.
				layout_photo.addView(imageView);
				imageView.setPadding(10, 0, 10, 10);

				String imageString="";
				if (requestCode == CAMERA_REQUEST)
				{
					imageView.setImageBitmap(photo);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
					byte[] array = bos.toByteArray();
					// Flag 0 is Base64.DEFAULT, which wraps output lines, so the encoded text can
					// contain newlines but never ":" or ">".
					imageString=Base64.encodeToString(array,0);
				}

				encodedString=encodedString+":"+imageString;

				imageCount=imageCount+1;
				// Example: after two photos A and B, encodedString is ":A:B" and
				// encodedImageString is ":A:B>2".
				encodedImageString=encodedString+">"+imageCount;
				txt_ImageCount.setVisibility(View.VISIBLE);
				txt_ImageCount.setText("Image Count : "+imageCount);
				photoFlag=1;
			}
			catch(Exception e)
			{
			}
		}
	}

	public void submitButton()
	{
		Button btn_Submit=(Button) findViewById(R.id.btn_expense_Submit);

		btn_Submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					String amount=edt_Amount.getText().toString();
					String description=edt_Description.getText().toString();
					String workingCity=edt_City.getText().toString();

					// All three text fields must be non-empty; a photo is not required, and an
					// empty encodedImageString is sent as-is.
					if ((amount.length()!=0) && (description.length()!=0) && (workingCity.length()!=0))
					{
						// An amount like "." passes the length check but makes parseFloat throw,
						// which the catch below reports as alert 2.
						if ((Float.parseFloat(amount))>0)
						{
							String encryptedString="";

							ConnectionHttpUrl con;
							String method="Submit_Expenses";
							method=url+method;
							String[] Geturls ={method};

							// Values go in by position with no keys, so reordering these puts
							// changes what each slot of the request holds.
							JSONArray data = new JSONArray();
							data.put(amount);
							data.put(empId);
							data.put(encodedImageString);

							data.put(selectedExpenseTypeId);
							data.put(description);
							data.put(workingCity);
							data.put(dbName);
							data.put(latitude);
							data.put(longitude);
							// The address is looked up right here, at submit time, from the
							// current coordinates; a failed lookup sends an empty string.
							data.put(getCompleteAddressString(latitude,longitude));
							con = new ConnectionHttpUrl();
							String Vals=con.new doPostRequest(data,null).execute(Geturls).get(); 
							data= new JSONArray(Vals);
							encryptedString=data.getString(0);

							// Only the exact reply "Exception" counts as failure; any other first
							// element is treated as a saved expense.
							if(encryptedString.equals("Exception"))
							{
								if(isShown==true)
								{
									myDialog1.dismiss();
									alert1(4,"Grid");
								}
								else
								{
									alert1(4,"Grid");
								}
							}
							else
							{
								// On success the amount and all photo state are reset, while
								// description, city and the selected type keep their values.
								edt_Amount.setText("");
								layout_photo.removeAllViews();
								photoFlag=0;
								encodedImageString="";
								imageCount=0;
								encodedString="";
								txt_ImageCount.setText("");

								if(isShown==true)
								{
									myDialog1.dismiss();
									alert1(1,"Grid");
								}
								else
								{
									alert1(1,"Grid");
								}
							}
						}
						else
						{
							if (isShown==true)
							{
								myDialog1.dismiss();
								alert1(6, "Same");
							}
							else
							{
								alert1(6, "Same");
							}
						}
					}
					else
					{
						if (isShown==true) 
						{
							myDialog1.dismiss();
							alert1(3, "Same");
						}
						else
						{
							alert1(3, "Same");
						}
					}
				}
				catch(Exception ex)
				{
					if(isShown==true)
					{
						myDialog1.dismiss();
						alert1(2,"Grid");
					}
					else
					{
						alert1(2,"Grid");			
					}
				}
			}
		});
	}

	/**
	 * Builds a fresh untitled dialog from the toastcustom layout, sets its icon and text from
	 * caseId 1–8, and shows it. The dialog is not cancelable, so the OK button is the only way
	 * out. With exitKey "Grid", OK finishes this activity and opens Menu_Form with
	 * FLAG_ACTIVITY_CLEAR_TOP. Any other key, as with "Same", only closes the dialog.
	 */
	public void alert1(final int caseId,final String exitKey) 
	{
		myDialog1=new Dialog(this);
		myDialog1.requestWindowFeature(myDialog1.getWindow().FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);

		ImageView alert_Image=(ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView alert_Message=(TextView) myDialog1.findViewById(R.id.txt_custom_toast);

		switch (caseId) 
		{
		case 1: 
			alert_Image.setImageResource(R.drawable.success);
			alert_Message.setText("Expense Saved Successfully.");
			break;     

		case 2: 
			alert_Image.setImageResource(R.drawable.error);
			alert_Message.setText("Error...");
			break; 

		case 3: 
			alert_Image.setImageResource(R.drawable.warning);
			alert_Message.setText("Fill All Data.");
			break; 

		case 4: 
			alert_Image.setImageResource(R.drawable.error);
			alert_Message.setText("Please Contact Administrator.");
			break; 

		case 5: 
			alert_Image.setImageResource(R.drawable.information);
			alert_Message.setText("Please Capture Image.");
			break; 

		case 6: 
			alert_Image.setImageResource(R.drawable.information);
			alert_Message.setText("Amount Should Be Greater Than Zero.");
			break; 

		case 7: 
			alert_Image.setImageResource(R.drawable.error);
			alert_Message.setText("You Are Not Allowed To Fill This Form.");
			break; 

		case 8: 
			alert_Image.setImageResource(R.drawable.information);
			alert_Message.setText("Data not available.");
			break; 

		// An unknown caseId leaves the icon and message at whatever the layout defines.
		default:
			break;
		}

		Button btn_Ok=(Button) myDialog1.findViewById(R.id.btn_ok);

		btn_Ok.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				myDialog1.cancel();
				if (exitKey.equals("Grid")) 
				{
					Intent in=new Intent();
					in.setClass(getBaseContext(),Menu_Form.class);
					// CLEAR_TOP removes any activities above an existing Menu_Form in the task
					// instead of stacking a second copy on top.
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(in);  
				}
			}
		});
		isShown=true;
		myDialog1.setCancelable(false);
		myDialog1.show();	
	}
	/**
	 * Converts dp to pixels by multiplying by the display density, e.g. 10 dp at density 1.5 gives
	 * 15.
	 */
	public float pxFromDp(float dp)
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return dp * metrics.density;
	}  

	@Override
	public void onBackPressed()
	{
		// Back follows the same exit path as a "Grid" alert, so leaving this screen always goes to
		// Menu_Form.
		Intent in=new Intent();
		in.setClass(getBaseContext(),Menu_Form.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(in);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// The client is created lazily once and connected on every resume; onPause disconnects it,
		// so the two calls stay paired.
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		if(mLocationClient!=null)
		{
			mLocationClient.disconnect();
		}
	}
	private void setUpLocationClientIfNeeded() 
	{
		if (mLocationClient == null) 
		{
			// The client is an anonymous subclass built in place: connect, disconnect and the
			// listener registration methods have empty bodies, and its query methods return false
			// or null.
			mLocationClient = new GoogleApiClient() 
			{
				@Override
				public void unregisterConnectionFailedListener(
						OnConnectionFailedListener listener) {
				}
				
				@Override
				public void unregisterConnectionCallbacks(
						ConnectionCallbacks listener) {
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
				public boolean isConnecting() {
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
				public PendingResult<Status> clearDefaultAccountAndReconnect() {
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

				@Override
				public void stopAutoManage(FragmentActivity activity) {
				}

				@Override
				public void reconnect() {
				}

				@Override
				public void registerConnectionFailedListener(
						OnConnectionFailedListener listener) {
				}

				@Override
				public void registerConnectionCallbacks(ConnectionCallbacks listener) {
				}
			};
		}
		
	}
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty result list makes get(0) throw, and the catch below turns that into an
                // empty string.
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
	 * The connection callbacks here have empty bodies, so connection events change no state in
	 * this activity.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnected(Bundle connectionHint) 
	{
	}

	
	public void onDisconnected() 
	{
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

}
