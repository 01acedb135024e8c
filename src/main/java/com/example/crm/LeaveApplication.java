/*
 * Runs the employee leave screen, backed by a remote service whose base URL, employee id, database
 * name and entry mode come from shared preferences. On creation it fetches the leave types and
 * builds one numeric input row per type. The two date buttons compute an inclusive day count, and
 * submit checks that day count against the sum of the per-type inputs before posting the
 * application. A separate dialog lists already applied leave entries and can delete the selected
 * one. Every outcome is shown through toast(), whose dialog tracking (myDialog1, isShown) is
 * shared by all methods, and whose "Grid" mode leaves the screen.
 */
package com.example.crm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

/**
 * Server calls are made synchronously: each builds a JSONArray payload, shows waitDialog(), runs a
 * ConnectionHttpUrl.doPostRequest and reads its result with get(). It then reads element 0 of the
 * JSON array response as a status or payload string.
 */
public class LeaveApplication extends Activity
{
	EditText edt_reason, edt_contact;
	Button btn_FromDate, btn_ToDate;
	TableRow tr_GetLeaveApply;
	Spinner sp_Dialog_Date;
	TextView txt_totDays;
	/**
	 * url is the service base that endpoint names are appended to. leaveFrom decides where "Grid"
	 * toasts and the back key navigate. dateList keeps the last applied-leave response, so the
	 * delete button can tell whether anything was listed.
	 */
	String url, empId, leaveFrom, url1, dateList, dbName, empNameList;
	/**
	 * myDialog is the applied-leave dialog. myDialog1 is the most recent message dialog from
	 * toast().
	 */
	Dialog myDialog, myDialog1;
	/**
	 * Becomes true after the first toast() and is never reset. From then on, callers dismiss the
	 * previous myDialog1 before showing a new one.
	 */
	private boolean isShown = false;
	/**
	 * height and width are screen sizes in pixels. The applied-leave spinner uses them to pick a
	 * text size, and the dialog row uses width as its minimum width.
	 */
	int frmDay, frmMonth, frmYear, height, width;
	/**
	 * Editors in the order their leave-type rows were added. Each one's view id is the numeric
	 * leave type id, which submit reads back.
	 */
	private List<EditText> InputEdt_LeaveDaysList = new ArrayList<EditText>();
	static final int FROM_DATE_DIALOG_ID = 0;
	static final int TO_DATE_DIALOG_ID = 1;
	/**
	 * Today's date, used as the starting value of both date pickers.
	 */
	private int pYear, pMonth, pDay;
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_apply);

		edt_reason = (EditText) findViewById(R.id.edt_leave_reason);
		edt_contact = (EditText) findViewById(R.id.edt_leave_contact);
		btn_FromDate = (Button) findViewById(R.id.btn_leave_From);
		btn_ToDate = (Button) findViewById(R.id.btn_leave_To);
		txt_totDays = (TextView) findViewById(R.id.txt_leave_totalDays);
		// These preferences must be filled before this screen opens. A missing key reads as an
		// empty string.
		SharedPreferences prefs1 = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = prefs1.getString("EMPID", "");
		url = prefs1.getString("URL", "");
		leaveFrom = prefs1.getString("LEAVE", "");
		dbName = prefs1.getString("DBNAME", "");
		TextView txt_empid = (TextView) findViewById(R.id.txt_EmpId);
		txt_empid.setText(empId);

		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);

		// Get screen View
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// The raw pixel size is stored so the spinner adapter and dialog layout can adapt to large
		// screens.
		height = outMetrics.heightPixels;
		width = outMetrics.widthPixels;

		// Enumerate Leave Type
		getLeaveType();
	}

	// Applied Leave Dialog
	public void getAppliedLeave(View v)
	{
		// A new dialog is built on every call. Its spinner and delete button are reached through
		// myDialog, so myDialog must be set before getDialogDateList and dialogOkButton run.
		myDialog = new Dialog(LeaveApplication.this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.get_leave_date);
		tr_GetLeaveApply = (TableRow) myDialog.findViewById(R.id.tr_leaveApply);
		tr_GetLeaveApply.setMinimumWidth(width);
		sp_Dialog_Date = (Spinner) myDialog.findViewById(R.id.sp_leaveApply_Date);
		Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_leaveApply_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDialog.cancel();
			}
		});
		// The dialog is shown before the list is loaded, so the spinner it holds is already
		// attached when the adapter is set.
		myDialog.show();
		
		getDialogDateList();
	}

	// Enumerate Applied Leave Days
	public void getDialogDateList()
	{
		try
		{
			// The payload is employee id, the literal "Leave", then the database name, in that
			// order.
			String dateUrl = url + "DateList";
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(empId);
			jsonArray.put("Leave");
			jsonArray.put(dbName);
			ProgressDialog pd = waitDialog();

			ConnectionHttpUrl connection = new ConnectionHttpUrl();
			ConnectionHttpUrl.doPostRequest request = connection.new doPostRequest(jsonArray, pd);
			request.execute(dateUrl);
			String response = request.get();
			JSONArray ja = new JSONArray(response);
			dateList = ja.getString(0);

			// "Exception" is the server's error marker. The "Empty" branch installs an empty
			// adapter and binds delete with a null id, so pressing delete reaches the "Leaves Not
			// Applied" message instead of a request.
			if (dateList.equals("Exception"))
			{
				if (isShown)
				{
					myDialog1.dismiss();
					toast(6, "Grid");
				}
				else
				{
					toast(6, "Grid");
				}
			}
			else if (dateList.equals("Empty"))
			{
				List spinnerArray = new ArrayList();
				ArrayAdapter dataAdapterTemp = new ArrayAdapter(LeaveApplication.this, android.R.layout.simple_spinner_item, spinnerArray);
				sp_Dialog_Date.setAdapter(dataAdapterTemp);
				dialogOkButton(null);
			}
			else
			{
				List spinnerArray = new ArrayList();
				List EntryIdList = new ArrayList();
				spinnerArray.clear();
				EntryIdList.clear();
				// The response is "#"-separated records, each holding "^"-separated pairs of entry
				// id then label. For example, "12^Sick#15^Casual" gives spinner items Sick and
				// Casual with ids 12 and 15. Both lists grow together, so a spinner position
				// indexes the matching id.
				StringTokenizer st = new StringTokenizer(dateList, "#");
				while (st.hasMoreElements())
				{
					String result = st.nextElement().toString();
					StringTokenizer st1 = new StringTokenizer(result, "^");

					while (st1.hasMoreElements())
					{
						final String entryId = st1.nextElement().toString();
						spinnerArray.add(st1.nextElement().toString());
						EntryIdList.add(entryId);
					}
				}

				// The anonymous adapter only restyles rows. Text is 17 when the screen is at least
				// 800 wide and more than 500 high, otherwise 13, and rows may wrap. Dropdown rows
				// are white on black.
				ArrayAdapter dataAdapterTemp = new ArrayAdapter(LeaveApplication.this, android.R.layout.simple_spinner_item, spinnerArray)
				{
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View v = super.getView(position, convertView, parent);
						if (v instanceof TextView)
						{
							if (width >= 800 && height > 500)
								((TextView) v).setTextSize(17);
							else
								((TextView) v).setTextSize(13);
						}
						((TextView) v).setSingleLine(false);
						return v;
					}

					public View getDropDownView(int position, View convertView, ViewGroup parent)
					{
						View v = super.getDropDownView(position, convertView, parent);
						if (v instanceof TextView)
						{
							if (width >= 800 && height > 500)
								((TextView) v).setTextSize(17);
							else
								((TextView) v).setTextSize(13);
						}
						((TextView) v).setBackgroundColor(Color.parseColor("#000000"));
						((TextView) v).setTextColor(Color.parseColor("#ffffff"));
						((TextView) v).setSingleLine(false);
						return v;
					}
				};

				dataAdapterTemp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Dialog_Date.setAdapter(dataAdapterTemp);
				// Selecting an item re-binds the delete button with that entry's id, so delete
				// always acts on the current selection. A spinner reports its first item once the
				// adapter is set, so the button is bound without any user action.
				sp_Dialog_Date.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						// position indexes EntryIdList, which was filled in step with the spinner
						// items.
						final String leaveId = (String) EntryIdList.get(position);
						dialogOkButton(leaveId);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
			}
		}
		catch (Exception e)
		{
			// Any failure, including a bad JSON response or an odd number of "^" fields, ends with
			// the generic error message, which leaves the screen.
			if (isShown)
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
	 * Replaces the delete button's click listener and captures leaveId, which is null when the
	 * list came back "Empty". Deletion goes through a yes/no confirmation dialog before any
	 * request is sent.
	 */
	public void dialogOkButton(final String leaveId)
	{
		Button btn_delete = (Button) myDialog.findViewById(R.id.btn_leaveApply_delete);
		btn_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// dateList still holds the response from the last getDialogDateList call, so this
				// branch reflects what the dialog is currently showing.
				if (!dateList.equals("Empty") && dateList != null)
				{
					final Dialog myDialog2 = new Dialog(LeaveApplication.this);
					myDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myDialog2.setContentView(R.layout.customalert);
					TextView txt_title = (TextView) myDialog2.findViewById(R.id.txt_custom_title);
					txt_title.setText("Are You Sure To Delete?");
					Button yes = (Button) myDialog2.findViewById(R.id.btn_alert_yes);
					Button no = (Button) myDialog2.findViewById(R.id.btn_alert_no);
					yes.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							myDialog2.cancel();
							try
							{
								// The payload is entry id, "Leave" and database name. A response
								// whose first element is anything other than "Exception" counts as
								// a successful delete.
								String deleteUrl = url + "Delete";
								JSONArray jsonArray = new JSONArray();
								jsonArray.put(leaveId);
								jsonArray.put("Leave");
								jsonArray.put(dbName);
								ProgressDialog pd = waitDialog();

								ConnectionHttpUrl connection = new ConnectionHttpUrl();
								ConnectionHttpUrl.doPostRequest request = connection.new doPostRequest(jsonArray, pd);
								request.execute(deleteUrl);
								String response1 = request.get();
								JSONArray ja = new JSONArray(response1);
								String records = ja.getString(0);

								if (records.equals("Exception"))
								{
									if (isShown)
									{
										myDialog1.dismiss();
										toast(6, "Grid");
									}
									else
									{
										toast(6, "Grid");
									}
								}
								else
								{
									// The applied-leave dialog is closed only on success. After an
									// "Exception" response it stays open behind the error message.
									myDialog.cancel();
									if (isShown)
									{
										myDialog1.dismiss();
										toast(14, "Grid");
									}
									else
									{
										toast(14, "Grid");
									}
								}
							}
							catch (Exception e)
							{
								if (isShown)
								{
									myDialog1.dismiss();
								}
								toast(2, "Grid");
							}
						}
					});

					no.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							myDialog2.cancel();
						}
					});
					myDialog2.setCancelable(true);
					myDialog2.show();
				}
				else
				{
					if (isShown)
					{
						myDialog1.dismiss();
						toast(13, "Same");
					}
					else
					{
						toast(13, "Same");
					}
				}
			}
		});
	}

	// Enumerate Leave Types
	public void getLeaveType()
	{
		try
		{
			// The payload order here is database name, then employee id. The result is stored in
			// url1, which submit overwrites later.
			url1 = url + "Leave_LeaveType";
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(dbName);
			jsonArray.put(empId);
			ProgressDialog pd = waitDialog();
			ConnectionHttpUrl connection = new ConnectionHttpUrl();
			ConnectionHttpUrl.doPostRequest request = connection.new doPostRequest(jsonArray, pd);
			request.execute(url1);
			String response1 = request.get();
			JSONArray ja = new JSONArray(response1);

			// "E" means a server error, and "false" in any letter case means the employee may not
			// use the form. Both end with a toast that leaves the screen.
			String leaveType = ja.getString(0);

			if (leaveType.equals("E"))
			{
				if (isShown)
				{
					myDialog1.dismiss();
					toast(6, "Grid");
				}
				else
				{
					toast(6, "Grid");
				}
			}
			else if (leaveType.equalsIgnoreCase("false"))
			{
				if (isShown)
				{
					myDialog1.dismiss();
					toast(15, "Grid");
				}
				else
				{
					toast(15, "Grid");
				}
			}
			else
			{
				// The editor list is cleared even when the server answers "Empty". In that case
				// submit sees zero editors and shows "Please enter leave type".
				InputEdt_LeaveDaysList.clear();
				if (!leaveType.equals("Empty"))
				{
					String leaveName, leaveId;
					int childCount;
					try
					{
						// The length filter caps each day entry at three digits, so at most 999
						// days per type.
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(3);

						// Within a weight sum of 2, the 0.8 and 1.2 weights split each row 40%
						// name and 60% day input.
						TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .8f);
						TableRow.LayoutParams param = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.2f);

						TableLayout layout = (TableLayout) findViewById(R.id.tl_LeaveType);
						// The header row is added only while the table has no children. childCount
						// is then bumped per data row, so the header appears once at the top.
						childCount = layout.getChildCount();

						StringTokenizer token = new StringTokenizer(leaveType, "#");
						while (token.hasMoreElements())
						{
							String leaveRecords = (String) token.nextElement();
							// The response uses the same "#" and "^" framing as the applied-leave
							// list, but each pair is name first, then id.
							StringTokenizer st1 = new StringTokenizer(leaveRecords, "^");

							// Each record holds pairs of leave name and leave id
							while (st1.hasMoreElements())
							{
								leaveName = (String) st1.nextElement();
								leaveId = (String) st1.nextElement();

								if (childCount == 0)
								{
									TableRow row = new TableRow(getApplicationContext());
									row.setWeightSum(2);
									TextView txt_Date = new TextView(getApplicationContext());
									txt_Date.setTextColor(Color.parseColor("#000000"));
									txt_Date.setPadding(5, 1, 1, 1);
									txt_Date.setText("Leave Type");
									txt_Date.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
									txt_Date.setLayoutParams(params);
									txt_Date.setBackgroundResource(R.drawable.bg_heading);

									TextView txt_dytpe = new TextView(getApplicationContext());
									txt_dytpe.setTextColor(Color.parseColor("#000000"));
									txt_dytpe.setPadding(1, 1, 5, 1);
									txt_dytpe.setText("Days");
									txt_dytpe.setGravity(Gravity.RIGHT);
									txt_dytpe.setLayoutParams(param);
									txt_dytpe.setBackgroundResource(R.drawable.bg_heading);

									row.addView(txt_Date);
									row.addView(txt_dytpe);
									layout.addView(row);
								}
								childCount++;

								TableRow trs = new TableRow(getApplicationContext());
								trs.setWeightSum(2);
								trs.setGravity(Gravity.CENTER);

								TextView txt_data = new TextView(getApplicationContext());
								txt_data.setTextColor(Color.parseColor("#000000"));
								txt_data.setPadding(5, 10, 1, 10);
								txt_data.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
								txt_data.setText(leaveName);
								txt_data.setLayoutParams(params);
								txt_data.setTextSize(12);
								// leaveId must parse as an int, or the exception falls to the
								// inner catch and stops the table build partway. Both views in the
								// row carry this id.
								txt_data.setId(Integer.parseInt(leaveId));

								EditText edt_DataDyes = new EditText(getApplicationContext());
								edt_DataDyes.setTextColor(Color.parseColor("#000000"));
								edt_DataDyes.setPadding(1, 10, 5, 10);
								edt_DataDyes.setInputType(InputType.TYPE_CLASS_NUMBER);
								edt_DataDyes.setFilters(FilterArray);
								edt_DataDyes.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
								edt_DataDyes.setLayoutParams(param);
								edt_DataDyes.setId(Integer.parseInt(leaveId));
								edt_DataDyes.setTextSize(12);
								// The editor is collected in row order. submit reads its text as
								// days and its id as the leave type.
								InputEdt_LeaveDaysList.add(edt_DataDyes);
								edt_DataDyes.setBackgroundResource(R.drawable.bg_present);
								txt_data.setBackgroundResource(R.drawable.bg_present);
								try
								{
									// Sets the editor's cursor drawable by writing TextView's
									// private cursor resource field through reflection. If the
									// field is missing or inaccessible, the stack trace is printed
									// and the default cursor stays.
									Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
									f.setAccessible(true);
									f.set(edt_DataDyes, R.drawable.cursor_color);
								}
								catch (IllegalArgumentException e)
								{
									e.printStackTrace();
								}
								catch (NoSuchFieldException e)
								{
									e.printStackTrace();
								}
								catch (IllegalAccessException e)
								{
									e.printStackTrace();
								}

								trs.addView(txt_data);
								trs.addView(edt_DataDyes);
								layout.addView(trs);
							}
						}
					}
					catch (Exception e)
					{
						if (isShown)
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
			}
		}
		catch (Exception e)
		{
			if (isShown)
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

	public void from_DateButton(View v)
	{
		showDialog(FROM_DATE_DIALOG_ID);
	}

	public void to_DateButton(View v)
	{
		showDialog(TO_DATE_DIALOG_ID);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// showDialog hands each id to this method once and then reuses the dialog. Both pickers
		// therefore open on today's date, the date set in onCreate.
		switch (id)
		{
		case FROM_DATE_DIALOG_ID:
			return new DatePickerDialog(this, fromDateSetListener, pYear, pMonth, pDay);
		case TO_DATE_DIALOG_ID:
			return new DatePickerDialog(this, toDateSetListener, pYear, pMonth, pDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int frmYear, int monthOfYear, int dayOfMonth)
		{
			// The "#00" pattern pads to two digits, so day 5 and month 4 produce "05/04/...".
			// DatePicker months start at 0, hence the +1.
			NumberFormat formatter = new DecimalFormat("#00");
			frmDay = dayOfMonth;
			frmMonth = monthOfYear + 1;
			// The parameter frmYear hides the field of the same name, so the field is written
			// through the outer instance.
			LeaveApplication.this.frmYear = frmYear;
			btn_FromDate.setText(formatter.format(frmDay) + "/" + formatter.format(frmMonth) + "/" + frmYear);

			String frm_date = btn_FromDate.getText().toString();
			String to_date = btn_ToDate.getText().toString();

			// The button texts still read "From" or "To" until a date is picked. The day count is
			// computed only once both dates are set.
			if (!frm_date.equals("From") && !to_date.equals("To"))
			{
				try
				{
					SimpleDateFormat calculationDate = new SimpleDateFormat("dd/MM/yyyy");
					Date fromDate = calculationDate.parse(frm_date);
					Date toDate = calculationDate.parse(to_date);
					long diff = toDate.getTime() - fromDate.getTime();
					// Both dates parse to local midnight, and the +1 makes the count inclusive. A
					// 172,800,000 ms gap is 2.0 days, giving 3. Rounding absorbs a daylight-saving
					// hour: a 23-hour gap is 0.96, which rounds to 1 and gives 2. If the end date
					// is one day before the start, the count is -1 + 1 = 0, which submit later
					// rejects.
					long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0)) + 1;
					txt_totDays.setText("" + diffDays);
				}
				catch (Exception e)
				{
					if (isShown)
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
		}
	};

	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int toYear, int monthOfYear, int dayOfMonth)
		{
			NumberFormat formatter = new DecimalFormat("#00");
			// This listener writes only the button text. Unlike the from listener, it keeps no
			// day, month or year fields.
			btn_ToDate.setText(formatter.format(dayOfMonth) + "/" + formatter.format(monthOfYear + 1) + "/" + toYear);

			String frm_date = btn_FromDate.getText().toString();
			String to_date = btn_ToDate.getText().toString();
			if (!frm_date.equals("From") && !to_date.equals("To"))
			{
				try
				{
					SimpleDateFormat calculationDate = new SimpleDateFormat("dd/MM/yyyy");
					Date fromDate = calculationDate.parse(frm_date);
					Date toDate = calculationDate.parse(to_date);
					long diff = toDate.getTime() - fromDate.getTime();
					// Same inclusive count as the from listener, so either picker order produces
					// the same total.
					long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0)) + 1;
					txt_totDays.setText("" + diffDays);
				}
				catch (Exception e)
				{
					if (isShown)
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
		}
	};

	// Save Data
	public void submit(View v)
	{
		// With no leave-type editors built, the only result is the "Please enter leave type"
		// warning.
		if (InputEdt_LeaveDaysList.size() > 0)
		{
			int type = 0;
			int leaveAppliedDays = 0;
			String leaveName;
			String values = "", leveId = "";
			String frm_date = btn_FromDate.getText().toString();
			String to_date = btn_ToDate.getText().toString();
			String reason = edt_reason.getText().toString();
			String contact = edt_contact.getText().toString();

			for (int i = 0; i < InputEdt_LeaveDaysList.size(); i++)
			{
				leaveName = InputEdt_LeaveDaysList.get(i).getText().toString();
				int leaveId = InputEdt_LeaveDaysList.get(i).getId();

				// Blank editors are skipped. Each non-blank one is parsed and added to the total,
				// and zeros count toward the sum but not toward type.
				if (leaveName.length() > 0)
				{
					int checkType = Integer.parseInt(leaveName);
					leaveAppliedDays = leaveAppliedDays + checkType;
					if (checkType > 0)
					{
						// Positive entries are appended with a leading caret. Entries 2 and 1 for
						// ids 4 and 7 build "^2^1" and "^4^7" with type 2.
						values = values + "^" + leaveName;
						leveId = leveId + "^" + leaveId;
						type = type + 1;
					}
				}
			}

			// Checks run in this order: both dates picked, then reason and contact filled. Only
			// after that are the server-facing rules applied.
			if (frm_date.equals("From") || to_date.equals("To"))
			{
				if (isShown)
				{
					myDialog1.dismiss();
					toast(4, "Same");
				}
				else
				{
					toast(4, "Same");
				}
			}
			else if (reason.equals("") || contact.equals(""))
			{
				if (isShown)
				{
					myDialog1.dismiss();
					toast(5, "Same");
				}
				else
				{
					toast(5, "Same");
				}
			}
			else
			{
				try
				{
					// txt_totDays holds the count from the last date pick. Non-numeric text there
					// throws and shows the generic error.
					int ToTalLeaveDays = Integer.parseInt(txt_totDays.getText().toString());
					SimpleDateFormat calculationDate = new SimpleDateFormat("dd/MM/yyyy");
					String currentDate = calculationDate.format(new Date());

					Date FromDate = calculationDate.parse(frm_date);
					Date current = calculationDate.parse(currentDate);
					// Today is formatted and re-parsed so both values sit at midnight. Integer
					// division then gives whole days, and a start date of today yields 0.
					long diff = current.getTime() - FromDate.getTime();
					long diffDays = diff / (24 * 60 * 60 * 1000);

					// The start date must be today or later, and the inclusive span must be
					// positive.
					if (diffDays <= 0 && ToTalLeaveDays > 0)
					{
						// The span must equal the summed per-type days. For example, a 3-day span
						// needs entries such as 2 and 1.
						if (ToTalLeaveDays == leaveAppliedDays)
						{
							// The only contact check is an exact length of 10 characters.
							if (contact.length() == 10)
							{
								if (type > 0)
								{
									// Strips the leading caret, turning "^2^1" into "2^1". When
									// type is 0 the strings stay empty.
									values = values.substring(1, values.length());
									leveId = leveId.substring(1, leveId.length());
								}
								// The payload order is employee id, from date, to date, reason,
								// contact, the day values, the type ids, the count of types, then
								// the database name.
								url1 = url + "Leave_Submit";
								JSONArray jsonArray = new JSONArray();
								jsonArray.put(empId);
								jsonArray.put(frm_date);
								jsonArray.put(to_date);
								jsonArray.put(reason);
								jsonArray.put(contact);
								jsonArray.put(values);
								jsonArray.put(leveId);
								jsonArray.put(type);
								jsonArray.put(dbName);
								ProgressDialog pd = waitDialog();
								ConnectionHttpUrl connection = new ConnectionHttpUrl();
								ConnectionHttpUrl.doPostRequest request = connection.new doPostRequest(jsonArray, pd);
								request.execute(url1);
								String response1 = request.get();
								JSONArray ja = new JSONArray(response1);

								String status = ja.getString(0);

								// Only "E", "Success" and "Fail" produce a message. "E" and
								// "Success" leave the screen, and "Fail" stays for another try.
								if (status.equals("E"))
								{
									if (isShown)
									{
										myDialog1.dismiss();
										toast(6, "Grid");
									}
									else
									{
										toast(6, "Grid");
									}
								}
								else if (status.equals("Success"))
								{
									if (isShown)
									{
										myDialog1.dismiss();
										toast(8, "Grid");
									}
									else
									{
										toast(8, "Grid");
									}
								}
								else if (status.equals("Fail"))
								{
									if (isShown)
									{
										myDialog1.dismiss();
										toast(11, "Same");
									}
									else
									{
										toast(11, "Same");
									}
								}
							}
							else
							{
								if (isShown)
								{
									myDialog1.dismiss();
									toast(7, "Same");
								}
								else
								{
									toast(7, "Same");
								}
							}
						}
						else
						{
							if (isShown)
							{
								myDialog1.dismiss();
								toast(1, "Same");
							}
							else
							{
								toast(1, "Same");
							}
						}
					}
					else
					{
						if (isShown)
						{
							myDialog1.dismiss();
							toast(3, "Same");
						}
						else
						{
							toast(3, "Same");
						}
					}
				}
				catch (Exception e)
				{
					if (isShown)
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
		}
		else
		{
			if (isShown)
			{
				myDialog1.dismiss();
				toast(9, "Same");
			}
			else
			{
				toast(9, "Same");
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void toast(int code, final String arg)
	{
		// Each call creates a new myDialog1. Callers must dismiss the previous one first, which is
		// why every call site checks isShown.
		myDialog1 = new Dialog(LeaveApplication.this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		ImageView img = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView title = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
		// Codes without a case here keep the layout's default icon and text.
		switch (code)
		{
		case 1:
			img.setImageResource(R.drawable.information);
			title.setText("Check Total Leave Days With Following Leave Type Days.");
			break;
		case 2:
			img.setImageResource(R.drawable.error);
			title.setText("Error...");
			break;
		case 3:
			img.setImageResource(R.drawable.information);
			title.setText("Check Leave Dates.");
			break;
		case 4:
			img.setImageResource(R.drawable.information);
			title.setText("Set Leave Dates.");
			break;
		case 5:
			img.setImageResource(R.drawable.warning);
			title.setText("Fill All Data.");
			break;
		case 6:
			img.setImageResource(R.drawable.error);
			title.setText("Please Contact Administrator.");
			break;
		case 7:
			img.setImageResource(R.drawable.warning);
			title.setText("Insert Proper Contact Number.");
			break;
		case 8:
			img.setImageResource(R.drawable.success);
			title.setText("Data Submitted Successfully.");
			break;
		case 9:
			img.setImageResource(R.drawable.warning);
			title.setText("Please enter leave type");
			break;
		
		case 11:
			img.setImageResource(R.drawable.information);
			title.setText("You Already Applied For This Date.");
			break;
		case 13:
			img.setImageResource(R.drawable.information);
			title.setText("Leaves Not Applied.");
			break;
		case 14:
			img.setImageResource(R.drawable.success);
			title.setText("Leaves Deleted Successfully.");
			break;
		case 15:
			img.setImageResource(R.drawable.error);
			title.setText("You Are Not Allowed To Fill This Form.");
			break;
		}
		Button valid = (Button) myDialog1.findViewById(R.id.btn_ok);
		valid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDialog1.cancel();
				// "Same" only closes the message. "Grid" also finishes this activity and opens
				// Login or Menu_Form, chosen the same way onBackPressed chooses.
				if (!arg.equals("Same"))
				{
					Intent enterinInfo = new Intent();
					if (arg.equals("Grid"))
					{
						if (leaveFrom.equals("Direct"))
							enterinInfo.setClass(getBaseContext(), Login.class);
						else
							enterinInfo.setClass(getBaseContext(), Menu_Form.class);
					}
					// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the
					// target, so returning does not stack duplicates.
					enterinInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(enterinInfo);
				}
			}
		});
		isShown = true;
		// The dialog cannot be dismissed with the back key, so its OK button is the only exit.
		// That keeps the "Grid" navigation from being skipped.
		myDialog1.setCancelable(false);
		myDialog1.show();
	}

	// Progress Bar
	public ProgressDialog waitDialog()
	{
		// The progress dialog cannot be cancelled by the user. It is handed to each request rather
		// than dismissed here.
		ProgressDialog pd = new ProgressDialog(LeaveApplication.this);
		pd.setMessage("Please wait...");
		pd.setIndeterminate(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		return pd;
	}

	// Navigate back to Login or Menu Layout
	@Override
	public void onBackPressed()
	{
		Intent LeaveBack = new Intent();
		// leaveFrom equal to "Direct" returns to Login, and any other value, including an empty
		// preference, goes to Menu_Form.
		if (leaveFrom.equals("Direct"))
			LeaveBack.setClass(getBaseContext(), Login.class);
		else
			LeaveBack.setClass(getBaseContext(), Menu_Form.class);
		LeaveBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(LeaveBack);
	}
}
