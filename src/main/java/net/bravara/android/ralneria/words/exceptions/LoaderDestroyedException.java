package net.bravara.android.ralneria.words.exceptions;

/**
 * Throw when the Loader for the given id has already been destroyed.
 */
public class LoaderDestroyedException extends RuntimeException {
    private static final long serialVersionUID = -2219438496670977937L;

    public LoaderDestroyedException(int loaderId) {
        // The loader id goes into the message so logs show which loader it was.
        super("Loader already destroyed " + loaderId);
    }
}
