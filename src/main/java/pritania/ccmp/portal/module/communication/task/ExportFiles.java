/*
 * Moves a finished export file into place for the export tasks, replacing any existing target and
 * turning an IOException into an unchecked TaskException.
 */
package pritania.ccmp.portal.module.communication.task;

import pritania.ccmp.portal.module.task.exception.TaskException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class ExportFiles {
    private ExportFiles() {
    }

    static void moveTo(File file, File target) {
        try {
            Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new TaskException(e);
        }
    }
}
