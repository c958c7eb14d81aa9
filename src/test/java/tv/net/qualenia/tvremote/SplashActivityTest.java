/*
 * Robolectric tests that serve a page from a local HttpServer on the port of server_url, run
 * StartApp.launch, and compare its printed trace. Each test varies the served page or the
 * registered intent handlers, then checks the promotion, the hand-off to MainActivity and the
 * rating dialog.
 */
package tv.net.qualenia.tvremote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    /**
     * The page is a #JSON# marker followed by single-quoted JSON, and the expected trace ties
     * rateForImprove 'Y' to RATE_APP Y.
     */
    private final String page = "#JSON#{'appPackage':'game','appTitle':'Game','appDescription':'Fun','appLogoUrl':'" + url + "','rateForImprove':'Y'}";

    /**
     * Every path gets status 200 with length 0, meaning a chunked body. launch runs synchronously,
     * so the server stops only after the whole trace is printed.
     */
    private String start(String page) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(page.getBytes());
            exchange.close();
        });
        server.start();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        StartApp.launch(new PrintStream(printed));
        server.stop(0);
        return printed.toString();
    }

    @Test
    public void promotionShowsAndHandsOnToMainActivity() throws Exception {
        assertEquals("Promotion: true\nGame - Fun, logo loaded: true\nbuttonCross opens market://details?id=game\n"
                + "Promotion: false\nStarted .MainActivity, RATE_APP Y\nRating asked: true\n"
                + "Rate opens market://details?id=tv.net.qualenia.tvremote\n", start(page));
    }

    @Test
    public void buttonCrossFallsBackToPlayStore() throws Exception {
        String playStore = "https://play.google.com/store/apps/details?id=game";
        // Only the https Play Store URL gets a handler, and startActivity now checks handlers, so
        // the trace must show the web fallback.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(playStore)), new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Setting rateForImprove to N keeps the rating dialog out, since its market: intent would
        // also go unhandled.
        assertTrue(start(page.replace("'Y'", "'N'")).contains("buttonCross opens " + playStore + "\n"));
    }

    @Test
    public void noPromotionGoesStraightToMainActivity() throws Exception {
        String straight = "Promotion: false\nStarted .MainActivity, RATE_APP ";
        // Without the marker there is no promotion and RATE_APP is N. Renaming the appPackage key
        // hides the promotion, but RATE_APP stays Y.
        assertEquals(straight + "N\nRating asked: false\n", start("no marker"));
        assertTrue(start(page.replace("appPackage", "x")).startsWith(straight + "Y"));
    }
}
