/*
 * Helpers for reading uploaded files: checkFileExist finds a FileProcess's file on disk from its
 * directory and name, and parseCell turns one XLSX cell into text.
 */
package pritania.ccmp.portal.module.autorule.util;

import pritania.ccmp.portal.module.task.model.FileProcess;

import java.io.File;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class FileUtil{
    private static final Logger log = LoggerFactory.getLogger(FileUtil.class);

    //不能对外提供构造函数
    private FileUtil(){
        throw new IllegalStateException("Utility class");
    }

    /**
     * 上传文件是否存在
     */
    public static File checkFileExist(FileProcess fileProcess){

        // A null task, an empty path, a missing file or a directory is logged and gives null, so
        // callers get either an existing regular file or null.
        if(null!=fileProcess && !StringUtils.isEmpty(fileProcess.getPath())){
            String fileName = fileProcess.getPath() + File.separator + fileProcess.getName();
            File file = new File(fileName);
            if(file.exists() && !file.isDirectory()){
                return file;
            }else{
                log.error("the file[{}] is not found !",fileName);
            }
        }else{
            log.error("the upload task[{}] info is defect !",fileProcess);
        }
        return null;
    }

    /**
     * 解析文件单元格
     */
    public static String parseCell(XSSFCell cell){

        // A null cell gives null.
        String cellStr = null;
        if(null != cell){
            if(cell.getCellType() == XSSFCell.CELL_TYPE_BOOLEAN){

                cellStr = String.valueOf(cell.getBooleanCellValue());

            }else if(cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC){

                // getRawValue gives the number as stored in the sheet, so a long digit string
                // stays whole instead of becoming the double that getNumericCellValue returns. A
                // null raw value becomes the text "null".
                cellStr = cell.getRawValue() + "";

            }else{
                cellStr = cell.getStringCellValue();
            }
        }
        return cellStr;
    }
}
