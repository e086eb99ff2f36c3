package pritania.ccmp.portal.module.autorule.util;

/**
 * Builds seven-field cron text in the order seconds, minutes, hours, day of month, month, day of
 * week, year.
 */
public class CronUtil {

   private CronUtil() {
      throw new IllegalStateException("Utility class");
   }

   /**
    * 获取表达式
    * 小于60秒 0/1 * * * * ? *
    * 小于60分钟 0 0/7 * * * ? *
    * 小于 24小时 0 13 9-18/2 * * ? *
    */
   public static String createCornUnderHour(String intervalTime, String intervalType) {
      // intervalTime is in seconds, and parseInt throws NumberFormatException for null or
      // non-numeric text. The smaller parts are fixed offsets within the largest unit's step, so
      // "90" gives "30 0/1 * * * ? *", once a minute.
      int intervalTimes = Integer.parseInt(intervalTime);
      //时
      int intervalHour = intervalTimes / 3600;
      //拿掉时之后的剩余秒数
      int remainderAfterHour = intervalTimes % 3600;
      //分
      int intervalMinute = remainderAfterHour / 60;
      //拿掉分之后的剩余秒数
      int remainderAfterMinute = remainderAfterHour % 60;
      StringBuilder cron = new StringBuilder();
      // "0" leaves level 0, and the method then returns "".
      int level = 0;
      if( intervalHour != 0){
         level = 3;
      } else if(intervalMinute != 0){
         level = 2;
      } else if(remainderAfterMinute != 0){
         level = 1;
      }
      if(level == 1){
         cron.append("0/").append(remainderAfterMinute).append(" * * * * ? *");
      } else if(level == 2){
         cron.append(remainderAfterMinute).append(" 0/").append(intervalMinute).append(" * * * ? *");
      } else if(level == 3){
         cron.append(remainderAfterMinute).append(" ").append(intervalMinute);
         // Interval type "1" limits hours to MONITOR_TYPE_DAY_PERIOD and "2" starts at hour 0. For
         // example, "7200" gives "0 0 9-18/2 * * ? *" or "0 0 0/2 * * ? *".
         if(AutoRuleConstants.MONITOR_TYPE_DAY.equals(intervalType)){
            cron.append(" ").append(AutoRuleConstants.MONITOR_TYPE_DAY_PERIOD);
         } else if(AutoRuleConstants.MONITOR_TYPE_ALL.equals(intervalType)){
            cron.append(" 0");
         }
         cron.append("/").append(intervalHour).append(" * * ? *");

      }
      // Rewrites each zero step "0/0" as a fixed "0".
      return cron.toString().replace("0/0","0");
   }
}
