package pritania.ccmp.portal.common.client.pltform.model;

import java.util.List;

import lombok.Data;

/**
 * 消息平台发送请求 (sms, mail or api message): the receivers (phone numbers, mail addresses or
 * api addresses), the title (mail) and the content.
 */
@Data
public class TaskRequest {
    private List<String> receivers;
    private String title;
    private String content;
}
