package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response;

import java.io.InputStream;

/**
 * Turns the body of a response or a cached file into the loaded data.
 */
public interface ResponseParser<D> {

    D parse(InputStream inputStream);
}
