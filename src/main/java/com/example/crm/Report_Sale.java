/*
 * Builds a sales table from two hardcoded string lists. Each employee gets a teal row with name
 * and quantity, followed by a hidden row of that employee's products. A bold total row comes last.
 * Employee entries are "name_quantity_productCount" and product entries "product_quantity". The
 * product counts slice the product list in order, so the two lists must stay aligned. Tapping an
 * employee row shows or hides its products, and back opens Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Report_Sale extends Activity {

	TableLayout tl_SaleReport;
	int height, width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_sale);
		tl_SaleReport = (TableLayout) findViewById(R.id.tl_saleReport);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Screen width and height in pixels are stored in fields.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		// showSaleReport appends to tl_SaleReport without clearing it first.
		showSaleReport();
	}

	public void showSaleReport() {
		
		ArrayList<String> list1 = new ArrayList<String>();
		ArrayList<String> list2 = new ArrayList<String>();
		
		// entries are "name_quantity_productCount"
		list1.add("Anita Rao_9438_3");
		list1.add("Neha Joshi_1650_5");
		list1.add("Sunita Patil_1400_2");
		list1.add("Rahul Deshmukh_1080_4");
		list1.add("Imran Shaikh_400_1");
		list1.add("Priya Joshi_1380_2");
		
		// products of each employee, in the order of list1
		list2.add("Prestarter_2030");
		list2.add("Starter_2903");
		list2.add("Finisher_4505");
		
		list2.add("Prestarter_100");
		list2.add("Starter_150");
		list2.add("Finisher_250");
		list2.add("Pro-Feed_450");
		list2.add("Chicks Crumble_700");
		
		list2.add("Pro-Feed_1000");
		list2.add("Chicks Crumble_400");
		
		list2.add("Starter_300");
		list2.add("Finisher_200");
		list2.add("Prestarter_120");
		list2.add("Chicks Crumble_460");
		
		list2.add("Chicks Crumble_400");
		
		list2.add("Prestarter_680");
		list2.add("Chicks Crumble_700");
		
		TableRow tr_EmployeeLayout = null;
		TableLayout tl_EmployeeProductLayout = null;
		// One LayoutParams with width 0 and weight 1 is shared by the name and quantity cells of
		// every row. With weightSum 2, each cell takes half the row.
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

		// count is the running end index into list2. indexCount, below, is the start of the
		// current employee's slice.
		int k, count = 0;
		double total = 0.0;
		DecimalFormat df = new DecimalFormat("#0.000");

		int indexCount = 0;

		for (int i = 0; i < list1.size(); i++) {
			
			StringTokenizer st = new StringTokenizer(list1.get(i), "_");
			// Each entry is tokenized once and three tokens are read per pass. An entry with fewer
			// "_" parts throws NoSuchElementException. Extra parts start another pass.
			while (st.hasMoreElements()) {
				String customerName = (String) st.nextElement();
				String quantity = (String) st.nextElement();
				String totalProducts = (String) st.nextElement();
				// The total adds the employee-level quantities, not the list2 values:
				// 9438+1650+1400+1080+400+1380 = 15348.
				total = total + Double.parseDouble(quantity);
				
				tr_EmployeeLayout = new TableRow(getApplicationContext());
				tr_EmployeeLayout.setWeightSum(2.0f);
				tr_EmployeeLayout.setBackgroundColor(Color.parseColor("#009688"));

				TextView nameTextView = new TextView(getApplicationContext());
				nameTextView.setTextColor(Color.parseColor("#ffffff"));
				nameTextView.setPadding(5, 5, 5, 5);
				nameTextView.setText(Html.fromHtml("<u>"+customerName+"</u>"));
				nameTextView.setGravity(Gravity.LEFT);
				nameTextView.setLayoutParams(params);

				TextView quantityTextView = new TextView(getApplicationContext());
				quantityTextView.setTextColor(Color.parseColor("#ffffff"));
				quantityTextView.setPadding(5, 5, 5, 5);
				quantityTextView.setText(Html.fromHtml("<u>"+quantity+"</u>"));
				quantityTextView.setGravity(Gravity.RIGHT);
				quantityTextView.setLayoutParams(params);

				final TableRow tr_EmployeeProductLayout = new TableRow(
						getApplicationContext());
				TableRow.LayoutParams trparams = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT,
						1.0f);

				tl_EmployeeProductLayout = new TableLayout(
						getApplicationContext());
				tl_EmployeeProductLayout.setPadding(0, 0, 0, 10);
				tl_EmployeeProductLayout.setLayoutParams(trparams);

				// The first entry has 3 products, so count becomes 3 and k runs 0..2. The next has
				// 5, so count becomes 8 and k runs 3..7.
				int x = Integer.parseInt(totalProducts);
				count = count + x;
				 
			for (k = indexCount; k < count; k++){
				
					 String[] productQuantityArray = list2.get(k).split("_");
					 String productName = productQuantityArray[0];
					 String quantity_val = productQuantityArray[1];

					TableRow tr_ProductQuantityLayout = new TableRow(getApplicationContext());
					tr_ProductQuantityLayout.setWeightSum(2.0f);
					tr_ProductQuantityLayout .setBackgroundColor(Color.parseColor("#b2dfdb"));
					
					TableRow.LayoutParams productTableParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

					TextView productNameTextView = new TextView(getApplicationContext());
					productNameTextView.setTextColor(Color.parseColor("#000000"));
					productNameTextView.setPadding(5, 5, 5, 5);
					productNameTextView.setText(productName);
					productNameTextView.setGravity(Gravity.LEFT);
					productNameTextView.setLayoutParams(productTableParams);

					TextView productQuantityTextView = new TextView(getApplicationContext());
					productQuantityTextView.setTextColor(Color.parseColor("#000000"));
					productQuantityTextView.setPadding(5, 5, 5, 5);
					productQuantityTextView.setText(quantity_val);
					productQuantityTextView.setGravity(Gravity.RIGHT);
					productQuantityTextView.setLayoutParams(productTableParams);

					tr_ProductQuantityLayout.addView(productNameTextView);
					tr_ProductQuantityLayout.addView(productQuantityTextView);
					tl_EmployeeProductLayout.addView(tr_ProductQuantityLayout);
					// separator line between products, not after the last one
					if (k <= count-2) {
						// With count 8 and k running 3..7, lines follow k = 3..6 only, between the
						// five products.
						TableRow tr_Line = new TableRow(getApplicationContext());
						// Minimum height 1 with a background colour draws a one-pixel rule.
						tr_Line.setMinimumWidth(1);
						tr_Line.setMinimumHeight(1);
						tr_Line.setBackgroundColor(Color.parseColor("#009688"));
						tl_EmployeeProductLayout.addView(tr_Line);
					}
				}

				tr_EmployeeLayout.addView(nameTextView);
				tr_EmployeeLayout.addView(quantityTextView);

				// The employee row is added, then its product row directly below it.
				tl_SaleReport.addView(tr_EmployeeLayout);
				tr_EmployeeProductLayout.addView(tl_EmployeeProductLayout);
				tl_SaleReport.addView(tr_EmployeeProductLayout);
				// Product rows start hidden.
				tr_EmployeeProductLayout.setVisibility(View.GONE);
				// The next employee's slice starts where this one ended.
				indexCount = count;

				// tapping an employee row shows or hides its products
				tr_EmployeeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// isShown is true only if this row and all its ancestors are visible. Here
						// it flips the row between GONE and VISIBLE.
						if (tr_EmployeeProductLayout.isShown()) {
							tr_EmployeeProductLayout.setVisibility(View.GONE);
						} else {
							tr_EmployeeProductLayout.setVisibility(View.VISIBLE);
						}
					}

				});

			}
		}
		
		// "#0.000" always shows three decimals, so 15348 displays as "15348.000". In the shown
		// data each employee quantity equals its products' sum, for example 2030+2903+4505 = 9438,
		// but the code does not check this.
		String totalPunch = df.format(total);
		TableRow tr_Total = new TableRow(getApplicationContext());
		tr_Total.setWeightSum(2.0f);
		tr_Total.setBackgroundColor(Color.parseColor("#80CBC4"));

		TextView totalTextView = new TextView(getApplicationContext());
		totalTextView.setTextColor(Color.parseColor("#000000"));
		totalTextView.setPadding(5, 5, 5, 5);
		totalTextView.setText("Productwise Total");
		totalTextView.setTypeface(null, Typeface.BOLD);
		totalTextView.setGravity(Gravity.LEFT);
		totalTextView.setLayoutParams(params);

		TextView totalCountTextView = new TextView(getApplicationContext());
		totalCountTextView.setTextColor(Color.parseColor("#000000"));
		totalCountTextView.setPadding(5, 5, 5, 5);
		totalCountTextView.setText("" + totalPunch);
		totalCountTextView.setTypeface(null, Typeface.BOLD);
		totalCountTextView.setGravity(Gravity.RIGHT);
		totalCountTextView.setLayoutParams(params);

		tr_Total.addView(totalTextView);
		tr_Total.addView(totalCountTextView);

		tl_SaleReport.addView(tr_Total);
		
	}

	@Override
	public void onBackPressed() {

		// Back opens Menu_Form with CLEAR_TOP and closes this screen.
		Intent successIntent = new Intent();
		successIntent.setClass(getBaseContext(), Menu_Form.class);
		successIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(successIntent);
	}
}
