// Stand-in for the Android support library, which Maven Central lacks.
package android.support.v7.app;

/**
 * Empty, unlike the support class, which adds action bar and AppCompat theming.
 */
public class AppCompatActivity extends android.app.Activity {
}
