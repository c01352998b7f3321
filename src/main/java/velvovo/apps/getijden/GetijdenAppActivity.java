/*
 * Shows tide tables for a chosen location and date range. onCreate prepares the storage folders, a
 * progress dialog, the location spinner and the date picker. Selecting a location, a long press or
 * leaving the date controls calls LoadLocationData, which runs DownloadGetijden on a new thread.
 * That thread fetches tide XML through GetijdenDownloader, fills getijden and draws one chart JPEG
 * per day into the cache folder, taking the data from the XML graph strings or else from a
 * separate text download. It then posts SetGetijden to the UI thread, which renders an HTML page
 * into the WebView and closes the dialog.
 */
package velvovo.apps.getijden;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * State shared between the UI thread and the download thread. DownloadGetijden replaces getijden
 * and writes progress on the worker thread, and only afterwards posts the Runnables that read them
 * on the UI thread.
 */
public class GetijdenAppActivity extends Activity {
    /**
     * Tide entries in the order they were parsed. SetGetijden groups consecutive entries with the
     * same datumStamp into one day block, so the order matters.
     */
    ArrayList<GetijItem> getijden = new ArrayList<GetijItem>();

    /**
     * Every page built by SetGetijden starts with this header and ends with htmlEnd. The header
     * turns off text selection and sets white text on a black background.
     */
    public static final String htmlStart = "<html><head><style>* { -webkit-user-select: none; } </style></head><body bgcolor=\"#000000\" text=\"#FFFFFF\">";
    public static final String htmlEnd = "</body></html>";

    /**
     * Set in onCreate to the external files directory when storage is mounted, otherwise to
     * internal storage.
     */
    public String appFolder = "";
    /**
     * Ends with a slash, so chart file names are appended to it directly, both in CreatePicture
     * and when SetGetijden builds image paths.
     */
    public String cacheFolder = "";

    LocatieLijst locaties ;
    DatePicker datum;

    ProgressDialog pd;

    private GestureDetector gestureScanner;

    private GetijdenDownloader downloader;

    /**
     * Time in milliseconds of the last tip toast. Starting at 0 means the first date change always
     * shows the tip.
     */
    long delayTips = 0;

    LinearLayout bottomPanel;

    static int draw_only_this_idx = -1;
    static int[]   drawSizes = null;


    boolean allLoaded = false;

    /**
     * The UI Runnables read this field when they run, not when they are posted, so they may show a
     * value written later.
     */
    int progress = 0;

    Spinner locatie;

    /**
     * Deletes depth-first: children go before their directory because File.delete only removes
     * empty directories.
     */
    void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    @SuppressLint({ "NewApi", "InlinedApi" })
    void Disable_HWA_OnWebView(WebView wv)
    {
        // setLayerType only exists from Honeycomb on, so older devices skip the call and keep
        // their default rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExternalFilesDir needs mounted storage, so the internal files directory is the
        // fallback.
        if (isExternalStorageWritable()){
            appFolder = this.getExternalFilesDir(null).getAbsolutePath();
        }else{
            appFolder = this.getFilesDir().getAbsolutePath();
        }

        cacheFolder = appFolder + "/.cache/";

        // create a File object for the parent directory
        File sddir = new File(appFolder);
        // mkdirs also returns false when the directory already exists, so this line is logged on
        // every start after the first; start-up carries on either way.
        if (!sddir.mkdirs()) {
            Log.d("getijdenApp", "Create dir failed");
        }

        // Create cache directory.
        File sddir_cache = new File(cacheFolder);
        if (!sddir_cache.mkdirs()) {
            Log.d("getijdenApp", "Create dir failed");
        }

        setContentView(R.layout.main);

        WebView labelText = (WebView) this.findViewById(R.id.labelText);
        Disable_HWA_OnWebView(labelText);

        labelText.setBackgroundColor(Color.TRANSPARENT);

        bottomPanel = (LinearLayout) this.findViewById(R.id.panelBottom);

        TextView txt = (TextView) this.findViewById(R.id.lbl_Titel);
        // The font must be present under assets, or createFromAsset throws and onCreate fails.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "MATURASC.TTF");
        txt.setTypeface(font);
        txt.setTextSize(30);

        locaties = new LocatieLijst();

        pd = new ProgressDialog(this);
        // Eight radii give an x and a y radius for each of the four corners. The ClipDrawable
        // shows a share of the orange shape from the left, sized by the dialog's progress level.
        float[] roundedCorners = new float[] { 3F, 3F, 3F, 3F, 3F, 3F, 3F, 3F };
        ShapeDrawable shape = new ShapeDrawable(
                new RoundRectShape(roundedCorners, null, null));
        shape.getPaint().setColor( Color.parseColor("#FF6600") );
        ClipDrawable clip = new ClipDrawable(shape, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        pd.setProgressDrawable(clip);
        pd.setProgress(0);
        pd.setSecondaryProgress(0);
        pd.setMax(100);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        // The user cannot dismiss the dialog; SetGetijden dismisses it when the page is ready.
        pd.setCancelable(false);
        pd.setTitle("Initialiseren..");
        pd.show();

        gestureScanner = new GestureDetector(this, new LearnGestureListener());

        // These steps run one after another on the UI thread, so the 20/40/60 values and titles
        // only change the dialog's state in quick succession.
        pd.setProgress(20);
        pd.setSecondaryProgress(20);
        pd.setTitle("Initialiseren Downloader");
        downloader = new GetijdenDownloader(this.getBaseContext(), cacheFolder);

        pd.setProgress(40);
        pd.setSecondaryProgress(40);
        pd.setTitle("Initialiseren Database");

        pd.setProgress(60);
        pd.setSecondaryProgress(60);
        pd.setTitle("Initialiseren Settings");

        // Keeps the screen on during loading; SetGetijden clears the flag at the end.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        InitStep2();
    }

    /**
     * Returns cacheDir + filename. When that file already exists it is reused without being
     * redrawn, so a chart is drawn only once per name. The canvas is 250×200 pixels, and the chart
     * is written as a JPEG at quality 100.
     */
    public static String CreatePicture(String filename, Vector<String> data, String cacheDir) throws IOException {
        String fileName = cacheDir + filename ;
        File file = new File(fileName);

        if (!file.exists()) {
            Bitmap emptyBmap = Bitmap.createBitmap(250, 200,Bitmap.Config.ARGB_8888);

            // The blank bitmap only supplies the size; quicky_XY draws everything onto a new
            // bitmap of that size.
            Bitmap charty = quicky_XY(emptyBmap, data);
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            charty.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();

            bos.close();
        }

        return fileName;
    }

    /**
     * Draws a rounded 24-hour chart. The grid sits 32 px from the left (room for depth labels) and
     * 25 px from the top (room for hour labels). For 250×200 that gives a grid from x 32 to 248
     * (width 216) and y 25 to 198 (height 173). Data values span -360 to +360 from bottom to top.
     */
    public static Bitmap quicky_XY(Bitmap bitmap, Vector<String> data)
    {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to transparent, so pixels outside the rounded rectangle stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff777777);
        canvas.drawRoundRect(rectF, 12, 12, paint);

        float grid_leftX   = 32;
        float grid_topY    = 25;
        float grid_rightX  = bitmap.getWidth() - 2;
        float grid_bottomY = bitmap.getHeight() - 2;

        float grid_width  = grid_rightX - grid_leftX;
        float grid_height = grid_bottomY - grid_topY;

        paint.setColor(Color.LTGRAY);
        final Rect grid_rect   = new Rect((int)grid_leftX, (int)grid_topY, (int)grid_rightX, (int)grid_bottomY);
        final RectF grid_rectF = new RectF(grid_rect);
        canvas.drawRoundRect(grid_rectF, 12, 12, paint);

        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(12);

        paint.setColor(0xFFBBBBBB);
        // draw horizontal lines.
        for (int i = 1; i < 12; i++) {
            canvas.drawLine(grid_leftX, (i*grid_height / 12) + grid_topY, grid_rightX, (i*grid_height / 12) + grid_topY, paint);
        }

        // Vertical hour lines, with labels at 06:00, 12:00 and 18:00
        for (int i = 1; i < 24; i++) {
            // Only the 6, 12 and 18 hour lines get a darker colour and a label. The label x is
            // shifted left by 16 px to sit roughly centred on the line, and y 20 places it above
            // the grid top at 25.
            if (i == 12 || i == 6 || i == 18){
                paint.setColor(Color.BLACK);

                if(i == 6){
                    canvas.drawText("06:00", ((i*grid_width / 24) + grid_leftX) - 16, 20, paint);
                }

                if(i == 12){
                    canvas.drawText("12:00", ((i*grid_width / 24) + grid_leftX) - 16, 20, paint);
                }

                if(i == 18){
                    canvas.drawText("18:00", ((i*grid_width / 24) + grid_leftX) - 16, 20, paint);
                }

                paint.setColor(Color.GRAY);
            }else{
                paint.setColor(0xFFBBBBBB);
            }

            // Hour i is at x = leftX + i·width/24; for width 216, hour 12 is at 32 + 108 = 140.
            canvas.drawLine(grid_leftX + i*grid_width / 24,grid_topY, grid_leftX + ((i*grid_width) / 24),grid_bottomY, paint);
        }

        // Depth scale lines with labels; the zero line is drawn thicker
        paint.setColor(Color.GRAY);
        for (int i = 1; i < 6; i++) {
            if(3 == i){
                canvas.drawLine(grid_leftX, ((i*grid_height / 6) + grid_topY) - 1, grid_rightX, ((i*grid_height / 6) + grid_topY) - 1, paint);
                canvas.drawLine(grid_leftX, ((i*grid_height / 6) + grid_topY) + 1, grid_rightX, ((i*grid_height / 6) + grid_topY) + 1, paint);
            }

            canvas.drawLine(grid_leftX, (i*grid_height / 6) + grid_topY, grid_rightX, (i*grid_height / 6) + grid_topY, paint);

            // Black is used for the label text; the colour goes back to gray at the end of each
            // pass so the next grid line is gray.
            paint.setColor(Color.BLACK);

            if(i == 1){
                canvas.drawText(" 240", 4, (i*grid_height / 6) + grid_topY, paint);
            }

            if(i == 2){
                canvas.drawText(" 120", 4, (i*grid_height / 6) + grid_topY, paint);
            }

            if(i == 3){
                canvas.drawText("   0", 4, (i*grid_height / 6) + grid_topY, paint);
            }

            if(i == 4){
                canvas.drawText("-120", 4, (i*grid_height / 6) + grid_topY, paint);
            }

            if(i == 5){
                canvas.drawText("-240", 4, (i*grid_height / 6) + grid_topY, paint);
            }

            paint.setColor(Color.GRAY);
        }

        paint.setColor(0xFFFF6600);

        // Float division: empty data gives Infinity here, no exception, and the loop below draws
        // nothing. n samples make n-1 segments, so the curve ends one step short of the right
        // edge. For example, 4 samples with width 216 give steps of 54 and an end at x 194.
        float data_x_width = grid_width / data.size();
        float[] coor_1 = new float[2];
        float[] coor_2 = new float[2];
        coor_1[0] = grid_leftX;
        coor_2[0] = grid_leftX;

        // 720 units cover the whole grid height, matching the ±360 range.
        float Y_Ratio = grid_height / 720F;

        for (int i = 0; i < data.size(); i++) {
            // Negating the value and adding 360 turns it into a distance from the top. For height
            // 173, a value of 0 maps to 360·173/720 + 25 ≈ 111.5, the middle line, and 240 maps to
            // ≈ 53.8, the first labelled line. A non-numeric entry throws NumberFormatException,
            // which the callers catch around CreatePicture.
            float value = (Float.parseFloat(data.get(i)) * -1 + 360F);
            float rel_data_value = Y_Ratio * value;
            float toY = rel_data_value + grid_topY;

            // The first sample only sets the start point. Each later sample shifts the current
            // point into coor_1 and draws a segment one step wide to the new point.
            if (i == 0) {
                coor_2[1] = toY;
            } else {
                coor_1[1] = coor_2[1];
                coor_2[1] = toY;

                coor_2[0] += data_x_width;
                canvas.drawLine(coor_1[0], coor_1[1], coor_2[0], coor_2[1], paint);
                coor_1[0] += data_x_width;
            }
        }

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Sets the adapter before restoring the saved location, so the spinner already has items to
     * search. The selection listener is attached afterwards, and once laid out the spinner reports
     * its selection to it, which starts the first download. The dialog shown in onCreate stays up
     * until SetGetijden dismisses it.
     */
    private void InitStep2(){
        locatie = (Spinner) findViewById(R.id.locatie);
        locatie.setAdapter(locaties.getLocatiesSpinnerAdapter(this));

        setPreferedLocation();

        pd.setSecondaryProgress(80);
        pd.setProgress(80);

        // reload the tides when another location is selected
        locatie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                LoadLocationData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        pd.setSecondaryProgress(100);
        pd.setProgress(100);

        datum = (DatePicker) findViewById(R.id.datum);// get the reference of DatePicker
        // Disables every TextView inside the picker, including its edit fields, so the date can
        // only be changed with the picker's own controls.
        setDisabledTextViews(datum);

        // Keeps the picker's current date and adds a listener. Changing the date only shows a tip;
        // new tides load on a long press or on returning from the controls.
        datum.init(datum.getYear(),datum.getMonth(),datum.getDayOfMonth(),
            new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
                    ValuesChanged();
                }
            });

        // Create ads.
        AdView adView = (AdView)this.findViewById(R.id.ad);
        AdRequest request = new AdRequest();
        adView.loadAd(request);
    }

    /**
     * Selects the spinner entry whose xmlID equals the saved VoorkeurLocatie. The loop does not
     * stop at the first match, so with duplicate ids the last one wins; if nothing matches, the
     * spinner keeps its default.
     */
    private void setPreferedLocation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String voorkeurLocatie = prefs.getString("VoorkeurLocatie", "n/a");
        LocatieItem locItem;
        for(int i = 0;i < locatie.getCount();i++){
            locItem = (LocatieItem) locatie.getItemAtPosition(i);
            if( locItem.xmlID.compareTo(voorkeurLocatie) == 0){
                locatie.setSelection(i);
            }
        }
    }

    /**
     * Walks the whole view tree below dp. A TextView is disabled rather than searched further, and
     * any other ViewGroup is searched recursively.
     */
    private void setDisabledTextViews(ViewGroup dp) {
        int n = dp.getChildCount();

        for (int x = 0; x < n; x++) {

            View v = dp.getChildAt(x);
            if (v instanceof TextView) {
                v.setEnabled(false);
            }else if (v instanceof ViewGroup) {
                setDisabledTextViews( (ViewGroup) v );
            }
        }
    }

    /**
     * Runs on the worker thread started by LoadLocationData. c1 marks the start date and is later
     * moved to the end date; c2 counts the day of each chart drawn. When no chart data comes with
     * the XML, the text-based fallback below draws the charts, and SetGetijden is always posted at
     * the end.
     */
    public void DownloadGetijden(){
        LocatieItem locItem = (LocatieItem) locatie.getSelectedItem();

        String xmlID = locItem.xmlID;
        Calendar c1 = Calendar.getInstance();
        // getInstance keeps the current time of day; only year, month and day are replaced, and
        // the formats below print only the date.
        c1.set(datum.getYear(), datum.getMonth(), datum.getDayOfMonth());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat sdf_graph = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        String fromS = sdf.format(c1.getTime());
        String fromS_Graph = sdf_graph.format(c1.getTime());

        Calendar c2 = Calendar.getInstance();
        c2.set(datum.getYear(), datum.getMonth(), datum.getDayOfMonth());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String aantalDagenText = prefs.getString("aantalDagen", "7");
        // A missing or non-numeric aantalDagen preference falls back to 7 days.
        int aantalDagen = 7;

        try{
            aantalDagen = Integer.parseInt(aantalDagenText);
        }catch(NumberFormatException e){}

        Boolean showGraphs = prefs.getBoolean("toonGrafiek", true);
        Boolean cachingB = prefs.getBoolean("gebruikCaching", true);

        int caching = 0;
        // With caching on, downloads are saved and the cache is read before downloading.
        if (cachingB)
            caching = GetijdenDownloader.CACHE_SAVING | GetijdenDownloader.CACHE_LOAD_BEFORE_DOWNLOAD;

        // Moves c1 forward by aantalDagen. With 7, the requested range ends seven days after the
        // start, which is why graph_files has aantalDagen + 1 slots, one per day.
        c1.add(Calendar.DATE, aantalDagen);
        String toS = sdf.format(c1.getTime());

        boolean graph_Downloaded = false;
        Log.d("Time","start tides");

        String URLVars = "http://www.tides-host.example/getijden/handleXML.php?format=xml&reference=NAP&Timezone=MET_DST&location=" + xmlID + "&from=" + fromS + "&to=" + toS;
        // The cache name combines start date, day count and location, so different ranges never
        // share a cached file.
        Document doc = downloader.DownloadRSS(URLVars, caching, fromS + "_" + aantalDagen + "-" + xmlID + ".xml");

        // A fresh list is assigned before parsing, so a failed download leaves it empty and
        // SetGetijden shows the error page.
        getijden = new ArrayList<GetijItem>();

        if (doc != null) {
            // One slot per day for chart names made in this run; unused slots stay null. The array
            // is then passed to CleanCacheFolderImages together with the cache folder.
            String graph_files[] = new String[aantalDagen + 1];

            NodeList itemNodes = doc.getElementsByTagName("value");

            int k = 0;
            if(itemNodes != null){
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    Node itemNode = itemNodes.item(i);

                    if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                        GetijItem getij = new GetijItem();

                        getij.id = xmlID;

                        String valueS = downloader.GetTextFromElement((Element) itemNode, "val");
                        int value = 0;

                        try{
                            // A val that is not an integer leaves the depth at 0.
                            value = Integer.parseInt(valueS.trim());
                        }catch(NumberFormatException e){}

                        getij.diepte = value;
                        getij.getij = downloader.GetTextFromElement((Element) itemNode, "tide");
                        getij.SetTijdStamp(downloader.GetTextFromElement((Element) itemNode, "datetime"));

                        getij.lat = locItem.lat;
                        getij.lon = locItem.lon;

                        getijden.add(getij);

                        // Each value element with a non-empty graph string produces one chart,
                        // named from xmlID and c2's date, and c2 then moves on one day. This
                        // assumes such elements come once per day in date order.
                        if (showGraphs){
                            String graph = downloader.GetTextFromElement((Element) itemNode, "graph");

                            if (graph != null){
                                if (graph.length() > 0){
                                    graph_Downloaded = true;

                                    Vector<String> dataV = new Vector<String>();

                                    String values[] = graph.split(";");

                                    Collections.addAll(dataV, values);

                                    try {
                                        graph_files[k] = xmlID + sdf.format(c2.getTime()) + ".jpg";
                                        CreatePicture(graph_files[k], dataV, cacheFolder);
                                    } catch (Exception e) {
                                    }

                                    // The integer division happens first. With 7 days, 80/8 = 10,
                                    // so after the first chart k = 1 and progress = 10·2 = 20.
                                    k++;  c2.add(Calendar.DATE, 1); progress = (80/(aantalDagen+1)*((k+1)));

                                    // Dialog updates must run on the UI thread because this method
                                    // runs on the worker thread.
                                    runOnUiThread( new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            pd.setTitle("Initialiseren Grafieken");
                                            pd.setSecondaryProgress(progress);
                                            pd.setProgress(progress);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

            downloader.CleanCacheFolderImages(cacheFolder, graph_files);
        }

        Log.d("Time","end tides");

        // Fallback when graphs are wanted but the XML carried no graph strings: it downloads a
        // text file for the same range, with dates in dd-MM-yyyy form.
        if (showGraphs && !graph_Downloaded){
            Log.d("Time","start graph");
            String toS_Graph = sdf_graph.format(c1.getTime());

            String graph_files[] = new String[aantalDagen + 1];

            URLVars = GetijdenDownloader.GetijdenGraphUri + "&location=" + xmlID + "&from=" + fromS_Graph + "&to=" + toS_Graph;
            String data = downloader.DownloadText(URLVars, caching, fromS + "_" + aantalDagen + "-" + xmlID +".txt");

            c2.set(datum.getYear(), datum.getMonth(), datum.getDayOfMonth());
            SimpleDateFormat sdf_gr = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            String startsWith =sdf_gr.format(c2.getTime());

            // Each line is expected to start with a dd/MM/yyyy date and have the time as its third
            // space-separated field. The second-to-last field is the value, taken only when the
            // line has more than three fields. Lines shorter than 10 characters throw in substring
            // and are skipped by the catch.
            String lines[] = data.split("\n");

            int j = 0;

            Vector<String> dataV = new Vector<String>();
            for(int i = 0;i < lines.length;i++){

                try{
                    // Only lines for the day being collected are used, so the file must list days
                    // in order from the start date; lines for any other date are ignored.
                    if (startsWith.compareTo(lines[i].substring(0, 10)) == 0){
                        String values[] = lines[i].split(" ");
                        if (values.length > 3)
                            dataV.add(values[values.length-2]);

                        // The 23:50 sample closes the day: draw that day's graph
                        if (values[2].compareTo("23:50") == 0){
                            try {
                                graph_files[j] = xmlID + sdf.format(c2.getTime()) + ".jpg";
                                GetijdenAppActivity.CreatePicture(graph_files[j], dataV, cacheFolder);
                                j++;
                            } catch (Exception e) {
                            }

                            progress = (80/(aantalDagen+1)*((j+1)));

                            runOnUiThread( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    pd.setTitle("Initialiseren Grafieken");
                                    pd.setSecondaryProgress(progress);
                                    pd.setProgress(progress);
                                }
                            });

                            c2.add(Calendar.DATE, 1);
                            startsWith = sdf_gr.format(c2.getTime());

                            // CreatePicture has already drawn from dataV synchronously, so it can
                            // be cleared for the next day.
                            dataV.clear();
                        }
                    }
                }catch(Exception e){}
            }

            downloader.CleanCacheFolderImages(cacheFolder, graph_files);
            Log.d("Time","end graph");
        }

        // Posted last, after getijden is complete, so the UI thread never renders a list that is
        // still being filled.
        GetijdenAppActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                SetGetijden();
            }
        });
    }

    /**
     * Escapes server-supplied text before it goes into the HTML; String.valueOf turns null into
     * the text "null".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Runs on the UI thread. With no entries it shows an error page, and the wording depends on
     * whether internet is available and on the alleenWifi setting. Otherwise it renders one block
     * per day with tides, optional sun and moon data, and an optional chart. Both branches end by
     * closing the dialog.
     */
    public void SetGetijden(){
        if (getijden.size() == 0){
            WebView labelText = (WebView) this.findViewById(R.id.labelText);
            String summary = htmlStart + "<center><br><br>..Helaas..<br><br>Het is niet gelukt om de getijden te downloaden!<br><br>Kan de server niet bereiken!</center>" + htmlEnd;

            if (!downloader.isInternetAvailable()){
                summary = htmlStart + "<center><br><br>..Helaas..<br><br>Het is niet gelukt om de getijden te downloaden!<br><br>Internettoegang via uw apparaat was niet mogelijk!";
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                boolean alleenWifi = prefs.getBoolean("alleenWifi", false);
                if (alleenWifi)
                    summary += "<br><br>Alleen Wifi setting is ingeschakeld!<br><br>Heeft U een bruikbaar wifi netwerk?";

                summary += "</center>" + htmlEnd;
            }

            labelText.loadData(summary, "text/html", "utf-8");
        }else if (getijden.size() > 0){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            Boolean showGraphs = prefs.getBoolean("toonGrafiek", true);
            Boolean showSunMoon = prefs.getBoolean("toonZonMaan", true);
            Boolean summertimeCor = prefs.getBoolean("zomertijdCor", true);

            WebView labelText = (WebView) this.findViewById(R.id.labelText);
            String text = htmlStart;

            String dag = "";
            String fileName = "";
            GetijItem item = getijden.get(0);

            ZonOpOnder zonStand = null;
            Maanfase maanfase  = null;

            // A new datumStamp first closes the previous day's block, using the zonStand, maanfase
            // and fileName still held from that day. Only then are those values recomputed for the
            // new day, so this order must be kept.
            for(int i = 0;i < getijden.size();i++){
                item = getijden.get(i);
                if (dag.compareTo(item.datumStamp) != 0){

                    if (dag.length() != 0){
                        text += "</table>";
                        if (showSunMoon){
                            text += "<table><tr><td width=\"100\">";

                            text += "<img border=\"0\" height=\"12px\" src=\"file:///android_asset/zonsopkomst.png\" alt=\"\"/>&nbsp;" + zonStand.ZonOp.toString() + "&nbsp;<img border=\"0\" height=\"12px\" src=\"file:///android_asset/none.png\" alt=\"\"/><br>";
                            text += "<img border=\"0\" height=\"12px\" src=\"file:///android_asset/none.png\" alt=\"\"/>&nbsp;" + zonStand.ZonOnder.toString() + "&nbsp;<img border=\"0\" height=\"12px\" src=\"file:///android_asset/zonsondergang.png\" alt=\"\"/>";

                            text += "</td><td><img src='file:///android_asset/dag"+ maanfase.cyclusDag + ".gif'/></td><td <td valign=\"middle\">" + maanfase + "</td></tr></table>";
                        }

                        text += "</div><div style='display: -moz-inline-box; vertical-align: top; display:inline-block; margin: 10px 10px 10px 10px;'>";

                        if (showGraphs)
                            text += "<img src='file://" + fileName +"'/>";

                        text += "</div><div style='clear:left;'></div></div><br>";
                    }

                    // Must come before the colour check below, which reads zonStand for the
                    // current day.
                    maanfase = new Maanfase(item.dag, item.maand, item.jaar);
                    zonStand = new ZonOpOnder(item.dag, item.maand, item.jaar, item.lat, item.lon, summertimeCor );

                    text += "<div style='text-align:center;'><div style='display: -moz-inline-box;  display:inline-block; margin: 4px 4px 4px 4px;'><table><tr><td width=\"130\" style=\"color:#FF6600\"><b>" + htmlText(item.datumStamp) + " (" + htmlText(item.dowS) + ")" + "</b></td>";

                    String color = "";

                    // grey out tides outside daylight
                    if (item.total < zonStand.ZonOp.total || item.total > zonStand.ZonOnder.total)
                        color = " style=\"color:#999999\"";

                    text += "<td width=\"40\"" + color + ">" + htmlText(item.tijdStamp) + "</td><td width=\"40\" align=\"right\"" + color + ">" + item.diepte + "</td><td" + color + "><small><i>("+htmlText(item.getij)+")</i></small></td></tr>";

                    dag = item.datumStamp;
                    // Built from the item's id and fileDate. It must match the name given to the
                    // chart in DownloadGetijden, or the image will not be found.
                    fileName = cacheFolder + item.id + item.fileDate +".jpg";
                }else{
                    text += "<tr><td align=\"center\">";
                    String color = "";
                    if (item.total < zonStand.ZonOp.total || item.total > zonStand.ZonOnder.total)
                        color = " style=\"color:#999999\"";

                    text += "</td><td" + color + ">" + htmlText(item.tijdStamp) + "</td><td align=\"right\"" + color + ">" + item.diepte + "</td><td" + color + "><small><i>("+htmlText(item.getij)+")</i></small></td></tr>";
                }
            }

            // Closes the last day's block; item still holds the final entry from the loop.
            String filename = cacheFolder + item.id + item.fileDate +".jpg";
            text += "</table>";
            if (showSunMoon){
                text += "<table><tr><td width=\"100\">";

                text += "<img border=\"0\" height=\"12px\" src=\"file:///android_asset/zonsopkomst.png\" alt=\"\"/>&nbsp;" + zonStand.ZonOp.toString() + "&nbsp;<img border=\"0\" height=\"12px\" src=\"file:///android_asset/none.png\" alt=\"\"/><br>";
                text += "<img border=\"0\" height=\"12px\" src=\"file:///android_asset/none.png\" alt=\"\"/>&nbsp;" + zonStand.ZonOnder.toString() + "&nbsp;<img border=\"0\" height=\"12px\" src=\"file:///android_asset/zonsondergang.png\" alt=\"\"/>";

                text += "</td><td><img src='file:///android_asset/dag"+ maanfase.cyclusDag + ".gif'/></td><td <td valign=\"middle\">" + maanfase + "</td></tr></table>";
            }

            text += "</div><div style='display: -moz-inline-box; vertical-align: top; display:inline-block; margin: 10px 10px 10px 10px;'>";

            if (showGraphs)
                text += "<img src='file://" + filename +"'/>";

            text += "</div><div style='clear:left;'></div></div><br>";

            text += htmlEnd;

            // The page points to asset images and cache JPEGs through absolute file URLs.
            labelText.loadDataWithBaseURL("same://ur/l/tat/does/not/work", text, "text/html", "utf-8", null);
        }

        // Runs for both branches. It resets and dismisses the dialog and ends the keep-screen-on
        // period started by LoadLocationData or onCreate.
        pd.setSecondaryProgress(0);
        pd.setProgress(0);

        pd.dismiss();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Fetches without caching flags. When there are several astronomical-tide elements, the last
     * one's location wins; it returns "" when the download fails or none are found.
     */
    public String DownloadLocatieNaam(String xmlID){
        String result = "";

        String URLVars = "http://www.tides-host.example/getijden/handleXML.php?format=xml&reference=NAP&Timezone=MET_DST&location=" + xmlID;
        Document doc = downloader.DownloadRSS(URLVars, 0);

        if (doc != null){
            NodeList itemNodes = doc.getElementsByTagName("astronomical-tide");
            for (int i = 0; i < itemNodes.getLength(); i++) {
                Node itemNode = itemNodes.item(i);

                if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                    result = downloader.GetTextFromElement((Element) itemNode, "location");
                }
            }
        }

        return result;
    }

    /**
     * Shows the tip at most once every 10 seconds; it does not start a download.
     */
    public void ValuesChanged(){
        long time = System.currentTimeMillis();

        if (time - delayTips > 10000){
            Toast toast = Toast.makeText(getApplicationContext(), "Houdt de vinger lang op het scherm om de nieuwe getijden te downloaden!",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 40);
            toast.show();
            delayTips = time;
        }
    }

    /**
     * Shows the dialog and sets the keep-screen-on flag on the calling (UI) thread, then does the
     * network work on a new thread. Each call starts another thread.
     */
    public void LoadLocationData(){
        pd.setTitle("Initialiseren Getijden...");
        pd.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new Thread() { public void run() { DownloadGetijden(); } }.start();
    }

//#region Events
//**************************************************************************************************

    public void GoToVelvovo(View v){
        Intent intent = new Intent(Intent.ACTION_VIEW)
        .setData(Uri.parse("http://www.tides-host.example"));
        startActivity(intent);
    }

    /**
     * The button text serves as the state. It must match the exact strings set here, and returning
     * to the tides starts a reload.
     */
    public void ShowControls(View v){
        ViewFlipper viewFlipper = (ViewFlipper) this.findViewById(R.id.vf_home);
        viewFlipper.showNext();

        Button btn = (Button) this.findViewById(R.id.button3);
        if (btn.getText().equals("Terug naar de getijden")){
            btn.setText("Datum aanpassen");

            LoadLocationData();
        }else{
            btn.setText("Terug naar de getijden");
        }
    }

    public void ShowPreferences(View v){
        Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
        startActivity(settingsActivity);
    }

//**************************************************************************************************
//#endregion

//#region Menu
//**************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the settings entry is handled; every other item goes to the default handling.
        switch(item.getItemId())
        {
            case R.id.settings:
                Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
                startActivity(settingsActivity);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

//**************************************************************************************************
//#endregion

//#region LONG TOUCH TO RELOAD DATA
//**************************************************************************************************

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureScanner.onTouchEvent(me);
    }

    /**
     * Touches go to the views first and then to the gesture detector. This lets a long press be
     * seen even over child views that use the touch. The detector's result replaces super's return
     * value.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        super.dispatchTouchEvent(ev);
        return this.gestureScanner.onTouchEvent(ev);
    }

    /**
     * onDown returns true so the detector keeps following the gesture and can report a long press.
     */
    class LearnGestureListener extends GestureDetector.SimpleOnGestureListener{
        public boolean onDown(MotionEvent e) { return true; }
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return true; }

        // A long press above the bottom panel reloads the tides
        public void onLongPress(MotionEvent e) {
            int coordinates[] = new int[2];
            bottomPanel.getLocationOnScreen(coordinates);
            // Compares raw screen y with the top of the bottom panel, so presses on or below that
            // panel do not reload.
            if(e.getRawY() < coordinates[1]){
                Vibrator v = (Vibrator) GetijdenAppActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                // Waits 0 ms, vibrates for 100 ms, then pauses 100 ms; a repeat index of -1 plays
                // the pattern once.
                long[] pattern = { 0, 100, 100 };
                v.vibrate(pattern, -1);

                LoadLocationData();
            }
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return true; }

        public void onShowPress(MotionEvent e) { }

        public boolean onSingleTapUp(MotionEvent e) { return true; }
    }

//**************************************************************************************************
//#endregion
}
