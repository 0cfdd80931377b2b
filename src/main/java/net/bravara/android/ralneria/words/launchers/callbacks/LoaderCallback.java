/*
 * Connects LoaderManager callbacks to an OnDataLoadListener. Each loader it creates gets the same
 * CallbackExceptionWrapper, so a failure on the worker thread is stored there instead of thrown.
 * onLoadFinished then checks the wrapper to choose between the failure and success callbacks.
 */
package net.bravara.android.ralneria.words.launchers.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.Serializable;

import net.bravara.android.ralneria.words.launchers.callbacks.loaders.InternalLoader;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.DataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;

public class LoaderCallback<D extends Serializable> implements LoaderManager.LoaderCallbacks<D> {

    private CallbackExceptionWrapper callbackExceptionWrapper;
    private DataAccessStrategy<D> dataAccessStrategy;
    private OnDataLoadListener<D> listener;
    private Context context;

    public LoaderCallback(Context context, OnDataLoadListener<D> listener, DataAccessStrategy<D> dataAccessStrategy) {
        this.context = context;
        this.listener = listener;
        this.dataAccessStrategy = dataAccessStrategy;
        this.callbackExceptionWrapper = new CallbackExceptionWrapper();
    }

    @NonNull
    @Override
    public InternalLoader<D> onCreateLoader(int id, Bundle bundle) {
        // Passing this callback's own wrapper is what lets onLoadFinished see an exception stored
        // by the loader.
        return new InternalLoader<>(this.context, bundle, this.callbackExceptionWrapper, this.dataAccessStrategy);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<D> loader, D data) {
        if(this.callbackExceptionWrapper.hasExceptionBeenThrown()) {
            Exception e = this.callbackExceptionWrapper.getException();
            // Clearing before reporting keeps a later finish of this callback from reporting the
            // same exception again.
            this.callbackExceptionWrapper.clean();
            this.listener.onDataLoadFailure(loader.getId(), e);
        } else {
            // data is null if the strategy returned null without throwing.
            this.listener.onDataLoaded(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<D> loader) {
        // do nothing
    }

}
