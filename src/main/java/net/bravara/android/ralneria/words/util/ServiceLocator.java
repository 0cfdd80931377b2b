package net.bravara.android.ralneria.words.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Hands out the services shared across the app; for now the one HTTP client the API loaders use.
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    private HttpClient httpClient;

    public static ServiceLocator get() {
        return instance;
    }

    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = HttpClients.createDefault();
        }
        return httpClient;
    }
}
