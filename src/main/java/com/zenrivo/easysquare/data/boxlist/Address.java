/*
 * Value object for a postal address read from optional XML attributes. It formats street, postcode
 * and city into one line and reports coordinates only when both are present. Equality compares all
 * five fields.
 */
package com.zenrivo.easysquare.data.boxlist;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;

/**
 * Postal address of a form head, optionally with coordinates.
 */
public class Address implements Serializable {

    @Attribute(name = "street", required = false)
    private String street;

    @Attribute(name = "postcode", required = false)
    private String postcode;

    @Attribute(name = "city", required = false)
    private String city;

    @Attribute(name = "lat", required = false)
    private Double lat;

    @Attribute(name = "lon", required = false)
    private Double lon;

    /**
     * Both coordinates must be set; check this before using getLat or getLon, which return 0 for a
     * missing value.
     */
    public boolean hasLocation() {
        return lat != null && lon != null;
    }

    public double getLat() {
        return lat == null ? 0 : lat;
    }

    public double getLon() {
        return lon == null ? 0 : lon;
    }

    public String getStreet() {
        return street;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    /**
     * "street, postcode city", leaving out missing parts.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (street != null && !street.isEmpty()) {
            builder.append(street);
        }
        // Missing parts become "", and trim drops the spare space. So postcode "123" with no city
        // gives "123", and with neither part the place is empty and skipped.
        String place = ((postcode == null ? "" : postcode) + " " + (city == null ? "" : city)).trim();
        if (!place.isEmpty()) {
            // The comma goes in only when a street was already written. For example, street "A",
            // postcode "123" and city "B" give "A, 123 B", while the same with no street gives
            // "123 B".
            builder.append(builder.length() > 0 ? ", " : "").append(place);
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Address address = (Address) o;
        return Objects.equals(street, address.street) && Objects.equals(postcode, address.postcode)
                && Objects.equals(city, address.city) && Objects.equals(lat, address.lat) && Objects.equals(lon, address.lon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(street, postcode, city, lat, lon);
    }
}
