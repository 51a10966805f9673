/*
 * Checked exception for build failures that can carry, besides a message and cause, a path string
 * locating the offending node.
 */
package org.raldadex.clx.builder;

public class ClxBuilderException extends Exception {
    private String path = null;
    public ClxBuilderException() {
        super();
    }

    public ClxBuilderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClxBuilderException(String message) {
        super(message);
    }

    public ClxBuilderException(Throwable cause) {
        super(cause);
    }

    public ClxBuilderException(String message, String path) {
        super(message);
        this.path = path;
    }

    public ClxBuilderException(String message, String path,
                               Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    /**
     * Returns null when the exception was built by a constructor that takes no path.
     */
    public String getPath() {
        return path;
    }
}
