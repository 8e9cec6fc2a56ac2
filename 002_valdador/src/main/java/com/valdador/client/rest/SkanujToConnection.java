/*
 * Wraps a remote REST API behind one RestTemplate. AuthorizeUser posts credentials and stores the
 * returned token, which SendDocumentToProceed, GetOCRData and DeleteDocument then send as a
 * "token" header, so authorization has to come first. An upload returns a document id, which is
 * then used to fetch the parsed result or to delete the document. Each request passes through a
 * logging interceptor, and the buffering request factory holds each response in memory so it can
 * be read more than once.
 */
package com.valdador.client.rest;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.client.invoicedata.OcrResult;
import com.valdador.client.tools.LoggingRequestInterceptor;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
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

	
	/**
	 * After construction this always ends in "/", so endpoint names such as "auth" or "document"
	 * can be appended directly.
	 */
	private String skanujtoUrl="";
	private RestTemplate restTemplate;
	private Logger log=Logger.getLogger(this.getClass());
	
	
	/**
	 * Null until AuthorizeUser gets code 10; a failed or rejected login leaves the previous value
	 * in place.
	 */
	private String token=null;


	public String getToken() {
		return token;
	}

	public SkanujToConnection(String apiUrl) {
		if (!apiUrl.endsWith("/")) apiUrl=apiUrl+"/";
		this.skanujtoUrl=apiUrl;
		restTemplate = new RestTemplate(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
		interceptors.add(new LoggingRequestInterceptor());
		restTemplate.setInterceptors(interceptors);
		
	}
	
	/**
	 * Sends email and password as form fields. Returns false when the response code is anything
	 * other than 10, and true once the token is stored; parsing failures are logged and rethrown.
	 */
	public boolean AuthorizeUser(String username,String password) throws Exception{
		String url=skanujtoUrl+"auth";
		
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("email", username);
		map.add("password", password);
		
		HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, new HttpHeaders());
		String result = restTemplate.postForObject(url, request, String.class);
		
		JsonFactory factory = new JsonFactory();
		ObjectMapper mapper = new ObjectMapper(factory);
		try {
			// Java escape sequences in the body are undone before the text is parsed as a JSON
			// map.
			String json=StringEscapeUtils.unescapeJava(result);
			HashMap<String, Object> hmResult = mapper.readValue(json, new TypeReference<HashMap<String, Object>>(){});
			// the response carries the token, so only the code is logged
			log.debug("Result code:"+hmResult.get("code"));
			// The code must be a JSON integer. A missing code fails on unboxing, and that error is
			// logged and rethrown by the catch below.
			int code=(Integer)hmResult.get("code");
			if (code!=10) return false;
			
			token=(String)hmResult.get("token");
			
			
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw(e);
		}
	
		return true;
	}
	
	/**
	 * Posts the workflow document's file as multipart data and returns the id of the first good
	 * upload. It returns -1 on an empty body and throws AcceptanceException when the server
	 * rejects the file or reports a duplicate.
	 */
	public int SendDocumentToProceed(String clientid,WfDocument wfDoc, int invoiceType) throws Exception{
		
		String path=wfDoc.getFile().getFullPath();
		Resource resource = new FileSystemResource(path);
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		parts.add("mode", "upload-file");
		parts.add("source", "integracja");
		if (invoiceType!=-1) {
			// An invoiceType of -1 leaves the "extra" part out; 3, for example, sends the text {
			// "type": 3 }.
			parts.add("extra", "{ \"type\": "+invoiceType+" }");
		}
		parts.add("file", resource);
		parts.add("filename", resource.getFilename());

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);
		headers.add("token",token);
		headers.add("company_id", clientid);
		
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts, headers);
		
		String serverUrl = skanujtoUrl+"document";
		ResponseEntity<String> response = restTemplate.exchange(serverUrl, HttpMethod.POST, requestEntity, String.class);
		
		if (response==null || response.getBody().trim().equals("")) return -1;
		

		String json=response.getBody();
		JSONObject jsonObject = new JSONObject(json);
				

		JSONArray goodArray=(JSONArray)jsonObject.get("good-uploads");
		JSONArray badArray=(JSONArray)jsonObject.get("bad-uploads");
		
		// Any entry in bad-uploads fails the whole call, even when good-uploads also has entries.
		if (!badArray.toString().equals("[]")){
			throw new AcceptanceException("Response from skanujto: Upload failed!");
		}
		
		// Only the first good upload is read, and a notice of "file_already_exists" counts as a
		// rejection.
		JSONObject goodElObj =(JSONObject) goodArray.get(0);
		String notice=(String)goodElObj.get("notice");
		if (notice.equals("file_already_exists")){
			throw new AcceptanceException("Response from skanujto: File already exists!");
		}
		
		Integer docId=(Integer)goodElObj.get("doc_id");

		log.debug("docId:"+docId);
		
		return docId;
	}
	
	
	/**
	 * Fetches one document's data by id; the company_id header is sent only when clientid is
	 * non-null. It returns null on an empty or non-JSON body and otherwise maps the body into an
	 * OcrResult.
	 */
	public OcrResult GetOCRData(String clientid,long docId) throws Exception{

		String url=skanujtoUrl+"document/mode/one-xt?id="+docId;
		
		HttpHeaders headers = new HttpHeaders();
		headers.add("token",token);
		if (clientid!=null) headers.add("company_id", clientid);
				
		HttpEntity<String> entity = new HttpEntity<String>("parameters",headers);
		
		
		String documentIndexes="";
		JSONObject objDocumentIndexes=null;
		
		try {
			ResponseEntity<String> response= restTemplate.exchange(url,HttpMethod.GET,entity,String.class);
			
			if (response==null || response.getBody().trim().equals("")) return null;
			
			documentIndexes=response.getBody();
			
			try {
				// A first parse with JSONObject catches malformed text, so it can be logged and
				// answered with null instead of an exception from the mapper.
				objDocumentIndexes = new JSONObject(documentIndexes);
			} catch (JSONException e) {
				log.error(documentIndexes,e);
				return null;
			}
			log.debug(" objDocumentIndexes:"+objDocumentIndexes.toString());

			JsonFactory factory = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper(factory);
		
			OcrResult ocrResult = mapper.readValue(documentIndexes, OcrResult.class);
			
			// The raw response text is kept next to the mapped fields.
			ocrResult.setJson(documentIndexes);
			
			return ocrResult;
			
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw(e);
		}
	}
	
    /**
     * Sends the DELETE with the token only and no company header. It returns true only for code 10
     * and false for an empty body or any other code.
     */
    public boolean DeleteDocument(long docId) throws Exception{
    	String url=skanujtoUrl+"document?id="+docId;
		
		HttpHeaders headers = new HttpHeaders();
		headers.add("token",token);
	
		HttpEntity<String> entity = new HttpEntity<String>("parameters",headers);
		
		ResponseEntity<String> response= restTemplate.exchange(url,HttpMethod.DELETE,entity,String.class);
		if (response!=null && !response.getBody().trim().equals("")){
			JsonFactory factory = new JsonFactory();
			ObjectMapper mapper = new ObjectMapper(factory);
		
			try {
				String json=StringEscapeUtils.unescapeJava(response.getBody());
				HashMap<String, Object> hmResult = mapper.readValue(json, new TypeReference<HashMap<String, Object>>(){});
				log.debug("Result:"+hmResult.toString());
				int code=(Integer)hmResult.get("code");
				if (code!=10) return false;
				return true;
				
			} catch (Exception e) {
				log.error(e.getMessage(),e);
				throw(e);
			}
		}else return false;
	
    }
	
}
