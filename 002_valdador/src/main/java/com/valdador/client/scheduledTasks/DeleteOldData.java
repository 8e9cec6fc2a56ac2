/*
 * Scheduled task that removes stored OCR results older than a cutoff date. definition registers
 * the task with one integer parameter, days. execute turns that parameter into a cutoff, asks
 * OCRDataService for the older records and deletes each one by id.
 */
package com.valdador.client.scheduledTasks;

import com.valdador.client.invoicedata.OCRdata;
import com.valdador.client.services.OCRDataService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@ScheduledTask
@Component
public class DeleteOldData {

	@Autowired
	private OCRDataService ocrDataService;
	
	private Logger log = Logger.getLogger(DeleteOldData.class);
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("plusocr-delete-old-data")
				.name("scheduledtask.plusocr.delete-old-data")
				.description("scheduledtask.plusocr.delete-old-data.desc")				
				.cancelable()
				.parameter()
					.id("days")
					.name("scheduledtask.plusocr.parameter.days.name")
					.description("scheduledtask.plusocr.parameter.days.desc")					
					.type(Types.INTEGER)
				.create();
	}
	
	public void execute(@Param Integer days) throws Throwable {		
		
		try {
			
			// Both positive and negative values count back from today
			Calendar cal = Calendar.getInstance();
			// Because the sign is checked, days=30 and days=-30 both give a cutoff 30 days before
			// now, at the current time of day kept by Calendar.getInstance. A null days fails on
			// unboxing here and ends in the catch below.
			if(days < 0) {
				
				cal.add(Calendar.DATE, days);
			} else {
				
				cal.add(Calendar.DATE, -days);
			}
				
			Date date = cal.getTime();			
			
			List<OCRdata> dataList = ocrDataService.getOlderThan(date);			
			
			// The loop is inside the try, so the first delete that fails ends the run; the records
			// after it stay until a later run.
			for(OCRdata ocrData: dataList) {
				ocrDataService.delete(ocrData.getId());
				
			}
		} catch(Exception ex) {
			log.error(ex.getMessage(), ex);
		}

	}
}
