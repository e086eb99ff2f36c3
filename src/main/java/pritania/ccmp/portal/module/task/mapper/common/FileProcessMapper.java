/*
 * MyBatis mapper for upload records: list fetches a customer's records for the given ids, and
 * updateValidateFailed marks one record as failed validation with its error file id.
 */
package pritania.ccmp.portal.module.task.mapper.common;

import pritania.ccmp.portal.module.task.model.FileProcess;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface FileProcessMapper {

    List<FileProcess> list(@Param("custId") String custId, @Param("ids") List<Long> ids);

    /**
     * Returns the affected row count; FileProcessService treats 0 as not found.
     */
    int updateValidateFailed(@Param("custId") String custId, @Param("id") Long id,
                             @Param("errorFileId") BigDecimal errorFileId);
}
