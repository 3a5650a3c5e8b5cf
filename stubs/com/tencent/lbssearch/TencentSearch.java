/*
 * Stand-in for the search SDK's client, which asks a server: it searches the places file beside it
 * (places.txt, a place a line: city, name, address, latitude, longitude and tags, tab-separated)
 * by keyword and city, and geocodes an address against the same file. It replies on a worker
 * thread.
 */
package com.tencent.lbssearch;

import android.content.Context;

import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers place searches and geocoding from the bundled places.txt resource on a new thread for
 * each call, whereas the real SDK client sends each query to its web service over the network.
 */
public class TencentSearch {
    /**
     * The key and context are ignored here; the real client uses the key to authorize each request
     * to the web service.
     */
    public TencentSearch(Context context, String key) {
    }

    public void search(SearchParam param, HttpResponseListener<SearchResultObject> listener) {
        String city = param.boundary instanceof SearchParam.Region ? ((SearchParam.Region) param.boundary).city : null;
        reply(listener, () -> {
            SearchResultObject r = new SearchResultObject();
            for (String[] p : places()) {
                if (r.data.size() < param.pageSize && (city == null || p[0].equals(city))
                        && String.join("\t", p[1], p[2], p[5]).contains(param.keyword)) {
                    SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
                    d.title = p[1];
                    d.address = p[2];
                    d.latLng = latLng(p);
                    r.data.add(d);
                }
            }
            return r;
        });
    }

    public void address2geo(Address2GeoParam param, HttpResponseListener<Address2GeoResultObject> listener) {
        reply(listener, () -> {
            Address2GeoResultObject r = new Address2GeoResultObject();
            for (String[] p : places()) {
                if (r.result == null && p[0].equals(param.region) && (p[1].contains(param.address) || p[2].contains(param.address))) {
                    r.result = new Address2GeoResultObject.Address2GeoResult();
                    r.result.latLng = latLng(p);
                }
            }
            return r;
        });
    }

    private interface Answer<T> {
        T get() throws IOException;
    }

    private static <T> void reply(HttpResponseListener<T> listener, Answer<T> answer) {
        new Thread(() -> {
            T result;
            try {
                result = answer.get();
            } catch (IOException e) {
                listener.onFailure(-1, e.toString(), e);
                return;
            }
            listener.onSuccess(0, result);
        }).start();
    }

    private static LatLng latLng(String[] p) {
        return new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
    }

    private static List<String[]> places() throws IOException {
        List<String[]> out = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                TencentSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    out.add(line.split("\t", -1));
                }
            }
        }
        return out;
    }
}
