package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Parses a JSON object into one D. A missing stream or malformed JSON throws, which the loader
 * reports as a failure.
 */
public class ModelResponseParser<D> implements ResponseParser<D> {

    private Class<D> clazz;

    public ModelResponseParser(Class<D> clazz) {
        this.clazz = clazz;
    }

    @Override
    public D parse(InputStream inputStream) {
        return new Gson().fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), clazz);
    }
}
