/*
 * Transactional service for PositionRow records that delegates to PositionRowDao. It uses
 * OcrDataService only to turn a data id into the OcrData entity that rows reference.
 */
package com.valdador.plusocr.services;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plusocr.domain.PositionRow;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(PositionRowService.class)
public class PositionRowServiceImpl implements PositionRowService {
	@Autowired
	private PositionRowDao positionRowDao;

	@Autowired
	private OcrDataService ocrDataService;

	@Override
	public void delete(Long id) {
		positionRowDao.delete(positionRowDao.get(id));
	}

	@Override
	public List<PositionRow> getByDataId(Long dataId) {
		// Rows are matched on their data association rather than on a raw id, so the id is first
		// resolved to the OcrData entity.
		return positionRowDao.findByProperty("data", ocrDataService.get(dataId), 0, Integer.MAX_VALUE);
	}

	@Override
	public void save(PositionRow pr) {
		positionRowDao.save(pr);
	}

}
