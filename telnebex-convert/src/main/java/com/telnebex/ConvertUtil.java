/*
 * Holds the command-line definition and the parsed result in static state shared by the whole
 * program. A static block registers the options once. parseArguments must run before hasOption,
 * getOption or getFontFamily, which all read the stored parse result. Convert reads the options
 * field directly to turn command-line values into stylesheet parameters.
 */
package com.telnebex;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class ConvertUtil {
    private static CommandLineParser parser = new PosixParser();
    /**
     * Convert reads this directly to forward every defined option to the stylesheet.
     */
    protected static Options options = new Options();
    /**
     * This stays null until parseArguments runs, and the lookup methods depend on it.
     */
    private static CommandLine line;
    /**
     * These are the only accepted language codes; getOption maps anything else to "en".
     */
    private static String[] languages = new String[] { "en", "es", "fr", "ja", "nn", "no", "ru" };
    /**
     * Languages missing from this map fall back to plain "Times".
     */
    private static Map<String, String> fontFamily = new HashMap<String, String>();
    static {
        fontFamily.put("ja", "Times, HanaMinA");
        fontFamily.put("ru", "Times, DroidSans");

        // OptionBuilder keeps state between calls, and create() uses it and then resets it, so
        // each withLongOpt through create sequence must finish before the next one starts.
        OptionBuilder.withLongOpt("subsetGroups");
        OptionBuilder.withDescription("the subset of groups.");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("subsetVars");
        OptionBuilder.withDescription("the subset of variables.");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("numberOfGroups");
        OptionBuilder.withDescription("the number of groups");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("numberOfVars");
        OptionBuilder.withDescription("the number of variables");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("allowHTML");
        OptionBuilder.withDescription("is HTML allowed?");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("maxVars");
        OptionBuilder.withDescription("the max number of vars");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("showVariableGroups");
        OptionBuilder.withDescription("show variable groups");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("ddi");
        OptionBuilder.withDescription("specify a ddi file");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("pdf");
        OptionBuilder.withDescription("specify a pdf file name as output.");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

        // Without hasArg, help is a bare flag.
        OptionBuilder.withLongOpt("help");
        OptionBuilder.withDescription("print help menu.");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("language-code");
        OptionBuilder.withDescription("specify language code, the default is en");
        OptionBuilder.hasArg();
        options.addOption(OptionBuilder.create());

    }

    public static void parseArguments(String[] args) throws ParseException {
        line = parser.parse(options, args);
        // ddi and pdf are both required unless help is given. For example, "--ddi a.xml" alone
        // throws, while "--help" alone passes.
        if (!hasOption("help") && !(hasOption("ddi") && hasOption("pdf"))) {
            throw new ParseException("arguments have to include ddi and pdf files.");
        }
    }

    public static boolean hasOption(String argument) {
        return line.hasOption(argument);
    }

    public static String getOption(String argument) {
        String value = line.getOptionValue(argument);
        // A missing value is null, which is not in the list, so an absent language-code also
        // returns "en". An unsupported code such as "de" does the same.
        if ("language-code".equalsIgnoreCase(argument) && !Arrays.asList(languages).contains(value)) {
            return "en";
        }
        // Options other than language-code return their raw value, or null when absent.
        return value;
    }

    public static void printHelp() {
        HelpFormatter formatter = new HelpFormatter();
        // "posix" appears as the command name in the printed usage line.
        formatter.printHelp("posix", options);
    }

    public static String getFontFamily() {
        // Example: "--language-code ja" gives "Times, HanaMinA". "fr" is accepted but not in the
        // map, so it gives "Times".
        String language = getOption("language-code");
        if (fontFamily.containsKey(language)) {
            return fontFamily.get(language);
        }
        return "Times";
    }
}
