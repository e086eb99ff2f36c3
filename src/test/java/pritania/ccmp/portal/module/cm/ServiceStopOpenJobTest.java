/*
 * Drives the batch service stop/open endpoints through MockMvc as a signed-in operator. It then
 * waits for the serviceStopOpen task and checks what the task left behind: the per-row results,
 * the CRM order recorded by OUTSIDE, the destination file that order names, and the profession
 * record. The job tests first seed cards with BatchUploads.cards and register an upload with
 * BatchUploads.upload, then pass the upload id to call, so the upload has to exist before the
 * endpoint is hit. Each test uses its own customer ids, so the lookups by customer see only that
 * test's rows.
 */
package pritania.ccmp.portal.module.cm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static pritania.ccmp.portal.module.cm.BatchUploads.cards;
import static pritania.ccmp.portal.module.cm.BatchUploads.order;
import static pritania.ccmp.portal.module.cm.BatchUploads.profession;
import static pritania.ccmp.portal.module.cm.BatchUploads.results;
import static pritania.ccmp.portal.module.cm.BatchUploads.upload;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

import com.fasterxml.jackson.databind.JsonNode;

import pritania.ccmp.portal.PortalTestBase;

/** Batch service stop/open: GET /cm/bacthService/* launches serviceStopOpen (ServiceStopOpenExecutable). */
class ServiceStopOpenJobTest extends PortalTestBase {

    /**
     * Name under which the CRM request is looked up in OUTSIDE; the voice, data and APN variants
     * all send this same order.
     */
    private static final String ORDER = "CRM_batchStopOpenServiceByFile";

    /**
     * Always adds exactly three name/value pairs, so params must hold six entries; tests fill an
     * unused slot with the name "x" and an empty value. The session signs in operator op4 for the
     * given customer with "44".
     */
    private ResultActions call(String endpoint, String custId, String... params) throws Exception {
        return mvc.perform(get("/cm/bacthService/" + endpoint).session(signIn("op4", custId, "44"))
                .param(params[0], params[1]).param(params[2], params[3]).param(params[4], params[5]));
    }

    /**
     * Reads the file named by the order's body fileName from target/test-data/dest, which holds
     * the numbers the job handed to the CRM; each number is followed by \r\n, including the last.
     */
    private String destFile(JsonNode order) throws Exception {
        return Files.readString(new File("target/test-data/dest", order.at("/body/fileName").asText()).toPath());
    }

    @Test
    void voiceStopOrdersTheCustomersCardsAndRecordsTheRest() throws Exception {
        cards(jdbc, "400401", "14004010001", "1400401000002");
        cards(jdbc, "400400", "14004000009");
        // Four rows: two cards of 400401, one 12-digit number, and a card that belongs to 400400;
        // only the first two should reach the order.
        Long id = upload(jdbc, "400401", 4, 2, "14004010001", "1400401000002", "140040100012", "14004000009");
        call("batchVoiceStopOpen", "400401", "id", id.toString(), "operType", "关闭", "x", "")
                .andExpect(jsonPath("$.msg").value("文件已提交，正在后台处理"));
        // The task must end COMPLETED even though two rows fail, because row failures are written
        // to results instead of failing the job.
        assertThat(awaitTask("serviceStopOpen", "400401")).containsEntry("STATUS", "COMPLETED");

        // containsExactly also checks that failed rows are reported in upload order, each with its
        // own reason.
        assertThat(results(jdbc, "400401"))
                .containsExactly("140040100012 FAILED 卡号格式错误", "14004000009 FAILED 该卡不属于此集团");
        JsonNode order = order(OUTSIDE, ORDER, "400401");
        assertThat(order.at("/body/serviceList/0/serviceId").asText()).isEqualTo("SV01");
        assertThat(order.at("/body/serviceList/0/operType").asText()).isEqualTo("stop");
        // Only the accepted numbers are written, in upload order, with \r\n line endings.
        assertThat(destFile(order)).isEqualTo("14004010001\r\n1400401000002\r\n");
        // After the job the profession record still says PROCESSING, and its BID equals the
        // cmpOrderId sent to the CRM, which ties the record to the order.
        assertThat(profession(jdbc, "400401")).containsEntry("STATUS", "PROCESSING")
                .containsEntry("TYPE", "VOICE_SERVICE_STOP_OPEN")
                .containsEntry("BID", order.at("/body/cmpOrderId").asText());
    }

    @Test
    void dataTemplateTwoStartsOneRowLowerAndOpenIsSentAsOpen() throws Exception {
        cards(jdbc, "400402", "14004020001", "14004020002");
        // template 2 has one more header row: row index 2 is not data
        Long id = upload(jdbc, "400402", 2, 2, "14004020002", "14004020001");
        // "开启" here becomes operType "open" in the order, where "关闭" in the voice test became
        // "stop".
        call("batchDataStopOpen", "400402", "id", id.toString(), "operType", "开启", "x", "");
        awaitTask("serviceStopOpen", "400402");

        JsonNode order = order(OUTSIDE, ORDER, "400402");
        assertThat(order.at("/body/serviceList/0/serviceId").asText()).isEqualTo("SVDATA");
        assertThat(order.at("/body/serviceList/0/operType").asText()).isEqualTo("open");
        // Only 14004020001 is written, because 14004020002 sits on the extra header row; that row
        // also produces no result entry, as the empty results check shows.
        assertThat(destFile(order)).isEqualTo("14004020001\r\n");
        assertThat(results(jdbc, "400402")).isEmpty();
    }

    @Test
    void apnDataAsksForTheServicesOfTheGivenApn() throws Exception {
        cards(jdbc, "400403", "14004030001");
        Long id = upload(jdbc, "400403", 3, 2, "14004030001");
        // The APN endpoint uses its third parameter pair for APNId.
        call("batchApnDataStopOpen", "400403", "id", id.toString(), "operType", "关闭", "APNId", "apn.i4");
        awaitTask("serviceStopOpen", "400403");

        // The APN variant asks for SVAPN, where plain data stop/open asks for SVDATA.
        assertThat(order(OUTSIDE, ORDER, "400403").at("/body/serviceList/0/serviceId").asText()).isEqualTo("SVAPN");
        // APN stop/open is recorded under the same profession type as data stop/open.
        assertThat(profession(jdbc, "400403")).containsEntry("TYPE", "DATA_SERVICE_STOP_OPEN");
    }

    @Test
    void crmRefusalOrNoServiceEndsTheJobAsFailed() throws Exception {
        cards(jdbc, "400404", "14004040001", "14004040002");
        Long id = upload(jdbc, "400404", 4, 2, "14004040001", "14004040002");
        call("batchVoiceStopOpen", "400404", "id", id.toString(), "operType", "关闭", "x", "");
        awaitTask("serviceStopOpen", "400404");
        // For customer 400404 the CRM refuses, so each sent row gets "CRM refused" and the
        // profession ends FAILED, while the task itself still finishes.
        assertThat(results(jdbc, "400404"))
                .containsExactly("14004040001 FAILED CRM refused", "14004040002 FAILED CRM refused");
        assertThat(profession(jdbc, "400404")).containsEntry("STATUS", "FAILED");

        // the CRM knows no data service of this card
        cards(jdbc, "400405", "14004050001");
        id = upload(jdbc, "400405", 4, 2, "14004050001");
        call("batchDataStopOpen", "400405", "id", id.toString(), "operType", "关闭", "x", "");
        awaitTask("serviceStopOpen", "400405");
        // With no data service to act on, the job fails before ordering: the error file carries
        // the message, and order returns null because OUTSIDE got no request for 400405.
        assertThat(profession(jdbc, "400405")).containsEntry("STATUS", "FAILED");
        assertThat(BatchUploads.errorFile(jdbc, "400405")).isEqualTo("there is no service need stop or open !\r\n");
        assertThat(order(OUTSIDE, ORDER, "400405")).isNull();
    }

    @Test
    void aMissingParameterComesBackAsAnError() throws Exception {
        // Without operType the endpoint answers code 4013 with the empty-operation-type message
        // instead of starting a job.
        call("batchSmsStopOpen", "400406", "id", "1", "x", "", "y", "")
                .andExpect(jsonPath("$.code").value("4013")).andExpect(jsonPath("$.msg").value("操作类型不能为空"));
        // The APN endpoint also requires APNId and reports its absence with the same code.
        call("batchApnDataStopOpen", "400406", "id", "1", "operType", "开启", "x", "")
                .andExpect(jsonPath("$.code").value("4013")).andExpect(jsonPath("$.msg").value("APN不能为空"));
    }
}
