/*
 * Task exit outcome whose exit code is the constant's name. The description is stored on the enum
 * constant, which all users of that constant share.
 */
package pritania.ccmp.portal.module.task.model;

/**
 * 任务退出状态, 退出码即常量名
 */
public enum ExitStatus {
    COMPLETED,
    FAILED;

    private String exitDescription;

    public String getExitCode() {
        return name();
    }

    public void setExitDescription(String exitDescription) {
        this.exitDescription = exitDescription;
    }
}
