/*
 * Runs a sales-order entry screen. On creation it reads the server base URL, database name and
 * employee id from shared preferences, loads branches and item groups from web methods, and keeps
 * the order form hidden until a branch is settled. Typing in the party box fetches matching
 * parties; picking one fills the shipping address and contact number from parallel lists at the
 * matched index. Confirming Add checks the contact fields, builds an item dialog, asks the server
 * whether IGST or CGST/SGST applies for the chosen branch and customer, and attaches watchers that
 * recompute the line amount from quantity, rate, discount and tax. Each server call posts a JSON
 * array that starts with the database name and reads the first element of the JSON array reply; an
 * Exception marker or a thrown error opens a blocking message dialog whose OK button returns to
 * the menu screen.
 */
package com.example.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

/**
 * Implements OnClickListener so it can be registered on the add button, but onCreate later
 * replaces that registration with an anonymous listener, and its own onClick is empty.
 */
public class Sale_Order extends Activity implements OnClickListener {

    ///// Shared Preferences///

    public static final String PREF_NAME = "PEOPLE_PREFERENCES";

    /**
     * url is a base string that each web method name is appended to with no separator, as in url +
     * "Branch_Name", so any separator must already end the stored value. dbName is the first entry
     * of every request array.
     */
    String empId, dbName, url;

    /**
     * Set true by toast() once a message dialog has been shown, and never reset. While true, error
     * paths dismiss the previous myDialog1 before toast() builds a new one.
     */
    private boolean isShown = false;
    /**
     * myDialog1 holds the newest message dialog built by toast(). dialog3 is rebuilt each time Add
     * is confirmed and owns every item-entry view found from it.
     */
    Dialog myDialog, myDialog1, dia, dialog3;
    /**
     * Activity reference kept for dialogs built inside listeners, where this would mean the
     * listener object.
     */
    final Context context = this;


    /**
     * SelectBranchId is the id of the branch picked in the branch dialog and is sent with the item
     * and tax-mode requests. SelectBranchID holds that branch's name as shown in txt_branch_name.
     * ItemGroupId follows the item-group spinner.
     */
    String lowerUnitId, upperUnitId,BranchName,branchId,ItemGroupId,SelectBranchId,SelectBranchID;
    /**
     * selectedCustomerId is nulled on every edit of the party box and set only when a suggestion
     * is picked, so a typed but unpicked name sends a null id to the tax-mode request.
     * selectedItemUnit receives the picked item's id from ItemIdList.
     */
    String selectedCustomerId, selectedParty,selectedItem,selectedItemUnit,SelectedBranch,SelectedItemGroup;

    /**
     * PartyCount and ItemCount are indexes into the parallel party and item lists, found by name
     * search, and they equal the list size when nothing matched. s_cnt1 is the branch spinner
     * position, Pcount the branch count reported by the server, and voucherFlag becomes 1 once the
     * branch dialog's OK is pressed.
     */
    int PartyCount = 0, ItemCount=0,s_cnt1 = 0,voucherFlag=0, Pcount=0,s_cnt2 = 0,flag=1;

    Button btn_add, btn_ok, btn_DateTime;

    EditText edt_shipping_address, edt_contact_person, edt_contact_number;
    /**
     * Item-dialog fields, looked up again from dialog3 on every confirmed Add, so they always
     * point at the latest dialog's views.
     */
    EditText edt_Qty, edt_rate, edt_unit, edt_IGST,edt_SGST,edt_CGST, edt_discount, edt_amount;

    /**
     * sp_branch lives inside the branch dialog; sp_itemGroup_name is on the main layout.
     */
    Spinner sp_branch, sp_itemGroup_name;

    /**
     * auto_item_name is found in dialog3, so it stays null until Add has been confirmed once.
     */
    AutoCompleteTextView auto_item_name, auto_party_name;

    TextView txt_discount, txt_branch_name;

    /**
     * Wraps the order form; it is hidden at start and shown once a branch is settled.
     */
    LinearLayout layout_parent;
    /**
     * Date-time picker built at the end of onCreate; its callback writes into btn_DateTime of the
     * most recent item dialog.
     */
    CustomDateTimePicker custom;
    /**
     * Assigned from dialog3 by get_SectionOfRadioButtons; the item dialog setup and
     * get_SelectedUnitId branch on which of the two radios is checked.
     */
    RadioGroup radio_group;
    RadioButton radio_btn_IGST,radio_btn_CGST;



    /**
     * Cleared at the start of each party lookup, but the lookup writes its results into the Ledger
     * lists below instead.
     */
    List<String> PartyIdList = new ArrayList<String>();
    List<String> PartyNameList = new ArrayList<String>();

    /**
     * Parallel item lists: index k in each describes the same item from the Item_Name reply. Each
     * item lookup clears and refills all five.
     */
    List<String> ItemIdList = new ArrayList<String>();
    List<String> ItemNameList = new ArrayList<String>();
    List<String> UnitList = new ArrayList<String>();
    List<String> gstList = new ArrayList<String>();
    List<String> RateList = new ArrayList<String>();


    /**
     * Parallel party lists filled by get_Party_NameList, which only appends to them; the party
     * text watcher clears them before each new lookup so results do not pile up.
     */
    ArrayList<String> LedgerIDList = new ArrayList<String>();
    ArrayList<String> LedgerNameList = new ArrayList<String>();
    ArrayList<String> AddressList = new ArrayList<String>();
    ArrayList<String> ContactNoList = new ArrayList<String>();
    ArrayList<String> EmailIDList = new ArrayList<String>();

    /**
     * Parallel branch lists from the Branch_Name reply; a spinner position indexes both the id and
     * the name.
     */
    ArrayList<String> BranchIdList = new ArrayList<String>();
    ArrayList<String> BranchNameList = new ArrayList<String>();
    /**
     * Parallel item-group lists from the ItemGroup_Name reply, indexed by the item-group spinner
     * position.
     */
    ArrayList<String> ItemGroupIdList = new ArrayList<String>();
    ArrayList<String> ItemGroupNameList = new ArrayList<String>();

    ArrayList<String> BranchCodeList = new ArrayList<String>();
    ArrayList<String> PartyCodeList = new ArrayList<String>();

    /**
     * Always two decimals with at least one integer digit: 5 formats as 5.00 and 106.2 as 106.20.
     */
    NumberFormat nf = new DecimalFormat("#0.00");

    /**
     * Views used by the lookups are found before get_BranchList and get_ItemGroupList run, because
     * those calls show layout_parent and set the item-group spinner's adapter. The date picker is
     * created last, after both listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale__order);

        auto_party_name = (AutoCompleteTextView) findViewById(R.id.auto_party_name);
        edt_shipping_address = (EditText) findViewById(R.id.edt_shipping_address);
        edt_contact_person = (EditText) findViewById(R.id.edt_contact_person);
        edt_contact_number = (EditText) findViewById(R.id.edt_contact_number);
        // The item-group spinner is bound to the view id sp_item_name in the layout.
        sp_itemGroup_name = (Spinner) findViewById(R.id.sp_item_name);


        btn_add = (Button) findViewById(R.id.btn_saleOrder_add);
        // This registration is replaced by the anonymous listener set further down, so the
        // activity's own onClick never runs for this button.
        btn_add.setOnClickListener(this);
        layout_parent = (LinearLayout) findViewById(R.id.layout_sale_parent);
        // Stays hidden until get_BranchList finds exactly one branch or the branch dialog's OK is
        // pressed.
        layout_parent.setVisibility(View.INVISIBLE);
        txt_branch_name = (TextView) findViewById(R.id.txt_branch_name);

        // The session values come from the private preferences file; a missing key yields an empty
        // string rather than null.
        SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        empId = settings.getString("EMPID", "");
        url = settings.getString("URL", "");
        dbName = settings.getString("DBNAME", "");

        // Both lookups run before any listener below is attached; get_BranchList may already open
        // the branch dialog at this point.
        get_BranchList();
        get_ItemGroupList();

        auto_party_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // Any edit invalidates a previously picked party, so the customer id is dropped
                // until a suggestion is picked again.
                selectedCustomerId = null;
                // look up parties once three characters have been typed
                if (auto_party_name.getText().toString().length() == 3) {
                    // The Ledger lists are cleared here because get_Party_NameList only appends to
                    // them; without this, each new three-letter prefix would add its matches to
                    // the old ones.
                    if (LedgerNameList.size() > 0) {
                        LedgerNameList.clear();
                        LedgerIDList.clear();
                        AddressList.clear();
                        EmailIDList.clear();
                        ContactNoList.clear();
                    }

                    // The lookup fires only when the length becomes exactly 3, using those three
                    // characters as the prefix. Longer input is filtered locally by the adapter,
                    // and deleting back to three characters fetches again.
                    get_Party_NameList(auto_party_name.getText().toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Replaces the earlier registration. Pressing Add first asks for confirmation, and only
        // Yes validates the contact fields and builds the item dialog.
        btn_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Item Name");

                builder.setMessage("Click yes to Add!")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {

                                        String selectedShippingAddress = edt_shipping_address.getText().toString();
                                        String selectedContactPerson = edt_contact_person.getText().toString();
                                        String selectedContactNo = edt_contact_number.getText().toString();

                                        // All three contact fields must be non-empty, and the
                                        // number must be exactly 10 characters: a ten-character
                                        // entry passes, while a nine-character one stops here with
                                        // a short toast and no item dialog.
                                        if (selectedShippingAddress.length() == 0 || selectedContactPerson.length() == 0
                                                || selectedContactNo.length() == 0) {
                                            Toast.makeText(getApplicationContext(),
                                                    "Please Fill All Data", Toast.LENGTH_LONG).show();
                                        } else {
                                            if (edt_contact_number.getText().toString().length() != 10) {

                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "Please enter\n valid Mobile Number ",
                                                        Toast.LENGTH_SHORT).show();
                                                return;

                                            }

                                            // A new dialog is built on every confirmation, with
                                            // fresh views and fresh watchers, and the shared field
                                            // references are pointed at its views.
                                            dialog3 = new Dialog(context);
                                            dialog3.setContentView(R.layout.item_sale_order);
                                            dialog3.setTitle("Title...");
                                            // Must run after setContentView, because it finds the
                                            // radio group and buttons inside dialog3. It also
                                            // sends the tax-mode request with the current branch
                                            // and customer ids, and the radio it checks decides
                                            // the field visibility below.
                                            get_SectionOfRadioButtons();

                                            auto_item_name = (AutoCompleteTextView) dialog3.findViewById(R.id.auto_item_name);
                                            TextView txt_IGST=(TextView)dialog3.findViewById(R.id.txt_IGST);
                                            TextView txt_CGST=(TextView)dialog3.findViewById(R.id.txt_CGST);
                                            TextView txt_SGST=(TextView)dialog3.findViewById(R.id.txt_SGST);

                                            txt_discount = (TextView) dialog3.findViewById(R.id.txt_discount);


                                            edt_unit = (EditText) dialog3.findViewById(R.id.edt_unit);
                                            edt_Qty = (EditText) dialog3.findViewById(R.id.edt_Qty);
                                            edt_rate = (EditText) dialog3.findViewById(R.id.edt_rate);
                                            edt_IGST = (EditText) dialog3.findViewById(R.id.edt_igst);
                                            edt_CGST = (EditText) dialog3.findViewById(R.id.edt_CGST);
                                            edt_SGST = (EditText) dialog3.findViewById(R.id.edt_SGST);
                                            edt_discount = (EditText) dialog3.findViewById(R.id.edt_discount);
                                            edt_amount = (EditText) dialog3.findViewById(R.id.edt_amount);

                                            btn_DateTime = (Button) dialog3.findViewById(R.id.btn_dateTime);


                                            // IGST mode shows only the IGST field; CGST/SGST mode
                                            // hides IGST and shows the two split fields. If the
                                            // server answered neither 0 nor 1, the layout defaults
                                            // stay as they are.
                                            if(radio_btn_IGST.isChecked()){

                                                edt_IGST.setVisibility(View.VISIBLE);
                                                txt_IGST.setVisibility(View.VISIBLE);
                                                edt_CGST.setVisibility(View.GONE);
                                                edt_SGST.setVisibility(View.GONE);
                                                txt_CGST.setVisibility(View.GONE);
                                                txt_SGST.setVisibility(View.GONE);

                                            }else if(radio_btn_CGST.isChecked()){

                                                edt_IGST.setVisibility(View.GONE);
                                                txt_IGST.setVisibility(View.GONE);
                                                edt_CGST.setVisibility(View.VISIBLE);
                                                txt_CGST.setVisibility(View.VISIBLE);
                                                edt_SGST.setVisibility(View.VISIBLE);
                                                txt_SGST.setVisibility(View.VISIBLE);
                                            }

                                            // Shared by all four watchers below, so the amount
                                            // field always shows two decimals, or 0.00 while the
                                            // inputs are incomplete.
                                            final DecimalFormat formater = new DecimalFormat("#0.00");

                                            // The amount watchers are attached only when one tax
                                            // mode is checked; with neither checked, the amount
                                            // field is never filled in automatically.
                                            if(radio_btn_IGST.isChecked() || radio_btn_CGST.isChecked()){
                                            edt_Qty.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {


                                                }

                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                    // Recomputes only while the quantity field itself
                                                    // has focus, so setting the quantity text from code
                                                    // does not trigger a calculation.
                                                    if (edt_Qty.isFocused()) {

                                                        String selectedQty = edt_Qty.getText().toString();
                                                        String selectedRate = edt_rate.getText().toString();
                                                        String selectedIGST = edt_IGST.getText().toString().trim();
                                                        String selectedDiscount = edt_discount.getText().toString();

                                                        // Quantity is rounded to two decimals before use:
                                                        // 1.256 gives Math.round(125.6f) = 126, and 126 /
                                                        // 100f = 1.26. An empty entry or a lone dot gives an
                                                        // empty string, which the branches below treat as
                                                        // missing.
                                                        String str = selectedQty.length() == 0 || selectedQty.equals(".") ? "" : "" + Math.round(Float.parseFloat(selectedQty) * 100.00f) / 100f;

                                                        float qty = 0, rate = 0, amt = 0,igst=0,discount=0,net_amt=0,taxable_amt=0;

                                                        // Four cases, chosen by whether tax and discount are
                                                        // filled. Tax is always read from the IGST field,
                                                        // because item selection copies the rate into it
                                                        // even when it is hidden. With quantity 2 and rate
                                                        // 50: no tax or discount gives 100.00, tax 18 gives
                                                        // 118.00, discount 10 gives 90.00, and both give 90
                                                        // plus 18% = 106.20.
                                                        if (selectedIGST.length() == 0 && selectedDiscount.length() == 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0 & !str.equals(".")
                                                                    && !selectedRate.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                amt = qty * rate;
                                                                net_amt = amt;
                                                            }
                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() == 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedIGST.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);

                                                                amt = qty * rate;
                                                                net_amt=(amt+(amt * igst / 100));
                                                            }

                                                        } else if (selectedIGST.length() == 0 && selectedDiscount.length() > 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedDiscount.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);

                                                                amt = qty * rate;
                                                                net_amt=(amt-(amt * Float.parseFloat(selectedDiscount) / 100));
                                                            }

                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() > 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedIGST.equals(".")&& !selectedDiscount.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);
                                                                discount = Float.parseFloat(selectedDiscount);

                                                                amt = qty * rate;
                                                                // The discount comes off first and tax is added on
                                                                // the discounted amount, not on the gross: 100 less
                                                                // 10% is 90, then 90 plus 18% is 106.2.
                                                                taxable_amt=(amt-(discount / 100)*amt);
                                                                net_amt=(taxable_amt+(igst / 100)*taxable_amt);

                                                            }
                                                        }

                                                        // Written even when no case computed a value, so
                                                        // incomplete input shows 0.00 instead of a stale
                                                        // amount.
                                                        edt_amount.setText(formater.format(net_amt));
                                                    }

                                                }
                                            });

                                            edt_rate.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {


                                                }

                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                    // Same calculation as the quantity watcher, guarded
                                                    // by rate focus so the rate filled in on item
                                                    // selection does not trigger it. Here quantity is
                                                    // used as typed, without the two-decimal rounding.
                                                    if (edt_rate.isFocused()) {
                                                        String selectedQty = edt_Qty.getText().toString();
                                                        String selectedRate = edt_rate.getText().toString();
                                                        String selectedIGST = edt_IGST.getText().toString().trim();
                                                        String selectedDiscount = edt_discount.getText().toString();

                                                        int str = selectedQty.length() == 0 || selectedQty.equals(".") ? 0 : Math.round(Float.parseFloat(selectedQty) * 100) / 100;

                                                        float qty = 0, rate = 0, amt = 0,igst=0,discount=0,net_amt=0,taxable_amt=0;

                                                        if (selectedIGST.length() == 0 && selectedDiscount.length() == 0) {

                                                            if (selectedQty.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedQty.equals(".") && !selectedRate.equals(".")) {

                                                                qty = Float.parseFloat(selectedQty);
                                                                rate = Float.parseFloat(selectedRate);
                                                                amt = qty * rate;
                                                                net_amt = amt;
                                                            }
                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() == 0) {

                                                            if (selectedQty.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedIGST.equals(".")) {

                                                                qty = Float.parseFloat(selectedQty);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);

                                                                amt = qty * rate;
                                                                net_amt=(amt+(amt * igst / 100));

                                                            }

                                                        } else if (selectedIGST.length() == 0 && selectedDiscount.length() > 0) {

                                                            if (selectedQty.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedDiscount.equals(".")) {

                                                                qty = Float.parseFloat(selectedQty);
                                                                rate = Float.parseFloat(selectedRate);

                                                                amt = qty * rate;
                                                                net_amt=(amt-(amt * Float.parseFloat(selectedDiscount) / 100));
                                                            }

                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() > 0) {

                                                            if (selectedQty.length() > 0 && selectedRate.length() > 0 && !selectedIGST.equals(".")
                                                                    && !selectedDiscount.equals(".")) {

                                                                qty = Float.parseFloat(selectedQty);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);
                                                                discount = Float.parseFloat(selectedDiscount);

                                                                amt = qty * rate;
                                                                taxable_amt=(amt-(discount / 100)*amt);
                                                                net_amt=(taxable_amt+(igst / 100)*taxable_amt);
                                                            }
                                                        }

                                                        edt_amount.setText(formater.format(net_amt));
                                                    }

                                                }
                                            });

                                            edt_discount.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {


                                                }

                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                    // Same calculation again, run only while the
                                                    // discount field has focus; quantity is rounded to
                                                    // two decimals as in the quantity watcher.
                                                    if (edt_discount.isFocused()) {

                                                        String selectedQty = edt_Qty.getText().toString();
                                                        String selectedRate = edt_rate.getText().toString();
                                                        String selectedIGST = edt_IGST.getText().toString().trim();
                                                        String selectedDiscount = edt_discount.getText().toString();

                                                        String str = selectedQty.length() == 0 || selectedQty.equals(".") ? "" : "" + Math.round(Float.parseFloat(selectedQty) * 100.00f) / 100f;

                                                        float qty = 0, rate = 0, amt = 0,igst=0,discount=0,net_amt=0,taxable_amt=0;


                                                        if (selectedIGST.length() == 0 && selectedDiscount.length() == 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0 && !str.equals(".")
                                                                    && !selectedRate.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                amt = qty * rate;
                                                                net_amt = amt;
                                                            }
                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() == 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedIGST.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);

                                                                amt = qty * rate;
                                                                net_amt=(amt+(amt * igst / 100));
                                                            }

                                                        } else if (selectedIGST.length() == 0 && selectedDiscount.length() > 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedDiscount.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);

                                                                amt = qty * rate;
                                                                net_amt=(amt-(amt * Float.parseFloat(selectedDiscount) / 100));
                                                            }

                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() > 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedDiscount.equals(".")&& !selectedIGST.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);
                                                                discount = Float.parseFloat(selectedDiscount);


                                                                amt = qty * rate;
                                                                taxable_amt=(amt-(discount / 100)*amt);
                                                                net_amt=(taxable_amt+(igst / 100)*taxable_amt);

                                                            }
                                                        }

                                                        edt_amount.setText(formater.format(net_amt));
                                                    }



                                                }
                                            });

                                            edt_IGST.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {


                                                }

                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                // Unlike the other three watchers, this one has no
                                                // focus check, so it also fires when
                                                // get_SelectedUnitId writes the item's tax rate into
                                                // the IGST field. That is how the amount refreshes
                                                // after an item is picked with quantity already
                                                // entered.
                                                @Override
                                                public void afterTextChanged(Editable s) {



                                                        String selectedQty = edt_Qty.getText().toString();
                                                        String selectedRate = edt_rate.getText().toString();
                                                        String selectedIGST = edt_IGST.getText().toString().trim();
                                                        String selectedDiscount = edt_discount.getText().toString();

                                                        String str = selectedQty.length() == 0 || selectedQty.equals(".") ? "" : "" + Math.round(Float.parseFloat(selectedQty) * 100.00f) / 100f;

                                                        float qty = 0, rate = 0, amt = 0,igst=0,discount=0,net_amt=0,taxable_amt=0;


                                                        if (selectedIGST.length() == 0 && selectedDiscount.length() == 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0 && !str.equals(".")
                                                                    && !selectedRate.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                amt = qty * rate;
                                                                net_amt = amt;
                                                            }
                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() == 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedIGST.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);

                                                                amt = qty * rate;
                                                                net_amt=(amt+(amt * igst / 100));
                                                            }

                                                        } else if (selectedIGST.length() == 0 && selectedDiscount.length() > 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedDiscount.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);

                                                                amt = qty * rate;
                                                                net_amt=(amt-(amt * Float.parseFloat(selectedDiscount) / 100));
                                                            }

                                                        } else if (selectedIGST.length() > 0 && selectedDiscount.length() > 0) {

                                                            if (str.length() > 0 && selectedRate.length() > 0
                                                                    && !selectedIGST.equals(".")&& !selectedDiscount.equals(".")) {

                                                                qty = Float.parseFloat(str);
                                                                rate = Float.parseFloat(selectedRate);
                                                                igst = Float.parseFloat(selectedIGST);
                                                                discount = Float.parseFloat(selectedDiscount);


                                                                amt = qty * rate;
                                                                taxable_amt=(amt-(discount / 100)*amt);
                                                                net_amt=(taxable_amt+(igst / 100)*taxable_amt);

                                                            }
                                                        }

                                                        edt_amount.setText(formater.format(net_amt));


                                                }
                                            });

                                        }

                                            // Opens the shared date-time picker; its onSet
                                            // callback writes the chosen value onto this dialog's
                                            // button.
                                            btn_DateTime.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    setDateTime();
                                                }

                                                public void setDateTime() {
                                                    custom.showDialog();
                                                }
                                            });

                                            auto_item_name.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                                                          int arg3) {

                                                    // Item lookup fires when the text length becomes
                                                    // exactly 1, sending that first character with the
                                                    // selected branch id; longer input is filtered
                                                    // locally from the fetched list.
                                                    if (auto_item_name.getText().toString().length() == 1) {
                                                        if (ItemNameList.size() > 0) {
                                                            ItemNameList.clear();
                                                            ItemIdList.clear();
                                                            UnitList.clear();
                                                            gstList.clear();
                                                            RateList.clear();
                                                        }
                                                        // The picked item id is dropped on every new first
                                                        // letter, so an old id never stays paired with a new
                                                        // search.
                                                        selectedItemUnit = null;

                                                        get_Item_NameList(auto_item_name.getText().toString());
                                                    }

                                                }

                                                @Override
                                                public void beforeTextChanged(CharSequence arg0, int arg1,
                                                                              int arg2, int arg3) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable arg0) {

                                                }
                                            });

                                            // Shown last, once every view in it has its listener.
                                            dialog3.show();

                                        }

                                    }

                                }).setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                 });

        // Pads to at least two digits: 3 becomes 03, while 12 stays 12.
        final NumberFormat f = new DecimalFormat("#00");
        custom = new CustomDateTimePicker(this,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec, String AM_PM) {
                        // Writes day/month/year, a line break, then 12-hour time with AM or PM.
                        // The month is shown as monthNumber + 1, so day 3 with monthNumber 0
                        // begins 03/01/. btn_DateTime is set only once an item dialog has been
                        // opened, which is the only place the picker can be opened from.
                        btn_DateTime.setText(f.format(calendarSelected.get(Calendar.DAY_OF_MONTH))
                                        + "/" + f.format((monthNumber + 1)) + "/" + year
                                        + "\n"
                                        + f.format(hour12) + ":" + f.format(min)
                                        + " " + AM_PM

                        );

                    }

                    @Override
                    public void onCancel() {

                    }
                });

        // Uses 12-hour mode and the current date as the picker's starting value.
        custom.set24HourFormat(false);
        custom.setDate(Calendar.getInstance());
    }

    public void get_BranchList()
    {
        try
        {
            // Cleared first so a repeated call does not append duplicates.
            BranchIdList.clear();
            BranchNameList.clear();

            String WebMethodName = "Branch_Name";
            String Final_url = url + WebMethodName;
            JSONArray jsonArray = new JSONArray();
            // The request body is a JSON array holding only the database name.
            jsonArray.put(dbName);

            ConnectionHttpUrl http = new ConnectionHttpUrl();

            ConnectionHttpUrl.doPostRequest task = http.new doPostRequest(jsonArray, null);
            String result = task.execute(Final_url).get();
            // The reply is a JSON array whose first element carries either a marker string or the
            // data text.
            JSONArray jsonArray2 = new JSONArray(result);
            String str_responce = jsonArray2.getString(0);

            // The Exception marker shows message 6, whose OK leads back to the menu; isShown
            // decides whether an earlier message dialog is dismissed first.
            if (str_responce.equals("Exception"))
            {
                if (isShown)
                {
                    myDialog1.dismiss();
                    toast(6, "Grid");
                } else
                {
                    toast(6, "Grid");
                }
            } else
            {
                // An Empty reply leaves the lists empty and the form hidden, and shows no message.
                if (!str_responce.equals("Empty")) {
                    String resultemp[] = str_responce.split("::");
                    String EmpResults = resultemp[0];
                    // The count after :: sets how many lines are read, starting from the second
                    // line of the first part.
                    Pcount = Integer.parseInt(resultemp[1].trim());

                    for (int i = 1; i <= Pcount; i++) {
                        // The split is repeated on every pass, and each pass reads only line i.
                        String EmpResult[] = EmpResults.split("\n");
                        StringTokenizer tokens = new StringTokenizer(
                                EmpResult[i], ">");
                        // Each pass takes one id and one name; a line without a > yields a single
                        // token, so the second nextElement throws and control goes to the catch.
                        while (tokens.hasMoreElements()) {
                            String branch_id = tokens.nextElement().toString();
                            String branch_nm = tokens.nextElement().toString();


                            BranchIdList.add(branch_id);

                            BranchNameList.add(branch_nm);

                        }
                    }


                    // Any branch count of one or more opens the selection dialog, including a
                    // single branch.
                    if (Pcount >= 1) {

                        BranchFunction();

                    } else {
                        layout_parent.setVisibility(View.VISIBLE);
                    }

                    // voucherFlag is still 0 on this first call, since only the dialog's OK sets
                    // it. With exactly one branch the form is shown without waiting for OK; with
                    // several, a toast asks the user to pick one.
                    if(voucherFlag==1||Pcount==1){
                        layout_parent.setVisibility(View.VISIBLE);
                    }else if(Pcount>1){
                        Toast.makeText(getBaseContext(), "Please Select Voucher", Toast.LENGTH_LONG).show();
                    }


                }
            }

        } catch (Exception e)
        {
            // A failure anywhere in the request, JSON parsing or splitting shows message 2 instead
            // of message 6.
            if(isShown)
            {
                myDialog1.dismiss();

                toast(2,"Grid");
            }
            else
            {
                toast(2,"Grid");
            }

        }
    }

    /**
     * Builds and shows the branch dialog: the spinner lists BranchNameList, each selection stores
     * its position and resolves the branch through getVoucherId, and OK reveals the form. Android
     * spinners report their initial item once laid out, so position 0 is resolved even if the user
     * only presses OK.
     */
    public void BranchFunction() {

        // custom dialog
        final Dialog dialog2 = new Dialog(context);
        dialog2.setContentView(R.layout.branch_selection);
        dialog2.setTitle("Select....");

        sp_branch = (Spinner) dialog2.findViewById(R.id.sp_branch);
        btn_ok = (Button) dialog2.findViewById(R.id.btn_saleOrder_ok);

        // The adapter and listener are set once per branch, each pass replacing the previous ones,
        // which leaves one adapter over the whole list.
        for (int i = 1; i <= Pcount; i++) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BranchNameList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_branch.setAdapter(adapter);


            sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    SelectedBranch = parent.getItemAtPosition(position).toString();
                    s_cnt1 = position;


                    getVoucherId();

                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }
        // OK only records confirmation and reveals the form; the chosen branch was already stored
        // by the spinner listener.
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                layout_parent.setVisibility(View.VISIBLE);
                voucherFlag = 1;
                dialog2.cancel();

            }
        });

        dialog2.show();
    }

    /**
     * Walks the branch list to index s_cnt1 and copies the id and name found there; for example
     * s_cnt1 = 1 with ids 7 and 9 picks id 9. An index outside the list changes nothing.
     */
    public void getVoucherId() {

        int VoucherList_Size = BranchNameList.size();

        for (int i = 0; i < VoucherList_Size; i++) {

            if (i == s_cnt1) {
                SelectBranchId = BranchIdList.get(i);
                SelectBranchID = BranchNameList.get(i);
                txt_branch_name.setText(SelectBranchID);
                break;

            }


        }
    }

    /**
     * Uses the same reply format and parsing as get_BranchList, through the ItemGroup_Name method,
     * but fills the item-group spinner on the main layout instead of opening a dialog.
     */
    public void get_ItemGroupList()
    {
        try
        {
            ItemGroupIdList.clear();
            ItemGroupNameList.clear();

            String WebMethodName = "ItemGroup_Name";
            String Final_url = url + WebMethodName;
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(dbName);

            ConnectionHttpUrl http = new ConnectionHttpUrl();

            ConnectionHttpUrl.doPostRequest task = http.new doPostRequest(jsonArray, null);
            String result = task.execute(Final_url).get();
            JSONArray jsonArray2 = new JSONArray(result);
            String str_responce = jsonArray2.getString(0);

            if (str_responce.equals("Exception"))
            {
                if (isShown)
                {
                    myDialog1.dismiss();
                    toast(6, "Grid");
                } else
                {
                    toast(6, "Grid");
                }
            } else
            {
                if (!str_responce.equals("Empty")) {
                    String resultemp[] = str_responce.split("::");
                    String EmpResults = resultemp[0];
                    int count = Integer.parseInt(resultemp[1].trim());

                    for (int i = 1; i <= count; i++) {
                        String EmpResult[] = EmpResults.split("\n");
                        StringTokenizer tokens = new StringTokenizer(
                                EmpResult[i], ">");
                        while (tokens.hasMoreElements()) {
                            String branch_id = tokens.nextElement().toString();
                            String branch_nm = tokens.nextElement().toString();


                            ItemGroupIdList.add(branch_id);

                            ItemGroupNameList.add(branch_nm);

                        }
                    }

                    // The adapter is attached only for a non-marker, non-Empty reply; otherwise
                    // the spinner keeps whatever it had.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemGroupNameList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_itemGroup_name.setAdapter(adapter);

                    sp_itemGroup_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // The group id is taken by spinner position from the parallel id list.
                            ItemGroupId = ItemGroupIdList.get(position);

                            get_SelectedItemGroupList();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
            }

        } catch (Exception e)
        {
            if(isShown)
            {
                myDialog1.dismiss();

                toast(2,"Grid");
            }
            else
            {
                toast(2,"Grid");
            }

        }
    }

    /**
     * Copies the group name at index s_cnt2 into SelectedItemGroup; with an empty list nothing is
     * assigned.
     */
    public void get_SelectedItemGroupList() {

        int VoucherList_Size = ItemGroupNameList.size();

        for (int i = 0; i < VoucherList_Size; i++) {

            if (i == s_cnt2) {
                SelectedItemGroup = ItemGroupNameList.get(i);
                break;

            }


        }

    }

    /**
     * Queries Party_Name with the database name and the typed prefix. Records are separated by #
     * and fields by ^, in the order id, name, contact number, address; for example 12^Alpha^ ^Road
     * 1 adds id 12, name Alpha, a single-space contact and address Road 1.
     */
    public void get_Party_NameList(String trn)
    {
        try {
            PartyIdList.clear();
            PartyNameList.clear();

            String WebMethodName = "Party_Name";
            String Final_url = url + WebMethodName;
            JSONArray jsonArray = new JSONArray();

            jsonArray.put(dbName);
            jsonArray.put(trn);

            ConnectionHttpUrl http = new ConnectionHttpUrl();

            ConnectionHttpUrl.doPostRequest task = http.new doPostRequest(jsonArray, null);
            String result = task.execute(Final_url).get();
            JSONArray jsonArray2 = new JSONArray(result);
            String str_responce = jsonArray2.getString(0);

            if (str_responce.equals("Exception")) {
                if (isShown) {
                    myDialog1.dismiss();
                    toast(6, "Grid");
                } else {
                    toast(6, "Grid");
                }
            } else {
                if (!str_responce.equals("Empty")) {
                    // StringTokenizer skips empty tokens, so a blank field written as two adjacent
                    // ^ would be dropped and shift the fields after it. This is why an empty value
                    // has to arrive as a single space.
                    StringTokenizer tokens = new StringTokenizer(str_responce, "#");
                    while (tokens.hasMoreElements()) {
                        String name_detail = (String) tokens.nextElement();
                        StringTokenizer name = new StringTokenizer(name_detail, "^");
                        Log.e("name_detail", "" + name_detail);

                        while (name.hasMoreElements()) {
                            String PartyId = (String) name.nextElement();
                            String PartyName = (String) name.nextElement();
                            String ContactNo = (String) name.nextElement();
                            String Address = (String) name.nextElement();


                            LedgerIDList.add(PartyId);
                            LedgerNameList.add(PartyName);
                            AddressList.add(Address);
                            ContactNoList.add(ContactNo);


                        }
                    }

                    // Suggestions come from LedgerNameList through a custom row layout whose text
                    // view is text2; the adapter filters this list as typing continues.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            this,
                            R.drawable.auotocomplete,
                            R.id.text2,
                            LedgerNameList);

                    auto_party_name.setAdapter(adapter);

                    auto_party_name
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {


                                    // The picked text is mapped back to a position by name,
                                    // because a position in the filtered suggestions need not
                                    // match the position in the full lists.
                                    selectedParty = (String) parent.getItemAtPosition(position);

                                    // The search must run first, since the field fill reads the
                                    // PartyCount it sets.
                                    get_SelectedPartyIdPosition();
                                    get_SelectedLedgerId();

                                }
                            });
                }
            }

        } catch (Exception e)
        {
            if(isShown)
            {
                myDialog1.dismiss();

                toast(2,"Grid");
            }
            else
            {
                toast(2,"Grid");
            }

        }

    }

    /**
     * Linear search for the first name equal to selectedParty. Duplicate names resolve to the
     * first match, and no match leaves PartyCount equal to the list size.
     */
    public void get_SelectedPartyIdPosition()
    {
        PartyCount = 0;

        for (int i = 0; i < LedgerNameList.size(); i++) {
            if (selectedParty.equals(LedgerNameList.get(i))) {
                break;
            }

            PartyCount++;
        }

    }

    /**
     * Stops when no match was found; otherwise fills the customer id, shipping address and contact
     * number from the same index of the parallel lists.
     */
    public void get_SelectedLedgerId() {
        if (PartyCount == LedgerIDList.size())
            return;
        selectedCustomerId = LedgerIDList.get(PartyCount);
        edt_shipping_address.setText(AddressList.get(PartyCount));
        // A single-space contact marks an unknown number, so the field is unlocked for typing; any
        // stored number locks it.
        if (ContactNoList.get(PartyCount).equals(" ")) {
            edt_contact_number.setEnabled(true);
        } else
        {
            edt_contact_number.setEnabled(false);
        }
        edt_contact_number.setText(ContactNoList.get(PartyCount));
    }

    /**
     * Queries Item_Name with the database name, the typed first letter and the selected branch id,
     * then parses records as the party lookup does but with five fields: id, name, unit, tax rate,
     * rate. For example 5^Bolt^Nos^18^50 stores tax 18 and rate 50 at the same index in each list.
     */
    public void get_Item_NameList(String trn)
    {
        try {
            ItemIdList.clear();
            ItemNameList.clear();
            UnitList.clear();
            gstList.clear();
            RateList.clear();

            String WebMethodName = "Item_Name";
            String Final_url = url + WebMethodName;
            JSONArray jsonArray = new JSONArray();

            jsonArray.put(dbName);
            jsonArray.put(trn);
            // Item results depend on the branch chosen in the branch dialog, so that choice has to
            // come before any item search.
            jsonArray.put(SelectBranchId);

            ConnectionHttpUrl http = new ConnectionHttpUrl();

            ConnectionHttpUrl.doPostRequest task = http.new doPostRequest(jsonArray, null);
            String result = task.execute(Final_url).get();
            JSONArray jsonArray2 = new JSONArray(result);
            String str_responce = jsonArray2.getString(0);

            if (str_responce.equals("Exception")) {
                if (isShown) {
                    myDialog1.dismiss();
                    toast(6, "Grid");
                } else {
                    toast(6, "Grid");
                }
            } else {
                if (!str_responce.equals("Empty")) {
                    StringTokenizer tokens = new StringTokenizer(str_responce, "#");
                    while (tokens.hasMoreElements()) {
                        String name_detail = (String) tokens.nextElement();
                        StringTokenizer name = new StringTokenizer(name_detail, "^");
                        Log.e("name_detail", "" + name_detail);

                        while (name.hasMoreElements()) {
                            String ItemId = (String) name.nextElement();
                            String ItemName = (String) name.nextElement();
                            String Unit = (String) name.nextElement();
                            String Tax = (String) name.nextElement();
                            String Rate = (String) name.nextElement();


                            ItemIdList.add(ItemId);
                            ItemNameList.add(ItemName);
                            UnitList.add(Unit);
                            gstList.add(Tax);
                            RateList.add(Rate);


                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            this,
                            R.drawable.auotocomplete,
                            R.id.text2,
                            ItemNameList);

                    auto_item_name.setAdapter(adapter);

                    auto_item_name
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {


                                    // Mapped back by name for the same reason as the party pick,
                                    // since filtered positions differ from full-list positions.
                                    selectedItem = (String) parent.getItemAtPosition(position);

                                    get_SelectedItemIdPosition();
                                    get_SelectedUnitId();

                                }
                            });
                }
            }

        } catch (Exception e)
        {
            if(isShown)
            {
                myDialog1.dismiss();

                toast(2,"Grid");
            }
            else
            {
                toast(2,"Grid");
            }

        }
    }

    /**
     * Linear search for the first name equal to selectedItem; no match leaves ItemCount equal to
     * the list size, which get_SelectedUnitId treats as nothing picked.
     */
    public void get_SelectedItemIdPosition()
    {
        ItemCount = 0;

        for (int i = 0; i < ItemNameList.size(); i++) {
            if (selectedItem.equals(ItemNameList.get(i))) {
                break;
            }

            ItemCount++;
        }

    }

    /**
     * Fills the item dialog from the picked index. A single-space unit or tax unlocks its field
     * and any other value locks it.
     */
    public void get_SelectedUnitId() {
        if (ItemCount == ItemIdList.size())
            return;
        selectedItemUnit = ItemIdList.get(ItemCount);
        if (UnitList.get(ItemCount).equals(" ")) {
            edt_unit.setEnabled(true);
        } else
        {
            edt_unit.setEnabled(false);
        }
        edt_unit.setText(UnitList.get(ItemCount));

        // A rate of 0 unlocks the rate field; any other rate leaves its enabled state unchanged.
        // Rate is written before tax, so the IGST watcher, which fires on the tax write, sees the
        // new rate.
        if(RateList.get(ItemCount).equals("0")){
            edt_rate.setEnabled(true);
        }
        edt_rate.setText(RateList.get(ItemCount));

        // The IGST branch writes the tax rate into the one visible tax field; the CGST/SGST branch
        // fills the two split fields.
        if(radio_btn_IGST.isChecked()){
            if (gstList.get(ItemCount).equals(" ")) {
                edt_IGST.setEnabled(true);
            } else
            {
                edt_IGST.setEnabled(false);
            }
            edt_IGST.setText(gstList.get(ItemCount));
        }else if(radio_btn_CGST.isChecked()){

            if (gstList.get(ItemCount).equals(" ")) {
                edt_CGST.setEnabled(true);
                edt_SGST.setEnabled(true);

            } else
            {
                edt_CGST.setEnabled(false);
                edt_SGST.setEnabled(false);
            }
            // The same rate goes into both split fields and also into the hidden IGST field, which
            // is the one every amount watcher reads.
            edt_CGST.setText(gstList.get(ItemCount));
            edt_SGST.setText(gstList.get(ItemCount));
            edt_IGST.setText(gstList.get(ItemCount));

        }

    }

    /**
     * Asks Inter_Intra_State_Tax which tax mode applies for the database, selected branch and
     * picked customer, then checks the matching radio in dialog3.
     */
    public void get_SectionOfRadioButtons()
    {
        try
        {
            String WebMethodName = "Inter_Intra_State_Tax";

            String Final_url = url + WebMethodName;
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(dbName);
            jsonArray.put(SelectBranchId);
            jsonArray.put(selectedCustomerId);

            ConnectionHttpUrl http = new ConnectionHttpUrl();

            ConnectionHttpUrl.doPostRequest task = http.new doPostRequest(jsonArray, null);
            String result = task.execute(Final_url).get();
            Log.e("SelectedTaxResponse",""+result);
            JSONArray jsonArray2 = new JSONArray(result);
            String str_responce = jsonArray2.getString(0);

            // The radio references are looked up before the reply is examined, so they are
            // assigned even when the reply is the Exception marker.
            radio_group = (RadioGroup) dialog3.findViewById(R.id.radiogroup);
            radio_btn_IGST=(RadioButton)dialog3.findViewById(R.id.radio_IGST);
            radio_btn_CGST=(RadioButton)dialog3.findViewById(R.id.radio_CGST_SGST);
            if (str_responce.equals("Exception"))
            {
                if (isShown)
                {
                    myDialog1.dismiss();
                    toast(6, "Grid");
                } else
                {
                    toast(6, "Grid");
                }
            } else
            {

                // "0" selects IGST, "1" selects CGST/SGST
                if(str_responce.equals("0")){

                    // check() on the group and setChecked() on the button mark the same radio; the
                    // button reference is refreshed from dialog3 first.
                    radio_group.check(R.id.radio_IGST);
                    radio_btn_IGST=(RadioButton)dialog3. findViewById(R.id.radio_IGST);
                    radio_btn_IGST.setChecked(true);

                }else  if(str_responce.equals("1")){

                    radio_group.check(R.id.radio_CGST_SGST);
                    radio_btn_CGST=(RadioButton)dialog3.findViewById(R.id.radio_CGST_SGST);
                    radio_btn_CGST.setChecked(true);

                }

            }

        } catch (Exception e)
        {
            if(isShown)
            {
                myDialog1.dismiss();

                toast(2,"Grid");
            }
            else
            {
                toast(2,"Grid");
            }

        }
    }

    /**
     * Same work as get_SelectedItemGroupList: copies the group name at index s_cnt2 into
     * SelectedItemGroup.
     */
    public void SelectedTaxList() {

        int VoucherList_Size = ItemGroupNameList.size();

        for (int i = 0; i < VoucherList_Size; i++) {

            if (i == s_cnt2) {
                SelectedItemGroup = ItemGroupNameList.get(i);
                break;

            }


        }

    }

    /**
     * Builds a modal, untitled message dialog whose icon and text follow key: 1 error, 2 fill-data
     * warning, 3 contact administrator, 4 no data, 5 success, 6 not allowed. Any other key leaves
     * the layout's defaults.
     */
    public void toast(int key, final String menukey) {

        // Each call replaces myDialog1, so a caller that dismisses the previous dialog must do so
        // before calling here, as every caller in this class does.
        myDialog1 = new Dialog(this);

        myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog1.setContentView(R.layout.toastcustom);
        ImageView image_toast = (ImageView) myDialog1
                .findViewById(R.id.toast_imageView1);
        TextView text_toast = (TextView) myDialog1
                .findViewById(R.id.txt_custom_toast);

        Button btn = (Button) myDialog1.findViewById(R.id.btn_ok);

        switch (key) {
            case 1:
                image_toast.setImageResource(R.drawable.error);
                text_toast.setText("Error...               ");

                break;
            case 2:
                image_toast.setImageResource(R.drawable.warning);
                text_toast.setText("Fill All Data.");
                break;
            case 3:
                image_toast.setImageResource(R.drawable.error);
                text_toast.setText("Please Contact Administrator.");
                break;
            case 4:
                image_toast.setImageResource(R.drawable.information);
                text_toast.setText("Data Not  Available.");
                break;
            case 5:
                image_toast.setImageResource(R.drawable.success);
                text_toast.setText("Data Submitted Successfully");
                break;
            case 6:
                image_toast.setImageResource(R.drawable.error);
                text_toast.setText("You Are Not Allowed To Fill This Form.");
                break;

        }

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog1.cancel();
                // Same keeps the user on this screen; any other menukey closes this activity and
                // starts an intent, and Grid points that intent at Menu_Form.
                if (!menukey.equals("Same")) {

                    Intent I = new Intent();
                    if (menukey.equals("Grid")) {
                        I.setClass(getBaseContext(), Menu_Form.class);
                    }

                    // Clear-top brings an existing menu instance forward and removes the
                    // activities stacked above it.
                    I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // finish() only schedules this activity's removal, so startActivity on the
                    // next line still launches the menu.
                    finish();
                    startActivity(I);

                }
            }
        });
        // isShown is set before the dialog appears; because the dialog cannot be cancelled, only
        // its OK button closes it.
        isShown = true;
        myDialog1.setCancelable(false);
        myDialog1.show();

    }

    /**
     * Empty handler required by OnClickListener; the add button's registration to it is replaced
     * in onCreate.
     */
    @Override
    public void onClick(View v) {

    }


}
