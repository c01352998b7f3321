/*
 * Stand-in for the tide servers that the app names (the XML feed /getijden/handleXML.php and the
 * 10-minute text export /export.cfm), which can't be reached here. The app reaches it through the
 * JVM's proxy settings http.proxyHost/http.proxyPort, so its URLs stay as they are.
 * The water level comes from a small tide model: a sum of cosine terms with the real periods of
 * the main tides, their size and phase taken from the place's code. High and low waters are the
 * curve's turning points.
 * Alone: GetijServer [port] [zonder-grafiek]; "zonder-grafiek" leaves graph out of the feed.
 */
package velvovo.apps.getijden;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class GetijServer {

    // M2, S2, N2, K1 and O1: period in hours and size in cm
    static final double[] PERIODE = { 12.4206012, 12.0, 12.6583482, 23.9344696, 25.8193417 };
    static final double[] AMPLITUDE = { 160, 45, 30, 8, 10 };

    static final DateTimeFormatter FEED_DATUM = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter EXPORT_DATUM = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter EXPORT_REGEL = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final HttpServer server;
    private final boolean metGrafiek;

    public GetijServer(int port, boolean metGrafiek) throws IOException {
        this.metGrafiek = metGrafiek;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getijden/handleXML.php", ex -> antwoord(ex, feed(parameters(ex))));
        server.createContext("/export.cfm", ex -> antwoord(ex, export(parameters(ex))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Water level in cm for a place at a minute counted from 1-1-1970 00:00 local time. */
    static double waterstand(String locatie, long minuut) {
        int code = locatie.hashCode();
        double schaal = 0.7 + Math.floorMod(code, 7) * 0.1;
        double stand = 0;
        for (int i = 0; i < PERIODE.length; i++) {
            double fase = Math.toRadians(Math.floorMod(code >> (4 * i), 360));
            stand += schaal * AMPLITUDE[i] * Math.cos(2 * Math.PI * minuut / (PERIODE[i] * 60) - fase);
        }
        return stand;
    }

    String feed(Map<String, String> p) {
        String locatie = p.get("location");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<astronomical-tides>\n<astronomical-tide>\n");
        xml.append("<location>").append(naam(locatie)).append("</location>\n");
        // without dates: today
        String van = p.getOrDefault("from", LocalDate.now().format(FEED_DATUM));
        LocalDate tot = LocalDate.parse(p.getOrDefault("to", van), FEED_DATUM);
        for (LocalDate dag = LocalDate.parse(van, FEED_DATUM); !dag.isAfter(tot); dag = dag.plusDays(1)) {
            long begin = dag.toEpochDay() * 1440;
            String grafiek = metGrafiek ? grafiek(locatie, begin) : null;
            double vorige = waterstand(locatie, begin - 1), nu = waterstand(locatie, begin), volgende;
            for (int m = 0; m < 1440; m++, vorige = nu, nu = volgende) {
                volgende = waterstand(locatie, begin + m + 1);
                boolean hoog = nu > vorige && nu >= volgende;
                if (hoog || (nu < vorige && nu <= volgende)) {
                    xml.append(String.format("<value><datetime>%s%02d%02d</datetime><val>%d</val><tide>%s</tide>",
                            dag.format(FEED_DATUM), m / 60, m % 60, Math.round(nu), hoog ? "HW" : "LW"));
                    if (grafiek != null) {
                        xml.append("<graph>").append(grafiek).append("</graph>");
                        grafiek = null;
                    }
                    xml.append("</value>\n");
                }
            }
        }
        return xml.append("</astronomical-tide>\n</astronomical-tides>\n").toString();
    }

    /** The day's 144 ten-minute heights, separated by ';'. */
    static String grafiek(String locatie, long begin) {
        StringBuilder g = new StringBuilder();
        for (int m = 0; m < 1440; m += 10) {
            g.append(m == 0 ? "" : ";").append(Math.round(waterstand(locatie, begin + m)));
        }
        return g.toString();
    }

    String export(Map<String, String> p) {
        String locatie = p.get("location");
        StringBuilder tekst = new StringBuilder();
        LocalDate tot = LocalDate.parse(p.get("to"), EXPORT_DATUM);
        for (LocalDate dag = LocalDate.parse(p.get("from"), EXPORT_DATUM); !dag.isAfter(tot); dag = dag.plusDays(1)) {
            for (int m = 0; m < 1440; m += 10) {
                tekst.append(String.format("%s MET %02d:%02d %d NAP\n", dag.format(EXPORT_REGEL), m / 60, m % 60,
                        Math.round(waterstand(locatie, dag.toEpochDay() * 1440 + m))));
            }
        }
        return tekst.toString();
    }

    /** The place's name from the app's list, or the code itself for a code the list doesn't hold. */
    static String naam(String locatie) {
        for (LocatieItem item : new LocatieLijst().locaties) {
            if (item.xmlID.equals(locatie)) return item.naam;
        }
        return locatie;
    }

    static Map<String, String> parameters(HttpExchange ex) {
        Map<String, String> p = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String deel : query == null ? new String[0] : query.split("&")) {
            String[] kv = deel.split("=", 2);
            p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    static void antwoord(HttpExchange ex, String tekst) throws IOException {
        byte[] body = tekst.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GetijServer server = new GetijServer(port, !(args.length > 1 && args[1].equals("zonder-grafiek")));
        System.out.println("Getijserver luistert op 127.0.0.1:" + server.getPort());
    }
}
