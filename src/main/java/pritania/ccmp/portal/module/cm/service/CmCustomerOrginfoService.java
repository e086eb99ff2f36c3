/*
 * Reads a customer's organization records by customer id. One method returns the mapper's full
 * list, and the other returns only its first element. Both return null without querying when the
 * id is null or empty.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.module.cm.RetuenConstants;
import pritania.ccmp.portal.module.cm.mapper.common.CmCustomerOrginfoMapper;
import pritania.ccmp.portal.module.cm.model.CmCustomerOrginfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CmCustomerOrginfoService {

  private static final Logger log = LoggerFactory.getLogger(CmCustomerOrginfoService.class);

  @Autowired
  private CmCustomerOrginfoMapper cmCustomerOrginfoMapper;

  /**
   * 获取客户所有的机构信息
   *
   * @param custId 客户ID
   */
  public List<CmCustomerOrginfo> getCustOrgInfoByCustId(String custId) {
    // Only null and "" are rejected, so an id of spaces still goes to the mapper.
    if (StringUtils.isEmpty(custId)) {
      log.error("the parameter custId is empty !");
      return RetuenConstants.NollList;
    }

    return cmCustomerOrginfoMapper.getCustOrgInfoByCustId(custId);
  }

  /**
   * 获取客户的机构信息
   *
   * @param custId 客户ID
   */
  public CmCustomerOrginfo getCustomerOrgInfoByCustId(String custId) {
    if (StringUtils.isEmpty(custId)) {
      log.error("the parameter custId is empty !");
      return null;
    }

    List<CmCustomerOrginfo> list = cmCustomerOrginfoMapper.getCustOrgInfoByCustId(custId);
    // Spring's isEmpty treats a null list and an empty list alike, and both lead to a null return.
    if (CollectionUtils.isEmpty(list)) {
      log.info("the cust[{}] org info is empty !", custId);
      return null;
    }

    // The record picked depends on the row order from the mapper query.
    return list.get(0);
  }
}
