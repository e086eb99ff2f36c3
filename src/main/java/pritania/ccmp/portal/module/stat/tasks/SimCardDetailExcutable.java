/*
 * Exports SIM card detail records for the current customer to a streamed .xlsx file on local disk.
 * execute adds custId and status to the task parameters and names the sheet from statDate and
 * cardStatus. It then reads StatSimCardDetail records through a MyBatis cursor and hands them to
 * flush in batches of readBufferSize. flush writes the header once, while the shared row counter
 * is still 0, then writes one row per record through writeRecord and pushes those rows out of
 * memory. After the cursor is drained, the whole workbook is written to the file, and the session,
 * stream and workbook are released in the finally block.
 */
package pritania.ccmp.portal.module.stat.tasks;

import pritania.ccmp.portal.common.utils.SpringContextUtil;
import pritania.ccmp.portal.module.stat.Constants;
import pritania.ccmp.portal.module.stat.model.StatSimCardDetail;
import pritania.ccmp.portal.module.stat.util.DateUtil;
import pritania.ccmp.portal.module.stat.util.FormatUtil;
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

public class SimCardDetailExcutable extends AbstractTaskExecutable {

	private static final Logger log = LoggerFactory.getLogger(SimCardDetailExcutable.class);

	private String queryId = "";

	/**
	 * Records per flush; with 2500 records, flush runs at 1000 and 2000, then once more after the
	 * loop for the remaining 500.
	 */
	private int readBufferSize = 1000; // 缓存数据行数

	private String columns;

	/**
	 * writeHeader splits this on commas and reads exactly the first eight pieces, so a value given
	 * through setHeaders needs at least eight names or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	private String headers = "MSISDN,ICCID,IMSI,开户日期,激活日期,备注,网络类型,卡状态";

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
		// Spring's Assert throws IllegalArgumentException here if the bean lookup gave null,
		// before any file is created.
		Assert.notNull(sqlSessionFactory, "sqlSessionFactory is not null");


		// 初始化参数
		Map<String, Object> param = execution.getTaskParameters();
		// These entries go into the same map that is passed to the cursor query, so the mapped
		// statement can use custId and status.
		param.put("custId", execution.getUser().getCustId());
		param.put("status", Constants.STATUS_COUNT);
		// statDate and cardStatus must be present, since toString on a missing value throws
		// NullPointerException; cardStatus "c" gives the total-count title, "n" the new-card
		// title, and anything else the generic title.
		String sheetname = DateUtil.formatDate(param.get("statDate").toString());
		if(param.get("cardStatus").toString().equals("c")){
			sheetname = sheetname+ "SIM卡总数明细";
		}else if(param.get("cardStatus").toString().equals("n")){
			sheetname = sheetname+ "SIM卡新增明细";
		}else{
			sheetname = sheetname+ "SIM卡明细";
		}
		


		// ========= 保存数据到文件的处理 Begin ==========
		FileOutputStream fos = null;
		// The output file is opened before a session is opened, so a path that cannot be created
		// fails the task with TaskException before any query runs.
		try {
			// 本地文件
			fos = new FileOutputStream(getRootDir() + "/" + getFormatedFileName());
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new TaskException(e);
		} 
		// ========= 保存数据到文件的处理 End ==========

		SqlSession sqlSession = sqlSessionFactory.openSession();
		
		SXSSFWorkbook workbook = null;

		try {
			Cursor<StatSimCardDetail> cursor = sqlSession.selectCursor(queryId, param);
			// 不自动刷新行, 由flush手动写出到磁盘
			workbook = new SXSSFWorkbook(-1);
		    Sheet sheet = workbook.createSheet(sheetname);

		    Iterator<StatSimCardDetail> iterator = cursor.iterator();
		    List<StatSimCardDetail> buffer = new ArrayList<>();
		    // A mutable counter shared with flush and its lambda; row 0 holds the header, so the
		    // first record lands on row 1.
		    AtomicInteger rowNum = new AtomicInteger(0);
		    while (iterator.hasNext()) {
		    	buffer.add(iterator.next());
		    	// Each record read is counted once through the base class, whether or not its
		    	// batch has been flushed yet.
		    	this.accumulateReadCount(1L);
		    	if (buffer.size() == readBufferSize) {
		    		flush(rowNum, sheet, buffer);
		    		buffer = new ArrayList<>();
		    	}
		    }
		    // Writes the final partial batch; when the cursor returns no records, flush never runs
		    // and the sheet has no header row either.
		    if (buffer.size() > 0) {
		    	flush(rowNum, sheet, buffer);
		    }

			// Runs only after every batch has been flushed, so the workbook assembles the flushed
			// rows into the single output stream.
			sheet.getWorkbook().write(fos);
		    
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw new TaskException(e);
		} finally {
			// Cleanup order: close the session, then the file stream, then delete the workbook's
			// temporary files and close it; close failures are only printed.
			sqlSession.close();
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != workbook) {
				workbook.dispose();
		    	try {
					workbook.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
	}
	
	/**
	 * Writes one batch; the row counter persists across calls, so rows continue where the previous
	 * batch ended.
	 */
	private void flush(AtomicInteger rowNum, Sheet sheet, List<StatSimCardDetail> buffer) throws IOException {
		
		if (rowNum.get() == 0) {
    		Row row = sheet.createRow(0);
    		writeHeader(row, this.headers);
    		rowNum.set(1);
    	}

    	buffer.forEach(item -> {
    		// getAndIncrement uses the current row, then advances; with the counter at 1 and 1000
    		// items, rows 1 to 1000 are filled and the counter ends at 1001.
    		Row row = sheet.createRow(rowNum.getAndIncrement());
    		writeRecord(row, item);
    	});
    	
		((SXSSFSheet)sheet).flushRows();
	}

	private void writeHeader(Row row, String headers){
		String[] header = headers.split(",");

		for(int i = 0; i < 8; i++){
			row.createCell(i).setCellValue(header[i]);
		}	
	}
	

	/**
	 * Cells follow the default header order; both dates go through FormatUtil.formatTime and the
	 * network type through FormatUtil.formatNetType.
	 */
	public void writeRecord(Row row, StatSimCardDetail t) {
		row.createCell(0).setCellValue(t.getMsisdn());
		row.createCell(1).setCellValue(t.getIccid());
		row.createCell(2).setCellValue(t.getImsi());
		row.createCell(3).setCellValue(FormatUtil.formatTime(t.getOpenDate()));
		row.createCell(4).setCellValue(FormatUtil.formatTime(t.getActiveDate()));
		row.createCell(5).setCellValue(t.getRemark());
		row.createCell(6).setCellValue(FormatUtil.formatNetType(t.getNettype()));
		row.createCell(7).setCellValue(t.getCardStatus());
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
