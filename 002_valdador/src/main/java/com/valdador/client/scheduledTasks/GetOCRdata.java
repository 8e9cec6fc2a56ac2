/*
 * Scheduled task that collects finished OCR results for queued documents and moves their workflow
 * processes on. execute reads the API address, credentials and company id from system properties
 * and loads every DocsWaitingForOCR row. Once the user is authorized, it polls the OCR service for
 * each row. For a ready result it stores an OCRdata record with its PositionRow children, removes
 * the queue row, accepts the open activity named by the actionName parameter and deletes the
 * document on the remote service. A result that is not ready leaves its queue row for a later run.
 */
package com.valdador.client.scheduledTasks;

import com.valdador.client.invoicedata.DocsWaitingForOCR;
import com.valdador.client.invoicedata.OCRResult;
import com.valdador.client.invoicedata.OCRdata;
import com.valdador.client.invoicedata.Position;
import com.valdador.client.invoicedata.PositionRow;
import com.valdador.client.rest.SkanujToConnection;
import com.valdador.client.services.DWFOService;
import com.valdador.client.services.OCRDataService;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@ScheduledTask
@Component
public class GetOCRdata {

	@Autowired
	private DWFOService dwfoService;
	@Autowired
	private OCRDataService ocrDataService;
	@Autowired
	private PositionRowService positionRowService;
	private Logger log = Logger.getLogger(GetOCRdata.class);

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("plusocr-get-data")
				.name("scheduledtask.plusocr.getdata").description("scheduledtask.plusocr.getdata.desc")
				.cancelable().parameter().id("actionName")
				.name("scheduledtask.plusocr.parameter.actionanme.name")
				.description("scheduledtask.plusocr.parameter.actionanme.desc").type(Types.STRING).create();
	}

	public void execute(@Param String actionName) throws Throwable {

		
		// Settings are read on every run, so a changed property takes effect from the next run.
		String apiUrl = SystemProperties.getString("ApiUrl");
		String username = SystemProperties.getString("Login");
		String password = SystemProperties.getPassword("Password");
		String companyId = SystemProperties.getString("CompanyId");
		List<DocsWaitingForOCR> docsList = new ArrayList<DocsWaitingForOCR>();
		docsList = dwfoService.getAll();
		SkanujToConnection connection = new SkanujToConnection(apiUrl);

		// If authorization fails the loop is skipped, and every queue row stays for the next run.
		if (connection.AuthorizeUser(username, password)) {

			for (DocsWaitingForOCR doc : docsList) {

				OCRResult ocrResult;
				try {
					ocrResult = connection.GetOCRData(companyId, doc.getOcrDocId());
				} catch (Exception ex) {
					// A failed fetch is logged and the loop goes on with the next document; the
					// queue row is kept so the next run asks again.
					log.error(ex.getMessage(), ex);
					continue;
				}
				// A null result marks a document whose OCR is not finished, and its queue row is
				// kept.
				if (ocrResult != null) {					
					
					// The four steps run in this order. An exception in one is logged and skips
					// the remaining steps for this document only. So the remote document is
					// deleted only after the data is stored, the queue row removed and the task
					// accepted.
					try {
						storeOcrDataInDB(ocrResult, doc.getProcessId());
						deleteRecordFromWaitingForOCRtable(doc.getId());
						acceptTask(doc.getProcessId(), actionName);
						connection.DeleteDocument(doc.getOcrDocId());
					} catch (Exception ex) {
						
						log.error(ex.getMessage(), ex);
					}

				} else {
					log.debug("Document with id: " + doc.getOcrDocId() + " is still proceeding... Skipping data retrieve");
				}

			}
		}
	}

	/**
	 * Copies the header attributes into a new OCRdata, saves it, then saves one PositionRow for
	 * each position, linked to that record. Each attribute wrapper is read through getValue, so a
	 * null wrapper throws NullPointerException, which reaches the catch in execute.
	 */
	private void storeOcrDataInDB(OCRResult data, String processId) {
		OCRdata ocrData = new OCRdata();
		ocrData.setProcessId(processId);
		ocrData.setBruttoWalutaPodstawowa(data.getAttributes().getBruttoWalutaPodstawowa().getValue());
		ocrData.setCategoryDesc(data.getAttributes().getCategoryDesc());
		ocrData.setCzyNiekompletnaPozycja(data.getAttributes().getCzyNieKompletnaPozycja().getValue());
		ocrData.setDataSprzedazy(data.getAttributes().getDataSprzedazy().getValue());
		ocrData.setDataWplywu(data.getAttributes().getDataWplywu().getValue());
		ocrData.setDataWystawienia(data.getAttributes().getDataWystawienia().getValue());
		// A value of "0" is stored as an empty string and any other value as it came. A null value
		// throws on equals.
		ocrData.setFakturaKorygowana((data.getAttributes().getFakturaKorygowana().getValue().equals("0")) ? "" : data.getAttributes().getFakturaKorygowana().getValue());
		ocrData.setKategoria(data.getAttributes().getKategoria());
		ocrData.setKategoriaId(data.getAttributes().getKategoriaId());
		ocrData.setKontoBankowe(data.getAttributes().getKontoBankowe().getValue());
		// Only "0" maps to "Nie"; every other value, including an empty string, maps to "Tak".
		ocrData.setKorygujaca((data.getAttributes().getKorygujaca().getValue().equals("0")) ? "Nie" : "Tak");
		ocrData.setKursWaluty(data.getAttributes().getKursWaluty().getValue());
		ocrData.setMiesiacKsiegowy(data.getAttributes().getMiesiacKsiegowy().getValue());
		ocrData.setNabywcaAdres(data.getAttributes().getNabywcaAdres().getValue());
		ocrData.setNabywcaKod(data.getAttributes().getNabywcaKod().getValue());
		ocrData.setNabywcaMiejscowosc(data.getAttributes().getNabywcaMiejscowosc().getValue());
		ocrData.setNabywcaNazwa(data.getAttributes().getNabywcaNazwa().getValue());
		ocrData.setNabywcaNip(data.getAttributes().getNabywcaNip().getValue());
		ocrData.setNettoWalutaPodstawowa(data.getAttributes().getNettoWalutaPodstawowa().getValue());
		ocrData.setNrFaktury(data.getAttributes().getNrFaktury().getValue());
		ocrData.setNrZamowienia(data.getAttributes().getNrZamowienia().getValue());
		ocrData.setPrzyczynaKorekty(data.getAttributes().getPrzyczynaKorekty().getValue());
		ocrData.setRazemBrutto(data.getAttributes().getRazemBrutto().getValue());
		ocrData.setRazemNetto(data.getAttributes().getRazemNetto().getValue());
		ocrData.setRazemVat(data.getAttributes().getRazemVAT().getValue());
		ocrData.setSposobPlatnosci(data.getAttributes().getSposobPlatnosci().getValue());
		ocrData.setSprzedawcaAdres(data.getAttributes().getSprzedawcaAdres().getValue());
		ocrData.setSprzedawcaKod(data.getAttributes().getSprzedawcaKod().getValue());
		ocrData.setSprzedawcaMiejscowosc(data.getAttributes().getSprzedawcaMiejscowosc().getValue());
		ocrData.setSprzedawcaNazwa(data.getAttributes().getSprzedawcaNazwa().getValue());
		ocrData.setSprzedawcaNip(data.getAttributes().getSprzedawcaNip().getValue());
		ocrData.setTerminPlatnosci(data.getAttributes().getTerminPlatnosci().getValue());
		ocrData.setVatWalutaPodstawowa(data.getAttributes().getVatWalutaPodstawowa().getValue());
		ocrData.setWaluta(data.getAttributes().getWaluta().getValue());
		ocrData.setZaplacono(data.getAttributes().getZaplacono().getValue());

		ocrData.setJson(data.getJson());

		// The header is saved before the positions so each row can point to it through setData.
		ocrDataService.save(ocrData);

		for (Position position : data.getPositions()) {
			PositionRow row = new PositionRow();
			// Numeric position fields are stored as text through toString, and a null one throws.
			row.setpBrutto(position.getBrutto().toString());
			row.setpCena(position.getCena().toString());
			row.setpIlosc(position.getIlosc().toString());
			row.setpJednostka(position.getJednostka());
			row.setpNazwa(position.getNazwa());
			row.setpNetto(position.getNetto().toString());
			row.setpStawkaVAT(position.getStawkaVAT().toString());
			row.setpVAT(position.getVAT().toString());
			row.setData(ocrData);

			positionRowService.save(row);
		}

	}

	private void deleteRecordFromWaitingForOCRtable(long id) {
		dwfoService.delete(id);
	}
	
	/**
	 * Finds the process's opened activities. For each one whose name matches actionName, ignoring
	 * case, it assigns the activity to the user in the Bufor.username property and accepts it as
	 * that user, passing actionName to the acceptance as well.
	 */
	private void acceptTask(String processId, String actionName) throws Throwable {	
		
		String approverLogin = SystemProperties.getString("Bufor.username");
		ActivityService activityService = ServiceFactory.getActivityService();
		AssignmentService assignmentService = ServiceFactory.getAssignmentService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		List<Activity> activities = activityFinder.findOpenedActivities(processId);
		boolean found = false;
		for (Activity activity : activities) {
			if (activity.getName().equalsIgnoreCase(actionName)) {
				found = true;
				String activityId = activity.getActivityId();
				assignmentService.assignActivityToUser(processId, activityId, approverLogin);
				AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId, approverLogin,
						actionName);
				acceptation.setIgnoreOwnerShip(true);
				activityService.acceptActivity(acceptation);
			}
		}
		// Example: with open activities Review and Approve, actionName "approve" accepts Approve,
		// while "Send" throws Activity 'Send' not found. A process with no open activities returns
		// without error, and two matching activities are both accepted.
		if (!found && !activities.isEmpty()) {
			throw new Exception("Activity '" + actionName + "' not found");
		}
	}

}
