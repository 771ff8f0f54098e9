/*
 * Runs the DDI-to-PDF converter on a bundled sample study and checks the PDF's extracted text.
 * Every conversion goes through `convert`, which adds the required `--ddi` and `--pdf` arguments
 * before any extra options, calls `Convert.main`, and reads the text back with PDFBox. The nested
 * `Options` tests call `ConvertUtil.parseArguments` directly. They read back parsed values, which
 * `ConvertUtil` holds statically, so each parse's results are what the following getters see.
 */
package com.telnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.cli.ParseException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConvertTest {

    @TempDir
    Path dir;

    private String convert(String... extra) throws Exception {
        File pdf = dir.resolve("out.pdf").toFile();
        // Turning the resource URL into a URI and then a `File` gives a real filesystem path that
        // the converter can open.
        String ddi = new File(getClass().getResource("/study.xml").toURI()).getPath();
        // Four slots hold the fixed `--ddi` and `--pdf` pairs, and the caller's extra options are
        // copied in after them.
        String[] args = new String[extra.length + 4];
        args[0] = "--ddi";
        args[1] = ddi;
        args[2] = "--pdf";
        args[3] = pdf.getPath();
        System.arraycopy(extra, 0, args, 4, extra.length);
        Convert.main(args);
        assertTrue(pdf.length() > 0, "no PDF written");
        // Try-with-resources closes the PDF once its text has been extracted.
        try (PDDocument doc = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    @Test
    void convertsDdiToPdfWithTitleAndVariables() throws Exception {
        String text = convert();
        assertTrue(text.contains("Household Survey 2020"), text);
        assertTrue(text.contains("hhsize"), text);
        assertTrue(text.contains("Abstract"), text);
    }

    @Nested
    class StylesheetParameters {
        @Test
        void subsetAndMaxVarsLimitTheVariables() throws Exception {
            // Keeping only `V2` must drop `hhsize` and keep `income`.
            String subset = convert("--subsetVars", "V2");
            assertFalse(subset.contains("hhsize"), subset);
            assertTrue(subset.contains("income"), subset);
            // A limit of 1 keeps only the first variable, so `hhsize` stays and the income class
            // label disappears.
            String max = convert("--maxVars", "1");
            assertTrue(max.contains("hhsize"), max);
            assertFalse(max.contains("Income class"), max);
        }

        @Test
        void groupsAndLabelsFollowTheOptions() throws Exception {
            // With groups shown and French selected, both the group name and the French abstract
            // heading must appear.
            String text = convert("--showVariableGroups", "true", "--language-code", "fr");
            assertTrue(text.contains("Economy"), text);
            assertTrue(text.contains("Résumé"), text);
        }
    }

    @Nested
    class Options {
        @Test
        void parsedValuesAreReturned() throws Exception {
            ConvertUtil.parseArguments(new String[] { "--ddi", "a.xml", "--pdf", "b.pdf", "--maxVars", "5" });
            assertEquals("a.xml", ConvertUtil.getOption("ddi"));
            assertEquals("5", ConvertUtil.getOption("maxVars"));
            // An option that was never given reports false from `hasOption`.
            assertFalse(ConvertUtil.hasOption("subsetVars"));
        }

        @Test
        void ddiAndPdfAreRequiredUnlessHelp() throws Exception {
            // Each call lacks one of the two required options or carries an unknown one, and must
            // fail to parse.
            assertThrows(ParseException.class, () -> ConvertUtil.parseArguments(new String[] { "--ddi", "a.xml" }));
            assertThrows(ParseException.class, () -> ConvertUtil.parseArguments(new String[] { "--pdf", "b.pdf" }));
            assertThrows(ParseException.class, () -> ConvertUtil.parseArguments(new String[] { "--unknown", "x" }));
            // `--help` alone parses without the required options.
            ConvertUtil.parseArguments(new String[] { "--help" });
            assertTrue(ConvertUtil.hasOption("help"));
        }

        @Test
        void languageFallsBackToEnglishAndPicksTheFont() throws Exception {
            ConvertUtil.parseArguments(new String[] { "--ddi", "a", "--pdf", "b", "--language-code", "de" });
            // An unsupported language code is replaced by `en`, and leaving the option out also
            // gives `en`.
            assertEquals("en", ConvertUtil.getOption("language-code"));
            assertEquals("Times", ConvertUtil.getFontFamily());
            ConvertUtil.parseArguments(new String[] { "--ddi", "a", "--pdf", "b" });
            assertEquals("en", ConvertUtil.getOption("language-code"));
            ConvertUtil.parseArguments(new String[] { "--ddi", "a", "--pdf", "b", "--language-code", "ja" });
            assertEquals("ja", ConvertUtil.getOption("language-code"));
            // Japanese is kept as given, and a second font is added after `Times` in the font
            // family.
            assertEquals("Times, HanaMinA", ConvertUtil.getFontFamily());
        }
    }
}
