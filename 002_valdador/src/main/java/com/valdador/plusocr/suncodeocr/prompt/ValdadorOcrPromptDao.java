/*
 * Extends the editable DAO for prompt entities with a lookup by prompt key.
 */
package com.valdador.plusocr.suncodeocr.prompt;

import com.valdador.pwfl.support.EditableDao;

public interface ValdadorOcrPromptDao extends EditableDao<ValdadorOcrPromptEntity, Long> {

    ValdadorOcrPromptEntity findByPromptKey(String promptKey);

}
