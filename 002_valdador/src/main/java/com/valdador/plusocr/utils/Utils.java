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
    public static <T1,T2> Map<T1, T2> createMap(T1[] array1, T2[] array2) {
        // Unequal lengths throw IllegalArgumentException.
        Assert.isTrue(array1.length == array2.length, MessageFormat.format("Arrays {0} and {1} are not equal", Arrays.toString(array1), Arrays.toString(array2)));
        return IntStream.range(0, array1.length)
                .boxed()
                .collect(HashMap::new, (m, i) -> m.put(array1[i], array2[i]), Map::putAll);
    }

    public static int getNumberOfPages(String pathToPdf) {
        File f = new File(pathToPdf);
        try (PDDocument document = Loader.loadPDF(f)) {
            return document.getNumberOfPages();
        } catch (IOException e) {
            // An unreadable or missing file yields 0 rather than an exception.
            return 0;
        }
    }

    private Utils() {
    }
}
