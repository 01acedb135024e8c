/*
 * Collects a travel entry for the logged-in employee (travel mode, vehicle, odometer reading, fuel
 * or fare) and posts it to a server. For own vehicles, it first checks the reading against the
 * last record that server holds. Settings read from shared preferences in onCreate (employee id,
 * base URL, login type, database name) drive the later steps. The travel-mode spinner decides
 * which rows are visible, and so which fields are required. Selecting Own Vehicle and pressing
 * submit both call getValid_Vehicle_Kilometer, which fills the shared fields dbTotalKM, BusyOrNot,
 * wheelerType, petrolOrDiesel and the last coordinates that submitKilometer then checks against.
 * Each outcome is reported through toast, whose badge argument decides whether OK keeps the user
 * here or moves to another screen.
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
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Of the callback methods, only onLocationChanged does any work: it stores the coordinates that
 * submitKilometer sends.
 */
public class Kilometer extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener{
	
	SharedPreferences sharedPreferences,myprefs;
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";

	EditText edt_Kilometer,edt_VehicleNo,edt_FuelConsume,edt_TransportName,edt_TransportAmount;
	TableRow tr_VehicleNumber,tr_KilometerReading,tr_FuelConsume,tr_TransportName,tr_TransportAmount;
	Spinner sp_TravelType;
	
	RadioGroup rg_ExHq_HQ,rg_Two_Four_Wheeler,rg_Petrol_Diesel;
	RadioButton rb_TwoWheeler,rb_FourWheeler,rb_ExHq,rb_HQ,rb_Petrol,rb_Diesel;
	/**
	 * imei is filled in onCreate. wheelerType and petrolOrDiesel start as "Two" and "Petrol" and
	 * are overwritten by the radio listeners and by each server lookup. allowanceType stays ""
	 * until an HQ button is checked or a Load lookup sets it.
	 */
	String imei="",wheelerType="Two",petrolOrDiesel="Petrol",allowanceType="";
	
	/**
	 * Set to true by the first toast call and never reset, so from then on each message path
	 * dismisses myDialog1 before toast builds the next dialog.
	 */
	private boolean isShown = false;
	
	private GoogleApiClient mLocationClient;
	
	private static final LocationRequest REQUEST = LocationRequest.create().setInterval(2000).setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	
	/**
	 * The lastInserted pair comes from the server lookup, and 0 is read as "no earlier point" in
	 * submitKilometer. latitude and longitude are written only by onLocationChanged and stay 0.0
	 * until it runs.
	 */
	double lastInsertedLatitude,lastInsertedLongitude,latitude,longitude;
	/**
	 * intDBTotalKm is parsed from dbTotalKM during submit. The two "upTo" values are upper bounds
	 * computed only to build the range text of messages 5 and 6. width and height are screen
	 * pixels used to size the spinner text.
	 */
	int intDBTotalKm,upToHomeLoginKilometer,uptoKilometer,width,height;
	String empId,loginType,travelMode;
	/**
	 * dbVehicleNo, dbTotalKM and BusyOrNot hold the last lookup's answer and stay null until a
	 * lookup succeeds.
	 */
	String dbVehicleNo,url,dbName,dbTotalKM,BusyOrNot;
	final Context context = this;
	/**
	 * Holds the most recent message dialog; each toast call replaces it with a new one.
	 */
	Dialog myDialog1; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.kilometer);

		TextView txt_empId=(TextView)findViewById(R.id.txt_empId);

		edt_Kilometer=(EditText)findViewById(R.id.edt_travel_kilometer);
		edt_VehicleNo=(EditText)findViewById(R.id.edt_travel_vehicleNo);
		edt_FuelConsume=(EditText)findViewById(R.id.edt_travel_fuel);
		edt_TransportName=(EditText)findViewById(R.id.edt_travel_transportname);
		edt_TransportAmount=(EditText)findViewById(R.id.edt_travel_amount);
		
		rg_ExHq_HQ=(RadioGroup)findViewById(R.id.rg_travel_HqExHq);
		rb_ExHq=(RadioButton)findViewById(R.id.rb_travel_ExHq);
		rb_HQ=(RadioButton)findViewById(R.id.rb_travel_Hq);

		rg_Two_Four_Wheeler=(RadioGroup)findViewById(R.id.rg_travel_2Or4Wheeler);
		rb_TwoWheeler=(RadioButton)findViewById(R.id.rb_travel_2Wheeler);
		rb_FourWheeler=(RadioButton)findViewById(R.id.rb_travel_4Wheeler);

		rg_Petrol_Diesel=(RadioGroup)findViewById(R.id.rg_travel_petrolOrDiesel);
		rb_Petrol=(RadioButton)findViewById(R.id.rb_travel_petrol);
		rb_Diesel=(RadioButton)findViewById(R.id.rb_travel_diesel);

		tr_VehicleNumber=(TableRow)findViewById(R.id.tr_travel_vehicleNo);
		tr_KilometerReading=(TableRow)findViewById(R.id.tr_travel_kilometer);
		tr_FuelConsume=(TableRow)findViewById(R.id.tr_travel_fuel);
		tr_TransportName=(TableRow)findViewById(R.id.tr_travel_TransportName);
		tr_TransportAmount=(TableRow)findViewById(R.id.tr_travel_TransportAmount);

		sp_TravelType=(Spinner)findViewById(R.id.sp_travel_travelType);
		
		// Missing keys default to "". An empty URL, for example, turns the insert page into just
		// "Kilometer_Insert".
		sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = sharedPreferences.getString("EMPID", "");
		url =sharedPreferences.getString("URL", "");
		loginType = sharedPreferences.getString("HomeOrCompany", "");
		dbName=sharedPreferences.getString("DBNAME", "");
		
		// Must run after loginType is read, because the spinner's entries depend on it. Once the
		// adapter is set, the spinner reports its first item, so opening the screen on Own Vehicle
		// triggers a server lookup.
		selectTravelType();
		
		txt_empId.setText(empId);
		
		// Asks for READ_PHONE_STATE, which the IMEI read below relies on. The request returns at
		// once and the user's answer arrives later.
		requestPermission();
		
		// Company logins get the vehicle number from the server lookup and cannot edit it.
		if(loginType.equalsIgnoreCase("Company"))
		{
			edt_VehicleNo.setEnabled(false);
		}
		else
		{
			edt_VehicleNo.setEnabled(true);
		}
		
		//*********** SCREEN SIZE *****************
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		width = dis.getWidth();
		height = dis.getHeight();
		
		//*********** IMEI NUMBER *****************
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(Kilometer.this);

		// Below API 23 imei stays "", so the check below falls through to ANDROID_ID. It does the
		// same when the SIM1 read returns null or "".
		if(Build.VERSION.SDK_INT >= 23)
		{
			imei = telephonyInfo.getImeiSIM1();
		}
		if(imei == null || imei.equals(""))
		{
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		rg_ExHq_HQ.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton rb = (RadioButton) group.findViewById(checkedId);

				// Matching is on the visible label text, so renaming a button in the layout stops
				// the mapping and leaves allowanceType at its previous value.
				if(rb.getText().equals("HQ"))
				{
					allowanceType="HQ ALL";
				}
				else if(rb.getText().equals("Ex. HQ"))
				{
					allowanceType="SHORTTRAVEL";
				}
			}
		});

		rg_Two_Four_Wheeler.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton rb = (RadioButton) group.findViewById(checkedId);   

				// Setting both buttons explicitly keeps the pair consistent. Two wheelers hide the
				// fuel-type group, but petrolOrDiesel keeps its last value and is still sent with
				// the entry.
				if(rb.getText().equals("2 Wheeler"))
				{
					wheelerType="Two";
					rb_FourWheeler.setChecked(false);
					rb_TwoWheeler.setChecked(true);
					rg_Petrol_Diesel.setVisibility(RadioGroup.GONE);
				}

				else if(rb.getText().equals("4 Wheeler"))
				{
					wheelerType="Four";
					rb_FourWheeler.setChecked(true);
					rb_TwoWheeler.setChecked(false);
					rg_Petrol_Diesel.setVisibility(RadioGroup.VISIBLE);                 
				}
			}
		});

		rg_Petrol_Diesel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton rb = (RadioButton) group.findViewById(checkedId);

				if(rb.getText().equals("Diesel"))
				{
					petrolOrDiesel="Diesel";
				}
				else if(rb.getText().equals("Petrol"))
				{
					petrolOrDiesel="Petrol";
				}
			}
		});
	}

	/**
	 * Builds the spinner list and attaches the listener that switches the form between Own
	 * Vehicle, Hired Vehicle and Public Transport layouts.
	 */
	public void selectTravelType()
	{
		List<String> travel = new ArrayList<String>();
		
		// A "Change Vehicle" login can only choose Own Vehicle; every other login type gets all
		// three modes.
		if(loginType.equals("Change Vehicle"))
		{
			travel.add("Own Vehicle");
		}
		else
		{
			travel.add("Own Vehicle");
			travel.add("Hired Vehicle");
			travel.add("Public Transport");
		}

		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,travel)
		{
			public View getView(int position, View convertView,ViewGroup parent) 
			{
				View textview = super.getView(position, convertView, parent);

				if(textview instanceof TextView)
				{
					// For example, a 1080x1920 screen gets 17 and a 720x480 screen gets 13.
					// setTextSize(float) uses scaled pixels.
					if(width >= 800 && height > 500)
					{
						((TextView) textview).setTextSize(17);
					}
					else
					{
						((TextView) textview).setTextSize(13);
					}
				}
	
				((TextView) textview).setSingleLine(false);
				return textview;
			}
				
			public View getDropDownView(int position, View convertView,ViewGroup parent) 
			{
			
				// Drop-down rows get the same size rule plus a fixed background colour, and
				// single-line is turned off so long labels can wrap.
				View v = super.getDropDownView(position, convertView, parent);

				if(v instanceof TextView)
				{
					if(width >= 800 && height > 500)
					{
						((TextView) v).setTextSize(17);
					}
					else
					{
						((TextView) v).setTextSize(13);
					}
				}
				((TextView) v).setBackgroundColor(Color.parseColor("#7F7F7F"));
				((TextView) v).setSingleLine(false);
				return v;
			}

		};
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_TravelType.setAdapter(adapter);
		
		sp_TravelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,int post, long id) {

				// Every change of mode clears all five inputs, so a value typed for one mode is
				// never submitted under another.
				travelMode=parent.getItemAtPosition(post).toString();
				edt_Kilometer.setText("");
				edt_VehicleNo.setText("");
				edt_FuelConsume.setText("");
				edt_TransportName.setText("");
				edt_TransportAmount.setText("");

				if(travelMode.equals("Own Vehicle"))
				{
					rg_Two_Four_Wheeler.setVisibility(RadioGroup.VISIBLE);
					tr_VehicleNumber.setVisibility(TableRow.VISIBLE);
					tr_KilometerReading.setVisibility(TableRow.VISIBLE);
					rg_Petrol_Diesel.setVisibility(RadioGroup.VISIBLE);
					tr_TransportName.setVisibility(TableRow.GONE);
					tr_TransportAmount.setVisibility(TableRow.GONE);
					tr_FuelConsume.setVisibility(TableRow.GONE);
					
                    // Re-applied here because the Hired branch enables the field, and switching
                    // back must lock it again for Company logins.
                    if(loginType.equalsIgnoreCase("Company"))
                    {
                    	edt_VehicleNo.setEnabled(false);
                    }
                    else
                    {
                    	edt_VehicleNo.setEnabled(true);
                    }

					// Fills the vehicle number, the HQ and wheeler buttons and the last
					// coordinates from the server's last record.
					getValid_Vehicle_Kilometer("Load");
				}
				else if(travelMode.equals("Hired Vehicle"))
				{
					edt_VehicleNo.setEnabled(true);
					edt_VehicleNo.setText("");
					
					rg_Two_Four_Wheeler.setVisibility(RadioGroup.VISIBLE);
					tr_VehicleNumber.setVisibility(TableRow.VISIBLE);
					tr_KilometerReading.setVisibility(TableRow.VISIBLE);
					tr_FuelConsume.setVisibility(TableRow.VISIBLE);
					tr_TransportName.setVisibility(TableRow.GONE);
					tr_TransportAmount.setVisibility(TableRow.GONE);
					rg_Petrol_Diesel.setVisibility(RadioGroup.GONE);

					// Checking the two-wheeler button also fires the wheeler listener, which sets
					// wheelerType to "Two".
					rb_TwoWheeler.setChecked(true);
					rb_FourWheeler.setChecked(false);
				}
				else
				{
					rg_Two_Four_Wheeler.setVisibility(RadioGroup.GONE);
					rg_Petrol_Diesel.setVisibility(RadioGroup.GONE);
					tr_VehicleNumber.setVisibility(TableRow.GONE);
					tr_KilometerReading.setVisibility(TableRow.GONE);
					tr_FuelConsume.setVisibility(TableRow.GONE);
					tr_TransportName.setVisibility(TableRow.VISIBLE);
					tr_TransportAmount.setVisibility(TableRow.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Checks the visible inputs and derives a result code: "OK", "0" for zero or bad input, "5" or
	 * "6" for an out-of-range reading, "16" for a busy vehicle. On "OK" it posts a positional JSON
	 * array and maps the server's token to a message. A non-numeric entry throws in a parse call
	 * and ends in the catch, which shows "Error...".
	 */
	public void submitKilometer(View view) 
	{
		try
		{	
			String transportMode="";
			String badge = "";
			String page="";
			
			getSharedPreferences(PREF_NAME, MODE_PRIVATE);

			String getTransportName=edt_TransportName.getText().toString();
			String getTransportAmount=edt_TransportAmount.getText().toString();
			String getVehicleNo=edt_VehicleNo.getText().toString();
			String getKilometer=edt_Kilometer.getText().toString();
			String getFuelConsume=edt_FuelConsume.getText().toString();
			
			// EditText.isShown() is the View check (the field and all its ancestors are visible)
			// and has nothing to do with the isShown field. Fields in hidden rows are therefore
			// never required.
			if((getVehicleNo.length()==0  && edt_VehicleNo.isShown()) || (getKilometer.length()==0 && edt_Kilometer.isShown()) || 
					(getFuelConsume.length()==0 && edt_FuelConsume.isShown()) || (getTransportName.length()==0 && edt_TransportName.isShown()) ||
					(getTransportAmount.length()==0 && edt_TransportAmount.isShown()))
			{
				if (isShown)
				{
					myDialog1.dismiss();
					badge = "Same";
					toast(1,badge);
				}
				else
				{
					badge = "Same";
					toast(1,badge);
				}
			}	
			else
			{ 
				String string = "";
				if(!(travelMode.equals("Own Vehicle")))
				{
					if(travelMode.equals("Hired Vehicle"))
					{  
						// Hired entries need a kilometer above 0 and fuel above 0. For example,
						// "120" and "0" give "0" (zero input).
						int kilometer = Integer.parseInt(getKilometer);
						float f_fuel = Float.parseFloat(getFuelConsume);

						if(kilometer>0 && f_fuel>0)
						{
							string = "OK";
						}
						else
						{
							string="0";
						}
					}  
					
					else if(travelMode.equals("Public Transport"))
					{
						if(Float.parseFloat(getTransportAmount)>0)
						{
							string = "OK";
						}
						else
						{
							string="0";
						}
					}
					else
					{
						string="0";
					}
				}
				else
				{
					int kilometer = Integer.parseInt(getKilometer);
					// Re-reads the server record so dbTotalKM and BusyOrNot are current before the
					// comparison. If that lookup shows its own dialog, this method can still go on
					// to show another, dismissing the first.
					getValid_Vehicle_Kilometer("Submit");
					
					if("NoBusy".equals(BusyOrNot))
					{
						if(kilometer>0)
						{
							// If the lookup failed, dbTotalKM may be null. parseInt then throws
							// and the catch shows the generic error.
							intDBTotalKm=Integer.parseInt(dbTotalKM);
							
							if(loginType.equals("Home"))
							{
								int homeKilometer = intDBTotalKm;
								int getHomeKiloMeter = kilometer - homeKilometer;
								
								// Home allows 0 to 2000 above the stored total, or anything if the
								// stored total is 0. For example, stored 1500 with entered 3000
								// gives 1500, so "OK"; entered 4000 gives 2500, so "5".
								if(homeKilometer==0 || (getHomeKiloMeter>=0 && getHomeKiloMeter<=2000))
								{
									string = "OK";
								}
								else
								{
									string = "5";
								}
							}
							else
							{
								// Non-Home logins start at "0". Company and Change Vehicle are
								// then re-decided below, and any other login type stays at "0".
								string = "0";
							}
							
							if(loginType.equals("Company") || loginType.equals("Change Vehicle"))
							{
								int getKM = kilometer-intDBTotalKm;
								
								// For example, stored 1500 accepts 1500 to 2100; 1400 gives -100
								// and 2200 gives 700, both "6".
								if(getKM>=0 && getKM<=600)
								{
									string = "OK";
								}
								else if(getKM<0 || getKM>600)
								{
									string = "6";
								}
							}
						}
						
						else
						{
							string="0";
						}
					}
					
					else
					{
						string="16";
					}
				}
				
				if(string.equals("OK"))
				{
					// Reverse-geocodes the current point. This is "" when no address could be
					// resolved.
					String source = getCompleteAddressString(latitude, longitude);

					// The elements are positional, so inserting or reordering one shifts every
					// later field in the request.
					JSONArray up_array = new JSONArray();

					up_array.put(empId);
					up_array.put(latitude);
					up_array.put(longitude);
					up_array.put(imei);
					up_array.put(dbName);
					up_array.put(allowanceType);
					up_array.put(source);
					
					// Login types other than these three add no code, which shifts the fields that
					// follow.
					if(loginType.equals("Home"))
					{
						up_array.put("H");
					}
					else if(loginType.equals("Company"))
					{
						up_array.put("C");
					}
					else if(loginType.equals("Change Vehicle"))
					{
						up_array.put("CH");
					}

					if(travelMode.equals("Public Transport"))
					{
						transportMode = "Pub";
						up_array.put(transportMode);
						up_array.put(getTransportName);
						up_array.put(getTransportAmount);
					}
					else
					{
						if(travelMode.equals("Own Vehicle"))
						{
							transportMode = "Own";
						}
						else
						{
							transportMode = "Hired";
						}
						
						//**** GET DISTANCE ***

						if(lastInsertedLatitude==0)
						{
							lastInsertedLatitude=latitude;
						}
						if(lastInsertedLongitude==0)
						{
							lastInsertedLongitude=longitude;
						}
						
						double get_distance = distance(lastInsertedLatitude,lastInsertedLongitude, latitude,longitude);

						up_array.put(transportMode);
						up_array.put(get_distance);
						up_array.put(getVehicleNo);
						up_array.put(getKilometer);
						up_array.put(wheelerType);
						up_array.put(petrolOrDiesel);
						
						if(travelMode.equals("Hired Vehicle"))
						{
							up_array.put(getFuelConsume);
						}
					}

					page = url+"Kilometer_Insert";

					ProgressDialog pDialog = waitDialog();
					ConnectionHttpUrl con = new ConnectionHttpUrl();

					// The reply is read as a JSON array whose first element is the status token.
					String result = con.new doPostRequest(up_array, pDialog).execute(page).get();

					JSONArray j_result = new JSONArray(result);
					String tokenResult = j_result.getString(0);

					if(tokenResult.equals("E"))
					{
						if (isShown) 
						{
							myDialog1.dismiss();
							badge = "Grid";
							toast(3,badge);
						} 
						else 
						{
							badge = "Grid";
							toast(3,badge);
						}
					}
					else if(tokenResult.equals("Fail"))
					{
						if (isShown) {
							myDialog1.dismiss();
							badge = "Same";
							toast(15,badge);
						} else {
							badge = "Same";
							toast(15,badge);
						}

					}
					else if(tokenResult.equals("CheckVehicleNo"))
					{
						// For Public Transport this token shows no message.
						if(travelMode.equals("Own Vehicle") || travelMode.equals("Hired Vehicle"))
						{
							if (isShown) 
							{
								myDialog1.dismiss();
								badge = "Same";
								toast(7,badge);
							} 
							else 
							{
								badge = "Same";
								toast(7,badge);
							}
						}
					}
					else if (tokenResult.equals("Success") && (loginType.equals("Home") || loginType.equals("Change Vehicle")))
					{
						edt_VehicleNo.setText("");
						edt_Kilometer.setText("");

						if (isShown) 
						{
							myDialog1.dismiss();
							badge = "Grid";
							toast(17,badge);
						} 
						else 
						{
							badge = "Grid";
							toast(17,badge);
						}	
					}
					else if (tokenResult.equals("Success") && loginType.equals("Company"))
					{
						edt_VehicleNo.setText("");
						edt_Kilometer.setText("");

						if (isShown) 
						{
							myDialog1.dismiss();
							badge = "Menu";
							toast(17,badge);
						} 
						else 
						{
							badge = "Menu";
							toast(17,badge);
						}	
					}
				}
				else if(string.equalsIgnoreCase("0"))
				{
					if (isShown) 
					{
						myDialog1.dismiss();
						badge = "Same";
						toast(8,badge);
					} 
					else 
					{
						badge = "Same";
						toast(8,badge);
					}

				}
				else if("Busy".equals(BusyOrNot))
				{
					if (isShown) 
					{
						myDialog1.dismiss();
						badge = "Same";
						toast(16,badge);
					} 
					else 
					{
						badge = "Same";
						toast(16,badge);
					}

				}
				else if(string.equalsIgnoreCase("5"))
				{
					// For example, a stored total of 1500 gives a message range of 1500-3500.
					upToHomeLoginKilometer = intDBTotalKm+2000;

					if (isShown) 
					{
						myDialog1.dismiss();
						badge = "Same";
						toast(5,badge);
					} 
					else 
					{
						badge = "Same";
						toast(5,badge);
					}
				}
				else if(string.equalsIgnoreCase("6"))
				{
					// For example, a stored total of 1500 gives a message range of 1500-2100.
					uptoKilometer = intDBTotalKm+600;

					if (isShown) 
					{
						myDialog1.dismiss();
						badge = "Same";
						toast(6,badge);
					} 
					else 
					{
						badge = "Same";
						toast(6,badge);
					}
				}
			}
		}

		catch(Exception e)
		{
			// Any exception in the method, including parse failures and a malformed reply, ends
			// here with the generic error dialog.
			if (isShown)
			{
				myDialog1.dismiss();
			}
			toast(2,"Same");
		}
	}

	/**
	 * Posts the employee, vehicle, wheeler, fuel type and database to "Kilometer_LastInserted" and
	 * stores the last record in the shared fields. With curPage "Load" it also sets the HQ and
	 * wheeler buttons from that record. It returns "LogOut" only for a LogOut token, otherwise
	 * "LogIn"; both calls in this class ignore the returned value.
	 */
	public String getValid_Vehicle_Kilometer(String curPage)
	{
		String badge="";
		String loginStatus="LogIn";
		try
		{	
			String vehicleNumber = edt_VehicleNo.getText().toString();
			
			// An empty field is sent as the literal "Empty" so the request always has a vehicle
			// element.
			if(vehicleNumber.length() == 0)
			{
				vehicleNumber = "Empty";
			}

			String url_page = url + "Kilometer_LastInserted";

			JSONArray up_Array = new JSONArray();

			up_Array.put(empId);
			up_Array.put(vehicleNumber);
			up_Array.put(wheelerType);
			up_Array.put(petrolOrDiesel);
			up_Array.put(dbName);

			ProgressDialog pDialog = waitDialog();
			ConnectionHttpUrl con = new ConnectionHttpUrl();
			
			String result = con.new doPostRequest(up_Array, pDialog).execute(url_page).get();
			JSONArray j_result = new JSONArray(result);
			String tokenResult = j_result.getString(0);
			
			if(tokenResult.equals("E"))
			{
				if (isShown) 
				{
					myDialog1.dismiss();
					badge="Grid";
					toast(3,badge);			
				} 
				else 
				{					
					badge="Grid";
					toast(3,badge);				
				}
			}
			
			else if(tokenResult.equalsIgnoreCase("false"))
			{
				if (isShown) 
				{
					myDialog1.dismiss();
					badge="Grid";
					toast(18,badge);			
				} 
				else 
				{					
					badge="Grid";
					toast(18,badge);				
				}
			}
			
			else if(!(tokenResult.equalsIgnoreCase("LogOut")))
			{
				// The reply is read eight ';'-separated values at a time: vehicle number, total
				// km, wheeler, allowance, busy flag, fuel type, latitude, longitude. For example,
				// "V1;1500;Two;HQ ALL;NoBusy;Petrol;0.0;0.0" fills one record. With several groups
				// the last one wins, and a count that is not a multiple of eight throws inside the
				// loop and reaches the catch.
				StringTokenizer st = new StringTokenizer(tokenResult, ";");

				while (st.hasMoreElements()) 
				{
					dbVehicleNo = st.nextElement().toString();
					dbTotalKM = st.nextElement().toString();
					wheelerType=st.nextElement().toString();
					String dbAllowanceType=st.nextElement().toString();
					BusyOrNot=st.nextElement().toString();
					petrolOrDiesel=st.nextElement().toString();
					
					lastInsertedLatitude=Double.parseDouble(st.nextElement().toString());
					lastInsertedLongitude=Double.parseDouble(st.nextElement().toString());
					
					// Only the Load call changes the buttons, so a lookup made during submit
					// leaves the user's current choices on screen.
					if(curPage.equals("Load"))
					{
						allowanceType=dbAllowanceType;
						if(allowanceType.equals("HQ ALL"))
						{
							rb_HQ.setChecked(true);
							rb_ExHq.setChecked(false);
						}
						else
						{
							rb_HQ.setChecked(false);
							rb_ExHq.setChecked(true);
						}
						
						rg_Two_Four_Wheeler.setVisibility(RadioButton.VISIBLE);
						
						if(wheelerType.equalsIgnoreCase("Two"))
						{
							rb_FourWheeler.setChecked(false);
							rb_TwoWheeler.setChecked(true);
							rg_Petrol_Diesel.setVisibility(RadioButton.GONE);
						}
						else
						{
							rb_FourWheeler.setChecked(true);
							rb_TwoWheeler.setChecked(false);
							rg_Petrol_Diesel.setVisibility(RadioButton.VISIBLE);
						}
					}
				}
				
				// A "New" vehicle counts as 0 km, which the Home check accepts for any reading and
				// the Company check accepts for readings of 0 to 600.
				if(dbVehicleNo.equals("New"))
				{
					dbTotalKM="0";
				}
				else
				{
					edt_VehicleNo.setText(dbVehicleNo);
				}
			}
			
			else 
			{
				// The logged-out message uses badge "Grid", so OK goes back to Login.
				loginStatus="LogOut";

				if (isShown) 
				{
					myDialog1.dismiss();
					badge="Grid";
					toast(14,badge);			
				} 
				else 
				{					
					badge="Grid";
					toast(14,badge);				
				}
			}
		} 
		catch (Exception e) 
		{

			if (isShown) 
			{
				myDialog1.dismiss();
				badge="Grid";
				toast(2,badge);			
			} 
			else 
			{					
				badge="Grid";
				toast(2,badge);				
			}
		}

		return loginStatus;
	}

	/**
	 * On API 23 and above, asks for READ_PHONE_STATE when it is not already granted, using request
	 * code 0. On older versions the permission is granted at install, so nothing is requested.
	 */
	private void requestPermission()
	{
		if(Build.VERSION.SDK_INT >= 23)
		{
			ArrayList<String> reqPermission = new ArrayList<>();

			if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)
			{
				reqPermission.add(Manifest.permission.READ_PHONE_STATE);
			}

			if(reqPermission.size() == 0)
			{

			}
			else
			{

				String[] permissionRequest = reqPermission.toArray(new String[reqPermission.size()]);

				requestPermissions(permissionRequest,0);
			}
		}
	}
	
	/**
	 * Builds a fresh modal dialog for message code i. badge sets what OK does: "Same" only closes
	 * the dialog, "Grid" opens Login and "Menu" opens Menu_Form, both closing this activity.
	 */
	public void toast(int i, String badge)
	{
		myDialog1 = new Dialog(this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		ImageView toast_Image = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView msg = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
		Button btn_ok = (Button) myDialog1.findViewById(R.id.btn_ok);

		switch(i)
		{
		case 1:
			toast_Image.setImageResource(R.drawable.warning);
			msg.setText("Fill All Data.");
			break;
		case 2:
			toast_Image.setImageResource(R.drawable.error);
			msg.setText("Error...");
			break;
		case 3:
			toast_Image.setImageResource(R.drawable.error);
			msg.setText("Please Contact Administrator.");
			break;
		case 5:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Kilometer Should Be In Range Of ( "+intDBTotalKm+"-"+upToHomeLoginKilometer+" )");
			break;
		case 6:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Kilometer Should Be In Range Of ( "+intDBTotalKm+"-"+uptoKilometer+" )");
			break;
		case 7:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Enter Proper Vehicle No.");
			break;
		case 8:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Zero Input Not Allowed.");
			break;
		case 10:
			toast_Image.setImageResource(R.drawable.success);
			msg.setText("Data Submitted Successfully.");
			break;
		case 11:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Fill Home Details First.");
			break;
		case 12:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Enter Valid Employee Name.");
			break;
		case 13:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Enter Total Fare.");
			break;
		case 14:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("You Have Logout For Today.");
			break;
		case 15:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("Please Check Vehicle Number.");
			break;
		case 16:
			toast_Image.setImageResource(R.drawable.information);
			msg.setText("This Vehicle Is Already Using Some One.");
			break;	
		case 17:
			toast_Image.setImageResource(R.drawable.success);
			msg.setText("Data Submitted Successfully.");
			break;
		case 18:
			toast_Image.setImageResource(R.drawable.error);
			msg.setText("You Are Not Allowed To Fill This Form.");
			break;
		}
		
		// Copied into a final local so the click listener can read it.
		final String exiKey = badge;

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				myDialog1.cancel();
				
				if(!(exiKey.equals("Same")))
				{				
					Intent intent = new Intent();
					
					if(exiKey.equals("Grid"))
					{
						intent.setClass(getBaseContext(),Login.class);
					}
					else if(exiKey.equals("Menu"))
					{
						intent.setClass(getBaseContext(),Menu_Form.class);
					}
					
					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of
					// the target. finish() makes sure this screen is not left behind.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
				}
			}
		});

		// Not cancelable, so the OK button is the only way to close the dialog and the badge
		// action always runs.
		isShown = true;
		myDialog1.setCancelable(false);
		myDialog1.show();

	}
	
	/**
	 * Shows a modal spinner immediately and returns it, so the request it is passed to can close
	 * it.
	 */
	public ProgressDialog waitDialog()
	{
		ProgressDialog pdialog = new ProgressDialog(Kilometer.this);
		pdialog.setMessage("Please wait...");
		pdialog.setIndeterminate(false);
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdialog.setCancelable(false);
		pdialog.show();

		return pdialog;	
	}

	/**
	 * Back always goes to Login instead of the previous screen.
	 */
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.setClass(getBaseContext(),Login.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnected(Bundle arg0) {
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	public void onDisconnected() {
	}
	
	/**
	 * The only place the coordinates that submitKilometer sends are updated.
	 */
	@Override
	public void onLocationChanged(android.location.Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Makes sure the client exists before connect is called on it.
		setUpLocationClientIfNeeded();
		mLocationClient.connect();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a pause that happens before onResume has created the client.
		if (mLocationClient != null) 
		{
			mLocationClient.disconnect();
		}
	}

	/**
	 * Creates the client once and reuses it for later resumes. The anonymous implementation makes
	 * every method a no-op or return a fixed false or null, so the connect and disconnect calls in
	 * the lifecycle methods have no effect of their own.
	 */
	private void setUpLocationClientIfNeeded() 
	{
		if (mLocationClient == null) 
		{
			mLocationClient = new GoogleApiClient()
			{	
				@Override
				public void disconnect() {
				}
				
				@Override
				public void reconnect() {
				}
				
				@Override
				public ConnectionResult getConnectionResult(Api<?> api) {
					return null;
				}
				
				@Override
				public boolean hasConnectedApi(Api<?> api) {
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
				public void dump(String arg0, FileDescriptor arg1, PrintWriter arg2,
						String[] arg3) {
				}
				
				@Override
				public void registerConnectionCallbacks(ConnectionCallbacks arg0) {
				}
				
				@Override
				public boolean isConnectionCallbacksRegistered(ConnectionCallbacks arg0) {
					return false;
				}
				
				@Override
				public void unregisterConnectionCallbacks(ConnectionCallbacks arg0) {
				}
				
				@Override
				public void connect() {
				}
				
				@Override
				public void stopAutoManage(FragmentActivity arg0) {
				}
				
				@Override
				public void registerConnectionFailedListener(OnConnectionFailedListener arg0) {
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
				public PendingResult<Status> clearDefaultAccountAndReconnect() {
					return null;
				}
				
				@Override
				public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener arg0) {
					return false;
				}
				
				@Override
				public void unregisterConnectionFailedListener(OnConnectionFailedListener arg0) {
				}
			};
		}
	}
	
	/**
	 * Spherical law of cosines: the cosine of the central angle is computed, turned into degrees
	 * of arc, then scaled. For example, two points one degree of latitude apart on the same
	 * meridian give 1 degree and so 60 * 1.1515 = 69.09.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2)
	{
		double theta = lon1 - lon2 ;
		double distance = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));

		// Rounded before acos
		DecimalFormat df = new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));
		// acos returns NaN for inputs just above 1.0, which floating error can produce for
		// identical points. Rounding to five places turns that into 1.00000, so the distance comes
		// out as 0.
		distance = Double.parseDouble((df.format(distance)));

		distance = Math.acos(distance);
		distance = rad2deg(distance);
		// The factor 60 * 1.1515 = 69.09 per degree of arc, so half a degree gives 34.545.
		distance = distance * 60  * 1.1515;

		return distance;
	}

	/**
	 * Joins the address lines of the first geocoder result with a trailing space each, for example
	 * two lines giving "line0 line1 ". Any failure returns "".
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) 
	{
		String strAdd = "";
		Geocoder geocoder = new Geocoder(Kilometer.this, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
			if (addresses != null) {
				// An empty result list throws here, and the catch below turns that into an empty
				// address.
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

	// This function converts decimal degrees to radians :
	private double deg2rad(double deg) 
	{
		return (deg * Math.PI / 180.0);
	}

	// This function converts radians to decimal degrees : 
	private double rad2deg(double rad)
	{
		return (rad * 180.0 / Math.PI);
	}

}// End CLASS
