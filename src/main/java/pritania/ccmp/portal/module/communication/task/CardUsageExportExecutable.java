/*
 * Exports one card's usage as a task step: it takes the CardUsageCondition from the task's
 * "entity" parameter and gets a file from CardUsageService. It then moves that file to
 * getFormatedFileName under getRootDir.
 */
package pritania.ccmp.portal.module.communication.task;

import pritania.ccmp.portal.module.communication.dto.subscriber.CardUsageCondition;
import pritania.ccmp.portal.module.communication.service.CardUsageService;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 卡用量导出 (excelSimCardUsageInfoExport): parameter "entity" is the CardUsageCondition; the file
 * is moved from the temp dir to rootDir/formatedFileName, which the base run() registers.
 */
public class CardUsageExportExecutable extends AbstractTaskExecutable {
    private static final Logger log = LoggerFactory.getLogger(CardUsageExportExecutable.class);

    @Autowired
    private CardUsageService cardUsageService;

    @Override
    public void execute(Task task) {
        CardUsageCondition condition = (CardUsageCondition) task.getTaskParameters().get("entity");
        File file = cardUsageService.exportCardUsage(condition);
        // A null file means there is nothing to export; the method returns without creating the
        // root directory or any output.
        if (null == file) {
            log.info("no usage to export for subs {}", condition.getSubsId());
            return;
        }
        // The root directory must exist before the move, because Files.move fails when the
        // target's parent is missing; the mkdirs result is not checked, so a failure here surfaces
        // as the TaskException from the move.
        new File(getRootDir()).mkdirs();
        ExportFiles.moveTo(file, new File(getRootDir(), getFormatedFileName()));
    }
}
