/*
 * Looks up customer accounts through the CRM mapper. queryAccountByType checks the type and class
 * codes against fixed sets, queries by customer, returns null when nothing comes back, and removes
 * entries lacking an account code or name. getAccountById asserts on the id, then fetches a single
 * account that may be null.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.module.cm.RetuenConstants;
import pritania.ccmp.portal.module.cm.mapper.crm.CmAccountMapper;
import pritania.ccmp.portal.module.cm.model.CmAccount;
import pritania.ccmp.portal.module.offering.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CmAccountService {

  private static final Logger log = LoggerFactory.getLogger(CmAccountService.class);

  @Autowired
  private CmAccountMapper accountMapper;

  private static final Integer ALL_TYPE_ACCOUNT = -1;
  private static final Integer PAYMENT_ACCOUNT = 1;
  private static final Integer MONEY_ACCOUNT = 3;
  private static final Integer SETTLE_ACCOUNT = 4;

  private static final Integer OFFICAL_ACCOUNT = 1;
  private static final Integer TEST_ACCOUNT = 2;

  public List<CmAccount> queryAccountByType(Integer accType, Integer accClass, String custId) {
    // The value -1 is accepted alongside the specific codes for both arguments. What it selects is
    // decided by the mapper query.
    Assert.isIn(accType, ALL_TYPE_ACCOUNT, PAYMENT_ACCOUNT, MONEY_ACCOUNT, SETTLE_ACCOUNT);
    Assert.isIn(accClass, ALL_TYPE_ACCOUNT, TEST_ACCOUNT, OFFICAL_ACCOUNT);

    List<CmAccount> accounts = accountMapper.queryAccountByType(custId, accType, accClass);

    if (CollectionUtils.isEmpty(accounts)) {
      log.info("can not find account for custId : {}", custId);
      // An empty or null result yields null, not an empty list, so callers must null-check.
      return RetuenConstants.NollList;
    }

    //判断客户信息中是否包含acctCode和acctName一起非空的数据
    Iterator<CmAccount> iterator = accounts.iterator();
    // An explicit iterator is used so that entries can be removed during traversal. A for-each
    // loop with list.remove would throw ConcurrentModificationException. If every entry is
    // removed, the method returns an empty list rather than null.
    while (iterator.hasNext()) {
      CmAccount account = iterator.next();
      if (null == account || StringUtils.isEmpty(account.getAcctCode()) || StringUtils
          .isEmpty(account.getAcctName())) {
        log.info("no full information for customer payment account");
        iterator.remove();
      }
    }

    return accounts;
  }

  public CmAccount getAccountById(String accountId) {
    if (log.isDebugEnabled()) {
      log.debug("query account by id : {}", accountId);
    }
    Assert.isBlank(accountId, "accountId can not be null.....");
    CmAccount defaultAccount = accountMapper.getAccountById(accountId);
    // A missing account is only logged, and null goes back to the caller.
    if (null == defaultAccount) {
      log.info("get account info :{}", accountId);
    }
    return defaultAccount;
  }
}
