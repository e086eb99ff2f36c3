/*
 * MyBatis mapper for file records: save inserts one record and fills in its id, and count is what
 * FileInfoService.isExist uses to test registration.
 */
package pritania.ccmp.portal.module.file.mapper.common;

import pritania.ccmp.portal.module.file.model.FileInfo;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface FileInfoMapper {

    /**
     * 新增文件记录, 回填id
     */
    int save(FileInfo fileInfo);

    long count(FileInfo fileInfo);
}
