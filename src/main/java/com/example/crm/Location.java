/*
 * An activity that shows where one employee was on a chosen date, as markers joined by a line on a
 * Google Map. onCreate first makes sure fine location permission is held, then starts the map,
 * loads the server URL, database name and employee ID from shared preferences, and puts today's
 * date on the date button. Typing a first character into the name box fetches matching employees
 * from the server. Picking a name resolves its ID into selectedEmpId, and show() then fetches and
 * draws that employee's points. Every message goes through the one dialog in myDialog1, and any
 * dialog with key "Grid" returns to Menu_Form when OK is pressed.
 */
package com.example.crm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import connection.ConnectionHttpUrl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class Location extends FragmentActivity implements 
	OnMapReadyCallback, 
	LocationListener, 
	GoogleMap.OnMarkerClickListener,
	GoogleMap.OnMarkerDragListener{

	/**
	 * Set only in onMapReady, so it stays null until the map is ready; if initilizeMap runs before
	 * then, mMap.clear() throws and the catch block shows the error dialog.
	 */
	private GoogleMap mMap;
	String url, dbName, empId, selectedEmpId, selectedEmpNmae;
	/**
	 * Parallel to EmployeeNameList: the ID at index i belongs to the name at index i. Both lists
	 * are cleared and refilled on every lookup.
	 */
	ArrayList<String> EmployeeIDList = new ArrayList<String>();		
	ArrayList<String> EmployeeNameList = new ArrayList<String>();
	Button  btn_Date, btn_Show ;
	/**
	 * Today's date, captured in onCreate and used as the picker's start value; pMonth is
	 * zero-based, as Calendar returns it.
	 */
	private int pYear, pMonth, pDay;
	/**
	 * frmMonth is one-based for display; empCount is the index of the chosen name and equals the
	 * list size when the name is not found.
	 */
	int frmDay, frmMonth, frmYear, empCount;
	AutoCompleteTextView auto_EmployeeName;
	static final int DATE_DIALOG_ID = 0;	
	/**
	 * Shared preferences file read by onCreate for the keys EMPID, URL and DBNAME.
	 */
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	
	/**
	 * myDialog1 holds the message dialog shown last; isShown turns true on the first toast1 call
	 * and is never reset, so callers after that dismiss the previous dialog before opening a new
	 * one.
	 */
	Dialog myDialog, myDialog1;
	private boolean isShown = false;
	
	private static final int REQUEST_CODE_PERMISSION = 1;
	String  mPermission = android.Manifest.permission.ACCESS_FINE_LOCATION;
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Keep a handle to the GoogleMap object and configure it.
		mMap = googleMap;
		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		// My-location needs the fine location permission; onCreate calls getMapAsync only once
		// that permission is held.
		mMap.setMyLocationEnabled(true);
		mMap.setTrafficEnabled(true); 
		mMap.setIndoorEnabled(true);
		mMap.setBuildingsEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMarkerDragListener(this);
	}
	 
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The activity is recreated only when the first result is a grant, so onCreate runs again
		// past its permission check; on denial the screen keeps just its bare layout.
		if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			recreate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);

		// From API 23, permission is requested at runtime; without it onCreate returns before the
		// map, preferences and views are set up, and onRequestPermissionsResult takes over.
		if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(mPermission)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_CODE_PERMISSION);
                return;
            }
        }
		 
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.locationMap);
                // The map arrives asynchronously through onMapReady, which fills mMap.
                mapFragment.getMapAsync(this);
                
		// Any missing key reads as an empty string.
		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		 empId = settings.getString("EMPID", "");		
		 url = settings.getString("URL", "");
		 dbName = settings.getString("DBNAME","");

		btn_Date = (Button) findViewById(R.id.btn_loc_Date);
		btn_Show = (Button) findViewById(R.id.btn_loc_Show);
		 
		// get the current date
		 final Calendar c = Calendar.getInstance();
		 pYear = c.get(Calendar.YEAR);
		 pMonth = c.get(Calendar.MONTH);
		 pDay = c.get(Calendar.DAY_OF_MONTH);
		 
		// set current date into textview
		 int month = pMonth + 1;
		 String nmonth = "";
		 String ndate = "";
		 if(month < 10)
			 nmonth ="0"+ month ;
		 else
			 nmonth = ""+ month; 
		 
		 if(pDay < 10)
			 ndate ="0"+ pDay ;
		 else
			 ndate = ""+ pDay;
		 btn_Date.setText(  ndate+"/"+nmonth+"/"+ pYear);

		 auto_EmployeeName = (AutoCompleteTextView)findViewById(R.id.auto_loc_EmployeeName);
		 auto_EmployeeName.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any edit drops the chosen ID, so show() refuses until a name is picked from
					// the list again.
					selectedEmpId=null;
					// The server is queried only when the text is exactly one character long;
					// later characters are filtered locally by the adapter, whose threshold is 1.
					if(auto_EmployeeName.getText().toString().length()==1){
						get_EmployeeList(auto_EmployeeName.getText().toString());	
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	}
	
	public void setDate(View view) {
		 // showDialog hands DATE_DIALOG_ID to onCreateDialog; the activity reuses the created
		 // dialog, so reopening it keeps the last picked date.
		 showDialog(DATE_DIALOG_ID);
	}
	 
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, DateSetListener, pYear, pMonth,
					pDay);
		}
		// Any other id gives no dialog.
		return null;
	}
	
	/* Android fires our onDateSet() callback when the user sets a date in the DatePickerDialog.*/
	private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
		 
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			frmDay = dayOfMonth;
			// The picker's month is zero-based, so 0 becomes 1 and displays as "01".
			frmMonth = monthOfYear + 1;
			frmYear = year;
			 
			String nmonth = "";
			String ndate = "";
			
			if(frmMonth < 10)
				 nmonth ="0"+ frmMonth ;
			 else
				 nmonth = ""+ frmMonth; 
			
			 if(frmDay < 10)
				 ndate ="0"+ frmDay ;
			 else
				 ndate = ""+ frmDay;
			 
			// set selected date into textview
			btn_Date.setText(ndate + "/" + nmonth+ "/" + frmYear);
 		}
		
	};
	
	/**
	 * The request array is, in order: empId, dbName, "Loc", "Mobile GPS Location", the typed text
	 * and the button date. The first element of the reply decides the outcome: "E" shows the
	 * contact-administrator dialog, "false" does nothing, "Empty" shows the no-data warning, and
	 * anything else is parsed as a record list.
	 */
	public void get_EmployeeList(String empName){
		try{
			EmployeeIDList.clear();
			EmployeeNameList.clear();
			 
			String fromDate = btn_Date.getText().toString();
			String methodName = "Get_Employee";
			String uri = url + methodName;		   
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(empId);
			jsonArray.put(dbName);
			jsonArray.put("Loc");
			jsonArray.put("Mobile GPS Location");
			jsonArray.put(empName);
			jsonArray.put(fromDate);			
			ConnectionHttpUrl ch = new ConnectionHttpUrl();
			// The reply string is read through get() before parsing continues.
			String response = ch.new doPostRequest(jsonArray, null).execute(uri).get();
			
			JSONArray jArray = new JSONArray(response);
			response = jArray.getString(0);
			
			if (response.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast1(4, "Grid");
				} else {
					toast1(4, "Grid");
				}
			} else{
				if(!response.equals("false")){					
					if(!response.equals("Empty")){
						StringTokenizer stringToken;
						stringToken = new StringTokenizer(response, "#");
						
						// records are separated by '#', each holding '^'-separated id/name pairs
						while (stringToken.hasMoreElements()) {
							StringTokenizer fieldToken = new StringTokenizer(stringToken.nextToken(), "^");
							while (fieldToken.hasMoreElements()) {
								 // Tokens are consumed two at a time, so "12^X#13^Y" gives IDs
								 // [12, 13] and names [X, Y]. An odd token count makes nextToken
								 // throw, which ends in the error dialog.
								 String id = fieldToken.nextToken();
								 String name = fieldToken.nextToken();
								 EmployeeIDList.add(id);
								 EmployeeNameList.add(name);
							}
						}
						
						// The adapter wraps EmployeeNameList, which feeds the dropdown
						// suggestions.
						ArrayAdapter<String> accessNameAdapter = new ArrayAdapter<String>(this,
								R.layout.auotocomplete, R.id.text2, EmployeeNameList);
						auto_EmployeeName.setAdapter(accessNameAdapter);
						auto_EmployeeName.setThreshold(1);
						
						// A click resolves the chosen name back to its ID by text, so with
						// duplicate names the first match wins.
						auto_EmployeeName.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									selectedEmpNmae = (String) parent.getItemAtPosition(position);
									get_SelectedEmpIdPosition();
									get_SelectedEmpId();	
							}
						});
					}else{
						if( isShown ){
							myDialog1.dismiss();
							toast1(1, "Same");
						} else{
							toast1(1, "Same");
						}
					}
				}
			}	
		}catch (Exception e) {
			// Any failure, including malformed JSON or fields, shows the error dialog keyed
			// "Grid".
			if (isShown) {
				myDialog1.dismiss();
				toast1(2, "Grid");
			} else {
				toast1(2, "Grid");
			}
		}
	}
	
	/**
	 * Linear scan: with names [X, Y], choosing Y stops with empCount 1; with no match, empCount
	 * ends equal to the list size.
	 */
	public void get_SelectedEmpIdPosition()	{
		empCount = 0;
		for (int j = 0; j < EmployeeNameList.size(); j++) {
			if(selectedEmpNmae.equals(EmployeeNameList.get(j)))	{ 
				break; 
			}
		   empCount++;
		}
	}
	
	public void get_SelectedEmpId()	{
		// When the name was not found, selectedEmpId keeps the null set by the text watcher.
		if (empCount == EmployeeIDList.size())
			return;
		selectedEmpId = EmployeeIDList.get(empCount);
	}
	
	public void show(View v){
		// With no employee chosen, the "Please Select Employee." warning uses key "Same", so OK
		// only closes it.
		if (selectedEmpId == null) {
			if (isShown) {
				myDialog1.dismiss();
				toast1(3, "Same");
			} else {
				toast1(3, "Same");
			}
		}
		else {
			try {
				initilizeMap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initilizeMap() {
		try{
			// Resets the label before fetching; the point count is appended only on success.
			btn_Show.setText("Show");
			
			// Removes earlier markers and the earlier polyline before the new ones are drawn.
			mMap.clear();
			
			String fromDate = btn_Date.getText().toString();
			String methodName = "Get_LocationData";
			String uri = url + methodName;		   
			JSONArray jsonArray = new JSONArray();
			// Sends the chosen employee's ID, not the signed-in empId, with the database name and
			// the date.
			jsonArray.put(selectedEmpId);
			jsonArray.put(dbName);
			jsonArray.put(fromDate);			
			ConnectionHttpUrl ch = new ConnectionHttpUrl();
			String response = ch.new doPostRequest(jsonArray, null).execute(uri).get();
			
			JSONArray jArray = new JSONArray(response);
			response = jArray.getString(0);
			
			if (response.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast1(4, "Grid");
				} else {
					toast1(4, "Grid");
				}
			}else{
				if(response.equals("Empty")){
					if (isShown) {
						myDialog1.dismiss();
						toast1(1, "Same");
					} else {
						toast1(1, "Same");
					}
				}else{
					
					PolylineOptions polylineOptions;
					
					ArrayList<Double> arrList = new ArrayList<Double>();
					ArrayList<Double> arrList1 = new ArrayList<Double>();
					ArrayList<String> type = new ArrayList<String>();
					ArrayList<String> info = new ArrayList<String>();		
					StringTokenizer stringToken;
					stringToken = new StringTokenizer(response, "#");
					int i=1;
					// ii starts at 1 and i at 2; at the end of each '#' record ii takes the next
					// number, so records are numbered 1, 2, 3 in order.
					int ii=i++;
					// records are separated by '#', each holding '^'-separated location fields
					while (stringToken.hasMoreElements()) {
						StringTokenizer fieldToken = new StringTokenizer(stringToken.nextToken(), "^");
						while (fieldToken.hasMoreElements()) {
							 // Each group needs seven fields in this order; fewer fields make
							 // nextToken throw, which shows the error dialog.
							 String latitude = fieldToken.nextToken();
							 String longitude = fieldToken.nextToken();
							 String lAddress = fieldToken.nextToken();
							 String cName = fieldToken.nextToken();
							 String pName = fieldToken.nextToken();
							 String tType = fieldToken.nextToken();
							 String futureAction = fieldToken.nextToken();
							 arrList.add(Double.parseDouble(latitude));
							 arrList1.add(Double.parseDouble(longitude));
							 type.add(tType);	
							 // The marker label depends on the type: V lists company, contact,
							 // future action and address; C lists the address only; H and E mark
							 // the start and end points.
							 if (tType.equals("V")) {
								 info.add(ii+".\nCompany Name : "+cName+"\nContact Person : "+pName+"\nfuture_action: "
						    	 +futureAction+ "\nLoc.Address : "+lAddress);
							 }else if (tType.equals("C")) {
								 info.add(ii+".\nLoc.Address : "+lAddress);
							 }else if (tType.equals("H")) {
								 info.add(ii+".\nStarting Point."+"\nLoc.Address : "+lAddress);
							 }else if (tType.equals("E")) {
								 info.add(ii+".\nEnd Point."+"\nLoc.Address : "+lAddress);
							 }						
							 
						}
						ii=i++;
					}
					// For example, four labelled points show "Show" with 4 on the next line.
					btn_Show.setText("Show\n"+info.size());
					
					// Joins all points in server order with a 5-pixel blue geodesic line.
					polylineOptions = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
					for(int j=0; j<arrList.size(); j++){
						LatLng points= new LatLng(arrList.get(j), arrList1.get(j));
						polylineOptions.add(points);
						// Marker colour by type: V azure, E red, H green, anything else orange.
						if(type.get(j).equals("V")){
							mMap.addMarker(new MarkerOptions().position(points)
							.title(info.get(j)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
						}else if(type.get(j).equals("E")){
							mMap.addMarker(new MarkerOptions().position(points)
							.title(info.get(j)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
						}else if(type.get(j).equals("H")){
							mMap.addMarker(new MarkerOptions().position(points)
							.title(info.get(j)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
						}else{
							mMap.addMarker(new MarkerOptions().position(points)
							.title(info.get(j)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
						}
					}
					
					mMap.addPolyline(polylineOptions);																
					
					// Centres on the first point received, then animates the zoom to level 15.
					CameraUpdate center= CameraUpdateFactory.newLatLng(new LatLng(arrList.get(0),arrList1.get(0)));
					CameraUpdate zoom= CameraUpdateFactory.zoomTo(15);
					
					mMap.moveCamera(center);
					mMap.animateCamera(zoom);	
				}
			}	
		} catch (Exception e) {
			if (isShown) {
				myDialog1.dismiss();
				toast1(2, "Grid");
			} else {
				toast1(2, "Grid");
			}
		}
	}
	
	/**
	 * Each call builds a new dialog that cannot be cancelled; fl chooses the icon and text, and
	 * case 5 shows exitKey itself, which is how marker titles are shown. OK closes the dialog, and
	 * a key of "Grid" also finishes this activity and opens Menu_Form with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void toast1(final int fl,final String exitKey) {
		myDialog1 = new Dialog(Location.this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		ImageView imag = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView text = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
		switch (fl) {
		case 1:
			imag.setImageResource(R.drawable.warning);
			text.setText("Data Not Available, Please Select Another Date Or Exit.");			
			break;
		case 2:
			imag.setImageResource(R.drawable.error);
			text.setText("Error...               ");
			break;
		case 3:
			imag.setImageResource(R.drawable.warning);
			text.setText("Please Select Employee.");			
			break;
		case 4:
			imag.setImageResource(R.drawable.error);
			text.setText("Please Contact Administrator.");
			break;
		case 5:
			imag.setImageResource(android.R.color.transparent);
			text.setText(exitKey);
			break;	
		}
		Button dialogButton = (Button) myDialog1.findViewById(R.id.btn_ok);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				myDialog1.cancel();
				if (exitKey.equals("Grid")) {
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), Menu_Form.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Location.this.finish();
					startActivity(intent);
				} 
			}
		});
		// Marks that a dialog exists, so later callers dismiss it before replacing it.
		isShown = true;
		myDialog1.setCancelable(false);
		myDialog1.show();

	}
	
	@Override
	public void onBackPressed() {
		// Back returns to the menu screen
		
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), Menu_Form.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Location.this.finish();
			startActivity(intent);
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Shows the marker's title in the message dialog; returning false also lets the map run
		// its default marker-click behaviour.
		if (isShown) {
			myDialog1.dismiss();
			toast1(5, marker.getTitle());
		} else {
			toast1(5, marker.getTitle());
		}
		return false;	
	}


	@Override
	public void onMarkerDrag(Marker marker) {
		// The drag callbacks only show short toasts.
		Toast.makeText(getApplicationContext(), "Dragging", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onMarkerDragEnd(Marker marker) {
		Toast.makeText(getApplicationContext(), "End", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onMarkerDragStart(Marker marker) {
		Toast.makeText(getApplicationContext(), "Start", Toast.LENGTH_SHORT).show();
	}
}
