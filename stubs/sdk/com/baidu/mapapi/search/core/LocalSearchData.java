// Stand-in for the Baidu search services (not part of the real SDK): the data that PoiSearch,
// BusLineSearch and GeoCoder answer from instead of asking Baidu's servers: several cities, each
// with its own points of interest and subway lines. It is read once from poi-data.json: first as
// the class-path resource /com/baidu/mapapi/search/poi-data.json, else from the file
// stubs/sdk/com/baidu/mapapi/search/poi-data.json relative to the working directory (the project
// root when run by Maven). Without either, every search finds nothing.
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalSearchData {
    static final String RESOURCE = "/com/baidu/mapapi/search/poi-data.json";
    static final String FILE = "stubs/sdk/com/baidu/mapapi/search/poi-data.json";

    private static LocalSearchData sInstance;

    /** A subway line: its uid, name, city and stations in order (name and location of each). */
    public static final class Line {
        public final String uid;
        public final String name;
        public final String city;
        public final List<PoiInfo> stations = new ArrayList<PoiInfo>();

        Line(String uid, String name, String city) {
            this.uid = uid;
            this.name = name;
            this.city = city;
        }
    }

    /** A city: its province and name, and the circle (centre, radius in metres) it covers. */
    private static final class City {
        String province = "";
        String name = "";
        LatLng center;
        double radius = 0;
    }

    private static final class Entry {
        PoiInfo poi;
        List<String> tags = new ArrayList<String>();
    }

    private final List<Entry> mEntries = new ArrayList<Entry>();
    private final List<Line> mLines = new ArrayList<Line>();
    private final List<City> mCities = new ArrayList<City>();
    private int mStationCount = 0;

    public static synchronized LocalSearchData get() {
        if (sInstance == null) {
            sInstance = new LocalSearchData();
            String text = readData();
            if (text != null) {
                sInstance.parse(JSON.parseObject(text));
            } else {
                System.err.println("LocalSearchData: no " + RESOURCE + " on the class path and no file " + new File(FILE).getAbsolutePath());
            }
        }
        return sInstance;
    }

    private static String readData() {
        InputStream in = null;
        try {
            in = LocalSearchData.class.getResourceAsStream(RESOURCE);
            if (in == null) {
                File file = new File(FILE);
                if (!file.isFile()) {
                    return null;
                }
                in = new FileInputStream(file);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }

    private void parse(JSONObject root) {
        JSONArray cities = root.getJSONArray("cities");
        for (int i = 0; cities != null && i < cities.size(); i++) {
            parseCity(cities.getJSONObject(i));
        }
    }

    private void parseCity(JSONObject root) {
        City city = new City();
        city.province = root.getString("province");
        city.name = root.getString("name");
        city.center = new LatLng(root.getDoubleValue("lat"), root.getDoubleValue("lng"));
        city.radius = root.getDoubleValue("radius");
        mCities.add(city);
        JSONArray pois = root.getJSONArray("pois");
        for (int i = 0; pois != null && i < pois.size(); i++) {
            JSONObject item = pois.getJSONObject(i);
            Entry entry = new Entry();
            entry.poi = poi(item.getString("uid"), item.getString("name"), PoiInfo.POITYPE.valueOf(item.getString("type")),
                    item.getString("address"), city.name, new LatLng(item.getDoubleValue("lat"), item.getDoubleValue("lng")));
            addTags(entry, item.getJSONArray("tags"));
            mEntries.add(entry);
        }
        // subway stations and lines are made from the city's lines: a station served by two lines is
        // one POI whose address names both
        Map<String, Entry> stations = new LinkedHashMap<String, Entry>();
        JSONArray lines = root.getJSONArray("subwayLines");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject item = lines.getJSONObject(i);
            Line line = new Line(item.getString("uid"), item.getString("name"), city.name);
            JSONArray points = item.getJSONArray("stations");
            for (int j = 0; points != null && j < points.size(); j++) {
                JSONObject point = points.getJSONObject(j);
                String name = point.getString("name");
                LatLng location = new LatLng(point.getDoubleValue("lat"), point.getDoubleValue("lng"));
                line.stations.add(poi(line.uid + "-" + j, name, PoiInfo.POITYPE.SUBWAY_STATION, line.name, city.name, location));
                Entry station = stations.get(name);
                if (station == null) {
                    station = new Entry();
                    station.poi = poi("station-" + (++mStationCount), name, PoiInfo.POITYPE.SUBWAY_STATION, line.name, city.name, location);
                    station.tags.add("地铁站");
                    stations.put(name, station);
                } else {
                    station.poi.address = station.poi.address + ";" + line.name;
                }
            }
            mLines.add(line);
            if (!line.stations.isEmpty()) {
                PoiInfo first = line.stations.get(0);
                PoiInfo last = line.stations.get(line.stations.size() - 1);
                Entry entry = new Entry();
                entry.poi = poi(line.uid, line.name, PoiInfo.POITYPE.SUBWAY_LINE, first.name + "-" + last.name, city.name,
                        line.stations.get(line.stations.size() / 2).location);
                addTags(entry, item.getJSONArray("tags"));
                mEntries.add(entry);
            }
        }
        mEntries.addAll(stations.values());
    }

    private static void addTags(Entry entry, JSONArray tags) {
        for (int i = 0; tags != null && i < tags.size(); i++) {
            entry.tags.add(tags.getString(i));
        }
    }

    private static PoiInfo poi(String uid, String name, PoiInfo.POITYPE type, String address, String city, LatLng location) {
        PoiInfo poi = new PoiInfo();
        poi.uid = uid;
        poi.name = name;
        poi.type = type;
        poi.address = address == null ? "" : address;
        poi.city = city;
        poi.location = location;
        return poi;
    }

    private static PoiInfo copy(PoiInfo source) {
        PoiInfo poi = new PoiInfo();
        poi.uid = source.uid;
        poi.name = source.name;
        poi.type = source.type;
        poi.address = source.address;
        poi.city = source.city;
        poi.location = source.location;
        return poi;
    }

    /** True when the keyword is part of the name or of a tag. */
    private static boolean matches(Entry entry, String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return false;
        }
        if (entry.poi.name.contains(keyword)) {
            return true;
        }
        for (String tag : entry.tags) {
            if (tag.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** POIs matching the keyword within radius metres of the centre, nearest first. */
    public List<PoiInfo> searchNearby(String keyword, final LatLng center, int radius) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (center == null) {
            return found;
        }
        for (Entry entry : mEntries) {
            if (matches(entry, keyword) && DistanceUtil.getDistance(center, entry.poi.location) <= radius) {
                found.add(copy(entry.poi));
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(center, a.location), DistanceUtil.getDistance(center, b.location));
            }
        });
        return found;
    }

    /** POIs matching the keyword in the city ("合肥" and "合肥市" both name it; empty means any). */
    public List<PoiInfo> searchInCity(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (Entry entry : mEntries) {
            if (names(city, entry.poi.city) && matches(entry, keyword)) {
                found.add(copy(entry.poi));
            }
        }
        return found;
    }

    /** True when the asked city (empty: any) names the city of that name. */
    private static boolean names(String asked, String city) {
        return asked == null || asked.length() == 0 || (city.length() > 0 && (city.contains(asked) || asked.contains(city)));
    }

    /** The subway line with this uid in the city (empty: any), or null. */
    public Line findLine(String city, String uid) {
        for (Line line : mLines) {
            if (line.uid.equals(uid) && names(city, line.city)) {
                return line;
            }
        }
        return null;
    }

    /**
     * The address of a point: province, city and the street address of the city's nearest ordinary
     * POI within 1000 m. The city is the one whose centre is within its radius of the point (the
     * nearest such); null outside every city.
     */
    public String addressAt(LatLng location) {
        if (location == null) {
            return null;
        }
        City city = null;
        for (City candidate : mCities) {
            double distance = DistanceUtil.getDistance(candidate.center, location);
            if (distance <= candidate.radius && (city == null || distance < DistanceUtil.getDistance(city.center, location))) {
                city = candidate;
            }
        }
        if (city == null) {
            return null;
        }
        PoiInfo nearest = null;
        double nearestDistance = 1000;
        for (Entry entry : mEntries) {
            if (entry.poi.type == PoiInfo.POITYPE.POINT && entry.poi.city.equals(city.name)) {
                double distance = DistanceUtil.getDistance(location, entry.poi.location);
                if (distance <= nearestDistance) {
                    nearest = entry.poi;
                    nearestDistance = distance;
                }
            }
        }
        return city.province + city.name + (nearest != null ? nearest.address : "");
    }
}
