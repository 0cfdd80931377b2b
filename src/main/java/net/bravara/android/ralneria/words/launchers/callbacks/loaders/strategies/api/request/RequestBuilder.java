package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.request;

import android.os.Bundle;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Builds the HTTP request for a load from the loader's bundle.
 */
public interface RequestBuilder {

    HttpUriRequest getRequest(Bundle bundle);
}
