/*
 * Static helpers: one pairs two arrays into a map and one counts the pages of a PDF file with
 * PDFBox.
 */
package com.valdador.plusocr.utils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.springframework.util.Assert;

public class Utils {
    public static <T1,T2> Map<T1, T2> createMap(T1[] keys, T2[] values) {
        // Spring's Assert throws IllegalArgumentException when the lengths differ, and the message
        // includes both arrays.
        Assert.isTrue(keys.length == values.length, MessageFormat.format("Arrays {0} and {1} are not equal", Arrays.toString(keys), Arrays.toString(values)));
        // Index i maps keys[i] to values[i] in a HashMap. A repeated key keeps its last value, so
        // keys [a, a] with values [1, 2] give {a=2}.
        return IntStream.range(0, keys.length)
                .boxed()
                .collect(HashMap::new, (m, i) -> m.put(keys[i], values[i]), Map::putAll);
    }

    public static int getNumberOfPages(String pathToPdf) {
        File file = new File(pathToPdf);
        // Try-with-resources closes the loaded document after the page count has been read.
        try (PDDocument document = Loader.loadPDF(file)) {
            return document.getNumberOfPages();
        } catch (IOException e) {
            // A missing or unreadable file yields 0, so callers cannot tell it apart from a
            // document with no pages.
            return 0;
        }
    }

    private Utils() {
    }
}
