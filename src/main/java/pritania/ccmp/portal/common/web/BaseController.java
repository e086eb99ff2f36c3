package pritania.ccmp.portal.common.web;

import javax.servlet.http.HttpSession;

import pritania.ccmp.portal.module.auth.model.User;

/**
 * 控制器基类
 */
public class BaseController {

    /** Session attribute holding the signed-in user. */
    public static final String SESSION_USER = "loginUser";

    /** The signed-in user, or null when nobody is signed in. */
    protected User getUser(HttpSession session) {
        return session == null ? null : (User) session.getAttribute(SESSION_USER);
    }
}
