package pritania.ccmp.portal.module.communication.mapper.common;

import pritania.ccmp.portal.module.communication.model.FileTemplate;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface FileTemplateMapper2 {

    int add(FileTemplate template);

    /**
     * By templateId, narrowed by the other non-null fields (name, status).
     */
    FileTemplate getOne(FileTemplate template);
}
