/*
 * Describes one game role (ID, name, server, creation time and level) as a mutable bean whose
 * strings default to empty and whose level defaults to zero. The SDK config keeps one of these for
 * each of the enter, create and level-up reports, and statistics calls take one alongside the pay
 * data.
 */
package cc.sylerel.framework.bean;

/**
 * 游戏角色信息
 */
public class AkRoleParam {

    private String roleId = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    /**
     * Held as a string, so its format is whatever the caller supplies; no parsing happens here.
     */
    private String roleCreateTime = "";
    private int roleLevel = 0;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
