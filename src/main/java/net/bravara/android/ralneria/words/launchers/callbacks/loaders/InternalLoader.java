/*
 * Runs a DataAccessStrategy on AsyncTaskLoader's worker thread against the bundle captured when
 * the loader was created.
 */
package net.bravara.android.ralneria.words.launchers.callbacks.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import java.io.Serializable;

import net.bravara.android.ralneria.words.launchers.callbacks.CallbackExceptionWrapper;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.DataAccessStrategy;

public class InternalLoader<D extends Serializable> extends AsyncTaskLoader<D> {

    private Bundle bundle;
    private CallbackExceptionWrapper callbackExceptionWrapper;
    private DataAccessStrategy<D> dataAccessStrategy;

    public InternalLoader(Context context, Bundle bundle, CallbackExceptionWrapper callbackExceptionWrapper, DataAccessStrategy<D> dataAccessStrategy) {
        super(context);
        this.bundle = bundle;
        this.callbackExceptionWrapper = callbackExceptionWrapper;
        this.dataAccessStrategy = dataAccessStrategy;
    }

    @Override
    public D loadInBackground() {
        try {
            return this.dataAccessStrategy.getData(bundle);
        } catch(Exception e) {
            this.callbackExceptionWrapper.setException(e);
            return null;
        }
    }

}
