/*
 * Calls the static TaskTypeRegister directly, with no Spring context. Registering a name that is
 * already taken throws TaskException. SIMPLE_TASK passes validate but fails lookup, which the test
 * name ties to a blank description. An unknown name fails validate.
 */
package pritania.ccmp.portal.module.task;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;

class TaskTypeRegisterTest {

    @Test
    void aNameIsRegisteredOnceAndABlankDescriptionOnlyFailsLookup() {
        assertThatThrownBy(() -> TaskTypeRegister.register(TaskTypeRegister.STAT_BILL_SUM_TASK, "again"))
                .isInstanceOf(TaskException.class);

        TaskTypeRegister.validate(TaskTypeRegister.SIMPLE_TASK);
        assertThatThrownBy(() -> TaskTypeRegister.lookup(TaskTypeRegister.SIMPLE_TASK)).isInstanceOf(TaskException.class);

        assertThatThrownBy(() -> TaskTypeRegister.validate("noSuchTask")).isInstanceOf(TaskException.class);
    }
}
