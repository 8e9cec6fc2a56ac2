/*
 * DAO contract for DocsWaitingForOCR entities keyed by Long ids.
 */
package com.valdador.client.services;

import com.valdador.client.invoicedata.DocsWaitingForOCR;
import com.valdador.pwfl.support.EditableDao;

public interface DocsWaitingForOCRDao extends EditableDao<DocsWaitingForOCR, Long> {

}
