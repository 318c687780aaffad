/*
 * Stand-in only (no AMap counterpart): the place list that the search stand-ins answer from, read
 * from places.txt beside this file, with the look-ups they share. Distances are the app's own
 * DistanceHelper metres. Answers reach listeners through post(), on the main looper, as the real
 * search services deliver theirs.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.velvatro.yilusfc.tools.DistanceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    /** Farther than this from every listed place, a point has no address. */
    public static final double ADDRESS_RANGE_METRES = 10000;

    private static List<Place> places;
    private static Handler main;

    public static final class Place {
        public final String name, address, province, city, district, township, citycode, adcode;
        public final double latitude, longitude;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            township = f[5];
            citycode = f[6];
            adcode = f[7];
            latitude = Double.parseDouble(f[8]);
            longitude = Double.parseDouble(f[9]);
        }

        public String formatAddress() {
            return province + city + district + township + name;
        }

        public LatLonPoint point() {
            return new LatLonPoint(latitude, longitude);
        }

        public double metresTo(double lat, double lng) {
            return DistanceHelper.getDistance(longitude, latitude, lng, lat);
        }

        /** c is a city code, a district's adcode or a city name, as AMap's queries take it. */
        boolean inCity(String c) {
            return c.equals(citycode) || c.equals(adcode) || city.startsWith(c);
        }
    }

    /** The nearest listed place within ADDRESS_RANGE_METRES, or null. */
    public static Place nearest(double lat, double lng) {
        List<Place> near = within(lat, lng, ADDRESS_RANGE_METRES);
        return near.isEmpty() ? null : near.get(0);
    }

    /** Listed places within radius metres, nearest first. */
    public static List<Place> within(final double lat, final double lng, double radius) {
        List<Place> near = new ArrayList<>();
        for (Place p : all()) {
            if (p.metresTo(lat, lng) <= radius) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(a.metresTo(lat, lng), b.metresTo(lat, lng));
            }
        });
        return near;
    }

    /**
     * Places whose name, address or district holds the keyword; with cityLimit only those in the
     * city, else those in the city first.
     */
    public static List<Place> matching(String keyword, String city, boolean cityLimit) {
        List<Place> inCity = new ArrayList<>();
        List<Place> elsewhere = new ArrayList<>();
        String k = keyword.trim();
        for (Place p : all()) {
            if (!k.isEmpty() && (p.name + p.address + p.district).contains(k)) {
                (city == null || city.isEmpty() || p.inCity(city) ? inCity : elsewhere).add(p);
            }
        }
        if (!cityLimit) {
            inCity.addAll(elsewhere);
        }
        return inCity;
    }

    public static synchronized void post(Runnable answer) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(answer);
    }

    private static synchronized List<Place> all() {
        if (places == null) {
            List<Place> read = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        read.add(new Place(line.split("\\|")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
            places = read;
        }
        return places;
    }
}
