// Stand-in for the Baidu Panorama SDK: a plain view that records the point asked for and reports the load as done.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {
    public enum ImageDefinition { ImageDefinitionMiddle }

    private PanoramaViewListener listener;
    private double panoramaLng;
    private double panoramaLat;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF9CC3E6);
    }

    /**
     * This stub ignores the level, whereas the Baidu view uses it to choose the image definition
     * it loads.
     */
    public void setPanoramaImageLevel(ImageDefinition level) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(double lng, double lat) {
        panoramaLng = lng;
        panoramaLat = lat;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLoadPanoramaBegin();
                listener.onLoadPanoramaEnd("");
            }
        });
    }

    public double getPanoramaLng() {
        return panoramaLng;
    }

    public double getPanoramaLat() {
        return panoramaLat;
    }

    public void destroy() {
        listener = null;
    }
}
