package pritania.ccmp.portal.module.common.service;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pritania.ccmp.portal.common.ServiceException;

/**
 * Local directories of the portal, looked up by (module, scope, name).
 */
@Service
public class ResourceService {

    private final String tmpDir;

    public ResourceService(@Value("${portal.resource.tmp-dir}") String tmpDir) {
        this.tmpDir = tmpDir;
    }

    /** The directory's absolute path, created if missing, ending with a separator. */
    public String lookup(String module, String scope, String name) {
        if (!"common".equals(module) || !"shared".equals(scope) || !"tmp".equals(name)) {
            throw new ServiceException("unknown resource: " + module + "/" + scope + "/" + name);
        }
        File dir = new File(tmpDir).getAbsoluteFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ServiceException("can not create directory " + dir);
        }
        return dir.getPath() + File.separator;
    }
}
