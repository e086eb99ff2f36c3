/*
 * Exports six months of bill totals per enterprise account to a streamed .xlsx file. execute adds
 * custId, plus a custCode looked up through StatService, to the task parameters. It builds six
 * month labels from beginDate and reads account records through a MyBatis cursor in batches of
 * readBufferSize. For each batch, getResult queries StatMapper for those accounts only and merges
 * the results with the batch, and StatBillAllTemp.merge turns them into rows holding six month
 * values. flush writes the header once and then those rows as text-formatted amounts. The workbook
 * is written to the file at the end, and the session, stream and temporary files are released.
 */
package pritania.ccmp.portal.module.stat.tasks;

import pritania.ccmp.portal.common.utils.SpringContextUtil;
import pritania.ccmp.portal.module.stat.mapper.common_stat.StatMapper;
import pritania.ccmp.portal.module.stat.model.StatBillAllDto;
import pritania.ccmp.portal.module.stat.model.StatBillAllTemp;
import pritania.ccmp.portal.module.stat.service.StatService;
import pritania.ccmp.portal.module.stat.util.DateUtil;
import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ibatis.cursor.Cursor;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class StatBillSumExcutable extends AbstractTaskExecutable {

	private static final Logger log = LoggerFactory.getLogger(StatBillSumExcutable.class);

	private String queryId = "";

	/**
	 * Batch size also bounds the acctCodes list of each follow-up query: 45 accounts give batches
	 * of 20, 20 and 5, so three mapper calls.
	 */
	private int readBufferSize = 20; // 缓存数据行数

	private String columns;

	// 由param.beginDate动态生成6个月的表头
	private String headers = "";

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
		Assert.notNull(sqlSessionFactory, "sqlSessionFactory is not null");

		// 初始化参数
		Map<String, Object> param = execution.getTaskParameters();
		// A separate map holding only custId is used for the custCode lookup, so the lookup does
		// not see the other task parameters.
		Map<String, String> custIdParam = new HashMap<String, String>();

		param.put("custId", execution.getUser().getCustId());
		custIdParam.put("custId", execution.getUser().getCustId());

		 String custCode =
		 SpringContextUtil.getBean(StatService.class).getCustCode(custIdParam);
		 param.put("custCode", custCode);

		// The square brackets are stripped so that splitting on commas in writeHeader yields the
		// month labels; this replaces any value set through setHeaders on every run.
		this.setHeaders(DateUtil.getSixMonthFormat(param.get("beginDate").toString()).replaceAll("\\[", "")
				.replaceAll("\\]", ""));
		SXSSFWorkbook workbook = new SXSSFWorkbook(-1);
		Sheet sheet = workbook.createSheet("月账单统计");
		/*
		 * 表格单元格的样式
		 */
		CellStyle cellStyle = workbook.createCellStyle();
		// "@" is the spreadsheet text format; month cells use this style, so strings such as
		// "12.50" stay text and keep their trailing zero.
		DataFormat format = workbook.createDataFormat();
		/*
		 * 设置显示格式为文本
		 */
		cellStyle.setDataFormat(format.getFormat("@"));

		// ========= 保存数据到文件的处理 Begin ==========
		FileOutputStream fos = null;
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
			// The cursor yields the account list; the amounts come from a second query per batch
			// in getResult.
			Cursor<StatBillAllDto> cursor = sqlSession.selectCursor(queryId, param);

			Iterator<StatBillAllDto> iterator = cursor.iterator();
			List<StatBillAllDto> buffer = new ArrayList<>();
			AtomicInteger rowNum = new AtomicInteger(0);
			while (iterator.hasNext()) {
				buffer.add(iterator.next());
				this.accumulateReadCount(1L);
				if (buffer.size() == readBufferSize) {
					// 以buffer的acctCode集合为查询条件, 把查询结果和buffer合并
					List<StatBillAllDto> list = getResult(buffer, param);
				// 结果集合成StatBillAllTemp, 保存6个月的账单统计信息
					List<StatBillAllTemp> listTemp = StatBillAllTemp.merge(list, param);

					
					// The merged rows are written, not the raw batch, so the row counter advances
					// by however many rows merge returned.
					flush(rowNum, sheet, listTemp,cellStyle);
					buffer = new ArrayList<>();
				}
			}
			// Last partial batch; with no accounts, nothing is flushed and the sheet has no
			// header.
			if (buffer.size() > 0) {
				List<StatBillAllDto> list = getResult(buffer, param);
				List<StatBillAllTemp> listTemp = StatBillAllTemp.merge(list, param);
				flush(rowNum, sheet, listTemp,cellStyle);
			}
			sheet.getWorkbook().write(fos);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw new TaskException(e);
		} finally {
			// Session, stream and temporary files are released whether the export succeeded or
			// threw.
			sqlSession.close();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			workbook.dispose();
		}
	}

	/**
	 * Puts this batch's account codes into param under acctCodes, replacing the previous batch's
	 * list, so each findStatBillAllExp call covers only the current batch.
	 */
	private List<StatBillAllDto> getResult(List<StatBillAllDto> buffer, Map<String, Object> param) {
		List<String> acctCodes = new ArrayList<String>();
		buffer.forEach(item -> {
			acctCodes.add(item.getAcctCode());
		});
		param.put("acctCodes", acctCodes);
		List<StatBillAllDto> listStat = SpringContextUtil.getBean(StatMapper.class).findStatBillAllExp(param);
		return StatBillAllDto.merge(listStat, buffer);
	}

	/**
	 * Writes rows starting from the shared counter; the header goes to row 0 on the first call
	 * only.
	 */
	private void flush(AtomicInteger rowNum, Sheet sheet, List<StatBillAllTemp> buffer, CellStyle cellStyle) throws IOException {

		if (rowNum.get() == 0) {
			Row row = sheet.createRow(0);
			writeHeader(row, this.headers);
			rowNum.set(1);
		}

		buffer.forEach(item -> {
			Row row = sheet.createRow(rowNum.getAndIncrement());
			writeRecord(row, item,cellStyle);
		});

		((SXSSFSheet) sheet).flushRows();
	}

	private void writeHeader(Row row, String headers) {
		String[] header = headers.split(",");

		// Column 0 has a fixed label, and columns 1 to 6 take header pieces 0 to 5; fewer than six
		// pieces throws ArrayIndexOutOfBoundsException.
		row.createCell(0).setCellValue("企业账户\\月份");
		for (int i = 1; i < 7; i++) {
			row.createCell(i).setCellValue(header[i - 1]);
		}
	}

	/**
	 * A null month becomes "0.00"; otherwise longValue drops any fraction and formatData type 3
	 * divides by 100, so 12345 becomes "123.45".
	 */
	public void writeRecord(Row row, StatBillAllTemp t,CellStyle cellStyle) {

		row.createCell(0).setCellValue(t.getAcctName());


		Cell cell1 = row.createCell(1);
		cell1.setCellStyle(cellStyle);
		cell1.setCellValue(t.getMonth1() == null ? "0.00" : this.formatData(Long.valueOf(t.getMonth1().longValue()), 3));


		Cell cell2 = row.createCell(2);
		cell2.setCellStyle(cellStyle);
		cell2.setCellValue(t.getMonth2() == null ? "0.00" : this.formatData(Long.valueOf(t.getMonth2().longValue()), 3));

		Cell cell3 = row.createCell(3);
		cell3.setCellStyle(cellStyle);
		cell3.setCellValue(t.getMonth3() == null ? "0.00" : this.formatData(Long.valueOf(t.getMonth3().longValue()), 3));

		Cell cell4 = row.createCell(4);
		cell4.setCellStyle(cellStyle);
		cell4.setCellValue(t.getMonth4() == null ? "0.00" : this.formatData(Long.valueOf(t.getMonth4().longValue()), 3));

		Cell cell5 = row.createCell(5);
		cell5.setCellStyle(cellStyle);
		cell5.setCellValue(t.getMonth5() == null ? "0.00" : this.formatData(Long.valueOf(t.getMonth5().longValue()), 3));

		Cell cell6 = row.createCell(6);
		cell6.setCellStyle(cellStyle);

		cell6.setCellValue(t.getMonth6() == null ? "0.00" : this.formatData(Long.valueOf(t.getMonth6().longValue()), 3));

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

	/**
	 * 
	 * formatData返回指定类型的格式化数值, 保留两位小数
	 * 
	 * @param type 1: 除以1024*1024
	 *        2: 除以60
	 *        3: 除以100
	 */
	private String formatData(Long data, int type) {

		// The quotient goes through its String form into BigDecimal, is rounded HALF_UP to two
		// places, and is formatted with "0.00" so trailing zeros remain: type 3 turns 1250 into
		// "12.50", type 2 turns 90 into "1.50", and type 1 turns 3145728 into "3.00".
		DecimalFormat df = new DecimalFormat("0.00");

		switch (type) {
		case 1:
			return df.format(new BigDecimal(String.valueOf((double) data / 1024.0 / 1024.0)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue());
		case 2:
			return df.format(new BigDecimal(String.valueOf((double) data / 60.0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		case 3:
			return df.format(new BigDecimal(String.valueOf((double) data / 100.0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		default:

			// Any type other than 1, 2 or 3 gives "0.00" regardless of data.
			return "0.00";
		}
	}

}
