/*
 * Loads CLX rules and an XML document named on the command line, validates the document deeply and
 * prints one line per reported problem, then the total.
 */
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.raldadex.clx.base.ClxValidationError;
import org.raldadex.clx.base.ClxValidator;
import org.raldadex.clx.base.ClxValidatorFactory;
import org.raldadex.common.UtilDOM;
import org.raldadex.common.XdvValidationError;

/**
 * Validates an XML document against CLX rules and prints every error found.
 * Usage: java -cp "target/classes:target/lib/*" examples/ValidateShop.java RULES DOCUMENT
 */
public class ValidateShop {
    public static void main(String[] args) throws Exception {
        // args[0] is the rules file and args[1] the document; with fewer arguments this throws
        // ArrayIndexOutOfBoundsException.
        ClxValidator validator = new ClxValidatorFactory().createValidator(new File(args[0]));
        Document document = UtilDOM.loadXMLusingJAXP(new File(args[1]));

        Collection errors = validator.validateDeep(document);
        for (Iterator i = errors.iterator(); i.hasNext();) {
            ClxValidationError error = (ClxValidationError) i.next();
            // Only LEVEL_WARNING is printed as WARNING; any other level prints as ERROR.
            String level = error.getLevel() == XdvValidationError.LEVEL_WARNING ? "WARNING" : "ERROR";
            Node node = (Node) error.getNode();
            // A null node leaves out the location suffix, so a line reads ERROR [r1] text rather
            // than ERROR [r1] text (at item).
            System.out.println(level + " [" + error.getRule().getId() + "] " + error.getMessage()
                    + (node == null ? "" : " (at " + node.getNodeName() + ")"));
        }
        // The count includes warnings as well as errors.
        System.out.println(errors.size() + " error(s)");
    }
}
