/*
 * Starts a background load through the activity's support LoaderManager under a fixed id and
 * delivers the result to a listener. load wraps the listener and a DataAccessStrategy in a
 * LoaderCallback, then replaces any loader with the same id and starts it at once. destroy removes
 * the loader and drops the activity and listener, after which load throws
 * LoaderDestroyedException.
 */
package net.bravara.android.ralneria.words.launchers;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import java.io.Serializable;

import net.bravara.android.ralneria.words.exceptions.LoaderDestroyedException;
import net.bravara.android.ralneria.words.launchers.callbacks.LoaderCallback;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.DataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;

public abstract class LoaderLauncher<D extends Serializable>{

    private int id;
    private FragmentActivity activity;
    private OnDataLoadListener<D> listener;

    public LoaderLauncher(int id, FragmentActivity activity, OnDataLoadListener<D> listener) {
        this.id = id;
        this.activity = activity;
        this.listener = listener;
    }

    protected void load(Bundle bundle, DataAccessStrategy<D> strategy) throws LoaderDestroyedException {
        if(activity != null) {
            LoaderCallback<D> callback = new LoaderCallback<>(this.activity, this.listener, strategy);
            LoaderManager loaderManager = activity.getSupportLoaderManager();
            // Destroying first matters because initLoader reuses an existing loader with this id
            // and keeps its old arguments, so the new bundle and strategy would be ignored.
            loaderManager.destroyLoader(this.id);
            // forceLoad is needed because InternalLoader does not start loading on its own once
            // created.
            loaderManager.initLoader(this.id, bundle, callback).forceLoad();
        } else {
            throw new LoaderDestroyedException(this.id);
        }
    }

    public void destroy() {
        if (activity != null) {
            LoaderManager loaderManager = activity.getSupportLoaderManager();
            loaderManager.destroyLoader(this.id);
            // Clearing the activity makes getActivity return null, and subclasses pass that value
            // into the strategies they build.
            activity = null;
            listener = null;
        }
    }

    public FragmentActivity getActivity() {
        return activity;
    }

}
