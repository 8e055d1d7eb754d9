/*
 * Holds one location result as public fields that callers read and write directly, with no
 * validation.
 */
package e.j.b.k.location;

public class LocationInfo {
    /**
     * Each text field starts as an empty string rather than null, so toString and callers can read
     * a field that was never set.
     */
    public String adCode = "";
    public String city = "";
    public String cityCode = "";
    public String country = "";
    public String district = "";
    public String latitude = "200";
    public String longitude = "200";
    public String originCountry = "";
    public String province = "";
    public long fixTimeMillis = 30000;

    @Override
    public String toString() {
        // The label reads IKLocation, and fixTimeMillis is not printed.
        return "IKLocation{city='" + this.city + "', province='" + this.province + "', latitude='" + this.latitude + "', longitude='" + this.longitude + "', cityCode='" + this.cityCode + "', adCode='" + this.adCode + "', country='" + this.country + "', originCountry='" + this.originCountry + "', district='" + this.district + "'}";
    }
}
