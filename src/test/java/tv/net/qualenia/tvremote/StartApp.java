/*
 * Runs SplashActivity under Robolectric, clicks through its promotion, starts MainActivity from
 * the splash's next intent and answers its rating dialog, printing one trace line per step.
 * SplashActivityTest compares this exact text, so changing a print line changes its expected
 * strings.
 */
package tv.net.qualenia.tvremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.*;
import java.io.PrintStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        launch(System.out);
    }

    static void launch(PrintStream out) throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        LinearLayout frame = splash.findViewById(R.id.frameCross);
        ImageView logo = splash.findViewById(R.id.imageViewLogoCross);
        // Polls at most 200 times, each sleeping 50 ms of real time and advancing the main looper
        // 50 ms, so about 10 s in all. It stops early once the splash finishes or the logo holds a
        // BitmapDrawable.
        for (int i = 0; i < 200 && !splash.isFinishing() && !(logo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        out.println("Promotion: " + frame.isShown());
        // isShown is false if the frame or any ancestor is not visible.
        if (frame.isShown()) {
            out.println(((TextView) splash.findViewById(R.id.textViewCrossTitle)).getText() + " - "
                    + ((TextView) splash.findViewById(R.id.textViewCrossDescription)).getText()
                    + ", logo loaded: " + (logo.getDrawable() instanceof BitmapDrawable));
            splash.findViewById(R.id.buttonCross).performClick();
            // getNextStartedActivity removes the intent it returns, so the next call reads the
            // following one.
            out.println("buttonCross opens " + shadowOf(splash).getNextStartedActivity().getData());
            splash.findViewById(R.id.closeCrossPromotion).performClick();
            out.println("Promotion: " + frame.isShown());
        }
        // A null intent here would throw at getComponent.
        Intent main = shadowOf(splash).getNextStartedActivity();
        out.println("Started " + main.getComponent().getShortClassName() + ", RATE_APP " + main.getStringExtra(SplashActivity.RATE_APP));

        // Starting from that exact intent carries its RATE_APP extra into onCreate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // A null dialog prints "Rating asked: false".
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        out.println("Rating asked: " + (rating != null));
        if (rating != null) {
            rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the queued main-looper tasks so the click's work is done before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            out.println("Rate opens " + shadowOf(activity).getNextStartedActivity().getData());
        }
    }
}
