/*
 * Holds two predicates over arbitrary objects. IBAN_VALIDATOR applies the mod-97 IBAN checksum.
 * TAX_VALIDATOR applies a weighted checksum when the input has a PL prefix and looser format rules
 * otherwise. Null input fails both predicates.
 */
package com.valdador.plusocr.suncodeocr.domain;

import java.math.BigInteger;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validators {

    public static final Predicate<Object> IBAN_VALIDATOR = iban -> {
        if (iban == null) {
            return false;
        }
        // A String array passes only if it is non-empty and every element is a non-null valid
        // IBAN. Any other object is checked through its toString.
        if (iban instanceof String[]) {
            String[] ibanArray = (String[]) iban;
            if (ibanArray.length == 0) {
                return false;
            }
            for (String singleIban : ibanArray) {
                if (singleIban == null || !validateIban(singleIban)) {
                    return false;
                }
            }
            return true;
        }
        return validateIban(iban.toString());
    };

    private static boolean validateIban(String iban) {
        String trimmed = iban.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
        // After whitespace is removed and the text is uppercased, only letters and digits with a
        // length of 15 to 34 reach the checksum.
        if (!trimmed.matches("[A-Z0-9]+") || trimmed.length() < 15 || trimmed.length() > 34) {
            return false;
        }
        // The first four characters move to the end, and each letter becomes its two-digit value,
        // from A as 10 up to Z as 35, so GB becomes 1611. The resulting number is valid when it
        // leaves remainder 1 on division by 97.
        String rearranged = trimmed.substring(4) + trimmed.substring(0, 4);
        StringBuilder numericIban = new StringBuilder();
        for (char ch : rearranged.toCharArray()) {
            if (Character.isLetter(ch)) {
                numericIban.append((ch - 'A' + 10));
            } else {
                numericIban.append(ch);
            }
        }
        BigInteger ibanNumber = new BigInteger(numericIban.toString());
        return ibanNumber.mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    public static final Predicate<Object> TAX_VALIDATOR = taxId -> {
        if (taxId == null) {
            return false;
        }
        String input = taxId.toString().replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
        if (input.isEmpty()) {
            return false;
        }
        String countryCode = "";
        String number = input;
        // Any two leading letters are taken as a country code, so ABC123 splits into AB and C123.
        // Input that does not match keeps an empty code and stays whole.
        Pattern countryPattern = Pattern.compile("^([A-Z]{2})([A-Z0-9\\-]+)$");
        Matcher countryMatcher = countryPattern.matcher(input);
        if (countryMatcher.matches()) {
            countryCode = countryMatcher.group(1);
            number = countryMatcher.group(2);
        }
        number = number.replace("-", "");
        if (number.length() < 4) {
            return false;
        }
        // With a PL prefix, the result depends only on the checksum, and the general format rule
        // below is skipped.
        if ("PL".equals(countryCode)) {
            return validatePolishNIP(number);
        }
        // Without a country code, a purely numeric value of up to nine digits is rejected, so
        // 123-456 becomes 123456 and fails. Ten or more digits fall through to the general rule.
        if (countryCode.isEmpty() && number.matches("\\d{1,9}")) {
            return false;
        }
        return number.matches("[A-Z0-9]{4,20}");
    };

    private static boolean validatePolishNIP(String nip) {
        if (!nip.matches("\\d{10}")) {
            return false;
        }
        // Weights the first nine digits and compares the sum modulo 11 with the tenth digit. For
        // 123456789 the sum is 230 and 230 % 11 is 10, and a remainder of 10 fails whatever the
        // last digit is.
        int[] weights = {6, 5, 7, 2, 3, 4, 5, 6, 7};
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (nip.charAt(i) - '0') * weights[i];
        }
        int checkDigit = sum % 11;
        return checkDigit != 10 && checkDigit == (nip.charAt(9) - '0');
    }

    private Validators() {
    }
}
