/*
 * Loads one object of class D from a cached file named in the bundle and parses it with
 * ModelResponseParser. Every call to load reuses the bundle given at construction, with a fresh
 * strategy built around the current activity.
 */
package net.bravara.android.ralneria.words.launchers;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.FileDataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response.ModelResponseParser;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;

public class ModelLoaderLauncher<D extends Serializable> extends LoaderLauncher<D> {

    public static final String ID_PARAM = "id";

    private Bundle bundle;
    protected Class<D> clazz;

    public ModelLoaderLauncher(int id, FragmentActivity activity, OnDataLoadListener<D> listener, Class<D> clazz, Bundle bundle) {
        super(id, activity, listener);
        this.clazz = clazz;
        this.bundle = bundle;
    }

    public void load() {
        // After destroy, getActivity returns null, and the strategy is built with that before
        // super.load throws LoaderDestroyedException.
        super.load(this.bundle, new FileDataAccessStrategy<D>(getActivity(), new ModelResponseParser<D>(clazz)));
    }

}
