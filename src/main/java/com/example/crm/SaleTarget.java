/*
 * Screen where an employee sets target quantities per product for a sale period and date range,
 * and submits, reloads, updates or deletes them through HTTP POST calls to endpoints appended to a
 * stored base URL. onCreate reads preferences, puts today's date on both date buttons and calls
 * get_PeriodList, which first builds the product grid through get_ProductList and then fills the
 * period spinner. Choosing a period or a date recomputes the to date and the inclusive day count.
 * get opens a dialog of saved entries, and dialogOkButton loads one into the grid and switches the
 * screen from Submit to Update/Delete. The three row-indexed lists, insertedSaleTargetId and
 * myDialog1 are shared by these paths, and toast reports every outcome.
 */
package com.example.crm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import connection.ConnectionHttpUrl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class SaleTarget extends Activity{
	
	/**
	 * Dialog ids handed to showDialog and resolved in onCreateDialog.
	 */
	static final int FROM_DATE_DIALOG_ID = 0;
	static final int TO_DATE_DIALOG_ID = 1;
	
	/**
	 * SharedPreferences file from which onCreate reads the employee id, base URL, entry mode and
	 * database name.
	 */
	public final static String PREF_NAME = "PEOPLE_PREFERENCES";
	/**
	 * url is a base prefix that each request extends with an endpoint name; leaveFrom decides
	 * where toast's OK button returns: "Direct" goes to Login, anything else to Menu_Form.
	 */
	String url,empId,leaveFrom,dbName;
	
	Button btn_FromDate,btn_ToDate,btn_Submit,btn_Get,btn_Update,btn_Delete;
	Dialog myDialog1;
	/**
	 * selectedPeriodId and selectedPeriodName are set by the period spinner; url1 holds the last
	 * full request URL; insertedSaleTargetId is the saved entry chosen in the get dialog, which
	 * update and delete send.
	 */
	String selectedPeriodId,selectedPeriodName,url1,insertedSaleTargetId;
	Spinner sp_Period;
	TextView txt_totDays;
	TableLayout tl_saleTarget;
	/**
	 * Three lists filled together, one entry per grid row in get_ProductList, so index i in each
	 * refers to the same product; submit, update and dialogOkButton depend on that alignment.
	 */
	ArrayList<EditText> Edt_QtyList = new ArrayList<EditText>();
	ArrayList<String> ProductUnitList = new ArrayList<String>();
	ArrayList<String> ProductIdList = new ArrayList<String>();
	/**
	 * frm* keep the last picked from date with a 1-based month; height and width are display
	 * pixels used to choose spinner text sizes.
	 */
	int frmYear,frmMonth,frmDay,height,width,inputHeight,nameHeight;
	/**
	 * Sum of every entered quantity, zeroed at the start of submit and update before the rows are
	 * read.
	 */
	float floatTotalQty;
	TableRow tr_Buttons;
	EditText edt_contact,edt_address,edt_reason;
	
	/**
	 * Today's date taken in onCreate, month zero-based as Calendar returns it; both date pickers
	 * open on it and placeholder resets write it back.
	 */
	private  int pYear,pMonth,pDay;
	/**
	 * Turns true after the first toast; from then on each result path dismisses the previous
	 * myDialog1 before showing a new one.
	 */
	private boolean isShown=false;
	/**
	 * Dialog built by get to pick a saved entry; its OK button's listener is attached by
	 * dialogOkButton.
	 */
	Dialog getData_Dialog;
	Button btn_dig_Ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_target);
		
		btn_FromDate = (Button) findViewById(R.id.btn_saleTarget_From);
		btn_ToDate = (Button) findViewById(R.id.btn_saleTarget_To);
		btn_Submit = (Button) findViewById(R.id.btn_saleTarget_submit);
		btn_Get = (Button) findViewById(R.id.btn_saleTarget_get);
		btn_Update = (Button) findViewById(R.id.btn_saleTarget_update);
		btn_Delete = (Button) findViewById(R.id.btn_saleTarget_delete);
		tr_Buttons = (TableRow) findViewById(R.id.tr_saleTarget_buttons);
		txt_totDays = (TextView) findViewById(R.id.txt_saleTarget_totalDays);
		
		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = settings.getString("EMPID", "");
		url = settings.getString("URL","");
		leaveFrom = settings.getString("LEAVE","");
		dbName = settings.getString("DBNAME","");
		
		sp_Period = (Spinner) findViewById(R.id.sp_saleTarget_Period);
		tl_saleTarget = (TableLayout) findViewById(R.id.tl_saleTarget);
		
		TextView txt_EmpId = (TextView) findViewById(R.id.txt_empId);
		txt_EmpId.setText(empId);
		
		// Captured once, so a screen left open past midnight keeps the earlier day as "today".
		Calendar dt = Calendar.getInstance();	
		pYear = dt.get(Calendar.YEAR);
		pMonth = dt.get(Calendar.MONTH);
		pDay = dt.get(Calendar.DAY_OF_MONTH);
		
		NumberFormat nf1 = new DecimalFormat("#00");
		// "#00" pads to two digits, so day 5 of month index 2 shows as 05/03/year, the dd/MM/yyyy
		// shape the day calculations parse back; pMonth+1 turns the zero-based month into a
		// calendar month.
		btn_FromDate.setText(nf1.format(pDay)+"/"+nf1.format(pMonth+1)+"/"+pYear);
		btn_ToDate.setText(nf1.format(pDay)+"/"+nf1.format(pMonth+1)+"/"+pYear);
		// Equal from and to dates count as one day, matching the inclusive +1 in the day
		// calculations.
		txt_totDays.setText("1");
		
		// Pixel size of the default display, compared against 800 by 500 in the spinner adapters.
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		
		// Also builds the product grid, because get_PeriodList calls get_ProductList before
		// requesting periods.
		get_PeriodList();
		
	}
	
	/**
	 * Fills sp_Period from the server. The lists start with the placeholder "Select" paired with
	 * id "-1", so a spinner position indexes both lists directly; the product grid is requested
	 * first and stays on screen even if the period request then fails.
	 */
	public void get_PeriodList(){
		try
		{
			final ArrayList<String> PeriodNameList = new ArrayList<String>();
			final ArrayList<String> PeriodIdList = new ArrayList<String>();
			PeriodNameList.add("Select");				
			PeriodIdList.add("-1");
			get_ProductList();
			
			url1 = url+"Get_PeriodList";
			
			final JSONArray get_PeriodList = new JSONArray();
			get_PeriodList.put(empId);
			get_PeriodList.put(dbName);
			
			ConnectionHttpUrl pl = new ConnectionHttpUrl();
			// Posts [empId, dbName] to Get_PeriodList; the reply is parsed as a JSON array and
			// only its first element is read.
			String PeriodResult = pl.new doPostRequest( get_PeriodList, null ).execute( url1 ).get();
			JSONArray PeriodArr = new JSONArray( PeriodResult );
			String periodResult = PeriodArr.getString(0);

			// "E" shows the contact-administrator message, "false" the not-allowed message and
			// "Empty" the no-data message; all pass "Grid", so dismissing them leaves the screen.
			if(periodResult.equals("E"))
			{
				if(isShown){
					myDialog1.dismiss();
					toast(6,"Grid");
				}else{
					toast(6,"Grid");
				}
			}else if(periodResult.equalsIgnoreCase("false"))
			{
				if(isShown){
					myDialog1.dismiss();
					toast(3,"Grid");
				}else{
					toast(3,"Grid");
				}
			}else if(periodResult.equalsIgnoreCase("Empty"))
			{
				if(isShown){
					myDialog1.dismiss();
					toast(4,"Grid");
				}else{
					toast(4,"Grid");
				}
			}
			else
			{			
				// Records are separated by '#', fields within a record by '^'
				StringTokenizer st = new StringTokenizer (periodResult,"#");
				while(st.hasMoreElements())
				{					
					String res = st.nextElement().toString();	
					StringTokenizer stt = new StringTokenizer (res,"^");
					// Each record gives id then name; a record missing its second field makes
					// nextElement throw, which ends in the catch with message 2. Example
					// "3^Monthly#4^Weekly" yields ids [-1, 3, 4] and names [Select, Monthly,
					// Weekly].
					while(stt.hasMoreElements())
					{							
						String PeriodId = stt.nextElement().toString();
						String PeriodName = stt.nextElement().toString();
						PeriodIdList.add(PeriodId);
						PeriodNameList.add(PeriodName);
					}
				}				
				 // Spinner items use text size 17 on displays at least 800 px wide and over 500 px
				 // high, else 13.
				 @SuppressWarnings("unchecked")
				ArrayAdapter<String> PeriodAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,PeriodNameList){
					  public View getView(int position, View convertView, ViewGroup parent)
					  {
					   View v = super.getView(position, convertView, parent);
					   if(v instanceof TextView)
					   {
					    if(width >= 800 && height > 500)
						   {
							   ((TextView) v).setTextSize(17);
						   }
						   else{
							   ((TextView) v).setTextSize(13);
						   }
					   } 
					   return v;
					  }
					  
					  public View getDropDownView(int position, View convertView, ViewGroup parent)
					  {
					   View v =super.getDropDownView(position, convertView,parent);
					   if(v instanceof TextView){
						   if(width >= 800 && height > 500)
						   {
							   ((TextView) v).setTextSize(17);
						   }
						   else{
							   ((TextView) v).setTextSize(13);
						   }
					   }
							
					   // Drop-down rows are drawn as white text on black regardless of the device
					   // theme.
					   TextView tv = (TextView) v;
					   tv.setBackgroundColor(Color.parseColor("#000000"));
					   tv.setTextColor(Color.parseColor("#ffffff"));
					   return v;
					  }
					 };
				
				PeriodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Period.setAdapter(PeriodAdapter);				
				sp_Period.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							
							selectedPeriodId = PeriodIdList.get(position);
							selectedPeriodName = PeriodNameList.get(position);
							
							// The placeholder resets the to date to today and lets the user pick
							// it; a real period locks the to-date button and lets the server
							// derive the end date from the from date.
							if(selectedPeriodName.equals("Select")){
								NumberFormat nf1 = new DecimalFormat("#00");
								                                  
		                        btn_ToDate.setText(nf1.format(pDay)+"/"+nf1.format(pMonth+1)+"/"+pYear);
		                        btn_ToDate.setEnabled(true);
							}else{
								btn_ToDate.setEnabled(false);
								get_ToDate();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});						
			}	
		}catch (Exception e){
			// Any exception, including a network or JSON failure, shows the generic error and
			// leaves the screen on OK.
			if(isShown){
				myDialog1.dismiss();
				toast(2,"Grid");
			}else{
				toast(2,"Grid");
			}
		}
	}
	
	/**
	 * Asks the server for the end date of selectedPeriodId starting at the from-date label, writes
	 * it to the to-date button and recomputes the inclusive day count.
	 */
	public void get_ToDate(){		
		try{			
			// Skips the request while the from button shows its placeholder label.
			if(btn_FromDate.getText().toString().equals("From")){
				if(isShown){
					myDialog1.dismiss();
					toast(1,"Same");
				}else{
					toast(1,"Same");
				}
			}else{			
				url1 = url+"Get_ToDate";				
				final String fromDate = btn_FromDate.getText().toString();
						
				final JSONArray get_ToDate = new JSONArray();
				// Order is dbName, period id, from date; unlike the other requests this one does
				// not start with empId.
				get_ToDate.put(dbName);
				get_ToDate.put(selectedPeriodId);
				get_ToDate.put(fromDate);
				
				ConnectionHttpUrl ch1 = new ConnectionHttpUrl();
				String todate = ch1.new doPostRequest( get_ToDate, null ).execute( url1 ).get();
				JSONArray jSon1 = new JSONArray( todate );
				String getToDate = jSon1.getString(0);
				
				if(getToDate.equals("E"))
				{
					if(isShown){
						myDialog1.dismiss();
						toast(6,"Grid");
					}else{
						toast(6,"Grid");
					}
				}else{	
					// The reply is displayed as is and then parsed as dd/MM/yyyy; a reply in
					// another shape ends in the inner catch with message 2.
					btn_ToDate.setText(getToDate);
					
					try{
						SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
						Date d = null,d1 = null;
						
						d = format.parse(btn_FromDate.getText().toString());												
				        d1 = format.parse(btn_ToDate.getText().toString());
				        
				        long diff = d1.getTime() - d.getTime();					   
						// Dividing by 86,400,000.0 ms and rounding absorbs a day an hour shorter
						// or longer, and +1 makes the count inclusive. Example: a 345,600,000 ms
						// gap gives 4.0, so 5 days; a gap one hour short gives 3.958, which still
						// rounds to 4.
						long tDays = Math.round(diff / (1000 * 60 * 60 * 24.0))+1;
					   
					    txt_totDays.setText(""+tDays);
				    }catch (Exception e){						
				    	if(isShown){
				    		myDialog1.dismiss();
				    		toast(2,"Grid"); 
						}else{
							toast(2,"Grid"); 
						}
				    }
				}
			}  
		}catch (Exception e){ 
			if(isShown){
	    		myDialog1.dismiss();
	    		toast(2,"Grid"); 
			}else{
				toast(2,"Grid"); 
			} 
	    }
	}
	
	/**
	 * Requests the "SaleTarget" product list and appends a heading row plus one row per product to
	 * tl_saleTarget, each with a quantity field starting at "0". Rows are added, not replaced, and
	 * each row adds one entry to each of the three row-indexed lists.
	 */
	public void get_ProductList(){
		try
		{		
			url1 = url+"ProductList";
			
			final JSONArray get_ProductList = new JSONArray();
			get_ProductList.put(dbName);
			get_ProductList.put("SaleTarget");
			
			ConnectionHttpUrl prl = new ConnectionHttpUrl();
			String productResult = prl.new doPostRequest( get_ProductList, null ).execute( url1 ).get();
			JSONArray productArr = new JSONArray( productResult );
			String productList = productArr.getString(0);
			
			if(productList.equals("E"))
			{
				if(isShown){
					myDialog1.dismiss();
					toast(6,"Grid");
				}else{
					toast(6,"Grid");
				}
			}else if(!productList.equals("Empty")){	

				// Weights 1.4, 0.6 and 0.5 add up to the 2.5 weightSum set on every row, splitting
				// width about 56%, 24% and 20%; these three param objects are shared by all rows.
				TableRow.LayoutParams param_Name = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,1.4f);
				TableRow.LayoutParams param_Qty = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,0.6f);
				TableRow.LayoutParams param_Unit = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,0.5f);
				
				TableRow tr_Heading = new TableRow(getApplicationContext());
				tr_Heading.setWeightSum(2.5f);
				
				TextView name = new TextView(getApplicationContext());
				name.setTextColor(Color.parseColor("#000000"));
				name.setPadding(1, 1, 1, 1);
				name.setText("Name");
				name.setGravity(Gravity.CENTER);
				name.setLayoutParams(param_Name);
				name.setBackgroundResource(R.drawable.bg_heading);
				name.setTextSize(pxFromDp(8));
				
				TextView qty = new TextView(getApplicationContext());
				qty.setTextColor(Color.parseColor("#000000"));
				qty.setPadding(1, 1, 1, 1);
				qty.setText("Quantity");
				qty.setGravity(Gravity.CENTER);
				qty.setLayoutParams(param_Qty);
				qty.setBackgroundResource(R.drawable.bg_heading);
				qty.setTextSize(pxFromDp(8));
				
				TextView unit = new TextView(getApplicationContext());
				unit.setTextColor(Color.parseColor("#000000"));
				unit.setPadding(1, 1, 1, 1);
				unit.setText("Unit");
				unit.setGravity(Gravity.CENTER);
				unit.setLayoutParams(param_Unit);
				unit.setBackgroundResource(R.drawable.bg_heading);
				unit.setTextSize(pxFromDp(8));

				tr_Heading.addView(name);
				tr_Heading.addView(qty);
				tr_Heading.addView(unit);
				
				tl_saleTarget.addView(tr_Heading);
				
				// Each product record holds name^id^unit
				StringTokenizer st = new StringTokenizer (productList,"#");
				while(st.hasMoreElements())
				{					
					String res = st.nextElement().toString();	
					StringTokenizer stt = new StringTokenizer (res,"^");
					// Three fields per record: name, id, unit; a shorter record throws and ends
					// with message 2, keeping the rows already added.
					while(stt.hasMoreElements())
					{							
						final String productName = stt.nextElement().toString();
						String productId = stt.nextElement().toString();
						final String productUnit = stt.nextElement().toString();
						
						// Added in the same order as Edt_QtyList below, keeping index i aligned
						// across the three lists.
						ProductUnitList.add(productUnit);
						ProductIdList.add(productId);
											
						TableRow tr_Data = new TableRow(getApplicationContext());
						tr_Data.setWeightSum(2.5f);
						
						TextView name_value = new TextView(getApplicationContext());
						name_value.setTextColor(Color.parseColor("#000000"));
						name_value.setPadding(1, 1, 1, 1);
						name_value.setText(productName);
						name_value.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);						
						name_value.setLayoutParams(param_Name);
						name_value.setBackgroundResource(R.drawable.bg_present);
						name_value.setTextSize(pxFromDp(8));
						
						EditText qty_value = new EditText(getApplicationContext());
						qty_value.setTextColor(Color.parseColor("#000000"));
						qty_value.setPadding(1, 15, 1, 15);					
						qty_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						qty_value.setText("0");
						qty_value.setGravity(Gravity.CENTER);						
						qty_value.setLayoutParams(param_Qty);
						qty_value.setBackgroundResource(R.drawable.bg_present);	
						qty_value.setTextSize(pxFromDp(8));
						qty_value.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10,3)});
						
						Edt_QtyList.add(qty_value);
						
						// Selecting the whole text on each focus change lets a typed value replace
						// the default "0" instead of being added to it.
						qty_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				            public void onFocusChange(View v, boolean hasFocus) {
				                  ((EditText)v).selectAll();
				           }
				        });
						
						TextView unit_value = new TextView(getApplicationContext());
						unit_value.setTextColor(Color.parseColor("#000000"));
						unit_value.setPadding(1, 1, 1, 1);
						unit_value.setText(productUnit);
						unit_value.setBackgroundResource(R.drawable.bg_present);						
						unit_value.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
						unit_value.setLayoutParams(param_Unit);
						unit_value.setTextSize(pxFromDp(8));
						
						tr_Data.addView(name_value);
						tr_Data.addView(qty_value);	
						tr_Data.addView(unit_value);
						
						tl_saleTarget.addView(tr_Data);						
					}
				}	
			}
		}catch (Exception e){
			if(isShown){
				myDialog1.dismiss();
				toast(2,"Grid");
			}else{
				toast(2,"Grid");
			}
		}
	}
	
	public void from_DateButton(View v) {
		// showDialog builds each picker through onCreateDialog on first use and reuses it
		// afterwards, so later openings show the last picked date rather than today.
		showDialog(FROM_DATE_DIALOG_ID);
	}

	public void to_DateButton(View v) {
		showDialog(TO_DATE_DIALOG_ID);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers start on the date captured in onCreate; any other id returns null.
		switch (id) {
			case FROM_DATE_DIALOG_ID:
					return new DatePickerDialog(this, fromDateSetListener,pYear,pMonth,pDay);
			case TO_DATE_DIALOG_ID:
					return new DatePickerDialog(this, toDateSetListener,pYear,pMonth,pDay);
		}
		return null;
	}
	
	private DatePickerDialog.OnDateSetListener fromDateSetListener =
		    new DatePickerDialog.OnDateSetListener() {

		        // DatePicker months are zero-based, hence smonth + 1 before formatting.
		        public void onDateSet(DatePicker view, int syear, int smonth, int sday) {						
					NumberFormat nf1 = new DecimalFormat("#00");
		           
					frmDay = sday;
					frmMonth = smonth + 1;
					frmYear = syear;
															
					btn_FromDate.setText(nf1.format(frmDay)+"/"+nf1.format(frmMonth)+"/"+frmYear);	
					
					// With the placeholder period the to date goes back to today; with a real
					// period get_ToDate fetches a new end date and already sets the day count,
					// which the block below recomputes from the same labels.
					if(selectedPeriodName.equals("Select")){
						btn_ToDate.setText(nf1.format(pDay)+"/"+nf1.format(pMonth+1)+"/"+pYear);
					}else{
						get_ToDate();
					}	
					
					final String fDate = btn_FromDate.getText().toString();
		        	final String tDate = btn_ToDate.getText().toString();
		        	// Runs only when neither button shows its placeholder label.
		        	if(!fDate.equals("From") && !tDate.equals("To")){
		        		try{						
							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
							Date d = null,d1 = null;
							
							d = format.parse(fDate);												
					        d1 = format.parse(tDate);
					        
					        // A to date before the from date makes diff negative; one day earlier
					        // gives -1 + 1 = 0 days, which submit rejects with message 11.
					        long diff = d1.getTime() - d.getTime();					   
							long tDays = Math.round(diff / (1000 * 60 * 60 * 24.0))+1;
						   
						    txt_totDays.setText(""+tDays);
					    }catch (Exception e){	
					    	if(isShown){
					    		myDialog1.dismiss();
					    		toast(2,"Grid"); 
							}else{
								toast(2,"Grid"); 
							}
					    }
		        	}
		        }

		    };

	private DatePickerDialog.OnDateSetListener toDateSetListener =
		    new DatePickerDialog.OnDateSetListener() {

		        // Reached through the to-date button, which the period listener enables only for
		        // the placeholder period.
		        public void onDateSet(DatePicker view, int syear, int smonth, int sday) {

		        	NumberFormat nf1 = new DecimalFormat("#00");
		           	
		        	int todDay = sday;
		        	int todMonth = smonth+1; 
		        	int todYear = syear;
					
		        	btn_ToDate.setText(nf1.format(todDay)+"/"+nf1.format(todMonth)+"/"+todYear);					
		        	
		        	final String fDate = btn_FromDate.getText().toString();
		        	final String tDate = btn_ToDate.getText().toString();
		        	
		        	if(!fDate.equals("From") && !tDate.equals("To")){
		        		try{						
							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
							Date d = null,d1 = null;
							
							d = format.parse(fDate);												
					        d1 = format.parse(tDate);
					        
					        long diff = d1.getTime() - d.getTime();					   
							long tDays = Math.round(diff / (1000 * 60 * 60 * 24.0))+1;
						   
						    txt_totDays.setText(""+tDays);
					    }catch (Exception e){	
					    	if(isShown){
					    		myDialog1.dismiss();
					    		toast(2,"Grid"); 
							}else{
								toast(2,"Grid"); 
							}
					    }
		        	}	
		         
		        }

		    };
	
	/**
	 * Reads every quantity field, totals them, and joins the ids, quantities and units of positive
	 * entries with '^'. Example: ids 11, 12, 13 with "0", "2.5", "3" give ids "12^13", quantities
	 * "2.5^3", size 2 and total 5.5. Empty fields are skipped; zeros add to the total but are not
	 * sent.
	 */
	public void submit(View v) {
		try
		{			
			floatTotalQty = 0 ;
			
			String totalDaysPlanning = txt_totDays.getText().toString();
			String allProductId = "";
			String allProductQty = "";
			String allProductUnit = "";
			int size = 0;
			
			for(int i=0; i< Edt_QtyList.size(); i++){
				String productQty = Edt_QtyList.get(i).getText().toString();
				
				if(productQty.length() > 0){
					// Text such as "." fails Float.parseFloat and ends in the catch with message
					// 2.
					float floatProductQty = Float.parseFloat(productQty);				
					floatTotalQty = floatTotalQty + floatProductQty;
					
					if(floatProductQty > 0){
						allProductId = allProductId + "^" + ProductIdList.get(i);
						allProductQty = allProductQty + "^" + productQty;
						allProductUnit = allProductUnit + "^" + ProductUnitList.get(i);
						size = size + 1;
					}	
				}
			}
			System.out.println("--totalDaysPlanning-->"+totalDaysPlanning+"--allProductId-->"+allProductId+"--floatTotalQty-->"+floatTotalQty);
			
			// Requires a positive day count, at least one positive quantity and a positive total;
			// otherwise the else-if chain below picks the message.
			if(Integer.parseInt(totalDaysPlanning) >0 && allProductId.length()>0 && floatTotalQty>0){
				// Each string was built with a leading '^', which substring(1) drops.
				allProductId = allProductId.substring(1, allProductId.length());
				allProductQty = allProductQty.substring(1, allProductQty.length());
				allProductUnit = allProductUnit.substring(1, allProductUnit.length());
				
				url1 = url+"Submit_Update_Delete_SaleTarget";
			
				// Values go into the array in put order: employee, database, action, ids,
				// quantities, count, units, period id, from and to labels.
				final JSONArray submit_SaleTarget = new JSONArray();
				submit_SaleTarget.put(empId);
				submit_SaleTarget.put(dbName);
				submit_SaleTarget.put("Submit");
				submit_SaleTarget.put(allProductId);
				submit_SaleTarget.put(allProductQty);
				submit_SaleTarget.put(size);
				submit_SaleTarget.put(allProductUnit);
				submit_SaleTarget.put(selectedPeriodId);
				submit_SaleTarget.put(btn_FromDate.getText().toString());
				submit_SaleTarget.put(btn_ToDate.getText().toString());	
				System.out.println("---array-->"+submit_SaleTarget);
				
				ConnectionHttpUrl sbt = new ConnectionHttpUrl();
				String submitTarget_res = sbt.new doPostRequest( submit_SaleTarget, null ).execute( url1 ).get();
				JSONArray jSon_submit = new JSONArray( submitTarget_res );
				String subRes = jSon_submit.getString(0);						
				
				// "E" leaves the screen with message 6; "NA" shows message 11 and stays; "Success"
				// shows message 8 and leaves; any other reply is passed to case 1 as the "from|to"
				// of a period that already has a target.
				if(subRes.equals("E"))
				{
					if(isShown){
						myDialog1.dismiss();
						toast(6,"Grid");
					}else{
						toast(6,"Grid");
					}
				}else if(subRes.equals("NA"))
				{
					if(isShown){
						myDialog1.dismiss();
						toast(11,"Same");
					}else{
						toast(11,"Same");
					}
				}else if(subRes.equals("Success"))
				{	
					if(isShown){
						myDialog1.dismiss();
						toast(8,"Grid");
					}else{
						toast(8,"Grid");
					}
				}else{
					if(isShown){
						myDialog1.dismiss();
						toast(1,subRes);
					}else{
						toast(1,subRes);
					}
				}
			}else if(Edt_QtyList.size() == 0){
				if(isShown){
					myDialog1.dismiss();
					toast(4,"Grid");
				}else{
					toast(4,"Grid");
				}
			}else if(floatTotalQty == 0){
				if(isShown){
					myDialog1.dismiss();
					toast(5,"Same");
				}else{
					toast(5,"Same");
				}
			}else if(Integer.parseInt(totalDaysPlanning) <=0){
				if(isShown){
					myDialog1.dismiss();
					toast(11,"Same");
				}else{
					toast(11,"Same");
				}
			}
		}catch (Exception e){
			if(isShown){
				myDialog1.dismiss();
				toast(2,"Grid");
			}else{
				toast(2,"Grid");
			}
		}
	}
	
	/**
	 * Requests this employee's saved sale target entries; unlike the other calls this endpoint
	 * signals failure with "Exception". On success a dialog lists the entry dates, keeping entry
	 * ids in a list with matching positions.
	 */
	public void get(View v) {
		try
		{
			url1 = url+"DateList";
			
			final JSONArray get_dateList = new JSONArray();
			get_dateList.put(empId);
			get_dateList.put("SaleTarget");
			get_dateList.put(dbName);

			ConnectionHttpUrl gdl = new ConnectionHttpUrl();
			String result = gdl.new doPostRequest( get_dateList, null ).execute( url1 ).get();
			JSONArray dateArr = new JSONArray( result );
			String res = dateArr.getString(0);
			
			if(res.equals("Exception")) {
				if(isShown){
					myDialog1.dismiss();
					toast(6,"Grid");
				}else{
					toast(6,"Grid");
				}
			}else if(res.equals("Empty")) {
				if(isShown){
					myDialog1.dismiss();
					toast(4,"Same");
				}else{
					toast(4,"Same");
				}
			}else {
				
				getData_Dialog = new Dialog(SaleTarget.this);
				getData_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				getData_Dialog.setContentView(R.layout.get_sale_target);
				getData_Dialog.show();

				final Spinner sp_GetDate = (Spinner) getData_Dialog.findViewById(R.id.sp_get_Date);
				btn_dig_Ok = (Button) getData_Dialog.findViewById(R.id.btn_ok);
				TableRow tr_getDate = (TableRow) getData_Dialog.findViewById(R.id.tr_get_date);
				// Stretches the dialog row to the full display width.
				tr_getDate.setMinimumWidth(width);
				
				List<String> get_DateList = new ArrayList<String>();
				final List<String> get_EntryIdList = new ArrayList<String>();
				
				StringTokenizer stt = new StringTokenizer (res,"#");
				while(stt.hasMoreElements())
				{					
					String getDate = stt.nextElement().toString();	
					StringTokenizer stt_getDate = new StringTokenizer (getDate,"^");
					while(stt_getDate.hasMoreElements())
					{							
						// Each record gives entry id then date; a record missing the date throws
						// and ends with message 2.
						String entry_Id = stt_getDate.nextElement().toString();
						String leaveDate = stt_getDate.nextElement().toString();
					
						get_DateList.add(leaveDate);
						get_EntryIdList.add(entry_Id);	
					}
				}
				
				 @SuppressWarnings("unchecked")
				ArrayAdapter<String> date_adp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,get_DateList){
					  public View getView(int position, View convertView, ViewGroup parent)
					  {
					   View v = super.getView(position, convertView, parent);
					   if(v instanceof TextView)
					   {
						   if(width >= 800 && height > 500)
						   {
							   ((TextView) v).setTextSize(17);
						   }
						   else{
							   ((TextView) v).setTextSize(13);
						   }
					   } 
					   ((TextView) v).setSingleLine(false);
					   return v;
					  }
					  
					  public View getDropDownView(int position, View convertView, ViewGroup parent)
					  {
					   View v =super.getDropDownView(position, convertView,parent);
					   if(v instanceof TextView){
						  if(width >= 800 && height > 500)
						   {
							   ((TextView) v).setTextSize(17);
						   }
						   else{
							   ((TextView) v).setTextSize(13);
						   }
					   }
							
					   TextView tv = (TextView) v;
					   tv.setBackgroundColor(Color.parseColor("#000000"));
					   tv.setTextColor(Color.parseColor("#ffffff"));
					   tv.setSingleLine(false);
					   
					   return v;
					  }
					 };
				date_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_GetDate.setAdapter(date_adp);
				sp_GetDate.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
				{						
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						// Each selection stores the entry id and attaches a fresh OK listener, so
						// OK loads whichever entry was selected last.
						insertedSaleTargetId = get_EntryIdList.get(position);
						dialogOkButton();
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
			}
		}catch (Exception e){
			if(isShown){
				myDialog1.dismiss();
				toast(2,"Grid");
			}else{
				toast(2,"Grid");
			}
		}
	}
	
	/**
	 * Gives the get dialog's OK button a handler that fetches the chosen entry, switches the
	 * screen to edit mode, locks the period and dates, and writes the saved quantities into the
	 * grid. insertedSaleTargetId keeps naming that entry for update and delete.
	 */
	public void dialogOkButton()
	 {
		 btn_dig_Ok.setOnClickListener(new OnClickListener()
	     {
			@Override
		 	public void onClick(View v) {
				try{
					
					url1 = url+"Get_InsertedSaleTargetData";
					
					final JSONArray getDateRecord = new JSONArray();
					getDateRecord.put(insertedSaleTargetId);
					getDateRecord.put(dbName);

					ConnectionHttpUrl gdr = new ConnectionHttpUrl();
					String recordResult = gdr.new doPostRequest( getDateRecord, null ).execute( url1 ).get();
					JSONArray recordArr = new JSONArray( recordResult );
					String record = recordArr.getString(0);
							
					if(record.equals("E")){
						if(isShown){
							myDialog1.dismiss();
							toast(6,"Grid");
						}else{
							toast(6,"Grid");
						}
					}else{
						tr_Buttons.setWeightSum(3);
						// Submit is hidden and Update and Delete shown, so after loading, the
						// screen can only change or remove this entry.
						btn_Submit.setVisibility(View.GONE);
						btn_Update.setVisibility(View.VISIBLE);
						btn_Delete.setVisibility(View.VISIBLE);
								
						// Plan details and product quantities are separated by '>'
						String result[];
						// Part 0 holds period id^name^from^to and part 1 holds quantities
						// separated by '#', e.g. "3^Monthly^fromDate^toDate>0#2.5#3".
						result = record.split(">");
						
						StringTokenizer st_plan = new StringTokenizer (result[0],"^");
						while(st_plan.hasMoreElements())
						{						
							final String period_Id = st_plan.nextElement().toString();
							String period_Name = st_plan.nextElement().toString();
							final String fromDate = st_plan.nextElement().toString();
							final String toDate = st_plan.nextElement().toString();
							
							ArrayList<String> periodNameList = new ArrayList<String>();
							final ArrayList<String> periodIdList = new ArrayList<String>();
							
							// "Custom" is shown as "Select", the placeholder label the rest of the
							// screen uses for a no-period entry.
							if(period_Name.equals("Custom")){
								period_Name = "Select";
							}
							
							periodNameList.add(period_Name); 
							periodIdList.add(period_Id);
			    			
			    			// The period spinner gets a one-item adapter and is disabled, so the
			    			// period cannot change while editing; this method does not restore the
			    			// full period list.
			    			ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item ,periodNameList){
								  public View getView(int position, View convertView, ViewGroup parent){
								   View v = super.getView(position, convertView, parent);
								   TextView tv = (TextView) v;
								      tv.setTextSize(pxFromDp(10));
								      tv.setTextColor(Color.BLACK);
								   return v;
								  }
								  
								  public View getDropDownView(int position, View convertView, ViewGroup parent){
								   View v = super.getDropDownView(position, convertView,parent);
								   if (v instanceof TextView)
								   {
								    TextView tv = (TextView) v;
								    tv.setTextSize(pxFromDp(10));
							        tv.setTextColor(Color.parseColor("#ffffff"));
								   }
								   return v;
								  }
								 };
							areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_Period.setAdapter(areaAdapter);
							sp_Period.setEnabled(false);
							// When the spinner reports its single item, the saved dates are
							// written and both date buttons locked; a parse failure here is
							// swallowed without a message.
							sp_Period.setOnItemSelectedListener(new OnItemSelectedListener() 
							 {
								@Override
								public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
									
									btn_FromDate.setText(fromDate);
									btn_ToDate.setText(toDate);
									btn_FromDate.setEnabled(false);
									btn_ToDate.setEnabled(false);
									
									try{						
										SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
										Date d = null,d1 = null;
										
										d = format.parse(fromDate);												
								        d1 = format.parse(toDate);
								        
								        long diff = d1.getTime() - d.getTime();					   
										long tDays = Math.round(diff / (1000 * 60 * 60 * 24.0))+1;
									   
									    txt_totDays.setText(""+tDays);
								    }catch (Exception e){	}
								}
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
						    });				
						}
						
						// Quantities are applied by position, the i-th value to the i-th grid row;
						// more values than rows makes Edt_QtyList.get throw, ending with message
						// 2.
						StringTokenizer st_product = new StringTokenizer (result[1],"#");
						int i=0;
						while(st_product.hasMoreElements())
						{						
							String productQty = st_product.nextElement().toString();
							
							Edt_QtyList.get(i).setText(productQty);
							i = i +1;
						}	
						
						// Closes the selection dialog only on success; after an error it stays
						// open behind the message.
						getData_Dialog.cancel();
					}
				}catch (Exception e){
					if(isShown){
						myDialog1.dismiss();
						toast(2,"Grid");
					}else{
						toast(2,"Grid");
					}
				}
		 	}
	     });
	}
	
	/**
	 * Builds the same '^'-joined ids, quantities, units and count as submit, but sends "Update"
	 * with insertedSaleTargetId instead of a period and dates and does not check the day count.
	 */
	public void update(View v) {
		try
		{			
			floatTotalQty = 0 ;
			
			String allProductId = "";
			String allProductQty = "";
			String allProductUnit = "";
			int size = 0;
			
			for(int i=0; i< Edt_QtyList.size(); i++){
				String productQty = Edt_QtyList.get(i).getText().toString();
				
				if(productQty.length() > 0){
					float floatProductQty = Float.parseFloat(productQty);				
					floatTotalQty = floatTotalQty + floatProductQty;
					
					if(floatProductQty > 0){
						allProductId = allProductId + "^" + ProductIdList.get(i);
						allProductQty = allProductQty + "^" + productQty;
						allProductUnit = allProductUnit + "^" + ProductUnitList.get(i);
						size = size + 1;
					}	
				}
			}
			
			if(allProductId.length()>0 && floatTotalQty>0){
				allProductId = allProductId.substring(1, allProductId.length());
				allProductQty = allProductQty.substring(1, allProductQty.length());
				allProductUnit = allProductUnit.substring(1, allProductUnit.length());
				
				url1 = url+"Submit_Update_Delete_SaleTarget";
			
				final JSONArray update_SaleTarget = new JSONArray();
				update_SaleTarget.put(empId);
				update_SaleTarget.put(dbName);
				update_SaleTarget.put("Update");
				update_SaleTarget.put(allProductId);
				update_SaleTarget.put(allProductQty);
				update_SaleTarget.put(size);
				update_SaleTarget.put(allProductUnit);
				update_SaleTarget.put(insertedSaleTargetId);
				
				ConnectionHttpUrl sbt = new ConnectionHttpUrl();
				String updateTarget_res = sbt.new doPostRequest( update_SaleTarget, null ).execute( url1 ).get();
				JSONArray jSon_submit = new JSONArray( updateTarget_res );
				String subRes = jSon_submit.getString(0);						
				
				// Only "E" and "Success" produce a message; any other reply leaves the screen
				// silent.
				if(subRes.equals("E"))
				{
					if(isShown){
						myDialog1.dismiss();
						toast(6,"Grid");
					}else{
						toast(6,"Grid");
					}
				}else if(subRes.equals("Success"))
				{	
					if(isShown){
						myDialog1.dismiss();
						toast(9,"Grid");
					}else{
						toast(9,"Grid");
					}
				}
				
			}else if(floatTotalQty == 0){
				if(isShown){
					myDialog1.dismiss();
					toast(5,"Same");
				}else{
					toast(5,"Same");
				}
			}
		}catch (Exception e){
			if(isShown){
				myDialog1.dismiss();
				toast(2,"Grid");
			}else{
				toast(2,"Grid");
			}
		}
	}
	
	/**
	 * Sends "Delete" with insertedSaleTargetId; "Success" shows message 10 and leaves the screen
	 * on OK, "E" message 6, and other replies show nothing.
	 */
	public void delete(View v) {
		try
		{											
			url1 = url+"Submit_Update_Delete_SaleTarget";
		
			final JSONArray delete_SaleTarget = new JSONArray();
			delete_SaleTarget.put(empId);
			delete_SaleTarget.put(dbName);
			delete_SaleTarget.put("Delete");
			delete_SaleTarget.put(insertedSaleTargetId);
				
			ConnectionHttpUrl sbt = new ConnectionHttpUrl();
			String targetRes_res = sbt.new doPostRequest( delete_SaleTarget, null ).execute( url1 ).get();
			JSONArray jSon_submit = new JSONArray( targetRes_res );
			String subRes = jSon_submit.getString(0);						
				
			if(subRes.equals("E"))
			{
				if(isShown){
					myDialog1.dismiss();
					toast(6,"Grid");
				}else{
					toast(6,"Grid");
				}
			}else if(subRes.equals("Success"))
			{	
				if(isShown){
					myDialog1.dismiss();
					toast(10,"Grid");
				}else{
					toast(10,"Grid");
				}
			}	
		}catch (Exception e){
			if(isShown){
				myDialog1.dismiss();
				toast(2,"Grid");
			}else{
				toast(2,"Grid");
			}
		}
	}
	
	/**
	 * Builds a non-cancelable dialog with an icon and text chosen by index and keeps it in
	 * myDialog1 so the next call can dismiss it. Msg carries both a payload and a navigation flag:
	 * "Grid" makes OK finish this screen, while other values only close the dialog.
	 */
	public void toast(int index,String Msg) {
		myDialog1 = new Dialog(SaleTarget.this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		ImageView imageToast = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView textToast = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
	
		switch (index) {
	    case 1:
	    	// Case 1 expects "from|to"; the pipe is escaped because split takes a regular
	    	// expression.
	    	String arr[] = Msg.split("\\|");
	    	String dbDateFrm = arr[0];
	    	String dbDateTo  = arr[1];
	    	imageToast.setImageResource(R.drawable.error);
			
	    	textToast.setText("You have already set target for "+dbDateFrm+" to "+dbDateTo+" period.");
			break;
			
	    case 2: 
		    imageToast.setImageResource(R.drawable.error);
	    	textToast.setText("Error...");
		    break;
	    
	    case 3:
	    	imageToast.setImageResource(R.drawable.error);
	    	textToast.setText("You are not allowed to fill this form.");
	    	break;
	    	
	    case 4:
	     	imageToast.setImageResource(R.drawable.information);
		    textToast.setText("Data not available.");
		    break;
		    
	    case 5:
	     	imageToast.setImageResource(R.drawable.warning);
		    textToast.setText("Target quanity not set.");
		    break;
		    
	    case 6:
	     	imageToast.setImageResource(R.drawable.error);
		    textToast.setText("Please Contact Administrator.");
		    break;
		    
	    case 7:
	    	imageToast.setImageResource(R.drawable.warning);
	    	textToast.setText("Backdated target can not set.");
	    	break;
	    	
	    case 8:
	    	imageToast.setImageResource(R.drawable.success);
	    	textToast.setText("Data Submitted Successfully.");
	    	break;
	    	
	    case 9:
	    	imageToast.setImageResource(R.drawable.success);
	    	textToast.setText("Data Updated Successfully.");
	    	break;
	    	
	    case 10:
	    	imageToast.setImageResource(R.drawable.success);
	    	textToast.setText("Data Deleted Successfully.");
	    	break;
	    	
	    case 11:
	    	imageToast.setImageResource(R.drawable.error);
	    	textToast.setText("To date should be greater than or equal to From date & current date.");
	    	break;
   
		}

		Button dialogButton = (Button) myDialog1.findViewById(R.id.btn_ok);
		dialogButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myDialog1.cancel();

				if (Msg.equals("Grid")) {

					Intent in = new Intent();

					// leaveFrom "Direct" returns to Login, any other value to Menu_Form;
					// FLAG_ACTIVITY_CLEAR_TOP clears activities above the target if it is already
					// on the stack.
					if (leaveFrom.equals("Direct")) {
						in.setClass(getBaseContext(), Login.class);
					} else {
						in.setClass(getBaseContext(), Menu_Form.class);
					}

					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(in);
				}
			}
		});
		// Set after building, so every later result path dismisses this dialog before creating the
		// next one.
		isShown = true;
		// With cancel disabled, back or an outside tap cannot close it; only OK does, so the
		// "Grid" navigation always runs.
		myDialog1.setCancelable(false);
		myDialog1.show();
		}
	
	public float pxFromDp(float dp) {
  		// Multiplies by display density, e.g. 8 at density 1.5 gives 12; callers pass the result
  		// to setTextSize.
  		return dp * this.getResources().getDisplayMetrics().density;
  	}
	
	/**
	 * Back always returns to Menu_Form, whatever leaveFrom holds, unlike the OK button of a "Grid"
	 * message.
	 */
	public void onBackPressed() {
		Intent in = new Intent();
		in.setClass(getBaseContext(), Menu_Form.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(in);
	}
}
