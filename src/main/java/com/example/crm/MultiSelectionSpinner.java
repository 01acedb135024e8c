/*
 * A spinner whose single row lists the checked product names, opening a multi-choice dialog when
 * tapped. setItems must run first: it fills parallel id and name arrays plus the selection flags;
 * onClick updates those flags and rebuilds the row, and getSelectedItemsId reads them back as ids.
 */
package com.example.crm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener 
{

	String[] _productId = null;
	String[] _productName = null;
	boolean[] mSelection = null;

	ArrayAdapter<String> simple_adapter;


			public MultiSelectionSpinner(Context context, AttributeSet attrs) 
			{
				super(context, attrs);

				simple_adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item);
				super.setAdapter(simple_adapter);
			}

			public void setItems(ArrayList<String> prodId, ArrayList<String> prodName) 
			{
				_productName = prodName.toArray(new String[prodName.size()]);
				_productId = prodId.toArray(new String[prodId.size()]);

				// Flags are sized by the id list, and names are read at the same positions, so
				// both lists need equal length.
				mSelection = new boolean[_productId.length];
				simple_adapter.clear();
				simple_adapter.add(buildSelectedItemString());
				// A new boolean array already starts false, so the row just added is an empty
				// string.
				Arrays.fill(mSelection, false);
			}

			@Override
			public boolean performClick() 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// mSelection supplies the initial checks; each toggle then reaches onClick.
				builder.setMultiChoiceItems(_productName, mSelection, this);
				builder.setPositiveButton("OK",null);
				builder.show();
				return true;
			}

			public void onClick(DialogInterface dialog, int which, boolean isChecked) 
			{
				if (mSelection != null && which < mSelection.length) 
				{
					mSelection[which] = isChecked;
					simple_adapter.clear();
					simple_adapter.add(buildSelectedItemString());
				} 
				else 
				{
					throw new IllegalArgumentException("Argument 'which' is out of bounds.");
				}
			}

			private String buildSelectedItemString() 
			{
				StringBuilder sb = new StringBuilder();
				boolean foundOne = false;

				for (int i = 0; i < _productId.length; ++i) 
				{
					if (mSelection[i]) 
					{
						// The separator goes only before the second and later names, so flags
						// true,false,true over A,B,C give "A, C".
						if (foundOne) 
						{
							sb.append(", ");
						}
						foundOne = true;

						sb.append(_productName[i]);
					}
				}
				return sb.toString();
			}


		// Returns the ids of the selected items.
		public ArrayList<String> getSelectedItemsId() 
		{
			ArrayList<String> _values = new ArrayList<String>();

			for (int i = 0; i < _productId.length; i++) 
			{
				// Ids come back in list order.
				if (mSelection[i]) 
				{
					_values.add(_productId[i]);
				}

			}

			return _values;
		}




}
