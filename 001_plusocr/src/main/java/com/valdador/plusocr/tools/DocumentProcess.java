/*
 * Sends one document attached to a workflow process to an OCR provider and records the request so
 * its result can be matched later. execute checks that the provider name is valid, picks the
 * document, and counts its pages; it then either skips the document or hands it to one of the
 * three provider methods. Each provider method writes the provider's identifier into the passed
 * variable and saves a record marked unprocessed, holding the process id and the activity id. Any
 * failure sets passed to "error", adds a process comment through createComment, and is rethrown as
 * AcceptanceException.
 */
package com.valdador.plusocr.tools;

import com.valdador.plusocr.Categories;
import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.plusocr.alphamoon.rest.AlphamoonService;
import com.valdador.plusocr.alphamoon.services.AlphamoonOcrDataService;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.SkanujToConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.plusocr.rest.SkanujToConnection;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.plusocr.suncodeocr.db.service.ValdadorOcrDataService;
import com.valdador.plusocr.suncodeocr.exception.ApiResponseFailedException;
import com.valdador.plusocr.suncodeocr.exception.UnsupportedMimeTypeException;
import com.valdador.plusocr.suncodeocr.service.ValdadorOcrService;
import com.valdador.plusocr.utils.OcrProvider;
import com.valdador.plusocr.utils.Utils;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered both as a Spring bean, so the fields below are injected, and as a workflow
 * application whose form behaviour comes from the given script.
 */
@Application
@Component
@ComponentsFormScript("scripts/dynamic-pwe/autotasks/document-process.js")
public class DocumentProcess {
	private static final Logger log = LoggerFactory.getLogger(DocumentProcess.class);

	/**
	 * Collaborators shared by the provider methods; the OCR configuration service is read on each
	 * call rather than cached here.
	 */
	@Autowired
	private ValdadorOcrService valdadorOcrService;
	@Autowired
	private ValdadorOcrDataService valdadorOcrDataService;
	@Autowired
	private AlphamoonService alphamoonService;
	@Autowired
	private AlphamoonOcrDataService alphamoonOcrDataService;
	@Autowired
	private OcrDataService ocrDataService;
	@Autowired
	private DocumentClassService docClassService;
	@Autowired
	private DocumentFinder documentFinder;
	@Autowired
	private CommentService commentService;
	@Autowired
	private OcrConfigurationService ocrConfigurationService;

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("skanujto-application").name("application.skanujto").description("application.skanujto.desc")
				.icon(SilkIconPack.APPLICATION_FORM).category(Categories.SCANNING)
				.parameter().id("provider").name("application.parameter.provider.name").description("application.parameter.provider.desc").type(Types.STRING).defaultValue(OcrProvider.SKANUJ_TO.name()).create()
				.parameter().id("passed").name("application.parameter.passed.name").description("application.parameter.passed.desc").type(Types.VARIABLE).create()
				.parameter().id("force_upload").name("application.parameter.forceUpload.name").description("application.parameter.forceUpload.desc").type(Types.BOOLEAN).optional().defaultValue(false).create()
				.parameter().id("document_classes").name("application.parameter.document_classes.name").description("application.parameter.document_classes.desc").type(Types.STRING_ARRAY).create()
				.parameter().id("invoice_type").name("application.parameter.invoice_type.name").description("application.parameter.invoice_type.desc").type(Types.INTEGER).optional().create()
				.parameter().id("alphamoonProcess").name("application.parameter.alphamoon.alphamoonProcess.name").description("application.parameter.alphamoon.alphamoonProcess.desc").type(Types.STRING).optional().create()
				.parameter().id("skipMultiPageDocuments").name("application.parameter.skipMultiPageDocuments.name").description("application.parameter.skipMultiPageDocuments.desc").type(Types.BOOLEAN).defaultValue(false).create()
				.parameter().id("maxNumberOfPages").name("application.parameter.maxNumberOfPages.name").description("application.parameter.maxNumberOfPages.desc").type(Types.INTEGER).optional().create()
				.parameter().id("documentSendingOmitted").name("application.parameter.documentSendingOmitted.name").description("application.parameter.documentSendingOmitted.desc").type(Types.VARIABLE).optional().create()
				.parameter().id("configurationId").name("application.parameter.configurationId.name").description("application.parameter.configurationId.desc").type(Types.STRING).optional().create();
	}

	public void execute(
			ApplicationContext applicationContext,
			Translator translator,
			@Param String provider,
			@Param Variable passed,
			@Param(value = "document_classes") String[] documentClasses,
			@Param(value = "invoice_type") Integer invoiceType,
			@Param(value = "force_upload") boolean forceUpload,
			@Param String alphamoonProcess,
			@Param(value = "skipMultiPageDocuments") boolean skipMultiPageDocuments,
			@Param(value = "maxNumberOfPages") Integer maxNumberOfPages,
			@Param Variable documentSendingOmitted,
			@Param String configurationId) throws AcceptanceException {

		// Resolved before the try block so that the error handler can still attribute its comment
		// to a user.
		String userInfo = getUserInfo();

		try {
			// isValidEnum matches exact constant names and returns false for null. A rejected name
			// still goes through the catch below, so passed becomes "error" and the message is
			// wrapped again.
			if (!EnumUtils.isValidEnum(OcrProvider.class, provider)) {
				throw new AcceptanceException("Invalid OCR provider selected!");
			}

			// Throws when no document of the listed classes is attached, which ends the step
			// through the catch block.
			WfDocument wfDoc = getDocumentToProceed(applicationContext.getActivityId(), translator, documentClasses, userInfo, applicationContext.getProcessId());

			// The page count is read once from the stored file and reused as the Valdador OCR
			// pageCount.
			int numberOfPages = Utils.getNumberOfPages(wfDoc.getFile().getFullPath());

			// The multi-page check runs first, so with skipMultiPageDocuments true a 3-page file
			// is skipped even if maxNumberOfPages is 5. The limit is strict: with maxNumberOfPages
			// 2, a 2-page file is still sent. passed is left unchanged in both skip branches.
			if (skipMultiPageDocuments && numberOfPages>1) {
				log.info("The document was skipped due to having more than one page.");
				// documentSendingOmitted is an optional variable, hence the null check before
				// every write.
				if(documentSendingOmitted != null)
					documentSendingOmitted.setValue(true);
			} else if (maxNumberOfPages !=null && numberOfPages>maxNumberOfPages) {
				log.info("The document was skipped due to having more than " + maxNumberOfPages + " page.");
				if(documentSendingOmitted != null)
					documentSendingOmitted.setValue(true);
			} else {
				OcrProvider ocrProvider = OcrProvider.valueOf(provider);
				switch(ocrProvider){
					case ALPHAMOON_AI:
						documentProcessForAlphamoon(applicationContext, translator, passed, alphamoonProcess, wfDoc);
						break;
					case SKANUJ_TO:
						documentProcessForSkanujTo(applicationContext, translator, passed, invoiceType, forceUpload, wfDoc);
						break;
					case VALDADOR_OCR:
						documentProcessForValdadorOcr(applicationContext, translator, passed, wfDoc, numberOfPages, configurationId);
						break;
				}
				// Reached only if the provider call returned normally; a provider failure jumps to
				// the catch and leaves this flag unset.
				if(documentSendingOmitted != null)
					documentSendingOmitted.setValue(false);
				}
		} catch (Exception e) {
			// Overwrites any identifier a provider method already stored, for example when the
			// save after setValue fails.
			passed.setValue("error");
			// The comment text is the translated prefix followed by the exception's own message.
			createComment(applicationContext.getActivityId(), applicationContext.getProcessId(), translator.getMessage("application.string.error-occured") + " " +  e.getMessage(), userInfo);
			log.error(e.getMessage(), e);
			throw new AcceptanceException(e);
		}
	}

	/**
	 * The page count comes from execute. configurationId selects a named configuration, and its
	 * raw value is stored on the record as given.
	 */
	private void documentProcessForValdadorOcr(ApplicationContext applicationContext, Translator translator, Variable passed, WfDocument wfDocument, int numberOfPages, String configurationId) throws AcceptanceException {
		String activityId = applicationContext.getActivityId();
		String processId = applicationContext.getProcessId();

		try {
			ValdadorOcrConfigurationDto configurationDto;
			// A blank or null id uses the default configuration; any other value reads the
			// configuration with that id.
			if (StringUtils.isBlank(configurationId)) {
				configurationDto = ocrConfigurationService.readConfigurationFile().getValdadorOcr();
			} else {
				configurationDto = ocrConfigurationService.readConfigurationFile(configurationId).getValdadorOcr();
			}
			// Must run before analyzeDocument, because the service is a shared bean and sends with
			// whichever configuration was set last.
			valdadorOcrService.setConfiguration(configurationDto);

			// The request id is not in a response body; it is taken from the returned response
			// headers.
			Map<String, List<String>> headers = valdadorOcrService.analyzeDocument(wfDocument.getFile());

			Optional<String> ocrRequestId = valdadorOcrService.extractOcrRequestId(headers);

			// An absent id raises AcceptanceException, which is outside the multi-catch below and
			// reaches execute unwrapped.
			if (!ocrRequestId.isPresent()) {
				throw new AcceptanceException(translator.getMessage("application.error.suncodeocr.ocrRequestIdMissing"));
			}

			String ocrRequestIdValue = ocrRequestId.get();

			passed.setValue(ocrRequestIdValue);

			// Tracks the request as unprocessed and not deleted, with the creation time, page
			// count, model and configuration id.
			ValdadorOcrData valdadorOcrData = new ValdadorOcrData();
			valdadorOcrData.setOcrRequestId(ocrRequestIdValue);
			valdadorOcrData.setProcessed(false);
			valdadorOcrData.setDeleted(false);
			valdadorOcrData.setProcessId(processId);
			valdadorOcrData.setActivityId(activityId);
			valdadorOcrData.setCreatedAt(new Date());
			valdadorOcrData.setPageCount(numberOfPages);
			valdadorOcrData.setModelId(configurationDto.getModelId());
			valdadorOcrData.setPcmConfigId(configurationId);

			valdadorOcrDataService.save(valdadorOcrData);
		} catch (IOException | UnsupportedMimeTypeException | ApiResponseFailedException e) {
			throw new AcceptanceException(String.format("Error sending document %s", wfDocument.getFile().getFileName()), e);
		}
	}

	/**
	 * Always reads the default configuration; execute's configurationId is not passed to this
	 * provider.
	 */
	private void documentProcessForSkanujTo(ApplicationContext applicationContext, Translator translator, Variable passed, Integer invoiceType, Boolean forceUpload, WfDocument wfDoc) throws Exception {
		String processId = applicationContext.getProcessId();

		OcrConfigurationDto ocrConfigurationDto = ocrConfigurationService.readConfigurationFile();
		SkanujToConfigurationDto skanujToConfig = ocrConfigurationDto.getSkanujTo();
		// Sending requires an API key or a password, plus a URL, a login and a company id; for
		// example, a blank login fails even when an API key is set.
		if ((StringUtils.isBlank(skanujToConfig.getApiKey()) && StringUtils.isBlank(skanujToConfig.getPassword())) ||
				StringUtils.isBlank(skanujToConfig.getApiUrl()) ||
				StringUtils.isBlank(skanujToConfig.getLogin()) ||
				StringUtils.isBlank(skanujToConfig.getCompanyId())) {
			throw new Exception("PlusOCR properties are not filled!");
		}

		SkanujToConnection skanujToConnection = new SkanujToConnection(ocrConfigurationDto);

		// A false result from authorization is reported as an authentication failure rather than
		// an exception from the connection.
		if (skanujToConnection.authorizeUser(ocrConfigurationDto)) {
			// A missing invoice type is sent as -1.
			if (invoiceType == null) {
				invoiceType = -1;
			}
			String companyId = skanujToConfig.getCompanyId();
			long docId = skanujToConnection.sendDocumentToProceed(companyId, wfDoc, invoiceType, forceUpload);
			// The numeric document id is stored in passed as its decimal string, for example 4521
			// becomes "4521".
			passed.setValue(Long.toString(docId));

			// The record keeps the numeric id, not the string form placed in passed.
			OcrData data = new OcrData();
			data.setDocId(docId);
			data.setProcessId(processId);
			data.setActivityId(applicationContext.getActivityId());
			data.setProcessed(false);

			ocrDataService.save(data);
		} else {
			throw new AcceptanceException(translator.getMessage("application.error.auth-fail"));
		}
	}

	/**
	 * alphamoonProcess is an optional parameter and is forwarded as received, including null.
	 */
	private void documentProcessForAlphamoon(ApplicationContext applicationContext, Translator translator, Variable passed, String alphamoonProcess, WfDocument wfDoc) throws AcceptanceException {
		String processId = applicationContext.getProcessId();
		Optional<String> collectionId = alphamoonService.sendDocumentToProceed(wfDoc, alphamoonProcess);
		// An empty result from the service is turned into a translated AcceptanceException rather
		// than a silent skip.
		if (collectionId.isPresent()) {
			String collectionIdValue = collectionId.get();
			AlphamoonOcrData data = new AlphamoonOcrData();
			// The collection id goes both into passed and into the saved record, which is how a
			// later result can be linked to this process.
			passed.setValue(collectionIdValue);
			data.setCollectionId(collectionIdValue);
			data.setProcessId(processId);
			data.setActivityId(applicationContext.getActivityId());
			data.setProcessed(false);
			alphamoonOcrDataService.save(data);
		} else {
			throw new AcceptanceException(translator.getMessage("application.error.alphamoon.collectionIdMissing"));
		}
	}

	/**
	 * Returns the last matching document and adds a process comment when several match; it throws
	 * when none match.
	 */
	private WfDocument getDocumentToProceed(
			String activityId,
			Translator translator,
			String[] documentClasses,
			String userInfo,
			String processId) throws AcceptanceException {

		List<Long> documentClassesIds = new ArrayList<>();

		// Each class name is resolved to its id one at a time, so one unresolvable name stops the
		// whole lookup.
		for (String documentClassName : documentClasses) {
			documentClassesIds.add(docClassService.getDocumentClass(documentClassName).getId());
		}

		List<WfDocument> wfDocs = documentFinder.getDocumentsFromProcess(processId);

		// Filters the finder's list in place, keeping only documents whose class id is among the
		// requested ids.
		wfDocs.removeIf(wd -> !documentClassesIds.contains(wd.getDocumentClassId()));

		if (wfDocs.isEmpty()) {
			throw new AcceptanceException(translator.getMessage("application.error.no-doc-attached"));
		}

		// The last element in the finder's order wins; with three matches the document at index 2
		// is used.
		WfDocument wfDoc = wfDocs.get(wfDocs.size() - 1);

		// Several matches are not an error: the chosen id is recorded in a comment and in the log,
		// and processing continues.
		if (wfDocs.size() > 1) {
			String comment = translator.getMessage("application.error.too-many-docs") + " " + wfDoc.getId();
			createComment(activityId, processId, comment, userInfo);
			log.info(comment);
		}
		return wfDoc;
	}

	/**
	 * Uses the Bufor.username system property when it is set and "admin" otherwise; the property
	 * is read twice.
	 */
	private String getUserInfo() {
		return SystemProperties.getString("Bufor.username") != null ?
				SystemProperties.getString("Bufor.username") : "admin";
	}

	/**
	 * Both the multiple-document notice and the error report use this method, so each comment
	 * carries the same activity, process and user.
	 */
	private void createComment(String activityId, String processId,  String message, String username) {
		Comment comment = new Comment();
		comment.setActivityId(activityId);
		comment.setProcessId(processId);
		comment.setComment(message);
		// The timestamp is the current time in epoch milliseconds.
		comment.setTimestamp(new Date().getTime());
		comment.setUserId(username);
		commentService.createComment(comment);
	}
}
