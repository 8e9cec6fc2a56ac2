/*
 * Parses free-form date text, including Polish and Lithuanian month names, into a Joda LocalDate.
 * Input that contains letters is normalized first: accents are stripped, the text is lowercased,
 * digits and letters are split apart, punctuation and one- or two-character non-digit tokens are
 * blanked, filler words are removed, and the first month stem found is replaced with the English
 * month name. The cleaned string goes to the dateparser library's DateParser, and the resulting
 * Date is converted to a LocalDate. The month pattern maps are built once in the static
 * initializer and are only read afterwards.
 */
package com.valdador.plusocr.utils;

import com.github.sisyphsu.dateparser.DateParser;

import java.time.Month;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CustomDateParser {

    /**
     * EnumMap iterates in Month order, so translateMonth tests January first, and the first month
     * whose stem occurs anywhere in the text wins.
     */
    private static final Map<Month, Pattern> POLISH_MONTHS_PATTERNS;
    private static final Map<Month, Pattern> LITHUANIAN_MONTHS_PATTERNS;
    /**
     * An alternation of the quoted words "men" and "roku". replaceAll removes them as substrings,
     * including inside longer words, not only as whole words.
     */
    private static final String REMOVABLE_SYMBOLS_REGEX;

    static {
        POLISH_MONTHS_PATTERNS = new EnumMap<>(Month.class);
        POLISH_MONTHS_PATTERNS.put(Month.JANUARY, createPattern("sty"));
        POLISH_MONTHS_PATTERNS.put(Month.FEBRUARY, createPattern("lut"));
        POLISH_MONTHS_PATTERNS.put(Month.MARCH, createPattern("mar"));
        POLISH_MONTHS_PATTERNS.put(Month.APRIL, createPattern("kwi"));
        POLISH_MONTHS_PATTERNS.put(Month.MAY, createPattern("maj"));
        POLISH_MONTHS_PATTERNS.put(Month.JUNE, createPattern("cze"));
        POLISH_MONTHS_PATTERNS.put(Month.JULY, createPattern("lip"));
        POLISH_MONTHS_PATTERNS.put(Month.AUGUST, createPattern("sie"));
        POLISH_MONTHS_PATTERNS.put(Month.SEPTEMBER, createPattern("wrz"));
        POLISH_MONTHS_PATTERNS.put(Month.OCTOBER, createPattern("paz"));
        POLISH_MONTHS_PATTERNS.put(Month.NOVEMBER, createPattern("lis"));
        POLISH_MONTHS_PATTERNS.put(Month.DECEMBER, createPattern("gru"));

        LITHUANIAN_MONTHS_PATTERNS = new EnumMap<>(Month.class);
        LITHUANIAN_MONTHS_PATTERNS.put(Month.JANUARY, createPattern("sau"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.FEBRUARY, createPattern("vas"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.MARCH, createPattern("kov"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.APRIL, createPattern("bal"));
        // A month with several stems gets one alternation, here "geg[a-z]*|gerg[a-z]*".
        LITHUANIAN_MONTHS_PATTERNS.put(Month.MAY, createPattern("geg", "gerg"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.JUNE, createPattern("bir"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.JULY, createPattern("lie"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.AUGUST, createPattern("rgp", "rugp"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.SEPTEMBER, createPattern("rgs", "rugs"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.OCTOBER, createPattern("spa"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.NOVEMBER, createPattern("lap"));
        LITHUANIAN_MONTHS_PATTERNS.put(Month.DECEMBER, createPattern("grd", "gruod"));

        List<String> removableSymbols = Arrays.asList("men", "roku");
        REMOVABLE_SYMBOLS_REGEX = removableSymbols.stream().map(Pattern::quote).collect(Collectors.joining("|"));
    }

    /**
     * A single parser instance is built once and shared by every call.
     */
    private static final DateParser parser = DateParser.newBuilder().build();
    /**
     * Matches the zero-width positions between a digit and a lowercase letter, so "5maja" becomes
     * "5 maja". It only sees a-z, which is why it runs after lowercasing.
     */
    private static final String DIGIT_LETTER_SEPARATOR_PATTERN = "(?<=\\d)(?=[a-z])|(?<=[a-z])(?=\\d)";
    private static final String SPECIAL_CHARACTERS_PATTERN = "[^A-Za-z0-9]";
    /**
     * Blanks one- or two-character non-digit tokens between word boundaries, such as the "r" left
     * over from "r." once punctuation has been removed.
     */
    private static final String SHORT_WORDS_PATTERN = "\\b\\D{1,2}\\b";

    /**
     * A null input makes stripAccents return null, so the matches call throws a
     * NullPointerException. Purely numeric input such as "2021-05-05" skips normalization and is
     * only trimmed. Worked example: "5 maja 2021 r." becomes "5 maja 2021 r " after the
     * punctuation step, then loses "r", then "maja" matches the May stem, giving "5 MAY 2021".
     */
    public static LocalDate parseDate(final String input) {

        String normalizedValue = StringUtils.stripAccents(input);
        if (normalizedValue.matches(".*[a-zA-Z].*")) {
            normalizedValue = normalizedValue.toLowerCase(Locale.ROOT);
            normalizedValue = normalizedValue.replaceAll(DIGIT_LETTER_SEPARATOR_PATTERN, " ");
            normalizedValue = normalizedValue.replaceAll(SPECIAL_CHARACTERS_PATTERN, " ");
            normalizedValue = normalizedValue.replaceAll(SHORT_WORDS_PATTERN, " ");
            normalizedValue = normalizedValue.replaceAll(REMOVABLE_SYMBOLS_REGEX, "");
            normalizedValue = translateMonth(normalizedValue);
        }

        normalizedValue = normalizedValue.trim();

        Date parsedDate = parser.parseDate(normalizedValue);
        // The Date is read through a Joda DateTime in the default time zone before the calendar
        // day is taken, so the zone decides which day is returned.
        return new LocalDate(new DateTime(parsedDate).toLocalDate());
    }

    /**
     * Appends "[a-z]*" to each stem so the whole inflected word is replaced; for example, "lip"
     * matches all of "lipca".
     */
    private static Pattern createPattern(String... patterns) {
        String regexPattern = Arrays.stream(patterns)
                .map(pattern -> pattern + "[a-z]*")
                .collect(Collectors.joining("|"));

        return Pattern.compile(regexPattern);
    }

    /**
     * Polish stems are tried before Lithuanian ones, and the Lithuanian map is used only when no
     * Polish stem matched. Only the first matching month is replaced, at every place it occurs.
     * Input with no match is returned unchanged.
     */
    private static String translateMonth(final String input) {

        for (Map.Entry<Month, Pattern> entry : POLISH_MONTHS_PATTERNS.entrySet()) {
            Month month = entry.getKey();
            Pattern pattern = entry.getValue();

            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.replaceAll(month.name());
            }
        }

        for (Map.Entry<Month, Pattern> entry : LITHUANIAN_MONTHS_PATTERNS.entrySet()) {
            Month month = entry.getKey();
            Pattern pattern = entry.getValue();

            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.replaceAll(month.name());
            }
        }

        return input;
    }
    private CustomDateParser() {
    }
}
