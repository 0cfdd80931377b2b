/*
 * Reads one cached file named in the bundle under "fileName" and parses its stream into D.
 * CacheHelper supplies the stream for that name, and the parser given at construction decides the
 * result type.
 */
package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api;

import android.content.Context;
import android.os.Bundle;

import java.io.InputStream;
import java.io.Serializable;

import net.bravara.android.ralneria.words.exceptions.FileNotExpecifiedException;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.DataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response.ResponseParser;
import net.bravara.android.ralneria.words.util.CacheHelper;

public class FileDataAccessStrategy<D extends Serializable> implements DataAccessStrategy<D> {

    /**
     * Uses the same key string as MultipleFileDataAccessStrategy.PARAM_FILE, so one bundle layout
     * can feed either strategy.
     */
    public static final String PARAM_FILE = "fileName";

    private ResponseParser<D> responseParser;
    private Context context;

    public FileDataAccessStrategy(Context context, ResponseParser<D> responseParser) {
        this.responseParser = responseParser;
        this.context = context;
    }

    @Override
    public D getData(Bundle bundle) {
        // A missing key throws FileNotExpecifiedException, which InternalLoader turns into a
        // failure report for the listener.
        if (bundle.containsKey(PARAM_FILE)) {
            String fileName = bundle.getString(PARAM_FILE);
            InputStream inputStream = CacheHelper.getInstance(this.context).get(fileName);
            return responseParser.parse(inputStream);
        } else {
            throw new FileNotExpecifiedException();
        }
    }

}
