/*
 * Shows a splash screen while a cross-promotion description is fetched in the background, then
 * either shows a promotion panel or moves on to MainActivity. The download runs on an AsyncTask,
 * and the page text after a marker is parsed by Gson into a JsonCrossPromotion stored in an
 * activity field. Back on the UI thread, a promotion with a package name fills and reveals the
 * panel, whose button opens the store listing and whose close label continues; otherwise the
 * activity continues at once. startMainActivity passes the rating flag from the fetched data, or
 * "N", and finishes the splash. The Vungle SDK is initialised here and receives pause and resume
 * calls.
 */
package tv.net.qualenia.tvremote;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Type;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SplashActivity extends AppCompatActivity {

    /**
     * Key of the intent extra that carries the rating flag to MainActivity.
     */
    public static final String RATE_APP = "rN1nj4";
    final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Set on the background thread by doInBackground and read later by startMainActivity; stays
     * null if the download or parsing fails.
     */
    private JsonCrossPromotion jsonCrossPromotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content view is set, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        vunglePub.init(this, getString(R.string.vungle));

        // If starting the download throws, the promotion is skipped and MainActivity opens
        // straight away.
        try {
            JsonCrossDownloader jsonCrossDownloader = new JsonCrossDownloader();
            jsonCrossDownloader.execute(getString(R.string.server_url));
        } catch (Exception ex) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
    }

    private void startMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // Falls back to "N" when nothing was fetched, so MainActivity receives the extra in both
        // cases.
        if (jsonCrossPromotion != null) {
            intent.putExtra(SplashActivity.RATE_APP, jsonCrossPromotion.getRateForImprove());
        } else {
            intent.putExtra(SplashActivity.RATE_APP, "N");
        }

        startActivity(intent);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // to it.
        finish();
    }

    /**
     * Fetches the promotion off the main thread; the result is null on any failure.
     */
    class JsonCrossDownloader extends AsyncTask<String, String, JsonCrossPromotion> {

        @Override
        protected JsonCrossPromotion doInBackground(String... strings) {
            try {
                // Content type is ignored so a non-HTML response is still read as text; the
                // request gives up after 10 seconds.
                Document doc = Jsoup.connect(strings[0])
                        .data("query", "JavaScript")
                        .userAgent("Chrome")
                        .ignoreContentType(true)
                        .timeout(10000)
                        .get();

                // The JSON payload follows the "#JSON#" marker in the page text
                String jsonString = doc.text().split("#JSON#")[1];

                Type collectionType = new TypeToken<JsonCrossPromotion>() {
                }.getType();
                Gson gson = new Gson();
                // Writes the outer activity's field as well as returning it, because
                // startMainActivity reads the field rather than this result.
                jsonCrossPromotion = gson.fromJson(jsonString, collectionType);

                return jsonCrossPromotion;
            } catch (Exception ex) {
                // A missing marker, which makes index 1 out of range, or malformed JSON also ends
                // here and yields null.
                Log.e("JsonCrossPromotion", "" + ex.getMessage());

                return null;
            }
        }

        @Override
        protected void onPostExecute(final JsonCrossPromotion jsonCrossPromotion) {
            super.onPostExecute(jsonCrossPromotion);

            // A promotion with an empty package name is treated as none, and the panel stays
            // hidden.
            if (jsonCrossPromotion != null && jsonCrossPromotion.getAppPackage().length() > 0) {
                final LinearLayout frameCross = findViewById(R.id.frameCross);

                Button buttonCross = findViewById(R.id.buttonCross);
                TextView textViewCrossTitle = findViewById(R.id.textViewCrossTitle);
                TextView textViewCrossDescription = findViewById(R.id.textViewCrossDescription);
                TextView textViewCloseCross = findViewById(R.id.closeCrossPromotion);
                ImageView imageViewLogoCross = findViewById(R.id.imageViewLogoCross);

                // Picasso loads the logo asynchronously and shows the progress drawable until it
                // arrives.
                Picasso.with(getApplicationContext()).load(jsonCrossPromotion.getAppLogoUrl()).
                        placeholder(R.drawable.progress_animation).
                        into(imageViewLogoCross);

                textViewCrossTitle.setText(jsonCrossPromotion.getAppTitle());
                textViewCrossDescription.setText(jsonCrossPromotion.getAppDescription());

                buttonCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tries the store app's market scheme first; if no activity handles it,
                        // startActivity throws and the web listing is opened instead.
                        try {
                            Uri uri = Uri.parse("market://details?id=" + jsonCrossPromotion.getAppPackage());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        } catch (Exception ex) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + jsonCrossPromotion.getAppPackage());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        }
                    }
                });

                textViewCloseCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While the panel is shown, closing it is the only path onward; the splash
                        // waits here.
                        frameCross.setVisibility(View.GONE);
                        startMainActivity();
                    }
                });

                frameCross.setVisibility(View.VISIBLE);
            } else {
                startMainActivity();
            }
        }
    }
}
