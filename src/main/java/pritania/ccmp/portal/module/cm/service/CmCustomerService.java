/*
 * Fetches the child customers of a customer id through the CRM mapper, returning null without
 * querying when the id is null or empty.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.module.cm.RetuenConstants;
import pritania.ccmp.portal.module.cm.mapper.crm.CmCustomerMapper;
import pritania.ccmp.portal.module.cm.model.CmCustomer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CmCustomerService {

  private static final Logger log = LoggerFactory.getLogger(CmCustomerService.class);

  @Autowired
  private CmCustomerMapper cmCustomerMapper;

  public List<CmCustomer> getChildCustomer(String custId) {
    // Only null and "" are rejected, so whitespace ids are passed on to the mapper unchanged.
    if (null == custId || "".equals(custId)) {
      log.warn("the parameter custId from controller is null");
      return RetuenConstants.NollList;
    }
    return cmCustomerMapper.getChildCustomer(custId);
  }

}
