/*
 * Marker interfaces used as bean validation groups for group offering and member operations; each
 * extends Default, so validating with one group also checks every constraint that names no group.
 */
package pritania.ccmp.portal.module.offering.validate;

import javax.validation.groups.Default;

/**
 * 群组资费/成员接口的校验分组; 均继承 Default, 默认分组的约束一并校验
 */
public interface Groups {

    interface queryOfferingType extends Default {
    }

    interface queryMemberOffering extends Default {
    }

    interface searchChangeableOfferings extends Default {
    }

    /** 群组附属资费订购 */
    interface GropuSubOrder extends Default {
    }

    /** 群组附属资费退订 */
    interface GropuSubCancle extends Default {
    }

    /** 群组附属资费变更 */
    interface GropuSubChange extends Default {
    }

    interface queryMemberInfoOfFuse extends Default {
    }

    interface queryQuotaInfo extends Default {
    }

    interface groupMemberDel extends Default {
    }

    interface batchGroupMemberDelByFile extends Default {
    }
}
