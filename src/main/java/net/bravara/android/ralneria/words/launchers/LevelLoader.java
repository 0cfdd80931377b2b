/*
 * Loads one level description as a LevelDataJson through the single-file model loader and turns it
 * into a LevelData before the caller sees it. The caller's listener is wrapped in
 * LevelLoaderTransformer, which gets the parsed JSON, picks a concrete LevelData by its internal
 * flag and forwards it. Loader failures pass through with their own id, while a failure in
 * building the level is reported under this loader's id.
 */
package net.bravara.android.ralneria.words.launchers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import net.bravara.android.ralneria.words.data.LevelData;
import net.bravara.android.ralneria.words.data.LevelDataJson;
import net.bravara.android.ralneria.words.data.LevelDataResource;
import net.bravara.android.ralneria.words.data.LevelDataStorage;
import net.bravara.android.ralneria.words.launchers.interfaces.OnDataLoadListener;

public class LevelLoader extends ModelLoaderLauncher<LevelDataJson> {

    /**
     * Every LevelLoader uses this id, so starting a new one in the same activity destroys any
     * level load still running there.
     */
    private static final int LEVEL_LOADER_ID = 1;

    public LevelLoader(FragmentActivity activity, OnDataLoadListener<LevelData> listener, Bundle bundle) {
        super(LEVEL_LOADER_ID, activity, new LevelLoaderTransformer(activity, listener), LevelDataJson.class, bundle);
    }

    public static class LevelLoaderTransformer implements OnDataLoadListener<LevelDataJson> {

        private OnDataLoadListener<LevelData> listener;
        private Context context;

        public LevelLoaderTransformer(Context context, OnDataLoadListener<LevelData> listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onDataLoaded(LevelDataJson data) {
            LevelData result;
            try {
                // A null data object throws here, and the catch below turns that into a failure
                // report.
                if(data.internal) {
                    result = new LevelDataResource(context, data);
                } else {
                    result = new LevelDataStorage(context, data);
                }
                // This call sits inside the try, so an exception thrown by the listener's own
                // onDataLoaded is also caught and followed by onDataLoadFailure.
                listener.onDataLoaded(result);
            } catch(Exception e) {
                Log.e("LevelLoaderTransformer", "onDataLoaded exception", e);
                listener.onDataLoadFailure(LEVEL_LOADER_ID, e);
            }
        }

        @Override
        public void onDataLoadFailure(int loaderId, Exception e) {
            listener.onDataLoadFailure(loaderId, e);
        }
    }

}
