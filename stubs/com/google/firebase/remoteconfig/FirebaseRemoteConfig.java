// Stand-in for Firebase Remote Config: serves the values this run was given instead of fetching
// them. They come from the JSON file named by the system property "remote.config" (a flat object,
// key -> value; an object or array value is served as its JSON text), or from a test's own call to
// setValuesForTest. fetchAndActivate always succeeds; a missing key gives "".
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig() {
        String file = System.getProperty("remote.config");
        if (file == null || file.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
        } catch (IOException | org.json.JSONException e) {
            Log.w("FirebaseRemoteConfig", "cannot read " + file + ": " + e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** For tests: the values to serve from now on, in place of the ones read so far. */
    public static synchronized void setValuesForTest(Map<String, String> newValues) {
        FirebaseRemoteConfig config = getInstance();
        synchronized (config.values) {
            config.values.clear();
            config.values.putAll(newValues);
        }
    }

    public String getString(String key) {
        synchronized (values) {
            String value = values.get(key);
            return value == null ? "" : value;
        }
    }

    /**
     * The settings are ignored here.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(true, null);
    }

    /**
     * Always true here; the SDK gives false when no newer values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(true, true);
    }
}
