/*
 * Runs a leave-approval screen: it reads the employee id, the service base URL and the database
 * name from shared preferences, then lets the user pick a leave status, an employee, and a
 * decision. Choosing a status posts to Get_Employee and fills the employee and decision spinners.
 * Choosing an employee posts to Approve_LeaveData and fills the detail fields. The submit handler
 * posts to Approve_Submit. The fields leaveStatus, selectedEmp, decision and empNameList are set
 * by these steps and read by later ones, so status must be chosen before employee, and both before
 * submitting. Outcomes appear through toast, whose OK button may return to Menu_Form.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import connection.ConnectionHttpUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class LeaveApprove extends Activity {

	/**
	 * Set true by toast the first time a message dialog is built and never reset in this class;
	 * once true, each error path dismisses the previous myDialog1 before toast replaces it with a
	 * new one.
	 */
	private boolean isShown = false;
	/**
	 * Screen size in pixels, captured in onCreate and read by every adapter here to pick a text
	 * size.
	 */
	int width, height;

	String empId, url, dbName;
	String url1;
	String empNameList;
	/**
	 * Filled by spinner listeners and sent to the server by later requests; they stay null until
	 * the matching spinner reports a selection.
	 */
	String decision, leaveStatus, selectedEmp;

	Dialog myDialog, myDialog1;

	public static final String PREF_NAME = "PEOPLE_PREFERENCES";

	Spinner sp_LeaveStatus, sp_EmployeeName, sp_Decision;
	EditText edt_RejectReason;

	TextView txt_From, txt_To, txt_LeaveType, txt_TotalLeave, txt_LeaveReason;

	TableLayout tl_LeaveData1;
	TableRow tr_RejectReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_approv);

		txt_From = (TextView) findViewById(R.id.txt_approve_from);
		txt_To = (TextView) findViewById(R.id.txt_approve_to);
		txt_LeaveType = (TextView) findViewById(R.id.txt_approve_leaveType);
		txt_TotalLeave = (TextView) findViewById(R.id.txt_approve_totLeaveDays);
		txt_LeaveReason = (TextView) findViewById(R.id.txt_approve_Reason);
		edt_RejectReason = (EditText) findViewById(R.id.edt_approve_rejectReason);
		tr_RejectReason = (TableRow) findViewById(R.id.tr_approve_rejectReason);

		// Missing keys come back as empty strings; url acts as a prefix, and endpoint names such
		// as Get_Employee are appended to it.
		SharedPreferences spref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		empId = spref.getString("EMPID", "");
		url = spref.getString("URL", "");
		dbName = spref.getString("DBNAME", "");

		TextView txt_EmpId = (TextView) findViewById(R.id.txt_EmpId);
		txt_EmpId.setText(empId);

		sp_LeaveStatus = (Spinner) findViewById(R.id.sp_approve_status);
		sp_EmployeeName = (Spinner) findViewById(R.id.sp_approve_empName);
		sp_Decision = (Spinner) findViewById(R.id.sp_approve_decision);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		height = outMetrics.heightPixels;
		width = outMetrics.widthPixels;

		// These labels are sent to the server as-is and compared with equals("Approved") and
		// equals("Rejected") further down, so renaming one changes which decisions are offered.
		List<String> list = new ArrayList<String>();
		list.add("Pending");
		list.add("Approved");
		list.add("Rejected");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (v instanceof TextView) {
					// Large text only when both bounds pass: 1280x720 gets 17sp, while 480x800
					// gets 13sp because the width is below 800.
					if (width >= 800 && height > 500)
						((TextView) v).setTextSize(17);
					else
						((TextView) v).setTextSize(13);

				}
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Dropdown rows are given a black background and white text; the closed spinner
				// keeps the default colours.
				View v = super.getDropDownView(position, convertView, parent);
				if (v instanceof TextView) {
					if (width >= 800 && height > 500)
						((TextView) v).setTextSize(17);
					else
						((TextView) v).setTextSize(13);
				}
				((TextView) v).setBackgroundColor(Color.parseColor("#000000"));
				((TextView) v).setTextColor(Color.parseColor("#ffffff"));
				return v;
			}
		};
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_LeaveStatus.setAdapter(dataAdapter);

		// Each status selection reloads the employee list; Android also reports the first item
		// once the adapter is set, so "Pending" loads on open.
		sp_LeaveStatus
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						leaveStatus = parent.getItemAtPosition(position).toString();
						get_EmpNameList();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * Resets the screen to a no-data state, using the same steps as the "Empty" branch of
	 * get_EmpNameList; both spinners share a single empty adapter.
	 */
	public void noData() {
		List<String> list = new ArrayList<String>();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_EmployeeName.setAdapter(dataAdapter);
		sp_Decision.setAdapter(dataAdapter);
		txt_From.setText("");
		txt_To.setText("");
		txt_LeaveType.setText("");
		txt_TotalLeave.setText("");
		txt_LeaveReason.setText("");
		edt_RejectReason.setText("");
		tr_RejectReason.setVisibility(View.GONE);
	}

	/**
	 * Replaces the decision spinner's items with list and installs a listener that shows or hides
	 * the reject-reason row for each choice.
	 */
	public void showDecision(List<String> list) {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list) {

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				if (v instanceof TextView) {
					if (width >= 800 && height > 500)
						((TextView) v).setTextSize(17);
					else
						((TextView) v).setTextSize(13);

				}
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				if (v instanceof TextView) {
					if (width >= 800 && height > 500)
						((TextView) v).setTextSize(17);
					else
						((TextView) v).setTextSize(13);
				}
				((TextView) v).setBackgroundColor(Color.parseColor("#000000"));
				((TextView) v).setTextColor(Color.parseColor("#ffffff"));
				return v;
			}
		};

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Decision.setAdapter(dataAdapter);

		sp_Decision
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {

						decision = parent.getItemAtPosition(position).toString();
						// The row is shown when rejecting, or whenever the status being viewed is
						// Rejected; for example, viewing Rejected and choosing Approved still
						// shows it.
						if (decision.equals("Rejected")
								|| leaveStatus.equals("Rejected")) {
							tr_RejectReason.setVisibility(View.VISIBLE);
							edt_RejectReason.setEnabled(true);
						} else {
							tr_RejectReason.setVisibility(View.GONE);
							edt_RejectReason.setEnabled(false);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * Posts the chosen status and decides from the reply whether to show an error, clear the
	 * screen, or fill the decision and employee spinners.
	 */
	public void get_EmpNameList() {

		try {
			String url2 = url + "Get_Employee";

			// The server reads these values by position, so the order empId, dbName, two fixed
			// labels, leaveStatus must be kept.
			final JSONArray array = new JSONArray();
			array.put(empId);
			array.put(dbName);
			array.put("Approve");
			array.put("Mobile Leave Approve");
			array.put(leaveStatus);

			ProgressDialog mProgressDialog = waitDialog();
			ConnectionHttpUrl con = new ConnectionHttpUrl();
			empNameList = con.new doPostRequest(array, mProgressDialog)
					.execute(url2).get();

			// The reply is a JSON array; only its first element is used, and it holds either a
			// marker string or the encoded list.
			JSONArray arrayEmpName = new JSONArray(empNameList);
			empNameList = arrayEmpName.getString(0);

			// "E" gives message 6, and "false" gives message 5 unless empId equals e0001 ignoring
			// case; both use exitKey "Grid", so OK leaves the screen.
			if (empNameList.equals("E")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(6, "Grid");
				} else
					toast(6, "Grid");
			} else if (empNameList.equals("false")
					&& !empId.equalsIgnoreCase("e0001")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(5, "Grid");
				} else
					toast(5, "Grid");
			} else {
				// This is a substring test, so any reply containing Empty clears both spinners and
				// every detail field.
				if (empNameList.contains("Empty")) {
					List<String> list = new ArrayList<String>();
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, list);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_EmployeeName.setAdapter(dataAdapter);
					sp_Decision.setAdapter(dataAdapter);
					txt_From.setText("");
					txt_To.setText("");
					txt_LeaveType.setText("");
					txt_TotalLeave.setText("");
					txt_LeaveReason.setText("");
					edt_RejectReason.setText("");
					tr_RejectReason.setVisibility(View.GONE);
				} else {
					// The decisions offered depend on the status: Approved offers only Rejected,
					// Rejected offers Approved and Request Delete, and any other status offers all
					// three.
					tr_RejectReason.setVisibility(View.VISIBLE);
					List<String> decision = new ArrayList<String>();
					decision.clear();
					if (leaveStatus.equals("Approved")) {
						decision.add("Rejected");
					} else if (leaveStatus.equals("Rejected")) {
						tr_RejectReason.setVisibility(View.VISIBLE);
						edt_RejectReason.setEnabled(true);
						decision.add("Approved");
						decision.add("Request Delete");
					} else {
						decision.add("Approved");
						decision.add("Rejected");
						decision.add("Request Delete");
					}

					showDecision(decision);
					List<String> EmpList = new ArrayList<String>();
					final List<String> EmpIdList = new ArrayList<String>();

					// entries are separated by '#', id and name by '^'
					StringTokenizer tokens1 = new StringTokenizer(empNameList,
							"#");
					// For a reply "A1^X#A2^Y", the ids become [A1, A2] and the names [X, Y]; the
					// two lists stay parallel by index.
					while (tokens1.hasMoreElements()) {
						String data1 = (String) tokens1.nextElement();
						StringTokenizer tokens2 = new StringTokenizer(data1,
								"^");
						// Each pass reads two tokens, an id followed by a name, so each '#' entry
						// is expected to hold pairs.
						while (tokens2.hasMoreElements()) {
							String empid = tokens2.nextElement().toString();
							String empname = tokens2.nextElement().toString();

							EmpIdList.add(empid);
							EmpList.add(empname);
						}
					}

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, EmpList) {
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View v = super.getView(position, convertView,
									parent);
							if (v instanceof TextView) {
								if (width >= 800 && height > 500)
									((TextView) v).setTextSize(17);
								else
									((TextView) v).setTextSize(13);
							}
							((TextView) v).setSingleLine(false);
							return v;
						}

						@Override
						public View getDropDownView(int position,
								View convertView, ViewGroup parent) {
							View v = super.getDropDownView(position,
									convertView, parent);
							if (v instanceof TextView) {
								if (width >= 800 && height > 500)
									((TextView) v).setTextSize(17);
								else
									((TextView) v).setTextSize(13);
							}
							((TextView) v).setBackgroundColor(Color
									.parseColor("#000000"));
							((TextView) v).setTextColor(Color
									.parseColor("#ffffff"));
							((TextView) v).setSingleLine(false);
							return v;
						}
					};
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_EmployeeName.setAdapter(dataAdapter);

					sp_EmployeeName
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									// The spinner position indexes EmpIdList because it was filled
									// in the same order as EmpList; the new selection immediately
									// loads that employee's leave data.
									selectedEmp = EmpIdList.get(position);
									showAppliedLeaveData();
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
				}
			}

		} catch (Exception e) {
			// Any failure, including a reply that is not valid JSON, shows the generic error
			// dialog and sends the user back to the menu when OK is pressed.
			if (isShown) {
				myDialog1.dismiss();
				toast(2, "Grid");
			} else
				toast(2, "Grid");
		}

	}

	/**
	 * Fetches the selected employee's leave under the current status and copies its fields into
	 * the detail views.
	 */
	public void showAppliedLeaveData() {

		try {
			String url2 = url + "Approve_LeaveData";
			String leaveData = "";

			// Positional request: status, then employee id, then database name.
			final JSONArray array = new JSONArray();
			array.put(leaveStatus); // status i.e Pending,Approved,Rejected
			array.put(selectedEmp); // selected employee id from spinner's
									// EmpIdList
			array.put(dbName);

			ProgressDialog mProgressDialog = waitDialog();
			ConnectionHttpUrl con = new ConnectionHttpUrl();
			leaveData = con.new doPostRequest(array, mProgressDialog)
					.execute(url2).get();

			JSONArray arrayEmpName = new JSONArray(leaveData);
			leaveData = arrayEmpName.getString(0);

			// "Exception" leads to the administrator message, while "Empty" only blanks the fields
			// and leaves the spinners as they are.
			if (leaveData.equals("Exception")) {
				if (isShown) {
					myDialog1.dismiss();
					toast(6, "Grid");
				} else
					toast(6, "Grid");
			} else if (leaveData.equals("Empty")) {
				txt_LeaveType.setText("");
				txt_From.setText("");
				txt_To.setText("");
				txt_TotalLeave.setText("");
				txt_LeaveReason.setText("");
				edt_RejectReason.setText("");
			} else {
				// Records are split on '>' into six fields in a fixed order; "T>F>D>2>R>-" gives
				// type T, from F, to D, 2 days, reason R, and a blank reject reason because "-"
				// means none. With more than one record, each pass overwrites the views, so the
				// last record is the one shown.
				StringTokenizer tokens1 = new StringTokenizer(leaveData, ">");
				while (tokens1.hasMoreElements()) {
					String Type = tokens1.nextElement().toString();
					String From = tokens1.nextElement().toString();
					String To = tokens1.nextElement().toString();
					String Days = tokens1.nextElement().toString();
					String Reason = tokens1.nextElement().toString();
					String RejectReason = tokens1.nextElement().toString();

					txt_LeaveType.setText(Type);
					txt_From.setText(From);
					txt_To.setText(To);
					txt_TotalLeave.setText(Days);
					txt_LeaveReason.setText(Reason);

					if (RejectReason.equals("-")) {
						edt_RejectReason.setText("");
					} else {
						edt_RejectReason.setText(RejectReason);
					}
				}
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
	 * Takes a View argument so it can serve as a click handler; it checks that data exists and
	 * that a rejection has a reason, then posts the decision.
	 */
	public void submitLeaveApproval(View v) {
		String rejectReason = edt_RejectReason.getText().toString();

		// The "Same" exit key keeps the user on this screen after OK, so they can still correct
		// input.
		if (empNameList.contains("Empty")) {
			if (isShown) {
				myDialog1.dismiss();
				toast(4, "Same");
			} else
				toast(4, "Same");
		} else if (decision.equals("Rejected") && rejectReason.length() == 0) {
			// A rejection with an empty reason shows message 1 and sends nothing.
			if (isShown) {
				myDialog1.dismiss();
				toast(1, "Same");
			} else
				toast(1, "Same");
		} else {
			try {
				url1 = url + "Approve_Submit";

				// The reject reason is sent for every decision, so text already in the field goes
				// along even with Approved.
				final JSONArray array = new JSONArray();
				array.put(empId);
				array.put(selectedEmp);
				array.put(decision);
				array.put(rejectReason);
				array.put(dbName);

				ProgressDialog mProgressDialog = waitDialog();
				ConnectionHttpUrl con = new ConnectionHttpUrl();
				String result = con.new doPostRequest(array, mProgressDialog)
						.execute(url1).get();

				JSONArray arrayEmpName = new JSONArray(result);
				result = arrayEmpName.getString(0);

				// Only "Exception" and "Success" replies show a message; any other reply shows
				// nothing.
				if (result.equals("Exception")) {
					if (isShown) {
						myDialog1.dismiss();
						toast(6, "Grid");
					} else
						toast(6, "Grid");
				} else if (result.equals("Success")) {
					if (isShown) {
						myDialog1.dismiss();
						toast(3, "Grid");
					} else
						toast(3, "Grid");
				}
			} catch (Exception e) {
				if (isShown) {
					myDialog1.dismiss();
					toast(2, "Grid");
				} else
					toast(2, "Grid");
			}
		}
	}

	/**
	 * Builds a new dialog that cannot be dismissed with the back key. Case picks the icon and
	 * text, and a Case outside 1 to 6 leaves the layout's defaults. exitKey "Grid" makes OK return
	 * to Menu_Form, while any other value only closes the dialog.
	 */
	public void toast(int Case, final String exitKey) {
		myDialog1 = new Dialog(this);
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog1.setContentView(R.layout.toastcustom);
		ImageView image = (ImageView) myDialog1
				.findViewById(R.id.toast_imageView1);
		TextView text = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
		switch (Case) {
		case 1:
			image.setImageResource(R.drawable.warning);
			text.setText("Enter Reject Reason.");
			break;
		case 2:
			image.setImageResource(R.drawable.error);
			text.setText("Error...");
			break;
		case 3:
			image.setImageResource(R.drawable.success);
			// Reads the decision field at display time, so the message names whatever the decision
			// spinner last reported.
			text.setText("Your Leave " + decision + " Successfully");
			break;
		case 4:
			image.setImageResource(R.drawable.information);
			text.setText("Data Not Available.");
			break;
		case 5:
			image.setImageResource(R.drawable.error);
			text.setText("You Are Not Allowed To Fill This Form");
			break;
		case 6:
			image.setImageResource(R.drawable.error);
			text.setText("Please Contact Administrator.");
			break;
		}
		Button btn_ok = (Button) myDialog1.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog1.cancel();
				if (exitKey.equals("Grid")) {
					Intent i = new Intent();
					i.setClass(getBaseContext(), Menu_Form.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(i);
				}
			}
		});
		// Marks that myDialog1 now exists, letting the error paths dismiss it before replacing it.
		isShown = true;
		myDialog1.setCancelable(false);
		myDialog1.show();
	}

	/**
	 * Shows a spinning progress dialog that cannot be cancelled and returns it, so each request
	 * gets its own dialog.
	 */
	public ProgressDialog waitDialog() {

		ProgressDialog mProgressDialog = new ProgressDialog(LeaveApprove.this);
		mProgressDialog.setMessage("Please wait...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		return mProgressDialog;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Menu_Form in the task, and
	 * finish() closes this screen, matching the toast's "Grid" exit.
	 */
	public void onBackPressed() {
		Intent i = new Intent();
		i.setClass(getBaseContext(), Menu_Form.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}

}
