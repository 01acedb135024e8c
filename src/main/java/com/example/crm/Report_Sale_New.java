/*
 * Builds a hard-coded sale-target report and shows it as two side-by-side tables: a frozen left
 * column of names and a scrolling grid of figures. onCreate inflates the layout, looks up both
 * tables and the screen size, then calls showSaleReport. showSaleReport walks three lists by one
 * shared index and adds one row to each table per entry. Index 0 is the feed heading row, index 1
 * the Target/Achieve sub-heading, and the last index the bold totals row. Pressing back returns to
 * Menu_Form.
 */
package com.example.crm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Report_Sale_New extends Activity{
	
	/**
	 * tl_FreezeLeft holds the name column and tl_Scroll the figures; showSaleReport fills both row
	 * for row, so their rows line up.
	 */
	TableLayout tl_FreezeLeft, tl_FreezeRight, tl_Scroll;
	int height, width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_sale_new);
		
		tl_FreezeLeft = (TableLayout) findViewById(R.id.tl_saleTarget_Freeze);
		tl_Scroll = (TableLayout) findViewById(R.id.tl_saleTarget_Scroll);
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        
        showSaleReport();
	}
	
	public void showSaleReport(){
		
		// empList, reportList and empWiseList are parallel: entry i of each belongs to table row
		// i, so all three need the same length (11 here). A shorter list makes get() throw
		// IndexOutOfBoundsException inside the loop.
		List<String> empList = new ArrayList<String>();
		
		empList.add("");
		empList.add("");
		empList.add("Asha");
		empList.add("Kiran");
		empList.add("Neha");
		empList.add("Ravi");
		empList.add("Priya");
		empList.add("Sunil");
		empList.add("Deepa");
		empList.add("Vikram");
		empList.add("Feedwise Total");
		
		List<String> reportList = new ArrayList<String>();
		
		// Each reportList entry holds one cell per feed, separated by '>'; inside a cell the
		// target and achieved figures are separated by spaces and shown as one text.
		reportList.add("PBS>BS>F1>F2>F3>Finisher");
		reportList.add("Target     Achieve>Target     Achieve>Target     Achieve>Target     Achieve>Target     Achieve>Target     Achieve");
		reportList.add("200     250>400     410>510     460>400     430>300     150>100     150");
		reportList.add("300     320>500     520>530     510>500     520>300     200>120     200");
		reportList.add("220     350>200     230>540     500>600     300>320     300>150     200");
		reportList.add("100     400>300     350>550     520>700     700>360     300>200     220");
		reportList.add("450     420>450     410>560     600>420     100>340     320>300     350");
		reportList.add("400     500>400     420>600     610>520     420>350     400>320     500");
		reportList.add("250     300>600     560>450     500>620     520>320     350>350     450");
		reportList.add("360     400>700     650>530     550>720     420>310     330>420     500");
		reportList.add("2280     2940>3550     3550>4260     4250>4480     3410>2600     2350>1960     2570");
		
		List<String> empWiseList = new ArrayList<String>();
		
		// empWiseList supplies the last scrolling column, the per-employee sum over all six feeds;
		// for the first employee row 1910 = 200+400+510+400+300+100 and 1850 =
		// 250+410+460+430+150+150.
		empWiseList.add("Empwise Total");
		empWiseList.add("Target     Achieve");
		empWiseList.add("1910     1850");
		empWiseList.add("2250     2270");
		empWiseList.add("2030     1880");
		empWiseList.add("2210     2490");
		empWiseList.add("2520     2200");
		empWiseList.add("2590     2850");
		empWiseList.add("2590     2680");
		empWiseList.add("3040     2850");
		empWiseList.add("19140     19070");
		
		// This one LayoutParams instance with weight 2 is passed to every cell, so cells fill the
		// row and share its width evenly.
		TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 2.0f);
        
        for (int BudgetIndex = 0; BudgetIndex < reportList.size(); BudgetIndex++) {
        	
        	TableRow ChildWise = new TableRow(getApplicationContext());
            TableRow totalChildWise = new TableRow(getApplicationContext());
            
        	String childWiseROW = reportList.get(BudgetIndex);
            String child_name = empList.get(BudgetIndex);
            String empWiseTotal = empWiseList.get(BudgetIndex);
            
            // Splitting on '>' turns "200     250>400     410>..." into six cells, one under each
            // feed heading of row 0.
            StringTokenizer st = new StringTokenizer(childWiseROW, ">");
            
            while (st.hasMoreElements()) {
            	
            	String data = (String) st.nextElement();
            	
            	TextView txt_child_name = new TextView(getApplicationContext());
                txt_child_name.setTextColor(Color.DKGRAY);
                txt_child_name.setPadding(1, 1, 1, 1);
                txt_child_name.setText(data);
                txt_child_name.setGravity(Gravity.CENTER);
                txt_child_name.setLayoutParams(layoutParam);
                txt_child_name.setBackgroundResource(R.drawable.bg_heading);
                
                // Row 0 keeps the heading background; every other row uses the grid background,
                // and the last (totals) row is also bold.
                if(BudgetIndex==0){
                	txt_child_name.setBackgroundResource(R.drawable.bg_heading);
                }else{
                	txt_child_name.setBackgroundResource(R.drawable.bg_grid);
                	
                	if(BudgetIndex==reportList.size()-1)
                		txt_child_name.setTypeface(null, Typeface.BOLD);
                }
                
                totalChildWise.addView(txt_child_name);
            }
            
            // This is the frozen name cell, aligned to the start. It gets the heading background
            // only from row 1 on, so the blank top-left cell stays plain.
            TextView txt_child_name = new TextView(getApplicationContext());
            txt_child_name.setTextColor(Color.DKGRAY);
            txt_child_name.setPadding(1, 1, 1, 1);
            txt_child_name.setText(child_name);
            txt_child_name.setGravity(Gravity.START);
            txt_child_name.setLayoutParams(layoutParam);
            
            if(BudgetIndex>0){
	            txt_child_name.setBackgroundResource(R.drawable.bg_heading);
	            
	            if(BudgetIndex==reportList.size()-1)
	        		txt_child_name.setTypeface(null, Typeface.BOLD);
            }

            ChildWise.addView(txt_child_name);
            
            TextView txt_child_total = new TextView(getApplicationContext());
            txt_child_total.setTextColor(Color.DKGRAY);
            txt_child_total.setPadding(5, 1, 5, 1);
            txt_child_total.setText(empWiseTotal);
            txt_child_total.setGravity(Gravity.CENTER);
            txt_child_total.setLayoutParams(layoutParam);
            
            if(BudgetIndex==0){
            	txt_child_total.setBackgroundResource(R.drawable.bg_heading);
            }else	if(BudgetIndex>0){
            	
            	txt_child_total.setBackgroundResource(R.drawable.bg_grid);
            }
            txt_child_total.setTypeface(null, Typeface.BOLD);
            
            totalChildWise.addView(txt_child_total);
            
            // Both rows are added in the same iteration, so the frozen and scrolling tables always
            // have equal row counts.
            tl_FreezeLeft.addView(ChildWise);
            tl_Scroll.addView(totalChildWise);
        }
	}
	
	/**
	 * Back starts Menu_Form with FLAG_ACTIVITY_CLEAR_TOP after finishing this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		in.setClass(getBaseContext(), Menu_Form.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(in);
	}
}
