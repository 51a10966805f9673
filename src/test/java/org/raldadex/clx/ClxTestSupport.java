/*
 * Test helpers that write XML text to a file as UTF-8, or parse it from memory through UtilDOM
 * with namespaces on.
 */
package org.raldadex.clx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.raldadex.common.UtilDOM;

/**
 * Writes and parses the small XML documents that the tests hold.
 */
public class ClxTestSupport {

    /**
     * Namespace declarations for a CLX root element.
     */
    public static final String NS = " xmlns='http://www.clixml.org/clix/1.0'"
            + " xmlns:macro='http://www.clixml.org/clix/1.0/Macro'"
            + " xmlns:report='http://www.clixml.org/clix/1.0/Report'";

    public static File write(File dir, String name, String xml) throws IOException {
        // Any existing file of that name is overwritten.
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        try {
            // UTF-8 is the encoding an XML parser assumes when the document declares none.
            out.write(xml.getBytes("UTF-8"));
        } finally {
            // Closed in finally, so a failed write does not leave the stream open.
            out.close();
        }
        return file;
    }

    public static Document parse(String xml) throws Exception {
        // Parsed from a stream, so the document has no base URI and relative hrefs keep their
        // written form.
        return UtilDOM.loadXMLusingJAXP(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }
}
