/*
 * Loads a list of D from one cached file whose name is stored in the bundle. The list parser gets
 * the element class, and each load reuses the bundle given at construction.
 */
package net.bravara.android.ralneria.words.launchers;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.FileDataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response.ModelListResponseParser;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;

/**
 * ArrayList is Serializable, so the list type meets the base class's bound even though D itself is
 * unbounded.
 */
public class ModelListLoaderLauncher<D> extends LoaderLauncher<ArrayList<D>> {

    private Bundle bundle;
    protected Class<D> clazz;

    public ModelListLoaderLauncher(int id, FragmentActivity activity, OnDataLoadListener<ArrayList<D>> listener, Class<D> clazz, Bundle bundle) {
        super(id, activity, listener);
        this.clazz = clazz;
        this.bundle = bundle;
    }

    /**
     * The bundle must hold FileDataAccessStrategy.PARAM_FILE, or the listener gets a
     * FileNotExpecifiedException through onDataLoadFailure.
     */
    public void load() {
        super.load(this.bundle, new FileDataAccessStrategy<>(getActivity(), new ModelListResponseParser<D>(clazz)));
    }

}
