/*
 * Shows one employee's kilometer log for a chosen date range as a table. onCreate reads the
 * employee id, base URL and database name from shared preferences and sets both date labels to
 * today. The date buttons open pickers through showDialog and onCreateDialog, and their listeners
 * rewrite the labels. The Show button calls kilometerReport, which posts the labels' text with the
 * stored values, waits for the reply and rebuilds the table from it. Pressing back returns to
 * Menu_Form.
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
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class Km_Report extends Activity{

	
	/**
	 * Set once in onCreate from preferences and sent with every report request; an absent key
	 * yields an empty string.
	 */
	String empId, url, dbName;
	/**
	 * Last date chosen in the From picker, with the month already one-based; only the from
	 * listener writes these.
	 */
	int frmDay, frmMonth, frmYear;
	/**
	 * Today's date, taken in onCreate, with a zero-based month; both pickers open on it.
	 */
	private int pYear, pMonth, pDay;
	Button btn_FromDate, btn_ToDate, btn_show;
	TextView txt_FromDate, txt_ToDate;
	
	/**
	 * i is the row loop index; Count is the record count parsed from the last reply and sizes the
	 * row arrays.
	 */
	int i,Count =0;
	
	TableLayout tl_km_report;
	/**
	 * Sized Count+1 so that index 0 is the header row and rows 1..Count hold the records; the
	 * header's edit texts are locals, so index 0 of the EditText arrays stays empty.
	 */
	TableRow[] tableRow;
	EditText[] edt_date,edt_opening_km,edt_closing_km,edt_total_km;
	
	Dialog myDialog;
	
	/**
	 * Parallel lists with one entry per parsed record, cleared before each reply is parsed so
	 * results never pile up between requests.
	 */
	List<String> DateList = new ArrayList<String>();
    List<String> Opening_kmList = new ArrayList<String>();
    List<String> Closing_kmList = new ArrayList<String>();
    List<String> Total_kmList = new ArrayList<String>();
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.km__report);
		
		tl_km_report = (TableLayout)findViewById(R.id.tl_km_report);
		
		SharedPreferences loginPref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = loginPref.getString("EMPID", "");
		url = loginPref.getString("URL", "");
		dbName = loginPref.getString("DBNAME", "");
		
		btn_FromDate = (Button) findViewById(R.id.btn_From);
		btn_ToDate = (Button) findViewById(R.id.btn_To);
		
		txt_FromDate = (TextView) findViewById(R.id.txt_From);
		txt_ToDate = (TextView) findViewById(R.id.txt_To);
		
		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH); 
		
		// The pattern pads to two digits, so day 5 becomes "05" and the labels read dd/MM/yyyy.
		NumberFormat f = new DecimalFormat("#00");
		
		// Calendar.MONTH is zero-based, hence the +1; this label text is sent to the server
		// unchanged.
		txt_FromDate.setText(f.format(pDay)+"/"+f.format((pMonth+1))+"/"+pYear);
		txt_ToDate.setText(f.format(pDay)+"/"+f.format((pMonth+1))+"/"+pYear);
		
		btn_show = (Button)findViewById(R.id.btn_Show);
		btn_show.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				kilometerReport();
			}
		});
	}
	
	public void kilometerReport()
	{
		try 
		{
			// Clears the old table first, so a failed or empty request leaves no stale rows
			// behind.
			tl_km_report.removeAllViews();
			String fdate = txt_FromDate.getText().toString();
			String Tdate = txt_ToDate.getText().toString();
			// The stored URL is concatenated directly, so it must already end with its own
			// separator.
			String KilometerReport = url + "Km_Report";
			JSONArray array = new JSONArray();
			// The server reads the parameters by position: database name, from date, to date,
			// employee id.
			array.put(dbName);
			array.put(fdate);
			array.put(Tdate);
			array.put(empId);
		
			ConnectionHttpUrl connection = new ConnectionHttpUrl();
			ConnectionHttpUrl.doPostRequest post = connection.new doPostRequest(array, null);
			AsyncTask<String, Void, String> task = post.execute(KilometerReport);
			// get() waits on the calling thread until the post finishes; the reply is a JSON array
			// whose first string carries the status or the data.
			String str = task.get();
			JSONArray json = new JSONArray(str);
			String result = json.getString(0);
			
			System.out.println("===>"+result);
			
			// "E" and "Empty" are status words from the server; any other text is treated as
			// report data.
			if(result.equals("E"))
			{
				Toast.makeText(getApplicationContext(), "Please contact administrator", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("Empty"))
			{
				Toast.makeText(getApplicationContext(), "Data not available.", Toast.LENGTH_SHORT).show();
			}
			else if(!result.equals("Empty"))
			{
				// Data has the form records::count, for example "\nd#100#150#50::1" gives the
				// records text and Count 1; a missing "::" or a non-numeric count throws and
				// reaches the catch below.
				String[] recordsAndCount = result.split("::");
				String records= recordsAndCount[0];
				Count = Integer.parseInt(recordsAndCount[1]);
				
				DateList.clear();
				Opening_kmList.clear();
				Closing_kmList.clear();
				Total_kmList.clear();
				
				for (int c=1; c<=Count; c++)
				{
					String[] lines = records.split("\n");
					
					// Each line holds date, opening, closing and total separated by '#';
					// StringTokenizer drops empty fields, so a blank field shifts the later
					// values, and a line with fewer than four tokens throws.
					StringTokenizer chunk = new StringTokenizer(lines[c],"#");
					// Reads four tokens per pass, so a line with eight tokens adds two records.
					while(chunk.hasMoreElements())
					{
						String Date = chunk.nextElement().toString();
						String openingKm = chunk.nextElement().toString();
						String closingKm = chunk.nextElement().toString();
						String totalKm = chunk.nextElement().toString();
						
						
						
						DateList.add(Date);
						Opening_kmList.add(openingKm);
						Closing_kmList.add(closingKm);
						Total_kmList.add(totalKm);
						
						
					}
				}
				
				//tablerow programmatically								
				tl_km_report.removeAllViews();
				tableRow = new TableRow[Count+1];
				edt_date = new EditText[Count+1];
				edt_opening_km = new EditText[Count+1];
				edt_closing_km = new EditText[Count+1];
				edt_total_km = new EditText[Count+1];	
				
				//edittext with headers
						
		    	tableRow[0] = new TableRow(this);
		    	tableRow[0].setGravity(Gravity.CENTER);
		    	EditText edt_date_header = new EditText(this);
		    	edt_date_header.setGravity(Gravity.CENTER);
		    	EditText edt_opening_km_header = new EditText(this);
		    	EditText edt_closing_km_header = new EditText(this);
		    	EditText edt_total_km_header = new EditText(this);
		    	
		    	
		    	edt_date_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
		    	edt_opening_km_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
		    	edt_closing_km_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
		    	edt_total_km_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_whiteborder));
		    	
		    	edt_date_header.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    	edt_opening_km_header.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    	edt_closing_km_header.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    	edt_total_km_header.setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    	
		    	edt_date_header.setPadding(10,10,10,10);
		    	edt_opening_km_header.setPadding(10,10,10,10);
		    	edt_closing_km_header.setPadding(10,10,10,10);
		    	edt_total_km_header.setPadding(10,10,10,10);
		    	
		    	// Focus is turned off so these EditTexts act as read-only cells.
		    	edt_date_header.setFocusable(false);
		    	edt_opening_km_header.setFocusable(false);
		    	edt_closing_km_header.setFocusable(false);
		    	edt_total_km_header.setFocusable(false);
		    		
		    	edt_date_header.setText("Date");
		    	edt_opening_km_header.setText("Opening Km");
		    	edt_closing_km_header.setText("Closing Km");
		    	edt_total_km_header.setText("Total Km");
		    	
		    			    	
		    	tableRow[0].addView(edt_date_header);
		    	tableRow[0].addView(edt_opening_km_header);
		    	tableRow[0].addView(edt_closing_km_header);
		    	tableRow[0].addView(edt_total_km_header);
		    	
		    	tl_km_report.addView(tableRow[0]);
		    	int z = 0;
		    	
		    	for (i = 1; i <= Count; i++)
				{
		    		// Rows start at 1 because of the header, while the lists start at 0, so row i
		    		// shows list entry i-1.
		    		z = i-1;
		    		
		    		tableRow[i] = new TableRow(this);
		    		tableRow[i].setGravity(Gravity.CENTER);
		    		edt_date[i] = new EditText(this);
		    		edt_opening_km[i] = new EditText(this);
		    		edt_closing_km[i] = new EditText(this);
		    		edt_total_km[i] = new EditText(this);
		    		
		    		edt_date[i].setFocusable(false);
		    		edt_opening_km[i].setFocusable(false);
		    		edt_closing_km[i].setFocusable(false);
		    		edt_total_km[i].setFocusable(false);
		    		
		    		
		    		edt_date[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    		edt_opening_km[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    		edt_closing_km[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    		edt_total_km[i].setTextAppearance(getApplicationContext(), R.dimen.textSizeSmall);
		    		
		    		edt_date[i].setText(DateList.get(z));
		    		edt_opening_km[i].setText(Opening_kmList.get(z));
		    		edt_closing_km[i].setText(Closing_kmList.get(z));
		    		edt_total_km[i].setText(Total_kmList.get(z));
		    		
		    		tableRow[i].addView(edt_date[i]);
		    		tableRow[i].addView(edt_opening_km[i]);
		    		tableRow[i].addView(edt_closing_km[i]);
		    		tableRow[i].addView(edt_total_km[i]);
		    		
					tl_km_report.addView(tableRow[i]);
			
				}
				
			}
		} 
		catch (Exception e) 
		{
			// Any failure in the request, parsing or table building lands here and shows the
			// exception message; rows already added stay on screen.
			Toast.makeText(getApplicationContext(), "In Exception "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
	 /**
	  * Kept as a field so that the button listeners, created before the dialog exists, can cancel
	  * it once create() has assigned it.
	  */
	 AlertDialog alertDialog = null;
	/**
	 * Asks for confirmation and, on Yes, places a call to contactNo through ACTION_CALL with a
	 * tel: URI; storeName only appears in the message.
	 */
	public void giveDialAlert(final String contactNo,String storeName)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Km_Report.this);
		alertDialogBuilder.setMessage("Do yo want to call "+storeName+"?");
		
		 alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()                                                                       
         {
             public void onClick(DialogInterface dialog, int which) 
             {
            	 	alertDialog.cancel();
            	 	Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+contactNo));
					startActivity(callIntent);
             }           
         });
		 alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()                                                                       
         {
             public void onClick(DialogInterface dialog, int which) 
             {
            	 alertDialog.cancel();
             }           
         });
		 
		 alertDialog = alertDialogBuilder.create();
         alertDialog.show();
	}
	public void from_DateButton(View vw) 
    {
    	// The ID selects the From picker in onCreateDialog.
    	showDialog(FROM_DATE_DIALOG_ID);
	}
    public void to_DateButton(View vw) 
    {
    	showDialog(TO_DATE_DIALOG_ID);
	}
    
    /**
     * Both pickers start at the date taken in onCreate, not at the label's current text; any other
     * id gets null.
     */
    protected Dialog onCreateDialog(int id) 
    {
        switch (id) 
         {
            case FROM_DATE_DIALOG_ID:  return new DatePickerDialog(this, fromDateSetListener, pYear, pMonth, pDay);
            case TO_DATE_DIALOG_ID:  return new DatePickerDialog(this, toDateSetListener, pYear, pMonth, pDay);
         }
        return null;
    }
    
    private DatePickerDialog.OnDateSetListener fromDateSetListener =  new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
         {
        	// Copies the picked date into the frm fields, adding 1 to the zero-based month, then
        	// formats it into the From label the same way onCreate does.
        	NumberFormat f = new DecimalFormat("#00");
        	frmDay = dayOfMonth;
			frmMonth = (monthOfYear+1);
			frmYear = year;
			txt_FromDate.setText(f.format(frmDay)+"/"+f.format(frmMonth)+"/"+frmYear);
        }
    };
    private DatePickerDialog.OnDateSetListener toDateSetListener =  new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
         {
        	NumberFormat f = new DecimalFormat("#00");
        	// Uses the same dd/MM/yyyy layout as the From label but stores no fields.
        	txt_ToDate.setText(""+f.format(dayOfMonth)+"/"+f.format(monthOfYear + 1)+"/"+year);
        }
    };

    /**
     * Multiplies by the screen density; for example 10dp at density 2.0 gives 20px.
     */
    public float pxFromDp(final float dp) {
	    return dp * getResources().getDisplayMetrics().density;
	}
    
	/**
	 * Calls callNo immediately, with no confirmation, unlike giveDialAlert.
	 */
	public void Yes(String callNo) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+callNo));
		startActivity(callIntent);
		
	}
	
	/**
	 * Request codes passed to showDialog and matched in onCreateDialog; the two must stay
	 * distinct.
	 */
	static final int FROM_DATE_DIALOG_ID = 0;
	static final int TO_DATE_DIALOG_ID = 1;
	/**
	 * Name of the preferences file that onCreate reads the login values from.
	 */
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";

	 
		/**
		 * Closes this screen and starts Menu_Form with FLAG_ACTIVITY_CLEAR_TOP, so an existing
		 * Menu_Form in the back stack comes forward and the activities above it are removed.
		 */
		@Override
		   public void onBackPressed() {
		      Intent intent = new Intent();
		      intent.setClass(getBaseContext(), Menu_Form.class);
		      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      finish();
		      startActivity(intent);
		   }
	
	
}
