/*
 * Fetches images, text and XML documents over HTTP and keeps a copy of each in a cache folder,
 * with a bit mask choosing whether the cache is read before the network, written after it, or read
 * as a fallback. Every download path first asks isInternetAvailable, which honours a Wi-Fi-only
 * preference, then opens the stream through OpenHttpConnection. Cache file names are appended
 * directly to cacheDir, either passed in or derived from the URL's last path segment by
 * GetCachFileFromURL. After a fresh XML download is cached, CleanCacheFolder removes older cache
 * files that share its id suffix.
 */
package velvovo.apps.getijden;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetijdenDownloader {
	/**
	 * Bit flags combined with | into cachMode; each method tests them with &, so 3 means read the
	 * cache first and save what is downloaded.
	 */
	public static final int CACHE_SAVING = 1;
	public static final int CACHE_LOAD_BEFORE_DOWNLOAD = 2;
	public static final int CACHE_LOAD_AFTER_DOWNLOAD = 4;

	public static final String GetijdenUri = "http://www.tides-app.example/getijden/handleXML.php?format=xml&reference=NAP&Timezone=MET_DST";

	public static final String GetijdenGraphUri = "http://live.getij.nl/export.cfm?format=txt&uitvoer=1&interval=10&lunarphase=yes&Timezone=MET_DST&refPlane=NAP&graphRefPlane=NAP&bottom=0&keel=0";
	
	/**
	 * Prefix for every cache path; file names are concatenated to it without a separator, so it
	 * must end with one.
	 */
	private String cacheDir = "";
	
	Context context = null;
	
	public GetijdenDownloader(Context parent, String cachFolder)
	{
		context = parent;
		cacheDir = cachFolder;
	}
	
	/**
	 * With the alleenWifi preference set only Wi-Fi counts, otherwise mobile data or Wi-Fi; a
	 * CONNECTING state is treated as available, and any exception while reading a network's state,
	 * such as a null NetworkInfo, counts as disconnected.
	 */
	public boolean isInternetAvailable() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		boolean ok = false;
		
		boolean alleenWifi = preferences.getBoolean("alleenWifi", false);
		
		if(alleenWifi == true)
		{
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			State wifi = State.DISCONNECTED;
			try {
				wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			} catch(Exception ex) {
				wifi = State.DISCONNECTED;
			}
			if (wifi == State.CONNECTED || wifi == State.CONNECTING)
			{
				ok = true;
			}
		}
		else
		{
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			State mobile = State.DISCONNECTED;
			try {
				mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			} catch(Exception ex) {
				mobile = State.DISCONNECTED;
			}
			State wifi = State.DISCONNECTED;
			try {
				wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			} catch(Exception ex) {
				wifi = State.DISCONNECTED;
			}
			if (mobile == State.CONNECTED || mobile == State.CONNECTING)
			{
				ok = true;
			}
			else
			{
				if (wifi == State.CONNECTED || wifi == State.CONNECTING)
	            {
					ok = true;
	            }
			}
		}
		
		return ok;
	}

	/**
	 * Returns the response body stream only for HTTP 200; the caller owns it and must close it. A
	 * refused status and every other failure, including the 6 s connect and 8 s read timeouts,
	 * surface as the same IOException message, so callers cannot tell them apart.
	 */
	public InputStream OpenHttpConnection(String urlString)
	throws IOException
	{

		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setInstanceFollowRedirects(true);
		conn.setConnectTimeout(6000);
		if (!(conn instanceof HttpURLConnection)) 
			throw new IOException("Not an HTTP connection");
		
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setReadTimeout(8000);
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response != HttpURLConnection.HTTP_OK) {
				httpConn.disconnect();
				throw new IOException("Error connecting");
			}
			in = httpConn.getInputStream();
		}                           
		catch (Exception e) {
			throw new IOException("Error connecting");            
		} // end try-catch
		return in;     
	}     

	public Bitmap DownloadImage(String sURL, int cachMode)
	{  
		Bitmap bitmap = null;
		// The cache name is the URL's last path segment without its query, so two URLs ending in
		// the same segment share one file.
		String localCacheFile = this.cacheDir+GetCachFileFromURL(sURL);
		if ((cachMode & CACHE_LOAD_BEFORE_DOWNLOAD) > 0)
		{
			File file = new File(localCacheFile);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(localCacheFile);
			}
		}

		if (bitmap == null && this.isInternetAvailable() == true)
		{
			try {
				InputStream in = OpenHttpConnection(sURL);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();          

				if ((cachMode & CACHE_SAVING) > 0 && bitmap != null)
				{
					FileOutputStream fileOutputStream = new FileOutputStream(localCacheFile);
					BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
					// Saved as JPEG at quality 80 whatever format was downloaded, so the cached
					// copy is re-encoded.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// Falls back to the cache after a failed or skipped download whenever the early cache read
		// was not requested; CACHE_LOAD_AFTER_DOWNLOAD is not consulted here.
		if ((cachMode & CACHE_LOAD_BEFORE_DOWNLOAD) == 0 && bitmap == null)
		{
			File file = new File(localCacheFile);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(localCacheFile);
			}
		}
		return bitmap;
	}

	/**
	 * An empty string signals nothing found at each step: an empty or missing cache file leads to
	 * a download, and a failed download leads to the fallback cache read when
	 * CACHE_LOAD_AFTER_DOWNLOAD is set.
	 */
	public String DownloadText(String URL, int cachMode, String cacheFile)
	{   
		String localCacheFile = this.cacheDir+cacheFile,
				str="";  
		if ((cachMode & CACHE_LOAD_BEFORE_DOWNLOAD) > 0)
		{
			BufferedReader br;
			StringBuilder text = new StringBuilder();

			try {
				br = new BufferedReader(new FileReader(localCacheFile));
				String line;

				// readLine drops line endings and each line gets '\n' back, so cached text always
				// ends with a newline and any '\r' from the original is lost.
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
				str = text.toString();
				br.close();
			}
			catch (IOException e) {
			}
		}
		if(str.isEmpty() && this.isInternetAvailable() == true)
		{
			int charRead,
			BUFFER_SIZE = 2000;      
			char[] inputBuffer = new char[BUFFER_SIZE];          

			try (InputStream in = OpenHttpConnection(URL)) {
				// Decodes with the platform default charset; the body is read in 2000-char chunks
				// and only the charRead characters filled each time are appended.
				InputStreamReader isr = new InputStreamReader(in);
				while ((charRead = isr.read(inputBuffer))>0)
				{                    
					//---convert the chars to a String---
					String readString = 
							String.copyValueOf(inputBuffer, 0, charRead);  
					str += readString;
					inputBuffer = new char[BUFFER_SIZE];
				}
				// the cache file is written once the whole text is in, so a broken download leaves it as it was
				if((cachMode & CACHE_SAVING) > 0)
				{
					try (FileWriter writer = new FileWriter(new File(localCacheFile))) {
						writer.append(str);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Clears any partial text so a half-read body is neither returned nor taken as
				// success by the fallback check below.
				str = "";
			} 
		}   
		if(str.isEmpty() && (cachMode & CACHE_LOAD_AFTER_DOWNLOAD) > 0)
		{   
			BufferedReader br;
			StringBuilder text = new StringBuilder();

			try {
				br = new BufferedReader(new FileReader(localCacheFile));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
				str = text.toString();
				br.close();
			}
			catch (IOException e) {
			}
		}   

		return str;  
	} 
	/**
	 * Takes the text after the last '/' and stops at a later '?': "a/b/page.php?x=1" gives
	 * "page.php". With no '/' the result starts at index 0, and a '?' before the last '/' is
	 * ignored, so "a/b?c=d/e" gives "e".
	 */
	public String GetCachFileFromURL(String sURL)
	{
		int slashIndex = sURL.lastIndexOf('/');
		int argStartIndex = sURL.lastIndexOf('?');
		String filenameWithExtension = "";
		if (argStartIndex != -1 && argStartIndex >= slashIndex)
		{
			filenameWithExtension = sURL.substring(slashIndex+1, argStartIndex);
		}
		else
		{
			filenameWithExtension = sURL.substring(slashIndex+1);
		}

		return filenameWithExtension;
	}
	/**
	 * Uses the URL-derived name as cache file, which the three-argument overload then resolves
	 * against cacheDir.
	 */
	public Document DownloadRSS(String sURL,int cachMode)
	{
		String localCacheFile = GetCachFileFromURL(sURL);
		return DownloadRSS(sURL,cachMode,localCacheFile);
	}
	
    // Deletes the cached .jpg files that are not in cacheFiles
    public void CleanCacheFolderImages(String folder, String[] cacheFiles)
    { 
           File directory = new File(folder);

             FilenameFilter filefilter = new FilenameFilter(){

              public boolean accept(File dir, String name) {

                   return name.endsWith(".jpg");
              }};

       
        // Only .jpg names are listed; each is kept when it matches any non-null entry of
        // cacheFiles ignoring case, comparing bare names rather than paths. cacheFiles itself must
        // not be null.
        File[] files = directory.listFiles(filefilter);
        //files maybe null if no filtered file exits
        if(files != null) {
        	for(int i=0; i< files.length; i++) 
	        {
	        	if(files[i].isFile())
	        	{
	        		boolean notFound = true;
	        	    for(int j=0; j< cacheFiles.length; j++) 
	        	    {
	        	    	if(cacheFiles[j] != null)
	        	    		if(cacheFiles[j].equalsIgnoreCase(files[i].getName()))
	        	    			notFound = false;
	        	    }
	        		if(notFound) {
	        			files[i].delete();
	        		}
	        	}
	        }
        }
    }
    
    /**
     * cacheFile must contain '_', '-' and '.' each past index 0, else nothing happens. The part
     * before the last '-' acts as a date and the part from the last '-' up to the last '.', dash
     * included, as an id. With cacheFile "a_1-7.xml", a file "a_2-7.xml" is deleted, while
     * "a_1-7.xml" and "a_2-8.xml" stay.
     */
    public void CleanCacheFolder(String folder, String cacheFile)
    {
    	File directory = new File(folder);
    	File[] files = directory.listFiles();
    	int underscoreIndex = cacheFile.lastIndexOf('_');
    	int minusIndex = cacheFile.lastIndexOf('-');
    	int pointIndex = cacheFile.lastIndexOf('.');
		//files maybe null if no filtered file exits
		if(files != null && underscoreIndex > 0 && minusIndex > 0 && pointIndex > 0) {
    	String idS = cacheFile.substring(minusIndex, pointIndex);
    	String dateS = cacheFile.substring(0, minusIndex);
    	// Files whose own names lack any of the three marks are skipped, so unrelated files in the
    	// folder survive.
    	for(int i=0; i< files.length; i++) 
        {
    		String fileName = files[i].getName();
    		underscoreIndex = fileName.lastIndexOf('_');
    		minusIndex = fileName.lastIndexOf('-');
    		pointIndex = fileName.lastIndexOf('.');
    		if(underscoreIndex > 0 && minusIndex > 0 && pointIndex > 0)
    		{
				String idS2 = fileName.substring(minusIndex, pointIndex);
				if(idS.equalsIgnoreCase(idS2)){
					
							//gevonden id
					String dateS2 = fileName.substring(0, minusIndex);
					if(dateS.equalsIgnoreCase(dateS2) == false)
					{
						//wis het oude bestand
						files[i].delete();
					}
				}
    		}
	    }
		}
    }
    
    /**
     * Same three-stage order as DownloadText, with null instead of an empty string meaning nothing
     * found; a cached file that fails to parse counts as missing.
     */
    public Document DownloadRSS(String sURL,int cachMode, String cacheFile)
    {
       Document doc = null;
       String localCacheFile = this.cacheDir+cacheFile;
       
  	   if ((cachMode & CACHE_LOAD_BEFORE_DOWNLOAD) > 0)
  	   {
	  	    try (InputStream in = new BufferedInputStream(new FileInputStream(localCacheFile))) {
		 		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
				// normalize merges adjacent text nodes, which GetTextFromElement relies on since
				// it reads only an element's first child.
				doc.getDocumentElement().normalize();
		    } catch (Exception e) {
		    	doc = null;
		    }
       	}    	
	    if(doc == null && this.isInternetAvailable() == true)
	    { 
	    	try (InputStream in = OpenHttpConnection(sURL)) {
		 		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
				doc.getDocumentElement().normalize();
		    } catch (Exception e) {
		    	doc = null;
		    }
	    	// A downloaded document is always written back to the cache regardless of
	    	// CACHE_SAVING; a failed write or cleanup is ignored and the parsed document is still
	    	// returned.
	    	if(doc != null)
	    	{
	    		try {
			    	// Write the DOM document to the file
		    		Transformer transformer;
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
		            StreamResult result = new StreamResult(new File(localCacheFile));
		            transformer.transform(source, result);
		            // Runs only after the new file is written, and since that file's name equals
		            // cacheFile the cleanup keeps it.
		            CleanCacheFolder(this.cacheDir, cacheFile);
		    	} catch (Exception e) {
		    		
		    	}
	    	}
	    }
	  	if(doc == null && (cachMode & CACHE_LOAD_AFTER_DOWNLOAD) > 0)  
	  	{
		  	    try (InputStream in = new BufferedInputStream(new FileInputStream(localCacheFile))) {
			 		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					doc = db.parse(in);
					doc.getDocumentElement().normalize();
			    } catch (Exception e) {
			    	doc = null;
			    }
	  	}
	    return doc;
    }
	   
	   /**
	    * Searches all descendants, not only direct children, and takes the first match's first
	    * child value; returns an empty string if the tag or its children are missing, and null if
	    * that first child is an element rather than text.
	    */
	   public String GetTextFromElement(Element itemElement,String name)
	   {
		   String result = new String();
		   NodeList titleNodes = itemElement.getElementsByTagName(name);
			Element titleElement = (Element)titleNodes.item(0);
			if (titleElement != null)
			{
				  NodeList textNodes = titleElement.getChildNodes();
				  if(textNodes.getLength() > 0)
				  {
					  result = textNodes.item(0).getNodeValue();
				  }
			}
			return result;
	   }
}
