/*
 * Builder-made holder that pairs a raw JSON string with header fields and with string-keyed lists
 * of rows.
 */
package com.valdador.plusocr.suncodeocr.dto;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class StructuredJsonData {
	
	private String jsonRaw;
	private Map<String, String> headerFields;
	private Map<String, List<Map<String, Object>>> tables;

}
