/*
 * Lets a user assign a complaint to an employee and send that assignment to a remote service. On
 * start it reads the service base URL, database name and employee id from shared preferences, then
 * loads the complaint list into a spinner. Typing the first character of an employee name fetches
 * matching employees for the auto-complete field. A dropdown pick resolves the employee's id by
 * its position in the parallel name and id lists. submit() posts both chosen ids, and every
 * outcome is reported through one reusable message dialog that can send the user back to
 * Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import connection.ConnectionHttpUrl;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class ComplaintAssign extends Activity {
	String url, dbName, empId;
	public static final String PREF_NAME = "PEOPLE_PREFERENCES";
	/**
	 * Screen size in pixels, measured once in onCreate and read by the spinner adapter to pick a
	 * text size.
	 */
	int width, height;
	Dialog myDialog1;
	ArrayList<String> ComplaintIDList = new ArrayList<String>();
	ArrayList<String> ComplaintNameList = new ArrayList<String>();
	AutoCompleteTextView auto_Employee;
	ArrayList<String> EmployeeNameList = new ArrayList<String>();
	/**
	 * Parallel to EmployeeNameList: index i of each list holds the same employee, so a name's
	 * position gives its id.
	 */
	ArrayList<String> EmployeeIdList = new ArrayList<String>();
	String selectedEmployeeName, selectedComplaintId, selectedEmployeeId;
	/**
	 * Index of the picked name in EmployeeNameList. It equals the list size when the name was not
	 * found.
	 */
	int employeeCount;
	Spinner sp_Complaint;

	/**
	 * Becomes true after the first dialog is shown and stays true, so later messages dismiss the
	 * previous dialog before opening a new one.
	 */
	private boolean isShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_assign);

		auto_Employee = (AutoCompleteTextView) findViewById(R.id.auto_complaintAssign_EmployeerName);
		sp_Complaint = (Spinner) findViewById(R.id.sp_complaintAssign_ComplaintId);

		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = settings.getString("EMPID", "");
		url = settings.getString("URL", "");
		dbName = settings.getString("DBNAME", "");

		((TextView) findViewById(R.id.txt_EmpId)).setText(empId);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;

		auto_Employee.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit drops the chosen id. Only a dropdown click sets it again, so submit()
				// rejects a name typed by hand.
				selectedEmployeeId = null;
				// Reload the employee list when the first character is typed
				if (auto_Employee.getText().toString().length() == 1) {
					if (EmployeeNameList.size() > 0) {
						EmployeeNameList.clear();
						EmployeeIdList.clear();
					}
					// Only the first character is sent to the server. Later characters are
					// filtered locally by the adapter, whose threshold is 1.
					get_EmployeeList(auto_Employee.getText().toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		get_ComplaintIdList();

	}

	public void get_EmployeeList(String employeeNamee) {

		try {
			final String URL = url + "Get_ComplaintAssign_Employee";

			JSONArray arr = new JSONArray();
			arr.put(dbName);
			arr.put(employeeNamee);

			String result1 = null;
			ConnectionHttpUrl ch = new ConnectionHttpUrl();

			// get() returns the response text. It is parsed as a JSON array whose first element
			// holds either a status word ("E", "Empty") or the packed records.
			result1 = ch.new doPostRequest(arr, null).execute(
					new String[] { URL }).get();
			JSONArray jsonArray1 = new JSONArray(result1);

			String result = jsonArray1.getString(0);

			if (result.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(6, "Grid");
				} else {
					toast(6, "Grid");
				}
			} else if (result.equals("Empty")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(3, "Grid");
				} else {
					toast(3, "Grid");
				}
			} else {

				// Records are separated by '#', fields by '^'
				StringTokenizer tkn = new StringTokenizer(result, "#");

				while (tkn.hasMoreElements()) {
					String items = (String) tkn.nextElement();

					StringTokenizer tk = new StringTokenizer(items, "^");

					// Each pass reads two tokens, id then name. "12^Ravi" adds "12" and "Ravi". A
					// record with an odd token count makes nextElement throw, which lands in the
					// catch and shows the generic error.
					while (tk.hasMoreElements()) {
						String companyId = (String) tk.nextElement();
						String companyName = (String) tk.nextElement();

						EmployeeIdList.add(companyId);
						EmployeeNameList.add(companyName);
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.auotocomplete, R.id.text2, EmployeeNameList);
				auto_Employee.setAdapter(adapter);
				auto_Employee.setThreshold(1);

				auto_Employee
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View arg1, int position, long arg3) {

								selectedEmployeeName = (String) parent
										.getItemAtPosition(position);
								// Order matters: the position must be computed before the id
								// lookup reads employeeCount.
								get_SelectedCustomerIdPosition();
								get_SelectedLedgerId();
							}
						});
			}

		} catch (Exception e) {
			if (isShown) {
				myDialog1.dismiss();
				toast(2, "Grid");
			} else {
				toast(2, "Grid");
			}
		}
	}

	/**
	 * Linear scan for the first equal name, so with duplicate names the first one's id wins. For
	 * names [Asha, Ravi], picking Ravi leaves employeeCount at 1.
	 */
	public void get_SelectedCustomerIdPosition() {
		employeeCount = 0;
		for (int i = 0; i < EmployeeNameList.size(); i++) {
			if (selectedEmployeeName.equals(EmployeeNameList.get(i))) {
				break;
			} else {
				employeeCount++;
			}
		}
	}

	public void get_SelectedLedgerId() {
		// A count equal to the list size means no match. selectedEmployeeId then stays null, which
		// submit() treats as missing.
		if (employeeCount == EmployeeIdList.size())
			return;
		selectedEmployeeId = EmployeeIdList.get(employeeCount);
	}

	public void get_ComplaintIdList() {
		try {

			final String URL = url + "Get_ComplaintId";

			JSONArray arr = new JSONArray();
			arr.put(dbName);
			arr.put(empId);
			// Besides the database name and user id, two fixed strings are sent. A "false" reply
			// is shown as a permission refusal (message 10).
			arr.put("Assign");
			arr.put("Mobile Complaint Assign");

			String result1 = null;
			ConnectionHttpUrl ch = new ConnectionHttpUrl();

			result1 = ch.new doPostRequest(arr, null).execute(
					new String[] { URL }).get();
			JSONArray jsonArray1 = new JSONArray(result1);
			String result = jsonArray1.getString(0);

			if (result.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(6, "Grid");
				} else {
					toast(6, "Grid");
				}
			} else if (result.equalsIgnoreCase("false")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(10, "Grid");
				} else {
					toast(10, "Grid");
				}
			} else if (result.equals("Empty")) {

			} else {
				final ArrayList<String> complaintIdList = new ArrayList<String>();
				final ArrayList<String> complaintIdWithNameList = new ArrayList<String>();

				StringTokenizer tkn = new StringTokenizer(result, "#");
				while (tkn.hasMoreElements()) {
					String items = (String) tkn.nextElement();
					StringTokenizer tk = new StringTokenizer(items, "^");
					// Three tokens per record: id, code, name. "7^C01^Leak" stores id "7" and
					// displays "7 [C01] Leak".
					while (tk.hasMoreElements()) {
						String id = (String) tk.nextElement();
						String compCode = (String) tk.nextElement();
						String compName = (String) tk.nextElement();

						complaintIdList.add(id);
						complaintIdWithNameList.add(id + " [" + compCode + "] "
								+ compName);
					}
				}

				ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item,
						complaintIdWithNameList) {
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getView(position, convertView, parent);

						if (v instanceof TextView) {
							// Screens at least 800 wide and over 500 tall get size 17, others 13.
							// For example, 1080x1920 gives 17 and 480x800 gives 13.
							if (width >= 800 && height > 500) {
								((TextView) v).setTextSize(17);
							} else {
								((TextView) v).setTextSize(13);
							}
						}
						return v;
					}

					public View getDropDownView(int position, View cnvtView,
							ViewGroup prnt) {
						View v = super.getDropDownView(position, cnvtView, prnt);

						if (v instanceof TextView) {

							if (width >= 800 && height > 500) {
								((TextView) v).setTextSize(17);
							} else {
								((TextView) v).setTextSize(13);
							}
						}

						TextView tv = (TextView) v;
						// Dropdown rows are drawn white on black. The cast assumes the row view is
						// a TextView.
						tv.setBackgroundColor(Color.parseColor("#000000"));
						tv.setTextColor(Color.parseColor("#ffffff"));

						return v;
					}
				};

				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Complaint.setAdapter(adp);

				sp_Complaint
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								// The spinner position maps directly into complaintIdList, because
								// both lists were appended in the same loop.
								selectedComplaintId = complaintIdList
										.get(arg2);

							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}

						});

			}

		} catch (Exception e) {
			if (isShown) {
				myDialog1.dismiss();
				toast(2, "Grid");
			} else {
				toast(2, "Grid");
			}
		}
	}

	public void submit(View v) {
		// Both ids are required. The "Same" key keeps the user on this screen to correct the
		// input.
		if (selectedComplaintId == null || selectedEmployeeId == null) {
			if (isShown) {
				myDialog1.dismiss();
			}
			toast(5, "Same");
			return;
		}
		try {
			final String URL = url + "Submit_ComplaintAssign";

			JSONArray arr = new JSONArray();
			arr.put(dbName);
			arr.put(selectedComplaintId);
			arr.put(selectedEmployeeId);

			String result1 = null;
			ConnectionHttpUrl ch = new ConnectionHttpUrl();

			result1 = ch.new doPostRequest(arr, null).execute(
					new String[] { URL }).get();
			JSONArray jsonArray1 = new JSONArray(result1);
			String result = jsonArray1.getString(0);

			if (result.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(6, "Grid");
				} else {
					toast(6, "Grid");
				}
			} else if (result.equals("S")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(1, "Grid");
				} else {
					toast(1, "Grid");
				}
			}

		} catch (Exception e) {
			if (isShown) {
				myDialog1.dismiss();
				toast(2, "Grid");
			} else {
				toast(2, "Grid");
			}
		}
	}

	/**
	 * Builds a fresh non-cancelable dialog for each message. messageType selects the icon and
	 * text, and an unlisted type keeps the layout's defaults. The `to` key decides what the OK
	 * button does: "Same" only closes the dialog, while "Grid" closes it, finishes this activity
	 * and opens Menu_Form.
	 */
	public void toast(int messageType, String to) {
		final String exitKey = to;
		myDialog1 = new Dialog(this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);

		ImageView iv = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
		TextView tv = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);

		switch (messageType) {
		case 1:
			iv.setImageResource(R.drawable.success);
			tv.setText("Data submitted successfully");
			break;
		case 2:
			iv.setImageResource(R.drawable.error);
			tv.setText("Error...               ");
			break;
		case 3:
			iv.setImageResource(R.drawable.warning);
			tv.setText("Data not available");
			break;
		case 5:
			iv.setImageResource(R.drawable.warning);
			tv.setText("Fill All Data.");
			break;
		case 6:
			iv.setImageResource(R.drawable.error);
			tv.setText("Please Contact Administrator.");
			break;
		case 7:
			iv.setImageResource(R.drawable.information);
			tv.setText("Enter Valid Email Id.");
			break;
		case 8:
			iv.setImageResource(R.drawable.information);
			tv.setText("Please Check Date.");
			break;
		case 10:
			iv.setImageResource(R.drawable.error);
			tv.setText("You Are Not Allowed To Fill This Form.");
			break;
		case 11:
			iv.setImageResource(R.drawable.information);
			tv.setText("Check Contact Number.");
			break;
		case 12:
			iv.setImageResource(R.drawable.information);
			tv.setText("Planning With This Ledger Is Already Done For This Day.");
			break;
		default:

			break;
		}

		Button btu = (Button) myDialog1.findViewById(R.id.btn_ok);

		btu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog1.cancel();
				if (!exitKey.equals("Same")) {
					Intent intent = new Intent();
					if (exitKey.equals("Grid")) {

						intent.setClass(getBaseContext(), Menu_Form.class);
					}

					// CLEAR_TOP removes activities stacked above an existing Menu_Form instead of
					// adding another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
				}
			}
		});

		isShown = true;
		// Not cancelable, so the OK button is the only way out, and its navigation always runs.
		myDialog1.setCancelable(false);
		myDialog1.show();
	}

	@Override
	public void onBackPressed() {

		// Back always returns to Menu_Form with the same clear-top behaviour as the message
		// dialog, rather than popping to whatever screen came before.
		Intent back = new Intent();
		back.setClass(getBaseContext(), Menu_Form.class);
		back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(back);
	}

}
