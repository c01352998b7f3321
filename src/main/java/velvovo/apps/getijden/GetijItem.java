/*
 * Holds one tide entry: a label, a depth and a timestamp that SetTijdStamp splits into display
 * strings, a minute-of-day count and calendar fields, with toString joining date, time, label and
 * depth for display.
 */
package velvovo.apps.getijden;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GetijItem {

	String getij = "";
	int diepte = 0;
	String tijdStamp = "";
	String datumStamp = "";
	int jaar = 0;
	int maand = 0;
	int dag = 0;
	int total = 0;// aantal minuten na 00:00 uur
	String fileDate = "";
	String dowS = "";
	String id = "";
	double lat = 0;
	double lon = 0;
	
	public GetijItem()
	{
		
	}
	
	public GetijItem(int Diepte, String Getij, String TijdStamp)
	{
		this.getij = Getij;
		this.diepte = Diepte;
		SetTijdStamp(TijdStamp);
	}

	/**
	 * Expects at least 12 characters laid out as yyyyMMddHHmm; a shorter value leaves every field
	 * untouched. Hour 12 and minute 45 give tijdStamp "12:45" and total 12*60+45 = 765; a
	 * non-numeric hour or minute counts as 0 while tijdStamp still copies the raw characters.
	 */
	public void SetTijdStamp(String TijdStamp)
	{
		if (TijdStamp.length() >= 12)
		{
			this.tijdStamp = TijdStamp.substring(8,10)+":"+TijdStamp.substring(10,12);
			int myNum = 0;
			try
			{
			   myNum = Integer.parseInt(TijdStamp.substring(8,10));
			} catch(NumberFormatException nfe) {};
			this.total = myNum * 60;
			myNum = 0;
			try
			{
				myNum = Integer.parseInt(TijdStamp.substring(10,12));
			} catch(NumberFormatException nfe) {};
			this.total += myNum;
			this.datumStamp = TijdStamp.substring(6,8)+"-"+TijdStamp.substring(4,6)+"-"+TijdStamp.substring(0,4);
			
			// datumStamp is parsed back into a Date so the Calendar can supply the weekday; if
			// parsing fails the exception is swallowed and fileDate, dag, maand, jaar and dowS
			// keep their earlier values.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			SimpleDateFormat sdf_file = new SimpleDateFormat("yyyyMMdd", Locale.US);
			
			try{

				//Setting dates
				Date datum = sdf.parse(this.datumStamp);

			    Calendar calendar = Calendar.getInstance();
			    calendar.setTime(datum);

			    // Getting the date from the calendar
			    
			    this.fileDate = sdf_file.format(calendar.getTime());
			    int dow = calendar.get(Calendar.DAY_OF_WEEK);
			    this.dag = calendar.get(Calendar.DAY_OF_MONTH);
			    // Calendar months start at 0, hence the +1.
			    this.maand = calendar.get(Calendar.MONTH)+1;
			    this.jaar = calendar.get(Calendar.YEAR);
			    switch(dow)
				{
				case Calendar.SUNDAY:this.dowS= "zo.";break;
				case Calendar.MONDAY:this.dowS= "ma.";break;
				case Calendar.TUESDAY:this.dowS= "di.";break;
				case Calendar.WEDNESDAY:this.dowS= "wo.";break;
				case Calendar.THURSDAY:this.dowS= "do.";break;
				case Calendar.FRIDAY:this.dowS= "vr.";break;
				case Calendar.SATURDAY:this.dowS= "za.";break;
				}
			}
			catch(Exception e)
			{
			}

			
		}
	}
	
	/**
	 * Resets only label, depth and time text; the date fields, total and the rest keep their
	 * values.
	 */
	public void clear()
	{
		this.getij = "";
		this.diepte = 0;
		this.tijdStamp = "";
	}
	public String toString()
	{
		return this.datumStamp+" "+this.tijdStamp+" "+this.getij+" "+this.diepte;
	}
}
