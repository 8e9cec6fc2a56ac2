/*
 * DAO contract for OCRdata entities keyed by Long ids.
 */
package com.valdador.client.services;

import com.valdador.client.invoicedata.OCRdata;
import com.valdador.pwfl.support.EditableDao;

public interface OCRDataDao extends EditableDao<OCRdata, Long> {

}
