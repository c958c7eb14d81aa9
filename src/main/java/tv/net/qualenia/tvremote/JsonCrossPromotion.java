/*
 * Holds one cross-promotion record, with another app's package, title, description and logo URL
 * plus a rateForImprove flag, and exposes them through getters only.
 */
package tv.net.qualenia.tvremote;

public class JsonCrossPromotion {

    /**
     * Unlike the other fields, this one starts as an empty string, not null.
     */
    private String appPackage = "";
    private String appTitle;
    private String appDescription;
    private String appLogoUrl;
    private String rateForImprove;

    public String getAppPackage() { return appPackage; }
    public String getAppTitle() { return appTitle; }
    public String getAppDescription() { return appDescription; }
    public String getAppLogoUrl() { return appLogoUrl; }
    public String getRateForImprove() { return rateForImprove; }
}
