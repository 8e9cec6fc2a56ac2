/*
 * Serves the /api/valdadorOcr endpoints: model ids, a searchable and paged list of OCR keys, and
 * document classification. The key list is built from the ValdadorOcrKey enum first and then from
 * OpenAIOcrKey.basicFields. Each entry becomes a map with key, type and description and is
 * filtered by the query, and one page of the combined list is returned with its total size.
 * Classification creates requests for the given files and waits for their results. It then adds
 * the already processed rows for the same file ids and returns the resulting table as JSON.
 */
package com.valdador.plusocr.suncodeocr.controller;

import static java.lang.Math.min;
import static org.apache.commons.lang3.StringUtils.containsIgnoreCase;
import static org.apache.commons.lang3.StringUtils.isBlank;

import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.plusocr.suncodeocr.db.service.ClassificationDataService;
import com.valdador.plusocr.suncodeocr.domain.OcrKey;
import com.valdador.plusocr.suncodeocr.domain.OpenAIOcrKey;
import com.valdador.plusocr.suncodeocr.domain.ValdadorOcrKey;
import com.valdador.plusocr.suncodeocr.domain.ValdadorOcrModel;
import com.valdador.plusocr.suncodeocr.dto.ClassifyDocumentsRequestDto;
import com.valdador.plusocr.suncodeocr.dto.OpenAIOcrKeyDto;
import com.valdador.plusocr.suncodeocr.service.ClassificationService;
import com.valdador.pwfl.core.data.TableStore;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/valdadorOcr")
public class ValdadorOcrController {

	private static final Logger log = LoggerFactory.getLogger(ValdadorOcrController.class);

	/**
	 * Resolved on the first call of the static OpenAI key mapping, then reused by every later call
	 * and every controller instance.
	 */
	private static Translator translator;

	@Autowired
	private ClassificationService classificationService;

	@Autowired
	private ClassificationDataService classificationDataService;

	@ResponseBody
	@RequestMapping(value = "models", method = RequestMethod.GET)
	public List<String> getValdadorOcrModels() {
		// Each model contributes its id, in the order ValdadorOcrModel.stream() yields them.
		return ValdadorOcrModel.stream()
				.map(ValdadorOcrModel::getId)
				.collect(Collectors.toList());
	}

	@ResponseBody
	@RequestMapping(value = "keys", method = RequestMethod.GET)
	public CountedResult<Map<String, String>> getValdadorOcrFormKeys(@RequestParam String query,
																		 @RequestParam int start, @RequestParam int limit) {
			// Valdador keys match when the query occurs in the key or the description, ignoring
			// case.
			List<Map<String, String>> data = getOcrKeyList(key -> containsIgnoreCase(key.getKey(), query)
								|| containsIgnoreCase(key.getDescription(), query),
						ValdadorOcrKey.class);

			// Each OpenAI basic field is turned into the three-entry map before filtering, so the
			// query is tested against the translated description rather than the raw description
			// key.
			List<Map<String, String>> openAiOcrKeys = OpenAIOcrKey.basicFields.stream()
					.map(ValdadorOcrController::mapToOcrKey)
					.filter(map -> filterOpenAiOcrKeys(map, query))
					.collect(Collectors.toList());

			// Valdador keys come first and OpenAI keys follow. Paging runs over this combined list.
			data.addAll(openAiOcrKeys);
		return getMapCountedResult(data, start, limit);
	}

	/**
	 * A null, empty or whitespace-only query keeps every OpenAI key; otherwise the key or
	 * description must contain it, ignoring case.
	 */
	private boolean filterOpenAiOcrKeys(Map<String, String> map, String query) {
		return isBlank(query)
				|| containsIgnoreCase(map.get("key"), query)
				|| containsIgnoreCase(map.get("description"), query);
	}

	@ResponseBody
	@RequestMapping(value = "/classification/data", method = RequestMethod.POST)
	public String getClassificationData(@RequestBody ClassifyDocumentsRequestDto classifyDocumentsRequestDto)
			throws InterruptedException, IOException {
		List<Long> fileIds = classifyDocumentsRequestDto.getFileId();
		String configurationId = classifyDocumentsRequestDto.getConfigurationId();
		// Requests are created first so their ids can be handed to processByRequestIds below.
		final List<String> requestIds = classificationService.createRequests(configurationId, fileIds, false);
		// Read before processing starts, so it holds only rows processed up to this point; results
		// of this call's requests reach the table only through newClassificationData.
		final List<ClassificationData> existingClassificationData = classificationDataService.findProcessedByFileId(fileIds);
		// Blocks until processByRequestIds returns; an interruption during the wait surfaces to
		// the caller as InterruptedException.
		List<ClassificationData> newClassificationData = classificationService.processByRequestIds(requestIds, 60_000L, 3_000L);

		// New results come ahead of the existing rows in the list given to createTableStore.
		TableStore tableStore = classificationService.createTableStore(
				fileIds,
				Stream.concat(newClassificationData.stream(), existingClassificationData.stream())
						.collect(Collectors.toList()));
		return tableStore.toJson();
	}

	/**
	 * Streams the constants of clazz through OcrKey.stream, keeps those the predicate accepts and
	 * maps each to the key/type/description form; the caller then appends the OpenAI keys to this
	 * list.
	 */
	private <T extends Enum<T> & OcrKey> List<Map<String, String>> getOcrKeyList(Predicate<T> queryFilter, Class<T> clazz) {
		return OcrKey.stream(clazz)
				.filter(queryFilter)
				.map(this::mapToOcrKey)
				.collect(Collectors.toList());
	}

	/**
	 * LinkedHashMap keeps insertion order, so every entry serializes as key, type, description;
	 * type is the upper-cased enum constant name.
	 */
	private Map<String,String> mapToOcrKey(OcrKey key) {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("key", key.getKey());
		map.put("type", key.getType().name().toUpperCase());
		map.put("description", key.getDescription());
		return map;
	}

	/**
	 * Same map layout for OpenAI keys: the field name becomes the key, and the description is the
	 * translated message for its description key.
	 */
	private static Map<String, String> mapToOcrKey(OpenAIOcrKeyDto key) {
		if(null == translator) {
			translator = Translators.get(ValdadorOcrController.class);
		}

		Map<String, String> map = new LinkedHashMap<>();
		map.put("key", key.getName());
		map.put("type", key.getTargetType().name().toUpperCase());
		map.put("description", translator.getMessage(key.getDescriptionKey()));
		return map;
	}

	private CountedResult<Map<String, String>> getMapCountedResult(List<Map<String, String>> data, int from, int limit) {
		// A start past the size gives an empty page; limit must be non-negative, or subList throws.
		// For example, size 25, start 20 and limit 10 give to = 25, five rows and a total of 25.
		int to = min(from + limit, data.size());
		return new CountedResult(data.size(), data.subList(min(from, to), to));
	}
}
