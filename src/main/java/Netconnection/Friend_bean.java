/*
 * Holds a user's id, name and portrait address as plain strings, with no checks, so nulls pass
 * through; only the name can change after construction.
 */
package Netconnection;

public class Friend_bean {
    private String userId;
    private String userName;
    private String portraitUri;

    public Friend_bean(String userId, String userName, String portraitUri) {
        this.userId = userId;
        this.userName = userName;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
