/*
 * Keeps one process-wide registry whose Component builds a single Gson-backed Retrofit client and
 * caches one proxy per service interface. from creates the registry lazily under the class lock
 * and does not use its context; callers then go through getComponent and get(Class) for a cached
 * or newly made proxy.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the Retrofit services of the material server (one of the s1..s5 store hosts), each
 * made once.
 */
public class ServiceRegistry {
    private static ServiceRegistry instance;
    private final Component component = new Component();

    public static synchronized ServiceRegistry from(Context context) {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public Component getComponent() {
        return component;
    }

    public static class Component {
        private final Map<Class<?>, Object> services = new HashMap<>();
        /**
         * The host number is drawn once, when the Component is built, so every service from it
         * talks to the same host for the life of the process.
         */
        private final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://s" + (new Random().nextInt(5) + 1) + ".mediahub.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        /**
         * Synchronized so two threads asking for the same interface share one proxy.
         */
        public synchronized <T> T get(Class<T> service) {
            if (!services.containsKey(service)) {
                services.put(service, retrofit.create(service));
            }
            return service.cast(services.get(service));
        }
    }
}
