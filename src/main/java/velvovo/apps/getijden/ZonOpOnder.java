package velvovo.apps.getijden;

public class ZonOpOnder {
	
	
	public ZonOpOnder(int dag, int maand, int jaar, double lat, double lon, boolean useSummerTimeCor)
	{	
		useZomertijd = useSummerTimeCor;
		int monthori = maand;
		int yearori = jaar;
		// January and February are counted as months 13 and 14 of the previous year, so the leap
		// day falls at the end of the counted year.
		if (maand<=2) {
			jaar--;
			maand += 12;
		}

		// jaar/100 is already integer division, so the floor changes nothing.
		double A = Math.floor(jaar / 100);
		double B = 2 - A + Math.floor(A / 4);

		// Julian Day at 0h UT of the date, using the shifted month and year. For 1 Jan 2000
		// (shifted to month 13 of 1999): A=19, B=-13, 2452653+428+1-13-1524.5 = 2451544.5.
		double JD = Math.floor(365.25 * (jaar + 4716)) + Math.floor(30.6001 * (maand+1)) + dag + B - 1524.5;
		
		ZonOp = CalcSunriseSet(dag, maand, jaar, true, JD,lat,lon);	
		ZonOnder = CalcSunriseSet(dag, maand, jaar, false, JD,lat,lon);
		
		// CorrectieZomertijd
		if (useZomertijd) {
			// The unshifted month and year are needed here, because the shifted values would put
			// January and February in the wrong summer-time branch.
			if (IsZomerWinterTijd(dag, monthori, yearori)) {
				ZonOp.uur += 1;
				ZonOnder.uur += 1;
				ZonOp.total += 60;
				ZonOnder.total += 60;
			}	
		}
		
	}
	
	public boolean IsZomerWinterTijd(int day, int month, int year)
	{
		
		if (month > 3 && month < 10)
		{
			// in de tussenliggende maanden is het altijd zomertijd;
			return true;
		}
		if (!(month >= 3 && month <= 10))
		{
			// voor maart en na oktober is het altijd wintertijd
			return false;
		}
		
		int d = 31; // begin met de laatste dag van de maand
		// This finds the last Sunday of the month. Starting at 31 works because only March and
		// October reach this point, and both have 31 days.
		while(DagVanDeWeek(d, month, year) != 0 /*zondag*/) {d--;}
		
		
		if (month == 3)
		{
			// bij maart is er omgeschakeld als de laatste zondag voorbij is en bij oktober
			// is er omgeschakeld als die dag zich nog niet heeft voorgedaan
			return (d <= day);
		}
		else
		{
			// October is summer time until its last Sunday, so the test is the reverse of the
			// March one.
			return !(d <= day);
		}
		
	}
	
	public int DagVanDeWeek(int dag, int maand, int jaar) {

		int dag_getal = dag;

		// Maandgetal voor de 1e dag van de maand
		int[] maand_getal = { 0, 3, 3, 6, 1, 4, 6, 2, 5, 0, 3, 5 }; // jan = 0, feb = 3, mrt = 3, usw.
		dag_getal += maand_getal[maand - 1];

		// Jaargetal (jaar binnen de eeuw, cyclus van 28 jaar)
		int[] jaar_getal = { 0, 1, 2, 3, 5, 6, 0, 1, 3, 4, 5, 6, 1, 2, 3,
				4, 6, 0, 1, 2, 4, 5, 6, 0, 2, 3, 4, 5 };
		// The index stays within 0..27 only for non-negative years.
		int toets = (jaar % 100) % 28;
		dag_getal += jaar_getal[toets];

		// Eeuwgetal
		int[] eeuw_getal = { 6, 4, 2, 0 };
		toets = (jaar / 100) % 4;
		dag_getal += eeuw_getal[toets];

		// Evt. correctie voor schrikkeljaar
		if (maand - 1 < 2 && jaar % 4 == 0) {
			dag_getal -= 1;
		}

		// Berekeningen uitvoeren
		dag_getal = dag_getal % 7;

		return dag_getal;
		//0 = zondag, 1 = maandag enz..

	}
	
	public class TijdStip
	{
		public int uur = 0;
		public int minuut = 0;
		public int total = 0;
		
		public String toString()
		{
			String temp = "";
			// Zero-pads to two digits, so 7:5 prints as "07:05".
			if (this.uur < 10) {temp += "0";}
			temp += this.uur;
			temp += ":";
			if (this.minuut < 10) {temp += "0";}
			temp += this.minuut;
			return temp;
		}
	}
	
	private boolean useZomertijd = true;
	public TijdStip ZonOp = new TijdStip();
	public TijdStip ZonOnder = new TijdStip();
	
	private double RadToDeg(double angleRad) 
	{
	    return (180.0 * angleRad / Math.PI);
	}

	private double DegToRad(double angleDeg) 
	{
	    return (Math.PI * angleDeg / 180.0);
	}
	
	/** 
	  * Return Julian Cent for given Julian Day 
	  */
	private double  CalcTimeJulianCent(double jd)
	{
		// Julian centuries since JD 2451545.0.
		double T = (jd - 2451545.0)/36525.0;
		return T;
	}
	
	/** 
	  * Return mean obliquity of ecliptic for given time (in 
	  * Julian centuries)
	  */
	private double  CalcMeanObliquityOfEcliptic(double t)
	{
		double seconds = 21.448 - t*(46.8150 + t*(0.00059 - t*(0.001813)));
		double e0 = 23.0 + (26.0 + (seconds/60.0))/60.0;
	    return e0;		// in degrees
	 }	

	/** 
	  * Return obliquity of ecliptic for given time 
	  */
	private double  CalcObliquityCorrection(double t)
	{
		double e0 = CalcMeanObliquityOfEcliptic(t);
		double omega = 125.04 - 1934.136 * t;
		double e = e0 + 0.00256 * Math.cos(DegToRad(omega));
	    return e;		// in degrees
	}	

	/** 
	  * Return mean sun long for given time 
	  */
	private double  CalcGeomMeanLongSun(double t)
	{
		double L0 = 280.46646 + t * (36000.76983 + 0.0003032 * t);
		// Normalizes the longitude into the range 0..360.
		while ( L0 > 360.0 )
		{
		    L0 -= 360.0;
		}
		while ( L0 < 0.0 )
		{
		    L0 += 360.0;
		}
	    return L0;		// in degrees
	}	


	/** 
	  * Return eccentricity of earth's orbit for given time 
	  */
	private double  CalcEccentricityEarthOrbit(double t)
	{
		double  e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
	    return e;		// unitless
	}	

	/** 
	  * Return geometric mean anomaly sun  for given time 
	  */
	private double  CalcGeomMeanAnomalySun(double t)
	{
		double M = 357.52911 + t * (35999.05029 - 0.0001537 * t);
	    return M;		// in degrees
	}	

	/** 
	  * Return equation of time  for given time 
	  */
	private double  CalcEquationOfTime(double t)
	{
		double epsilon = CalcObliquityCorrection(t);
		double l0 = CalcGeomMeanLongSun(t);
		double e = CalcEccentricityEarthOrbit(t);
		double m = CalcGeomMeanAnomalySun(t);

		double y = Math.tan(DegToRad(epsilon)/2.0);
		y *= y;

		double sin2l0 = Math.sin(2.0 * DegToRad(l0));
		double sinm   = Math.sin(DegToRad(m));
		double cos2l0 = Math.cos(2.0 * DegToRad(l0));
		double sin4l0 = Math.sin(4.0 * DegToRad(l0));
		double sin2m  = Math.sin(2.0 * DegToRad(m));

		double Etime = y * sin2l0 - 2.0 * e * sinm + 4.0 * e * y * sinm * cos2l0
						- 0.5 * y * y * sin4l0 - 1.25 * e * e * sin2m;

	    // Radians are converted to degrees, and each degree is worth 4 minutes of time.
	    return RadToDeg(Etime)*4.0;	// in minutes of time
	}	


	/** 
	  * Return sun equation of center for given time 
	  */
	private double  CalcSunEqOfCenter(double t)
	{
		double m = CalcGeomMeanAnomalySun(t);

		double mrad = DegToRad(m);
		double sinm = Math.sin(mrad);
		double sin2m = Math.sin(mrad+mrad);
		double sin3m = Math.sin(mrad+mrad+mrad);

		double C = sinm * (1.914602 - t * (0.004817 + 0.000014 * t)) + sin2m * (0.019993 - 0.000101 * t) + sin3m * 0.000289;

	    return C;		// in degrees
	}	

	/** 
	  * Return sun true long for given time 
	  */
	private double  CalcSunTrueLong(double t)
	{
		double l0 = CalcGeomMeanLongSun(t);
		double c = CalcSunEqOfCenter(t);

		double O = l0 + c;
	    return O;		// in degrees
	}	

	/** 
	  * Return sun apparent long for given time 
	  */
	private double  CalcSunApparentLong(double t)
	{
		double o = CalcSunTrueLong(t);

		double omega = 125.04 - 1934.136 * t;
		double lambda = o - 0.00569 - 0.00478 * Math.sin(DegToRad(omega));
	    return lambda;		// in degrees
	}	

	/** 
	  * Return sun declination for given time 
	  */
	private double  CalcSunDeclination(double t)
	{
		double e = CalcObliquityCorrection(t);
		double lambda = CalcSunApparentLong(t);

		double sint = Math.sin(DegToRad(e)) * Math.sin(DegToRad(lambda));
		double theta = RadToDeg(Math.asin(sint));
	    return theta;		// in degrees
	}	

	/** 
	  * Return hour angle of sunrise for given latitude and solar declination
	  */
	private double  CalcHourAngleSunrise(double lat, double solarDec)
	{
	    double latRad = DegToRad(lat);
	    double sdRad  = DegToRad(solarDec);
		// The 90.833° zenith allows for refraction and the sun's radius. When the argument is
		// outside [-1,1], which means no rise or set that day, acos returns NaN.
		double HAarg = (Math.cos(DegToRad(90.833))/(Math.cos(latRad)*Math.cos(sdRad))-Math.tan(latRad) * Math.tan(sdRad));
	    double HA = (Math.acos(HAarg));               
		
	    return HA;		// in radians (for sunset, use -HA)
	}
	

	/** 
	  * Return sun rise/set time in minutes UTC for the given Julian Day
	  */
	private double  CalcSunriseSetUTC(boolean rise, double JD, double latitude, double longitude)
	{
		double t = CalcTimeJulianCent(JD);
		double eqTime = CalcEquationOfTime(t);
		double solarDec = CalcSunDeclination(t);
		double hourAngle = CalcHourAngleSunrise(latitude, solarDec);
		if (!rise) {
			// For sunset the hour angle is negated, which moves the result later than noon.
			hourAngle = -hourAngle;
		}
		double delta = longitude + RadToDeg(hourAngle);
		// 720 minutes is noon UTC at longitude 0, and each degree is worth 4 minutes. The formula
		// treats east longitude as positive.
		double timeUTC = 720 - (4.0 * delta) - eqTime; // in minutes
	        return timeUTC;		
	}
	

	/** 
	  * Return sun rise/set for current day
	  */
	private TijdStip  CalcSunriseSet(int dag, int maand, int jaar, boolean rise, double JD, double latitude, double longitude)
	{
	    // Bereken de eerste keer, geeft heel slechte resultaten
		double timeUTC = CalcSunriseSetUTC(rise, JD, latitude, longitude);

	    // Eerste berekening uitgevoerd; voer opnieuw uit met
	    // aangepaste timeUTC
		double newTimeUTC = CalcSunriseSetUTC(rise, JD + timeUTC/1440.0, latitude, longitude);
	    
		// Een uur bij UTC optellen (wintertijd)
		newTimeUTC += 60;
	    
		
		TijdStip temp = new TijdStip();
		// Minutes are split into hours and minutes. For example, 450.6 gives 07:30 and a total of
		// 450. If the hour angle was NaN, the int casts give 0.
		temp.uur = (int)(newTimeUTC /60);
		temp.minuut = (int)(newTimeUTC % 60);
		temp.total = (int)newTimeUTC;
		return temp;
	}
	
}
