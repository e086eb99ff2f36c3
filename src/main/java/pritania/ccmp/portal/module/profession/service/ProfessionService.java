/*
 * Writes business records through ProfessionMapper. Each status change goes through byBid, which
 * builds a record holding only customer, bid and status, and then updateByBid, which runs the
 * partial update and only logs an error when no row matched, so a wrong bid never raises an
 * exception. updateProfessionResult counts per-card success and failure results and derives the
 * final status and totals from them.
 */
package pritania.ccmp.portal.module.profession.service;

import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.mapper.common.ProfessionMapper;
import pritania.ccmp.portal.module.profession.model.common.ProfessionChangeStatusDTO;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;
import pritania.ccmp.portal.module.profession.model.crm.ProfessionDetailCondition;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 业务办理记录(PROFESSION)
 */
@Service("professionService")
public class ProfessionService {

    private static final Logger log = LoggerFactory.getLogger(ProfessionService.class);

    private final ProfessionMapper professionMapper;

    public ProfessionService(ProfessionMapper professionMapper) {
        this.professionMapper = professionMapper;
    }

    /**
     * 新增, 回填id
     */
    public void save(ProfessionVO profession) {
        professionMapper.save(profession);
    }

    /**
     * 按id更新状态、成功失败数等非空字段
     */
    public void update(ProfessionVO profession) {
        professionMapper.update(profession);
    }

    /**
     * 业务失败: 状态置为FAILED, 下载地址为错误文件的id(errorFile为null时不设)
     */
    public void professionCompletedWithFailedAndErrorFile(User user, String bid, FileInfo errorFile) {
        // The status here is always FAILED, whatever per-card results exist.
        ProfessionVO profession = byBid(user.getCustId(), bid, ProfessionStatusEnum.FAILED);
        if (null != errorFile && null != errorFile.getId()) {
            // The error file id is stored as text in downloadUrl; with no file, downloadUrl stays
            // null and the stored value is left unchanged.
            profession.setDownloadUrl(errorFile.getId().toString());
        }
        updateByBid(profession);
    }

    /**
     * 由逐卡处理结果汇总成功、失败数并确定最终状态
     */
    public void updateProfessionResult(ProfessionDetailCondition condition) {
        long success = professionMapper.countResult(condition.getCustId(), condition.getBid(),
                CmConstants.CmSubsResultType.SUCCESS);
        long failed = professionMapper.countResult(condition.getCustId(), condition.getBid(),
                CmConstants.CmSubsResultType.FAILED);
        ProfessionStatusEnum status;
        // Example: 5 successes and 0 failures gives COMPLETED, 0 and 3 gives FAILED, 5 and 3 gives
        // COMPLETED_WITH_FAILED; with no results at all failed is 0, so the status is COMPLETED.
        if (0 == failed) {
            status = ProfessionStatusEnum.COMPLETED;
        } else if (0 == success) {
            status = ProfessionStatusEnum.FAILED;
        } else {
            status = ProfessionStatusEnum.COMPLETED_WITH_FAILED;
        }
        ProfessionVO profession = byBid(condition.getCustId(), condition.getBid(), status);
        profession.setTotalSuccessNum(BigDecimal.valueOf(success));
        profession.setTotalFailedNum(BigDecimal.valueOf(failed));
        updateByBid(profession);
    }

    public void changeProfessionStatus(ProfessionChangeStatusDTO param, User user) {
        // The requested status is written as given; no check on the current status is made.
        updateByBid(byBid(user.getCustId(), param.getBid(), param.getStatus()));
    }

    public void professionCompleted(User user, String bid) {
        updateByBid(byBid(user.getCustId(), bid, ProfessionStatusEnum.COMPLETED));
    }

    /**
     * Static, so every bid-keyed update starts from a record with only these three fields set.
     */
    private static ProfessionVO byBid(String custId, String bid, ProfessionStatusEnum status) {
        ProfessionVO profession = new ProfessionVO();
        profession.setCustId(custId);
        profession.setBid(bid);
        profession.setStatus(status);
        return profession;
    }

    private void updateByBid(ProfessionVO profession) {
        // Zero affected rows means no record for that customer and bid; it is only logged, so
        // callers cannot tell the update did nothing.
        if (0 == professionMapper.updateByBid(profession)) {
            log.error("no profession found for customer {} and bid {}", profession.getCustId(), profession.getBid());
        }
    }
}
