/*
 * Controller that returns a filtered, paged list of OCR configuration names. Each name is wrapped
 * as a one-entry map under "name", and the result carries the total number of matches.
 */
package com.valdador.plusocr.servlets;

import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/configurations")
public class ConfigurationController {

	@Autowired
	private OcrConfigurationService ocrConfigurationService;

	@ResponseBody
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public CountedResult<Map<String, String>> getConfigurationList(@RequestParam String query,
			@RequestParam Integer start, @RequestParam Integer limit) {
		// Matching is a case-insensitive substring test done by lowercasing both sides, so an
		// empty query keeps every name.
		List<Map<String, String>> configurations = ocrConfigurationService.getConfigurationList().stream()
				.filter(name -> name.toLowerCase().contains(query.toLowerCase()))
				.map(name -> Collections.singletonMap("name", name))
				.collect(Collectors.toList());
		// Both indexes are clamped to the list size, so a start past the filtered count gives an
		// empty page. For example, start 10, limit 5 and 12 matches give items 10 and 11.
		List<Map<String, String>> page = configurations.subList(Math.min(start, configurations.size()),
				Math.min(configurations.size(), start + limit));

		// The total is the filtered count, not the page size, so a client can work out how many
		// pages exist.
		return new CountedResult<>(configurations.size(), page);
	}
}
