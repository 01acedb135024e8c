/*
 * Runs the sign-in screen. On start, and whenever the C1/C2 radio choice changes, it starts a
 * connection service. That service's reply reaches handler1, which sets the server base url and a
 * status image, then either enables login or offers an APK update that DownloadFile fetches and
 * hands to the package installer. loginButton collects a location fix, checks both fields and
 * calls checkUser. checkUser posts the credentials, stores session values in shared preferences
 * and opens the leave, kilometer or menu screen. Messages go through alert, which records its
 * dialog in myDialog1 and isShown so callers can dismiss an earlier one first.
 */
package com.example.crm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import connection.ConnectionHttpUrl;
import connection.ConnectionUrl170;
import connection.ConnectionUrl227;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class Login extends Activity
{
	CheckBox cb_remember;
	Button login;
	SharedPreferences myprefs,sharedPreferences;
	EditText edt_username,edt_password;
	/**
	 * url is the server base set by handler1 and extended with "Login" in checkUser; relVerFrmWar
	 * is the release version the server reports; loginType is set only by the spinner's selection
	 * listener.
	 */
	String imei,url,url1,result,relVerFrmWar,versionName,lati,longi,loginType,dbName;
	Button update;
	/**
	 * totalSize holds the download's content length and is the denominator for the progress
	 * percentage.
	 */
	int width,height,totalSize = 0;
	Dialog myDialog, myDialog1;
	TextView txt_title;
	Spinner sp_LoginType;
	/**
	 * The update APK is written to Download/Crm.apk under this external storage root, and the
	 * installer is opened on that same path.
	 */
	File rootDir=Environment.getExternalStorageDirectory();
	File new_dir=null;
	String fileURL;
	String remember="Remember";
	ImageView iv_connectImage;
	/**
	 * Becomes true after the first alert and is not reset here, so from then on each caller
	 * dismisses myDialog1 before opening the next alert.
	 */
	private boolean isShown = false;
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	final Context context = this;
	boolean hasGPS;
	boolean hasNetworkEnabled = false;
	boolean isGPSEnabled = false;
	/**
	 * A pair of 0.0 values is treated by loginButton as "no fix yet" and triggers the network
	 * fallback.
	 */
	double latitude=0.0;
	double longitude=0.0;
	/**
	 * Written as "latitude;longitude" by the location listeners; while it is still empty,
	 * loginButton falls back to the passive provider's last known fix.
	 */
	String latLong="";
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.login);
		fileURL = getString(R.string.apk_url);
		sp_LoginType = (Spinner)findViewById(R.id.sp_login_loginType);
		
		// Must run after sp_LoginType is found, because it attaches the adapter and the listener
		// that sets loginType.
		selectLoginType();

		// Initiate Variable
		edt_username = (EditText)findViewById(R.id.edt_login_username);
		edt_password = (EditText)findViewById(R.id.edt_login_password);
		try 
		{
			versionName= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			TextView txt_versionName = (TextView)findViewById(R.id.txt_versionName);

			txt_versionName.setText("Rel.Ver." + versionName);
			txt_versionName.setEllipsize(TextUtils.TruncateAt.END);

		} 
		catch (Exception e) {

		}

		// Runtime permission requests exist only from API level 23; older versions grant at
		// install time.
		if (Build.VERSION.SDK_INT >= 23)
		{
			checkMultiplePermissions();
		}

		iv_connectImage=(ImageView)findViewById(R.id.img_redOrGreen);
		login = (Button)findViewById(R.id.btn_login);
		update = (Button)findViewById(R.id.btn_update);
		// Both buttons stay hidden until handler1 receives the first server probe result and
		// decides which one to show.
		update.setVisibility(View.GONE);
		login.setVisibility(View.GONE);
		cb_remember = (CheckBox) findViewById(R.id.cb_login_remember);

		// LoadPreferences returns "" for a missing key, so on first run this comparison is false
		// rather than failing.
		if(LoadPreferences(remember,"REMEMBER").equals("yes"))
		{
			cb_remember.setChecked(true);
			edt_username.setText(LoadPreferences(remember,"UID"));
		}

		// The first probe uses the same service as the C1 choice, but unlike url227 it does not
		// clear url or hide anything, since nothing is shown yet.
		final Intent intent = new Intent(Login.this,ConnectionUrl227.class);
		intent.putExtra("handler1",new Messenger(handler1));
		startService(intent);

		RadioGroup radiogrp = (RadioGroup)findViewById(R.id.radioGroup_Url);
		radiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{

			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton selectedButton = (RadioButton) group.findViewById(checkedId);
				// The choice is made by matching the button's label text, so changing the labels
				// in the layout changes which service runs.
				if(selectedButton.getText().equals("C1"))
				{
					url227();
				}
				else if(selectedButton.getText().equals("C2"))
				{
					url170();
				}
			}
		});

		hasGPS = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Below API level 10 a GpsOnService is started. From 10 upward the user is sent to the
		// location settings instead. Nothing happens when GPS is already on or the device has no
		// GPS hardware.
		if (hasGPS)
		{
			if (!isGPSEnabled && Build.VERSION.SDK_INT<10)
			{
				startService(new Intent(getBaseContext(), GpsOnService.class));
			}
			else if (!isGPSEnabled && Build.VERSION.SDK_INT>9)
			{
				showGpsSettingsAlert();
			}
		}

		// Press-and-hold reveal: ACTION_DOWN shows the password in plain text and UP or CANCEL
		// masks it again. Returning true consumes these events, so no click is fired.
		Button button = (Button) findViewById(R.id.showHideBtn);
		button.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View v, MotionEvent event) 
			{
				switch(event.getActionMasked())
				{
				case MotionEvent.ACTION_DOWN:
					edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					edt_password.setInputType(InputType.TYPE_CLASS_TEXT 
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * The dialog is not cancelable, so only its Settings or Cancel button closes it. Settings
	 * opens the system location page and leaves the dialog to the system.
	 */
	public void showGpsSettingsAlert() 
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle("Settings");
		alertDialog.setMessage("Please Turn On Gps Provider.");
		alertDialog.setPositiveButton("Settings",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				
			}
		});

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	/**
	 * url is cleared and login hidden so the old server is not used while the new service probes.
	 * handler1 fills url and shows the controls again when the reply arrives.
	 */
	public void url227()
	{
		url="";
		iv_connectImage.setVisibility(View.GONE);
		login.setVisibility(View.GONE);
		Intent intent = new Intent(Login.this,ConnectionUrl227.class);
		intent.putExtra("handler1",new Messenger(handler1));
		startService(intent);
	}
	public void url170()
	{
		url="";
		iv_connectImage.setVisibility(View.GONE);
		login.setVisibility(View.GONE);
		Intent intent = new Intent(Login.this,ConnectionUrl170.class);
		intent.putExtra("handler1",new Messenger(handler1));
		startService(intent);
	}
	
	public void selectLoginType()
	{
		// The three labels are compared literally in checkUser, so renaming one here changes the
		// login routing.
		List<String> list = new ArrayList<String>();
		list.add("Company");
		list.add("Home");
		list.add("Leave Apply");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list) 
		{
            public View getView(int position, View convertView, ViewGroup parent) 
            {

                View view = super.getView(position, convertView, parent);

                if (view instanceof TextView) 
                {
                	// Items get size 17 text when width is at least 800 and height is over 500,
                	// and size 13 otherwise; the drop-down rows apply the same rule.
                	if(width >=800 && height >500)
                	{
                		((TextView) view).setTextSize(17);
                	}
                	else
                	{
                		((TextView) view).setTextSize(13);
                	}
                }
                ((TextView) view).setSingleLine(false);

                return view;
            }                       
            
 
            public View getDropDownView(int position, View convertView, ViewGroup parent) 
            {
                View view = super.getDropDownView(position, convertView, parent);
                       
                if (view instanceof TextView) 
                {
                	if(width >=800 && height >500)
                	{
                		((TextView) view).setTextSize(17);
                	}
                	else
                	{
                		((TextView) view).setTextSize(13);
                	}
                }
                
                TextView tv = (TextView) view;
                // Drop-down rows also get a grey background, and single-line mode is turned off so
                // long labels wrap.
                tv.setBackgroundColor(Color.parseColor("#7F7F7F"));
                tv.setSingleLine(false);
 
                return view;
            }  
           
		};
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_LoginType.setAdapter(dataAdapter);
		sp_LoginType.setOnItemSelectedListener(new OnItemSelectedListener() 
		{

			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				loginType = parent.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			
			}
		});
	}

	/**
	 * Receives the connection services' replies, which arrive through the Messenger passed in each
	 * service intent, and runs on the main thread so it can change views directly.
	 */
	Handler handler1=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			Bundle data=msg.getData();
			String string=data.getString("Result");
			super.handleMessage(msg);
			// "<status>##<url>", status being FAIL or S_<release version>
			String resultfrmServerArr[] = string.split("##");
			String status=resultfrmServerArr[0];
			// This becomes the base of every later request, and it is stored in preferences as
			// "URL" after a successful login.
			url=resultfrmServerArr[1];

			iv_connectImage.setVisibility(View.VISIBLE);
			// On FAIL the image turns red and login is shown but disabled, so the user can switch
			// servers with the radio group.
			if (status.equals("FAIL"))
			{
				iv_connectImage.setImageResource(R.drawable.red);
				login.setEnabled(false);
				update.setVisibility(View.GONE);
				login.setVisibility(View.VISIBLE);
			}
			else
			{
				// For example, status "S_1.4" gives result "S" and relVerFrmWar "1.4". If
				// versionName is "1.4" login is enabled; if it is "1.3" the update button and a
				// blue image appear and login stays disabled.
				String result2[] = status.split("_");
				result=result2[0];
				relVerFrmWar=result2[1];
				if (result.equals("S"))
				{
					login.setEnabled(true);
					iv_connectImage.setImageResource(R.drawable.green);
					if(versionName.equals(relVerFrmWar))
					{
						update.setVisibility(View.GONE);
						login.setVisibility(View.VISIBLE);
					}
					else
					{
						update.setVisibility(View.VISIBLE);
						login.setVisibility(View.GONE);
						iv_connectImage.setImageResource(R.drawable.blue);
						login.setEnabled(false);

						// A fresh listener is attached on each mismatch reply and replaces the
						// previous one, so one tap starts one download.
						update.setOnClickListener(new OnClickListener()
						{
							public void onClick(View view)
							{
								new DownloadFile().execute(fileURL);
							}
						});
					}
				}
			}
		}
	};

	/**
	 * Fetches the APK on a worker thread, reports whole-number percentages to the progress dialog,
	 * and passes fileURL on success or null on failure to onPostExecute.
	 */
	class DownloadFile extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// showDialog calls onCreateDialog with this id, which builds mProgressDialog;
			// onProgressUpdate depends on it existing.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		@Override
		protected String doInBackground(String... args) 
		{ 
			// If the folder is missing it is created; otherwise any earlier Crm.apk is deleted
			// before the new copy is written.
			new_dir=new File(rootDir+"/Download/");   
			if (!new_dir.exists()) 
			{
				new_dir.mkdirs();
			}
			else
			{
				File file = new File(rootDir+"/Download/Crm.apk");
				if(file.exists())
				{
					file.delete();
				}
			}
			int count;
			try 
			{
				// The task ignores args and reads the fileURL field, which is the same value the
				// update button passes to execute.
				URL url = new URL(fileURL);

				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestMethod("GET");
				httpConnection.setDoOutput(true);

				httpConnection.connect();

				FileOutputStream fileOutput = new FileOutputStream(new File(new_dir,"Crm.apk"));

				InputStream inputStream = httpConnection.getInputStream();

				totalSize = httpConnection.getContentLength();

				byte[] buffer = new byte[1024];

				long total = 0;

				while ((count = inputStream.read(buffer)) > 0) 
				{
					fileOutput.write(buffer, 0, count);

					total += count;

					// The percentage is sent as a string. For example, 51200 bytes read of 204800
					// gives (51200*100)/204800 = 25, which is sent as "25".
					publishProgress(""+(int)((total*100)/totalSize));
				}

				fileOutput.close();
				return fileURL;
			} 
			catch(Exception e)
			{
				// doInBackground runs off the main thread, so the error alert is posted to the UI
				// thread. The method then returns null, and onPostExecute only closes the progress
				// dialog.
				runOnUiThread(new Runnable() { public void run() {
				if(isShown)
				{
					myDialog1.dismiss();
					alert(2);
				}
				else
				{
					alert(2);
				}
				}});
			}

			return null;
		}
		protected void onProgressUpdate(String... progress) 
		{
			// Turns the published string back into the 0–100 value the dialog expects; setMax(100)
			// in onCreateDialog matches this range.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) 
		{
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

			// Open the downloaded APK in the package installer
			if (result != null)
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The installer is opened on the same path the download wrote to, and finish()
				// closes this screen once the installer starts.
				intent.setDataAndType(Uri.fromFile(new File(rootDir+"/Download/Crm.apk")),"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			}
		}

	}
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Downloading file...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * GPS state is re-read on each press. When GPS hardware exists but is off, this branch prompts
	 * and starts listeners, then returns without checking the fields or calling checkUser, so the
	 * user must press again.
	 */
	public void loginButton(View v)
	{
		hasGPS = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (hasGPS && !isGPSEnabled)
		{
			if (Build.VERSION.SDK_INT<10)
			{
				startService(new Intent(getBaseContext(), GpsOnService.class));
			}
			else if (Build.VERSION.SDK_INT>9)
			{
				showGpsSettingsAlert();
			}
			// Updates are delivered later on the main thread, so right after registration this
			// check can only see values from an earlier press. With none, the network provider is
			// tried as well.
			getGpsLocation();
			if((latitude==0.0)&&(longitude==0.0))
			{
				getNetLocation();
			}
		}
		else
		{
			if (!hasGPS)
				getNetLocation();
			else
			{
				getGpsLocation();
				if((latitude==0.0)&&(longitude==0.0))
				{
					getNetLocation();
				}
			}
			// With no listener update yet, the passive provider's last known fix is used. If that
			// location is null, the exception is swallowed and the current latitude and longitude
			// stay as they are.
			if(latLong.equals(""))
			{
				try
				{
					latitude=mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER).getLatitude();
					longitude=mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER).getLongitude();
				}catch(Exception e)
				{
					
				}
			}
			else
			{
				// For example, "12.5;77.6" splits into latitude 12.5 and longitude 77.6.
				String[] latAndLong=latLong.split(";");
				String lat= latAndLong[0];
				String longi= latAndLong[1];
				latitude=Double.parseDouble(lat);
				longitude=Double.parseDouble(longi);
			}
			lati=""+latitude;
			longi=""+longitude;
			String username = edt_username.getText().toString();
			String password = edt_password.getText().toString();

			// The empty-field cases map to alerts 4, 8 and 9. Only when both fields are filled
			// does the request reach checkUser.
			if (username.equals("") && password.equals(""))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					alert(4);
				}
				else
				{
					alert(4);
				}
			}
			else if (!username.equals("") && password.equals(""))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					alert(8);
				}
				else
				{
					alert(8);
				}
			}
			else if (username.equals("") && !password.equals(""))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					alert(9);
				}
				else
				{
					alert(9);
				}
			}
			else 
			{
				checkUser();
			}	
		}
		
	}
	
	/**
	 * Listens only if the network provider is enabled. It removes the previous listener first, so
	 * at most one listener registered here is active.
	 */
	public void getNetLocation()
	{
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		hasNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (hasNetworkEnabled)
		{
			mLocationManager= (LocationManager)getSystemService(LOCATION_SERVICE);
			removeLocationUpdates();
			mLocationListener = new LocationListener()
			{
				public void onLocationChanged(Location location1)
				{
					latitude = location1.getLatitude();
					longitude = location1.getLongitude();
					latLong = latitude+";"+longitude;
				}
				public void onStatusChanged(String provider, int status, Bundle extras) 
				{

				}
				public void onProviderEnabled(String provider) 
				{
				}

				public void onProviderDisabled(String provider) 
				{
				}
			};
			// A minimum time and distance of 0 ask for every update the provider produces; each
			// update overwrites latitude, longitude and latLong.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
		}
	}
	/**
	 * Same as getNetLocation, but it uses the GPS provider and does not check whether that
	 * provider is enabled.
	 */
	public void getGpsLocation()
	{
		mLocationManager= (LocationManager)getSystemService(LOCATION_SERVICE);
		removeLocationUpdates();
		mLocationListener = new LocationListener()
		{
			public void onLocationChanged(Location location1)
			{
				latitude = location1.getLatitude();
				longitude = location1.getLongitude();
				latLong = latitude+";"+longitude;
			}
			public void onStatusChanged(String provider, int status, Bundle extras) 
			{

			}
			public void onProviderEnabled(String provider) 
			{
			}

			public void onProviderDisabled(String provider) 
			{
			}
		};
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
	}
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;
	/**
	 * The null check covers the first call, before any listener has been created; onDestroy also
	 * calls this to stop updates.
	 */
	private void removeLocationUpdates()
	{
		if (mLocationListener != null)
		{
			mLocationManager.removeUpdates(mLocationListener);
		}
	}
	@SuppressWarnings("deprecation")
	public void checkUser()
	{
		String username = edt_username.getText().toString();
		String password = edt_password.getText().toString();

		// Usernames shorter than five characters cannot hold an employee id, so they go straight
		// to alert 3 without a request.
		if(username.length()>=5)
		{
			// The last five characters are the employee id, the rest is the database name
			String empId = username.substring(username.length()-5,username.length());
			// For example, "ACME01234" gives empId "01234" and dbName "ACME".
			dbName = username.substring(0,username.length()-5);
			boolean checkRemember = cb_remember.isChecked();
			String homeLoginCount = "";

			// A checked box saves the full username for the next start. An unchecked box with any
			// input clears the whole "Remember" preference file.
			if (checkRemember && !username.equals(""))
			{
				SavePreferences(remember,"UID", username);
				SavePreferences(remember,"REMEMBER", "yes");
			}
			else if (!checkRemember && (!username.equals("") || !password.equals("")))
			{
				ClearPreferences(remember);
			}

			try
			{
				TelephonyManager telephonyManager =((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
				String imei = null;
				// getImei is tried only when SDK_INT is exactly 28. If the phone-state permission
				// is missing there, the method returns with no message and no request.
				if (Build.VERSION.SDK_INT<=28 && Build.VERSION.SDK_INT>=28)
				{
					if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
					{
						return;
					}
					imei=telephonyManager.getImei();
				}
				// In every other case, or when no IMEI was read, the device's ANDROID_ID is sent
				// instead.
				if (imei==null)
				{
					imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				
				String loginUrl = url+"Login";

				// The values are placed in the array by position: employee id, password, database
				// name, app version, device id, login type.
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(empId);
				jsonArray.put(password);
				jsonArray.put(dbName);
				jsonArray.put(versionName);
				jsonArray.put(imei);
				jsonArray.put(loginType);

				ProgressDialog pd = waitDialog();
				ConnectionHttpUrl connect = new ConnectionHttpUrl();
				ConnectionHttpUrl.doPostRequest check=connect.new doPostRequest(jsonArray,pd);
				// get() blocks the calling main thread until the post finishes; pd is shown in the
				// meantime.
				String result1 = check.execute(loginUrl).get();
				JSONArray jarray = new JSONArray(result1);

				// The first array element is the status: "Exception", "LEAVE", a string containing
				// "SUCCESS", or "FAIL". Any other value leaves the screen unchanged.
				String result = jarray.getString(0);

				if (result.equals("Exception"))
				{
					if(isShown)
					{
						myDialog1.dismiss();
						alert(1);
					}
					else
					{
						alert(1);
					}
				}
				else if(result.equals("LEAVE"))
				{
					if(isShown)
					{
						myDialog1.dismiss();
						alert(7);
					}
					else
					{
						alert(7);
					}
				}
				else if (result.contains("SUCCESS"))
				{
					// Tokens are read in pairs, and the second of the last pair is kept. For
					// "SUCCESS_3" this gives "3". For a bare "SUCCESS", the second nextElement
					// throws, and the catch block shows alert 2.
					StringTokenizer st = new StringTokenizer(result, "_");
					while (st.hasMoreElements())
					{
						st.nextElement();
						homeLoginCount = st.nextElement().toString();
					}

					// A count of 0 with the Company type stops the login with alert 6. Other
					// types, or any non-zero count, continue.
					if(Integer.parseInt(homeLoginCount)==0 && (loginType.equals("Company")|| loginType.equals("Change Vehicle")))
					{
						if(isShown)
						{
							myDialog1.dismiss();
							alert(6);
						}
						else
						{
							alert(6);
						}
					}
					else
					{
						// Leave Apply stores LEAVE as "Direct" and opens the leave screen. Other
						// types also store HomeOrCompany and set LEAVE to "Login", and later
						// screens can read these values from PREF_NAME.
						if(loginType.equals("Leave Apply"))
						{
							myprefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
							Editor edits = myprefs.edit();
							edits.putString("EMPID",empId);
							edits.putString("URL",url);
							edits.putString("LEAVE","Direct"); 
							edits.putString("DBNAME",dbName);
							edits.commit();
							Intent intent = new Intent(this,LeaveApplication.class);
							startActivity(intent);
						}
						else
						{
							myprefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
							Editor edits = myprefs.edit();
							edits.putString("HomeOrCompany",loginType);
							edits.putString("EMPID",empId);
							edits.putString("URL",url);
							edits.putString("LEAVE","Login");
							edits.putString("DBNAME",dbName);
							edits.commit();
							// Home goes straight to the kilometer screen; Company first asks
							// through insertKilometerAlert.
							if (loginType.equals("Home") || loginType.equals("Change Vehicle"))
							{
								Intent i=new Intent(Login.this,Kilometer.class);
								startActivity(i);
							}
							else if (loginType.equals("Company"))
							{
								insertKilometerAlert();
							}
						}
					}
				}
				else if (result.equals("FAIL"))
				{
					if(isShown)
					{
						myDialog1.dismiss();
						alert(3);
					}
					else
					{
						alert(3);
					}
				}
			}
			catch (Exception ex)
			{
				if(isShown)
				{
					myDialog1.dismiss();
					alert(2);
				}
				else
				{
					alert(2);
				}
			}
		}
		else
		{
			if(isShown)
			{
				myDialog1.dismiss();
				alert(3);
			}
			else
			{
				alert(3);
			}
		}
	}
	
	/**
	 * Both buttons finish this activity and then start the next screen with
	 * FLAG_ACTIVITY_CLEAR_TOP. Yes opens the kilometer screen and No opens the menu screen.
	 */
	public void insertKilometerAlert() 
	{
		myDialog = new Dialog(this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.customalert);
		txt_title = (TextView) myDialog.findViewById(R.id.txt_custom_title);
		txt_title.setText("Insert Kilometer Reading?");
		Button yes = (Button) myDialog.findViewById(R.id.btn_alert_yes);
		Button no = (Button) myDialog.findViewById(R.id.btn_alert_no);

		yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(getBaseContext(),Kilometer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Login.this.finish();
				startActivity(intent);
			}
		});
		no.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(getBaseContext(),Menu_Form.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Login.this.finish();
				startActivity(intent);
				myDialog.cancel();
			}
		});
		myDialog.show();
	}
    
	/**
	 * This code ties the request in checkMultiplePermissions to the result branch in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 5;

    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Collects each of location, storage and phone-state permissions that is not yet granted and
     * asks for them in one system request; the answer arrives in onRequestPermissionsResult.
     */
    private void checkMultiplePermissions() 
    {
        if (Build.VERSION.SDK_INT >= 23) 
        {

            List<String> permissionArrayListName = new ArrayList<String>();

            List<String> permissionArrayListCode = new ArrayList<String>();

            String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
            String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            String phoneStatePermission = Manifest.permission.READ_PHONE_STATE;
            
            if (!addPermission(permissionArrayListCode, locationPermission)) 
            {
            	permissionArrayListName.add("GPS");
            }
            
            
            if (!addPermission(permissionArrayListCode, readStoragePermission)) 
            {
            	permissionArrayListName.add("Read Storage");
            }
            
            if (!addPermission(permissionArrayListCode, phoneStatePermission)) 
            {
            	permissionArrayListName.add("Read Contacts");
            }

            if (permissionArrayListCode.size() > 0) 
            {
                requestPermissions(permissionArrayListCode.toArray(new String[permissionArrayListCode.size()]),

                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

            } 

        }
    } 

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is not
     * granted and no rationale is due; it returns true when it is already granted or a rationale
     * should be shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) 
    {

        if (Build.VERSION.SDK_INT >= 23) 
        {

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) 
            {

                permissionsList.add(permission);

                if (!shouldShowRequestPermissionRationale(permission))

                    return false;

            }

        }

        return true;

    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        switch (requestCode) 
        {

        case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

            // All three start as granted, so permissions left out of the request because they were
            // already granted count as granted.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial

            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

            // Fill with results

            for (int i = 0; i < permissions.length; i++) 
            {
            	// The results overwrite the defaults; the two arrays are indexed together.
            	perms.put(permissions[i], grantResults[i]);
            }

            // Check that all three permissions are granted
            if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED 
            	 ) 
            {
                // All Permissions Granted
                return;
            } 
            else 
            {
                // Permission Denied
            	if (Build.VERSION.SDK_INT >= 23)
                {
	            	// Any denied permission shows the toast and closes the login screen.
	            	Toast.makeText(getApplicationContext(),"Please permit all the permissions", Toast.LENGTH_LONG).show();
	            	finish();
                }
            }
            break;
        default:

            super.onRequestPermissionsResult(requestCode, permissions,grantResults);

        }

    }
    
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) 
    {
        // Cancel has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(Login.this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }
    
    
    /**
     * Each call builds a new dialog and stores it in myDialog1. Codes 1–9 choose an icon and text;
     * any other code keeps the layout's defaults. The dialog is not cancelable, so only OK closes
     * it.
     */
    public void alert(int i)
    {
		myDialog1 = new Dialog(this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		ImageView img = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView txt = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
    	switch (i) {
		case 1:
			img.setImageResource(R.drawable.error);
			txt.setText("Please Contact Administrator.");
			break;
		case 2:
			img.setImageResource(R.drawable.error);
			txt.setText("Error...");
			break;
		case 3:
			img.setImageResource(R.drawable.error);
			txt.setText("Incorrect username or password");
			break;
		case 4:
			img.setImageResource(R.drawable.warning);
			txt.setText("Please Enter Username and Password.");
			break;
		case 5:
			img.setImageResource(R.drawable.information);
			txt.setText("Please Update Software.");
			break;
		case 6:
			img.setImageResource(R.drawable.information);
			txt.setText("Do Home Login First.");
			break;
		case 7:
			img.setImageResource(R.drawable.information);
			txt.setText("You Have Take Leave Today.");
			break;
		case 8:
			img.setImageResource(R.drawable.information);
			txt.setText("Please Enter Password.");
			break;
		case 9:
			img.setImageResource(R.drawable.information);
			txt.setText("Please Enter Username.");
			break;
		}
    	Button ok = (Button) myDialog1.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() 
		{

				public void onClick(View v) {

						myDialog1.cancel();
				}
		});
		isShown=true;
		myDialog1.setCancelable(false);
		myDialog1.show();
    }
	
	/**
	 * key1 names the preference file and key2 the entry in it; a missing entry gives "".
	 */
	protected String LoadPreferences(String key1, String key2)
	{
		sharedPreferences = getSharedPreferences(key1,MODE_PRIVATE);
		return sharedPreferences.getString(key2, "");
	}
	protected void ClearPreferences(String key1) 
	{
		// clear() removes every entry in the named file, not just one key; commit writes the
		// change before returning.
		sharedPreferences = getSharedPreferences(key1,MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	
	protected void SavePreferences(String key1, String key2, String value) 
	{
		sharedPreferences = getSharedPreferences(key1, MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key2, value);
		editor.commit();
	}
	
	public ProgressDialog waitDialog()
	{
		// The dialog is shown at once and cannot be cancelled; checkUser passes it to the post
		// request it starts.
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("Please wait...");
		pd.setIndeterminate(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		return pd;
	}
	
	@Override
	protected void onDestroy() {
		System.runFinalization();
		// Stops the last registered location listener so no updates are delivered to this activity
		// after it is destroyed.
		removeLocationUpdates();
		super.onDestroy();
		
	}
	
}
