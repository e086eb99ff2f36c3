/*
 * Exports the results of a MyBatis cursor query to a streaming XLSX file. Bean setters supply
 * queryId, headers and the other settings before afterPropertiesSet runs. execute resolves the
 * SqlSessionFactory bean by name and opens the output file named by the parent class. It then
 * writes an optional header row, reads records from the cursor into batches of readBufferSize, and
 * turns each record into a row through writeRecord. Each batch is flushed out of memory before the
 * finished workbook is written to the file. The read count grows per record and the write count
 * per flushed batch, both feeding the totals that the parent's run stores.
 */
package pritania.ccmp.portal.module.task.tasks;

import pritania.ccmp.portal.common.utils.SpringContextUtil;
import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.model.Task;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.cursor.Cursor;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class ExcelTaskExecutable<T> extends AbstractTaskExecutable {
    private static final Logger log = LoggerFactory.getLogger(ExcelTaskExecutable.class);
    private String queryId = "";

    /**
     * Sets the batch size between flushes. For example, 2500 records are written in batches of
     * 1000, 1000 and 500.
     */
    private int readBufferSize = 1000;
    private int writeBufferSize = 1000;

    private String columns;

    private Class<T> clazz;
    private String headers;
    private Boolean keepHeader = true;

    /**
     * Reset at the start of execute. The header, when written, takes the first index, and data
     * rows follow it.
     */
    private AtomicInteger rowNum = new AtomicInteger();

    public ExcelTaskExecutable() {
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        log.info("columns: {}", columns);
        log.info("queryId: {}", queryId);

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void execute(Task execution) {
        // Looks up the bean named by getSqlSessionFactory, which is "crmSqlSessionFactory" unless
        // overridden.
        SqlSessionFactory sqlSessionFactory = SpringContextUtil.getBean(getSqlSessionFactory(), SqlSessionFactory.class);
        Assert.notNull(sqlSessionFactory, "sqlSessionFactory is not null");
        // Resets the row index so that a reused bean starts each export at row 0.
        rowNum.set(0);

        // A window of -1 turns off SXSSF's automatic flushing, so rows stay in memory until flush
        // calls flushRows.
        SXSSFWorkbook workbook = new SXSSFWorkbook(-1);
        Sheet sheet = workbook.createSheet();
        FileOutputStream fos = null;
        try {
            // The file is created before the query runs. run therefore finds it and registers it
            // even when the query returns no records. An open failure is wrapped in TaskException.
            fos = new FileOutputStream(getRootDir() + "/" + getFormatedFileName());
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
            throw new TaskException(e);
        }

        SqlSession sqlSession = sqlSessionFactory.openSession();
        try {
            // queryId names the MyBatis statement, and the task parameters become its parameter
            // object. Rows are streamed through the cursor rather than loaded all at once.
            Cursor<T> cursor = sqlSession.selectCursor(queryId, execution.getTaskParameters());
            Iterator<T> iterator = cursor.iterator();
            List<T> buffer = new ArrayList<>();
            // The header is written before any data so that it takes row 0.
            writeHeader(sheet);
            while (iterator.hasNext()) {
                buffer.add(iterator.next());
                accumulateReadCount(1L);
                // An equality check is enough, because the buffer is replaced with a new list
                // after every flush.
                if (buffer.size() == this.readBufferSize) {
                    flush(sheet, buffer);
                    buffer = new ArrayList<>();
                }
            }
            // Writes the remainder that is smaller than a full batch.
            if (buffer.size() > 0) {
                flush(sheet, buffer);
            }
            sheet.getWorkbook().write(fos);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new TaskException(e);
        } finally {
            // Closing the session also releases the cursor. An error on closing the stream is only
            // printed, and dispose removes the temporary files that SXSSF used for flushed rows.
            sqlSession.close();
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            workbook.dispose();
        }
    }

    private void writeHeader(Sheet sheet) {
        // The header is skipped when keepHeader is false or headers is empty. The names are split
        // on commas without trimming, and name i goes to column i.
        if (keepHeader && StringUtils.isNotEmpty(headers)) {
            String[] headerNames = headers.split(",");
            Row row = sheet.createRow(rowNum.getAndIncrement());
            for (int i = 0; i < headerNames.length; i++) {
                row.createCell(i).setCellValue(headerNames[i]);
            }
        }
    }

    private void flush(Sheet sheet, List<T> buffer) throws IOException {

        buffer.forEach(item -> {

            // Rows take consecutive indices from rowNum, continuing after the header and after
            // earlier batches.
            Row row = sheet.createRow(rowNum.getAndIncrement());
            writeRecord(row, item);

        });
        ((SXSSFSheet) sheet).flushRows();
        // The write count grows by the batch size only after the rows have been flushed.
        accumulateWriteCount((long) buffer.size());
    }

    /**
     * 生成文件内容
     */
    public void writeRecord(Row row, T t) {
        // The method is public so a subclass can override it to fill cells from the record. Each
        // createCell call takes the next column, starting at 0.
        int cellNum = 0;
        row.createCell(cellNum++).setCellValue("col1-col1-col1-col1-col1-col1-col1-");
        row.createCell(cellNum++).setCellValue("col2-col2-col2-col2-col2-col2-col2-col2-");
        row.createCell(cellNum++).setCellValue("col3-col3-col3-col3-col3-col3-col3-");
        row.createCell(cellNum++).setCellValue("col4-col4-col4-col4-col4-col4-col4-");
        row.createCell(cellNum++).setCellValue("col5-col5-col5-col5-col5-col5-col5-");
        row.createCell(cellNum++).setCellValue("col6-col6-col6-col6-col6-col6-col6-");
        row.createCell(cellNum++).setCellValue("col7-col7-col7-col7-col7-col7-col7-");
        row.createCell(cellNum++).setCellValue("col8-col8-col8-col8-col8-col8-col8-");
        row.createCell(cellNum++).setCellValue("col9-col9-col9-col9-col9-col9-col9-");
        row.createCell(cellNum++).setCellValue("col10-col10-col10-col10-col10-col10-");
        row.createCell(cellNum++).setCellValue("col11-col11-col11-col11-col11-col11-");
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setClass(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    /**
     * Passing false suppresses the header row even when headers is set.
     */
    public void setKeepHeader(Boolean keepHeader) {
        this.keepHeader = keepHeader;
    }
}
