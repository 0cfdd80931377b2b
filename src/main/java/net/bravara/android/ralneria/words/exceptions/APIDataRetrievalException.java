package net.bravara.android.ralneria.words.exceptions;

/**
 * Throw when there are a problem with the backend side when retrieving data from it.
 *
 */
public class APIDataRetrievalException extends RuntimeException {
    /**
     * Fixed so serialized instances stay compatible even if the class changes.
     */
    private static final long serialVersionUID = -3324435309370729966L;

    public APIDataRetrievalException(Throwable throwable) {
        super(throwable);
    }
}
