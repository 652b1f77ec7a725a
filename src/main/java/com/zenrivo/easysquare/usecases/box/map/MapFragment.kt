/*
 * Shows form pins on a Google map inside the box screen, groups them into clusters, and opens a
 * Compose bottom sheet when a pin or cluster is tapped. onViewCreated either asks for location
 * permission or calls initMap directly. initMap fetches the map asynchronously, and onMapReady
 * then wires up clustering, the my-location layer and the last known position before calling
 * loadPins. loadPins reads pins from the host FormActivity's boxViewModel, fits the camera around
 * them and the person's position, and recolours the selected pin. Location updates start once the
 * GoogleApiClient connects and are removed in onPause.
 */
package com.zenrivo.easysquare.usecases.box.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.zenrivo.easysquare.EasysquareApplication
import com.zenrivo.easysquare.R
import com.zenrivo.easysquare.usecases.box.FormActivity
import com.zenrivo.easysquare.util.AppConstants
import kotlin.math.cos

class MapFragment : Fragment(), OnMapReadyCallback,
    ClusterManager.OnClusterClickListener<FormPin>,
    ClusterManager.OnClusterItemClickListener<FormPin>, ConnectionCallbacks,
    OnConnectionFailedListener {

    /**
     * Host activity cached in onViewCreated; the cast throws if the host is not a FormActivity, so
     * this is null only when the fragment is detached.
     */
    private var activity: FormActivity? = null
    private var mapFragment: SupportMapFragment? = null
    private var currentLocation: Location? = null
    private var mMap: GoogleMap? = null
    private var mClusterManager: ClusterManager<FormPin>? = null
    private var mClusterRenderer: MapClusterRenderer? = null

    /**
     * Pin whose form id matches boxViewModel.selectedFormID; loadPins tints it azure and resets it
     * to red on the next call.
     */
    private var selectedPin: FormPin? = null

    // Location
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationCallback: LocationCallback? = null
    /**
     * Milliseconds; onConnected uses it as the location request interval.
     */
    private val MIN_LOCATION_UPDATE_INTERVAL = 180000 // 3 min

    /**
     * Set in onCreateView, so the click handlers that call setContent on it only work after the
     * view exists.
     */
    private lateinit var composeContainerView: ComposeView

    @SuppressLint("MissingPermission")
    override fun onPause() {

        // Stop location updates
        stopLocationUpdates()

        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        composeContainerView = view.findViewById(R.id.compose_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cached once per view; the onResume and loadPins checks rely on it.
        activity = getActivity() as FormActivity?

        if (activity != null) {

            // Check if the map can be displayed with the current location
            if (resources.getBoolean(R.bool.showCurrentLocationOnMap))
                // Either calls initMap at once or waits for onRequestPermissionsResult.
                getLocationPermission()
            else
                initMap()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the box title and subtitle in the toolbar, but only in full-screen mode.
        if (activity != null && activity!!.boxViewModel != null) {
            if (activity!!.boxViewModel!!.isFullScreen == true) {
                val title = activity!!.boxViewModel!!.boxTitle
                val subtitle = activity!!.boxViewModel!!.boxSubTitle
                activity!!.updateToolBarTextViews(title, subtitle)
            }
        }
    }

    private fun initMap() {
        // Reuses the cached SupportMapFragment, otherwise looks it up in the child fragment
        // manager under R.id.map from fragment_map; getMapAsync later calls onMapReady.
        mapFragment = if (mapFragment == null)
             childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        else
            mapFragment
        mapFragment?.getMapAsync(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // LOCATION_PERMISSION_REQUEST_CODE must match the request code in getLocationPermission.
        // Only the first result is checked; on denial initMap is never called.
        if (requestCode == AppConstants.LOCATION_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty())
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) initMap()
    }

    override fun onDestroyView() {
        // Drops every liveData observer registered with this fragment as lifecycle owner, then
        // disconnects and forgets the location client.
        if (activity?.boxViewModel != null)
            activity?.boxViewModel!!.liveData.removeObservers(this)
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = null
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Clears any markers left from an earlier map callback.
        mMap!!.clear()

        if (resources.getBoolean(R.bool.showCurrentLocationOnMap)) {

            buildGoogleApiClient()

            // Null when the fragment is detached, which also skips the camera move below.
            mFusedLocationClient = activity?.let {
                LocationServices.getFusedLocationProviderClient(it.applicationContext)
            }

            // Show the location
            mMap!!.isMyLocationEnabled = true

            // Move the camera to the person's position
            if (activity != null && mFusedLocationClient != null) {
                // lastLocation is a Task. A null result leaves currentLocation unset; a real one
                // triggers a second loadPins so the bounds include the person.
                @SuppressLint("MissingPermission") val location = mFusedLocationClient!!.lastLocation
                location?.addOnSuccessListener(activity as Activity, { currentLocation ->
                    if (currentLocation != null) {

                        this.currentLocation = currentLocation

                        // Load the pins
                        loadPins()
                    }
                })
            }
        }

        // Initialize the manager with the context and the map.
        mClusterManager = ClusterManager(activity, mMap)

        // Renderer for the cluster items
        mClusterRenderer = if (activity != null && activity!!.boxViewModel != null) MapClusterRenderer(activity!!, mMap, mClusterManager, (activity!!.boxViewModel!!.isFullScreen)
        ) else null
        mClusterManager!!.renderer = mClusterRenderer

        // Point the map's marker listener at the cluster manager.
        mMap!!.setOnMarkerClickListener(mClusterManager)

        // Set the onClickListeners for the clustering.
        mClusterManager!!.setOnClusterClickListener(this)
        mClusterManager!!.setOnClusterItemClickListener(this)

        // Re-cluster when the zoom level has changed
        val previousCameraPosition = arrayOfNulls<CameraPosition>(1)
        mMap!!.setOnCameraIdleListener {
            val cameraPosition = mMap!!.cameraPosition
            if (previousCameraPosition[0] == null || previousCameraPosition[0]!!.zoom != cameraPosition.zoom) {
                previousCameraPosition[0] = mMap!!.cameraPosition
                mClusterManager!!.cluster()
            }
        }

        // First load runs at once; the last-location callback may run it again.
        loadPins()
    }

    fun loadPins() {

        // Apply the zoom to the map
        if (mClusterManager != null) {

            var zoomApplied = false

            // In list mode, turns the previous selection back to red before a new one is chosen.
            if (selectedPin != null && mClusterRenderer!!.getMarker(selectedPin) != null
                && !activity?.boxViewModel?.isFullScreen!!) {
                val defaultColor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
                mClusterRenderer!!.getMarker(selectedPin)!!.setIcon(defaultColor)
                selectedPin = null
            }

            if (activity?.boxViewModel?.pins!!.size > 0) {
                val mapWidthInPixels: Int
                val mapHeightInPixels: Int
                // Padding is 15% of the map width; for a 1080 px wide screen, list mode gives 720
                // × 0.15 = 108 px and full screen gives 162 px.
                val SCALE_FACTOR_TERMS_DISPLAYED = 0.15

                // Ratio must be calculated in one of two ways : listMap or fullScreenMap
                if (activity!!.boxViewModel!!.isFullScreen != true) {
                    // In list mode the map width is taken as two-thirds of the screen width. The
                    // height is the full display height in both modes.
                    mapWidthInPixels = activity!!.resources.displayMetrics.widthPixels * 2 /3
                } else {
                    mapWidthInPixels = activity!!.resources.displayMetrics.widthPixels
                }
                mapHeightInPixels = activity!!.resources.displayMetrics.heightPixels

                val padding = (mapWidthInPixels * SCALE_FACTOR_TERMS_DISPLAYED).toInt()

                val builder = LatLngBounds.Builder()
                for (formPin in activity!!.boxViewModel!!.pins!!) {
                    // Pins are added to the bounds only when no form is selected, or on a tablet.
                    // Otherwise nothing is added, zoomApplied stays false and the camera does not
                    // move. For matches, the last pin with the selected id wins and earlier
                    // selections otherwise persist.
                    if (activity!!.boxViewModel!!.selectedFormID == null ||
                            EasysquareApplication.getInstance().isTablet()) {

                        zoomApplied = true
                        selectedPin =
                            if (formPin.form.id == activity!!.boxViewModel!!.selectedFormID) formPin else selectedPin
                        builder.include(LatLng(formPin.form.address.lat, formPin.form.address.lon))
                    }
                }

                // Add person position to the bounds
                if (currentLocation != null) {
                    builder.include(
                        LatLng(
                            currentLocation!!.latitude,
                            currentLocation!!.longitude
                        )
                    )
                }

                if (zoomApplied) {

                    // Widens the bounds by 709 m each way from their centre, so a lone pin still
                    // gets a box about 1418 m across instead of a maximum zoom. At latitude 0 that
                    // is ±0.00638° in each direction.
                    val tmpBounds = builder.build()
                    val center = tmpBounds.center

                    // Extend the bounds diagonally around their center
                    val moveNorthEast = move(center, +709.0, +709.0)
                    builder.include(move(center, -709.0, -709.0))
                    builder.include(moveNorthEast)

                    // Check to make sure that all markers are drawn within the map view
                    val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        mapWidthInPixels,
                        mapHeightInPixels,
                        padding
                    )

                    mMap!!.animateCamera(cameraUpdate)
                }
            }

            // Marks the selection azure in list mode, using the marker currently rendered for it.
            if (selectedPin != null && mClusterRenderer!!.getMarker(selectedPin) != null
                && !activity?.boxViewModel?.isFullScreen!!) {
                val selectedColor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)
                mClusterRenderer!!.getMarker(selectedPin)!!.setIcon(selectedColor)
            }

            // Replaces all cluster items with the view model's pins and re-clusters, so repeated
            // calls never duplicate markers.
            mClusterManager!!.clearItems()
            mClusterManager!!.addItems(if (activity != null && activity!!.boxViewModel != null) activity!!.boxViewModel!!.pins else null)
            mClusterManager!!.cluster()
        }
    }


    /**
     * Shows every item in the tapped cluster in the bottom sheet; returning true consumes the tap,
     * so the map's default marker handling does not run.
     */
    override fun onClusterClick(cluster: Cluster<FormPin>): Boolean {
        if(fragmentManager != null) {
            composeContainerView.setContent {
                MapBottomSheet(requireActivity().applicationContext, activity, cluster.items.toList(), true).ModalMapBottomSheet()
            }
        }
        return true
    }

    /**
     * Same bottom sheet, holding only the tapped pin.
     */
    override fun onClusterItemClick(formPin: FormPin): Boolean {
        val list = listOf(formPin)
        composeContainerView.setContent {
            MapBottomSheet(requireActivity().applicationContext, activity, list, true).ModalMapBottomSheet()
        }
        return true
    }


    /**
     * Only fine location is checked; when it is missing, both fine and coarse are requested under
     * the code that onRequestPermissionsResult matches.
     */
    private fun getLocationPermission() {

        // Get the current location of person
        if (activity != null &&
            ActivityCompat.checkSelfPermission(
                activity as Context,
                MapFragment.FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initMap()
        } else if (activity != null) {
            requestPermissions(
                arrayOf(FINE_LOCATION, COARSE_LOCATION),
                AppConstants.LOCATION_PERMISSION_REQUEST_CODE
            )
        }
    }

    // region Location

    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = if (activity == null) null else GoogleApiClient.Builder(activity as Context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient!!.connect()
    }

    override fun onConnected(bundle: Bundle?) {
        // Asks for balanced-power updates every 180000 ms, accepting them as often as every 1000
        // ms, on the looper of the calling thread.
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = MIN_LOCATION_UPDATE_INTERVAL.toLong()
        mLocationRequest!!.fastestInterval = 1000
        mLocationRequest!!.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        mLocationCallback = object : LocationCallback() {

               override fun onLocationResult(locationResult: LocationResult) {
                   super.onLocationResult(locationResult)
               }
           }

        // Updates are requested only with fine location granted; stopLocationUpdates removes them
        // using the same callback object.
        if (activity != null &&
            ContextCompat.checkSelfPermission(
                activity as Context,
                FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient!!.requestLocationUpdates(
                mLocationRequest!!,
                mLocationCallback!!,
                Looper.myLooper()
            )
        }
    }

    /**
     * Does nothing if onConnected never ran, because the callback is still null.
     */
    private fun stopLocationUpdates() {
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient!!.removeLocationUpdates(mLocationCallback!!)
        }
    }


    override fun onConnectionSuspended(i: Int) {}
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}


    companion object {

        /**
         * Radius in metres used by the flat metre-to-degree conversions below.
         */
        private const val EARTHRADIUS = 6366198.0
        const val TAG = "mf"

        // region Permission

        private const val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION

        /**
         * Shifts a point by the given metres; negative values move south or west. For example,
         * from (0, 0), +709 m north and +709 m east gives about (0.00638, 0.00638).
         */
        private fun move(startLL: LatLng, toNorth: Double, toEast: Double): LatLng {
            val lonDiff = meterToLongitude(toEast, startLL.latitude)
            val latDiff = meterToLatitude(toNorth)
            return LatLng(startLL.latitude + latDiff, startLL.longitude + lonDiff)
        }

        /**
         * A degree of longitude shrinks with cos(latitude); at 60° the radius halves to 3183099 m,
         * so 709 m east becomes about 0.01276°.
         */
        private fun meterToLongitude(meterToEast: Double, latitude: Double): Double {
            val latArc = Math.toRadians(latitude)
            val radius = cos(latArc) * EARTHRADIUS
            val rad = meterToEast / radius
            return Math.toDegrees(rad)
        }

        /**
         * Uses the full radius at any latitude: 709 / 6366198 rad ≈ 0.00638°.
         */
        private fun meterToLatitude(meterToNorth: Double): Double {
            val rad = meterToNorth / EARTHRADIUS
            return Math.toDegrees(rad)
        }
    }
}
