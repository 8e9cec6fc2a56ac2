/*
 * Service contract to delete and save PositionRow records and to list them by their parent data
 * id.
 */
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.PositionRow;

import java.util.List;

public interface PositionRowService {

	public void delete(Long id);

	public List<PositionRow> getByDataId(Long dataId);

	public void save(PositionRow pr);

}
