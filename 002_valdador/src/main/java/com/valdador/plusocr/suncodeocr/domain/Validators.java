/*
 * Provides static Predicate<Object> validators for a not-future date, a KSeF number, IBANs and tax
 * ids, plus a helper that pulls a KSeF number out of free text. Each validator rejects null first,
 * logs the reason for any rejection at info level and returns false rather than throwing. The KSeF
 * and tax validators first run their input through the matching Formatters function. Both then
 * check a Polish NIP with the shared weighted mod-11 routine, and the KSeF validator also checks
 * the embedded date.
 */
package com.valdador.plusocr.suncodeocr.domain;

import java.math.BigInteger;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Validators {
    private static final Logger log = LoggerFactory.getLogger(Validators.class);

    /**
     * Used only to search free text: it matches case-insensitively after a "ksef", "ksef number"
     * or "numer ksef" label with an optional colon, and it allows whitespace around the hyphens;
     * the four groups are the 10-digit NIP, the 8-digit date, the 12 hex characters and the 2 hex
     * characters.
     */
    private static final Pattern KSEF_NUMBER_SEARCH_PATTERN =
        Pattern.compile("(?i)\\b(?:ksef(?:\\s+number)?|numer\\s+ksef)\\b\\s*:?\\s*(\\d{10})\\s*-\\s*(\\d{8})\\s*-\\s*([0-9a-f]{12})\\s*-\\s*([0-9a-f]{2})\\b");
    /**
     * Anchored form with no label and no whitespace, used to validate an already formatted number;
     * (?i) also lets lowercase hex through.
     */
    private static final Pattern KSEF_NUMBER_STRICT_PATTERN =
        Pattern.compile("(?i)^(\\d{10})-(\\d{8})-([0-9A-F]{12})-([0-9A-F]{2})$");

    /**
     * Accepts only Joda LocalDate values; a java.time.LocalDate or a String fails the instanceof
     * check and is rejected.
     */
    public static final Predicate<Object> NOT_FUTURE_DATE_VALIDATOR = value -> {
        if (value == null) {
            log.info("NOT_FUTURE_DATE_VALIDATOR -> Reject null input");
            return false;
        }
        if (!(value instanceof LocalDate)) {
            log.info("NOT_FUTURE_DATE_VALIDATOR -> Reject non-LocalDate input: {}", value.getClass().getName());
            return false;
        }
        LocalDate date = (LocalDate) value;
        // Compared with today's date in the default time zone, so today itself counts as valid.
        boolean isValid = !date.isAfter(LocalDate.now());
        if (!isValid) {
            log.info("NOT_FUTURE_DATE_VALIDATOR -> Reject future date: {}", date);
        }
        return isValid;
    };

    public static final Predicate<Object> KSEF_NUMBER_VALIDATOR = ksefNumber -> {
        if (ksefNumber == null) {
            log.info("KSEF_NUMBER_VALIDATOR -> Reject null input");
            return false;
        }

        // The raw value is first normalised by Formatters.KSEF_NUMBER_FORMATTER, and the strict
        // pattern is then applied to that result.
        String input = Formatters.KSEF_NUMBER_FORMATTER.apply(ksefNumber);
        if (StringUtils.isBlank(input)) {
            log.info("KSEF_NUMBER_VALIDATOR -> Reject empty input after cleaning");
            return false;
        }

        Matcher matcher = KSEF_NUMBER_STRICT_PATTERN.matcher(input);
        if (!matcher.matches()) {
            log.info("KSEF_NUMBER_VALIDATOR -> Reject input not matching expected format: {}", input);
            return false;
        }

        // Only the NIP and date groups are checked any further; the hex group and the final two
        // characters only have to fit the pattern.
        String nip = matcher.group(1);
        String invoiceDate = matcher.group(2);
        if (!validatePolishNIP(nip)) {
            log.info("KSEF_NUMBER_VALIDATOR -> Reject invalid NIP checksum: {}", nip);
            return false;
        }

        // BASIC_ISO_DATE parses yyyyMMdd, so an 8-digit group naming a day that does not exist in
        // its month fails here.
        if (!validateIsoDate(invoiceDate)) {
            log.info("KSEF_NUMBER_VALIDATOR -> Reject invalid invoice date (yyyyMMdd): {}", invoiceDate);
            return false;
        }

        return true;
    };

    public static final Predicate<Object> IBAN_VALIDATOR = iban -> {
        if (iban == null) {
            log.info("IBAN_VALIDATOR -> Reject null input");
            return false;
        }

        // For an array, every element must be a non-null, valid IBAN, and the first failure
        // rejects the whole array; an empty array is rejected rather than treated as vacuously
        // valid.
        if (iban instanceof String[]) {
            String[] ibanArray = (String[]) iban;
            if (ibanArray.length == 0) {
                log.info("IBAN_VALIDATOR -> Reject empty array input");
                return false;
            }

            for (String singleIban : ibanArray) {
                if (singleIban == null || !validateIban(singleIban)) {
                    log.info("IBAN_VALIDATOR -> Reject invalid IBAN in array: {}", singleIban);
                    return false;
                }
            }
            return true;
        }

        // Any other object is validated through its toString form.
        return validateIban(iban.toString());
    };

    /**
     * Whitespace is stripped and letters are uppercased before checking. The character check also
     * ensures that the later BigInteger parse sees only digits.
     */
    private static boolean validateIban(String iban) {
        String trimmed = iban.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
        if (!trimmed.matches("[A-Z0-9]+")) {
            log.info("IBAN_VALIDATOR -> Reject IBAN containing invalid characters: {}", trimmed);
            return false;
        }

        // Limits apply to the length after whitespace is removed: 15 to 34 characters inclusive.
        if (trimmed.length() < 15 || trimmed.length() > 34) {
            log.info("IBAN_VALIDATOR -> Reject IBAN with invalid length {}: {}", trimmed.length(), trimmed);
            return false;
        }

        // ISO 13616 mod-97 check: move the first four characters to the end and map letters to 10..35
        String rearranged = trimmed.substring(4) + trimmed.substring(0, 4);
        StringBuilder numericIban = new StringBuilder();
        for (char ch : rearranged.toCharArray()) {
            if (Character.isLetter(ch)) {
                // Each letter becomes its two-digit position plus 10, for example 'A' gives 10 and
                // 'P' gives 25.
                numericIban.append((ch - 'A') + 10);
            } else {
                numericIban.append(ch);
            }
        }
        BigInteger ibanNumber = new BigInteger(numericIban.toString());
        // A valid IBAN leaves remainder 1; any other remainder is rejected.
        boolean isValid = ibanNumber.mod(BigInteger.valueOf(97)).intValue() == 1;
        if (!isValid) {
            log.info("IBAN_VALIDATOR -> Reject IBAN with invalid checksum: {}", trimmed);
        }
        return isValid;
    }

    public static final Predicate<Object> TAX_VALIDATOR = taxId -> {
        if (taxId == null) {
            log.info("TAX_VALIDATOR -> Reject null input");
            return false;
        }

        // The value is passed through Formatters.TAX_FORMATTER, and the result must then consist
        // only of uppercase letters and digits.
        String input = Formatters.TAX_FORMATTER.apply(taxId);

        if (StringUtils.isBlank(input)) {
            log.info("TAX_VALIDATOR -> Reject empty input after cleaning");
            return false;
        }

        if (!input.matches("^[A-Z0-9]+$")) {
            log.info("TAX_VALIDATOR -> Reject input containing invalid characters (like colon): {}", input);
            return false;
        }

        String countryCode = "";
        String number = input;

        // Any input that starts with two letters followed by something else has those letters
        // taken as a country code, so "AB1234" splits into AB and 1234; otherwise the whole input
        // is the number and the country code stays empty.
        Pattern countryPattern = Pattern.compile("^([A-Z]{2})([A-Z0-9]+)$");
        Matcher countryMatcher = countryPattern.matcher(input);

        if (countryMatcher.matches()) {
            countryCode = countryMatcher.group(1);
            number = countryMatcher.group(2);
        }

        if (number.length() < 4) {
            log.info("TAX_VALIDATOR -> Reject number too short (less than 4 characters): {}", number.length());
            return false;
        }

        // A PL prefix means the remainder must be a 10-digit NIP with a valid checksum; no further
        // pattern checks apply.
        if ("PL".equals(countryCode)) {
            return validatePolishNIP(number);
        }

        // Without a country prefix, pure digit strings of up to nine digits are rejected. A
        // ten-digit number such as an unprefixed NIP passes on to the generic pattern and gets no
        // checksum check.
        if (countryCode.isEmpty() && number.matches("\\d{1,9}")) {
            log.info("TAX_VALIDATOR -> Reject simple numeric input without country code: {}", number);
            return false;
        }

        // The minimum of 4 was already enforced above, so in effect this caps the number at 20
        // letters or digits.
        if (!number.matches("[A-Z0-9]{4,20}")) {
            log.info("TAX_VALIDATOR -> Reject input not matching alphanumeric pattern: {}", number);
            return false;
        }

        return true;
    };

    /**
     * Returns null for blank text or when no labelled KSeF number is found; only the first match
     * is used.
     */
    public static String extractKsefNumber(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        Matcher matcher = KSEF_NUMBER_SEARCH_PATTERN.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String nip = matcher.group(1);
        String invoiceDate = matcher.group(2);
        // The hex part is uppercased, while the last two characters are kept exactly as found; the
        // parts are rejoined with plain hyphens and no spaces.
        String hex = matcher.group(3).toUpperCase(Locale.ROOT);
        String checksum = matcher.group(4);
        return nip + "-" + invoiceDate + "-" + hex + "-" + checksum;
    }

    private static boolean validatePolishNIP(String nip) {
        if (!nip.matches("\\d{10}")) {
            log.info("TAX_VALIDATOR -> Polish NIP validation failed: not exactly 10 digits");
            return false;
        }
        // Weighted sum of the first nine digits modulo 11 must equal the last digit
        int[] weights = {6, 5, 7, 2, 3, 4, 5, 6, 7};
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (nip.charAt(i) - '0') * weights[i];
        }
        // Example: digits 000000001 give a sum of 7, so "0000000017" is valid; digits 123456789
        // give a sum of 230, which leaves remainder 10, and that is always rejected.
        int checkDigit = sum % 11;
        boolean isValid = (checkDigit != 10) && (checkDigit == nip.charAt(9) - '0');
        if (!isValid) {
            log.info("TAX_VALIDATOR -> Polish NIP validation failed: invalid checksum");
        }
        return isValid;
    }

    /**
     * Returns false for null input or when parsing throws, so callers never see the exception.
     */
    private static boolean validateIsoDate(String isoDate) {
        if (isoDate == null) {
            return false;
        }

        try {
            java.time.LocalDate.parse(isoDate, DateTimeFormatter.BASIC_ISO_DATE);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /**
     * Private constructor: the class only holds static members.
     */
    private Validators() {}
}
