/*
 * Endpoint that lists document classes whose name contains the query, ignoring case, sorted by
 * name and cut to one page. The page of DocumentClass entities is then converted into DocClassInfo
 * objects, keeping the total of all matches. The controller is transactional, so the whole
 * request, conversion included, runs in one transaction.
 */
package com.valdador.plusocr.servlets;

import com.valdador.plusocr.dto.DocClassInfo;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteriaExecutor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Transactional
@Controller
@RequestMapping("/doc")
public class DocumentController {
	@Autowired
	private DocumentClassService documentClassService;
	@Autowired
	HibernateCriteriaExecutor hibernateCriteriaExecutor;

	@RequestMapping(value = "docClassList", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<DocClassInfo> getDocumentClassList(@RequestParam String query, @RequestParam Integer start,
			@RequestParam Integer limit) {

		// StringUtils.containsIgnoreCase returns false for a null name, so such classes are
		// dropped before the sort. Sorting by name gives paging a fixed order.
		List<DocumentClass> documentClasses = documentClassService.getAll().stream()
				.filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
				.sorted(Comparator.comparing(DocumentClass::getName)).collect(Collectors.toList());

		CountedResult<DocumentClass> result = new CountedResult<>();
		// A start equal to the match count gives an empty sublist, and a larger start takes the
		// else branch. For example, 7 matches with start 5 and limit 5 give items 5 and 6.
		if (documentClasses.size() >= start)
			result.setData(documentClasses.subList(start,
					Integer.min(start + limit, documentClasses.size())));
		else
			result.setData(Collections.emptyList());
		// The total counts every match, not just the returned page.
		result.setTotal(documentClasses.size());
		return convertDocClassToDto(result);
	}

	/**
	 * Maps each entity through the DocClassInfo constructor and carries the total over unchanged.
	 */
	private CountedResult<DocClassInfo> convertDocClassToDto(CountedResult<DocumentClass> documentClasses) {
		List<DocClassInfo> data = documentClasses.getData().stream().map(DocClassInfo::new)
				.collect(Collectors.toList());
		return new CountedResult<>(documentClasses.getTotal(), data);
	}

}
