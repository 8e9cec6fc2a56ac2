/*
 * Implements the prompt-key lookup as a Hibernate criteria query on ValdadorOcrPromptEntity. It
 * relies on the inherited findOne to run the query and return the matching entity.
 */
package com.valdador.plusocr.suncodeocr.prompt;

import com.valdador.pwfl.support.HibernateEditableDao;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import org.springframework.stereotype.Repository;

@Repository
public class ValdadorOcrPromptDaoImpl extends HibernateEditableDao<ValdadorOcrPromptEntity, Long> implements ValdadorOcrPromptDao {

    @Override
    public ValdadorOcrPromptEntity findByPromptKey(String promptKey) {
        HibernateCriteria<ValdadorOcrPromptEntity> criteria = HibernateCriteria.forClass(ValdadorOcrPromptEntity.class);
        // The string must match the entity's promptKey property name, not the prompt_key column,
        // because criteria restrictions use property names.
        criteria.add(Restrictions.eq("promptKey", promptKey));

        return findOne(criteria);
    }
}
