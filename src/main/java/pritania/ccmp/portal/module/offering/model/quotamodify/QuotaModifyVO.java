package pritania.ccmp.portal.module.offering.model.quotamodify;

import pritania.ccmp.portal.module.offering.model.quotaInstall.QuotaInstallVO;

/**
 * 修改成员限额
 */
public class QuotaModifyVO extends QuotaInstallVO {
}
