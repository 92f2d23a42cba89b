/*
 * Holds one mosque's name, coordinates, town, icon string and distance. Its ordering is by
 * distance, so a sorted list starts with the nearest.
 */
package com.pellevia.Mosques;

public class Mosque implements Comparable<Mosque> {

	private String nomMosque;
	private Double Lon;
	private Double Lat;
	private float distance;
	private String ville;
	private String icon;

	/**
	 * Strings start empty and distance starts at zero, but longitude and latitude stay null until
	 * set.
	 */
	public Mosque() {

		nomMosque="";
		Lon=null;
		Lat=null;
		distance=0;
		ville="";
		icon="";
		
	}

	public Mosque(String nomMosque, Double Lon, Double Lat, String Ville, String Icon, float Distance) {

		this.nomMosque = nomMosque;
		this.Lon = Lon;
		this.Lat = Lat;
		this.ville = Ville;
		this.icon = Icon;
		this.distance = Distance;

	}


	public String getNomMosque() {
		return nomMosque;
	}


	public void setNomMosque(String nomMosque) {
		this.nomMosque = nomMosque;
	}


	public Double getLon() {
		return Lon;
	}


	public void setLon(Double lon) {
		Lon = lon;
	}


	public float getDistance() {
		return distance;
	}


	public void setDistance(float distance) {
		this.distance = distance;
	}


	public Double getLat() {
		return Lat;
	}


	public void setLat(Double lat) {
		Lat = lat;
	}


	public String getVille() {
		return ville;
	}


	public void setVille(String ville) {
		this.ville = ville;
	}


	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	/**
	 * Sorts in ascending order of distance. For example, this at 2.0 against another at 5.0 gives
	 * -1, so this sorts first. Equal distances give 0.
	 */
	@Override
	public int compareTo(Mosque another) {
		float Distance1 = another.getDistance();
		float Distance2 = this.getDistance();
		return (Distance1 > Distance2 ? -1 : (Distance1 == Distance2 ? 0 : 1));
	}

}
