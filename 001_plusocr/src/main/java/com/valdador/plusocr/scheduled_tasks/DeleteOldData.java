/*
 * Scheduled task that deletes stored OCR results older than a given number of days for one
 * provider. The definition registers the task id and its two parameters. execute receives those
 * parameters, computes the cut-off date and deletes each matching record one by one through the
 * chosen provider's data service.
 */
package com.valdador.plusocr.scheduled_tasks;

import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.plusocr.alphamoon.services.AlphamoonOcrDataService;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.plusocr.utils.OcrProvider;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@ScheduledTask
@Component
@ScheduledTaskScript("scripts/dynamic-pwe/scheduledtasks/delete-old-data.js")
public class DeleteOldData {

	private static final Logger log = LoggerFactory.getLogger(DeleteOldData.class);
	
	@Autowired
    private OcrDataService ocrDataService;

	@Autowired
	private AlphamoonOcrDataService alphamoonOcrDataService;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// provider is optional and defaults to the SKANUJ_TO enum name, while days is required and
		// typed as an integer.
		builder.id("plusocr-delete-old-data").name("scheduledtask.plusocr.delete-old-data")
			.description("scheduledtask.plusocr.delete-old-data.desc").cancelable()
			.parameter().id("provider").name("scheduledtask.plusocr.parameter.provider.name")
				.description("scheduledtask.plusocr.parameter.provider.desc").type(Types.STRING).defaultValue(OcrProvider.SKANUJ_TO.name()).optional().create()
			.parameter().id("days").name("scheduledtask.plusocr.parameter.days.name")
				.description("scheduledtask.plusocr.parameter.days.desc").type(Types.INTEGER).create();
	}

	
    public void execute(@Param String provider, @Param Integer days) {
    	Date date = getDateShiftedByDays(days);
    	// valueOf needs an exact enum constant name, and any other string throws
    	// IllegalArgumentException before anything is deleted. Providers other than the two
    	// handled below delete nothing.
    	OcrProvider ocrProvider = OcrProvider.valueOf(provider);

    	if (ocrProvider == OcrProvider.SKANUJ_TO) {
			List<OcrData> dataList = ocrDataService.getOlderThan(date);
			for (final OcrData ocrData : dataList) {
				ocrDataService.delete(ocrData.getId());
			}
		} else if (ocrProvider == OcrProvider.ALPHAMOON_AI) {
			List<AlphamoonOcrData> dataList = alphamoonOcrDataService.getOlderThan(date);
			for (final AlphamoonOcrData data: dataList) {
				alphamoonOcrDataService.delete(data.getId());
			}
		}
    }

    private Date getDateShiftedByDays(Integer days) {
		Calendar cal = Calendar.getInstance();
		// The sign of days is ignored: 30 and -30 both move back 30 days from now, keeping the
		// current time of day. A null days fails on unboxing.
		cal.add(Calendar.DATE, -1 * Math.abs(days));

		return cal.getTime();
	}
}
