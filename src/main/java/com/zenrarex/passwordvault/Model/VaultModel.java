/*
 * Keeps the parts of one listed vault that the app reads back: id, name, creation date, owner
 * name, password count and private flag. The constructor takes nine values but stores only six of
 * them.
 */
package com.zenrarex.passwordvault.Model;

/**
 * One vault as the getvaults call lists it.
 */
public class VaultModel {

    public String PName;
    int PrjId;
    String CreatedOn, UserName, pass_count, IsPrivate;

    /**
     * ModifiedOn, UserType and Status are accepted but never stored, so no getter can return them.
     */
    public VaultModel(int PrjId, String ProjectName, String CreatedOn, String ModifiedOn, String UserType,
                      String Status, String UserName, String pass_count, String IsPrivate) {
        this.PrjId = PrjId;
        this.PName = ProjectName;
        this.CreatedOn = CreatedOn;
        this.UserName = UserName;
        this.pass_count = pass_count;
        this.IsPrivate = IsPrivate;
    }

    public int getPrjID() {
        return PrjId;
    }

    public String getPName() {
        return PName;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * The password count is kept as the String the caller passed in, not parsed to a number.
     */
    public String getPass_count() {
        return pass_count;
    }

    public String getIsPrivate() {
        return IsPrivate;
    }
}
