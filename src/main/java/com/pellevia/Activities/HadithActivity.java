/*
 * Shows one hadith from AthanDb in the title, hadith and sanad views. onCreate reports a metrics
 * event, sets up the action bar and layout, and binds the three TextViews. Each onResume starts a
 * thread that waits 100 ms and then runs AfficherHadith on the UI thread, so the text is reloaded
 * on every return to the screen. onPause reports to the metrics library and dismisses the dialog
 * field if it is set.
 */
package com.pellevia.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.pellevia.Util.AthanDb;
import com.calrira.Masjidy.R;
import com.yandex.metrica.YandexMetrica;

public class HadithActivity extends BaseActivity
 {
	TextView textViewTitre;
	TextView textViewHadith;
	TextView textViewSanad;	
	long diff;
	ProgressDialog dialog;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		  // The metrics library is initialized again on every creation of this activity, before
		  // the event is sent.
		  YandexMetrica.initialize(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
		  YandexMetrica.reportEvent("Hadith activity");
		  YandexMetrica.setSessionTimeout(15);
		 
		initActionBar(R.string.hadith_menu);
	    setContentView(R.layout.tab3);

        textViewTitre = (TextView) findViewById(R.id.TextTitre);
        textViewHadith = (TextView) findViewById(R.id.TextHadith);
        textViewSanad = (TextView) findViewById(R.id.TextSanad);
	}
	
	
	@Override
	protected void onPause() 
	{
		Log.d("FRANCE ATHAN","ONPAUSE");
		
		YandexMetrica.onPauseActivity(this);
	
		super.onPause();
		// The field is nulled so that a later pause does not dismiss the same dialog twice.
		if(dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	@Override
	public void onResume() 
	{
		YandexMetrica.onResumeActivity(this);
		
		super.onResume();
		
       	 Thread background = new Thread() 
        {         	 
             @Override 
             public void run() 
             {
	           	 try 
	           	 {
		               // Wait briefly, then show the hadith on the UI thread
	            	    synchronized (this) 
						{
							// The thread waits on its own monitor, which the synchronized block
							// holds. Nothing calls notify, so this acts as a 100 ms pause before
							// the UI work is posted.
							wait(100);
				            runOnUiThread(new Runnable() 
				            {          
				                @Override 
				                public void run() 
				                { 
				                	AfficherHadith();   
				                } 
				            });        
				      }
	           	 } 
	           	 catch (InterruptedException e) 
	           	 {
	           		 e.printStackTrace();
	           	 }        
            }         
       };
       background.start();
	}
	/**
	 * Reads the first row of getHadith into the views. It returns false when the cursor is empty
	 * or an SQLException is thrown, and true otherwise; onResume ignores the result.
	 */
	public boolean AfficherHadith()
	{
		boolean Rep = true;
		AthanDb myAthan=new AthanDb(this);
	     try 
	     {
		       Cursor cur = myAthan.getHadith();
		       
		       if (cur.getCount() > 0) 
		       {
			       cur.moveToFirst();

			       // Column 1 is the title, shown with a trailing space, column 0 is the hadith
			       // text and column 2 is the sanad.
			       textViewTitre.setText(cur.getString(1)+ " ");
			       textViewHadith.setText(cur.getString(0));
			       textViewSanad.setText(cur.getString(2));  

			       cur.close();
			       myAthan.close();
		       } 
		       else 
		       {
				   cur.close();
			       myAthan.close();
			       Rep = false;
		       }
		    }
	       catch (SQLException e) 
	        {
	    	   // When the exception comes from getHadith, no cursor exists and the views keep
	    	   // their earlier text.
	    	   Rep = false;
	        }
	     return Rep;
   }
  }
