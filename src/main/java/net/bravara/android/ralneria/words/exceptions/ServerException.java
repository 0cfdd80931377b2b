package net.bravara.android.ralneria.words.exceptions;

import org.apache.http.StatusLine;

/**
 * Exception carrying the status line returned by the server.
 *
 */
public class ServerException extends RuntimeException {
    private static final long serialVersionUID = -2219438496670977937L;

    public ServerException(StatusLine line) {
        // The message is built from the status line's toString(), so line must not be null.
        super("Server returned:" + line.toString());
    }

}
