/*
 * Fixed-text message part: generateMessage and toString both return the constructor's string and
 * ignore the execution context.
 */
package org.raldadex.clx.extension;

import org.raldadex.clx.exec.ClxExecutionContext;

public class ClxExtErrorMessageText implements ClxExtErrorMessage {
    private final String text;

    public ClxExtErrorMessageText(String text) {
        this.text = text;
    }

    public String generateMessage(ClxExecutionContext cntx) {
        return text;
    }

    public String toString() {
        return text;
    }

}
