/*
 * Serves a GET search over the entries streamed from AzureAiKey. getAzureAiFormKeys keeps the
 * entries whose key or description contains the query, ignoring case, and turns each one into a
 * key/type/description map. It hands that list to getMapCountedResult, which cuts out one page and
 * reports the full match count. No state is kept between requests.
 */
package com.valdador.plusocr.azureai.controller;

import com.valdador.plusocr.azureai.domain.AzureAiKey;
import com.valdador.pwfl.search.CountedResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/azureai")
public class AzureAiController {

    private static final Logger log = LoggerFactory.getLogger(AzureAiController.class);

    @ResponseBody
    @RequestMapping(value = "keys", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getAzureAiFormKeys(@RequestParam String query,
                                                                 @RequestParam int start,
                                                                 @RequestParam int limit) {
        // An empty query matches every entry with a non-null key or description, because
        // containsIgnoreCase treats the empty string as contained; a null key or description never
        // matches.
        List<Map<String, String>> data = AzureAiKey.stream()
                .filter(azureAiKey ->
                        StringUtils.containsIgnoreCase(azureAiKey.getKey(), query)
                                || StringUtils.containsIgnoreCase(azureAiKey.getDescription(), query))
                .map(this::mapToAzureAiFormKey)
                .collect(Collectors.toList());
        return getMapCountedResult(data, start, limit);
    }

    private Map<String, String> mapToAzureAiFormKey(AzureAiKey key) {
        // LinkedHashMap keeps the entries in key, type, description order when they are
        // serialized.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("key", key.getKey());
        map.put("type", key.getType().name().toUpperCase());
        map.put("description", key.getDescription());
        return map;
    }

    private CountedResult<Map<String, String>> getMapCountedResult(List<Map<String, String>> data, int from, int limit) {
        // Example: with 25 matches, start 20 and limit 10 give to = 25 and return items 20 to 24,
        // while start 30 gives to = 25 and an empty page instead of an error; the count is always
        // the full match total.
        int to = Math.min(from + limit, data.size());
        return new CountedResult(data.size(), data.subList(Math.min(from, to), to));
    }

}
