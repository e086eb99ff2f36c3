/*
 * Groups the subscriber card enums and a usage holder in one interface, which makes each nested
 * type implicitly public and static. The two BaseEnum implementations each carry a numeric-string
 * code, which getValue returns, and a label field. Their getDisplayName returns the constant name,
 * not the label. Exports read the label fields directly to fill spreadsheet cells.
 */
package pritania.ccmp.portal.module.communication.dto.subscriber.enums;

import pritania.ccmp.portal.common.utils.support.mybatis.BaseEnum;

import java.math.BigDecimal;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

public interface SubscriberProperty {

    enum NetTypeEnum implements BaseEnum {

        NB("1", "NB_IOT"),

        NOT_NB("2", "2/3/4G");

        NetTypeEnum(String code, String ename) {
            this.code = code;
            this.ename = ename;
        }

        public String code;
        public String ename;

        /**
         * The value exposed through BaseEnum is the code string, for example "1" for NB and "2"
         * for NOT_NB.
         */
        @Override
        public Object getValue() {
            return code;
        }

        /**
         * Gives the constant name, such as NOT_NB, and not the label 2/3/4G; callers that want the
         * label read ename.
         */
        @Override
        public String getDisplayName() {
            return this.name();
        }

    }

    enum CardOnlineStatusEnum {
        ;

        private String code;

        CardOnlineStatusEnum(String code) {
            this.code = code;
        }
    }

    /**
     * The codes are not contiguous: "3" and "5" are not used, so those stored codes match no
     * constant here.
     */
    enum CardLifeCycleStatusEnum implements BaseEnum {

        PRE_ACTIVE("1", "待激活"),
        ACTIVE("2", "已激活"),
        SUSPEND("4", "停机"),
        TEST_ABLE("6", "可测试"),
        REPERTORY("7", "库存"),
        PRE_CANCEL("8", "预销户"),
        CANCELLED("9", "已销户");

        CardLifeCycleStatusEnum(String code, String nameZh) {
            this.code = code;
            this.nameZh = nameZh;
        }

        public String code;

        public String nameZh;

        @Override
        public Object getValue() {
            return code;
        }

        @Override
        public String getDisplayName() {
            return this.name();
        }

    }

    enum CardServiceStatusEnum {
        ;

        private String code;

        CardServiceStatusEnum(String code) {
            this.code = code;
        }
    }

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Builder
    @Data
    class TotalCardUsage {
        private BigDecimal dataUsage;
        private BigDecimal smsUsage;
        private BigDecimal voiceUsage;
        private BigDecimal generalApnUsage;
        private List<BigDecimal> privateApnUsages;
    }
}
