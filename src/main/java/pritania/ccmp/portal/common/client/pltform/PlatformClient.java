/*
 * Declares a Feign HTTP client for a platform service. Each of its methods POSTs a TaskRequest as
 * JSON to one send path (SMS, mail or API message) and maps the JSON reply to a PltResponse.
 */
package pritania.ccmp.portal.common.client.pltform;

import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.client.pltform.model.PltResponse;
import pritania.ccmp.portal.common.client.pltform.model.TaskRequest;

import feign.Headers;
import feign.RequestLine;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The interface-level headers apply to every method, so each request is sent as JSON and asks for
 * a JSON reply.
 */
@Service
@Headers({ "Content-Type: application/json","Accept: application/json" })
public interface PlatformClient {

    @RequestLine("POST /sms/send")
    public PltResponse smsSend(@RequestBody TaskRequest taskRequestParam) throws ServiceException;

    @RequestLine("POST /mail/send")
    public PltResponse mailSend(@RequestBody TaskRequest taskRequestParam) throws ServiceException;

    @RequestLine("POST /apimsg/send")
    public PltResponse apiMsgSend(@RequestBody TaskRequest taskRequestParam) throws ServiceException;

}
