/*
 * Defines a scheduled task that removes stored OcrData records older than a set number of days.
 * definition registers the task id, its message keys and one integer parameter, "days". execute
 * turns that parameter into a cutoff date, asks OcrDataService for the older records and deletes
 * each one by id. Exceptions are logged rather than passed on.
 */
package com.valdador.client.scheduled_tasks;

import com.valdador.client.invoicedata.OcrData;
import com.valdador.client.services.OcrDataService;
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
	private OcrDataService ocrDataService;

    private Logger log=Logger.getLogger(DeleteOldData.class);

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder){
        builder
                .id("plusocr-delete-old-data")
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

    /**
     * A null days fails on unboxing inside the try, so it is only logged.
     */
    public void execute(@Param Integer days) throws Throwable {
        try {

            Calendar cal=Calendar.getInstance();

            // both negative and positive values count days back from now
            if (days<0) {
                cal.add(Calendar.DAY_OF_MONTH,days);
            }
            else {
                cal.add(Calendar.DAY_OF_MONTH,-days);
            }

            // The cutoff keeps the current time of day: a run at 14:00 with days 7 gives 14:00
            // seven days earlier.
            Date date=cal.getTime();

            List<OcrData> dataList = ocrDataService.getOlderThan(date);
            
            // Records are deleted one at a time. An exception from any delete ends the loop, and
            // the remaining records are left for a later run.
            for (OcrData ocrData : dataList) {
		        ocrDataService.delete(ocrData.getId());
			}

        }
        catch (Exception ex){
            // Only Exception is caught here; Errors still leave through the throws Throwable
            // clause.
            log.error(ex.getMessage(),ex);
        }
    }
}
