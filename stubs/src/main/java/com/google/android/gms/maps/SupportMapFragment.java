// plain stand-in of Google Maps rendering (play-services-maps' SupportMapFragment): the map is drawn by Google Play
// services, which no host here has, so the served fragment never calls back. This class comes before the served one
// on the class path; the served GoogleMap, Marker, CameraUpdateFactory and BitmapDescriptorFactory (and the served
// android-maps-utils clustering over them) run as they are, over java.lang.reflect.Proxy delegates made here.
// There are no tiles: the map view lists each visible marker as a row (its title, or its icon for a cluster,
// coloured by the marker's hue) and a tap on a row is a tap on that marker. The camera's visible region is the span
// of its zoom around its target; it reports idle after each move.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SupportMapFragment extends Fragment {
    private LinearLayout markerRows;
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (markerRows == null) {
            markerRows = new LinearLayout(context);
            markerRows.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return markerRows;
    }

    /** As the served one: the callback runs later on the main thread, with the one map of this fragment. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null) {
                MapDelegate delegate = new MapDelegate();
                CameraUpdateFactory.zza(delegate.as(ICameraUpdateFactoryDelegate.class));
                BitmapDescriptorFactory.zza(delegate.as(zzi.class));
                map = new GoogleMap(delegate.as(IGoogleMapDelegate.class));
            }
            callback.onMapReady(map);
        });
    }

    /** What a member the stand-in leaves alone answers: nothing, or false / 0; a proxy equals only itself. */
    private static Object none(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "equals": return proxy == a[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "stand-in " + m.getDeclaringClass().getSimpleName();
        }
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        return r == float.class ? (Object) 0f : null;
    }

    /** The map, its projection, the camera update factory and the marker icon factory (its zz* members). */
    private final class MapDelegate implements InvocationHandler {
        zzav markerClick;
        zzp cameraIdle;
        CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        LatLngBounds shown = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));

        <T> T as(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            switch (m.getName()) {
                case "addMarker": return new MarkerDelegate(this, (MarkerOptions) a[0]).proxy;
                case "clear": markerRows.removeAllViews(); return null;
                case "getCameraPosition": return camera;
                case "getProjection": return as(IProjectionDelegate.class);
                case "getVisibleRegion":
                    LatLng sw = shown.southwest, ne = shown.northeast;
                    return new VisibleRegion(sw, new LatLng(sw.latitude, ne.longitude), new LatLng(ne.latitude, sw.longitude), ne, shown);
                case "setOnMarkerClickListener": markerClick = (zzav) a[0]; return null;
                case "setOnCameraIdleListener": cameraIdle = (zzp) a[0]; return null;
                case "newLatLngBounds": case "newLatLngBoundsWithSize":
                    LatLngBounds b = (LatLngBounds) a[0];
                    int width = a.length > 2 ? (Integer) a[1] : 256;
                    double span = Math.max(b.northeast.longitude - b.southwest.longitude, b.northeast.latitude - b.southwest.latitude);
                    return ObjectWrapper.wrap(new CameraPosition(b.getCenter(), (float) (Math.log(width * 360 / (256 * Math.max(span, 1e-6))) / Math.log(2)), 0, 0));
                case "newLatLngZoom": return ObjectWrapper.wrap(new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0));
                case "newCameraPosition": return ObjectWrapper.wrap(a[0]);
                case "animateCamera": case "moveCamera": case "animateCameraWithCallback": case "animateCameraWithDurationAndCallback":
                    Object update = a[0] == null ? null : ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    if (update instanceof CameraPosition) {
                        camera = (CameraPosition) update;
                        double half = 180 / Math.pow(2, camera.zoom);
                        LatLng c = camera.target;
                        shown = new LatLngBounds(new LatLng(Math.max(c.latitude - half, -85), Math.max(c.longitude - half, -180)),
                                new LatLng(Math.min(c.latitude + half, 85), Math.min(c.longitude + half, 180)));
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                if (cameraIdle != null) cameraIdle.zzb();
                            } catch (android.os.RemoteException e) {
                                throw new IllegalStateException(e);
                            }
                        });
                    }
                    return null;
            }
            // zzi, the icon factory: zzd() defaultMarker (red, hue 0), zze(hue) defaultMarker, zzg(bitmap) fromBitmap, ...
            if (m.getDeclaringClass() == zzi.class) return ObjectWrapper.wrap(a == null ? 0f : a[0]);
            return none(proxy, m, a);
        }
    }

    /** One marker (zzah: zzj/zzw position, zzm/zzA title, zzl/zzy snippet, zzt icon, zzI/zzB visible, zzi/zzz tag, zzo remove). */
    private final class MarkerDelegate implements InvocationHandler {
        final zzah proxy = (zzah) Proxy.newProxyInstance(zzah.class.getClassLoader(), new Class<?>[]{zzah.class}, this);
        final TextView row = new TextView(markerRows.getContext());
        LatLng position;
        String title, snippet;
        Object tag;

        MarkerDelegate(MapDelegate owner, MarkerOptions options) {
            position = options.getPosition();
            title = options.getTitle();
            snippet = options.getSnippet();
            row.setText(title);
            row.setPadding(16, 16, 16, 16);
            row.setVisibility(options.isVisible() ? View.VISIBLE : View.GONE);
            if (options.getIcon() != null) icon(options.getIcon().zza());
            row.setOnClickListener(v -> {
                try {
                    if (owner.markerClick != null) owner.markerClick.zzb(proxy);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
            markerRows.addView(row);
        }

        void icon(IObjectWrapper wrapped) {
            Object icon = wrapped == null ? null : ObjectWrapper.unwrap(wrapped);
            if (icon instanceof Bitmap) row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(row.getResources(), (Bitmap) icon), null, null, null);
            if (icon instanceof Float) row.setTextColor(Color.HSVToColor(new float[]{(Float) icon, 1, 1}));
        }

        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            switch (m.getName()) {
                case "zzj": return position;
                case "zzw": position = (LatLng) a[0]; return null;
                case "zzm": return title;
                case "zzA": title = (String) a[0]; row.setText(title); return null;
                case "zzl": return snippet;
                case "zzy": snippet = (String) a[0]; return null;
                case "zzt": icon((IObjectWrapper) a[0]); return null;
                case "zzI": return row.getVisibility() == View.VISIBLE;
                case "zzB": row.setVisibility((Boolean) a[0] ? View.VISIBLE : View.GONE); return null;
                case "zzi": return tag;
                case "zzz": tag = a[0]; return null;
                case "zzo": markerRows.removeView(row); return null;
                case "zzk": return "m" + System.identityHashCode(p);
                case "zzg": return System.identityHashCode(p);
                case "zzE": return p == a[0];
            }
            return none(p, m, a);
        }
    }
}
