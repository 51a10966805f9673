/*
 * Contract for building an error message string from the current execution context.
 */
package org.raldadex.clx.extension;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;

public interface ClxExtErrorMessage {

    String generateMessage(ClxExecutionContext cntx) throws XdvValidationException;

}
