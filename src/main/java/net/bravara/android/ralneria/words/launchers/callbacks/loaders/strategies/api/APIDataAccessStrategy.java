/*
 * Fetches data over HTTP. The RequestBuilder makes a request from the bundle, the shared client
 * from ServiceLocator sends it, and the ResponseParser reads the body of a 200 response. Any other
 * status throws ServerException. An IOException triggers a recursive retry, with the attempt count
 * kept in the bundle, until MAX_RETRIES is reached.
 */
package net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;

import net.bravara.android.ralneria.words.exceptions.APIDataRetrievalException;
import net.bravara.android.ralneria.words.exceptions.ServerException;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.DataAccessStrategy;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.request.RequestBuilder;
import net.bravara.android.ralneria.words.launchers.callbacks.loaders.strategies.api.response.ResponseParser;
import net.bravara.android.ralneria.words.util.ServiceLocator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;

public class APIDataAccessStrategy<D extends Serializable> implements DataAccessStrategy<D> {

    public static final String PARAM_RETRIES = "retries";
    /**
     * The retry counter counts extra attempts, so a value of 1 allows two requests in all.
     */
    public static final int MAX_RETRIES = 1;

    private static final String TAG = "APIDataAccessStrategy";

    private RequestBuilder requestBuilder;
    private ResponseParser<D> responseParser;

    public APIDataAccessStrategy(RequestBuilder requestBuilder, ResponseParser<D> responseParser) {
        this.requestBuilder = requestBuilder;
        this.responseParser = responseParser;
    }

    /**
     * The bundle must not be null: it is read before the try's IOException handling could apply.
     */
    @Override
    public D getData(Bundle bundle) {
        try {
            Log.i(TAG, "Accessing the API to retrieve the data.");
            if(bundle.containsKey(PARAM_RETRIES)) {
                Log.i(TAG, "Retry Nro " + bundle.getInt(PARAM_RETRIES));
            }
            HttpUriRequest request = requestBuilder.getRequest(bundle);
            HttpResponse response = ServiceLocator.get().getHttpClient().execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                // The body is parsed only on a 200 status.
                D data = responseParser.parse(response.getEntity().getContent());
                bundle.remove(PARAM_RETRIES);
                return data;
            } else {
                throw new ServerException(status);
            }
        } catch (IOException e) {
            // Example: on the first failure the key is missing, so getInt gives 0, which is not 1,
            // so the count becomes 1 and the request runs again. A second IOException reads 1,
            // removes the key and throws APIDataRetrievalException.
            int currentRetry = bundle.getInt(PARAM_RETRIES);
            if(currentRetry == MAX_RETRIES) {
                bundle.remove(PARAM_RETRIES);
                throw new APIDataRetrievalException(e);
            } else {
                Log.e(TAG, "An exception has ocurred while loading from API.", e);
                // The count is written into the caller's bundle. A success or the last failure
                // removes it, so a bundle reused for a later load gets its retry again.
                bundle.putInt(PARAM_RETRIES, currentRetry+1);
                return getData(bundle);
            }
        }
    }

}
