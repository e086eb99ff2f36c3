/*
 * Counts the rows of the first sheet of an .xlsx workbook with Apache POI, leaving out empty rows
 * at the end. The method opens the file and loads an XSSFWorkbook. It then walks backwards from
 * the last row index, counting trailing empty rows, and subtracts them from the row total. The
 * workbook and the stream are closed in finally whether counting succeeds or fails.
 */
package pritania.ccmp.portal.common.utils;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.validate.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.NotOfficeXmlFileException;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {
	private final static Logger log = LoggerFactory.getLogger(ExcelUtils.class);

	private ExcelUtils() {
	}


	/**
	 * 获取第一张表的总行数(排除了末尾的空行)
     *  注意：不支持excel2003格式
	 * @param file
	 *            当前的文件不能为空
	 * @return：Excel表总的行数，文件不存在时返回null，读取失败时返回0
	 */
	public static Integer getRecordNumOfTheFirstSheet(File file) {
		Assert.notNull(file, "file can not be null");

		// A missing path or a directory gives null, which callers can tell apart from the 0
		// returned after a read failure.
		if (!file.exists() || file.isDirectory()) {
            log.error("the file[{}] is not found !", file.getPath());
            return null;
        }

		FileInputStream fis = null;
		XSSFWorkbook workbook = null;
		try {

		    //获取输入流
            fis = new FileInputStream(file);
            //根据流获取2007版workbook
            workbook = new XSSFWorkbook(fis);
            //获取指定的sheet
            XSSFSheet sheet = workbook.getSheetAt(0);

            //获取总行数
            int totalRows = sheet.getLastRowNum();
            // Counts trailing empty rows. The result is the last row index + 1 - nullRows. For
            // example, a last index of 9 with rows 8 and 9 empty gives 10 - 2 = 8, and a sheet
            // whose every row is empty gives 0.
            int nullRows = 0;
            //从最后一行往前统计空行
            for (int i = totalRows;i >= 0;i--) {
                //此处代表这行的每个列是不是都是null
                boolean isNUll = true;

                // A row that does not exist in the sheet is treated as empty.
                if (null != sheet.getRow(i)) {

                    //只要一行中有一列不为空,那么这行就不算空行
                    for (int j =0;j<sheet.getRow(i).getLastCellNum();j++) {
                        // A missing cell or a BLANK cell keeps the row empty, and any other cell
                        // type marks the row as filled. getLastCellNum is one past the last cell
                        // index, so every cell is checked.
                        isNUll = isNUll && (null == sheet.getRow(i).getCell(j) || CellType.BLANK.equals(sheet.getRow(i).getCell(j).getCellTypeEnum()));
                    }
                }
                //如果是false,表示这行不为null行,那么就不需要再判断了
                if (true != isNUll) {
                    // Counting stops at the first filled row from the bottom, so empty rows
                    // between filled rows still count toward the total.
                    break;
                }
                //如果获取到null的话就累加
                nullRows++;
            }
            //有效总行数应是总行数(比实际行数少1)+1-空行
            return totalRows + 1 - nullRows;
		} catch (FileNotFoundException e1) {
			log.error("get the wokbook2007 failed !", e1);
		} catch (IOException e1) {
			log.error("get the wokbook2007 failed !", e1);
		} catch (NotOfficeXmlFileException e1) {
			log.error("get the wokbook2007 failed !", e1);
			// A file that is not an OOXML package, such as an older .xls, throws ServiceException
			// with ERROR_FILE_FORMAT instead of returning 0.
			throw new ServiceException(ErrorCode.ERROR_FILE_FORMAT, ErrorCode.ERROR_FILE_FORMAT.msg);
		} finally {
			// The workbook is closed before its input stream. Close failures are only printed, so
			// they never replace the result or the exception.
			if (null != workbook) {
				try {
					workbook.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after an IOException or FileNotFoundException has been logged.
		return 0;
	}

}
