/*
 * Static helpers that pair two equal-length arrays into a HashMap and count the pages of a PDF
 * file with PDFBox.
 */
package com.valdador.plusocr.utils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.springframework.util.Assert;

public class Utils {

    /**
     * Keys and values are paired by index, and a duplicate key keeps the last value: keys
     * ["a","a"] with values ["1","2"] give {a=2}. Arrays of different lengths fail Assert.isTrue
     * with an IllegalArgumentException.
     */
    public static <T1, T2> Map<T1, T2> createMap(T1[] keys, T2[] values) {
        Assert.isTrue(keys.length == values.length, MessageFormat.format("Arrays {0} and {1} are not equal", Arrays.toString(keys), Arrays.toString(values)));
        return IntStream.range(0, keys.length)
                .boxed()
                .collect(HashMap::new, (m, i) -> m.put(keys[i], values[i]), HashMap::putAll);
    }

    /**
     * Returns 0 when the file cannot be loaded, so callers cannot tell a load failure from a
     * document with no pages. The document is closed by try-with-resources.
     */
    public static int getNumberOfPages(String fullPath) {

        File file = new File(fullPath);
        try (PDDocument document = PDDocument.load(file)) {
            return document.getNumberOfPages();

        } catch (IOException e) {
            return 0;
        }
    }

    private Utils() {
    }
}
