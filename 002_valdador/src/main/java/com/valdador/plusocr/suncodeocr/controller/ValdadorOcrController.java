/*
 * Serves the HTTP endpoints under /api/valdadorOcr: one lists model ids, one searches OCR keys
 * with paging, and one classifies documents. The key search turns each Valdador enum key and each
 * OpenAI basic field into a map with "key", "type" and "description" entries. It joins the two
 * lists and returns one page of the combined result. Classification is handed to
 * ClassificationService, and its table is returned as JSON. A static translator is filled on the
 * first OpenAI key mapping and reused by every later call.
 */
package com.valdador.plusocr.suncodeocr.controller;

import static org.apache.commons.lang3.StringUtils.containsIgnoreCase;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/valdadorOcr")
public class ValdadorOcrController {

    private static final Logger log = LoggerFactory.getLogger(ValdadorOcrController.class);
    /**
     * Static and set lazily by mapToOcrKey(OpenAIOcrKeyDto), so it is shared by every request once
     * filled.
     */
    private static Translator translator;
    /**
     * Used only by the classification endpoint.
     */
    @Autowired
    private ClassificationService classificationService;
    @Autowired
    private ClassificationDataService classificationDataService;


    @ResponseBody
    @RequestMapping(
            value = "models",
            method = GET)
    public List<String> getValdadorOcrModels() {
        // Model ids are returned in the order ValdadorOcrModel.stream() yields them.
        return ValdadorOcrModel.stream()
                .map(ValdadorOcrModel::getId)
                .collect(Collectors.toList());
    }

    /**
     * The start value is a zero-based offset and limit is the page size; the returned count is the
     * size of the whole filtered list, not of the page.
     */
    @ResponseBody
    @RequestMapping(
            value = "keys",
            method = GET)
    public CountedResult<Map<String, String>> getValdadorOcrFormKeys(
            @RequestParam final String query,
            @RequestParam final int start,
            @RequestParam final int limit) {
        // Valdador keys match when the query occurs in the key or the description, ignoring case.
        List<Map<String, String>> data = getOcrKeyList(key ->
                containsIgnoreCase(key.getKey(), query)
                        || containsIgnoreCase(key.getDescription(), query), ValdadorOcrKey.class);
        // The method reference resolves to the static overload taking OpenAIOcrKeyDto, so the
        // description that gets matched is the translated text, not the message key.
        List<Map<String, String>> openAiOcrKeys = OpenAIOcrKey.basicFields.stream()
                .map(ValdadorOcrController::mapToOcrKey)
                .filter(map -> filterOpenAiOcrKeys(map, query))
                .collect(Collectors.toList());

        // Valdador keys come first and OpenAI keys after, and paging runs over this combined list.
        data.addAll(openAiOcrKeys);
        return getMapCountedResult(data, start, limit);
    }

    /**
     * A blank query (null, empty or whitespace only) keeps every OpenAI key; otherwise the query
     * must occur, ignoring case, in the key or in the translated description.
     */
    private boolean filterOpenAiOcrKeys(final Map<String, String> map, String query) {
         return isBlank(query) || containsIgnoreCase(map.get("key"), query)
                 || containsIgnoreCase(map.get("description"), query);
    }

    /**
     * The JSON request body is bound to the DTO; InterruptedException and IOException from the
     * service are not caught here.
     */
    @ResponseBody
    @RequestMapping(
            value = "/classification/data",
            method = POST
    )
    public String getClassificationData(@RequestBody ClassifyDocumentsRequestDto classifyDocumentsRequestDto) throws InterruptedException, IOException {
        TableStore tableStore = classificationService.processAndCreateTableStore(classifyDocumentsRequestDto);
        return tableStore.toJson();
    }

    /**
     * The type bound lets any enum implementing OcrKey be listed; the lambda calls the instance
     * overload of mapToOcrKey because T is an OcrKey.
     */
    private <T extends Enum<T> & OcrKey> List<Map<String, String>> getOcrKeyList(final Predicate<T> queryFilter, Class<T> clazz) {
        return OcrKey.stream(clazz).filter(queryFilter)
                .map(ocrKey -> mapToOcrKey(ocrKey))
                .collect(Collectors.toList());
    }


    /**
     * LinkedHashMap keeps the insertion order key, type, description, so the serialized JSON lists
     * the entries in that order; the type entry is the upper-cased enum constant name.
     */
    private Map<String, String> mapToOcrKey(final OcrKey key) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("key", key.getKey());
        map.put("type", key.getType().name().toUpperCase());
        map.put("description", key.getDescription());
        return map;
    }


    /**
     * Unlike the OcrKey overload, this one looks up the description through the translator using
     * the DTO's description key.
     */
    private static Map<String, String> mapToOcrKey(final OpenAIOcrKeyDto key) {
        if (null == translator) {
           translator = Translators.get(ValdadorOcrController.class);
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("key", key.getName());
        map.put("type", key.getTargetType().name().toUpperCase());
        map.put("description", translator.getMessage(key.getDescriptionKey()));
        return map;
    }

    private CountedResult<Map<String, String>> getMapCountedResult(final List<Map<String, String>> data, final int from,
                                                                   final int limit) {
        // A start past the list size gives an empty page. For example, start 20, limit 10 and 25
        // entries give to = 25, which returns entries 20 to 24.
        int to = Math.min(from + limit, data.size());
        // Math.min(from, to) keeps the sublist start from passing its end; the page is a subList
        // view over data, and the first argument carries the full count.
        return new CountedResult(data.size(), data.subList(Math.min(from, to), to));
    }
}
