/*
 * Each getter returns exactly what its constructor was passed, so a null comes back as null and
 * the ad unit list is the caller's own list, while the SDK's generated protobuf messages give
 * empty defaults instead of null and lists that cannot be changed.
 */
package com.moloco.sdk;

import java.util.List;

/** Stand-in for the Moloco SDK's init protocol messages: the init response the SDK's services read. */
public final class Init {
    private Init() {
    }

    /** What the SDK's init call answers: the app's ids, its ad units and the device's geo. */
    public static final class SDKInitResponse {
        private final String appId;
        private final String publisherId;
        private final String platformId;
        private final List<AdUnit> adUnitsList;
        private final Geo geo;

        public SDKInitResponse(String appId, String publisherId, String platformId, List<AdUnit> adUnitsList, Geo geo) {
            this.appId = appId;
            this.publisherId = publisherId;
            this.platformId = platformId;
            this.adUnitsList = adUnitsList;
            this.geo = geo;
        }

        public String getAppId() {
            return appId;
        }

        public String getPublisherId() {
            return publisherId;
        }

        public String getPlatformId() {
            return platformId;
        }

        public List<AdUnit> getAdUnitsList() {
            return adUnitsList;
        }

        public Geo getGeo() {
            return geo;
        }

        /** An ad unit of the app: its id, name and bid floor. */
        public static final class AdUnit {
            private final String id;
            private final String name;
            private final float bidFloor;

            public AdUnit(String id, String name, float bidFloor) {
                this.id = id;
                this.name = name;
                this.bidFloor = bidFloor;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getBidFloor() {
                return bidFloor;
            }
        }

        /** The device's geo as the init server saw it. */
        public static final class Geo {
            private final String city;
            private final String countryIso3Code;
            private final String countryIso2Code;
            private final String zipCode;
            private final float latitude;
            private final float longitude;

            public Geo(String city, String countryIso3Code, String countryIso2Code, String zipCode, float latitude, float longitude) {
                this.city = city;
                this.countryIso3Code = countryIso3Code;
                this.countryIso2Code = countryIso2Code;
                this.zipCode = zipCode;
                this.latitude = latitude;
                this.longitude = longitude;
            }

            public String getCity() {
                return city;
            }

            public String getCountryIso3Code() {
                return countryIso3Code;
            }

            public String getCountryIso2Code() {
                return countryIso2Code;
            }

            public String getZipCode() {
                return zipCode;
            }

            public float getLatitude() {
                return latitude;
            }

            public float getLongitude() {
                return longitude;
            }
        }
    }
}
