package com.moloco.sdk.publisher.bidrequest;

/** Stand-in for the Moloco SDK's bid request geo (city, ISO-3 and ISO-2 country, zip, latitude, longitude). */
public final class Geo {
    public final String city;
    public final String countryIso3;
    public final String countryIso2;
    public final String zipCode;
    public final Float latitude;
    public final Float longitude;

    public Geo(String city, String countryIso3, String countryIso2, String zipCode, Float latitude, Float longitude) {
        this.city = city;
        this.countryIso3 = countryIso3;
        this.countryIso2 = countryIso2;
        this.zipCode = zipCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
