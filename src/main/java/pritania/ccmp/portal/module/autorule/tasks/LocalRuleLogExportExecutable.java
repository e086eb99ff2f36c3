/*
 * Writes rule-trigger log rows into an Excel sheet, as a variant of the shared rule-log export
 * that adds two columns when the exported rule's general rule code is downtimeUserNum. writeHeader
 * writes the comma-separated header names into the next row taken from the shared row counter,
 * then appends the two extra titles. writeRecord fills the entity id and trigger time, and for
 * that rule also the end time and a stop reason looked up from statusDetail in the log's trigger
 * parameters.
 */
package pritania.ccmp.portal.module.autorule.tasks;

import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.utils.JsonUtils;
import pritania.ccmp.portal.module.autorule.model.dto.DefinedRuleDTO;
import pritania.ccmp.portal.module.autorule.model.po.RuleTriggerEntityLog;
import pritania.ccmp.portal.module.autorule.service.impl.RuleActionLogServiceImpl;
import pritania.ccmp.portal.module.diag.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import lombok.Data;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class LocalRuleLogExportExecutable extends RuleLogExportExecutable {

    private static final Logger log = LoggerFactory.getLogger(LocalRuleLogExportExecutable.class);

    @Override
    public void writeRecord(Row row, RuleTriggerEntityLog log) {
        int num = 0;
        row.createCell(num++).setCellValue(log.getEntityId());
        // Times are formatted as text, so the cells hold strings rather than Excel dates.
        row.createCell(num++).setCellValue(DateFormatUtils.format(log.getTriggerRuleTime(), "yyyy-MM-dd HH:mm:ss"));
        DefinedRuleDTO definedRuleDTO = getDefinedRuleDTO();
        // For this rule the branch below adds the end time in cell 2 and the reason in cell 3,
        // under the two header columns writeHeader appends.
        if (StringUtils.equals(definedRuleDTO.getGeneralRuleCode(), "downtimeUserNum")) {
            Map<String, Object> triggerLogParams = null;
            try {
                // A malformed parameter string becomes a ServiceException that carries only a
                // message, which aborts the export.
                triggerLogParams = JsonUtils.json2map(log.getTriggerRuleParams());
            } catch (IOException e) {
                throw new ServiceException("triggerLogParams parse to map is error");
            }
            // 卡状态变更时间
            row.createCell(num++).setCellValue(DateFormatUtils.format(log.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
            //停机原因
            row.createCell(num).setCellValue(RuleActionLogServiceImpl.REASON_MAP.get((Integer) triggerLogParams.get("statusDetail")));
        }
    }

    @Override
    protected void writeHeader(Sheet sheet) {
        // With no configured headers, no header row is written and the row counter does not
        // advance.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(headers)) {
            String[] headerNames = headers.split(",");
            // getAndIncrement reserves this row, so the records written afterwards start on the
            // row below.
            Row row = sheet.createRow(getRowNum().getAndIncrement());
            int num = 0;
            for (int i = 0; i < headerNames.length; i++) {
                row.createCell(num++).setCellValue(headerNames[i]);
            }
            if (StringUtils.equals(getDefinedRuleDTO().getGeneralRuleCode(), "downtimeUserNum")) {
                row.createCell(num++).setCellValue("卡状态变更时间");
                row.createCell(num).setCellValue("停机原因");
            }
        }
    }
}
