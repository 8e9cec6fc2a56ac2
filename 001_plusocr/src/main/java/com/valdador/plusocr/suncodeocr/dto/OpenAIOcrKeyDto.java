/*
 * Value holder made through a Lombok builder that keeps the builder for copies; only pattern can
 * be set afterwards, and Jackson leaves name, targetType and descriptionKey out.
 */
package com.valdador.plusocr.suncodeocr.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.pwfl.core.type.Type;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder(toBuilder = true)
@Getter
public class OpenAIOcrKeyDto {

	private String id;
	@JsonIgnore
	private String name;
	private String type;
	private String format;
	private List<String> enumValues;
	@Setter
	private String pattern;
	@JsonIgnore
	private Type targetType;
	private String tableName;
	@JsonIgnore
	private String descriptionKey;
	
}
