/*
 * Shows a rating dialog on creation when the launching intent's RATE_APP extra is "Y"; its Rate
 * button opens this app's store page.
 */
package tv.net.qualenia.tvremote;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the literal on the left, a missing extra (null) skips the dialog instead of
        // throwing.
        if ("Y".equals(getIntent().getStringExtra(SplashActivity.RATE_APP))) {
            new AlertDialog.Builder(this).setMessage(R.string.rate_message).setPositiveButton(R.string.rate, (dialog, which) -> {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // If nothing handles the market: scheme, startActivity throws, and the same intent
                // is reused with the Play Store web URL.
                try {
                    startActivity(goToMarket);
                } catch (Exception ex) {
                    startActivity(goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }).show();
        }
    }
}
