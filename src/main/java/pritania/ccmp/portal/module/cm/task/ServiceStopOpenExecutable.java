/*
 * Runs a batch task that stops or opens one kind of service for every phone number listed in an
 * uploaded Excel sheet. execute finds the upload record, loads its workbook into the workbook2007
 * field, saves a processing profession record under a new order id, then reads, validates and
 * ownership-checks the numbers, writing a failed result row for each one it rejects. The numbers
 * that remain are written one per line to a file under destDir. That file name and the service
 * list fetched for the chosen service type go to ServiceStopOpenService as one batch request.
 * getFile must run before getDataList, which reads the workbook getFile stores, and destroy closes
 * that workbook.
 */
package pritania.ccmp.portal.module.cm.task;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.cm.model.CmSubsApninfo;
import pritania.ccmp.portal.module.cm.model.CmSubsResult;
import pritania.ccmp.portal.module.cm.model.CmSubscriber;
import pritania.ccmp.portal.module.cm.model.crm.service.ServiceBatchStopOpenRequest;
import pritania.ccmp.portal.module.cm.model.crm.service.ServiceInfo;
import pritania.ccmp.portal.module.cm.service.CmSubsResultService;
import pritania.ccmp.portal.module.cm.service.CmSubscriberService;
import pritania.ccmp.portal.module.cm.service.ServiceStopOpenService;
import pritania.ccmp.portal.module.cm.web.ServiceStopOpenBatchController;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.service.FileInfoService;
import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.ProfessionTypeEnum;
import pritania.ccmp.portal.module.profession.model.NEType;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;
import pritania.ccmp.portal.module.profession.model.crm.ProfessionDetailCondition;
import pritania.ccmp.portal.module.profession.service.ProfessionService;
import pritania.ccmp.portal.module.task.model.FileProcess;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.service.FileProcessService;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class ServiceStopOpenExecutable extends AbstractTaskExecutable{
    private static final Logger log = LoggerFactory.getLogger(ServiceStopOpenExecutable.class);
    
    @Autowired
    private FileProcessService fileProcessService;
    @Autowired
    private ServiceStopOpenService serviceStopOpenService;
    @Autowired
    private CmSubscriberService cmSubscriberService;
    @Autowired
    private ProfessionService professionService;
    @Autowired
    private CmSubsResultService resultService;
    @Autowired
    private FileInfoService fileInfoService;
    
    
    /**
     * Workbook opened by getFile and read by getDataList during the same execute call; it stays
     * open after execute returns and is closed only in destroy.
     */
    private XSSFWorkbook workbook2007;
    /**
     * Directory for the generated number file; generateDestFile creates it if absent and gives up
     * if the path names a regular file.
     */
    private String destDir;

    @Override
    public void execute(Task task) {
    	
    	// One order id ties everything in this run together: it is the profession bid, the
    	// cmpOrderId on every result row and the id sent with the batch request.
    	String cmpOrderId = SerialNumUtil.getCmpOrderId(SerialEnum.BAT_STOP_OPEN);
        
        User user = task.getUser();
        Map<String,Object> map = task.getTaskParameters();
        // Both casts depend on the caller storing a Long and an Integer under these keys; a
        // missing serviceType makes the int unboxing throw a NullPointerException.
        Long id = (Long)map.get("id");
        int serviceType = (int)map.get("serviceType");
        //先根据进度表id获取file
        FileProcess fileProcess = fileProcessService.get(task.getUser(),id);
        // Besides returning the file, getFile fills workbook2007, so a null here also means no
        // workbook was loaded.
        File file = getFile(fileProcess,id);
        if(null == file){
            log.error("get the file failed !");
            throw new ServiceException(ErrorCode.INVALID_DATA,"can not find file "+file);
        }
        //启动业务关注
        startProfession(cmpOrderId,user,task,serviceType);
        
        //业务代码
        List<CmSubscriber> list = new ArrayList<>();
        // list is filled in place with well-formed numbers, while the returned list holds the
        // malformed ones, which are already recorded as failures.
        List<CmSubscriber> errorList = getDataList(list,user,cmpOrderId,fileProcess.getTemplateId());
        // Stops only when every non-blank number was malformed; if the sheet had no usable rows at
        // all, both lists are empty and the filter below leaves list empty, so the check at 103
        // ends the run instead.
        if(CollectionUtils.isEmpty(list) && !CollectionUtils.isEmpty(errorList)){
            log.info("all msisdn format not right !!!");
            updateProfessionResult(user,cmpOrderId);
            return ;
        }
        //1、filter the msisdn by subscriber list
        filterTheMsisdn(list,user,cmpOrderId);
        if(CollectionUtils.isEmpty(list)){
            log.info("no effect card");
            updateProfessionResult(user,cmpOrderId);
            return ;
        }
        // Sheet values may arrive in Chinese; the two known words are mapped to open and stop, and
        // any other value passes through unchanged.
        String operType = (String) map.get("operType");
        if("开启".equals(operType)){
        	operType = "open";
        };
        if("关闭".equals(operType)){
        	operType = "stop";
        }
        //2、get service list from the CRM 
        List<ServiceInfo> serviceInfoList  = null;
        // Voice and SMS look services up by a fixed code, while data and APN data derive the list
        // from the first subscriber's number, so list must be non-empty here, which the check at
        // 103 guarantees.
        switch (serviceType){
            case ServiceStopOpenBatchController.SERVICE_TYPE_VOICE:
                serviceInfoList = serviceStopOpenService.getServiceList(operType, "01");
                break;
            case ServiceStopOpenBatchController.SERVICE_TYPE_SMS:
                serviceInfoList = serviceStopOpenService.getServiceList(operType, "08");
                break;
            case ServiceStopOpenBatchController.SERVICE_TYPE_DATA:
                serviceInfoList = serviceStopOpenService.getDataServiceList(operType,list.get(0).getMsisdn());
                break;
            case ServiceStopOpenBatchController.SERVICE_TYPE_APN_DATA:
                CmSubsApninfo apnInfo = new CmSubsApninfo();
                apnInfo.setApnId((String)map.get("APNId"));
                apnInfo.setMsisdn(list.get(0).getMsisdn());
                List<CmSubsApninfo> apnInfos = new ArrayList<>();
                apnInfos.add(apnInfo);
                serviceInfoList = serviceStopOpenService.getServiceListByApnInfos(operType,apnInfos,list.get(0).getMsisdn());
                break;
            // An unknown type leaves serviceInfoList null, so the empty check below ends the task
            // with an error file.
            default:
                log.error("the serviceType[{}] is illegal !",serviceType);
        }
        // With nothing to change, the profession is completed as failed and gets a one-line error
        // file saved under the user.
        if(CollectionUtils.isEmpty(serviceInfoList)){
            log.warn("there is no service need stop or open !");
            File errorFile = generateErrorFile("there is no service need stop or open !");
            FileInfo fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
            professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
            return ;
        }
        //生成content msisdn文件
        File destFile = generateDestFile(list);
        if(null == destFile){
            log.error("failed to generateDestFile:{}",destFile);
            File errorFile = generateErrorFile("failed to generateDestFile"+destFile);
            FileInfo fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
            professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
            return ;
        }
        //3、execute the stop or open service    
        executeStopOpenService(task,destFile.getName(),serviceInfoList,cmpOrderId);
        
    }
  
    @Override
    public void destroy() {
        // The parent's cleanup runs first; the workbook is closed afterwards, and a close failure
        // is logged rather than thrown.
        super.destroy();
        if(null != workbook2007){
            try {
                workbook2007.close();
            } catch (IOException e) {
                log.error("close the workbook2007 failed !",e);
            }
        }
    }
    
    /**
     * Builds one request for the whole batch: customer id, number file name, services to change
     * and order id, sent with the user's beId.
     */
    private void executeStopOpenService(Task task, String fileName, List<ServiceInfo> list, String cmpOrderId){
        ServiceBatchStopOpenRequest request = new ServiceBatchStopOpenRequest();
        request.setCustId(task.getUser().getCustId());
        request.setFileName(fileName);
        request.setServiceList(list);
        request.setCmpOrderId(cmpOrderId);
        serviceStopOpenService.serviceBatchStopOpenWithOrderId(request,task.getUser().getBeId(),request.getCmpOrderId());
    }
    
    private File generateDestFile(List<CmSubscriber> list){
        File destDirs = new File(getDestDir());
        // A regular file at the directory path cannot hold the output, so null is returned and
        // execute fails the profession.
        if(destDirs.exists() && destDirs.isFile()){
            log.error("the dest dir[{}] is file,please delete the file or modify the dest dir !",getDestDir());
            return  null;
        }
        if(!destDirs.exists()){
            log.info("the dir[{}] is not exist,so need create it !",getDestDir());
            destDirs.mkdirs();
        }
        
        //build the dest file
        File destFile = new File(destDirs,getFormatedFileName());
        BufferedWriter bw = null;
        FileWriter writer = null;
        try {
            writer = new FileWriter(destFile);
            bw = new BufferedWriter(writer);
            // Writes one number per line with CRLF endings, e.g. two subscribers give 13800000000
            // CRLF 13900000000 CRLF.
            for(CmSubscriber cmSubscriber:list){
                bw.write(cmSubscriber.getMsisdn());
                bw.write("\r\n");
            }
            bw.flush();
        } catch (IOException e) {
            log.error("write data to file[{}] failed !",destFile.getAbsoluteFile(),e);
            // Any write failure discards the file reference so the caller sees null, even though a
            // partial file may already exist on disk.
            destFile = null;
        }finally {
            // Closing bw also closes writer, so the second close normally acts on a stream that is
            // already closed.
            if(null != bw){
                try {
                    bw.close();
                } catch (IOException e) {
                    log.error("close the buffer failed !",e);
                }
            }
            if(null != writer){
                try {
                    writer.close();
                } catch (IOException e) {
                    log.error("close the writer failed !",e);
                }
            }
        }
        
        return  destFile;
    }

    /**
     * Writes errorDesc as a single line and returns the file, or null if writing fails.
     */
    private File generateErrorFile(String errorDesc) {
        File destFile = new File(getRootDir() + File.separator + "error_" + getFormatedFileName());
        BufferedWriter bw = null;
        FileWriter writer = null;
        try {
            writer = new FileWriter(destFile);
            bw = new BufferedWriter(writer);
            bw.write(errorDesc);
            bw.write("\r\n");
            bw.flush();
        } catch (IOException e) {
            log.error("write data to file[{}] failed !", destFile.getAbsoluteFile(), e);
            destFile = null;
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    log.error("close the buffer failed !", e);
                }
            }
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    log.error("close the writer failed !", e);
                }
            }

        }
        return destFile;
    }

    private String getOperType(){
        XSSFSheet sheet = workbook2007.getSheetAt(0);//得到第一页
        XSSFRow headRow = sheet.getRow(0);//得到头行
        XSSFCell headCell = headRow.getCell(1);
        return headCell.getStringCellValue();
    }
    
    public String getDestDir() {
        return destDir;
    }

    public void setDestDir(String destDir) {
        this.destDir = destDir;
    }
    
    /**
     * Returns null when the upload record or its path is missing, when the path does not exist or
     * is a directory, or when the workbook cannot be parsed from it.
     */
    private File getFile(FileProcess fileProcess,Long id){
        File file;
        if(null == fileProcess || null == fileProcess.getFileInfo() || StringUtils.isEmpty(fileProcess.getFileInfo().getFilePath())){
            log.error("the upload task[{}] info is defect !",id);
            return null;
        }
        // The full path is the stored directory, a slash, then the stored file name.
        String fileName = fileProcess.getFileInfo().getFilePath()+"/"+fileProcess.getFileInfo().getFileName();
        file = new File(fileName);
        if(!file.exists() || file.isDirectory()){
            log.error("the file[{}] is not found !",fileName);
            return  null;
        }else{
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The workbook is built from the stream before the finally block closes the
                // stream.
                workbook2007 = new XSSFWorkbook(fis);
            } catch (FileNotFoundException e) {
                log.error("get the wokbook2007 failed !",e);
                file = null;
            } catch (IOException e) {
                log.error("get the wokbook2007 failed !",e);
                file = null;
            }finally {
                if(null != fis){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        log.error("close the fis failed !",e);
                    }
                }
            }
        }
        return  file;
    }
    
    /**
     * Fills the profession from the user and task and saves it as PROCESSING.
     */
    private void startProfession(String cmpOrderId,User user,Task task,int serviceType){
        ProfessionVO profession = new ProfessionVO();
        profession.setBid(cmpOrderId);
        profession.setCustId(user.getCustId());
        profession.setUserId(user.getOperId());
        profession.setProcessNE(NEType.ONELINK);
        profession.setStatus(ProfessionStatusEnum.PROCESSING);
        profession.setUserName(user.getOperName());
        profession.setUserAccount(user.getOperId());
        profession.setTransId(task.getId());
        profession.setBeId(task.getUser().getBeId());
        switch (serviceType){
            case ServiceStopOpenBatchController.SERVICE_TYPE_VOICE:
                profession.setType(ProfessionTypeEnum.VOICE_SERVICE_STOP_OPEN);
                break;
            case ServiceStopOpenBatchController.SERVICE_TYPE_SMS:
                profession.setType(ProfessionTypeEnum.SMS_SERVICE_STOP_OPEN);
                break;
            case ServiceStopOpenBatchController.SERVICE_TYPE_DATA:
                profession.setType(ProfessionTypeEnum.DATA_SERVICE_STOP_OPEN);
                break;
            // APN data shares the data profession type; an unknown serviceType falls through to
            // default and leaves the type unset.
            case ServiceStopOpenBatchController.SERVICE_TYPE_APN_DATA:
                profession.setType(ProfessionTypeEnum.DATA_SERVICE_STOP_OPEN);
                break;
            default :
                break;
        }
        professionService.save(profession);
    }
    
    /**
     * Reads the first sheet from row index dataBeginLine to the last row; template 2 has one more
     * header row, so with a last row index of 10 it reads rows 3 to 10, which is eight rows, and
     * other templates read rows 2 to 10.
     */
    private List<CmSubscriber> getDataList(List<CmSubscriber> list,User user,String cmpOrderId, Long templateId){
    	int dataBeginLine = 2;
    	if(null != templateId && 2L == templateId){
    		dataBeginLine =3;
    	}
    	
        List<CmSubscriber> errorList = new ArrayList<>();
        //获取第一个sheet
        XSSFSheet sheet = workbook2007.getSheetAt(0);
        for(int i=dataBeginLine;i<=sheet.getLastRowNum();i++){
            //获取过程是先行，再列
            CmSubscriber cmSubscriber = new CmSubscriber();
            XSSFRow row = sheet.getRow(i);
            // Rows that are missing or have an empty first column are skipped without any result
            // record.
            if(null != row && null != row.getCell(0)){
                String msisdn = parseCell(row.getCell(0));
                // matches must cover the whole string, so only a number made of exactly 11 or
                // exactly 13 digits passes, e.g. 13800000000 is kept and 1380000 is rejected.
                if(msisdn != null && !msisdn.matches("^\\d{11}|\\d{13}$")){
                	//电话格式错误分两种情况 ：为空和格式错误
                	if(0 != msisdn.trim().length()){
                        cmSubscriber.setMsisdn(msisdn);
                        errorList.add(cmSubscriber);
                	}
                }else {
                    cmSubscriber.setMsisdn(msisdn);
                    // The second column becomes the remark; a missing cell there gives a null
                    // remark.
                    cmSubscriber.setRemark(parseCell(row.getCell(1)));
                    list.add(cmSubscriber);
                }
            }
        }

        setResultRecord(errorList,user,cmpOrderId, CmConstants.CmSubsResultType.FAILED,"卡号格式错误");
        return  errorList;
    }
    
    /**
     * Adds one FAILED-type result row with operCode ADD per subscriber, all sharing the same
     * errorDesc; an empty or null list only logs.
     */
    private void setResultRecord(List<CmSubscriber> list, User user, String cmpOrderId, CmConstants.CmSubsResultType type, String errorDesc){
        if(CollectionUtils.isEmpty(list)){
            log.info("error list is empty when add error record");
            return ;
        }
        for(CmSubscriber cmSubscriber:list){
            CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
            							.custId(user.getCustId()).processNE(NEType.ONELINK).errorDesc(errorDesc)
            							.msisdn(cmSubscriber.getMsisdn()).operCode(CmConstants.CmSubsResultOperCode.ADD)
                     .type(type).build();
            resultService.addNewSingleRecord(result);
        }
    }
    
    /**
     * Returns null for a missing cell, otherwise the text from getString.
     */
    private String parseCell(XSSFCell cell){
        String cellStr = null;
        if(null != cell){
            cellStr = getString(cell);
        }
        return cellStr;
    }
    
    public static String getString(XSSFCell cell) {
        String cellStr ;
        if (cell.getCellTypeEnum() == CellType.BOOLEAN) {
            cellStr = String.valueOf(cell.getBooleanCellValue());
        } else if (cell.getCellTypeEnum() == CellType.NUMERIC) {
            // Numeric cells use the raw stored value, so an 11-digit number keeps its digits
            // instead of becoming a formatted double such as 1.38E10.
            cellStr =  cell.getRawValue() + "";
        } else {
            // Every other type, including formulas, is read as a string cell value.
            cellStr = cell.getStringCellValue();
        }
        return cellStr;
    }
    
    private void updateProfessionResult(User user,String cmpOrderId){
        // Spring's Assert throws IllegalArgumentException when user or its custId is null.
        Assert.notNull(user, "user can not be null");
        Assert.notNull(user.getCustId(),"custId can not be null");
        // The condition selects the profession by customer id and bid, which is the cmpOrderId
        // saved in startProfession.
        ProfessionDetailCondition detailCondition = new ProfessionDetailCondition();
        detailCondition.setCustId(user.getCustId());
        detailCondition.setBid(cmpOrderId);
        //失败
        professionService.updateProfessionResult(detailCondition);
    }

    
    private List<CmSubscriber> filterTheMsisdn(List<CmSubscriber> list, User user, String cmpOrderId)
    {
        List<CmSubscriber> errorList = new ArrayList<>();
        for(CmSubscriber cmSubscriber:list){
            log.info(cmSubscriber.getMsisdn());
            // Each number costs one isHasTheCard call for this customer, so a large sheet makes
            // many calls.
            if(!cmSubscriberService.isHasTheCard(user.getCustId(),cmSubscriber.getMsisdn())){
                errorList.add(cmSubscriber);
            }
        }
        // Rejected entries are gathered first and removed afterwards, because removing them during
        // the loop above would throw ConcurrentModificationException.
        for(CmSubscriber cmSubscriber:errorList){
            if(list.contains(cmSubscriber)){
                list.remove(cmSubscriber);
            }
        }
        // Cards the customer does not own are recorded as failures with their own error text,
        // separate from the format failures written in getDataList.
        setResultRecord(errorList,user,cmpOrderId,CmConstants.CmSubsResultType.FAILED,"该卡不属于此集团");
        return errorList;
    }
}
