/*
 * Tests TaskService launches, the Excel export executable, failure handling and the upload process
 * service, all against the database and files of the shared test setup. After a launch, the test
 * waits for the task's row by task name and customer id, then checks the status, counts and
 * FILE_ID recorded there. It also checks the PROFESSION row keyed by the task id and the FILE_INFO
 * row keyed by FILE_ID. user and output are public static so that the stat export tests can reuse
 * them.
 */
package pritania.ccmp.portal.module.task;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.service.FileInfoService;
import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.model.FileProcess;
import pritania.ccmp.portal.module.task.model.TaskEvent;
import pritania.ccmp.portal.module.task.service.FileProcessService;
import pritania.ccmp.portal.module.task.service.TaskService;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;
import pritania.ccmp.portal.module.task.tasks.ExcelTaskExecutable;

public class TaskServiceTest extends PortalTestBase {

    @Autowired
    TaskService taskService;

    @Autowired
    FileProcessService fileProcessService;

    @Autowired
    FileInfoService fileInfoService;

    @Autowired
    ApplicationContext context;

    /**
     * Only custId varies; the operator and beId are fixed. Each test uses its own customer id, so
     * a wait by customer finds that test's task.
     */
    public static User user(String custId) {
        User user = new User();
        user.setOperId("i3op");
        user.setCustId(custId);
        user.setBeId("44");
        return user;
    }

    /** The task's registered output file, first sheet: its name, then each row's cells as text. */
    public static List<List<String>> output(JdbcTemplate jdbc, Map<String, Object> task) throws Exception {
        // Follows the task's FILE_ID to its FILE_INFO row, whose FILE_PATH and FILE_NAME locate
        // the workbook.
        Map<String, Object> file = jdbc.queryForMap("SELECT * FROM FILE_INFO WHERE ID = ?", task.get("FILE_ID"));
        File xlsx = new File((String) file.get("FILE_PATH"), (String) file.get("FILE_NAME"));
        // Opened read-only with no password, so reading it back leaves the file as written.
        try (Workbook workbook = WorkbookFactory.create(xlsx, null, true)) {
            Sheet sheet = workbook.getSheetAt(0);
            List<List<String>> rows = new ArrayList<>(List.of(List.of(sheet.getSheetName())));
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                // getLastCellNum is one past the last cell index. A missing cell formats as an
                // empty string, which is how null columns appear as blank cells.
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    cells.add(new DataFormatter().formatCellValue(row.getCell(i)));
                }
                rows.add(cells);
            }
            return rows;
        }
    }

    @Test
    void anUnregisteredNameIsRefused() {
        // A name absent from TaskTypeRegister is refused at launch with a TaskException.
        assertThatThrownBy(() -> taskService.launch(user("3003100"), "noSuchTask", new HashMap<>(),
                BatchTaskType.EXPORT_TASK)).isInstanceOf(TaskException.class);
    }

    @Test
    void genericExportWritesARowPerQueryRowAndRecordsTheRun() throws Exception {
        jdbc.update("INSERT INTO STAT_SIM_CARD_MONTH (CUST_ID, STAT_DATE, CARDAMT) VALUES (?, '202401', 1), (?, '202402', 2)",
                "3003106", "3003106");
        Map<String, Object> params = new HashMap<>(Map.of("custId", "3003106"));
        taskService.launch(user("3003106"), TaskTypeRegister.SIMPLE_TASK, params, BatchTaskType.EXPORT_TASK);

        Map<String, Object> task = awaitTask(TaskTypeRegister.SIMPLE_TASK, "3003106");
        assertThat(task).containsEntry("STATUS", "COMPLETED").containsEntry("EXIT_CODE", "COMPLETED")
                .containsEntry("READ_COUNT", 2L).containsEntry("WRITE_COUNT", 2L);
        // The run is also recorded in PROFESSION, with the task id as TRANS_ID. That row is
        // expected to stay PENDING even though the task completed.
        assertThat(jdbc.queryForMap("SELECT * FROM PROFESSION WHERE TRANS_ID = ?", task.get("ID")))
                .containsEntry("CUST_ID", "3003106").containsEntry("STATUS", "PENDING");
        assertThat(jdbc.queryForMap("SELECT * FROM FILE_INFO WHERE ID = ?", task.get("FILE_ID")))
                .containsEntry("FILE_PATH", "target/test-data/files").containsEntry("STATUS", "ENABLE_DOWNLOAD");

        List<List<String>> out = output(jdbc, task);
        // Four rows are expected: the sheet name, the header, and one row for each inserted month.
        assertThat(out).hasSize(4);
        assertThat(out.get(1)).containsExactly("col1", "col2", "col3", "col4", "col5", "col6", "col7", "col8", "col9",
                "col10", "col11");
        assertThat(out.get(3)).hasSize(11).startsWith("col1-col1-col1-col1-col1-col1-col1-");
    }

    @Test
    void theSameExecutableRunAgainStartsItsSheetAtTheTopAndAFailedQueryLeavesNoTemporaryFile() throws Exception {
        jdbc.update("INSERT INTO STAT_SIM_CARD_MONTH (CUST_ID, STAT_DATE, CARDAMT) VALUES (?, '202401', 1)", "3003110");
        // Fetches the executable as a bean by the task name and drives it directly, bypassing
        // TaskService, so it can run twice with one event.
        ExcelTaskExecutable<?> executable = context.getBean(TaskTypeRegister.SIMPLE_TASK, ExcelTaskExecutable.class);
        executable.setTaskEvent(new TaskEvent(TaskTypeRegister.SIMPLE_TASK, user("3003110"),
                new HashMap<>(Map.of("custId", "3003110")), BatchTaskType.EXPORT_TASK));
        executable.run();
        executable.run();
        // Both runs write the same file name. After the second run, row 0 still holds the header,
        // so a rerun does not append below the first run's rows.
        File xlsx = new File(executable.getRootDir(), executable.getFormatedFileName());
        try (Workbook workbook = WorkbookFactory.create(xlsx, null, true)) {
            assertThat(workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue()).isEqualTo("col1");
        }

        // The POI temporary files are sampled before the failing run. Afterwards no name outside
        // that set may exist, so the failed query left no temporary file behind.
        Set<String> temp = poiTempFiles();
        executable.setQueryId("noSuchQuery");
        executable.run();
        assertThat(awaitTask(TaskTypeRegister.SIMPLE_TASK, "3003110")).containsEntry("STATUS", "FAILED");
        assertThat(poiTempFiles()).isSubsetOf(temp);
    }

    @Test
    void aFailingExecuteEndsFailedWithItsMessage() throws Exception {
        // statBillSumTask without its beginDate
        taskService.launch(user("3003109"), TaskTypeRegister.STAT_BILL_SUM_TASK, new HashMap<>(),
                BatchTaskType.EXPORT_TASK);

        Map<String, Object> task = awaitTask(TaskTypeRegister.STAT_BILL_SUM_TASK, "3003109");
        // EXIT_DESCRIPTION keeps the failure's message, here one that mentions Object.toString().
        // The failed run leaves FILE_ID null and also marks PROFESSION FAILED.
        assertThat(task).containsEntry("STATUS", "FAILED").containsEntry("EXIT_CODE", "FAILED")
                .containsEntry("FILE_ID", null);
        assertThat((String) task.get("EXIT_DESCRIPTION")).contains("Object.toString()");
        assertThat(jdbc.queryForObject("SELECT STATUS FROM PROFESSION WHERE TRANS_ID = ?", String.class,
                task.get("ID"))).isEqualTo("FAILED");
    }

    @Test
    void theOutputNameGetsSixRandomDigitsAndTodaysDate() throws Exception {
        // Today's date is read both before and after the call, so the check still holds if the run
        // crosses midnight.
        String before = new SimpleDateFormat("yyyyMMdd").format(new Date());
        ExcelTaskExecutable<Object> executable = new ExcelTaskExecutable<>();
        executable.setFileName("list_#{yyyyMMdd}.xlsx");
        // afterPropertiesSet replaces #{yyyyMMdd} with today's date and inserts _ and six random
        // digits before the extension, so list_#{yyyyMMdd}.xlsx becomes list_<date>_<six
        // digits>.xlsx.
        executable.afterPropertiesSet();
        String after = new SimpleDateFormat("yyyyMMdd").format(new Date());

        assertThat(executable.getFormatedFileName()).matches("list_(" + before + "|" + after + ")_\\d{6}\\.xlsx");
    }

    @Test
    void anUploadIsItsOwnersOnlyAndAFailedCheckRegistersTheErrorFile() throws Exception {
        jdbc.update("INSERT INTO FILE_INFO (ID, FILE_NAME, FILE_PATH) VALUES (3003108, 'up.xlsx', 'i3dir')");
        jdbc.update("INSERT INTO FILE_PROCESS (ID, FILE_ID, TEMPLATE_ID, CUST_ID) VALUES (3003108, 3003108, 4, '3003108')");

        // get returns the process only to its owning customer. The owner sees template 4 with its
        // FILE_INFO joined in, while another customer gets null.
        FileProcess process = fileProcessService.get(user("3003108"), 3003108L);
        assertThat(process.getTemplateId()).isEqualTo(4L);
        assertThat(process.getFileInfo()).extracting(FileInfo::getFileName, FileInfo::getFilePath)
                .containsExactly("up.xlsx", "i3dir");
        assertThat(fileProcessService.get(user("3003199"), 3003108L)).isNull();

        File errorFile = new File("target/test-data/files/error_i3up.xlsx");
        // A one-byte file is written so that a real error file exists at the path being
        // registered.
        Files.write(errorFile.toPath(), new byte[] {1});
        // onValidateFailed is expected to mark the process VALIDATE_FAILED and to register the
        // error file as a FILE_INFO row whose id goes into ERROR_FILE_ID.
        fileProcessService.onValidateFailed(user("3003108"), 3003108L, errorFile.getPath(), errorFile.getName());

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM FILE_PROCESS WHERE ID = 3003108");
        assertThat(row).containsEntry("STATUS", "VALIDATE_FAILED");
        FileInfo registered = new FileInfo();
        // ERROR_FILE_ID is converted through toString into the BigDecimal id that FileInfo takes,
        // whatever numeric type JDBC returns.
        registered.setId(new BigDecimal(row.get("ERROR_FILE_ID").toString()));
        registered.setFileName("error_i3up.xlsx");
        registered.setFilePath(errorFile.getParent());
        assertThat(fileInfoService.isExist(registered)).isTrue();
    }
}
