package pritania.ccmp.portal.module.offering.task;

/**
 * 按上传文件批量退出群组(groupMemDelTask), 流程同加入
 */
public class GroupMemDelExecutable extends GroupMemAddExecutable {

    @Override
    protected String operType() {
        return "2";
    }
}
