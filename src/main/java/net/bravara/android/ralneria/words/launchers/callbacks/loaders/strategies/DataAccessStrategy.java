package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies;

import android.os.Bundle;

/**
 * Where a loader takes its data from (a cached file, the API...). Runs on the loader's background
 * thread; a failure is thrown as an unchecked exception.
 */
public interface DataAccessStrategy<D> {

    D getData(Bundle bundle);
}
