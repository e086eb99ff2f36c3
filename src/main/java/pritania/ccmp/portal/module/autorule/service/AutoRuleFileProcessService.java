/*
 * Spring service that hands import-file lookups to FileProcessService and stores, soft-deletes and
 * counts the cards those files add to rules. Each write method runs in one transaction, so a
 * runtime failure in any insert chunk or any delete rolls back the whole call.
 */
package pritania.ccmp.portal.module.autorule.service;

import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.autorule.mapper.common.RuleFileCardMapper;
import pritania.ccmp.portal.module.autorule.model.po.RuleFileCard;
import pritania.ccmp.portal.module.autorule.util.AutoRuleConstants;
import pritania.ccmp.portal.module.autorule.util.HandleDataUtil;
import pritania.ccmp.portal.module.task.model.FileProcess;
import pritania.ccmp.portal.module.task.service.FileProcessService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 规则导入文件及其卡. 不继承FileProcessService: 导入任务按类型同时注入两者
 */
@Service
public class AutoRuleFileProcessService {

    /**
     * Used only to pass batchGet through.
     */
    @Autowired
    private FileProcessService fileProcessService;

    /**
     * Used for every card read and write in this service.
     */
    @Autowired
    private RuleFileCardMapper ruleFileCardMapper;

    /**
     * 用户可见的上传记录(带文件信息), 按id升序, 查不到的id略过
     */
    public List<FileProcess> batchGet(User user, List<Long> fileProcessIds) {
        // Passes the user through so the lookup sees only that user's records.
        return fileProcessService.batchGet(user, fileProcessIds);
    }

    @Transactional
    public void batchInsertRuleFileCard(List<RuleFileCard> cards) {
        // Chunk size is AutoRuleConstants.ExcelRelation.ONE_COMMIT_SIZE; every chunk still runs in
        // the same transaction.
        List<List<RuleFileCard>> parts = HandleDataUtil.splitList(cards, AutoRuleConstants.ExcelRelation.ONE_COMMIT_SIZE);
        // If splitList returns null, nothing is inserted.
        if (parts != null) {
            parts.forEach(ruleFileCardMapper::batchInsert);
        }
    }

    @Transactional
    public void batchUpdateRuleFileCard(List<RuleFileCard> cards) {
        // Calls delete once per card; the list must not be null.
        cards.forEach(ruleFileCardMapper::delete);
    }

    /**
     * 规则下是否已有该卡(未删除)
     */
    public boolean queryFileCardExist(String msisdn, String definedRuleCode) {
        // Any positive count means the card is already live under that rule.
        return ruleFileCardMapper.count(msisdn, definedRuleCode) > 0;
    }
}
