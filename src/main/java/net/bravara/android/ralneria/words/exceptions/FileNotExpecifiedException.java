package net.bravara.android.ralneria.words.exceptions;

/**
 * Throw when a file loader's bundle names no file.
 */
public class FileNotExpecifiedException extends RuntimeException {
    private static final long serialVersionUID = 4102771523655183612L;

    public FileNotExpecifiedException() {
        super("No file name given to load");
    }
}
