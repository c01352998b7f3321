/*
 * Builds a fixed, in-memory list of 82 tide locations and hands it to Android views through an
 * ArrayAdapter. The constructor fills the list in one pass with hard-coded LocatieItem values, so
 * the list is complete as soon as the object exists and its order does not change afterwards.
 * getLocatiesSpinnerAdapter then wraps that same list for a spinner or for code that reads items
 * by position, as Preferences does when it builds its location choices. No method here reads the
 * coordinates or the codes; they are only carried along to whoever uses the items.
 */
package velvovo.apps.getijden;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocatieLijst {

	/**
	 * Package-private, so other classes in the package can read or change it directly. Its order
	 * is the order of the add calls below, and because the numbers run from 1 to 82 without gaps,
	 * the item at list index i carries number i + 1.
	 */
	List<LocatieItem> locaties  = new ArrayList<LocatieItem>();

	/**
	 * Each LocatieItem gets a running number, two short codes, two coordinate values and a
	 * readable name, in that order. The meaning of each argument is fixed by LocatieItem's
	 * constructor, so a new entry must keep this order. Inserting an entry anywhere but the end
	 * shifts the position of every later one, and that changes what a spinner or list index points
	 * to.
	 */
	public LocatieLijst(){
		
		// The second code is not unique: Beerkanaal is the first of sixteen entries that share
		// HOEK, so it cannot be used to tell locations apart.
		locaties.add(new LocatieItem(1, "BAALHK", "BAALb", 51.36390328455219, 4.085819721221924, "Baalhoek"));
		locaties.add(new LocatieItem(2, "BATH", "BATH", 51.39982146227906, 4.206862449645996, "Bath"));
		locaties.add(new LocatieItem(3, "BEERKNL", "HOEK", 51.95611479866181, 4.079017639160156, "Beerkanaal"));
		locaties.add(new LocatieItem(4, "BERGSDSWT", "MRGb", 51.51023821132552, 4.173431396484375, "Bergse Diepsluis west"));
		locaties.add(new LocatieItem(5, "BORSSLE", "VLIS", 51.4147857423637, 3.7261033058166504, "Borselle"));
		locaties.add(new LocatieItem(6, "BRESKS", "VLIS", 51.40182947661224, 3.547886610031128, "Breskens"));
		locaties.add(new LocatieItem(7, "BROUWHVSGT02", "BG2b", 51.74860770205595, 3.7909698486328125, "Brouwershavensche Gat 02"));
		// Has exactly the same coordinates as the entry above, so anything that places items by
		// coordinate would put these two on one spot.
		locaties.add(new LocatieItem(8, "BROUWHVSGT08", "BG8b", 51.74860770205595, 3.7909698486328125, "Brouwershavensche Gat 08"));
		locaties.add(new LocatieItem(9, "CADZD", "VRb", 51.37863823622004, 3.401641845703125, "Cadzand"));
		locaties.add(new LocatieItem(10, "DELFZL", "EMSH", 53.33968836018988, 6.916923522949219, "Delfzijl"));
		locaties.add(new LocatieItem(11, "DENHDR", "DENH", 52.96456336500006, 4.776649475097656, "Den Helder"));
		locaties.add(new LocatieItem(12, "DENOVBTN", "KOBU", 52.93684511512194, 5.031566619873047, "Den Oever"));
		locaties.add(new LocatieItem(13, "DINTHVN", "HOEK", 51.95093084411431, 4.117469787597656, "Dintelhaven"));
		locaties.add(new LocatieItem(14, "DORDT", "VOLKb", 51.801184580996484, 4.644813537597656, "Dordrecht"));
		locaties.add(new LocatieItem(15, "EEMHVN", "VOLKb", 51.88941826266409, 4.4000244140625, "Eemhaven"));		
		locaties.add(new LocatieItem(16, "EEMSHVN", "EMSH", 53.44573978415902, 6.834096908569336, "Eemshaven"));
		locaties.add(new LocatieItem(17, "EURPHVN", "HOEK", 51.95674952742021, 4.038848876953125, "Europahaven"));
		locaties.add(new LocatieItem(18, "GEULHVN", "HOEK", 51.88878258112016, 4.316253662109375, "Geulhaven"));
		locaties.add(new LocatieItem(19, "GOIDSOD", "VOLKb", 51.828988363669126, 4.46070671081543, "Goidschalxoord"));
		locaties.add(new LocatieItem(20, "GOUDBG", "HAGB", 52.01542308563838, 4.707469940185547, "Gouda brug"));
		locaties.add(new LocatieItem(21, "HAGSBNDN", "HAGB", 51.991275803101864, 5.13310432434082, "Hagenstein beneden"));
		locaties.add(new LocatieItem(22, "HANSWT", "OVHAb", 51.44716034698011, 4.000740051269531, "Hansweert"));
		locaties.add(new LocatieItem(23, "HARLGN", "KOBU", 53.15948362221056, 5.428533554077148, "Harlingen"));
		locaties.add(new LocatieItem(24, "HARMSBG", "HOEK", 51.90175929722264, 4.211111068725586, "Harmsenbrug"));
		locaties.add(new LocatieItem(25, "HARTBG", "HOEK", 51.86594505782274, 4.307498931884766, "Hartelbrug"));
		locaties.add(new LocatieItem(26, "HARTHVN", "HOEK", 51.931353367548134, 4.041252136230469, "Hartelhaven"));
		// Shares its coordinates with Hartelhaven on the line above.
		locaties.add(new LocatieItem(27, "HARTKWT", "HOEK", 51.931353367548134, 4.041252136230469, "Hartel-Kuwait"));
		locaties.add(new LocatieItem(28, "HARVT10", "HA10b", 51.7672024875819, 4.256172180175781, "Haringvliet 10"));
		locaties.add(new LocatieItem(29, "HEESBN", "VOLKb", 51.731839268376255, 5.1216888427734375, "Heesbeen"));
		locaties.add(new LocatieItem(30, "HELLVSS", "HA10b", 51.82474462092886, 4.1452789306640625, "Hellevoetsluis"));
		locaties.add(new LocatieItem(31, "HOEKVHLD", "HOEK", 51.97980524492486, 4.1246795654296875, "Hoek van Holland"));
		locaties.add(new LocatieItem(32, "HUIBGT", "EMSH", 53.561520361897465, 6.461334228515625, "Huibertgat"));
		locaties.add(new LocatieItem(33, "IJMDBTHVN", "IJMH", 52.46186690300117, 4.602241516113281, "Ijmuiden"));
		locaties.add(new LocatieItem(34, "KATSBTN", "SPUIb", 51.568107456893976, 3.8901901245117188, "Kats"));
		locaties.add(new LocatieItem(35, "KEIZVR", "VOLKb", 51.714905075952785, 4.8937225341796875, "Keizersveer"));
		locaties.add(new LocatieItem(36, "KORNWDZBTN", "KOBU", 53.07226798520746, 5.337810516357422, "Kornwerderzand"));
		locaties.add(new LocatieItem(37, "KRAMMSZWT", "KRBLb", 51.661056372107716, 4.161586761474609, "Krammersluizen west"));
		locaties.add(new LocatieItem(38, "KRIMPADIJSL", "VOLKb", 51.91303805005687, 4.595203399658203, "Krimpen aan de Ijssel"));
		locaties.add(new LocatieItem(39, "KRIMPADLK", "VOLKb", 51.89333810017482, 4.626274108886719, "Krimpen aan de Lek"));			
		locaties.add(new LocatieItem(40, "LAUWOG", "EMSH", 53.40318717697404, 6.217918395996094, "Lauwersoog"));
		locaties.add(new LocatieItem(41, "LITHDP", "LITN", 51.80861475198521, 5.4320526123046875, "Lith dorp"));
		locaties.add(new LocatieItem(42, "MAASSS", "HOEK", 51.92087326230456, 4.253082275390625, "Maassluis"));
		locaties.add(new LocatieItem(43, "MARLGT", "MRGb", 51.4830933498849, 4.148712158203125, "Marollegat"));
		locaties.add(new LocatieItem(44, "MOERDK", "VOLKb", 51.687030937462666, 4.599151611328125, "Moerdijk"));
		locaties.add(new LocatieItem(45, "NES", "EMSH", 53.22946790187269, 7.208061218261719, "Nes"));
		// Has the same coordinates as Nes, the entry above.
		locaties.add(new LocatieItem(46, "NIEUWSTZL", "EMSH", 53.22946790187269, 7.208061218261719, "Nieuwe Statenzijl"));			
		locaties.add(new LocatieItem(47, "NOORDWMPT", "IJMH", 52.24461969494769, 4.435386657714844, "Meetpost Noordwijk"));
		locaties.add(new LocatieItem(48, "OOSTSDE04", "OS4b", 51.6180165487737, 3.854827880859375, "Oosterschelde 04"));
		// This entry and the ones directly above and below share one coordinate pair and one
		// second code.
		locaties.add(new LocatieItem(49, "OOSTSDE11", "OS4b", 51.6180165487737, 3.854827880859375, "Oosterschelde 11"));
		locaties.add(new LocatieItem(50, "OOSTSDE14", "OS4b", 51.6180165487737, 3.854827880859375, "Oosterschelde 14"));
		locaties.add(new LocatieItem(51, "OUDSD", "DENH", 53.04121304075649, 4.8497772216796875, "Oudeschild"));
		// Repeats the coordinates of Hansweert, number 22, and also its second code.
		locaties.add(new LocatieItem(52, "OVLVHWT", "OVHAb", 51.44716034698011, 4.000740051269531, "Overloop van Hansweert"));
		locaties.add(new LocatieItem(53, "PARKSS", "HOEK", 51.90749831236696, 4.463710784912109, "Parksluis"));
		locaties.add(new LocatieItem(54, "PETTZD", "IJMH", 52.76756585504876, 4.661808013916016, "Petten zuid"));
		// Petten zuid, Rak noord and both Roompot entries all carry the same coordinates and the
		// same second code.
		locaties.add(new LocatieItem(55, "RAKND", "IJMH", 52.76756585504876, 4.661808013916016, "Rak noord"));
		locaties.add(new LocatieItem(56, "ROOMPBNN", "IJMH", 52.76756585504876, 4.661808013916016, "Roompot binnen"));
		locaties.add(new LocatieItem(57, "ROOMPBTN", "IJMH", 52.76756585504876, 4.661808013916016, "Roompot buiten"));
		locaties.add(new LocatieItem(58, "ROTTDM", "HOEK", 51.921402619223514, 4.44671630859375, "Rotterdam"));
		locaties.add(new LocatieItem(59, "ROZBSSNZDE", "HOEK", 51.89246411197008, 4.229521751403809, "Rozenburgsesluis noordzijde"));			
		locaties.add(new LocatieItem(60, "SCHAARVDND", "BAALb", 51.377352465666306, 4.168453216552734, "Schaar van de Noord"));
		locaties.add(new LocatieItem(61, "SCHEURHVN", "HOEK", 51.96161548270629, 4.138669967651367, "Scheurhaven"));
		locaties.add(new LocatieItem(62, "SCHEVNGN", "IJMH", 52.10328934807338, 4.300975799560547, "Scheveningen"));
		locaties.add(new LocatieItem(63, "SCHIERMNOG", "EMSH", 53.492947823329835, 6.21826171875, "Schiermonnikoog"));
		locaties.add(new LocatieItem(64, "SCHOONHVN", "HAGB", 51.94722765249593, 4.8497772216796875, "Schoonhoven"));			
		locaties.add(new LocatieItem(65, "SPIJKNSE", "VOLKb", 51.836626093087354, 4.329986572265625, "Spijkenisse"));
		locaties.add(new LocatieItem(66, "STAVNSE", "VOSMb", 51.585069901613736, 4.011898040771484, "Stavenisse"));
		locaties.add(new LocatieItem(67, "STELLDBTN", "HA10b", 51.78993084774129, 4.17205810546875, "Haringvlietsluizen"));
		locaties.add(new LocatieItem(68, "SUURHBNZDE", "HOEK", 51.93071827931289, 4.10064697265625, "Suurhoffbrug noordzijde"));
		locaties.add(new LocatieItem(69, "TERNZN", "OVHAb", 51.332327740358785, 3.824615478515625, "Terneuzen"));
		locaties.add(new LocatieItem(70, "TERSLNZE", "KOBU", 53.40543862197056, 5.266571044921875, "Terschelling Noordzee"));
		locaties.add(new LocatieItem(71, "TEXNZE", "DENH", 53.10309442749718, 4.75982666015625, "Texel Noordzee"));
		locaties.add(new LocatieItem(72, "VLAARDGN", "HOEK", 51.904248279647504, 4.338226318359375, "Vlaardingen"));
		locaties.add(new LocatieItem(73, "VLAKTVDRN", "VRb", 51.445448545784195, 3.23272705078125, "Vlakte van de Raan"));
		locaties.add(new LocatieItem(74, "VLIELHVN", "DENH", 53.30133845118124, 5.07843017578125, "Vlieland haven"));
		locaties.add(new LocatieItem(75, "VLISSGN", "VLIS", 51.446732402697215, 3.5660934448242188, "Vlissingen"));
		locaties.add(new LocatieItem(76, "VURN", "HAGB", 51.82325921651172, 5.045814514160156, "Vuren"));
		locaties.add(new LocatieItem(77, "WALSODN", "BAALb", 51.38297744520343, 4.031810760498047, "Walsoorden"));
		locaties.add(new LocatieItem(78, "WERKDBTN", "VOLKb", 51.80967610501179, 4.887199401855469, "Werkendam buiten"));
		locaties.add(new LocatieItem(79, "WESTKPLE", "VRb", 51.52946494092692, 3.4366607666015625, "Westkapelle"));
		locaties.add(new LocatieItem(80, "WESTTSLG", "KOBU", 53.359977302913585, 5.2178192138671875, "West-Terschelling"));
		locaties.add(new LocatieItem(81, "WIERMGDN", "EMSH", 53.50030019180739, 6.0170745849609375, "Wierumergronden"));
		// Last entry; anything appended after it should take number 83 to keep number and list
		// index in step.
		locaties.add(new LocatieItem(82, "YERSKE", "SPUIb", 51.49901887040353, 4.05120849609375, "Yerseke"));
				
	}
	
	
	/**
	 * Builds a new adapter on each call over this object's own list, so two adapters from the same
	 * LocatieLijst show the same items. ArrayAdapter renders each item through its toString, so
	 * the spinner text comes from LocatieItem and not from this class.
	 */
	public ArrayAdapter<LocatieItem> getLocatiesSpinnerAdapter(Context ctx){

		ArrayAdapter<LocatieItem> lLocaties = new ArrayAdapter<LocatieItem>(ctx, R.layout.spinner_style, this.locaties);
		lLocaties.notifyDataSetChanged();
		// spinner_style lays out the closed spinner, while the opened dropdown uses the platform's
		// standard row layout.
		lLocaties.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		return lLocaties;
		
	}	

}
