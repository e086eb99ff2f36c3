/*
 * Reads a customer's address records by customer id. One method returns the mapper's whole list,
 * and the other returns the first record of the same query. Both return null without querying when
 * the id is null or empty.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.module.cm.RetuenConstants;
import pritania.ccmp.portal.module.cm.mapper.common.CmAddressInfoMapper;
import pritania.ccmp.portal.module.cm.model.CmAddressInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CmAddressInfoService {

  private static final Logger log = LoggerFactory.getLogger(CmAddressInfoService.class);

  @Autowired
  private CmAddressInfoMapper cmAddressInfoMapper;

  /**
   * 获取客户所有归属地信息
   *
   * @param custId 客户ID
   */
  public List<CmAddressInfo> getCustAddressInfoByCustId(String custId) {
    // commons-lang3 isEmpty rejects null and "", but a whitespace id such as " " still reaches the
    // mapper.
    if (StringUtils.isEmpty(custId)) {
      log.error("the parameter custId is empty !");
      return RetuenConstants.NollList;
    }

    return cmAddressInfoMapper.getCustAddressInfoByCustId(custId);
  }

  /**
   * 获取客户的归属地信息
   *
   * @param custId 客户ID
   */
  public CmAddressInfo getAddressInfoByCustId(String custId) {
    if (StringUtils.isEmpty(custId)) {
      log.error("the parameter custId is empty !");
      return null;
    }

    List<CmAddressInfo> list = cmAddressInfoMapper.getCustAddressInfoByCustId(custId);
    // Covers both a null and an empty mapper result, returning null with a warning.
    if (CollectionUtils.isEmpty(list)) {
      log.warn("the cust[{}] address info is empty !", custId);
      return null;
    }

    // Which record is first depends on the order the mapper query returns.
    return list.get(0);
  }
}
