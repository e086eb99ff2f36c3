/*
 * Exercises the account, address, org-info and customer lookups as beans over rows this test
 * writes. Before each test, the I5C1 rows are deleted and re-inserted, and the child customers are
 * merged, so reruns start from the same data. The tests read single rows and lists, filter
 * accounts by type and class, and check which inputs are rejected.
 */
package pritania.ccmp.portal.module.cm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pritania.ccmp.portal.PortalTestBase;
import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.module.cm.model.CmAccount;
import pritania.ccmp.portal.module.cm.model.CmCustomer;
import pritania.ccmp.portal.module.cm.service.CmAccountService;
import pritania.ccmp.portal.module.cm.service.CmAddressInfoService;
import pritania.ccmp.portal.module.cm.service.CmCustomerOrginfoService;
import pritania.ccmp.portal.module.cm.service.CmCustomerService;

/** The customer lookups as beans of the started portal, over rows made here (customers I5C*). */
class CmLookupServicesTest extends PortalTestBase {

    @Autowired
    private CmAccountService accountService;
    @Autowired
    private CmAddressInfoService addressInfoService;
    @Autowired
    private CmCustomerOrginfoService orginfoService;
    @Autowired
    private CmCustomerService customerService;

    @BeforeEach
    void rows() {
        // Deleting first stops repeated runs from piling up or clashing with rows left by earlier
        // ones.
        jdbc.update("DELETE FROM CM_ACCOUNT WHERE CUST_ID = 'I5C1'");
        // Columns are positional: the fifth value acts as the account type and the sixth as its
        // class, as the queries below show. For example, I5A2 is type 1 and class 2, and I5A4 has
        // a NULL code.
        jdbc.update("INSERT INTO CM_ACCOUNT VALUES ('I5A1','I5C1','P1','Pay',1,1), ('I5A2','I5C1','P2','Pay test',1,2),"
                + " ('I5A3','I5C1','S1','Settle',4,1), ('I5A4','I5C1',NULL,'No code',1,1)");
        // I5C2 has parent I5C1, and I5C3 has parent I5C9, so only I5C2 counts as a child of I5C1.
        jdbc.update("MERGE INTO CM_CUSTOMER KEY (CUST_ID) VALUES ('I5C2','K2','Child','I5C1','44'), ('I5C3','K3','Other','I5C9','44')");
        jdbc.update("DELETE FROM CM_ADDRESS_INFO WHERE CUST_ID = 'I5C1'");
        jdbc.update("INSERT INTO CM_ADDRESS_INFO (CUST_ID, PROVINCE_CODE, CITY_CODE, ADDRESS) VALUES"
                + " ('I5C1','44','4401','first'), ('I5C1','44','4403','second')");
        jdbc.update("DELETE FROM CM_CUSTOMER_ORGINFO WHERE CUST_ID = 'I5C1'");
        jdbc.update("INSERT INTO CM_CUSTOMER_ORGINFO (CUST_ID, ORG_ID, ORG_CODE, ORG_NAME) VALUES ('I5C1','G1','O1','Org')");
    }

    @Test
    void lookupsReadTheCustomersRows() {
        assertThat(accountService.getAccountById("I5A3").getAcctName()).isEqualTo("Settle");
        assertThat(addressInfoService.getCustAddressInfoByCustId("I5C1")).hasSize(2);
        // The single-address lookup returns the first of the two rows, city 4401.
        assertThat(addressInfoService.getAddressInfoByCustId("I5C1").getCityCode()).isEqualTo("4401");
        assertThat(orginfoService.getCustomerOrgInfoByCustId("I5C1").getOrgName()).isEqualTo("Org");
        assertThat(customerService.getChildCustomer("I5C1")).extracting(CmCustomer::getCustId).containsExactly("I5C2");
        // A customer with no address gives null.
        assertThat(addressInfoService.getAddressInfoByCustId("I5C9")).isNull();
        // An empty customer id gives null rather than an empty list.
        assertThat(customerService.getChildCustomer("")).isNull();
    }

    @Test
    void accountsByTypeAndClass() {
        // -1 is any; the account without a code is dropped
        assertThat(accountService.queryAccountByType(-1, -1, "I5C1")).extracting(CmAccount::getAcctId)
                .containsExactly("I5A1", "I5A2", "I5A3");
        assertThat(accountService.queryAccountByType(1, 2, "I5C1")).extracting(CmAccount::getAcctId)
                .containsExactly("I5A2");
        assertThat(accountService.queryAccountByType(4, -1, "I5C1")).extracting(CmAccount::getAcctId)
                .containsExactly("I5A3");
        // Type 3 is accepted but matches no row, which gives null.
        assertThat(accountService.queryAccountByType(3, -1, "I5C1")).isNull();
    }

    @Test
    void rejectsUnknownTypeClassAndBlankId() {
        // Type 2 is refused with ERROR_PARAMS, class 3 is refused, and a blank account id is
        // refused instead of being looked up.
        assertThatThrownBy(() -> accountService.queryAccountByType(2, -1, "I5C1")).isInstanceOf(ServiceException.class)
                .extracting("errorCode").isEqualTo(ErrorCode.ERROR_PARAMS);
        assertThatThrownBy(() -> accountService.queryAccountByType(1, 3, "I5C1")).isInstanceOf(ServiceException.class);
        assertThatThrownBy(() -> accountService.getAccountById(" ")).isInstanceOf(ServiceException.class);
    }
}
