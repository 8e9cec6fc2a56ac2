package standin.services;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Part of the outside-service stand-ins: the text of an uploaded document and the plain text conventions the three
 * stand-ins read from it instead of recognising a document as the real services do.
 * <ul>
 * <li>Text: a file that starts with {@code %PDF-} is read with PDFBox 3, one text per page; any other file is its
 * bytes as UTF-8 (one page).</li>
 * <li>Field line: {@code Name: value} on a line of its own. The name is letters, digits, {@code _} and {@code .};
 * the first line of a name counts; an empty value counts as absent. Which names a service reads is in its class.</li>
 * <li>Item line, the same for all three services:
 * {@code Pozycja: name; quantity; unit; unit price; net amount; VAT rate; gross amount; VAT amount[; product code]}.
 * A cell may be left empty.</li>
 * <li>Numbers: spaces and {@code %} are dropped; the last {@code ,} or {@code .} is the decimal separator.
 * Dates: {@code yyyy-MM-dd}, {@code dd.MM.yyyy}, {@code dd-MM-yyyy} or {@code dd/MM/yyyy}.</li>
 * </ul>
 */
final class DocumentText {

    static final String ITEM = "Pozycja";
    static final int ITEM_CELLS = 9;

    private static final Pattern LINE = Pattern.compile("\\s*([\\p{L}\\p{N}_.]+)\\s*:\\s*(.*?)\\s*");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final List<DateTimeFormatter> DATES = Arrays.asList(
            DateTimeFormatter.ofPattern("uuuu-MM-dd"), DateTimeFormatter.ofPattern("dd.MM.uuuu"),
            DateTimeFormatter.ofPattern("dd-MM-uuuu"), DateTimeFormatter.ofPattern("dd/MM/uuuu"));

    /** The text of each page. */
    final List<String> pages;
    /** All pages joined with a line break. */
    final String content;
    private final Map<String, List<String>> lines = new LinkedHashMap<>();

    private DocumentText(List<String> pages) {
        this.pages = pages;
        this.content = String.join("\n", pages);
        for (String line : content.split("\\R")) {
            Matcher m = LINE.matcher(line);
            if (m.matches() && !m.group(2).isEmpty()) {
                lines.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(m.group(2));
            }
        }
    }

    static DocumentText read(byte[] bytes) {
        if (bytes.length < 5 || !new String(bytes, 0, 5, java.nio.charset.StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return of(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
        }
        try (PDDocument pdf = Loader.loadPDF(bytes)) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            List<String> pages = new ArrayList<>();
            for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                pages.add(stripper.getText(pdf).strip());
            }
            return new DocumentText(pages);
        } catch (IOException e) {
            throw new UncheckedIOException("not a readable PDF: " + e.getMessage(), e);
        }
    }

    static DocumentText of(String text) {
        return new DocumentText(List.of(text));
    }

    /** The value of the first {@code name: value} line, or null. */
    String value(String name) {
        List<String> values = lines.get(name);
        return values == null ? null : values.get(0);
    }

    /** The values of every {@code name: value} line, in text order. */
    List<String> values(String name) {
        return lines.getOrDefault(name, List.of());
    }

    /** The item lines, each split into {@link #ITEM_CELLS} cells (null where empty or missing). */
    List<String[]> items() {
        List<String[]> items = new ArrayList<>();
        for (String line : values(ITEM)) {
            items.add(cells(line, ITEM_CELLS));
        }
        return items;
    }

    /** Splits a {@code ;}-separated value into trimmed cells, null where empty; at least {@code size} cells. */
    static String[] cells(String value, int size) {
        String[] parts = value.split(";", -1);
        String[] cells = new String[Math.max(size, parts.length)];
        for (int i = 0; i < parts.length; i++) {
            String cell = parts[i].strip();
            cells[i] = cell.isEmpty() ? null : cell;
        }
        return cells;
    }

    static Double number(String text) {
        if (text == null) {
            return null;
        }
        String t = text.replaceAll("[\\s\\u00A0%]", "");
        int separator = Math.max(t.lastIndexOf(','), t.lastIndexOf('.'));
        if (separator >= 0) {
            t = t.substring(0, separator).replaceAll("[.,]", "") + "." + t.substring(separator + 1);
        }
        return NUMBER.matcher(t).matches() ? Double.valueOf(t) : null;
    }

    /** The date as {@code yyyy-MM-dd}, or null when it is in none of the accepted forms. */
    static String isoDate(String text) {
        if (text == null) {
            return null;
        }
        for (DateTimeFormatter format : DATES) {
            try {
                return LocalDate.parse(text.strip(), format).toString();
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
