/*
 * STAND-IN for the UC game SDK's game parameters given to initSdk.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;
    private boolean enablePayHistory;
    private boolean enableUserChange;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setEnablePayHistory(boolean enable) {
        this.enablePayHistory = enable;
    }

    public void setEnableUserChange(boolean enable) {
        this.enableUserChange = enable;
    }

    @Override
    public String toString() {
        return "ParamInfo{gameId=" + gameId + ", orientation=" + orientation + ", payHistory="
                + enablePayHistory + ", userChange=" + enableUserChange + "}";
    }
}
