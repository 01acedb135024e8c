/*
 * Loads the signed-in user's employee list from a web service, shows one checkbox per employee in
 * a table, and posts the present/absent marks back. onCreate reads the employee id, base URL and
 * database name from shared preferences and then calls employeeList, which waits for the POST
 * reply and builds the rows. EmployeeIdList and Cb_PAList are filled together, so index i in each
 * refers to the same employee, and submitDailyAttendance depends on that pairing. Server codes and
 * errors are reported through toast, a modal dialog whose OK button opens Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import connection.ConnectionHttpUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class DailyAttendance extends Activity
{

	/**
	 * Holds the dialog from the latest toast call; isShown becomes true after the first toast and
	 * is never reset, so later dismiss calls act on the most recent dialog.
	 */
	Dialog myDialog1;
	String url,dbName,empId;

	private  boolean isShown=false;
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	/**
	 * Parallel to Cb_PAList: entry i here is the id behind checkbox i there.
	 */
	private List<String>EmployeeIdList=new ArrayList<String>();
	private List<CheckBox>Cb_PAList=new ArrayList<CheckBox>();
	int width,height;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_attendance);

		TextView txt_empId=(TextView)findViewById(R.id.txt_empId);
		
		SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	    empId= prefs.getString("EMPID", "");
	    url= prefs.getString("URL", "");
	    dbName= prefs.getString("DBNAME", "");

		txt_empId.setText(empId);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		height= outMetrics.heightPixels;
		width= outMetrics.widthPixels;
		 
		// Runs the request and table build synchronously inside onCreate.
		employeeList();
		
	}

	public void employeeList()
	{
		try
	    {
			String methodName="Get_Employee";
			String nameSpace = url+methodName;
			
			// Positional payload: user id, database name, then two fixed strings.
			JSONArray ChkList = new JSONArray();
			ChkList.put(empId);
			ChkList.put(dbName);
			ChkList.put("Attendance");
			ChkList.put("Mobile Daily Attendance");
			
			ProgressDialog pd=waitDialog();
			ConnectionHttpUrl ch=new ConnectionHttpUrl();
			// get() blocks the calling thread until the task returns its string; the spinner from
			// waitDialog is handed to the task.
			String strContentIDList = ch.new doPostRequest(ChkList,pd).execute(nameSpace).get(); 


	
			// The reply is a JSON array whose first element is either a status code ("E", "false",
			// "Empty") or the record string.
			strContentIDList = new JSONArray(strContentIDList).getString(0);
			
			
			
			// The codes map to toast types: "E" gives 1, "false" gives 5 and "Empty" gives 3.
			if (strContentIDList.equals("E"))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					toast(1, "Grid");
				}
				else 
				{
					toast(1, "Grid");
			
				}
							
			}
			else if (strContentIDList.equalsIgnoreCase("false"))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					toast(5, "Grid");
				}
				else 
				{
					toast(5, "Grid");
			
				}
							
			}
			
			else if(strContentIDList.equals("Empty"))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					toast(3, "Grid");
				}
				else 
				{
					toast(3, "Grid");
			
				}
							
			}
			else
			{
				TableRow.LayoutParams LayoutParama = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
						1.0f);
				TableLayout layout = (TableLayout) findViewById(R.id.tl_EmployeeList);

				// Child count before any rows are added; the header is added only if the table
				// started empty.
				int tableRows = layout.getChildCount();

				// records are separated by '#', fields (id^name^status) by '^'
				StringTokenizer stk = new StringTokenizer(strContentIDList, "#");
				while (stk.hasMoreElements()) 
				{
					String record = (String) stk.nextElement();
					StringTokenizer str = new StringTokenizer(record, "^");

					// Each pass reads three tokens. For example, "12^Name^P" gives id 12, name
					// "Name" and status P. A record with fewer than three fields throws and is
					// reported as toast 2. A record with six fields runs two passes and adds two
					// rows.
					while (str.hasMoreElements())
					{
						String employeeId = (String) str.nextElement();
						String employeeName = (String) str.nextElement();
						String Status = (String) str.nextElement();
						
					
						
						
						if (tableRows == 0) 
						{
							TableRow tableRow = new TableRow(getApplicationContext());
							tableRow.setWeightSum((float) 1);
							
							TextView txtReceived = new TextView(getApplicationContext());
							txtReceived.setTextColor(Color.parseColor("#000000"));

							txtReceived.setPadding(5, 1, 1, 1);
							txtReceived.setText("Employee Present/Absent");
							txtReceived.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

							txtReceived.setLayoutParams(LayoutParama);
							txtReceived.setBackgroundResource(R.drawable.bg_heading);

							tableRow.addView(txtReceived);

							
							layout.addView(tableRow);
						}
						
						
						TableRow tableRow = new TableRow(getApplicationContext());
						tableRow.setWeightSum((float) 1);
						tableRow.setGravity(Gravity.CENTER);
							
						final CheckBox Cb_PA = new CheckBox(getApplicationContext());
						Cb_PA.setLayoutParams(LayoutParama);
						// The view id is the numeric employee id, so a non-numeric id throws and
						// ends in the catch below.
						Cb_PA.setId(Integer.parseInt(employeeId));
						Cb_PA.setText(employeeName+"(E"+employeeId+")");
						
						EmployeeIdList.add(employeeId);
						Cb_PA.setTextColor(Color.BLACK);
						Cb_PAList.add(Cb_PA);
						
						// "P" locks the box as checked. "A" leaves it clickable and unchecked. Any
						// other status keeps the defaults with no background.
						if(Status.equals("P"))
						{
							Cb_PA.setClickable(false);
							Cb_PA.setChecked(true);
							Cb_PA.setBackgroundResource(R.drawable.bg_present);
						}
						else if(Status.equals("A"))
						{
							Cb_PA.setClickable(true);
							Cb_PA.setChecked(false);
							Cb_PA.setBackgroundResource(R.drawable.bg_absent);
						}
						
						// update the background when the check state changes
						
						Cb_PA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
					        @Override
					        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					        {
					        	if(Cb_PA.isChecked())
					        	{
					        		Cb_PA.setBackgroundResource(R.drawable.bg_present);
					        	}
					        	else
								{
					        		Cb_PA.setBackgroundResource(R.drawable.bg_absent);
								}
					        }
					    });	
						
					
						tableRow.addView(Cb_PA);
						layout.addView(tableRow);
						
		
					}
					// Counting per record keeps the header to a single row.
					tableRows++;
				}
			}
		
		
	
		}
		catch (Exception E) 
		{
			if(isShown)
			{
				myDialog1.dismiss();
				toast(2, "Grid");
			}
			else 
			{
				toast(2, "Grid");
		
			}
		}  
	}

	public void submitDailyAttendance(View V)
	{
		// Returns before the payload is built, so the substring calls below are only reached with
		// at least one employee.
		if(EmployeeIdList.isEmpty())
		{
			if(isShown)
			{
				myDialog1.dismiss();
			}
			toast(3, "Grid");
			return;
		}
		
		String presence="";
		String employeeIds="";
		
		
		// Builds strings with a leading semicolon. For example, ids 12 and 15 with only the first
		// box checked give ";12;15" and ";Y;N".
		for(int i=0; i<EmployeeIdList.size();i++)
		{
			employeeIds=employeeIds+";"+EmployeeIdList.get(i);
		
			if(Cb_PAList.get(i).isChecked())
			{
				presence=presence+";"+"Y";
			} 	
			else
			{
				presence=presence+";"+"N";
			}
		}
		
		// Drops the leading separator, so the example becomes "Y;N" and "12;15".
		String str_presence=presence.substring(1,presence.length());
		String str_employeeIds=employeeIds.substring(1,employeeIds.length());
	
		
		
	
		try
		{
			String methodName="Attendance_Submit";
			String nameSpace = url+methodName;

			// The payload order is user id, row count, presence marks, ids and database name;
			// marks and ids match by position.
			JSONArray ChkList = new JSONArray();
			ChkList.put(empId);
			ChkList.put(Cb_PAList.size());
			ChkList.put(str_presence);
			ChkList.put(str_employeeIds);
			ChkList.put(dbName);
			
			ProgressDialog pd=waitDialog();
			ConnectionHttpUrl ch=new ConnectionHttpUrl();
			String strContentIDList = ch.new doPostRequest(ChkList,pd).execute(nameSpace).get(); 
			
			strContentIDList = new JSONArray(strContentIDList).getString(0);
			
	
			// Any reply other than "E" is shown as a successful submission.
			if(strContentIDList.equals("E"))
			{
				if(isShown)
				{
					myDialog1.dismiss();
					toast(1, "Grid");
				}
				else 
				{
					toast(1, "Grid");
				}
			}
			else
			{
				if(isShown)
				{
					myDialog1.dismiss();
					toast(4, "Grid");
				}
				else 
				{
					toast(4, "Grid");			
				}
			}
		
		}
		catch(Exception E)
		{
			// Request, parse and index failures all end here as toast type 2.
			if(isShown)
			{
				myDialog1.dismiss();
				toast(2, "Grid");
			}
			else 
			{
				toast(2, "Grid");
			}
		}	
	}
	
	/**
	 * Builds a fresh dialog on each call and sets its icon and text by type 1 to 5; any other type
	 * keeps the layout's defaults.
	 */
	public void toast(int toastType,final String exitKey)
	{		
		
		myDialog1=new Dialog(DailyAttendance.this);
		myDialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		
		ImageView toast_img=(ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView textView=(TextView) myDialog1.findViewById(R.id.txt_custom_toast);
		
	   
	switch(toastType)
	    { 
	        case 1: toast_img.setImageResource(R.drawable.error);textView.setText("Please Contact Administrator.");
	            break;         
	              
	        case 2:toast_img.setImageResource(R.drawable.error);textView.setText("Error...");
	        break;
	      		
			case 3:toast_img.setImageResource(R.drawable.information); textView.setText("Employee Not Available.");
		    break;
	        
			case 4:toast_img.setImageResource(R.drawable.success); textView.setText("Data Submitted Successfully");
	        break;
	         
	        
	        case 5:toast_img.setImageResource(R.drawable.error); textView.setText("You Are Not Allowed To Fill This Form.");
	        break;
	      
	   }

	
		
		Button btn_Ok=(Button)myDialog1.findViewById(R.id.btn_ok);
		 
		     
		 	btn_Ok.setOnClickListener(new View.OnClickListener()
		     {
					 @Override
					public void onClick(View v)
					{			
						   // Cancels the dialog. When exitKey is "Grid", which every call site
						   // passes, it then starts Menu_Form without finishing this activity.
						   myDialog1.cancel();
						 
						   if(exitKey.equals("Grid"))
						   {
							Intent intent = new Intent(DailyAttendance.this,Menu_Form.class);
							startActivity(intent);
						   }
					
					}		        		
		     });	

		    // Marked as shown before display so later callers know there is a dialog to dismiss;
		    // it cannot be cancelled with back, only with OK.
		    isShown=true;
		    myDialog1.setCancelable(false);
     	    myDialog1.show();
	}

	public ProgressDialog waitDialog()
	{
		// Shows a non-cancelable spinner at once; the caller passes it to the request task.
		ProgressDialog ringProgressDialog = new ProgressDialog(this);
	    ringProgressDialog.setMessage("Please wait...");
	    ringProgressDialog.setIndeterminate(false);
	    ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    ringProgressDialog.setCancelable(false);
	    ringProgressDialog.show();
		return ringProgressDialog;
	}

	@Override
	public void onBackPressed()
	{
		Intent homeIntent = new Intent();
		homeIntent = new Intent(getBaseContext(),Menu_Form.class);
		Bundle homeBundle = new Bundle();
		// Finishes this screen before opening Menu_Form, so back does not return here.
		finish();
		startActivity(homeIntent);
	
	}
	
}
