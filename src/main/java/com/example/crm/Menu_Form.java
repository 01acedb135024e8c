/*
 * Main menu screen: it shows a list of text entries, each of which opens another screen when
 * tapped, and a Back press goes to the login screen instead of the previous one. onCreate binds
 * every entry, wires its tap handler and then sizes nine of them from the display height. A
 * separate path builds a birthday pop-up: alert creates the dialog and finds its table,
 * get_TodaysEmployeeBirthday fills that table with fixed contact rows, and tapping a row passes
 * the number to dial, which starts a phone call. The dialog and its table are kept in fields so
 * that later handlers can reach them.
 */
package com.example.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class Menu_Form extends Activity {

	/**
	 * Menu entries looked up from R.layout.my_menu in onCreate; each id must exist in that layout,
	 * or the setOnClickListener calls below throw NullPointerException.
	 */
	TextView txt_DailyPlanReport,txt_DailyPlanner,txt_DailyVisit,txt_Expense,txt_LeaveApply,txt_LeaveApprove,txt_Attendance,txt_SaleTarget,txt_SaleTargetReport,txt_Location,txt_km_report,txt_expense_report,txt_ComplaintVisit,
	txt_ComplaintRegistration,txt_ComplaintAssign,txt_SaleOrder,txt_SaleOrderReport,txt_SaleReport,txt_SaleReportNew;
	
	// the forms variables
	int height;
	/**
	 * Table inside the birthday dialog; it stays null until alert looks it up, so rows can only be
	 * added after that lookup.
	 */
	TableLayout tl_Birthday;
	LinearLayout ll_Birthday;
	// the pop up
	Dialog myDialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById call, because those lookups search
		// this view hierarchy.
		setContentView(R.layout.my_menu);
		
		txt_DailyPlanReport=(TextView) findViewById(R.id.txt_menu_DailyPlanningReport);
		txt_DailyPlanner=(TextView) findViewById(R.id.txt_menu_DailyPlan);
		txt_DailyVisit=(TextView) findViewById(R.id.txt_menu_DailyVisit);
		txt_Expense=(TextView) findViewById(R.id.txt_menu_Expense);
		txt_LeaveApply=(TextView) findViewById(R.id.txt_menu_LeaveApply);
		txt_LeaveApprove=(TextView) findViewById(R.id.txt_menu_LeaveApprove);
		txt_Attendance=(TextView) findViewById(R.id.txt_menu_Attendance);
		txt_SaleTarget=(TextView) findViewById(R.id.txt_menu_SaleTarget);
		txt_SaleTargetReport=(TextView) findViewById(R.id.txt_menu_SaleTargetReport);
		txt_Location=(TextView) findViewById(R.id.txt_menu_Location);
		txt_km_report=(TextView)findViewById(R.id.txt_km_report);
		txt_expense_report=(TextView)findViewById(R.id.txt_menu_expense_report);
		txt_ComplaintRegistration=(TextView) findViewById(R.id.txt_menu_ComplaintRegistration);
		txt_ComplaintAssign=(TextView) findViewById(R.id.txt_menu_ComplaintAssign);
		txt_ComplaintVisit=(TextView) findViewById(R.id.txt_menu_VisitAgainstComplaint);
		txt_SaleOrder=(TextView) findViewById(R.id.txt_menu_SaleOrder);
		txt_SaleOrderReport=(TextView) findViewById(R.id.txt_menu_SaleOrderReport);
		txt_SaleReport=(TextView) findViewById(R.id.txt_menu_SaleReport);
		txt_SaleReportNew=(TextView) findViewById(R.id.txt_menu_SaleReportNew);
		
		// Every entry below follows the same pattern: build an explicit intent for the target
		// screen, set FLAG_ACTIVITY_CLEAR_TOP so that, if the target is already in the task, the
		// activities above it are closed, then finish the menu and start the target. Because the
		// menu is finished, Back on the target screen does not return here.
		txt_DailyPlanReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Report_MyPlanning.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// finish only marks the menu for closing; the activity and its context stay usable
				// for the startActivity call on the next line.
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
			}
		});
		
		txt_DailyPlanner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Daily_Plan.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
			}
		});
		
		txt_DailyVisit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Daily_Visit.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
				
			}
		});	
		
		txt_Expense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Expenses.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
			}
		});	
		
		txt_LeaveApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), LeaveApplication.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
			}
		});	
		
		txt_LeaveApprove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				
					intent.setClass(Menu_Form.this.getBaseContext(), LeaveApprove.class);
				
				
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
			}
		});	
		
		
		txt_Attendance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), DailyAttendance.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
			}
		});	
		
		
		
		
		
		txt_SaleTarget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), SaleTarget.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
			}
		});
				
		txt_SaleTargetReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				// The screen opened from this entry is Report_FarmerVisit.
				intent.setClass(Menu_Form.this.getBaseContext(), Report_FarmerVisit.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);	
			}
		});
		
				
		
		txt_Location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Location.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
			}
		});
		
		txt_expense_report.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Expense_Report.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		
		txt_km_report.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Km_Report.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		txt_ComplaintRegistration.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), ComplaintRegistration.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		
		txt_ComplaintAssign.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), ComplaintAssign.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		
		
		txt_ComplaintVisit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), ComplaintVisit.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
				
			
		// Unlike the other entries, this handler does not call finish, so the menu stays in the
		// back stack beneath the started screen and Back from there returns to it.
		txt_SaleOrder.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Sale_Order.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		txt_SaleOrderReport.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), SaleOrderReport.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		txt_SaleReport.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Report_Sale.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		txt_SaleReportNew.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Menu_Form.this.getBaseContext(), Report_Sale_New.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Menu_Form.this.finish();
				Menu_Form.this.startActivity(intent);
				
			}
		});
		
		// Reads the display's full pixel height to size the entries so that roughly five of them
		// fill the screen.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		height=displayMetrics.heightPixels; 
		// Subtracts 20 pixels, then integer-divides by five; for example, a height of 1920 gives
		// (1920 - 20) / 5 = 380, and a height of 1280 gives 1260 / 5 = 252.
		height= (height-20)/5;
		
		// Only these nine entries get the minimum height; the other entries keep the height their
		// layout gives them. The minimum raises short entries but does not shrink taller ones.
		txt_DailyPlanner.setMinimumHeight(height);
		txt_DailyVisit.setMinimumHeight(height);
		txt_Expense.setMinimumHeight(height);
		txt_LeaveApply.setMinimumHeight(height);
		txt_LeaveApprove.setMinimumHeight(height);
		txt_Attendance.setMinimumHeight(height);
		txt_SaleTarget.setMinimumHeight(height);
		txt_SaleTargetReport.setMinimumHeight(height);
		txt_Location.setMinimumHeight(height);

	}
	
	/**
	 * Builds and shows the birthday pop-up. Each call creates a new Dialog and replaces the one in
	 * myDialog1.
	 */
	public void alert() 
	{
		myDialog1 = new Dialog(this);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// feature requests once content has been added.
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.birthday_alert);
		tl_Birthday=(TableLayout) myDialog1.findViewById(R.id.tl_Birthday);
		
		// Runs only after tl_Birthday has been looked up in the dialog's layout, since it adds
		// rows to that table.
		get_TodaysEmployeeBirthday();

		ImageView img_alert = (ImageView) myDialog1
				.findViewById(R.id.img_birthday_alert);
		// The image is the only way to close the pop-up, because setCancelable(false) below stops
		// the Back key from dismissing it.
		img_alert.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				myDialog1.cancel();
			}
		});
		myDialog1.setCancelable(false);
		myDialog1.show();
	}
	
	
	/**
	 * Adds one clickable row to tl_Birthday for each entry in a fixed list. Each entry must have
	 * the form name, newline, "Call :" and a number, because the tap handler splits on exactly
	 * those characters.
	 */
	public void get_TodaysEmployeeBirthday() 
	{
		
		
		ArrayList<String> employeeDetails = new ArrayList<>();
		
		employeeDetails.add("Alex Example"+"\n"+"Call : 5550100001");
		employeeDetails.add("Sam Sample"+"\n"+"Call : 5550100002");
		
		
		for(int i=0;i<employeeDetails.size();i++)
		{
			// Copied into a final local so that the anonymous click listener can capture the text
			// of its own row.
			final String btn_data1=employeeDetails.get(i);
			// The row and its text view are created with the application context, not with the
			// dialog's context.
			TableRow tbrow = new TableRow(getApplicationContext());

			TextView t1 = new TextView(getApplicationContext());
			
			t1.setTextColor(Color.parseColor("#000000"));
			t1.setPadding(20, 10, 20, 10);
			t1.setText(btn_data1);
			
			t1.setGravity(Gravity.LEFT);
			// tapping a row dials the number after "Call :"
			t1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String selection = btn_data1;
					// Splitting "X\nCall : 123" on the newline gives ["X", "Call : 123"], and
					// splitting the second part on ":" gives ["Call ", " 123"], which trim turns
					// into "123". If the text has no newline or no colon, the index lookups throw
					// ArrayIndexOutOfBoundsException.
					String[] strArray = selection.split("\n");
					String[] MobileNumber = strArray[1].split(":");
					dial(MobileNumber[1].trim());
				}
			});
			// Rows alternate backgrounds by index: rows 0, 2, 4 and so on use bg_present, and rows
			// 1, 3, 5 and so on use bg_absent.
			if (i % 2 == 0) {
				t1.setBackgroundResource(R.drawable.bg_present);
			} else {
				t1.setBackgroundResource(R.drawable.bg_absent);
			}
			tbrow.addView(t1);
			// Each text view gets its own TableRow, so the table has one row per entry.
			tl_Birthday.addView(tbrow);
		}
			
		
		
	}
	

	/**
	 * ACTION_CALL places the call straight away, without showing the dialer first. Android
	 * requires the CALL_PHONE permission for this, and startActivity throws a SecurityException if
	 * it has not been granted.
	 */
	public void dial(String number) {

		Intent callintent = new Intent(Intent.ACTION_CALL);
		// The number goes into a "tel:" URI unchanged, so it must already be in a form the phone
		// can dial.
		callintent.setData(Uri.parse("tel:" + number));
		startActivity(callintent);
	}
	
	/**
	 * Replaces the default Back behaviour and does not call super, so Back always leaves the menu
	 * for the Login screen, using the same clear-top and finish steps as the menu entries.
	 */
	@Override
	public void onBackPressed() {
		
		Intent intent=new Intent();
		intent.setClass(Menu_Form.this.getBaseContext(), Login.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Menu_Form.this.finish();
		Menu_Form.this.startActivity(intent);
		

	}

}
