/*
 * Reads several cached files named in one bundle value and parses each into D, returning them as a
 * list. CacheHelper supplies a stream for each name, and the same parser handles every file.
 */
package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api;

import android.content.Context;
import android.os.Bundle;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import net.bravara.android.ralneria.words.exceptions.FileNotExpecifiedException;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.DataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response.ResponseParser;
import net.bravara.android.ralneria.words.util.CacheHelper;

public class MultipleFileDataAccessStrategy<D extends Serializable> implements DataAccessStrategy<ArrayList<D>> {

    public static final String PARAM_FILE = "fileName";

    private ResponseParser<D> responseParser;
    private Context context;

    public MultipleFileDataAccessStrategy(Context context, ResponseParser<D> responseParser) {
        this.responseParser = responseParser;
        this.context = context;
    }

    @Override
    public ArrayList<D> getData(Bundle bundle) {
        // The list is returned only after every file has been parsed, so one failing parse ends
        // the whole load with no partial result.
        ArrayList<D> results = new ArrayList<>();
        if (bundle.containsKey(PARAM_FILE)) {
            // The CacheHelper is fetched once and reused for every file in the loop.
            CacheHelper cacheHelper = CacheHelper.getInstance(this.context);
            // several file names are joined with '|'
            String[] fileNames = bundle.getString(PARAM_FILE).split("\\|");
            // The regex escape is needed because a bare '|' in split is regex alternation, not a
            // literal pipe. For example, "a|b" gives two names, in order.
            for(String fileName : fileNames) {
                InputStream inputStream = cacheHelper.get(fileName);
                D result = responseParser.parse(inputStream);
                results.add(result);
            }
            return results;
        } else {
            // Like the single-file strategy, a missing key throws rather than returning an empty
            // list.
            throw new FileNotExpecifiedException();
        }
    }

}
