/*
 * Sends one document attached to the current workflow process to an OCR provider and records the
 * returned request id, both in the `passed` variable and in a tracking row. `execute` checks the
 * provider name and picks the document with getDocumentToProceed. It then applies the page-count
 * limits and hands off to one of three provider branches. The VALDADOR_OCR branch splits again: an
 * Azure Document Intelligence path with send and poll retry loops, and a KSEF_OPEN_AI path that
 * wraps text read from the file into a bundled JSON template. Any failure sets `passed` to
 * "error", adds a process comment and is rethrown as AcceptanceException.
 */
package com.valdador.plusocr.tools;

import com.azure.ai.documentintelligence.implementation.AnalyzeOperationDetailsHelper;
import com.azure.ai.documentintelligence.models.AnalyzeOperationDetails;
import com.azure.ai.documentintelligence.models.DocumentIntelligenceOperationStatus;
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
import com.valdador.plusocr.suncodeocr.dto.ResponseWrapper;
import com.valdador.plusocr.suncodeocr.enums.OcrProcessingMode;
import com.valdador.plusocr.suncodeocr.exception.ApiResponseFailedException;
import com.valdador.plusocr.suncodeocr.exception.UnsupportedMimeTypeException;
import com.valdador.plusocr.suncodeocr.service.ValdadorOcrService;
import com.valdador.plusocr.utils.OcrProvider;
import com.valdador.plusocr.utils.Utils;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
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
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Application
@Component
@ComponentsFormScript("scripts/dynamic-pwe/autotasks/document-process.js")
public class DocumentProcess {

    private static final Logger log = LoggerFactory.getLogger(DocumentProcess.class);
    /**
     * Used for the VALDADOR_OCR provider to submit files, poll analysis results, extract request
     * ids from response headers and read invoice text from a file.
     */
    @Autowired
    private ValdadorOcrService valdadorOcrService;
    /**
     * Persists the ValdadorOcrData tracking rows written by both VALDADOR_OCR processing modes.
     */
    @Autowired
    private ValdadorOcrDataService valdadorOcrDataService;
    @Autowired
    private AlphamoonService alphamoonService;
    @Autowired
    private AlphamoonOcrDataService alphamoonOcrDataService;
    /**
     * Persists the OcrData rows for SKANUJ_TO submissions, keyed by the returned document id.
     */
    @Autowired
    private OcrDataService ocrDataService;
    /**
     * Resolves the configured document class names to ids in getDocumentToProceed.
     */
    @Autowired
    private DocumentClassService docClassService;
    @Autowired
    private DocumentFinder documentFinder;
    /**
     * Used only by createComment to attach messages to the process.
     */
    @Autowired
    private CommentService commentService;
    /**
     * Supplies OCR settings, either the default configuration or the one named by configurationId.
     */
    @Autowired
    private OcrConfigurationService ocrConfigurationService;


    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("skanujto-application")
                .name("application.skanujto")
                .description("application.skanujto.desc")
                .icon(SilkIconPack.APPLICATION_FORM)
                .category(Categories.SCANNING)
                .parameter()
                .id("provider")
                .name("application.parameter.provider.name")
                .description("application.parameter.provider.desc")
                .type(Types.STRING)
                .defaultValue(OcrProvider.SKANUJ_TO.name())
                .create()
                .parameter()
                .id("passed")
                .name("application.parameter.passed.name")
                .description("application.parameter.passed.desc")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("force_upload")
                .name("application.parameter.forceUpload.name")
                .description("application.parameter.forceUpload.desc")
                .type(Types.BOOLEAN)
                .optional()
                .defaultValue(false)
                .create()
                .parameter()
                .id("document_classes")
                .name("application.parameter.document_classes.name")
                .description("application.parameter.document_classes.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("invoice_type")
                .name("application.parameter.invoice_type.name")
                .description("application.parameter.invoice_type.desc")
                .type(Types.INTEGER)
                .optional()
                .create()
                .parameter()
                .id("alphamoonProcess")
                .name("application.parameter.alphamoon.alphamoonProcess.name")
                .description("application.parameter.alphamoon.alphamoonProcess.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("skipMultiPageDocuments")
                .name("application.parameter.skipMultiPageDocuments.name")
                .description("application.parameter.skipMultiPageDocuments.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("maxNumberOfPages")
                .name("application.parameter.maxNumberOfPages.name")
                .description("application.parameter.maxNumberOfPages.desc")
                .type(Types.INTEGER)
                .optional()
                .create()
                .parameter()
                .id("documentSendingOmitted")
                .name("application.parameter.documentSendingOmitted.name")
                .description("application.parameter.documentSendingOmitted.desc")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("configurationId")
                .name("application.parameter.configurationId.name")
                .description("application.parameter.configurationId.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("ocrProcessingMode")
                .name("application.parameter.ocrProcessingMode.name")
                .description("application.parameter.ocrProcessingMode.desc")
                .type(Types.STRING)
                .defaultValue(OcrProcessingMode.AZURE_DI.name())
                .optional()
                .create()
        ;
    }


    /**
     * Entry point for one run. The document is always chosen and its pages counted before the
     * provider is used. Skipping it only sets documentSendingOmitted and leaves `passed`
     * untouched. Every exception, including validation failures raised inside the try, is
     * funnelled into the single catch below.
     */
    public void execute(ApplicationContext applicationContext,
                        Translator translator,
                        @Param String provider,
                        @Param Variable passed,
                        @Param("document_classes") String[] documentClasses,
                        @Param("invoice_type") Integer invoiceType,
                        @Param("force_upload") boolean forceUpload,
                        @Param String alphamoonProcess,
                        @Param("skipMultiPageDocuments") boolean skipMultiPageDocuments,
                        @Param("maxNumberOfPages") Integer maxNumberOfPages,
                        @Param Variable documentSendingOmitted,
                        @Param String configurationId,
                        @Param String ocrProcessingMode
    ) throws AcceptanceException {
        WfDocument wfDoc;
        String activityId = applicationContext.getActivityId();
        String processId = applicationContext.getProcessId();
        // Resolved before the try so the error path can still author a comment.
        String userInfo = getUserInfo();
        try {
            // The check is case-sensitive and returns false for null, so "skanuj_to" or a missing
            // value fails here. The AcceptanceException thrown is caught by the outer catch, which
            // wraps it again and sets `passed` to "error".
            if (!EnumUtils.isValidEnum(OcrProvider.class, provider)) {
                throw new AcceptanceException("Invalid OCR provider selected!");
            }
            wfDoc = getDocumentToProceed(activityId, translator, documentClasses, userInfo, processId);
            // The page count drives the skip rules and is also stored in VALDADOR_OCR tracking
            // rows.
            int numberOfPages = Utils.getNumberOfPages(wfDoc.getFile().getFullPath());
            // The multi-page switch is checked first. With 3 pages and the switch on, the document
            // is skipped whatever maxNumberOfPages is. With the switch off and maxNumberOfPages 2,
            // 3 pages are skipped while 2 pages are sent.
            if (skipMultiPageDocuments && numberOfPages > 1) {
                log.info("The document was skipped due to having more than one page.");
                if (documentSendingOmitted != null) {
                    documentSendingOmitted.setValue(true);
                }
            } else if (maxNumberOfPages != null && numberOfPages > maxNumberOfPages) {
                log.info("The document was skipped due to having more than " + maxNumberOfPages + " page.");
                if (documentSendingOmitted != null) {
                    documentSendingOmitted.setValue(true);
                }
            } else {
                OcrProvider ocrProvider = OcrProvider.valueOf(provider);
                switch (ocrProvider) {
                    case ALPHAMOON_AI:
                        documentProcessForAlphamoon(applicationContext, translator, passed, alphamoonProcess, wfDoc);
                        break;
                    case SKANUJ_TO:
                        documentProcessForSkanujTo(applicationContext, translator, passed, invoiceType, forceUpload, wfDoc);
                        break;
                    case VALDADOR_OCR:
                        // Upper-casing with Locale.ROOT lets "azure_di" match AZURE_DI regardless
                        // of the server locale. A null or unknown mode throws here and ends in the
                        // outer catch.
                        OcrProcessingMode processingMode = OcrProcessingMode.valueOf(ocrProcessingMode.toUpperCase(Locale.ROOT));
                        documentProcessForValdadorOcr(applicationContext, translator, passed, wfDoc.getFile(), numberOfPages, configurationId, processingMode);
                        break;
                }
                // Reached only when the provider branch returned normally, so a true flag from an
                // earlier run is reset only after a successful send.
                if (documentSendingOmitted != null) {
                    documentSendingOmitted.setValue(false);
                }
            }
        } catch (Exception e) {
            // Set even when the failure happened before any provider was called, such as no
            // matching document.
            passed.setValue("error");
            // The comment text is the translated prefix followed by the exception message.
            createComment(activityId, processId, translator.getMessage("application.string.error-occured") + " " + e.getMessage(), userInfo);
            log.error(e.getMessage(), e);
            throw new AcceptanceException(e);
        }
    }

    /**
     * A blank configurationId selects the default configuration. The configuration is read for
     * both modes but only the Azure path uses it. I/O, MIME-type and API failures are rewrapped
     * with the file name, while AcceptanceException from the Azure path passes through unchanged.
     */
    private void documentProcessForValdadorOcr(ApplicationContext applicationContext, Translator translator, Variable passed, WfFile wfFile, int numberOfPages, String configurationId, OcrProcessingMode ocrProcessingMode) throws AcceptanceException {
        String activityId = applicationContext.getActivityId();
        String processId = applicationContext.getProcessId();
        ValdadorOcrConfigurationDto configurationDto;
        try {
            if (StringUtils.isBlank(configurationId))
                configurationDto = ocrConfigurationService.readConfigurationFile().getValdadorOcr();
            else
                configurationDto = ocrConfigurationService.readConfigurationFile(configurationId).getValdadorOcr();
            // Any mode other than AZURE_DI takes the KSEF_OPEN_AI path.
            if (ocrProcessingMode.equals(OcrProcessingMode.AZURE_DI))
                processAzureDiOcr(translator, passed, wfFile, numberOfPages, configurationId, activityId, processId, configurationDto);
            else {
                String ksefInvoice = valdadorOcrService.readKsefInvoiceContentFromFile(wfFile);
                processKsefOpenAiOcr(passed, ksefInvoice, numberOfPages, activityId, processId, configurationId);
            }
        } catch (IOException | UnsupportedMimeTypeException | ApiResponseFailedException e) {
            throw new AcceptanceException(String.format("Error sending document %s", wfFile.getFileName()), e);
        }
    }


    /**
     * Makes no remote call. It loads a bundled template, puts the invoice text into it and stores
     * the result as a tracking row with a locally generated id. If the template lacks an
     * "analyzeResult" object, org.json throws an unchecked JSONException that reaches execute's
     * catch.
     */
    private void processKsefOpenAiOcr(Variable passed, String ksefInvoice, int numberOfPages, String activityId, String processId, String configurationId) throws IOException {
        String templatePath = "/json_templates/analyze-result-full-empty-response-template.json";

        try (InputStream inputStream = getClass().getResourceAsStream(templatePath)) {
            // getResourceAsStream returns null for a missing classpath resource, so that case is
            // turned into an IOException naming the path.
            if (inputStream == null) {
                throw new IOException("Template not found: " + templatePath);
            }

            String templateJson = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(templateJson);

            JSONObject analyzeResult = jsonObject.getJSONObject("analyzeResult");
            // put replaces whatever "content" value the template held.
            analyzeResult.put("content", ksefInvoice);

            String jsonContent = jsonObject.toString();

            String requestId = insertKsefOpenAiOcrModeDataRecord(jsonContent, processId, activityId, numberOfPages, configurationId);
            // The id returned is the UUID created by insertKsefOpenAiOcrModeDataRecord.
            passed.setValue(requestId);
        }
    }

    /**
     * Submits the file and then polls once per attempt for a result. A missing id after either
     * step produces the same translated error, so the message alone does not show which step
     * failed.
     */
    private void processAzureDiOcr(Translator translator, Variable passed, WfFile wfFile, int numberOfPages, String configurationId, String activityId, String processId, ValdadorOcrConfigurationDto configurationDto) throws UnsupportedMimeTypeException, IOException, AcceptanceException, ApiResponseFailedException {
        Optional<String> ocrRequestId = sendDocumentLoop(configurationDto, wfFile);
        if (ocrRequestId.isPresent()) {
            String ocrRequestIdValue = ocrRequestId.get();
            // The details returned may describe an operation that has not finished yet; the insert
            // method stores such a row unprocessed.
            Optional<AnalyzeOperationDetails> immediateResult = fetchOcrDataLoop(configurationDto, ocrRequestIdValue, wfFile);
            if (immediateResult.isPresent()) {
                AnalyzeOperationDetails details = immediateResult.get();
                String requestId = insertAzureDiOcrModeDataRecord(details, processId, activityId, numberOfPages, configurationId);
                passed.setValue(requestId);
            } else {
                throw new AcceptanceException(translator.getMessage("application.error.suncodeocr.ocrRequestIdMissing"));
            }
        } else
            throw new AcceptanceException(translator.getMessage("application.error.suncodeocr.ocrRequestIdMissing"));
    }

    /**
     * A random UUID stands in for a remote request id because this mode has no remote operation.
     * The row is saved unprocessed with the filled template as its content.
     */
    private String insertKsefOpenAiOcrModeDataRecord(String jsonContent, String processId, String activityId, int pageCount, String configId) {
        String requestId = UUID.randomUUID().toString();
        ValdadorOcrData valdadorOcrData = new ValdadorOcrData();
        valdadorOcrData.setOcrRequestId(requestId);
        valdadorOcrData.setProcessId(processId);
        valdadorOcrData.setActivityId(activityId);
        valdadorOcrData.setCreatedAt(new Date());
        valdadorOcrData.setPageCount(pageCount);
        valdadorOcrData.setPcmConfigId(configId);
        valdadorOcrData.setProcessed(false);
        valdadorOcrData.setDeleted(false);
        valdadorOcrData.setOcrProcessingMode(OcrProcessingMode.KSEF_OPEN_AI);
        valdadorOcrData.setJsonContent(jsonContent);
        valdadorOcrDataService.save(valdadorOcrData);
        return requestId;
    }

    /**
     * The tracking key is the service's result id, and the same value is returned to the caller.
     * The model id is read only when an analyze result exists. A SUCCEEDED status stores the full
     * JSON, marks the row processed and records the page count the service reported. Any other
     * status, such as one still running, is saved with no content and processed=false.
     */
    private String insertAzureDiOcrModeDataRecord(AnalyzeOperationDetails details, String processId, String activityId, int pageCount, String configId) throws IOException {
        ValdadorOcrData valdadorOcrData = new ValdadorOcrData();
        valdadorOcrData.setOcrRequestId(details.getResultId());
        valdadorOcrData.setProcessId(processId);
        valdadorOcrData.setActivityId(activityId);
        valdadorOcrData.setCreatedAt(new Date());
        valdadorOcrData.setPageCount(pageCount);
        valdadorOcrData.setModelId(details.getAnalyzeResult() == null ? null : details.getAnalyzeResult().getModelId());
        valdadorOcrData.setPcmConfigId(configId);
        valdadorOcrData.setProcessed(false);
        valdadorOcrData.setDeleted(false);
        valdadorOcrData.setOcrProcessingMode(OcrProcessingMode.AZURE_DI);
        if (details.getStatus().equals(DocumentIntelligenceOperationStatus.SUCCEEDED)) {
            valdadorOcrData.setJsonContent(details.toJsonString());
            valdadorOcrData.setProcessed(true);
            valdadorOcrData.setProcessedAt(new Date());
            valdadorOcrData.setPageCountFromValdadorOcr(details.getAnalyzeResult().getPages().size());
        }
        valdadorOcrDataService.save(valdadorOcrData);
        return details.getResultId();
    }

    /**
     * Polls up to 3 times and sleeps 2 s before every poll, including the first. Any status other
     * than FAILED is returned at once, even one still in progress. A FAILED status resubmits the
     * file and keeps polling under the new id, using up one of the 3 tries. If the third poll
     * fails, the resubmission still happens but the loop ends empty. ApiResponseFailedException is
     * swallowed and also counts as a try, so three such failures take about 6 s and return empty.
     */
    private Optional<AnalyzeOperationDetails> fetchOcrDataLoop(ValdadorOcrConfigurationDto configurationDto, String requestId, WfFile file) throws IOException, UnsupportedMimeTypeException {
        int maxTries = 3;
        int waitTimeMs = 2000;
        int currentRunNo = 0;
        try {
            // The pre-increment gives runs 1, 2 and 3, then exits.
            while (++currentRunNo <= maxTries) {
                try {
                    Thread.sleep(waitTimeMs);
                    ResponseWrapper<AnalyzeOperationDetails> response = valdadorOcrService.getAnalyzeDocumentResult(configurationDto, requestId);
                    AnalyzeOperationDetails responseBody = response.getBody();
                    if (!responseBody.getStatus().equals(DocumentIntelligenceOperationStatus.FAILED)) {
                        // Records the id that was actually polled, which after a resubmission is
                        // the newest one, on the returned details.
                        AnalyzeOperationDetailsHelper.setOperationId(responseBody, requestId);
                        return Optional.of(responseBody);
                    } else {
                        // Resubmission runs its own 3-try loop, so one FAILED poll can add up to 9
                        // s of waiting.
                        Optional<String> newRequestId = sendDocumentLoop(configurationDto, file);
                        if (newRequestId.isPresent()) {
                            requestId = newRequestId.get();
                        } else {
                            return Optional.empty();
                        }
                    }
                } catch (ApiResponseFailedException e) {
                    //ignore, try next time
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * Submits up to 3 times. Only ApiResponseFailedException triggers a retry, and it sleeps 3 s
     * even after the last failure, so three failures wait about 9 s before returning empty. A
     * successful submission returns whatever id extractOcrRequestId finds in the headers, which
     * may be empty, without retrying.
     */
    private Optional<String> sendDocumentLoop(ValdadorOcrConfigurationDto configurationDto, WfFile file) throws UnsupportedMimeTypeException, IOException {
        int maxTries = 3;
        int waitTimeMs = 3000;
        int currentRunNo = 0;
        try {
            while (++currentRunNo <= maxTries) {
                try {
                    ResponseWrapper<Void> response = valdadorOcrService.analyzeDocument(configurationDto, file);
                    return valdadorOcrService.extractOcrRequestId(response.getHeaders());
                } catch (ApiResponseFailedException e) {
                    //ignore, try next time
                    Thread.sleep(waitTimeMs);
                }
            }
        } catch (InterruptedException e) {
            // An interruption ends all remaining attempts and yields an empty result instead of
            // propagating.
            Thread.currentThread().interrupt();
            return Optional.empty();
        } catch (URISyntaxException e) {
            // A malformed service URL is raised with its cause rather than as an empty result.
            throw new IOException(e);
        }
        return Optional.empty();
    }

    /**
     * Always uses the default configuration, because configurationId is not passed to this branch.
     * Credentials need a non-blank apiKey or password. For example, a blank apiKey with a password
     * set passes. apiUrl, login and companyId must all be non-blank. The generic Exception thrown
     * on failure is handled by execute's catch.
     */
    private void documentProcessForSkanujTo(ApplicationContext applicationContext, Translator translator, Variable passed, Integer invoiceType, Boolean forceUpload, WfDocument wfDoc) throws Exception {
        String processId = applicationContext.getProcessId();
        OcrConfigurationDto ocrConfigurationDto = ocrConfigurationService.readConfigurationFile();
        SkanujToConfigurationDto skanujToConfig = ocrConfigurationDto.getSkanujTo();
        if (((StringUtils.isBlank(skanujToConfig.getApiKey()) && StringUtils.isBlank(skanujToConfig.getPassword())) ||
                StringUtils.isBlank(skanujToConfig.getApiUrl()) ||
                StringUtils.isBlank(skanujToConfig.getLogin()) ||
                StringUtils.isBlank(skanujToConfig.getCompanyId()))) {
            throw new Exception("PlusOCR properties are not filled!");
        }
        SkanujToConnection skanujToConnection = new SkanujToConnection(ocrConfigurationDto);
        // Authorization must succeed on this connection before the document is sent.
        if (!skanujToConnection.authorizeUser(ocrConfigurationDto)) {
            throw new AcceptanceException(translator.getMessage("application.error.auth-fail"));
        } else {
            // A missing optional invoice type is sent as -1.
            if (invoiceType == null) {
                invoiceType = -1;
            }
            String companyId = skanujToConfig.getCompanyId();
            long docId = skanujToConnection.sendDocumentToProceed(companyId, wfDoc, invoiceType, forceUpload);
            // The numeric document id is stored as text in `passed` and as a number in the
            // unprocessed OcrData row.
            passed.setValue(Long.toString(docId));
            OcrData data = new OcrData();
            data.setDocId(docId);
            data.setProcessId(processId);
            data.setActivityId(applicationContext.getActivityId());
            data.setProcessed(false);
            ocrDataService.save(data);
        }
    }

    /**
     * alphamoonProcess is optional and is passed to the service as given, possibly null. Only a
     * present collection id leads to a tracking row; an empty result becomes a translated error.
     */
    private void documentProcessForAlphamoon(ApplicationContext applicationContext, Translator translator, Variable passed, String alphamoonProcess, WfDocument wfDoc) throws AcceptanceException {
        String processId = applicationContext.getProcessId();
        Optional<String> collectionId = alphamoonService.sendDocumentToProceed(wfDoc, alphamoonProcess);

        if (collectionId.isPresent()) {
            String collectionIdValue = collectionId.get();
            AlphamoonOcrData data = new AlphamoonOcrData();
            // `passed` is set before the row is saved. If saving fails, execute's catch overwrites
            // the value with "error".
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
     * Keeps only the process documents whose class is in documentClasses. An empty array removes
     * every document and leads to the no-document error. When several match, the last one in the
     * finder's list is used and a comment records its id, so processing continues instead of
     * failing.
     */
    private WfDocument getDocumentToProceed(String activityId, Translator translator, String[] documentClasses, String userInfo, String processId) throws AcceptanceException {
        List<Long> documentClassesIds = new ArrayList<>();
        for(String documentClassName : documentClasses) {
            documentClassesIds.add(docClassService.getDocumentClass(documentClassName).getId());
        }
        List<WfDocument> wfDocs = documentFinder.getDocumentsFromProcess(processId);
        // removeIf changes the list returned by the finder in place, so that list must be mutable.
        wfDocs.removeIf(wd -> !documentClassesIds.contains(wd.getDocumentClassId()));

        if (wfDocs.isEmpty()) {
            throw new AcceptanceException(translator.getMessage("application.error.no-doc-attached"));
        }

        WfDocument wfDoc = wfDocs.get(wfDocs.size() - 1);

        if (wfDocs.size() > 1) {
            String comment = translator.getMessage("application.error.too-many-docs") + " " + wfDoc.getId();
            createComment(activityId, processId, comment, userInfo);
            log.info(comment);
        }
        return wfDoc;
    }

    /**
     * The author name for comments comes from the "Bufor.username" system property and falls back
     * to "admin" when it is unset.
     */
    private String getUserInfo() {
        return SystemProperties.getString("Bufor.username") != null ? SystemProperties.getString("Bufor.username") : "admin";
    }

    /**
     * Stamps the comment with the current time in epoch milliseconds and credits it to the given
     * user name.
     */
    private void createComment(String activityId, String processId, String msg, String userName) {
        Comment comment = new Comment();
        comment.setActivityId(activityId);
        comment.setProcessId(processId);
        comment.setComment(msg);
        comment.setTimestamp(new Date().getTime());
        comment.setUserId(userName);
        commentService.createComment(comment);
    }
}
