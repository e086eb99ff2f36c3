/*
 * Manages spreadsheet templates. addNewFileTemplate stores a template record for a file that has
 * already been uploaded. getFileTemplate loads records by id through the mapper, and its Long
 * overload wraps the id in a builder-made FileTemplate before delegating to the object version,
 * which requires the id. getTemplateIdFromFile reads the template id from a custom document
 * property inside an xlsx, so an uploaded file can be traced back to its template.
 */
package pritania.ccmp.portal.module.communication.service;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.module.communication.mapper.common.FileTemplateMapper2;
import pritania.ccmp.portal.module.communication.model.FileTemplate;
import pritania.ccmp.portal.module.communication.model.FileTemplateStatusEnum;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.service.FileInfoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 模板配置
 *
 */
@Service
public class FileTemplateService {
    private static final Logger log = LoggerFactory.getLogger(FileTemplateService.class);

    @Autowired
    private FileTemplateMapper2 fileTemplateMapper2;

    @Autowired
    private FileInfoService fileInfoService;

    /**
     * Name of the custom document property inside the xlsx that holds the template id as a 4-byte
     * integer.
     */
    public static final String TEMPLATE_ATTR_NAME = "templateId";

    /**
     * 添加模板
     *
     * @param file      模板文件，需要调用者事先将文件上传
     * @param templateName 模板名称
     * @param titleRows 数据开始行
     *
     */
    @Deprecated
    public void addNewFileTemplate(FileInfo file, String templateName, Integer titleRows) {
        Assert.notNull(file, "file can not be null");
        // The path is built only for the error message; whether the file exists is decided by
        // fileInfoService.isExist.
        String fileFullPath = file.getFilePath() + "/" + file.getFileName();
        if (!fileInfoService.isExist(file)) {
            throw new ServiceException(ErrorCode.INVALID_DATA, "can not find file " + fileFullPath);
        }

        // The new record is stored with EFFECT status and the current time; no templateId is set
        // here.
        FileTemplate template = FileTemplate.builder()
                .templateName(templateName)
                .titleRows(titleRows)
                .fileInfo(file)
                .createDate(new Date())
                .status(FileTemplateStatusEnum.EFFECT).build();
        fileTemplateMapper2.add(template);
    }

    /**
     * get template
     *
     * @param templateId template id
     *
     * @return template info
     */
    public FileTemplate getFileTemplate(Long templateId) {
        FileTemplate template = FileTemplate.builder()
                .templateId(templateId).build();
        return getFileTemplate(template);
    }

    /**
     * 从模板文件中获取模板ID
     *
     * @param file file need read the template id from it
     * @return Id of the file template
     */
    public Long getTemplateIdFromFile(File file) {
        XSSFWorkbook excel = null;
        // There are three outcomes: null for a missing file or a directory, 0 when opening or
        // reading fails, and otherwise the property's int value widened to long.
        Long templateId = 0L;

        Assert.notNull(file, "file can not be null");
        // check file exist
        if (!file.exists() || file.isDirectory()) {
            log.error("the file[{}] is not found !", file.getPath());
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            excel = new XSSFWorkbook(fis);
            CTProperty tempalteAttr = excel.getProperties().getCustomProperties().getProperty(TEMPLATE_ATTR_NAME);
            // Any exception while opening the workbook or reading the property is logged below and
            // leaves templateId at 0.
            templateId = (long) tempalteAttr.getI4();
        } catch (Exception e) {
            log.error("get the template failed ", e);
        } finally {
            // The workbook is closed before its input stream, and failures in either close are
            // only logged.
            if (null != excel) {
                try {
                    excel.close();
                } catch (IOException e) {
                    log.error("excel.close() failed{}", e.getMessage());
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    log.error("fis.close() failed{}", e.getMessage());
                }
            }
        }
        return templateId;
    }

    public FileTemplate getFileTemplate(FileTemplate template) {
        Assert.notNull(template, "template can not be null");
        Assert.notNull(template.getTemplateId(), "template id can not be null");

        // Returns whatever the mapper yields, which may be null when no record matches.
        return fileTemplateMapper2.getOne(template);
    }


}
