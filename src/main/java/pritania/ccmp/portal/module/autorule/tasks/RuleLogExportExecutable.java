/*
 * Task that streams one rule's trigger records from the database into an xlsx file. execute loads
 * the rule named by the definedRuleCode task parameter and checks that it belongs to the task
 * user's customer. It then opens a SqlSession from the factory whose name getSqlSessionFactory
 * returns and iterates a cursor over listTriggerEntityLogs, passing the whole parameter map.
 * Subclasses write the header and each row.
 */
package pritania.ccmp.portal.module.autorule.tasks;

import pritania.ccmp.portal.common.utils.SpringContextUtil;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.module.autorule.mapper.common.RuleUserDefinedMapper;
import pritania.ccmp.portal.module.autorule.model.dto.DefinedRuleDTO;
import pritania.ccmp.portal.module.autorule.model.po.RuleTriggerEntityLog;
import pritania.ccmp.portal.module.diag.utils.StringUtils;
import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;
import lombok.Setter;
import org.apache.ibatis.cursor.Cursor;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 导出一条自定义规则(任务参数 definedRuleCode)的触发记录到 rootDir/formatedFileName 的xlsx.
 * 表头与每行内容由子类写.
 */
public abstract class RuleLogExportExecutable extends AbstractTaskExecutable {

    /**
     * 逗号分隔的表头
     */
    @Setter
    protected String headers;

    /**
     * This fully qualified statement id is used with selectCursor, so it must match the namespace
     * and id in the mapper XML.
     */
    private static final String QUERY_ID = "pritania.ccmp.portal.module.autorule.mapper.common.RuleUserDefinedMapper.listTriggerEntityLogs";

    /**
     * Index of the next sheet row. Records start at its value after writeHeader, so writeHeader
     * must advance it past any header rows or the first record lands on row 0.
     */
    @Getter
    private final AtomicInteger rowNum = new AtomicInteger();

    /**
     * Set by execute only after the ownership check passes, so writeRecord can read the current
     * rule.
     */
    @Getter
    private DefinedRuleDTO definedRuleDTO;

    @Autowired
    private RuleUserDefinedMapper ruleUserDefinedMapper;

    @Override
    public void execute(Task task) {
        DefinedRuleDTO rule = ruleUserDefinedMapper.get((String) task.getTaskParameters().get("definedRuleCode"));
        // 只导出本客户的规则
        Assert.isTrue(rule != null && StringUtils.equals(task.getUser().getCustId(), rule.getCustId()),
                "${autorule.defineRule.notExists}");
        definedRuleDTO = rule;

        // Looks up the factory bean by name at run time; MybatisConfig registers
        // crmSqlSessionFactory as an alias of sqlSessionFactory.
        SqlSessionFactory sqlSessionFactory = SpringContextUtil.getBean(getSqlSessionFactory(), SqlSessionFactory.class);
        // Streaming workbook that keeps 100 rows in memory and flushes older rows to temporary
        // files.
        SXSSFWorkbook workbook = new SXSSFWorkbook(100);
        // Resources close in reverse order (file stream, cursor, session), so the session stays
        // open until the cursor is closed.
        try (SqlSession sqlSession = sqlSessionFactory.openSession();
             Cursor<RuleTriggerEntityLog> cursor = sqlSession.selectCursor(QUERY_ID, task.getTaskParameters());
             FileOutputStream fos = new FileOutputStream(getRootDir() + "/" + getFormatedFileName())) {
            Sheet sheet = workbook.createSheet();
            writeHeader(sheet);
            // The cursor fetches rows as the loop asks for them, so the full result set is never
            // loaded into memory at once.
            for (RuleTriggerEntityLog item : cursor) {
                // Adds one per record through accumulateReadCount before the row is written.
                accumulateReadCount(1L);
                writeRecord(sheet.createRow(rowNum.getAndIncrement()), item);
            }
            // The workbook is written only after the loop ends, so a failure while iterating
            // leaves the already created output file empty.
            workbook.write(fos);
        } catch (IOException e) {
            // Only IOException is wrapped; runtime exceptions from the mapper or from subclasses
            // propagate unchanged.
            throw new TaskException(e);
        } finally {
            // Runs on both success and failure to delete the workbook's temporary files.
            workbook.dispose();
        }
    }

    /**
     * Called once, on the new empty sheet, before any record is read.
     */
    protected abstract void writeHeader(Sheet sheet);

    /**
     * Called once per record, in cursor order, with a newly created row.
     */
    public abstract void writeRecord(Row row, RuleTriggerEntityLog log);
}
