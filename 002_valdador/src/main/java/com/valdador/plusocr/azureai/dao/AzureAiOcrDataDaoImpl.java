/*
 * Spring repository that supplies the AzureAiOcrDataDao operations from the Hibernate editable DAO
 * base and adds nothing of its own.
 */
package com.valdador.plusocr.azureai.dao;

import com.valdador.plusocr.azureai.domain.AzureAiOcrData;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class AzureAiOcrDataDaoImpl extends HibernateEditableDao<AzureAiOcrData, Long> implements AzureAiOcrDataDao {
}
