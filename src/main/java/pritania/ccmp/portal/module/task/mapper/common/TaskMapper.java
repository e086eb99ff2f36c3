/*
 * MyBatis mapper for task execution records: save inserts one and fills its id, and update writes
 * its outcome by id.
 */
package pritania.ccmp.portal.module.task.mapper.common;

import pritania.ccmp.portal.module.task.model.Task;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface TaskMapper {

    /**
     * 新增任务记录, 回填id
     */
    int save(Task task);

    /**
     * 按id更新任务的执行结果
     */
    int update(Task task);
}
