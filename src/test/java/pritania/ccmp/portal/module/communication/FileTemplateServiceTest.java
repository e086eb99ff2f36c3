/*
 * Checks that FileTemplateService registers a template only for a FileInfo that FileInfoService
 * has saved, and that it reads the template id back from an xlsx custom property named
 * FileTemplateService.TEMPLATE_ATTR_NAME. The helper xlsx writes a one-sheet workbook under DIR,
 * with or without that property, and returns an unsaved FileInfo pointing at it. Both tests build
 * file paths from DIR, so it has to match the path xlsx stores.
 */
package pritania.ccmp.portal.module.communication;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.module.communication.model.FileTemplate;
import pritania.ccmp.portal.module.communication.model.FileTemplateStatusEnum;
import pritania.ccmp.portal.module.communication.service.FileTemplateService;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.service.FileInfoService;

class FileTemplateServiceTest extends PortalTestBase {

    /**
     * Same folder as the FileInfo path in xlsx, plus a trailing slash for concatenation.
     */
    static final String DIR = "target/test-data/i9/";

    @Autowired
    FileTemplateService templates;

    @Autowired
    FileInfoService files;

    @Test
    void templateOfStoredFile() throws Exception {
        FileInfo info = xlsx("i9-template.xlsx", 7);
        // The file must be saved first; the second test shows that an unsaved FileInfo is refused.
        files.save(info);
        templates.addNewFileTemplate(info, "I9 template", 2);
        // Takes the highest id with this name, so rows of the same name left by earlier runs do
        // not matter.
        FileTemplate template = templates.getFileTemplate(jdbc.queryForObject(
                "SELECT MAX(TEMPLATE_ID) FROM FILE_TEMPLATE WHERE TEMPLATE_NAME = 'I9 template'", Long.class));
        assertThat(template.getTitleRows()).isEqualTo(2);
        assertThat(template.getStatus()).isEqualTo(FileTemplateStatusEnum.EFFECT);
        assertThat(template.getFileInfo().getFileName()).isEqualTo("i9-template.xlsx");
        // The property written as 7 comes back as Long 7.
        assertThat(templates.getTemplateIdFromFile(new File(DIR + "i9-template.xlsx"))).isEqualTo(7L);
    }

    @Test
    void fileNotStoredOrWithoutTemplateId() throws Exception {
        FileInfo plain = xlsx("i9-plain.xlsx", null);
        assertThatThrownBy(() -> templates.addNewFileTemplate(plain, "I9 x", 1)).isInstanceOf(ServiceException.class);
        // A workbook without the property gives 0, and a missing file gives null.
        assertThat(templates.getTemplateIdFromFile(new File(DIR + "i9-plain.xlsx"))).isZero();
        assertThat(templates.getTemplateIdFromFile(new File(DIR + "i9-none.xlsx"))).isNull();
    }

    static FileInfo xlsx(String name, Integer templateId) throws Exception {
        FileInfo info = new FileInfo();
        info.setFilePath("target/test-data/i9");
        info.setFileName(name);
        // Creates DIR when absent so the stream can open.
        new File(DIR).mkdirs();
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(DIR + name)) {
            wb.createSheet();
            if (templateId != null) {
                wb.getProperties().getCustomProperties().addProperty(FileTemplateService.TEMPLATE_ATTR_NAME, templateId);
            }
            wb.write(out);
        }
        return info;
    }
}
