// Stand-in for the portal's sign-in, which is not in the tree: POST /stub/signin with JSON
// {operId, operName, custId, beId} puts that User into the HTTP session where BaseController.getUser reads it.
// Registered through Spring Boot auto-configuration (META-INF/spring.factories), so main code names no stub.
package stubs.signin;

import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import pritania.ccmp.portal.common.web.BaseController;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;

@RestController
public class SignInStubController {

    @PostMapping("/stub/signin")
    public Result<User> signIn(@RequestBody Map<String, String> fields, HttpSession session) {
        User user = new User();
        user.setOperId(fields.get("operId"));
        user.setOperName(fields.get("operName"));
        user.setCustId(fields.get("custId"));
        user.setBeId(fields.get("beId"));
        session.setAttribute(BaseController.SESSION_USER, user);
        return Result.ok(user);
    }
}
