/*
 * Checks how ProfessionService ends a pending PROFESSION record. The end status and counts come
 * from its order's CM_SUBS_RESULT rows, or the status and download id come from an error file.
 * Each case saves a record through ended() and reads the row back by the id that save assigned.
 */
package pritania.ccmp.portal.module.profession;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;
import pritania.ccmp.portal.module.profession.model.crm.ProfessionDetailCondition;
import pritania.ccmp.portal.module.profession.service.ProfessionService;
import pritania.ccmp.portal.module.task.TaskServiceTest;

class ProfessionServiceTest extends PortalTestBase {

    @Autowired
    ProfessionService professionService;

    /** Saves a PENDING record of order bid, sets its result as a task would, and returns its row. */
    private Map<String, Object> ended(String bid, boolean withErrorFile) {
        ProfessionVO profession = new ProfessionVO();
        profession.setCustId("3003107");
        profession.setBid(bid);
        profession.setStatus(ProfessionStatusEnum.PENDING);
        // save is expected to assign the id that the row is read back by at the end.
        professionService.save(profession);
        if (withErrorFile) {
            FileInfo errorFile = new FileInfo();
            // This id is expected to appear as the row's DOWNLOAD_URL, "77".
            errorFile.setId(new BigDecimal(77));
            professionService.professionCompletedWithFailedAndErrorFile(TaskServiceTest.user("3003107"), bid, errorFile);
        } else {
            ProfessionDetailCondition condition = new ProfessionDetailCondition();
            condition.setCustId("3003107");
            condition.setBid(bid);
            professionService.updateProfessionResult(condition);
        }
        return jdbc.queryForMap("SELECT * FROM PROFESSION WHERE ID = ?", profession.getId());
    }

    @Test
    void theCardResultsOfAnOrderDecideItsEnd() {
        // I3B1 has two successes and one failure. I3B2 has one success, plus a failure under
        // another customer, 3003199. I3B3 has only a failure. I3B4 has no rows.
        jdbc.update("INSERT INTO CM_SUBS_RESULT (CMP_ORDER_ID, CUST_ID, TYPE) VALUES ('I3B1', '3003107', 'SUCCESS'), "
                + "('I3B1', '3003107', 'SUCCESS'), ('I3B1', '3003107', 'FAILED'), ('I3B2', '3003107', 'SUCCESS'), "
                + "('I3B2', '3003199', 'FAILED'), ('I3B3', '3003107', 'FAILED')");

        // Mixed results give COMPLETED_WITH_FAILED, with the counts 2 and 1.
        assertThat(ended("I3B1", false)).containsEntry("STATUS", "COMPLETED_WITH_FAILED")
                .containsEntry("TOTAL_SUCCESS_NUM", new BigDecimal(2)).containsEntry("TOTAL_FAILED_NUM", BigDecimal.ONE);
        // The failure under customer 3003199 is not counted, so I3B2 ends COMPLETED with zero
        // failures.
        assertThat(ended("I3B2", false)).containsEntry("STATUS", "COMPLETED").containsEntry("TOTAL_FAILED_NUM", BigDecimal.ZERO);
        // Only failures give FAILED.
        assertThat(ended("I3B3", false)).containsEntry("STATUS", "FAILED");
        // Through the error-file path the record ends FAILED and keeps the file id as its download
        // reference.
        assertThat(ended("I3B4", true)).containsEntry("STATUS", "FAILED").containsEntry("DOWNLOAD_URL", "77");
    }
}
