package com.gallenex.mymohid;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the tests (Robolectric has no geocoding service for the synchronous
 * calls the app makes): a small gazetteer looked up by postal code or city, and by coordinates
 * within half a degree.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /**
     * Public and mutable so a test can add a place built with place(); lookups scan the list in
     * order and return every match.
     */
    public static final List<Address> PLACES = new ArrayList<>();

    static {
        PLACES.add(place("Austin", "78701", 30.2711, -97.7437));
        PLACES.add(place("Dallas", "75201", 32.7876, -96.7994));
    }

    /**
     * The address is built in Locale.US and carries only the city, postal code and coordinates,
     * the fields the lookups below compare.
     */
    public static Address place(String city, String zip, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setPostalCode(zip);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            // Postal codes must match exactly, but cities match ignoring case. maxResults is not
            // applied, and no match gives an empty list rather than null.
            if (locationName.equals(place.getPostalCode()) || locationName.equalsIgnoreCase(place.getLocality())) found.add(place);
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            // Both offsets must be under half a degree. For example, (32.5, -96.5) is 0.29 and
            // 0.30 from Dallas, so only Dallas is returned; Austin and Dallas are over two degrees
            // apart, so no point returns both.
            if (Math.abs(place.getLatitude() - latitude) < 0.5 && Math.abs(place.getLongitude() - longitude) < 0.5) found.add(place);
        }
        return found;
    }
}
