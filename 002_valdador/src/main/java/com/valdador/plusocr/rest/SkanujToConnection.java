/*
 * Client for an external OCR REST service that authenticates, uploads a workflow document's file,
 * fetches the OCR result for it and deletes it. Each instance holds the base URL and a
 * RestTemplate, both built once in the constructor, plus a session token set by authorizeUser. The
 * upload, read and delete calls send that token in a "token" header, so authorizeUser has to
 * succeed before they carry a session. Responses are parsed with Jackson or org.json, and the
 * numeric "code" field decides success for auth and delete.
 */
package com.valdador.plusocr.rest;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plusocr.invoicedata.OcrResult;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.SkanujToConfigurationDto;
import com.valdador.plusocr.tools.LoggingRequestInterceptor;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class SkanujToConnection {
    private static final Logger log = LoggerFactory.getLogger(SkanujToConnection.class);
    /**
     * Once the constructor has run this always ends with "/", so endpoint names are appended to it
     * directly.
     */
    private String skanujtoUrl = "";
    private final RestTemplate restTemplate;

    private String token = null;

    public String getToken() {
        return token;
    }

    public SkanujToConnection(OcrConfigurationDto ocrConfigurationDto) {
        // Sets a JVM-wide system property that turns off HTTP keep-alive for every
        // HttpURLConnection-based client in the process, not just this one.
        System.setProperty("http.keepAlive", "false");

        String apiUrl = ocrConfigurationDto.getSkanujTo().getApiUrl();
        // Example: an apiUrl of "x/api" becomes "x/api/", so the auth call goes to "x/api/auth".
        if (!apiUrl.endsWith("/")) {
            apiUrl += "/";
        }

        this.skanujtoUrl = apiUrl;
        SimpleClientHttpRequestFactory simpleClientHttpRequestFactory = new SimpleClientHttpRequestFactory();
        // The connect and read timeouts are 30 000 ms each.
        simpleClientHttpRequestFactory.setConnectTimeout(30 * 1000);
        simpleClientHttpRequestFactory.setReadTimeout(30 * 1000);
        // The buffering factory keeps the response body in memory, so it can be read more than
        // once: by the logging interceptor and then by RestTemplate's converter.
        restTemplate = new RestTemplate(new BufferingClientHttpRequestFactory(simpleClientHttpRequestFactory));
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(new LoggingRequestInterceptor());
        restTemplate.setInterceptors(interceptors);
    }

    /**
     * Posts a form with the login as "email" and either the API key or, when that key is blank,
     * the password. It returns true and stores the token only when the response code is 10, and
     * returns false for any other code.
     */
    public boolean authorizeUser(OcrConfigurationDto ocrConfigurationDto) throws Exception {
        String url = this.skanujtoUrl + "auth";

        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();

        SkanujToConfigurationDto skanujToConfiguration = ocrConfigurationDto.getSkanujTo();
        map.add("email", skanujToConfiguration.getLogin());
        String apiKey = skanujToConfiguration.getApiKey();

        if (StringUtils.isNotBlank(apiKey)) {
            map.add("apikey", apiKey);
        } else {
            map.add("password", skanujToConfiguration.getPassword());
        }

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(map, new HttpHeaders());
        String result = restTemplate.postForObject(url, request, String.class);

        JsonFactory factory = new JsonFactory();
        ObjectMapper mapper = new ObjectMapper(factory);

        try {
            // Java escape sequences in the raw body are unescaped before Jackson reads it as a
            // map.
            String json = StringEscapeUtils.unescapeJava(result);

            HashMap<String, Object> hmResult = mapper.readValue(json, new TypeReference<HashMap<String, Object>>() {
            });

            // the response carries the session token, so only the code is logged
            log.debug("Result code:" + hmResult.get("code"));
            // A missing or non-integer code raises an exception here, which the catch logs and
            // rethrows.
            int code = (int) hmResult.get("code");
            if (code != 10)
                return false;
            token = (String) hmResult.get("token");
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Uploads the document's file as multipart form data with the token and company_id headers. It
     * returns the service's doc_id, or -1 when the response body is blank.
     */
    public int sendDocumentToProceed(String clientid, WfDocument wfDoc, int invoiceType, boolean forceUpload)
            throws Exception {
        String path = wfDoc.getFile().getFullPath();
        FileSystemResource resource = new FileSystemResource(path);

        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("mode", "upload-file");
        parts.add("source", "integracja");
        int forceUploadExisted = forceUpload ? 1 : 0;
        // An invoiceType of -1 leaves "type" out of the extra JSON; for example, type 3 with
        // forceUpload true gives { "type": 3, "forceUploadExisted": 1 }.
        if (invoiceType != -1)
            parts.add("extra", "{ \"type\": " + invoiceType + ", \"forceUploadExisted\": " + forceUploadExisted + " }");
        else
            parts.add("extra", "{ \"forceUploadExisted\": " + forceUploadExisted + " }");

        parts.add("file", resource);
        parts.add("filename", resource.getFilename());

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

        headers.add("token", token);
        headers.add("company_id", clientid);

        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(parts, headers);

        String url = this.skanujtoUrl + "document";

        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, String.class);

        if (response != null && StringUtils.isNotBlank(response.getBody())) {
            String json = response.getBody();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray goodArray = (JSONArray) jsonObject.get("good-uploads");
            JSONArray badArray = (JSONArray) jsonObject.get("bad-uploads");
            // Any entry in bad-uploads fails the whole call with an AcceptanceException.
            if (!badArray.toString().equals("[]")) {
                throw new AcceptanceException("Response from skanujto: Upload failed!");
            }

            // Only the first good upload is read. Its notice "file_already_exists" is an error
            // unless forceUpload was requested.
            JSONObject goodElObj = (JSONObject) goodArray.get(0);
            String notice = (String) goodElObj.get("notice");

            if (!forceUpload && notice.equals("file_already_exists"))
                throw new AcceptanceException("Response from skanujto: File already exists!");

            Integer docId = (Integer) goodElObj.get("doc_id");

            log.debug("docId:" + docId);
            return docId;
        } else {
            return -1;
        }
    }

    /**
     * Fetches the OCR data for one doc id; company_id is sent only when clientid is not null.
     * Returns null when the body is blank or is not valid JSON.
     */
    public OcrResult getOCRData(String clientid, long docId) throws Exception {
        String url = this.skanujtoUrl + "document/mode/one-xt?id=" + docId;

        HttpHeaders headers = new HttpHeaders();

        headers.add("token", token);
        if (clientid != null)
            headers.add("company_id", clientid);

        HttpEntity<String> entity = new HttpEntity<>("parameters", headers);

        ResponseEntity<String> response = null;
        try {
            response = restTemplate.exchange(url, HttpMethod.GET, entity, String.class);

            if (response != null && StringUtils.isNotBlank(response.getBody())) {
                // Every semicolon in the body becomes a comma. This altered text is what gets
                // parsed, mapped to OcrResult and stored as its raw JSON.
                String documentIndexes = response.getBody().replace(";", ",");
                JSONObject objDocumentIndexes = null;
                try {
                    // The org.json parse serves as a validity check: text it rejects is logged at
                    // info level, and the method returns null instead of throwing.
                    objDocumentIndexes = new JSONObject(documentIndexes);
                } catch (JSONException e) {
                    log.info(documentIndexes);
                    return null;
                }

                log.debug("objDocumentIndexes:" + objDocumentIndexes);

                JsonFactory factory = new JsonFactory();
                ObjectMapper mapper = new ObjectMapper(factory);

                OcrResult ocrResult = mapper.readValue(documentIndexes, OcrResult.class);
                ocrResult.setJson(documentIndexes);

                return ocrResult;
            } else {
                return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Deletes the document by id. Returns true only when the response code is 10, and false for
     * any other code or a blank body; when the body cannot be parsed, it logs and rethrows.
     */
    public boolean deleteDocument(long docId) throws Exception {
        String url = this.skanujtoUrl + "document?id=" + docId;

        HttpHeaders headers = new HttpHeaders();

        headers.add("token", token);

        HttpEntity<String> entity = new HttpEntity<>("parameters", headers);

        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.DELETE, entity, String.class);

        if (response != null && StringUtils.isNotBlank(response.getBody())) {
            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(factory);

            try {
                String json = StringEscapeUtils.unescapeJava(response.getBody());

                HashMap<String, Object> hmResult = mapper.readValue(json,
                        new TypeReference<HashMap<String, Object>>() {
                        });

                log.debug("Result:" + hmResult.toString());
                int code = (int) hmResult.get("code");
                if (code != 10)
                    return false;
                return true;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw e;
            }
        } else {
            return false;
        }
    }
}
