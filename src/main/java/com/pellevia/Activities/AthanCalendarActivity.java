/*
 * Shows a month of athan times as a table, with a spinner to pick the month. Choosing a month
 * shows a blocking progress dialog. A background thread then waits 100 ms and posts
 * `showMonthAthan` back to the UI thread. `showMonthAthan` loads that month's `DaySchedule` rows
 * for `Preferences.Ville` from `AthanDb` and rebuilds the table: an icon row, a label row, then
 * one row per day. The row builders share the `tableRow` field, so each row must be created before
 * its cells are added. Column order flips when `Preferences.iArabic` is set.
 */
package com.pellevia.Activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pellevia.Util.AthanDb;
import com.pellevia.core.constants.Constants;
import com.pellevia.core.generic.DaySchedule;
import com.pellevia.core.utils.Preferences;
import com.calrira.Masjidy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AthanCalendarActivity extends BaseActivity implements OnItemSelectedListener {
	Spinner spinner;
	TableLayout gridView;
	Typeface type;
	ProgressDialog dialog;
	/**
	 * The row currently being filled; `initiateTextView` and `initiateImageView` append to
	 * whatever row this points to when they are called.
	 */
	TableRow tableRow;
	
	
    /**
     * Counter behind the local `generateViewId`, starting at 1 so that 0 is never handed out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    private static int generateViewId() {
        // Retries until the compare-and-set succeeds, so two threads never receive the same value.
        // Example: with the counter at 0x00FFFFFF it returns 0x00FFFFFF and stores 1.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.string.holares_priere);
		setContentView(R.layout.tab7);
		Calendar c = Calendar.getInstance();
		spinner = (Spinner)findViewById(R.id.timesMonth);
		List<String> categories = new ArrayList<String>();
        // Builds the twelve month names from a Calendar set to months 0..11, so the spinner
        // position equals Calendar.MONTH. The day is set to the 1st first, so that a short month
        // does not roll over into the next one on the 29th to the 31st.
        for(int i = 0; i <= 11; i++){
        	Calendar calendar = Calendar.getInstance();
        	calendar.set(Calendar.DAY_OF_MONTH, 1);
        	calendar.set(Calendar.MONTH, i);
        	categories.add(Constants.monthFormat.format(calendar.getTime()));}
        
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Pre-selects the current month, so the spinner's first selection callback loads the
        // current month's table.
        spinner.setSelection(c.get(Calendar.MONTH));
        gridView=(TableLayout) findViewById(R.id.Horaires);
		// The table cells read `type`, so the font must be loaded before any month is shown.
		type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog is not cancelable and is only dismissed after the table has been
				// rebuilt, so input is blocked while rows are created.
				dialog= new ProgressDialog(AthanCalendarActivity.this);
				dialog.setMessage(getString(R.string.chargement_des_temps_dathan_veuillez_patienter));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				
				// View creation has to run on the UI thread, so the background thread only sleeps
				// 100 ms and then posts the table build back with `runOnUiThread`; the dialog
				// shown above is on screen meanwhile.
				Thread thread = new Thread() {
					public void run() {
						try {
							synchronized (this) {
								wait(100);
								AthanCalendarActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Calendar c = Calendar.getInstance();
										// Spinner positions match `Calendar.MONTH`, so the month
										// key is position + 1 padded to two digits: position 0
										// gives "01", position 11 gives "12".
										showMonthAthan(String.format("%02d", position + 1));
										if (dialog != null)
											dialog.dismiss();
									}
								});
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};

				thread.start();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	
	/**
	 * `mois` is a two-digit month key. If the database call throws, the list stays empty and only
	 * the icon and label rows are drawn. The table is cleared first, so repeated selections
	 * replace the previous month rather than appending to it.
	 */
	private void showMonthAthan(String mois){
		ArrayList<DaySchedule> daySchedule =  new ArrayList<DaySchedule>();
		AthanDb myAthan = new AthanDb(this);
		try {
			daySchedule = myAthan.getVilleMonth(Preferences.Ville, mois);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TableRow.LayoutParams lparams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;
		// Every call rebuilds the whole grid from scratch.
		gridView.removeAllViews();

		//IMAGE ROW     
		tableRow = new TableRow(this);
		tableRow.setLayoutParams(lparams);
		tableRow.setPadding(2,2,2,2);
		// In Arabic mode the icon row is added with no cells, so the label row still comes second.
		if  (!Preferences.iArabic) {
			initiateTextView("",true, 0);
			initiateImageView(R.drawable.sobh,1);
			initiateImageView(R.drawable.dohr,2);
			initiateImageView(R.drawable.asr,3);
			initiateImageView(R.drawable.maghrib,4);
			initiateImageView(R.drawable.ishaa,5);

		}
		gridView.addView(tableRow);

		//LABEL ROW
		tableRow = new TableRow(this);
		tableRow.setLayoutParams(lparams);
		tableRow.setPadding(2,2,2,2);
		// Arabic mode mirrors the columns: Isha sits at column 0 and the date column moves to 5,
		// matching the day rows below.
		if (Preferences.iArabic) {
			initiateTextView(R.string.isha, true, 0);
			initiateTextView(R.string.maghrib,true, 1);
			initiateTextView(R.string.asr, true, 2);
			initiateTextView(R.string.dohr,true, 3);
			initiateTextView(R.string.sobh, true, 4);
			initiateTextView("",true, 5);
		}else{
			initiateTextView("", true, 0);
			initiateTextView(R.string.sobh,true, 1);
			initiateTextView(R.string.dohr,true, 2);
			initiateTextView(R.string.asr, true, 3);
			initiateTextView(R.string.maghrib,true, 4);
			initiateTextView(R.string.isha, true, 5);

		}
		gridView.addView(tableRow);

		//NUMBERS ROW: info to change dynamically

		for(int i = 0; i< daySchedule.size(); i++){
			tableRow = new TableRow(this);
			tableRow.setLayoutParams(lparams);
			tableRow.setPadding(2,2,2,2);
			if (Preferences.iArabic) {
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getIsha().getTime()), false,0);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getMaghrib().getTime()), false,1);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getAsr().getTime()), false,2);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getDohr().getTime()), false,3);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getSobh().getTime()), false,4);
				initiateTextView(Constants.dayFormatList.format(daySchedule.get(i).getDateAthan().getTime()), false,5);
			}else{
				initiateTextView(Constants.dayFormatList.format(daySchedule.get(i).getDateAthan().getTime()), false,0);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getSobh().getTime()), false,1);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getDohr().getTime()), false,2);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getAsr().getTime()), false,3);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getMaghrib().getTime()), false,4);
				initiateTextView(Constants.dateFormat.format(daySchedule.get(i).getIsha().getTime()), false,5);
			}
			gridView.addView(tableRow);
			View v = new View(this);
			v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			v.setBackgroundColor(Color.parseColor("#000000"));
			gridView.addView(v);
		}


	}
	/**
	 * Builds one text cell from a string resource and inserts it at index `col` of the current
	 * `tableRow`. `addView` with an index rejects positions past the current child count, so cells
	 * of a row must be added in column order 0 to 5.
	 */
	private void initiateTextView(int textValue, boolean isBold,int col) {
		TextView tv = new TextView(this);
		if (isBold)
			tv.setTypeface(null, Typeface.BOLD);
		tv.setGravity(4);
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setTypeface(type);
		// Before API 17 the platform `View.generateViewId` is unavailable, so the class's own
		// counter is used instead.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
            tv.setId( generateViewId() );
		else
            tv.setId( View.generateViewId() );

        tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setLayoutParams(new TableRow.LayoutParams(4));
		tv.setPadding(8, 8, 8, 8);
		tv.setText(textValue);
		tableRow.addView(tv,col);
	}
	/**
	 * Same as the resource variant, but takes literal text; the empty string is used for the blank
	 * corner cells.
	 */
	private void initiateTextView(String textValue, boolean isBold,int col) {
		TextView tv = new TextView(this);
		if (isBold)
			tv.setTypeface(null, Typeface.BOLD);
		tv.setGravity(4);
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setTypeface(type);
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
            tv.setId( generateViewId() );
		else
            tv.setId( View.generateViewId() );

        tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setLayoutParams(new TableRow.LayoutParams(4));
		tv.setPadding(8, 8, 8, 8);
		tv.setText(textValue);
		tableRow.addView(tv,col);
	}

	/**
	 * Adds a prayer icon to the current row at index `col`, sized to a fixed 50 by 50 pixels
	 * through its layout params, with less bottom padding than the text cells.
	 */
	private void initiateImageView(int resource,int col){
		ImageView imageView=new ImageView(this);
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
            imageView.setId( generateViewId() );
        else
            imageView.setId( View.generateViewId() );

        imageView.setImageResource(resource);
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		imageView.getLayoutParams().height=50;
		imageView.getLayoutParams().width= 50;
		imageView.setPadding(8, 8, 8, 2);
		tableRow.addView(imageView,col);
	}

	/**
	 * The spinner uses the anonymous listener registered in `onCreate`, not this one.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
