/*
 * Records a complaint visit. onCreate reads the employee id, server URL and database name from
 * shared preferences and the screen size, then get_ComplaintIdList posts to the server and fills
 * the complaint spinner. Picking a complaint copies its farmer name and address into read-only
 * fields and stores its id. submit checks the form, then posts the counts, checkbox flags and
 * selected id. Every result is shown through toast's modal dialog, and most of its OK buttons
 * return to Menu_Form; myDialog1 and isShown carry the current dialog between these calls.
 */
package com.example.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import connection.ConnectionHttpUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class ComplaintVisit extends Activity {

	/**
	 * Preference file that onCreate reads the EMPID, URL and DBNAME keys from.
	 */
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	String empId, url, dbName;
	EditText edt_Feeders, edt_AutoFeeders, edt_Drinkers, edt_AutoDrinkers;
	CheckBox cb_Curtain, cb_Cieling, cb_EnoughLight, cb_EnoughChaff,
			cb_CoalBrooding, cb_GasBrooding, cb_WaterPh, cb_WaterFacility,
			cb_BioSecSpray, cb_Lime;
	EditText edt_FarmerName, edt_FarmerAddress;
	Spinner sp_Complaint;
	ArrayList<String> ComplaintIDList = new ArrayList<String>();
	ArrayList<String> ComplaintNameList = new ArrayList<String>();
	ArrayList<String> EmployeeNameList = new ArrayList<String>();
	ArrayList<String> EmployeeIdList = new ArrayList<String>();
	String selectedEmployeeName;
	/**
	 * Set only by the spinner listener and sent by submit as the third array element; it is null
	 * until a complaint has been selected.
	 */
	String selectedComplaintId;
	int employeeCount;
	/**
	 * Holds the dialog most recently built by toast; while isShown is true, each result path
	 * dismisses it before toast builds the next one.
	 */
	Dialog myDialog1;
	/**
	 * Screen size in pixels, read in onCreate; the spinner adapter uses it to pick the text size.
	 */
	int height, width;
	private boolean isShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_visit);
		edt_FarmerName = (EditText) findViewById(R.id.edt_complaintVisit_FarmerName);
		// Name and address can't be typed in; only the spinner listener fills them from the chosen
		// complaint.
		edt_FarmerName.setEnabled(false);

		edt_FarmerAddress = (EditText) findViewById(R.id.edt_complaintVisit_Address);
		edt_FarmerAddress.setEnabled(false);

		edt_Feeders = (EditText) findViewById(R.id.edt_complaintVisit_NoOfFeeder);

		edt_AutoFeeders = (EditText) findViewById(R.id.edt_complaintVisit_NoOfAutoFeeder);

		edt_Drinkers = (EditText) findViewById(R.id.edt_complaintVisit_NoOfDrinker);

		edt_AutoDrinkers = (EditText) findViewById(R.id.edt_complaintVisit_NoOfAutoDrinker);

		sp_Complaint = (Spinner) findViewById(R.id.sp_complaintVisit_ComplaintId);

		cb_Curtain = (CheckBox) findViewById(R.id.cb_ComplaintVisit_Curtain);

		cb_Cieling = (CheckBox) findViewById(R.id.cb_ComplaintVisit_Cieling);

		cb_EnoughLight = (CheckBox) findViewById(R.id.cb_ComplaintVisit_EnoughLight);

		cb_EnoughChaff = (CheckBox) findViewById(R.id.cb_ComplaintVisit_EnoughChaff);

		cb_CoalBrooding = (CheckBox) findViewById(R.id.cb_ComplaintVisit_CoalBrooding);

		cb_GasBrooding = (CheckBox) findViewById(R.id.cb_ComplaintVisit_GasBrooding);

		cb_WaterPh = (CheckBox) findViewById(R.id.cb_ComplaintVisit_WaterPh);

		cb_WaterFacility = (CheckBox) findViewById(R.id.cb_ComplaintVisit_WaterFacility);

		cb_BioSecSpray = (CheckBox) findViewById(R.id.cb_ComplaintVisit_BioSecSpray);

		cb_Lime = (CheckBox) findViewById(R.id.cb_ComplaintVisit_Lime);

		SharedPreferences sharedPref = getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// A missing key yields an empty string, so url then gives bare endpoint names such as
		// "Get_ComplaintId".
		empId = sharedPref.getString("EMPID", "");
		url = sharedPref.getString("URL", "");
		dbName = sharedPref.getString("DBNAME", "");
		((TextView) findViewById(R.id.txt_EmpId)).setText(empId);

		// The screen size is stored before the list is loaded, so width and height are already set
		// when the adapter first draws.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// The request waits on get() for the server's reply before onCreate returns.
		get_ComplaintIdList();

	}

	/**
	 * Posts dbName, empId and two fixed strings, then reads the first string of the JSON reply.
	 * "E" gives dialog 6, "false" in any case gives dialog 10 and "Empty" gives dialog 3, each
	 * with key "Grid". Any other value is parsed as the complaint list.
	 */
	public void get_ComplaintIdList() {

		try {
			String strUrl = url + "Get_ComplaintId";
			JSONArray ja = new JSONArray();
			ja.put(dbName);
			ja.put(empId);
			ja.put("Visit");
			ja.put("Mobile Complaint Visit");
			ConnectionHttpUrl c = new ConnectionHttpUrl();
			String strJson = c.new doPostRequest(ja, null).execute(strUrl).get();
			ja = new JSONArray(strJson);
			strJson = ja.getString(0);

			// Both branches show the same dialog; the isShown branch first dismisses the dialog
			// already on screen.
			if (strJson.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(6, "Grid");
				} else
					toast(6, "Grid");
			} else if (strJson.equalsIgnoreCase("false")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(10, "Grid");
				} else
					toast(10, "Grid");
			} else if (strJson.equals("Empty")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(3, "Grid");
				} else
					toast(3, "Grid");
			} else {
				// Local and final so the listener can read them; index i in each of the four lists
				// belongs to spinner position i.
				final ArrayList<String> ComplaintIdList = new ArrayList<String>();
				ArrayList<String> ComplaintNameList = new ArrayList<String>();
				final ArrayList<String> FarmerAddressList = new ArrayList<String>();
				final ArrayList<String> FarmerNameList = new ArrayList<String>();

				// Records are split on '#', and fields on '^' into groups of five: complaint id,
				// category id, category, name, address. For "12^3^Heat^N^A" the spinner shows "12
				// [3] Heat". The limit -1 keeps empty trailing fields, so an empty address stays
				// in its slot.
				StringTokenizer st1 = new StringTokenizer(strJson, "#");
				Enumeration<String> st2;
				String complaintId, complaintCategoryId, complaintCategory, Name, Address;
				while (st1.hasMoreElements()) {
					strJson = (String) st1.nextElement();
					st2 = Collections.enumeration(Arrays.asList(strJson.split("\\^", -1)));
					// Reads five fields per pass; a record whose field count isn't a multiple of
					// five makes nextElement throw, which the outer catch turns into dialog 2.
					while (st2.hasMoreElements()) {
						complaintId = st2.nextElement();
						complaintCategoryId = st2.nextElement();
						complaintCategory = st2.nextElement();
						Name = st2.nextElement();
						Address = st2.nextElement();
						ComplaintIdList.add(complaintId);
						ComplaintNameList.add(complaintId + " ["
								+ complaintCategoryId + "] " + complaintCategory);
						FarmerAddressList.add(Address);
						FarmerNameList.add(Name);
					}
				}
				// Closed and drop-down rows use text size 17 when width is at least 800 and height
				// above 500, otherwise 13. For example, 1280x720 gives 17 and 480x800 gives 13.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item,
						ComplaintNameList) {

					// Affects default (closed) state of the spinner
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						if (view instanceof TextView) {
							if (width >= 800 && height > 500)
								((TextView) view).setTextSize(17);
							else
								((TextView) view).setTextSize(13);

						}
						return view;
					}

					@Override
					public View getDropDownView(int position,
							View convertView, ViewGroup parent) {
						View view = super.getDropDownView(position, convertView,
								parent);
						if (view instanceof TextView) {
							if (width >= 800 && height > 500)
								((TextView) view).setTextSize(17);
							else
								((TextView) view).setTextSize(13);

						}
						TextView tv = (TextView) view;
						// Drop-down rows get white text on black; the closed spinner keeps the
						// default colours.
						tv.setBackgroundColor(Color.parseColor("#000000"));
						tv.setTextColor(Color.parseColor("#ffffff"));

						return view;
					}

				};
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Complaint.setAdapter(dataAdapter);
				sp_Complaint
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// Uses the same position in all three lists, which stays valid
								// because the lists were filled together per record.
								selectedComplaintId = ComplaintIdList
										.get(position);
								edt_FarmerAddress
										.setText(FarmerAddressList.get(position));
								edt_FarmerName.setText(FarmerNameList
										.get(position));
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			}
		} catch (Exception e) {
			// Covers network, JSON and record-parsing failures alike, with the generic error
			// dialog.
			if (isShown) {
				myDialog1.dismiss();
				toast(2, "Grid");
			} else
				toast(2, "Grid");
		}
	}

	/**
	 * Checks first that the four count fields and both farmer fields are non-empty. Then it posts
	 * a 19-element array whose values carry no keys, so each is known only by its position. The
	 * checkbox order here (light, chaff, lime, then coal) differs from the order in which the
	 * fields are declared.
	 */
	public void submit(View v) {
		String AutoFeeder, FarmerAddress, FarmerName, AutoDrinker, Drinker, Feeder;
		try {
			Drinker = edt_Drinkers.getText().toString();
			AutoDrinker = edt_AutoDrinkers.getText().toString();
			Feeder = edt_Feeders.getText().toString();
			AutoFeeder = edt_AutoFeeders.getText().toString();
			FarmerAddress = edt_FarmerAddress.getText().toString();
			FarmerName = edt_FarmerName.getText().toString();

			// The farmer fields stay empty until a complaint is picked, so this check also blocks
			// sending before a selection. Key "Same" keeps the user on the form.
			if (Drinker.length() == 0 || AutoDrinker.length() == 0
					|| Feeder.length() == 0 || AutoFeeder.length() == 0
					|| FarmerAddress.length() == 0 || FarmerName.length() == 0) {
				if (isShown) {
					myDialog1.dismiss();
					toast(5, "Same");
				} else
					toast(5, "Same");
				return;
			}
		} catch (Exception e) {
			if (isShown) {
				myDialog1.dismiss();
				toast(2, "Grid");
			} else
				toast(2, "Grid");
			return;
		}

		try {
			// Each checkbox is sent as 1 when ticked and 0 otherwise.
			final int curtainChecked = cb_Curtain.isChecked() ? 1 : 0;
			final int cielingChecked = cb_Cieling.isChecked() ? 1 : 0;
			final int bioSecSprayChecked = cb_BioSecSpray.isChecked() ? 1 : 0;
			final int coalBroodingChecked = cb_CoalBrooding.isChecked() ? 1 : 0;
			final int gasBroodingChecked = cb_GasBrooding.isChecked() ? 1 : 0;
			final int waterPhChecked = cb_WaterPh.isChecked() ? 1 : 0;
			final int waterFacilityChecked = cb_WaterFacility.isChecked() ? 1 : 0;
			final int enoughChaffChecked = cb_EnoughChaff.isChecked() ? 1 : 0;
			final int enoughLightChecked = cb_EnoughLight.isChecked() ? 1 : 0;
			final int limeChecked = cb_Lime.isChecked() ? 1 : 0;
			String strUrl = url + "Submit_ComplaintVisit";
			JSONArray ja = new JSONArray();
			ja.put(dbName);
			ja.put(empId);
			ja.put(selectedComplaintId);
			ja.put(AutoFeeder);
			ja.put(curtainChecked);
			ja.put(cielingChecked);
			ja.put(enoughLightChecked);
			ja.put(enoughChaffChecked);
			ja.put(limeChecked);
			ja.put(coalBroodingChecked);

			ja.put(gasBroodingChecked);
			ja.put(waterPhChecked);
			ja.put(waterFacilityChecked);
			ja.put(bioSecSprayChecked);
			ja.put(FarmerAddress);
			ja.put(FarmerName);
			ja.put(Drinker);
			ja.put(AutoDrinker);
			ja.put(Feeder);
			ConnectionHttpUrl c1 = new ConnectionHttpUrl();
			String strJson = c1.new doPostRequest(ja, null).execute(strUrl)
					.get();
			ja = new JSONArray(strJson);
			strJson = ja.getString(0);

			// "S" shows dialog 1 and "E" shows dialog 6, both leading to Menu_Form; any other
			// reply shows no dialog.
			if (strJson.equals("S")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(1, "Grid");
				} else
					toast(1, "Grid");
			} else if (strJson.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(6, "Grid");
				} else
					toast(6, "Grid");
			}
		} catch (Exception e) {
			if (isShown) {
				myDialog1.dismiss();
				toast(2, "Grid");
			} else
				toast(2, "Grid");
		}
	}

	/**
	 * Builds a title-less dialog whose image and text depend on type; a type not in the switch
	 * keeps the layout's own image and text. On OK, exitKey "Same" just closes the dialog. Any
	 * other key also finishes this activity and starts a new one, which for "Grid" is Menu_Form
	 * with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void toast(int type, final String exitKey) {
		myDialog1 = new Dialog(ComplaintVisit.this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		ImageView mImage1 = (ImageView) myDialog1
				.findViewById(R.id.toast_imageView1);
		TextView mText = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);

		switch (type) {
		case 1:
			mImage1.setImageResource(R.drawable.success);
			mText.setText("Data submitted successfully");
			break;
		case 2:
			mImage1.setImageResource(R.drawable.error);
			mText.setText("Error...               ");
			break;
		case 3:
			mImage1.setImageResource(R.drawable.warning);
			mText.setText("Data not available");
			break;
		case 5:
			mImage1.setImageResource(R.drawable.warning);
			mText.setText("Fill All Data.");
			break;
		case 6:
			mImage1.setImageResource(R.drawable.error);
			mText.setText("Please Contact Administrator.");
			break;
		case 10:
			mImage1.setImageResource(R.drawable.error);
			mText.setText("You Are Not Allowed To Fill This Form.");
			break;
		}

		Button btn = (Button) myDialog1.findViewById(R.id.btn_ok);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog1.cancel();
				if (!(exitKey.equals("Same"))) {
					Intent i = new Intent();
					if (exitKey.equals("Grid")) {
						i.setClass(getBaseContext(), Menu_Form.class);
					}
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(i);
				}
			}
		});
		// Nothing here resets the flag, so after the first dialog every later result path
		// dismisses myDialog1 first.
		isShown = true;
		// Back and outside touches don't close the dialog; only the OK button does.
		myDialog1.setCancelable(false);
		myDialog1.show();
	}

	/**
	 * Back works like a "Grid" dialog's OK: this activity finishes and Menu_Form starts with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.setClass(getBaseContext(), Menu_Form.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);

	}

}
