/*
 * Turns a DDI XML file into a PDF: the command-line values parsed by ConvertUtil pick the input
 * and output files, and the remaining options are handed to a bundled XSLT stylesheet as
 * parameters. The stylesheet produces XSL-FO, which FOP renders while the transform runs. Saxon's
 * output is wired straight into FOP's SAX handler, so the PDF stream must already be open before
 * the transform starts. Stylesheet and FOP lookups both go through a resolver that searches the
 * classpath first.
 */
package com.telnebex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.xml.sax.SAXException;

public class Convert {

    /**
     * Every option present on the command line becomes a stylesheet parameter of the same name,
     * except the three that only steer the program. An absent language-code is never passed, so
     * the stylesheet's own default applies.
     */
    private void setParameters(Transformer fopTransformer) {

        for (Option option : ConvertUtil.options.getOptions()) {
            String optionName = option.getLongOpt();
            if ("help".equalsIgnoreCase(optionName) || "ddi".equalsIgnoreCase(optionName)
                    || "pdf".equalsIgnoreCase(optionName)) {
                continue;
            }
            if (ConvertUtil.hasOption(optionName)) {
                fopTransformer.setParameter(optionName, ConvertUtil.getOption(optionName));
            }
        }
        // This parameter is always set. It is derived from language-code, which falls back to "en"
        // when absent or unsupported, giving "Times".
        fopTransformer.setParameter("font-family", ConvertUtil.getFontFamily());
    }

    public void convert() throws FOPException, TransformerException, IOException {
        // The user config is read from the classpath. Its SAX and URI errors are rethrown as
        // IOException, so callers deal with only three exception types.
        FopFactory fopFactory = FopFactory.newInstance();
        try {
            fopFactory.setUserConfig(getClass().getResource("/fop-userconfig.xml").toURI().toString());
        } catch (SAXException e) {
            throw new IOException(e);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }

        File pdffile = new File(ConvertUtil.getOption("pdf"));
        // The output file is created or truncated here, before any transform work, so a failed run
        // still leaves a file behind.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(pdffile));
        try {
            fopFactory.setURIResolver(new ConvertResolver());

            // The Fop writes into the buffered stream, which the finally block closes even when
            // the transform fails.
            Fop fop = fopFactory.newFop("application/pdf", out);
            TransformerFactoryImpl factory = new TransformerFactoryImpl();
            factory.setURIResolver(new ConvertResolver());
            Source styleSource = new StreamSource(getClass().getResourceAsStream("/xsl/dditofo.xsl"));
            Templates sheet = factory.newTemplates(styleSource);
            Transformer fopTransformer = sheet.newTransformer();
            setParameters(fopTransformer);

            // The transformer emits SAX events straight into FOP, so the PDF is built as the FO is
            // produced and no intermediate FO file is written.
            Result res = new SAXResult(fop.getDefaultHandler());

            try (InputStream ddi = new FileInputStream(ConvertUtil.getOption("ddi"))) {
                Source xmlSource = new StreamSource(ddi);
                fopTransformer.transform(xmlSource, res);
            }
            // Flushing inside the try means a failed transform still closes the stream without an
            // explicit flush.
            out.flush();
        } finally {
            out.close();
        }
    }

    // we need to resolve resources. It could be file or could be resources in
    // jar file
    private static class ConvertResolver implements URIResolver {
        @Override
        public Source resolve(String href, String base) {
            // An href without a leading slash is looked up relative to this class's package; a
            // leading slash means the classpath root.
            URL resource = Convert.class.getResource(href);
            if (resource != null) {
                Source source = new StreamSource();
                source.setSystemId(resource.toString());
                return source;
            } else {
                // Returning null tells the processor to use its default resolution, so ordinary
                // file paths still work.
                return null; // fallback
            }
        }
    }

    public static void main(String[] args) {
        try {
            // Arguments must be parsed before any other ConvertUtil call, because those calls read
            // the stored command line.
            ConvertUtil.parseArguments(args);
        } catch (ParseException e) {
            System.out.println("arguments are illegal. Converting will stop.");
            ConvertUtil.printHelp();
            return;
        }
        if (ConvertUtil.hasOption("help")) {
            ConvertUtil.printHelp();
            return;
        }
        // Each failure type is reported on standard output, and only the transform error also
        // prints a stack trace.
        try {
            new Convert().convert();
        } catch (FOPException e) {
            System.out.println("FOPException " + e.getMessage());
        } catch (TransformerException e) {
            System.out.println("TransformerException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("IOException " + e.getMessage());
        }
    }

}
