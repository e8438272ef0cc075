/*
 * Lets the user pick a location on a map and text it to the phone number passed in the launching
 * intent. Several sources feed the shared locations map: GPS and network listeners, the fused
 * provider's last location, last-known provider fixes, the map's own my-location updates and user
 * taps. Each source stores its point and posts MSG_LOCATION to the handler, which calls
 * updateMarker on the main thread to pick and draw one point. updateMarker then reverse-geocodes
 * that point on a worker thread, and only a successful lookup sets selectedLatLng and address,
 * which sending needs. Location work starts only once both location permissions are held, either
 * in onCreate or after the permission result.
 */
package com.velrodex.sms.ui2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.sim.DualSimManager;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ColorStyles;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered as the map's ready callback in onCreate; onMapReady may run before or after location
 * fixes arrive, so both paths call updateMarker.
 */
public class LocationMapActivity extends SkinActivity implements OnMapReadyCallback {
    /**
     * Intent extra key for the recipient number; onCreate finishes at once when it is missing or
     * empty.
     */
    public static final String PHONE_EXTRA = "phone";
    /**
     * The only message code the handler acts on; every location source sends it after storing a
     * point.
     */
    public static final int MSG_LOCATION = 1;
    /**
     * Both permissions are checked and requested together, so holding only one of them counts as
     * not granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Base of the link put in the outgoing text; sendLocation appends the query with latitude and
     * longitude.
     */
    public static String MAPS_SEARCH_URL = "https://www.google.com/maps/search/";

    /**
     * Camera zoom used when updateMarker re-centers on an automatic fix.
     */
    int ZOOM_LEVEL = 17;
    PermissionHelper permissionHelper;
    String phoneNumber;
    GoogleMap map;
    LocationManager locationManager;
    /**
     * Request code for the location settings screen; onActivityResult calls requestLocation again
     * whatever the result, so the GPS check and dialog repeat until GPS is on or the user cancels.
     */
    int REQUEST_LOCATION_SETTINGS = 10;
    /**
     * sendButton sends with INT_CONFIG_A and sendButton2 with INT_CONFIG_B; sendButton2 is skinned
     * only when slot switching is supported.
     */
    com.velrodex.sms.widget5.ThemeImageView sendButton;
    com.velrodex.sms.widget5.ThemeImageView sendButton2;
    ImageView editButton;
    TextView statusText;

    /**
     * Address line from the last successful geocode, or the user's edited text; sendLocation
     * appends it under the link, and reverseGeocode clears it when a new lookup starts.
     */
    String address;
    TextView addressText;
    /**
     * Point that will be sent; null while a geocode is running or after one found no address,
     * which makes sendLocation do nothing.
     */
    LatLng selectedLatLng;
    Context context;

    /**
     * loadLastKnownLocations also stores points under each enabled provider's own name, and
     * updateMarker reads only the GPS and network names among those, ranked below these keys.
     */
    String KEY_SELECTED = "my_select_location";
    String KEY_MAP = "google_map_location";
    String KEY_FUSED = "google_fused_location";
    String KEY_GPS_LISTENER = "gps_listener";
    String KEY_NETWORK_LISTENER = "network_listener";


    /**
     * Starts updates only when GPS is enabled; the network request sits in the same branch, so
     * with GPS off neither listener is registered. Otherwise a dialog offers to close the screen
     * or open location settings. Needs locationManager, which is set only after the permission
     * check passes.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Zero time and distance ask for fixes as soon as possible; each listener unregisters
            // itself in its first callback.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, networkListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, gpsListener);
        } else {
            ThemedAlertDialog.Builder adaptive = ThemedAlertDialog.Builder.createAdaptive(context);
            adaptive.setTitleRes(R.string.bind_alert_title);
            adaptive.setMessageRes(R.string.gps_notify_msg);
            adaptive.negativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            adaptive.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
                }
            });
            // Back cannot dismiss the dialog, so the user must choose one of the two buttons.
            adaptive.setCancelable(false);
            adaptive.show2();
        }

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; MSG_LOCATION and the geocode result both reach the views through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION) {
                updateMarker();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores the network fix under KEY_NETWORK_LISTENER, the lowest-ranked live source, then
     * unregisters itself.
     */
    LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            locations.put(KEY_NETWORK_LISTENER, latLng);
            if (locationManager != null) {
                locationManager.removeUpdates(networkListener);
            }
            // Queued rather than called directly, so updateMarker runs on the handler's thread
            // after this callback returns.
            Message message = new Message();
            message.what = MSG_LOCATION;
            handler.sendMessage(message);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Same flow as the network listener, but its key outranks the network fix in updateMarker.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            locations.put(KEY_GPS_LISTENER, latLng);

            if (locationManager != null) {
                locationManager.removeUpdates(gpsListener);
            }
            Message message = new Message();
            message.what = MSG_LOCATION;
            handler.sendMessage(message);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * 以下存儲使用者不同方式取得的位置資訊
     * 使用者選擇
     * Android原生的Map
     * GoogleMapApi Fused
     * LocationListener network
     * LocationListener gps
     */
    Map<String, LatLng> locations = new HashMap<>();

    /**
     * Does nothing before onMapReady or without an entry. Picks one point by fixed priority: user
     * tap, map my-location, fused, GPS listener, network listener, last-known GPS, last-known
     * network. The camera moves only without a user tap, so tapping never re-centers. Then it
     * replaces all markers with one and starts geocoding.
     */
    public void updateMarker() {
        // Logs every stored point, one line per key, before choosing.
        AppLog.logMessage(TAG, "ChangeLocation");
        for (Map.Entry<String, LatLng> entry : locations.entrySet()) {
            LatLng val = entry.getValue();
            AppLog.logMessage(TAG, "Key = " + entry.getKey() + ", Longitude=" + val.longitude + ", Latitude=" + val.latitude);
        }
        // Example: with only a GPS-listener fix and a last-known network fix stored, the chain
        // skips the first three keys and picks the GPS-listener point; a later map tap adds
        // KEY_SELECTED and wins on the next call.
        LatLng target = null;
        if (locations.containsKey(KEY_SELECTED)) {
            target = locations.get(KEY_SELECTED);
        } else if (locations.containsKey(KEY_MAP)) {
            target = locations.get(KEY_MAP);
        } else if (locations.containsKey(KEY_FUSED)) {
            target = locations.get(KEY_FUSED);
        } else if (locations.containsKey(KEY_GPS_LISTENER)) {
            target = locations.get(KEY_GPS_LISTENER);
        } else if (locations.containsKey(KEY_NETWORK_LISTENER)) {
            target = locations.get(KEY_NETWORK_LISTENER);
        } else if (locations.containsKey(LocationManager.GPS_PROVIDER)) {
            target = locations.get(LocationManager.GPS_PROVIDER);
        } else if (locations.containsKey(LocationManager.NETWORK_PROVIDER)) {
            target = locations.get(LocationManager.NETWORK_PROVIDER);
        }

        if (map == null || target == null) {
            return;
        }
        map.clear();
        if (!locations.containsKey(KEY_SELECTED)) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    target, ZOOM_LEVEL));
        }
        map.addMarker(new MarkerOptions()
                .position(target));
        // Each call starts its own lookup thread.
        reverseGeocode(target);

    }

    /**
     * Returns true only when both permissions are held; otherwise it starts the request and
     * returns false, and startup continues in onRequestPermissionsResult.
     */
    public boolean checkPermissions() {
        if (!permissionHelper.hasAllPermissions(LOCATION_PERMISSIONS)) {
            permissionHelper.requestPermissions(this, LOCATION_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Clears the sendable point on the calling thread before the lookup, so sending is blocked
     * until an address comes back. When no address is found or an IOException is thrown, the
     * status keeps its loading text and this point cannot be sent.
     */
    public void reverseGeocode(LatLng latLng) {
        statusText.setText(R.string.loding_my_location_info);
        addressText.setVisibility(View.GONE);
        selectedLatLng = null;
        address = null;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geocoder lookups block on I/O, so they run on this new thread instead of the
                // main thread.
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1); // 取得一個地址（回傳值是地址列表，但通常只會有一個）
                    if (addresses != null && addresses.size() > 0) {
                        // The point becomes sendable only when at least one address is found.
                        selectedLatLng = latLng;
                        Address firstAddress = addresses.get(0);
                        address = firstAddress.getAddressLine(0);
                        // View updates go back to the main thread through the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                statusText.setText(R.string.send_my_location_info);
                                addressText.setVisibility(View.VISIBLE);
                                addressText.setText(address);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks the fused provider for its cached last location; a failed task or a null result stores
     * nothing. The listener is bound to this activity, so Play services drops it when the activity
     * stops.
     */
    public void fetchFusedLocation() {
        FusedLocationProviderClient fusedClient = LocationServices.getFusedLocationProviderClient(LocationMapActivity.this);
        fusedClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                if (task.isSuccessful()) {
                    Location location = task.getResult();
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        locations.put(KEY_FUSED, latLng);
                        Message message = new Message();
                        message.what = MSG_LOCATION;
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Stores the cached fix of every enabled provider under the provider's name and sends one
     * message per provider that has a fix. Example: with GPS and network enabled and both cached,
     * two points are stored and updateMarker runs twice.
     */
    public void loadLastKnownLocations() {
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location loc = locationManager.getLastKnownLocation(provider);
            if (loc != null) {
                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                locations.put(provider, latLng);
                Message message = new Message();
                message.what = MSG_LOCATION;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    /**
     * Does nothing until a geocode has succeeded. The body is the search link with query set to
     * latitude,longitude, e.g. query=25.03,121.56, then a newline and the address text. aCard is
     * the slot value passed to MessageSender, and the screen closes right after sending.
     */
    public void sendLocation(int aCard) {
        if (selectedLatLng != null) {
            String content = MAPS_SEARCH_URL + "?api=1&query=" + selectedLatLng.latitude + "," + selectedLatLng.longitude;
            content += "\n" + address;
            MessageSender.sendMessage(context, phoneNumber, content, aCard, null, AppPrefs.INT_CONFIG_A, false);
            finish();
        }

    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            requestLocation();
        }
    }

    /**
     * With no phone number the screen closes before any view, map or location work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location_map);
        context = this;
        permissionHelper = new PermissionHelper(MmsApp.getAppContext());
        initSuper();
        setViewSkin();
        phoneNumber = getIntent().getStringExtra(PHONE_EXTRA);
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
            return;
        }
        statusText = (TextView) findViewById(R.id.tv_status);
        addressText = (TextView) findViewById(R.id.tv_address);
        sendButton = findViewById(R.id.compose_sender);
        sendButton2 = findViewById(R.id.compose2_sender);
        editButton = findViewById(R.id.editor_iv);

        // With slot switching each button gets its own slot icon; otherwise only sendButton is
        // skinned, with the single-slot icon.
        final boolean multiEnabled = DualSimManager.getInstance(context).supportsSlotSwitch();
        if (multiEnabled) {
            sendButton.applySkinWithSetting(context.getString(R.string.dr_xml_sendbtn_bg), context.getString(R.string.dr_xml_ic_stab_car1send_btn), 0, this);
            sendButton.setBackground(null);
            sendButton.setImageDrawable(ColorStyles.tintDrawable(sendButton.getDrawable(), getTineSkin().getTintColor()));
            sendButton2.applySkinWithSetting(context.getString(R.string.dr_xml_sendbtn_bg), context.getString(R.string.dr_xml_ic_stab_car2send_btn), 0, this);
            sendButton2.setBackground(null);
            sendButton2.setImageDrawable(ColorStyles.tintDrawable(sendButton2.getDrawable(), getTineSkin().getTintColor()));
        } else {
            sendButton.applySkinWithSetting(context.getString(R.string.dr_xml_sendbtn_bg), context.getString(R.string.dr_xml_ic_stab_send_btn), 0, this);
            sendButton.setBackground(null);
            sendButton.setImageDrawable(ColorStyles.tintDrawable(sendButton.getDrawable(), getTineSkin().getTintColor()));
        }
        // A saved per-number slot hides the other button; with no saved setting, or a value
        // matching neither constant, both buttons keep their layout visibility.
        if (multiEnabled) {
            if (AppPrefs.hasCardSetting(phoneNumber)) {
                if (AppPrefs.getCardSetting(phoneNumber) == AppPrefs.INT_CONFIG_A) {
                    sendButton2.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else if (AppPrefs.getCardSetting(phoneNumber) == AppPrefs.INT_CONFIG_B) {
                    sendButton.setVisibility(View.GONE);
                    sendButton2.setVisibility(View.VISIBLE);
                }
            }
        }
        // Replaces address and the shown text but leaves selectedLatLng unchanged, so the edited
        // text is what sendLocation appends; a later geocode overwrites the edit.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemedAlertDialog.Builder adaptive = ThemedAlertDialog.Builder.createAdaptive(LocationMapActivity.this.context);
                adaptive.setTitleRes(R.string.update_location_name);
                LayoutInflater from = LayoutInflater.from(context);
                View inflate = from.inflate(R.layout.my_location_edit_address, null);
                final EditText editText = inflate.findViewById(R.id.editorText_et);
                editText.setText(address);
                adaptive.setView(inflate);
                adaptive.negativeButtonRes(R.string.cancel, null);
                adaptive.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        address = editText.getText().toString();
                        addressText.setText(address);
                    }
                });
                adaptive.show2();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocation(AppPrefs.INT_CONFIG_A);
            }
        });
        sendButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocation(AppPrefs.INT_CONFIG_B);
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Location sources start here only if permissions are already held; otherwise
        // onRequestPermissionsResult starts the same three after a grant.
        if (checkPermissions()) {
            locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
            requestLocation();
            fetchFusedLocation();
            loadLastKnownLocations();
        }
        updateTitle(getString(R.string.my_location_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager stays null when permissions were never granted; removing both listeners
        // stops any request that has not delivered a fix yet.
        if (locationManager != null) {
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(gpsListener);
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so that updateMarker, both below and from later fixes, can draw.
        map = googleMap;
        // KEY_MAP is fed only by this location layer, so without both permissions that key stays
        // unset.
        if (permissionHelper.hasAllPermissions(LOCATION_PERMISSIONS)) {
            map.setMyLocationEnabled(true);  // 顯示「目前位置按鈕」
        }
        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Stores the map's fix without redrawing; it is used the next time any other
                // trigger calls updateMarker.
                locations.put(KEY_MAP, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        });
        // Dropping the user's tap makes updateMarker fall back to the best automatic point and
        // re-center there; returning true suppresses the map's own camera move to the location.
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                //translate to gmap gps marker
                locations.remove(KEY_SELECTED);
                updateMarker();
                return true;
            }
        });
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap overrides every other source, and updateMarker draws it without moving the
                // camera.
                locations.put(KEY_SELECTED, latLng);
                updateMarker();
            }
        });
        // Draws points that arrived before the map was ready.
        if (!locations.isEmpty()) {
            updateMarker();
        }


    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the helper reports a grant, runs the same startup that onCreate skipped and turns
        // on the map's location layer if the map already exists; if it does not, onMapReady checks
        // the permissions itself.
        if (permissionHelper.onRequestPermissionsResult(
                this, requestCode, permissions, grantResults)) {
            locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
            requestLocation();
            fetchFusedLocation();
            loadLastKnownLocations();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
