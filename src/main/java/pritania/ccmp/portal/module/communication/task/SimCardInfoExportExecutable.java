/*
 * Exports a customer's card information as a task step. The SubscriberCondition comes from the
 * "entity" parameter, and CardService writes the file, given the root directory. The file is then
 * moved to its formatted name in that directory.
 */
package pritania.ccmp.portal.module.communication.task;

import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberCondition;
import pritania.ccmp.portal.module.communication.service.CardService;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 卡信息导出 (excelSimCardInfoExport): parameter "entity" is the SubscriberCondition; the file
 * becomes rootDir/formatedFileName, which the base run() registers.
 */
public class SimCardInfoExportExecutable extends AbstractTaskExecutable {
    private static final Logger log = LoggerFactory.getLogger(SimCardInfoExportExecutable.class);

    @Autowired
    private CardService cardService;

    @Override
    public void execute(Task task) {
        SubscriberCondition condition = (SubscriberCondition) task.getTaskParameters().get("entity");
        // Unlike the usage export, the directory is made before the service call, because it is
        // passed to exportSimCardInfo; it is therefore created even when no file results.
        new File(getRootDir()).mkdirs();
        File file = cardService.exportSimCardInfo(condition, getRootDir());
        if (null == file) {
            log.info("no card to export for cust {}", condition.getCustId());
            return;
        }
        ExportFiles.moveTo(file, new File(getRootDir(), getFormatedFileName()));
    }
}
