/*
 * Reads the whole stream as UTF-8 JSON with Gson and returns an ArrayList whose elements are of
 * the class given to the constructor.
 */
package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Parses a JSON array into a list of D.
 */
public class ModelListResponseParser<D> implements ResponseParser<ArrayList<D>> {

    private Class<D> clazz;

    public ModelListResponseParser(Class<D> clazz) {
        this.clazz = clazz;
    }

    @Override
    public ArrayList<D> parse(InputStream inputStream) {
        // The TypeToken built from clazz keeps the element type at run time, so Gson builds
        // objects of D rather than generic maps.
        return new Gson().fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8),
                TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
