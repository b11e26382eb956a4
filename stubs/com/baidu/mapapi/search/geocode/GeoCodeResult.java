// Stand-in for the Baidu geocode search: the answer to a forward geocode (the app asks for none).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
