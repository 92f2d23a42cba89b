package com.pellevia.preferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevia.Util.AthanDb;
import com.calrira.Masjidy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lets the user pick a city from the database list and stores it under the "listVille" preference,
 * with its position in Ville_Values under "ville_pos", defaulting to "Casablanca" when none is saved.
 */
public class cityList extends Activity {

	private ListView lv;
	int  count;
	ProgressDialog dialog;
	SharedPreferences prefs;
	String[] cities;
	ArrayAdapter<String>  adapter;
	String[] entryValues;
	EditText inputSearch;
	ArrayList<HashMap<String, String>> productList;
	TextView inputVilleEnCours;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		dialog= new ProgressDialog(this);
		dialog.setMessage("Chargement de la liste des villes");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		lv = (ListView) findViewById(R.id.list_view);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		inputVilleEnCours = (TextView)findViewById(R.id.villeEnCours);
		
		inputVilleEnCours.setText("Ville en cours : "+prefs.getString("listVille", "Casablanca"));
		
		// The worker thread only waits briefly, then posts all database and adapter work back to
		// the UI thread, so the list loads on the main thread after the progress dialog is shown.
		Thread myThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						wait(100);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								AthanDb myAthan = new AthanDb(getApplicationContext());
								try {
									Cursor c = myAthan.getListeVille();
									if(c.getCount() >0)
									{

										count = c.getCount(); 	
										entryValues = new String[count];
										cities = new String[count];
										// The loop ends on isAfterLast rather than a loop
										// condition; positions index cities and entryValues
										// directly, so both arrays stay aligned.
										for(c.moveToFirst(), c.getCount();;c.moveToNext())
										{

											if(c.isAfterLast())
												break;

											cities[c.getPosition()] = c.getString(0).trim();
											entryValues[c.getPosition()] = c.getString(0).trim();
										}
									}
									c.close();
									myAthan.close();
								}

								catch(SQLException mSQLException){} 


								// If the query returned no rows, cities may still be null here,
								// and the adapter is built with it anyway.
								adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item, R.id.product_name, cities);
								lv.setAdapter(adapter);

								dialog.dismiss();

							}
						});

					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

			}
		};

		myThread.start();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Matches the clicked row's text back to the unfiltered cities array, because
				// positions shift once the search filter is applied.
				for (int i = 0; i < count; i++) {
					if(lv.getItemAtPosition(position).toString().equals(cities[i]))
					{

						prefs.edit().putString("listVille", entryValues[i])
								.putInt("ville_pos", Arrays.asList(getResources().getStringArray(R.array.Ville_Values)).indexOf(entryValues[i])).commit();
						finish();
					}
				}


			}
		});

		// Typing filters the adapter; adapter is only set once the posted runnable has run.
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
				cityList.this.adapter.getFilter().filter(cs);

			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
}
