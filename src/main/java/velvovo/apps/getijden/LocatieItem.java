/*
 * Holds one location, with numeric id, name, coordinates, an owner number and an XML id, and shows
 * its name or, when that is blank, the XML id.
 */
package velvovo.apps.getijden;

public class LocatieItem {

	int id = 0;
	String naam = "";
	double lat = 0;
	double lon = 0;
	int eigenaar = 0;
	String xmlID = "";
	public LocatieItem()
	{

	}
	public LocatieItem(int ID, String xmlID)
	{
		this.id = ID;
		this.xmlID = xmlID;
	}
	public LocatieItem(int ID, String Naam, double Lat, double Lon, int Eigenaar, String xmlID)
	{
		this.id = ID;
		this.naam = Naam;
		this.lat = Lat;
		this.lon = Lon;
		this.eigenaar = Eigenaar;
		this.xmlID = xmlID;
	}
	/**
	 * subID is not stored and eigenaar stays 0; mainID becomes xmlID.
	 */
	public LocatieItem(int ID, String mainID, String subID, double Lat, double Lon, String Naam)
	{
		this.id = ID;
		this.naam = Naam;
		this.lat = Lat;
		this.lon = Lon;
		this.xmlID = mainID;
	}

	public void clear()
	{
		this.id = 0;
		this.naam = "";
		this.lat = 0;
		this.lon = 0;
		this.eigenaar = 0;
		this.xmlID = "";
	}
	public String toString()
	{
		// A name of only whitespace counts as blank.
		if(this.naam.trim().length() == 0)
			return this.xmlID;
		return this.naam;
	}
}
