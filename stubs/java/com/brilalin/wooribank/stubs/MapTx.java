// Part of the bank server stand-in (see BankServer): the branch map's search for nearby branches
// (AP0025), answered from the "branches" of the data file, nearest first.
package com.brilalin.wooribank.stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MapTx {
	/** Mean earth radius in metres. */
	static final double EARTH_RADIUS = 6371008.8;

	static void register(BankServer server) {
		// The request's _map_x_pt is the longitude, _map_y_pt the latitude (degrees), _range metres;
		// the list keeps that order of the coordinates.
		server.register("AP0025", (s, req) -> {
			double lon = Double.parseDouble(req.getString("_map_x_pt"));
			double lat = Double.parseDouble(req.getString("_map_y_pt"));
			double range = Double.parseDouble(req.getString("_range"));
			JSONArray branches = server.data().getJSONArray("branches");
			List<JSONObject> near = new ArrayList<>();
			for (int i = 0; i < branches.length(); i++) {
				JSONObject b = branches.getJSONObject(i);
				if (distance(lat, lon, b.getDouble("lat"), b.getDouble("lon")) <= range) near.add(b);
			}
			near.sort(Comparator.comparingDouble(b -> distance(lat, lon, b.optDouble("lat"), b.optDouble("lon"))));
			JSONArray list = new JSONArray();
			for (JSONObject b : near) {
				list.put(new JSONObject().put("_br_nm", b.getString("name")).put("_tel_no", b.getString("tel"))
						.put("_dtl_url", b.getString("url"))
						.put("_map_x_pt", String.valueOf(b.getDouble("lon"))).put("_map_y_pt", String.valueOf(b.getDouble("lat"))));
			}
			return new JSONArray().put(new JSONObject().put("_info_list", list));
		});
	}

	/** Great-circle distance in metres (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
