/*
 * Generic contract for OCR data records of type T: lookup by numeric id or process id, save,
 * update, delete, age and flag queries, and flag setters.
 */
package com.valdador.plusocr.common;

import java.util.Date;
import java.util.List;

public interface BaseOcrDataService<T> {

    void update(T data);

    T get(Long id);

    T get(String processId);

    void save(T data);

    void delete(Long id);

    List<T> getUnprocessed();

    List<T> getOlderThan(Date date);

    List<T> getUndeleted();

    void setProcessed(T data, boolean value);

    void setDeleted(T data, boolean value);
}
