/*
 * Request body with typed params and an optional Page; @Valid carries validation into params when
 * the Request is validated.
 */
package pritania.ccmp.portal.common.web;

import javax.validation.Valid;

import lombok.Data;
import pritania.ccmp.portal.common.page.Page;

/**
 * 统一请求体: {"params": {...}, "page": {...}}
 */
@Data
public class Request<T> {

    @Valid
    public T params;

    private Page page;
}
