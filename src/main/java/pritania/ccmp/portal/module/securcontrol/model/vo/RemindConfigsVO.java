package pritania.ccmp.portal.module.securcontrol.model.vo;

//通知设置列表项: 与单个通知设置同样的字段
public class RemindConfigsVO extends RemindConfigVO {
}
