/*
 * Shows a sale order report for the employee stored in shared preferences, as a table built at run
 * time from a server response. From and To dates are picked in date dialogs and shown as
 * dd/MM/yyyy text, which SaleOrder reads back and posts with the employee id and database name to
 * the base URL plus "SaleOrderReport". The reply is split into parallel lists, one per column, and
 * each index becomes one table row under a header row. The party and branch fields fill their
 * suggestion lists from two other endpoints as the user types. Failures appear either as plain
 * toasts or through the custom dialog in toast, whose isShown flag the fetch methods check to
 * dismiss the previous dialog first.
 */
package com.example.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import connection.ConnectionHttpUrl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class SaleOrderReport extends Activity
{
    /**
     * Suggestion fields; their adapters are replaced each time get_Party_NameList or
     * get_BranchList receives a non-empty reply.
     */
    AutoCompleteTextView auto_branch_name,auto_party_name;
    Spinner sp_status;
    TableLayout tl_SaleOrder_report;
    TextView txt_TapContact,txt_FromDate,txt_ToDate;
    Button btn_MyEmployeePlan,btn_MyPlan,btn_FromDate,btn_ToDate;
    /**
     * Set only by the item listeners: the chosen customer name, branch name and status label (the
     * text, not an id).
     */
    String selectedCustomer,selectedBranch,selectedSatusId;
    /**
     * Read once in onCreate from PREF_NAME; an unset key yields an empty string, so every request
     * URL is then just the endpoint name.
     */
    String url,dbName,empId;
    /**
     * myDialog1 always holds the dialog most recently created by toast, which the fetch error
     * paths dismiss before showing another.
     */
    Dialog myDialog,myDialog1;
    public static final String PREF_NAME = "PEOPLE_PREFERENCES";
    /**
     * Index-aligned pair: position n of the id list belongs to position n of the name list,
     * because both are added in the same parse step.
     */
    List<String> PartyIdList = new ArrayList<String>();
    List<String> PartyNameList= new ArrayList<String>();
    /**
     * Same index-aligned pairing for branches, filled from the ">"-separated reply in
     * get_BranchList.
     */
    ArrayList<String> BranchIdList = new ArrayList<String>();
    ArrayList<String> BranchNameList= new ArrayList<String>();

    /**
     * i is the row counter of the table loop in SaleOrder; order_Count is the row count the server
     * reports after "::".
     */
    int i,order_Count = 0,frmYear,frmMonth,frmDay;
    /**
     * One list per report column; entry n of each describes the same order and feeds table row
     * n+1.
     */
    List<String> DateList = new ArrayList<String>();
    List<String> Order_BranchNameList = new ArrayList<String>();
    List<String> CompanyNameList= new ArrayList<String>();
    List<String> OrderNoList = new ArrayList<String>();
    List<String> OrderStatusList= new ArrayList<String>();
    List<String> QuantityList = new ArrayList<String>();
    List<String> AmountList= new ArrayList<String>();
    /**
     * Each array has order_Count+1 slots; slot 0 is left empty because the header row uses
     * separate local EditTexts.
     */
    EditText[] edt_date,edt_branch_name,edt_company_name,edt_branch_order_no,edt_order_status,
            edt_quantity,edt_amount;
    /**
     * These lists are cleared at the start of every SaleOrder run; New_DateTimeList is also
     * written by setDateTime.
     */
    ArrayList<String> OldStatusList = new ArrayList<String>();
    ArrayList<String> NewStatusList= new ArrayList<String>();
    ArrayList<Integer> PlanIdList = new ArrayList<Integer>();
    ArrayList<String> Old_DateTimeList = new ArrayList<String>();
    ArrayList<String> New_DateTimeList = new ArrayList<String>();
    /**
     * Today's date, captured in onCreate, used both for the initial From/To text and as the
     * starting date of both date dialogs.
     */
    private int pYear;
    private int pMonth;
    private int pDay;

    /**
     * Ids passed to showDialog and compared in onCreateDialog to pick which listener the new
     * DatePickerDialog gets.
     */
    static final int FROM_DATE_DIALOG_ID = 0;
    static final int TO_DATE_DIALOG_ID = 1;
    /**
     * Choices shown in sp_status; the chosen label is copied into selectedSatusId.
     */
    String list[] = {"Pending", "Complete", "Incomplete", "All"};

    CustomDateTimePicker custom;
    TableRow[] tableRow;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Sets up the views, loads the stored settings, fills both date labels with today and
        // attaches the spinner and autocomplete listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_order_report);
        auto_branch_name = (AutoCompleteTextView) findViewById(R.id.auto_branch_name);
        auto_party_name = (AutoCompleteTextView) findViewById(R.id.auto_party_name);
        sp_status = (Spinner) findViewById(R.id.sp_status_name);
        tl_SaleOrder_report = (TableLayout) findViewById(R.id.tl_SaleOrder_Report);
        SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        empId=sp.getString("EMPID", "");
        url=sp.getString("URL","");
        dbName=sp.getString("DBNAME", "");
        btn_FromDate=(Button) findViewById(R.id.btn_SaleOrder_From);
        btn_ToDate=(Button) findViewById(R.id.btn_SaleOrder_To);
        txt_FromDate=(TextView) findViewById(R.id.txt_SaleOrder_From);
        txt_ToDate=(TextView) findViewById(R.id.txt_SaleOrder_To);
        // get the current date
        final Calendar c = Calendar.getInstance();
        pYear = c.get(Calendar.YEAR);
        pMonth = c.get(Calendar.MONTH);
        pDay = c.get(Calendar.DAY_OF_MONTH);
        // The "#00" pattern pads to two digits, so day 5 and Calendar month index 2 give "05/03/"
        // followed by the year; MONTH is zero-based, hence the +1.
        final NumberFormat f = new DecimalFormat("#00");
        txt_FromDate.setText(f.format(pDay) + "/" + f.format(pMonth + 1) + "/" + pYear);
        txt_ToDate.setText(f.format(pDay) + "/" + f.format(pMonth + 1) + "/" + pYear);
        // Overrides only styling: the closed spinner and its drop-down rows both get a text size
        // from pxFromDp(10), and drop-down rows are white on black.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SaleOrderReport.this, android.R.layout.simple_spinner_item, list) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(pxFromDp(10));
                }
                return view;
            }
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(pxFromDp(10));
                    tv.setBackgroundColor(Color.parseColor("#000000"));
                    tv.setTextColor(Color.parseColor("#ffffff"));
                }
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_status.setAdapter(adapter);
        sp_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the label text, so for example picking the last entry stores "All".
                selectedSatusId = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        auto_party_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires a fetch only when the text length is exactly 3, so typing a fourth
                // character or more does not refetch, while deleting back to three letters does.
                if (auto_party_name.getText().toString().length() == 3) {
                    get_Party_NameList(auto_party_name.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        auto_branch_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Loads branches only when the field's text becomes empty, for instance after the
                // user deletes what was typed.
                if (auto_branch_name.getText().toString().length() == 0) {
                    get_BranchList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    /**
     * Button click handler declared for the layout; it simply runs the report query.
     */
    public void show_report(View view)
    {
        SaleOrder();
    }
    /**
     * Fetches parties whose names match the three typed letters and installs them as suggestions;
     * any parsing or network failure lands in the catch and shows toast code 1.
     */
    public void get_Party_NameList(String Party_Name)
    {
        try
        {
            // Cleared first so suggestions from an earlier prefix do not pile up with the new
            // ones.
            PartyIdList.clear();PartyNameList.clear();
            String URL = url + "Party_Name";
            JSONArray jsoArry= new JSONArray();
            // The request body is a JSON array with the database name first and the partial name
            // second.
            jsoArry.put(dbName);
            jsoArry.put(Party_Name);
            ConnectionHttpUrl conn = new ConnectionHttpUrl();
            String jsonListPartyName = conn.new doPostRequest(jsoArry, null).execute(URL)
                    .get();
            // The reply is a JSON array of strings; only element 0 is read below, so an empty
            // array fails at results[0] and ends in the catch.
            JSONArray jsonArray = new JSONArray(jsonListPartyName);
            String[] results = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++)
            {
                results[i] = jsonArray.getString(i);
            }
            // "Exception" from the server shows the "Please Contact Administrator." dialog;
            // "Empty" leaves the old adapter in place.
            if(results[0].equals("Exception"))
            {
                // When a custom dialog was shown before, it is dismissed so only the new one
                // remains on screen.
                if (isShown)
                {
                    myDialog1.dismiss();
                    toast(3,"Grid");
                }
                else
                {
                    toast(3,"Grid");
                }
            }
            else if(!results[0].equals("Empty"))
            {
                // Records are separated by "#" and fields by "^"; each inner pass consumes four
                // tokens, and a record with fewer throws from nextElement, which the catch
                // reports.
                StringTokenizer ss1 = new StringTokenizer(results[0], "#");
                while (ss1.hasMoreElements())
                {
                    String Each_Line = (String) ss1.nextElement();
                    StringTokenizer ss = new StringTokenizer(Each_Line, "^");
                    while (ss.hasMoreElements())
                    {
                        String PartyId           = (String) ss.nextElement();
                        String PartyName         = (String) ss.nextElement();
                        String ContactNo           = (String) ss.nextElement();
                        String Address          = (String) ss.nextElement();

                        // Only id and name are kept; contact number and address are parsed just to
                        // advance the tokenizer.
                        PartyIdList.add(PartyId);
                        PartyNameList.add(PartyName);
                    }
                }
                // Suggestions are the names only, so a tap stores the name in selectedCustomer,
                // and its id must be found by index in PartyIdList.
                ArrayAdapter adapter =  new ArrayAdapter<String>(this,R.drawable.auotocomplete,R.id.text2, PartyNameList);
                auto_party_name.setAdapter(adapter);
                auto_party_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        selectedCustomer = (String) adapterView.getItemAtPosition(pos);
                    }
                });
            }
        }
        catch(Exception e)
        {
            if (isShown)
            {
                myDialog1.dismiss();
                toast(1,"Grid");
            }
            else
            {
                toast(1,"Grid");
            }
        }
    }

    /**
     * Loads all branches of the database into the branch suggestions; it sends only dbName, so the
     * typed text does not narrow the list.
     */
    public void get_BranchList()
    {
        try
        {
            BranchIdList.clear();BranchNameList.clear();
            String URL = url + "Branch_Name";
            JSONArray jsoArry= new JSONArray();
            jsoArry.put(dbName);
            ConnectionHttpUrl conn = new ConnectionHttpUrl();
            String jsonListPartyName = conn.new doPostRequest(jsoArry, null).execute(URL)
                    .get();
            JSONArray jsonArray = new JSONArray(jsonListPartyName);
            String[] results = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++)
            {
                results[i] = jsonArray.getString(i);
            }
            if(results[0].equals("Exception"))
            {
                if (isShown)
                {
                    myDialog1.dismiss();
                    toast(3,"Grid");
                }
                else
                {
                    toast(3,"Grid");
                }
            }
            else if(!results[0].equals("Empty"))
            {
                String[] lines = results[0].split("::");
                String sstoken = lines[0];
                String lastline = lines[1];
                // The count is trimmed before parsing, so surrounding spaces or a trailing newline
                // are tolerated; a non-number throws into the catch.
                int BranchCount = Integer.parseInt(lastline.trim());
                for (int i = 1; i <= BranchCount; i++)
                {
                    String[] split = sstoken.split("\n");
                    // Each line holds an id and a name separated by ">", consumed two tokens per
                    // pass.
                    StringTokenizer ss = new StringTokenizer(split[i], ">");
                    while (ss.hasMoreElements())
                    {
                        String BranchId           = (String) ss.nextElement();
                        String BranchName         = (String) ss.nextElement();
                        BranchIdList.add(BranchId);
                        BranchNameList.add(BranchName);
                    }
                }
                ArrayAdapter adapter =  new ArrayAdapter<String>(this,R.drawable.auotocomplete,R.id.text2, BranchNameList);
                auto_branch_name.setAdapter(adapter);
                auto_branch_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Stores the branch name shown in the list, not its id.
                        selectedBranch = (String) adapterView.getItemAtPosition(pos);
                    }
                });
            }
        }
        catch (Exception e)
        {
            if (isShown) {
                myDialog1.dismiss();
                toast(1, "Grid");
            } else {
                toast(1, "Grid");
            }
        }
    }

    /**
     * Rebuilds the whole report table from scratch on each run: clears all lists and rows, posts
     * the filters, parses rows and adds a header plus one row per order.
     */
    public void SaleOrder()
    {
        try
        {
            // Clearing every list and the table first keeps repeated runs from appending to
            // earlier results.
            OldStatusList.clear();NewStatusList.clear();PlanIdList.clear();Old_DateTimeList.clear();New_DateTimeList.clear();
            DateList.clear();Order_BranchNameList.clear();CompanyNameList.clear();OrderNoList.clear();OrderStatusList.clear();QuantityList.clear();AmountList.clear();
            tl_SaleOrder_report.removeAllViews();
            TableRow tr_SaleOrder_report = (TableRow) findViewById(R.id.tr_SaleOrder_report);

            // Dates are sent exactly as displayed, in dd/MM/yyyy form.
            String FromDate=txt_FromDate.getText().toString();
            String ToDate=txt_ToDate.getText().toString();

            String SaleOrder = url + "SaleOrderReport";
            JSONArray jArray1 = new JSONArray();
            jArray1.put(empId);
            jArray1.put(dbName);
            jArray1.put(FromDate);
            jArray1.put(ToDate);
            ConnectionHttpUrl urlconnection = new ConnectionHttpUrl();
            String postResult = urlconnection.new doPostRequest(jArray1,
                    null).execute(SaleOrder).get();
            JSONArray jsonArray = new JSONArray(postResult);
            String[] results = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++)
            {
                results[i] = jsonArray.getString(i);
            }
            // This endpoint signals server errors with "E" rather than "Exception", and reports
            // them through a plain toast.
            if (results[0].equals("E"))
            {
                Toast.makeText(getApplicationContext(),"Please contact administrator",Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(results[0].equals("Empty"))
                {
                    Toast.makeText(getApplicationContext(),"Data not available.",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Same "lines::count" shape as the branch reply; the count here is parsed
                    // without trimming, and element 0 of the "\n" split is skipped.
                    String[] lines1 = results[0].split("::");
                    String sstoken1 = lines1[0];
                    String lastline1 = lines1[1];
                    order_Count = Integer.parseInt(lastline1);

                    // order_Count must not exceed the number of lines after the first; otherwise
                    // split[i] is out of range and the catch shows its message.
                    for (int i = 1; i <= order_Count; i++)
                    {
                        String[] split = sstoken1.split("\n");
                        // Each order line has seven "^"-separated fields in the fixed order read
                        // below.
                        StringTokenizer ss = new StringTokenizer(split[i], "^");
                        while (ss.hasMoreElements())
                        {
                            String Order_Date           = ss.nextElement().toString();
                            String Order_BranchName     = ss.nextElement().toString();
                            String CompanyName          = ss.nextElement().toString();
                            String OrderNo              = ss.nextElement().toString();
                            String OrderStatus          = ss.nextElement().toString();
                            String Quantity             = ss.nextElement().toString();
                            String Order_Amount         = ss.nextElement().toString();

                            DateList.add(Order_Date);
                            Order_BranchNameList.add(Order_BranchName);
                            CompanyNameList.add(CompanyName);
                            OrderNoList.add(OrderNo);
                            OrderStatusList.add(OrderStatus);
                            QuantityList.add(Quantity);
                            AmountList.add(Order_Amount);
                        }
                    }
                    tl_SaleOrder_report.removeAllViews();

                    // Sized order_Count+1 so that index i of the arrays matches table row i, with
                    // row 0 the header.
                    tableRow = new TableRow[order_Count+1];
                    edt_date = new EditText[order_Count+1];
                    edt_branch_name = new EditText[order_Count+1];
                    edt_company_name = new EditText[order_Count+1];
                    edt_branch_order_no = new EditText[order_Count+1];
                    edt_order_status = new EditText[order_Count+1];
                    edt_quantity = new EditText[order_Count+1];
                    edt_amount = new EditText[order_Count+1];
                    tableRow[0] = new TableRow(this);
                    tableRow[0].setGravity(Gravity.CENTER);
                    // Header row

                    EditText Edt_date = new EditText(this);
                    EditText Edt_branchName = new EditText(this);
                    EditText Edt_companyName = new EditText(this);
                    EditText Edt_orderNo = new EditText(this);
                    EditText Edt_orderStatus = new EditText(this);
                    EditText Edt_quantity = new EditText(this);
                    EditText Edt_amount = new EditText(this);
                    // Only the first two header cells are centred; all header cells share the grey
                    // bordered background.
                    Edt_date.setGravity(Gravity.CENTER);
                    Edt_branchName.setGravity(Gravity.CENTER);
                    Edt_date.setBackgroundDrawable( getResources().getDrawable(R.drawable.grey_whiteborder));
                    Edt_branchName.setBackgroundDrawable( getResources().getDrawable(R.drawable.grey_whiteborder));
                    Edt_companyName.setBackgroundDrawable( getResources().getDrawable(R.drawable.grey_whiteborder));
                    Edt_orderNo.setBackgroundDrawable( getResources().getDrawable(R.drawable.grey_whiteborder));
                    Edt_orderStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.grey_whiteborder));
                    Edt_quantity.setBackgroundDrawable( getResources().getDrawable(R.drawable.grey_whiteborder));
                    Edt_amount.setBackgroundDrawable( getResources().getDrawable(R.drawable.grey_whiteborder));

                    Edt_date.setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                    Edt_branchName.setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                    Edt_companyName.setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                    Edt_orderNo.setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                    Edt_orderStatus.setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                    Edt_quantity.setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                    Edt_amount.setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);

                    Edt_date.setPadding(10, 10, 10, 10);
                    Edt_branchName.setPadding(10, 10, 10, 10);
                    Edt_companyName.setPadding(10, 10, 10, 10);
                    Edt_orderNo.setPadding(10, 10, 10, 10);
                    Edt_orderStatus.setPadding(10, 10, 10, 10);
                    Edt_quantity.setPadding(10, 10, 10, 10);
                    Edt_amount.setPadding(10, 10, 10, 10);

                    // Non-focusable EditTexts keep the cells from taking focus or opening the
                    // keyboard, so the grid acts as a display.
                    Edt_date.setFocusable(false);
                    Edt_branchName.setFocusable(false);
                    Edt_companyName.setFocusable(false);
                    Edt_orderNo.setFocusable(false);
                    Edt_orderStatus.setFocusable(false);
                    Edt_quantity.setFocusable(false);
                    Edt_amount.setFocusable(false);

                    Edt_date.setText("Date");
                    Edt_branchName.setText("Branch_Name");
                    Edt_companyName.setText("Company_Name");
                    Edt_orderNo.setText("Order_No");
                    Edt_orderStatus.setText("Order_Status");
                    Edt_quantity.setText("Quantity");
                    Edt_amount.setText("Amount");

                    tableRow[0].addView(Edt_date);
                    tableRow[0].addView(Edt_branchName);
                    tableRow[0].addView(Edt_companyName);
                    tableRow[0].addView(Edt_orderNo);
                    tableRow[0].addView(Edt_orderStatus);
                    tableRow[0].addView(Edt_quantity);
                    tableRow[0].addView(Edt_amount);
                    tl_SaleOrder_report.addView(tableRow[0]);

                    // Uses the field i as the counter; count1 = i-1 maps table row i back to list
                    // index i-1, e.g. row 1 shows list entry 0.
                    for(i=1; i<=order_Count; i++)
                    {
                        int count1 = i-1;
                        tableRow[i] = new TableRow(this);
                        tableRow[i].setGravity(Gravity.CENTER);
                        edt_date[i] = new EditText(this);
                        edt_branch_name[i] = new EditText(this);
                        edt_company_name[i] = new EditText(this);
                        edt_branch_order_no[i] = new EditText(this);
                        edt_order_status[i] = new EditText(this);
                        edt_quantity[i] = new EditText(this);
                        edt_amount[i] = new EditText(this);

                        edt_date[i].setFocusable(false);
                        edt_branch_name[i].setFocusable(false);
                        edt_company_name[i].setFocusable(false);
                        edt_branch_order_no[i].setFocusable(false);
                        edt_order_status[i].setFocusable(false);
                        edt_quantity[i].setFocusable(false);
                        edt_amount[i].setFocusable(false);

                        edt_date[i].setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                        edt_branch_name[i].setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                        edt_company_name[i].setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                        edt_branch_order_no[i].setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                        edt_order_status[i].setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                        edt_quantity[i].setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);
                        edt_amount[i].setTextAppearance(getApplicationContext(),R.dimen.textSizeSmall);

                        edt_date[i].setText(DateList.get(count1));
                        edt_branch_name[i].setText(Order_BranchNameList.get(count1));
                        edt_company_name[i].setText(CompanyNameList.get(count1));
                        edt_branch_order_no[i].setText(OrderNoList.get(count1));
                        edt_order_status[i].setText(OrderStatusList.get(count1));
                        edt_quantity[i].setText(QuantityList.get(count1));
                        edt_amount[i].setText(AmountList.get(count1));

                        tableRow[i].addView(edt_date[i]);
                        tableRow[i].addView(edt_branch_name[i]);
                        tableRow[i].addView(edt_company_name[i]);
                        tableRow[i].addView(edt_branch_order_no[i]);
                        tableRow[i].addView(edt_order_status[i]);
                        tableRow[i].addView(edt_quantity[i]);
                        tableRow[i].addView(edt_amount[i]);
                        tl_SaleOrder_report.addView(tableRow[i]);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure in request, parsing or table building ends here and shows the exception
            // message in a long toast.
            Toast.makeText(getApplicationContext(),"In Exception "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the date-time picker and, when a value is set, writes it into the given TextView as
     * "dd/MM/yyyy" plus a newline and "hh:mm AM/PM".
     */
    public void setDateTime(final TextView txt_VisitTime)
    {
        final NumberFormat f = new DecimalFormat("#00");
        custom = new CustomDateTimePicker(this,
                new CustomDateTimePicker.ICustomDateTimeListener() {
                    public void onCancel() {
                    }
                    public void onSet(Dialog dialog, Calendar calendarSelected,Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName, int hour24,
                                      int hour12, int min, int sec, String AM_PM) {

                        txt_VisitTime.setText(
                                f.format(calendarSelected.get(Calendar.DATE)) + "/"+
                                        f.format(monthNumber+1) + "/"+year+"\n"+
                                        f.format(hour12)+":"+f.format(min)+" "+AM_PM);
                        // Stores the displayed text in New_DateTimeList at the position equal to
                        // the view's id, so the id doubles as the list index.
                        New_DateTimeList.add(txt_VisitTime.getId(), txt_VisitTime.getText().toString());
                    }
                });
        // Twelve-hour mode matches the hour12 and AM_PM values used in the text above.
        custom.set24HourFormat(false);
        custom.setDate(Calendar.getInstance());
        custom.showDialog();
    }

    /**
     * Closes this screen and opens the all-employee planning report, clearing activities above it
     * if already on the stack.
     */
    public void myEmployeesPlans(View view)
    {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), Report_AllEmployeePlanning.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        this.startActivity(intent);
    }

    /**
     * Uses the Activity's managed dialogs; the first call for each id goes through onCreateDialog,
     * and the framework reuses that dialog afterwards.
     */
    public void from_DateButton(View view)
    {
        showDialog(FROM_DATE_DIALOG_ID);
    }
    public void to_DateButton(View view)
    {
        showDialog(TO_DATE_DIALOG_ID);
    }

    AlertDialog alertDialog = null;
    /**
     * Asks for confirmation before dialing; the listeners read alertDialog at click time, by which
     * point the field has been assigned below.
     */
    public  void giveDialAlert(final String contactNo, final  String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do yo want to call " + name + "?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        alertDialog.cancel();
                        // ACTION_CALL dials directly without the dialer screen, which requires the
                        // CALL_PHONE permission.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + contactNo));
                        startActivity(callIntent);
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both dialogs start at today's date from onCreate; only the listener differs by id.
        return new DatePickerDialog(this, id == FROM_DATE_DIALOG_ID ? fromDateSetListener : toDateSetListener, pYear, pMonth, pDay);
    }
    private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int FYear, int FMonth, int FDay)
        {
            final NumberFormat f = new DecimalFormat("#00");
            // Keeps the picked From date with the month turned one-based, then shows it padded,
            // e.g. day 7 and month index 0 give "07/01/" and the year.
            frmDay = FDay;
            frmMonth = FMonth+1;
            frmYear = FYear;
            txt_FromDate.setText(f.format(frmDay)+"/"+f.format(frmMonth)+"/"+frmYear);
        }
    };

    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int TYear, int TMonth, int TDay)
        {
            final NumberFormat f = new DecimalFormat("#00");
            // Only the label changes here; SaleOrder later reads the To date back from this text.
            txt_ToDate.setText(f.format(TDay)+"/"+f.format(TMonth+1)+"/"+TYear);
        }
    };

    private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int FYear, int FMonth, int FDay)
        {
            // Stores the same one-based date fields as the From listener but leaves the label
            // unchanged.
            frmDay = FDay;
            frmMonth = FMonth+1;
            frmYear = FYear;
        }
    };

    /**
     * Converts density-independent units to pixels; at density 2.0, pxFromDp(10) returns 20.
     */
    public float pxFromDp(final float dp)
    {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Starts a phone call straight away, with no confirmation dialog.
     */
    public void Yes(String contactNo)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + contactNo));
        startActivity(callIntent);
    }

    /**
     * Builds and shows a non-cancelable dialog whose icon and text depend on the code; only 1 uses
     * the given error text, and codes outside 1 to 5 keep the layout's defaults.
     */
    public void toast(final int happy,String error)
    {
        myDialog1 = new Dialog(SaleOrderReport.this);
        myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog1.setContentView(R.layout.toastcustom);
        final Button ok = (Button) myDialog1.findViewById(R.id.btn_ok);
        final ImageView image = (ImageView) myDialog1.findViewById(R.id.toast_imageView1);
        final TextView txt = (TextView) myDialog1.findViewById(R.id.txt_custom_toast);
        switch (happy) {
            case 5:
                image.setImageResource(R.drawable.success);
                txt.setText("Data updated successfully");
                break;

            case 4:
                image.setImageResource(R.drawable.information);
                txt.setText("Data not available to update");
                break;
            case 1:
                image.setImageResource(R.drawable.error);
                txt.setText(error);
                break;
            case 2:
                image.setImageResource(R.drawable.error);
                txt.setText("Error.");
                break;

            case 3:
                image.setImageResource(R.drawable.error);
                txt.setText("Please Contact Administrator.");
                break;
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog1.cancel();
                // Only the success code leaves the screen, returning to Menu_Form and finishing
                // this activity.
                if(happy==5) {
                    Intent intent = new Intent(getBaseContext(), Menu_Form.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);}
            }
        });
        // Marks that a custom dialog exists; nothing shown here resets it, so later errors always
        // dismiss myDialog1 first.
        isShown = true;
        // Not cancelable, so the OK button is the only way to close it.
        myDialog1.setCancelable(false);
        myDialog1.show();
    }
    /**
     * Read by the fetch error branches to decide whether myDialog1 needs dismissing before the
     * next dialog.
     */
    private boolean isShown = false;
    @Override
    public void onBackPressed()
    {
        // Back does not simply pop this screen; it finishes it and opens Menu_Form with any
        // activities above that menu cleared.
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), Menu_Form.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        this.startActivity(intent);
    }
}
