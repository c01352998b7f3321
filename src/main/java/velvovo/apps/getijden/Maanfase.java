/*
 * Works out how many days into the lunar cycle a date falls and turns a few of those day numbers
 * into Dutch phase names. The constructor counts days for the date and for a fixed new moon with
 * TotaalAantalDagen, keeps their distance modulo the mean cycle length in cyclusDag, and toString
 * reads only that field.
 */
package velvovo.apps.getijden;

public class Maanfase {

	int cyclusDag = 0;
		
	public Maanfase(int dag, int maand, int jaar){
		
		double maandCyclus = 29.530589;	
		// 7-6-2005 is used as the reference new moon
		long vandaag = this.TotaalAantalDagen(jaar, maand, dag);
		long nieuweMaan = this.TotaalAantalDagen(2005, 6, 7);
	
		double aantalDagen = vandaag - nieuweMaan + 1;	
		// For 22-6-2005, the date is 15 days after the reference, so aantalDagen is 16. 16 /
		// 29.530589 leaves 0.5418, and cyclusDag rounds to 16, which is Volle Maan.
		double cyclusDeel =  aantalDagen / maandCyclus - Math.floor(aantalDagen / maandCyclus);
		
		cyclusDag = (int)Math.round(maandCyclus * cyclusDeel);
	}
	
	
	public long TotaalAantalDagen(int jaar, int maand, int dag) {
		
		int[] maandWaarde = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Leap days come from jaar / 4 alone, so every fourth year counts as a leap year.
        long dagen = jaar * 365;
        
        dagen += jaar / 4;
        
        int vorigeMaanden = maand - 1;
        for (int i = 0; i < vorigeMaanden; i++)
        {
            dagen += maandWaarde[i];
        }
        // jaar / 4 already holds this year's leap day, which January and February don't have yet
        if ((jaar % 4) == 0 && vorigeMaanden < 2)
        {
            --dagen;
        }
        dagen += dag;
        
        return dagen;
	}
	
	@Override
	public String toString(){
	
		String rs;
		switch(cyclusDag){
		case 23:	
			rs="Laatste Kwartier";
			break;
		case 16:
			rs="Volle Maan";
			break;
		case 8:	
			rs="Eerste Kwartier";
			break;
		case 1:		
		case 0:
			rs="Nieuwe Maan";		
			break;
		default:
			rs = "";			
		}
	
		return rs;	
	}
	
}
