/*
 * Spring MVC controller under the alphamoon path with one GET endpoint, /processes. It fetches the
 * process list from AlphamoonService and returns it in the response body wrapped in a
 * CountedResult together with its size.
 */
package com.valdador.plusocr.alphamoon.servlets;

import com.valdador.plusocr.alphamoon.dto.AlphamoonProcessDto;
import com.valdador.plusocr.alphamoon.rest.AlphamoonService;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("alphamoon")
public class AlphamoonController {
	private final AlphamoonService alphamoonService;

	/**
	 * Constructor injection lets the field be final, so it is set once when the bean is created.
	 */
	@Autowired
	public AlphamoonController(final AlphamoonService alphamoonService) {
		this.alphamoonService = alphamoonService;
	}

	@RequestMapping(value = "/processes", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<AlphamoonProcessDto> getProcesses() {
		final List<AlphamoonProcessDto> processes = this.alphamoonService.getProcesses();
		// The count is the size of this same list, so it always equals the number of items
		// returned rather than a total taken from a separate query.
		return new CountedResult<>(processes.size(), processes);
	}
}
