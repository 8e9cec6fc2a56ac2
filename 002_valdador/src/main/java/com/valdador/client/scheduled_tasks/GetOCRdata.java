/*
 * Runs as a scheduled task that moves OCR results into workflow processes and advances their
 * waiting activities. execute first authorizes against the OCR service using system properties. It
 * then walks the opened activities of the configured process definition and accepts those whose
 * stored OCR record is already processed. Next it fetches results for unprocessed records, stores
 * their header fields and position rows through storeOcrDataInDB, and accepts the matching
 * activity. Remote documents are deleted right after handling, or, when deleteDelay is set, later
 * once that many days have passed since processing.
 */
package com.valdador.client.scheduled_tasks;

import com.valdador.client.invoicedata.OcrData;
import com.valdador.client.invoicedata.OcrResult;
import com.valdador.client.invoicedata.Position;
import com.valdador.client.invoicedata.PositionRow;
import com.valdador.client.rest.SkanujToConnection;
import com.valdador.client.services.OcrDataService;
import com.valdador.client.services.PositionRowService;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Component
@ScheduledTask
@Service
public class GetOCRdata {

	@Autowired
	private OcrDataService ocrDataService;
	
	@Autowired
	private PositionRowService positionRowService;
	
	@Autowired
	@Lazy
	private GetOCRdata self;
	
	private Logger log = Logger.getLogger(GetOCRdata.class);
	
	/**
	 * Declares the task id and four string parameters. processDefId and activityDefId are
	 * required. clientId is passed to the OCR fetch as given, possibly null. deleteDelay, a whole
	 * number of days, switches deletion from immediate to delayed.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder)
	{
		builder.id("plusocr-get-data")
				.name("scheduledtask.plusocr.getdata")
				.description("scheduledtask.plusocr.getdata.desc")
				.parameter()
					.id("processDefId")
					.name("scheduledtask.plusocr.parameter.processdefid.name")
					.description("scheduledtask.plusocr.parameter.processdefid.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("activityDefId")
					.name("scheduledtask.plusocr.parameter.activitydefid.name")
					.description("scheduledtask.plusocr.parameter.activitydefid.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("clientId")
					.name("scheduledtask.plusocr.parameter.clientid.name")
					.description("scheduledtask.plusocr.parameter.clientid.desc")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("deleteDelay")
					.name("scheduledtask.plusocr.parameter.deleteDelay.name")
					.description("scheduledtask.plusocr.parameter.deleteDelay.desc")
					.type(Types.STRING)
					.optional()
					.create();
	}
	
	/**
	 * Parameters arrive under the ids declared in definition. Returns a summary string: a fixed
	 * text when there were no warnings, otherwise the count, so three warnings give "Completed! 3
	 * warnings occured.".
	 */
	public String execute(@Param String processDefId,
			@Param String activityDefId,
			@Param String clientId,
			@Param String deleteDelay,
			Logger taskLog) throws Throwable {
		// Endpoint and credentials for the OCR service come from system properties, not from task
		// parameters.
		String apiUrl = SystemProperties.getString("ApiUrl");
		String username = SystemProperties.getString("Login");
		String password = SystemProperties.getPassword("Password");
		int warningCounter = 0;
		int processedDocumentsCounter = 0;
		ProcessService processService = ServiceFactory.getProcessService();
		List<Process> processes = FinderFactory.getProcessFinder().
				findByProcessDefinitionId(processDefId);
		SkanujToConnection connection = new SkanujToConnection(apiUrl);
		// When authorization fails, both passes are skipped and only the delayed-deletion block
		// and the summary run.
		if(connection.AuthorizeUser(username, password))
		{
			// First pass: some records were stored as processed by an earlier run while their
			// activity stayed open, for example because acceptTask failed after storing. Those
			// activities are accepted here and their remote document is removed.
			for(Process process: processes)
			{
				List<Activity> openedActivities = FinderFactory.getActivityFinder()
						.findOpenedActivities(process.getProcessId());
				for (Activity activity : openedActivities)
				{
					if(activity.getActivityDefinitionId().equalsIgnoreCase(activityDefId))
					{
						// The OCR record is looked up by the activity's process id.
						OcrData data = ocrDataService.get(activity.getProcessId());
						if(data != null)
						{
							// A null processed flag counts as not processed, so such records are
							// left untouched in this pass.
							if(data.getProcessed()!=null&&data.getProcessed())
							{
								try
								{
									// A failed acceptance is only logged with its message; the
									// deletion below is still attempted.
									acceptTask(activity.getProcessId(), activityDefId);
								} catch (Exception ex) {
									log.error(ex.getMessage());
								}
								try {
									// With no deleteDelay, the remote document is removed now and
									// the record is marked deleted. Otherwise it waits for the
									// delayed-deletion block at the end of execute.
									if(deleteDelay == null) 
									{
										connection.DeleteDocument(data.getDocId());
										data.setIsDeleted(true);
										ocrDataService.update(data);
									} 
									else
									{
										log.info("Document deletion has been delayed.");
									}
								}
								catch (Exception ex)
								{
									log.error(ex.getMessage(), ex);
								}
							}
						}
						else
						{
							// A process with no OCR record is only logged and does not add to
							// warningCounter.
							log.warn("pominieto: " + activity.getProcessId() + "; "
								+ activity.getActivityDefinitionId() + " " + activity.getActivityId());
						}
					}
				}
			}
			// Second pass: fetch OCR results for records that have not been processed yet.
			List<OcrData> docsList = ocrDataService.getUnprocessed();
			for(OcrData doc: docsList) 
			{
				Process process = processService.getProcess(doc.getProcessId(), "processDefinition");
				// Records whose process belongs to another definition are skipped. A null process
				// is not skipped: its document is still fetched, stored and deleted, with a
				// warning instead of an acceptance.
				if(process != null &&
						!process.getProcessDefinition().getProcessDefinitionId().
						equalsIgnoreCase(processDefId))
				{
					continue;
				}
				// The result drives three branches. Type -1 means the document is still being
				// processed, null means it was not found, and anything else is a finished result.
				OcrResult ocrResult = connection.GetOCRData(clientId, doc.getDocId());
				if(ocrResult != null 
						&& ocrResult.getType()!=-1) 
				{
					try 
					{
						// Called through self so the store runs in its own transaction. If it
						// throws, the catch below logs the error, counts a warning, and skips
						// acceptance and deletion for this document.
						self.storeOcrDataInDB(ocrResult, doc);
						if (process != null)
						{
							acceptTask(doc.getProcessId(), activityDefId);
							// Counts only documents accepted in this pass; acceptances made in the
							// first pass are not included.
							processedDocumentsCounter++;
						} else {
							String message = "\n\n" +
									"===================================================================\n" +
									"Process with id " + doc.getProcessId() + " does not exist!\n" +
									"Deleting document " + doc.getDocId() + " from OCR...\n" +
									"===================================================================\n\n";
							log.warn(message);
							taskLog.warn(message);
							warningCounter++;
						}
						// Same deletion rule as in the first pass: immediate without deleteDelay,
						// otherwise left for the delayed block.
						if(deleteDelay == null) 
						{
							connection.DeleteDocument(doc.getDocId());
							doc.setIsDeleted(true);
							ocrDataService.update(doc);
						} 
						else
						{
							log.info("Document deletion has been delayed.");
						}
					}
					catch (Exception ex)
					{
						log.error(ex.getMessage(), ex);
						taskLog.error(ex.getMessage());
						warningCounter++;
					}
				}
				else if(ocrResult != null 
						&& ocrResult.getType()==-1)
				{
					// The record stays unprocessed, so the document is tried again on the next
					// run.
					String message = "Document with id: [" + doc.getDocId() + "] "
							+ "is still proceeding... Skipping data retrieve";
					log.warn(message);
					taskLog.warn(message);
					warningCounter++;
				}
				else
				{
					// A missing document adds one warning. If its process was aborted, a second
					// warning is added and the local record is removed, so such a document adds
					// two to warningCounter.
					String message = "Document with id: [" + doc.getDocId() + "] not found!";
					log.warn(message);
					taskLog.warn(message);
					warningCounter++;
					if (process != null && process.getState() == ProcessState.ABORTED)
					{
						message = "Process aborted. Deleting document from waiting for OCR...";
						log.warn(message);
						taskLog.warn(message);
						warningCounter++;
						// Removes the local record by its own id; the OCR service is not
						// contacted.
						ocrDataService.delete(doc.getId());
					}
				}
			}
		}
		// A non-numeric deleteDelay such as "3d" makes parseInt throw. This is logged, and no
		// delayed deletion happens in that run.
		if (deleteDelay != null) {
			try {
				int deleteDelayInDays = Integer.parseInt(deleteDelay);
				List<OcrData> undeletedDocuments = ocrDataService.getUndeleted();
				for (OcrData doc : undeletedDocuments) {
					deleteDelayedDocument(deleteDelayInDays, doc, connection);
				}
			}
			catch (NumberFormatException ex) {
				log.error(ex.getMessage(), ex);
			}
			catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
		}
		// Goes only to the task log; the returned string reports warnings, not this count.
		taskLog.info(processedDocumentsCounter + " documents processed.");
		if(warningCounter==0)
			return "Completed without any warnings!";
		else
		{
			return "Completed! " + warningCounter + " warnings occured.";
		}
	}
	
	/**
	 * Copies each header attribute into the record, writing an empty string when the attribute is
	 * absent. It then marks the record processed with the current time and saves one row per
	 * position, linked back to the record. getAttributes() and getPositions() are dereferenced
	 * without checks, so both must be non-null.
	 */
	@Transactional
	public void storeOcrDataInDB(OcrResult ocrResult, OcrData ocrData)
	{
		ocrData.setBruttoWalutaPodstawowa(ocrResult.getAttributes().getBruttoWalutaPodstawowa() != null ? ocrResult.getAttributes().getBruttoWalutaPodstawowa().getValue() : "");
		ocrData.setCategoryDesc(ocrResult.getAttributes().getCategoryDesc() != null ? ocrResult.getAttributes().getCategoryDesc() : "");
		ocrData.setCzyNiekompletnaPozycja(ocrResult.getAttributes().getCzyNieKompletnaPozycja() != null ? ocrResult.getAttributes().getCzyNieKompletnaPozycja().getValue() : "");
		ocrData.setDataSprzedazy(ocrResult.getAttributes().getDataSprzedazy() != null ? ocrResult.getAttributes().getDataSprzedazy().getValue() : "");
		ocrData.setDataWplywu(ocrResult.getAttributes().getDataWplywu() != null ? ocrResult.getAttributes().getDataWplywu().getValue() : "");
		ocrData.setDataWystawienia(ocrResult.getAttributes().getDataWystawienia() != null ? ocrResult.getAttributes().getDataWystawienia().getValue() : "");
		// A value of "0" is stored as empty and any other value as is: "0" gives "" while "X"
		// gives "X".
		ocrData.setFakturaKorygowana(ocrResult.getAttributes().getFakturaKorygowana() != null ? ocrResult.getAttributes().getFakturaKorygowana().getValue().equals("0") ? "" : ocrResult.getAttributes().getFakturaKorygowana().getValue() : "");
		ocrData.setKategoria(ocrResult.getAttributes().getKategoria() != null ? ocrResult.getAttributes().getKategoria() : "");
		ocrData.setKategoriaId(ocrResult.getAttributes().getKategoriaId() != null ? ocrResult.getAttributes().getKategoriaId() : "");
		ocrData.setKontoBankowe(ocrResult.getAttributes().getKontoBankowe() != null ? ocrResult.getAttributes().getKontoBankowe().getValue() : "");
		// Reduced to a flag: "0" becomes "Nie", any other value becomes "Tak", and an absent
		// attribute becomes "".
		ocrData.setKorygujaca(ocrResult.getAttributes().getKorygujaca() != null ? ocrResult.getAttributes().getKorygujaca().getValue().equals("0") ? "Nie" : "Tak" : "");
		ocrData.setKursWaluty(ocrResult.getAttributes().getKursWaluty() != null ? ocrResult.getAttributes().getKursWaluty().getValue() : "");
		ocrData.setMiesiacKsiegowy(ocrResult.getAttributes().getMiesiacKsiegowy() != null ? ocrResult.getAttributes().getMiesiacKsiegowy().getValue() : "");
		ocrData.setNabywcaAdres(ocrResult.getAttributes().getNabywcaAdres() != null ? ocrResult.getAttributes().getNabywcaAdres().getValue() : "");
		ocrData.setNabywcaKod(ocrResult.getAttributes().getNabywcaKod() != null ? ocrResult.getAttributes().getNabywcaKod().getValue() : "");
		ocrData.setNabywcaMiejscowosc(ocrResult.getAttributes().getNabywcaMiejscowosc() != null ? ocrResult.getAttributes().getNabywcaMiejscowosc().getValue() : "");
		ocrData.setNabywcaNazwa(ocrResult.getAttributes().getNabywcaNazwa() != null ? ocrResult.getAttributes().getNabywcaNazwa().getValue() : "");
		ocrData.setNabywcaNip(ocrResult.getAttributes().getNabywcaNip() != null ? ocrResult.getAttributes().getNabywcaNip().getValue() : "");
		ocrData.setNettoWalutaPodstawowa(ocrResult.getAttributes().getNettoWalutaPodstawowa() != null ? ocrResult.getAttributes().getNettoWalutaPodstawowa().getValue() : "");
		ocrData.setNrFaktury(ocrResult.getAttributes().getNrFaktury() != null ? ocrResult.getAttributes().getNrFaktury().getValue() : "");
		ocrData.setNrZamowienia(ocrResult.getAttributes().getNrZamowienia() != null ? ocrResult.getAttributes().getNrZamowienia().getValue() : "");
		ocrData.setPrzyczynaKorekty(ocrResult.getAttributes().getPrzyczynaKorekty() != null ? ocrResult.getAttributes().getPrzyczynaKorekty().getValue() : "");
		ocrData.setRazemBrutto(ocrResult.getAttributes().getRazemBrutto() != null ? ocrResult.getAttributes().getRazemBrutto().getValue() : "");
		ocrData.setRazemNetto(ocrResult.getAttributes().getRazemNetto() != null ? ocrResult.getAttributes().getRazemNetto().getValue(): "");
		ocrData.setRazemVat(ocrResult.getAttributes().getRazemVAT() != null ? ocrResult.getAttributes().getRazemVAT().getValue() : "");
		ocrData.setSposobPlatnosci(ocrResult.getAttributes().getSposobPlatnosci() != null ? ocrResult.getAttributes().getSposobPlatnosci().getValue() : "");
		ocrData.setSprzedawcaAdres(ocrResult.getAttributes().getSprzedawcaAdres() != null ? ocrResult.getAttributes().getSprzedawcaAdres().getValue() : "");
		ocrData.setSprzedawcaKod(ocrResult.getAttributes().getSprzedawcaKod() != null ? ocrResult.getAttributes().getSprzedawcaKod().getValue() : "");
		ocrData.setSprzedawcaMiejscowosc(ocrResult.getAttributes().getSprzedawcaMiejscowosc() != null ? ocrResult.getAttributes().getSprzedawcaMiejscowosc().getValue() : "");
		ocrData.setSprzedawcaNazwa(ocrResult.getAttributes().getSprzedawcaNazwa() != null ? ocrResult.getAttributes().getSprzedawcaNazwa().getValue() : "");
		ocrData.setSprzedawcaNip(ocrResult.getAttributes().getSprzedawcaNip() != null ? ocrResult.getAttributes().getSprzedawcaNip().getValue() : "");
		ocrData.setTerminPlatnosci(ocrResult.getAttributes().getTerminPlatnosci() != null ? ocrResult.getAttributes().getTerminPlatnosci().getValue() : "");
		ocrData.setVatWalutaPodstawowa(ocrResult.getAttributes().getVatWalutaPodstawowa() != null ? ocrResult.getAttributes().getVatWalutaPodstawowa().getValue() : "");
		ocrData.setWaluta(ocrResult.getAttributes().getWaluta() != null ? ocrResult.getAttributes().getWaluta().getValue() : "");
		ocrData.setZaplacono(ocrResult.getAttributes().getZaplacono() != null ? ocrResult.getAttributes().getZaplacono().getValue() : "");
		ocrData.setDescription(ocrResult.getDescription() != null ? ocrResult.getDescription() : "");
		// Stored as returned, with no empty-string fallback unlike the fields above.
		ocrData.setJson(ocrResult.getJson());
		// The first pass reads the processed flag, and deleteDelayedDocument counts its delay from
		// processedAt.
		ocrData.setProcessed(true);
		ocrData.setProcessedAt(new Date());
		// The record is saved before the rows, and each row references it through setData.
		ocrDataService.update(ocrData);
		// Each position gets its own row object, so every position is saved as a separate row.
		for(Position position: ocrResult.getPositions())
		{
			PositionRow row = new PositionRow();
			// Numeric position values are stored through toString, and an absent value becomes "".
			row.setpBrutto(position.getBrutto() != null ? position.getBrutto().toString() : "");
			row.setpCena(position.getCena() != null ? position.getCena().toString() : "");
			row.setpIlosc(position.getIlosc() != null ? position.getIlosc().toString() : "");
			row.setpJednostka(position.getJednostka() != null ? position.getJednostka() : "");
			row.setpNazwa(position.getNazwa() != null ? position.getNazwa() : "");
			row.setpNetto(position.getNetto() != null ? position.getNetto().toString() : "");
			row.setpStawkaVAT(position.getStawkaVAT() != null ? position.getStawkaVAT().toString() : "");
			row.setpVAT(position.getVAT() != null ? position.getVAT().toString() : "");
			row.setData(ocrData);
			positionRowService.save(row);
		}
	}
	
	/**
	 * Assigns each opened activity of the given definition to the user in Bufor.username and
	 * accepts it. It ignores who owns the activity. Opened activities with any other definition
	 * id are skipped. When some are opened but none has the given definition id, it throws. With
	 * no opened activities it does nothing.
	 */
	private void acceptTask(String processId, String activityDefId) throws Throwable
	{
		// Every matching activity is assigned to and accepted by this single configured login.
		String approverLogin = SystemProperties.getString("Bufor.username");
		ActivityService activityService = ServiceFactory.getActivityService();
		AssignmentService assignmentService = ServiceFactory.getAssignmentService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		List<Activity> activities = activityFinder.findOpenedActivities(processId);
		boolean found = false;
		for(Activity activity : activities)
		{
			if(activity.getActivityDefinitionId().equalsIgnoreCase(activityDefId))
			{
				found = true;
				String activityId = activity.getActivityId();
				String actionName = activity.getName();
				// The assignment is made first, so the acceptation below runs in the name of the
				// same user.
				assignmentService.assignActivityToUser(processId, activityId, approverLogin);
				AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId,
						approverLogin, actionName);
				acceptation.setIgnoreOwnerShip(true);
				activityService.acceptActivity(acceptation);
			}
		}
		if(!found && !activities.isEmpty())
		{
			throw new Exception("Activity '" + activityDefId +"' not found!");
		}
	}
	
	/**
	 * Deletes the remote document and marks the record once the delay has passed since
	 * processedAt. For example, processedAt at noon on day 1 with days = 3 gives a deadline of
	 * noon on day 4. Runs at or before that instant keep the document, and later runs delete it.
	 */
	private void deleteDelayedDocument(int days, OcrData doc, SkanujToConnection connection)
			throws Exception
	{
		Calendar c = Calendar.getInstance();
		c.setTime(doc.getProcessedAt());
		c.add(Calendar.DATE, days);
		
		// The check is strictly after, so a run at exactly the deadline still keeps the document.
		if (new Date().after(c.getTime()))
		{
			connection.DeleteDocument(doc.getDocId());
			doc.setIsDeleted(true);
			ocrDataService.update(doc);
			log.info("Document " + doc.getDocId() + " deleted.");
		}
	}
}
