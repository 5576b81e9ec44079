// Stand-in for the Baidu Map SDK: something drawn on the map (marker or line), with its drawing order.
package com.baidu.mapapi.map;

public abstract class Overlay {
    private int zIndex;

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
