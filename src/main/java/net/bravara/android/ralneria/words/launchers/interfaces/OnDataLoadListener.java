package net.bravara.android.ralneria.words.launchers.interfaces;

/**
 * Receives the result of a launcher's load on the main thread: the data, or the exception that
 * ended the load together with the loader's id.
 */
public interface OnDataLoadListener<D> {

    void onDataLoaded(D data);

    void onDataLoadFailure(int loaderId, Exception e);
}
