/*
 * Exports monthly SIM card count statistics for the current customer to a streamed .xlsx file with
 * one fixed sheet. execute adds custId to the task parameters, creates the workbook and opens the
 * output file, then streams StatSimCardInfo records through a MyBatis cursor in batches of
 * readBufferSize. Each batch goes to flush, which writes the header on its first call, writes one
 * ten-cell row per record and pushes the rows out of memory. Finally the workbook is written to
 * the file, and the session, stream and temporary files are released.
 */
package pritania.ccmp.portal.module.stat.tasks;

import pritania.ccmp.portal.common.utils.SpringContextUtil;
import pritania.ccmp.portal.module.stat.model.StatSimCardInfo;
import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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

public class SimCardExcutable extends AbstractTaskExecutable {

	private static final Logger log = LoggerFactory.getLogger(SimCardExcutable.class);

	private String queryId = "";

	/**
	 * Records held before each flush; 2500 records give flushes at 1000 and 2000, plus one after
	 * the loop for the last 500.
	 */
	private int readBufferSize = 1000; // 缓存数据行数

	private String columns;

	/**
	 * writeHeader reads exactly the first ten comma-separated names, so a replacement set through
	 * setHeaders needs at least ten.
	 */
	private String headers = "月份,SIM卡总数,新增SIM卡总数,可测试,待激活,库存,已激活,已停机,预销户,已销户";

	private Boolean keepHeader = true;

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
		SqlSessionFactory sqlSessionFactory = SpringContextUtil.getBean(this.getSqlSessionFactory(),
				SqlSessionFactory.class);
		// Spring's Assert throws IllegalArgumentException if no SqlSessionFactory bean was found,
		// stopping the task before the file is opened.
		Assert.notNull(sqlSessionFactory, "sqlSessionFactory is not null");

		
		// 初始化参数
		Map<String, Object> param = execution.getTaskParameters();
		// Added to the map later passed to the cursor query, so the mapped statement can filter by
		// customer.
		param.put("custId", execution.getUser().getCustId());
		// A window of -1 turns off automatic row flushing, so rows leave memory only when flush
		// calls flushRows.
		SXSSFWorkbook workbook = new SXSSFWorkbook(-1); 
		Sheet sheet = workbook.createSheet("SIM卡数量统计");


		// ========= 保存数据到文件的处理 Begin ==========
		FileOutputStream fos = null;
		// Failure to create the local file ends the task with TaskException before a session is
		// opened.
		try {
			// 本地文件
			fos = new FileOutputStream(getRootDir() + "/" + getFormatedFileName());
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new TaskException(e);
		} 
		// ========= 保存数据到文件的处理 End ==========

		SqlSession sqlSession = sqlSessionFactory.openSession();
		
		try {
			Cursor<StatSimCardInfo> cursor = sqlSession.selectCursor(queryId, param);
		    Iterator<StatSimCardInfo> iterator = cursor.iterator();
		    List<StatSimCardInfo> buffer = new ArrayList<>();
		    // Counter shared with flush; row 0 is reserved for the header, so data starts at row
		    // 1.
		    AtomicInteger rowNum = new AtomicInteger(0);
		    while (iterator.hasNext()) {
		    	buffer.add(iterator.next());
		    	// Records are counted through the base class as soon as they are read.
		    	this.accumulateReadCount(1L);
		    	if (buffer.size() == readBufferSize) {
		    		flush(rowNum, sheet, buffer);
		    		buffer = new ArrayList<>();
		    	}
		    }
		    // Flushes the last partial batch; with no records at all the sheet stays empty,
		    // without even a header.
		    if (buffer.size() > 0) {
		    	flush(rowNum, sheet, buffer);
		    }

		    sheet.getWorkbook().write(fos);

		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw new TaskException(e);
		} finally {
			sqlSession.close();
			try {
				// fos cannot be null here, because a failed open has already thrown before this
				// try block.
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Deletes the temporary files that back the flushed rows.
			workbook.dispose();
		}
	}
	
	/**
	 * The row counter carries over between calls, so each batch appends after the previous one.
	 */
	private void flush(AtomicInteger rowNum, Sheet sheet, List<StatSimCardInfo> buffer) throws IOException {
		
		if (rowNum.get() == 0) {
    		Row row = sheet.createRow(0);
    		writeHeader(row, this.headers);
    		rowNum.set(1);
    	}

    	buffer.forEach(item -> {
    		// Each item takes the current row number and then advances the counter; 1000 items
    		// starting at 1 fill rows 1 to 1000.
    		Row row = sheet.createRow(rowNum.getAndIncrement());
    		writeRecord(row, item);
    	});
    	
		((SXSSFSheet)sheet).flushRows();
	}

	private void writeHeader(Row row, String headers){
		String[] header = headers.split(",");

		// Fixed to ten header cells, matching the ten cells writeRecord fills.
		for(int i = 0; i < 10; i++){
			row.createCell(i).setCellValue(header[i]);
		}	
	}
	

	/**
	 * The month goes in as-is; each count is converted with intValue into a numeric cell, in the
	 * same column order as the header.
	 */
	public void writeRecord(Row row, StatSimCardInfo t) {
		row.createCell(0).setCellValue(t.getStatDate());
		row.createCell(1).setCellValue(t.getCardamt().intValue());
		row.createCell(2).setCellValue(t.getNewCardamt().intValue());
		row.createCell(3).setCellValue(t.getTestCardamt().intValue());
		row.createCell(4).setCellValue(t.getInactivatedCardamt().intValue());
		row.createCell(5).setCellValue(t.getInventoryCardamt().intValue());
		row.createCell(6).setCellValue(t.getActivatedCardamt().intValue());
		row.createCell(7).setCellValue(t.getDownCardamt().intValue());
		row.createCell(8).setCellValue(t.getPreCancelCardamt().intValue());
		row.createCell(9).setCellValue(t.getCancelCardamt().intValue());
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}
 
	public void setKeepHeader(Boolean keepHeader) {
		this.keepHeader = keepHeader;
	}
 
}
