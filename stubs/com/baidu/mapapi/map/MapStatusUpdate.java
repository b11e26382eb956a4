// Stand-in for the Baidu map SDK: a change of the map status, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    MapStatusUpdate() {
    }

    abstract MapStatus applyTo(MapStatus current);
}
