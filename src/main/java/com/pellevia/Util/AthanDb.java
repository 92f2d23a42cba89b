/*
 * Runs read queries against a SQLite database bundled as an asset and opened through
 * SQLiteAssetHelper. It covers per-city daily and monthly times (table Athan), cities with
 * coordinates (table Ville) and a random Hadith row. Query methods return Cursors already moved to
 * their first row, and the caller must close them. getVilleDaySchedule and getVilleMonth turn
 * those cursors into DaySchedule objects using RedaUtils parsers, and both fall back to Casablanca
 * when a city has no rows. calculateDerivedPosition is a standalone static geodesic helper.
 */
package com.pellevia.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.PointF;
import android.location.Location;
import android.util.Log;

import com.pellevia.core.generic.DaySchedule;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AthanDb extends SQLiteAssetHelper {

	/**
	 * Also passed to setForcedUpgradeVersion, so an installed copy at or below this version is
	 * replaced by the bundled asset instead of being upgraded by scripts.
	 */
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "Athan";

	public AthanDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		setForcedUpgradeVersion(DATABASE_VERSION);
	}

	/**
	 * Finds today's Athan rows for one city, matching both the day-month prefix of DateAthan and
	 * the exact Ville value.
	 */
	public Cursor getAthan(String Ville) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sqlTables = "Athan";

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.ENGLISH);
		Calendar cal = Calendar.getInstance();
		GregorianCalendar calendar = new GregorianCalendar();
		// Calendar months are zero-based, so this shift applies from April onwards in a leap year.
		// For example, 10 April in a leap year queries "11/04", while March dates are not shifted.
		if (calendar.isLeapYear(cal.get(Calendar.YEAR)) && cal.get(Calendar.MONTH) > Calendar.MARCH) {
			cal.add(Calendar.DATE, 1);
		}
		qb.setTables(sqlTables);
		// substr(DateAthan,1,5) takes the first five characters, so DateAthan is matched on its
		// leading dd/MM part.
		Cursor c = qb.query(db, null, "substr(DateAthan,1,5)=? and Ville=?", new String[]{dateFormat.format(cal.getTime()), String.valueOf(Ville)}, null, null, null);

		c.moveToFirst();
		db.close();
		return c;
	}

	/*
     * Returns a point at a given distance and bearing from a given point.
     *
     * Equation:
     *  lat2 = asin( sin(lat) * cos(d/R) + cos(lat) * sin(d/R) * cos(brng) );
     *  lon2 = lon + atan2( sin(brng) * sin(d/R) * cos(lat), cos(d/R) - sin(lat) * sin(lat2) );
     *
     * @param point PointF the (latitude,longitude) (in degrees)
     * @param range double the range in meter
     * @param bearing double the bearing in degrees
     * @return PointF (latitude,longitude) in degrees as a new object.
     */
	public static PointF calculateDerivedPosition(PointF point,
			double range, double bearing)
	{
		double EarthRadius = 6371000; // m

		// PointF.x carries latitude and y carries longitude; both are converted to radians for the
		// trigonometry.
		double latA = Math.toRadians(point.x);
		double lonA = Math.toRadians(point.y);
		// Arc length divided by Earth's radius gives the angle in radians. For example, a range of
		// 6371 m gives 0.001 rad.
		double angularDistance = range / EarthRadius;
		double trueCourse = Math.toRadians(bearing);

		double lat = Math.asin(
		               Math.sin(latA) * Math.cos(angularDistance) +
		               Math.cos(latA) * Math.sin(angularDistance)
		               * Math.cos(trueCourse));

		double dlon = Math.atan2(
		               Math.sin(trueCourse) * Math.sin(angularDistance)
		               * Math.cos(latA),
		               Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

		// Wraps the longitude past +π back around to the negative side. For example, 3.2 rad
		// becomes (3.2+π) mod 2π − π ≈ −3.083 rad.
		double lon = ((lonA + dlon + Math.PI) % (Math.PI * 2)) - Math.PI;

		lat = Math.toDegrees(lat);
		lon = Math.toDegrees(lon);

		// Narrowing to float keeps only about seven significant digits of each coordinate.
		return new PointF((float) lat, (float) lon);
	}
	
	/**
	 * Linear scan over every Ville row for the city nearest the given point, using
	 * Location.distanceTo in meters. Column 0 is the name, column 1 the latitude and column 2 the
	 * longitude. Returns the trimmed name, or an empty string when the table has no rows.
	 */
	public String getVille(double longitude, double latitude)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sqlTables = "Ville";

		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, null, null, null, null, null);
		
		Location locActuel = new Location("");
		locActuel.setLatitude(latitude);
		locActuel.setLongitude(longitude);
		Location locDestination = new Location("");
		
		String id = "";
		// Starting value only; the isFirst branch always replaces it with the first row's
		// distance, even if that distance is larger.
		double Smallest = 900000;
		while(c.moveToNext()) {
			locDestination.setLatitude(c.getDouble(1));
			locDestination.setLongitude(c.getDouble(2));
			
			double dist = locActuel.distanceTo(locDestination);
			if ( c.isFirst()) {
				Smallest = dist;
				id = c.getString(0);
			}
			// The strict less-than keeps the earlier row when two cities are equally close.
			if ( dist < Smallest)
			{
				Smallest = dist;
				id = c.getString(0);
			}
		}
		c.close();
		return id.trim();
	}
	
	/**
	 * Exact match on the trimmed Ville column. The cursor is left on the first row, or past the
	 * end when nothing matches.
	 */
	public Cursor getCoordonnesVille(String ville)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sqlTables = "Ville";

		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, "trim(Ville)=?", new String[]{String.valueOf(ville)}, null, null, "");
		c.moveToFirst();
		return c;
	}

	/**
	 * Same lookup but with LIKE, so % and _ in the argument act as wildcards and SQLite ignores
	 * ASCII case.
	 */
	public Cursor getVille(String ville)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sqlTables = "Ville";
		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, "trim(Ville) like ?", new String[]{String.valueOf(ville)}, null, null, "");
		c.moveToFirst();
		return c;
	}


	/**
	 * Returns every city, ordered by the ville column.
	 */
	public Cursor getListeVille() {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sqlTables = "Ville";

		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, null, null, null, null, "ville");

		c.moveToFirst();
		return c;
	}

	public Cursor getHadith() {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sqlTables = "Hadith";

		qb.setTables(sqlTables);
		// The order-by string also carries LIMIT 1, so SQLite returns one randomly chosen Hadith
		// row per call.
		Cursor c = qb.query(db, null, null, null, null, null, "RANDOM() LIMIT 1");

		c.moveToFirst();
		return c;
	}

	/**
	 * Builds today's DaySchedule for a city from columns 2 to 7, in the order set below. Returns
	 * null on SQLException. If even Casablanca has no row, it returns a schedule with no times
	 * set.
	 */
	public DaySchedule getVilleDaySchedule(String ville) {
		final DaySchedule schedule = new DaySchedule();
		try {
			Cursor cur = this.getAthan(ville);
			// A city without times falls back to Casablanca's.
			if (cur.getCount() == 0) {
				cur.close();
				cur = this.getAthan("Casablanca");
			}
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				schedule.setSobh(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(2)));
				schedule.setShorouk(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(3)));
				schedule.setDohr(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(4)));
				schedule.setAsr(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(5)));
				schedule.setMaghrib(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(6)));
				schedule.setIsha(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(7)));
			}
			cur.close();
			// Closes the helper's database once the cursor has been read.
			this.close();
		} catch (SQLException e) {
			return null;
		}
		return schedule;
	}

	/**
	 * Selects the rows whose DateAthan characters 4 and 5 (the MM of dd/MM) equal monthAthan, so
	 * monthAthan must be two digits such as "03". The computed cal only feeds the log lines and
	 * has no effect on the query.
	 */
	public Cursor getMonthAthan(String Ville, String monthAthan) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sqlTables = "Athan";

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.ENGLISH);
		Calendar cal = Calendar.getInstance();
		GregorianCalendar calendar = new GregorianCalendar();
		if (calendar.isLeapYear(cal.get(Calendar.YEAR)) && cal.get(Calendar.MONTH) > Calendar.MARCH) {
			cal.add(Calendar.DATE, 1);
		}
		qb.setTables(sqlTables);
		Log.e("athandb","cal get timme is : " + cal.getTime());
		Log.e("athandb","cal date format : " +dateFormat.format(cal.getTime()) );
		Cursor c = qb.query(db, null, "substr(DateAthan,4,2)=? and Ville=?", new String[]{String.valueOf(monthAthan), String.valueOf(Ville)}, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
	}

	 /**
	  * Creates one DaySchedule per row of the month, with column 1 parsed as the day. Returns an
	  * empty list when neither the city nor Casablanca has rows, and null on SQLException.
	  */
	 public ArrayList<DaySchedule> getVilleMonth(String ville, String monthAthan) {
		 ArrayList<DaySchedule> arraySchedule = new ArrayList<>();
		 try {
			 Cursor cur = this.getMonthAthan(ville, monthAthan);
			 // A city without times falls back to Casablanca's month.
			 if (cur.getCount() == 0) {
				 cur.close();
				 cur = this.getMonthAthan("Casablanca", monthAthan);
			 }
			 if (cur.getCount() > 0) {
				 cur.moveToFirst();
				 while (!cur.isAfterLast()) {
					 DaySchedule schedule = new DaySchedule();
					 schedule.setDateAthan(RedaUtils.getCalendarDayFromDbStringFormat(cur.getString(1)));
					 schedule.setSobh(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(2)));
					 schedule.setShorouk(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(3)));
					 schedule.setDohr(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(4)));
					 schedule.setAsr(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(5)));
					 schedule.setMaghrib(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(6)));
					 schedule.setIsha(RedaUtils.getCalendarDateFromDbStringFormat(cur.getString(7)));
					 arraySchedule.add(schedule);
					 cur.moveToNext();
				 }
			 }
			 cur.close();
			 this.close();
		 } catch (SQLException e) {
			 return null;
		 }
		 return arraySchedule;
	 }
	
}
