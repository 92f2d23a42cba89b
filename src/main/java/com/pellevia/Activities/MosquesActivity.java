/*
 * Lists mosques near the user's position, sorted by Mosque's natural ordering. onResume asks the
 * network provider, then GPS, for updates and a last known fix, and shows a progress dialog that
 * cannot be cancelled. After 500 ms it starts a search from that fix or, without one, from the
 * coordinates AthanDb holds for the city saved under listVille. AfficherMosquee runs GetMosque on
 * a worker thread, which makes two HTTP searches within 5000 m and merges them. The result becomes
 * the ListView adapter on the UI thread, and the dialog is dismissed. Each later location callback
 * that brings a fix runs the search again.
 */
package com.pellevia.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevia.Mosques.Mosque;
import com.pellevia.Mosques.MosqueAdapter;
import com.pellevia.Util.AthanDb;
import com.calrira.Masjidy.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MosquesActivity extends Activity implements LocationListener 
{
	  String[]  listeStrings;
      TextView Titre;
      /**
       * Chooses the Arabic or French text for the title and the progress message. It is read only
       * in onCreate, so a changed setting shows only after the activity is created again.
       */
      boolean iArabic;
      private ListView output;
      Context context;
      ProgressDialog dialog;
      /**
       * Holds the fix from onResume or a provider callback and is kept across resumes; null makes
       * the 500 ms task fall back to the saved city.
       */
      Location location;
    
      private LocationManager locationManager;
      /**
       * Both limits are passed to requestLocationUpdates for either provider, in milliseconds and
       * metres.
       */
      public static final long MIN_LOCATION_TIME = 1000*60*120; // 120 minutes
      public static final long MIN_LOCATION_DISTANCE = 2000; // 2000 meters    
      
      public void GetPrefs()
	   {
		   Log.d("FRANCE ATHAN","GETPREFS");	   
		   SharedPreferences app =PreferenceManager.getDefaultSharedPreferences(this);  
	       this.iArabic = app.getBoolean("checkboxArabe", false);

		   Log.d("MAROC ATHAN","GETPREFS OK");	   
	   }  
      /**
       * Returns true when an active network is connected or connecting. It only decides whether a
       * warning toast is shown; the search runs either way.
       */
      public boolean checkOnlineState() 
      {
          ConnectivityManager CManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo NInfo = CManager.getActiveNetworkInfo();
          if (NInfo != null && NInfo.isConnectedOrConnecting()) {
              return true;
          }
          return false;
      }
      
      /**
       * Only sets up the screen and may warn about location settings. All location requests and
       * searches start in onResume, which runs after this.
       */
      public void onCreate(Bundle savedInstanceState) 
      {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.tab4);
		  GetPrefs();
		  Titre = (TextView)findViewById(R.id.TitreListeMosque);
		  
	        boolean gps_enabled=false;
	        boolean network_enabled=false;

	        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE); 
	       
	        // An exception from isProviderEnabled is swallowed, so that provider counts as
	        // disabled.
	        try{gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
	        try{network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}
	        
	        // The dialog only offers the settings screen. onResume still runs and, with no fix,
	        // searches from the saved city.
	        if(!gps_enabled && !network_enabled) 
	        {
	            // notify user
	            AlertDialog.Builder dialogSettings = new AlertDialog.Builder(this);
	               
	            String MsgDialog = !iArabic ? getResources().getString(R.string.gps_network_not_enabled):getResources().getString(R.string.gps_network_not_enabled) ;
	            dialogSettings.setMessage(MsgDialog);
		            
	            dialogSettings.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() 
	            {
	                   public void onClick(DialogInterface paramDialogInterface, int paramInt) 
	                   {
	                        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                        startActivity(myIntent);
	                   }
	            });
	            dialogSettings.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() 
	            {
                   public void onClick(DialogInterface paramDialogInterface, int paramInt) 
                   {
                   }
                   
	            }
	            );
	            dialogSettings.show();
	        }	        

	        output = (ListView)findViewById(R.id.ListeMosque);
      }
      /**
       * Builds one Mosque per result with its position, straight-line distance in metres from the
       * search point, name, icon and vicinity. Any network or JSON exception is printed and the
       * list built so far is returned. If the first request fails the list is empty; if the second
       * fails the first batch comes back unsorted.
       */
      private ArrayList<Mosque> GetMosque(double Latitude,double Longitude)
  	  {
    	  ArrayList<Mosque>ListePoint = new ArrayList<Mosque>();
    	  Mosque mosque;
    	  // One-element output array reused by every distanceBetween call; each distance is copied
    	  // into its Mosque before the next call.
    	  float[] distance = new float[1];
          try
          {       	  
        	      // The URL is the mosques_search_url resource with the name, a "lat,lng"
        	      // location, a 5000 radius, a sensor flag and a key as query parameters.
        	      JSONObject jsonResponse = executeHttpGet(getString(R.string.mosques_search_url)+"?name=Mosqu\u00e9e&location="+Latitude+","+Longitude+"&radius=5000&sensor=true&key=YOUR_GOOGLE_PLACES_API_KEY");

        		  // A response without a "results" array throws here, which ends the whole search
        		  // through the catch below.
        		  int NombreMosque = ((JSONArray)jsonResponse.get("results")).length();
    	 	      Log.d("FRANCE ATHAN",""+NombreMosque);

        	      for (int i = 0; i <NombreMosque ; i++) 
        	      {
        	    	  mosque = new Mosque();
        	    	  mosque.setLat(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
        	    	  mosque.setLon(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
        	    	  Location.distanceBetween(Latitude, Longitude, mosque.getLat(), mosque.getLon(), distance);
        	    	  mosque.setDistance(distance[0]);
        	    	  mosque.setNomMosque(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getString("name"));
        	    	  mosque.setIcon(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getString("icon"));
        	    	  mosque.setVille(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getString("vicinity"));
        	    	  ListePoint.add(mosque);  
      	     	      Log.d("FRANCE ATHAN",mosque.getNomMosque());              	    	 
        	      }            

	      	      // The second search uses the name "masjid". A place returned by both searches
	      	      // appears twice, since the lists are merged without a duplicate check.
	      	      jsonResponse = executeHttpGet(getString(R.string.mosques_search_url)+"?name=masjid&location="+Latitude+","+Longitude+"&radius=5000&sensor=true&key=YOUR_GOOGLE_PLACES_API_KEY");

	      	      // The combined count is only logged; the loop below uses the second array's own
	      	      // length.
	      	      NombreMosque += ((JSONArray)jsonResponse.get("results")).length();
		 	      Log.d("FRANCE ATHAN",""+NombreMosque);
		 	      
	      	      for (int i = 0; i <((JSONArray)jsonResponse.get("results")).length() ; i++) 
	      	      {
	    	    	  mosque = new Mosque();
	    	    	  mosque.setLat(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
	    	    	  mosque.setLon(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
	    	    	  Location.distanceBetween(Latitude, Longitude, mosque.getLat(), mosque.getLon(), distance);
	    	    	  mosque.setDistance(distance[0]);
	    	    	  mosque.setNomMosque(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getString("name"));
	    	    	  mosque.setIcon(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getString("icon"));
	    	    	  mosque.setVille(((JSONArray)jsonResponse.get("results")).getJSONObject(i).getString("vicinity"));
	    	    	  ListePoint.add(mosque);  
      	     	      Log.d("FRANCE ATHAN",mosque.getNomMosque());              	    	 
	      	      }          	      

	      	      // The order is whatever Mosque's compareTo defines, and it is applied to both
	      	      // batches together.
	      	      Collections.sort(ListePoint);

          	  }
        	  	catch(Exception e)
        	  	{
        		  e.printStackTrace();        		  
        	  	}
      		  return ListePoint;
  	  }
      /**
       * Searches on a thread of its own, since HTTP may not run on the main thread, then lists the
       * mosques and ends the progress dialog on the UI thread.
       */
      private void AfficherMosquee(final double Latitude,final double Longitude)
  	  {
    	  // Each call starts its own thread. The delayed task and the location callbacks can
    	  // therefore run overlapping searches, and whichever ends last sets the adapter.
    	  new Thread()
    	  {
    	  @Override
    	  public void run()
    	  {
    	  try 
    	  {
    		  final ArrayList<Mosque>ListePoint = GetMosque(Latitude,Longitude);

    		  runOnUiThread(new Runnable()
    		  {
    		  @Override
    		  public void run()
    		  {
    		  // A new adapter replaces the previous list on every finished search.
    		  MosqueAdapter adapter = new MosqueAdapter(MosquesActivity.this,ListePoint);
             output.setAdapter(adapter);
         	                          
             adapter.notifyDataSetChanged();              
             // The dialog created in onResume is dismissed here; searches started by callbacks
             // call dismiss on that same dialog again.
             dialog.dismiss();
    		  }
    		  });
		  } 
    	  catch (Exception e) 
    	  {
    		  e.printStackTrace();
		  }
    	  }
    	  }.start();
  	  }
      /**
       * Each call makes a new client and shuts down its connection manager afterwards. The status
       * code is not looked at, so any body is parsed, and a body that is not a JSON object throws
       * to the caller.
       */
      private JSONObject executeHttpGet(String uri) throws Exception 
      {
          HttpGet req = new HttpGet(uri);

          HttpClient client = new DefaultHttpClient();
          HttpResponse response = client.execute(req);
          BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

          StringBuilder sb = new StringBuilder();
          String line;
          // Lines are joined without separators, which JSON parsing does not need.
          while ((line = r.readLine()) != null) 
          {
              sb.append(line);
          }
          r.close();
          client.getConnectionManager().shutdown();
          return new JSONObject(sb.toString());
      }

	  @Override
	  protected void onResume() 
	  {
		super.onResume();
		
		Titre.setText(!iArabic ? "Mosqu\u00e9es proche de vous" : "\u0645\u0633\u0627\u062c\u062f \u0642\u0631\u064a\u0628\u0629 \u0645\u0646\u0643\u0645");

        // The network provider is tried first. GPS is asked only when location is still null, so a
        // fix kept from an earlier resume also skips GPS. Each registration here is removed in
        // onPause.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
	        locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, MIN_LOCATION_TIME, MIN_LOCATION_DISTANCE, this);
	        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if(location == null)
        {
	        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
	        {
		        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, MIN_LOCATION_TIME, MIN_LOCATION_DISTANCE, this);
		        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        }       	
        } 		
		
		 // The dialog cannot be cancelled; it closes only when a search result reaches the UI
		 // thread.
		 dialog = new ProgressDialog(this);	    
		 dialog.setMessage(!iArabic ? "Chargement de la liste des mosqu\u00e9es, veuillez patienter" : "\u0627\u0644\u0645\u0631\u062c\u0648 \u0627\u0644\u0627\u0646\u062a\u0636\u0627\u0631");
		 dialog.setIndeterminate(true);
		 dialog.setCancelable(false);
		 dialog.show();	 

		 
       	 // After 500 ms, the fallback runs inside runOnUiThread and starts the search.
       	 Thread background = new Thread() 
        {         	 
             @Override 
             public void run() 
             {
	           	 try 
	           	 {
	            	    synchronized (this) 
						{
							// Same self-wait as a 500 ms pause. Everything after it, including the
							// city lookup, runs on the UI thread.
							wait(500);
				            runOnUiThread(new Runnable() 
				            {          
				                @Override 
				                public void run() 
				                { 
				        		    Location loc ;
				        		    
				        		    // Without a fix the saved city is looked up, defaulting to
				        		    // Casablanca. If the city is not found or the query throws,
				        		    // loc stays a new Location, whose latitude and longitude are
				        		    // both 0.
				        		    if(location == null)
				        		    {
				        		    	loc = new Location("");
					            		String Ville = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("listVille", "Casablanca");
					            		

					            		AthanDb myAthan=new AthanDb(getApplicationContext());
					       			    try 
					       			    {
					       			       // Column 1 of the first row is used as the latitude and
					       			       // column 2 as the longitude.
					       			       Cursor cur = myAthan.getCoordonnesVille(Ville);

					       			       if (cur.getCount() > 0) 
					       			       {
					       				       cur.moveToFirst();
					       				       loc = new Location("");

					       						loc.setLatitude(cur.getDouble(1));
					       						loc.setLongitude(cur.getDouble(2));
					       			       } 
					       			       cur.close();
					       			       myAthan.close();
					       			    }
		       				            catch (SQLException e) 
		       				            {
		       				            }
				        		    }
				        		    else
				        		    {
					        		    // Copies the coordinates into a new Location so the search
					        		    // does not read the shared field later.
					        		    loc = new Location("");
					            		loc.setLatitude(location.getLatitude());
						      			loc.setLongitude(location.getLongitude());				        		    	
				        		    }
				        		    // Only the HTTP work and the JSON parsing leave the UI thread,
				        		    // inside AfficherMosquee.
				        		    AfficherMosquee( loc.getLatitude(),loc.getLongitude());
				            		  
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

		// Checked after the delayed search has been scheduled, so it only warns; with no network
		// GetMosque returns an empty list.
		if(!checkOnlineState())
		{
			Toast.makeText(this, "Pas de connection internet!", Toast.LENGTH_LONG).show();
		}
	  }
      @Override
    protected void onPause() 
    {
   	  super.onPause();
      // Stops location callbacks while paused; threads already started still finish and update the
      // list.
      locationManager.removeUpdates(this);
    }
	  @Override
	  public void onLocationChanged(Location location) 
	  {
		  // Every delivered fix starts a new search, but the location field is not updated here.
		  AfficherMosquee( location.getLatitude(),location.getLongitude());
	  }

	  @Override
	  public void onProviderDisabled(String provider) 
	  {
	  }

	  @Override
	  public void onProviderEnabled(String provider) 
	  {
        // A provider that has no fix yet lists nothing here; its first update will.
        location = locationManager.getLastKnownLocation(provider);
		if (location != null)
		AfficherMosquee( location.getLatitude(),location.getLongitude());
	  }

	  @Override
	  public void onStatusChanged(String provider, int status, Bundle extras) 
	  {
	      // Any status change of a provider repeats the search with that provider's last fix and
	      // replaces the field, even with null.
	      location = locationManager.getLastKnownLocation(provider);
		  if (location != null)
		  AfficherMosquee( location.getLatitude(),location.getLongitude());
	  }
}
